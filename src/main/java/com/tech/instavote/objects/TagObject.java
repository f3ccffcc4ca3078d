/*
 * Bean for one tag with its key and name. Only the name has a getter.
 */
package com.tech.instavote.objects;

/**
 * A tag as the back end lists it.
 */
public class TagObject {
    String tag_pk;
    String tag_name;

    public void setTag_pk(String tag_pk) {
        this.tag_pk = tag_pk;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public String getTag_name() {
        return tag_name;
    }
}
