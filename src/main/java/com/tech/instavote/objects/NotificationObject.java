/*
 * Realm-persisted record of one notification: the sender's key, name, picture, email and gender,
 * the message, its creation time as text, and a reference key. The int notification_pk is the
 * primary key that identifies each stored row. Every other field is a string that is set and read
 * through matching accessors, with no validation.
 */
package com.tech.instavote.objects;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Class for managing notification object
 */
public class NotificationObject extends RealmObject{


    private String from_user_fk;

    private String created_time;

    private String username;

    private String profile_pic;

    private String email;

    private String message;

    private String gender;

    /**
     * The annotation applies to notification_pk below despite the blank line, so two objects given
     * the same value map to the same stored row.
     */
    @PrimaryKey

    private int notification_pk;

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFrom_user_fk(String from_user_fk) {
        this.from_user_fk = from_user_fk;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNotification_pk(int notification_pk) {
        this.notification_pk = notification_pk;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getGender() {
        return gender;
    }

    public String getCreated_time() {
        return created_time;
    }

    public String getEmail() {
        return email;
    }

    public String getFrom_user_fk() {
        return from_user_fk;
    }

    public String getMessage() {
        return message;
    }

    public int getNotification_pk() {
        return notification_pk;
    }

    public String getProfile_pic() {
        return profile_pic;
    }
    public String getUsername() {
        return username;
    }

    /*to store reference id*/
    private String ref_fk;


    /**
     * ref_fk is declared after the other accessors but is still an ordinary persisted field, and
     * any string passed in, null included, is stored as given.
     */
    public void setRef_fk(String ref_fk) {
        this.ref_fk = ref_fk;
    }


    public String getRef_fk() {
        return ref_fk;
    }
}
