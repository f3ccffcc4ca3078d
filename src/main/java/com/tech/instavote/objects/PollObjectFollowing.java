package com.tech.instavote.objects;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * This has the same fields as PollObject but no ad flag. It is a separate Realm table, so a poll
 * can be stored in both with the same poll_pk.
 */
public class PollObjectFollowing extends RealmObject{

    /*to store user id*/
    private String user_fk;

    /*to store choice1*/
    private String choice1;

    /*to store choice2*/
    private String choice2;

    /*to store created time*/
    private String created_time;

    /**
     * The comment count is kept as a String, while the choice counts are ints.
     */
    private String comments_count;

    /**
     * poll_pk is unique within this table only. It is independent of the keys in PollObject.
     */
    @PrimaryKey
    private int poll_pk;

    private String title;

    private String username;

    private String profile_pic;

    private String feed_type;
    private String follow;
    /**
     * The counts and percentages are set separately, and nothing here keeps them consistent with
     * each other.
     */
    private int choice1_count;
    private int choice2_count;

    public void setChoice1(String choice1) {
        this.choice1 = choice1;
    }

    public void setChoice2(String choice2) {
        this.choice2 = choice2;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public void setPoll_pk(int poll_pk) {
        this.poll_pk = poll_pk;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUser_fk(String user_fk) {
        this.user_fk = user_fk;
    }

    public String getChoice1() {
        return choice1;
    }

    public String getChoice2() {
        return choice2;
    }

    public String getCreated_time() {
        return created_time;
    }

    public int getPoll_pk() {
        return poll_pk;
    }

    public String getTitle() {
        return title;
    }

    public String getUser_fk() {
        return user_fk;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    /*to store choice1 percentage*/

    /*to store choice2 percentage*/
    private int choice1_percentage;
    /**
     * The percentages are stored as whole numbers.
     */
    private int choice2_percentage;

    /*to store selected choice of user*/
    private int selected_choice;



    public void setAnswered_poll(int answered_poll) {
        this.answered_poll = answered_poll;
    }

    public void setChoice1_percentage(int choice1_percentage) {
        this.choice1_percentage = choice1_percentage;
    }

    public void setChoice2_percentage(int choice2_percentage) {
        this.choice2_percentage = choice2_percentage;
    }

    /**
     * The selected choice defaults to 0 and is not range-checked.
     */
    public void setSelected_choice(int selected_choice) {
        this.selected_choice = selected_choice;
    }



    public int getAnswered_poll() {
        return answered_poll;
    }

    public int getChoice1_percentage() {
        return choice1_percentage;
    }

    public int getChoice2_percentage() {
        return choice2_percentage;
    }

    public int getSelected_choice() {
        return selected_choice;
    }




    /**
     * answered_poll is declared late, but it is still a persisted field of this table.
     */
    private int answered_poll;

    /**
     * Function for setting feed type
     *
     * @param feed_type
     */
    public void setFeed_type(String feed_type) {
        this.feed_type = feed_type;
    }

    /**
     * Function for getting feed type
     *
     * @return feed_type
     */
    public String getFeed_type() {
        return feed_type;
    }

    /**
     * Function for setting follow field
     *
     * @param follow
     */
    public void setFollow(String follow) {
        this.follow = follow;
    }

    /**
     * Function for getting follow field
     *
     * @return follow
     */
    public String getFollow() {
        return follow;
    }


    /**
     * Function for getting choice1 count
     *
     * @return choice1_count
     */
    public int getChoice1_count() {
        return choice1_count;
    }

    /**
     * Function for getting choice2 count
     *
     * @return choice2_count
     */
    public int getChoice2_count() {
        return choice2_count;
    }


    /**
     * Function for setting choice1 count
     *
     * @param choice1_count
     */
    public void setChoice1_count(int choice1_count) {
        this.choice1_count = choice1_count;
    }

    /**
     * Function for setting choice2 count
     *
     * @param choice2_count
     */
    public void setChoice2_count(int choice2_count) {
        this.choice2_count = choice2_count;
    }

    /**
     * The comment count is stored exactly as given, with no parsing.
     */
    public void setComments_count(String comments_count) {
        this.comments_count = comments_count;
    }

    public String getComments_count() {
        return comments_count;
    }
}
