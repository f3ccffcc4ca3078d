/*
 * Creates one Otto bus at class load; every getInstance call returns it, so posters and
 * subscribers meet on the same bus.
 */
package com.tech.instavote.utils;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's one event bus. Events may be posted from any thread (push messages arrive on a
 * background one); subscribers that touch views move to the UI thread themselves.
 */
public class FeedBus {
    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

    public static Bus getInstance() {
        return BUS;
    }
}
