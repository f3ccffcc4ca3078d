/*
 * Plain holder for one sample conversation. Its fields are set once in the constructor and read
 * through its getters.
 */
package com.tech.instavote.objects;

import java.util.ArrayList;

/**
 * A chat conversation of the sample dialogs: its users, last message and unread count.
 */
public class Dialog {
    String id;
    String dialogName;
    String dialogPhoto;
    /**
     * The participants exactly as passed in; the list is stored as given, not copied.
     */
    ArrayList<User> users;
    Message lastMessage;
    /**
     * The unread count given to the constructor; no method here changes it.
     */
    int unreadCount;

    public Dialog(String id, String dialogName, String dialogPhoto, ArrayList<User> users,
                  Message lastMessage, int unreadCount) {
        this.id = id;
        this.dialogName = dialogName;
        this.dialogPhoto = dialogPhoto;
        this.users = users;
        this.lastMessage = lastMessage;
        this.unreadCount = unreadCount;
    }

    public ArrayList<User> getUsers() {
        return users;
    }

    public Message getLastMessage() {
        return lastMessage;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
