/*
 * Plain in-memory holder for one chat room row: the other user's key, name and picture, the last
 * message with its date-time text, and an unread count. It does not extend RealmObject, so nothing
 * here persists it. Callers fill it through the setters and read it back through the getters.
 */
package com.tech.instavote.objects;

/**
 * Class for managing chat room object
 */
public class ChatRoomObj {
    String profile_pic;
    String username;
    /**
     * The date-time is kept as text exactly as supplied, with no parsing or format check here.
     */
    String ch_datetime;
    String last_message;
    String user_pk;
    /**
     * This stays 0 until setUnread_messages is called, and it has no range check, so a negative
     * value is stored as given.
     */
    int unread_messages;

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setCh_datetime(String ch_datetime) {
        this.ch_datetime = ch_datetime;
    }

    public void setLast_message(String last_message) {
        this.last_message = last_message;
    }

    public void setUser_pk(String user_pk) {
        this.user_pk = user_pk;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public String getUsername() {
        return username;
    }

    public String getCh_datetime() {
        return ch_datetime;
    }

    public String getLast_message() {
        return last_message;
    }

    public String getUser_pk() {
        return user_pk;
    }

    /**
     * Function for setting the number of unread messages
     *
     * @param unread_messages
     */
    public void setUnread_messages(int unread_messages) {
        this.unread_messages = unread_messages;
    }

    /**
     * Function for getting the number of unread messages
     *
     * @return unread_messages
     */
    public int getUnread_messages() {
        return unread_messages;
    }
}
