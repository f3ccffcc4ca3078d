/*
 * Bean filled field by field through setters from a friend-request response. Only the request id,
 * username and picture have getters, so user_pk and accept_status are written but never read in
 * this class.
 */
package com.tech.instavote.objects;

/**
 * A pending friend request with its sender's user fields.
 */
public class RequestsObj {
    String fr_pk;
    String user_pk;
    String username;
    String profile_pic;
    String accept_status;

    public void setFr_pk(String fr_pk) {
        this.fr_pk = fr_pk;
    }

    public void setUser_pk(String user_pk) {
        this.user_pk = user_pk;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    public void setAccept_status(String accept_status) {
        this.accept_status = accept_status;
    }

    public String getFr_pk() {
        return fr_pk;
    }

    public String getUsername() {
        return username;
    }

    public String getProfile_pic() {
        return profile_pic;
    }
}
