package com.tech.instavote.utils;

/**
 * Bus event: a new notification or friend request arrived.
 */
public class NotifyBell {
}
