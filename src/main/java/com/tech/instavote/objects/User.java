/*
 * Participant record whose fields are set once in the constructor. Only the name is exposed
 * through a getter.
 */
package com.tech.instavote.objects;

/**
 * A chat participant of the sample dialogs.
 */
public class User {
    String id;
    String name;
    String avatar;
    boolean online;

    public User(String id, String name, String avatar, boolean online) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
        this.online = online;
    }

    public String getName() {
        return name;
    }
}
