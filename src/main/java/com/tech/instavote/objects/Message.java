/*
 * Holds one sample message. Its fields are set once in the constructor, and only the creation time
 * has a getter.
 */
package com.tech.instavote.objects;

import java.util.Date;

/**
 * One chat message of the sample dialogs.
 */
public class Message {
    String id;
    User user;
    String text;
    Date createdAt;

    public Message(String id, User user, String text, Date createdAt) {
        this.id = id;
        this.user = user;
        this.text = text;
        this.createdAt = createdAt;
    }

    public Date getCreatedAt() {
        return createdAt;
    }
}
