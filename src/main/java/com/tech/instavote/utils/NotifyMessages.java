package com.tech.instavote.utils;

/**
 * Bus event: a new chat message arrived.
 */
public class NotifyMessages {
}
