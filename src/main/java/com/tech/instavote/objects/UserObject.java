/*
 * Bean filled either by Gson from a server response or by its setters, as MessagesFragment does
 * for a chat partner. There is no setter for token, so the token arrives only through Gson
 * parsing.
 */
package com.tech.instavote.objects;

/**
 * A user as the back end sends it; the signed-in one also carries the token that login gave.
 */
public class UserObject {
    /**
     * Kept as a string and compared as text when ChatActivity decides which side a message goes
     * on.
     */
    String user_pk;
    String username;
    String email;
    String gender;
    String profile_pic;
    String post_count;
    /**
     * Sent as the Auth-Code header on each signed-in request.
     */
    String token;

    public void setUser_pk(String user_pk) {
        this.user_pk = user_pk;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    public void setPost_count(String post_count) {
        this.post_count = post_count;
    }

    public String getUser_pk() {
        return user_pk;
    }

    public String getUsername() {
        return username;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public String getPost_count() {
        return post_count;
    }

    public String getToken() {
        return token;
    }
}
