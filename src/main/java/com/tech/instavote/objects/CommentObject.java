package com.tech.instavote.objects;

/**
 * Class for managing comments object
 */
public class CommentObject {

    /*to store user id*/
    String user_fk;

    /*to store comment*/
    String comment;

    /*to store created time*/
    String created_time;


    /*to store id of poll*/
    String poll_fk;


    /*to store username*/
    String username;

    /*to store profile pic*/
    String profile_pic;


    /**
     * Every field is kept as the string passed in, with no checks, and stays null until it is set.
     */
    public void setComment(String comment) {
        this.comment = comment;
    }


    /**
     * The created time is stored as text, so sorting or comparing it as a date needs parsing
     * elsewhere.
     */
    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }


    /**
     * The poll id is kept as a string even though PollObject uses an int primary key. Matching the
     * two needs a conversion.
     */
    public void setPoll_fk(String poll_fk) {
        this.poll_fk = poll_fk;
    }


    /**
     * The user id is also kept as a string.
     */
    public void setUser_fk(String user_fk) {
        this.user_fk = user_fk;
    }

    public String getComment() {
        return comment;
    }

    public String getCreated_time() {
        return created_time;
    }

    public String getPoll_fk() {
        return poll_fk;
    }

    public String getUser_fk() {
        return user_fk;
    }

    /**
     * Function for setting username
     *
     * @param username
     */
    public void setUsername(String username) {
        // The username and profile picture are stored with the comment, so they show the values as
        // they were when the object was filled.
        this.username = username;
    }

    /**
     * Function for setting profile pic url
     *
     * @param profile_pic
     */
    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    /**
     * Function for getting username
     *
     * @return username
     */
    public String getUsername() {
        return username;
    }

    /**
     * Function for getting profile pic url
     *
     * @return profile_pic
     */
    public String getProfile_pic() {
        return profile_pic;
    }
}
