/*
 * Bean for one side-drawer row, filled through its setters and read through its getters.
 */
package com.tech.instavote.objects;

/**
 * One row of the side drawer: title, icon and the icon's background colour ("#rrggbb").
 */
public class SideMenuObject {
    String title;
    int img;
    /**
     * Kept as a colour string, not as a parsed colour value.
     */
    String bgcolor;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public void setBgcolor(String bgcolor) {
        this.bgcolor = bgcolor;
    }

    public String getTitle() {
        return title;
    }

    public int getImg() {
        return img;
    }

    public String getBgcolor() {
        return bgcolor;
    }
}
