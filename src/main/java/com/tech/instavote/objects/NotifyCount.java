/*
 * Realm-persisted record that pairs a message with a which text and is keyed by the int
 * notifycount_pk. The setters store values unchanged.
 */
package com.tech.instavote.objects;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class NotifyCount extends RealmObject{



    /**
     * The annotation applies to the field below despite the blank line. The field shares
     * ChatCount's key name, but Realm keeps each class in its own table.
     */
    @PrimaryKey

    private int notifycount_pk;

    String which;


    String message;



    public void setMessage(String message) {
        this.message = message;
    }


    public void setNotifycount_pk(int notifycount_pk) {
        this.notifycount_pk = notifycount_pk;
    }


    public void setWhich(String which) {
        this.which = which;
    }


    public int getNotifycount_pk() {
        return notifycount_pk;
    }


    public String getMessage() {
        return message;
    }

    public String getWhich() {
        return which;
    }

}
