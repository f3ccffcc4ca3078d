/*
 * Bus event object carrying one int set by its constructor.
 */
package com.tech.instavote.utils;

/**
 * Bus event: the feed is to be loaded again (a poll was added).
 */
public class FeedLoad {
    int which;

    public FeedLoad(int which) {
        this.which = which;
    }
}
