package com.tech.instavote.objects;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Class for managing question (poll) object
 */
public class PollObject extends RealmObject{

    /*to store user id*/
    private String user_fk;

    /*to store choice1*/
    private String choice1;

    /*to store choice2*/
    private String choice2;

    /*to store created time*/
    private String created_time;

    /**
     * The comment count is a String, unlike the int choice counts. Callers must parse it before
     * doing arithmetic.
     */
    private String comments_count;

    /**
     * poll_pk is the Realm primary key, so each poll id is stored at most once in this table.
     */
    @PrimaryKey
    private int poll_pk;

    private String title;

    private String username;

    /**
     * The getter is named isAd but reads isAdFlag. Realm persists the field, not the method name.
     */
    public boolean isAd() {
        return isAdFlag;
    }

    /**
     * The ad flag is false unless setAdFlag changes it. The constructor also sets it to false.
     */
    private boolean isAdFlag;

    public void setAdFlag(boolean adFlag) {
        isAdFlag = adFlag;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    private String profile_pic;


    private String feed_type;
    private String follow;
    /**
     * The vote counts and the percentages are separate fields. Nothing here computes one from the
     * other or keeps them in step, so every setter must be called.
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

    /*to store choice1 percentage*/

    /*to store choice2 percentage*/
    private int choice1_percentage;
    /**
     * The percentages are whole numbers, so any fraction is lost before they are stored here.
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
     * The selected choice is 0 until it is set. The setter accepts any int without checking it.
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
     * answered_poll is declared after its accessors but is persisted like every other field.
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

    /*all defaults set as constructor*/
    public PollObject()
    {
        // Realm model classes need a public no-argument constructor. This one also sets the ad
        // flag to false explicitly.
        this.isAdFlag = false;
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

    public void setComments_count(String comments_count) {
        this.comments_count = comments_count;
    }

    public String getComments_count() {
        return comments_count;
    }
}
