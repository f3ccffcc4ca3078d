/*
 * Holds one Realm-persisted record that pairs a user key with a message. Each record is identified
 * by an integer key, and callers fill and read it only through plain setters and getters.
 */
package com.tech.instavote.objects;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ChatCount extends RealmObject{
    String user_pk;
    String message;

    /**
     * The annotation applies to notifycount_pk below despite the blank line, so Realm identifies
     * each stored row by that int.
     */
    @PrimaryKey

    private int notifycount_pk;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setUser_pk(String user_pk) {
        this.user_pk = user_pk;
    }

    public void setNotifycount_pk(int notifycount_pk) {
        this.notifycount_pk = notifycount_pk;
    }

    public int getNotifycount_pk() {
        return notifycount_pk;
    }

    public String getMessage() {
        return message;
    }

    public String getUser_pk() {
        return user_pk;
    }
}
