/*
 * Loads one typeface from assets per instance and applies it with a single Unicode character to a
 * given TextView; each public method only picks which character, replacing the view's current
 * text.
 */
package com.tech.instavote.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Puts the app's icons into TextViews: each icon is one glyph of the icon font in assets.
 */
public class FontManager {
    private static final String ICON_FONT = "fonts/DejaVuSans.ttf";
    Typeface typeface;

    public FontManager(Context context) {
        // Typeface.createFromAsset throws a RuntimeException when the font file is missing, so a
        // bad path fails at construction rather than on the first icon.
        typeface = Typeface.createFromAsset(context.getAssets(), ICON_FONT);
    }

    private void setIcon(TextView tv, String glyph) {
        tv.setTypeface(typeface);
        tv.setText(glyph);
    }

    public void setBackIcon(TextView tv) {
        setIcon(tv, "\u2190");
    }

    public void setSideMenuIcon(TextView tv) {
        setIcon(tv, "\u2630");
    }

    public void setbellIcon(TextView tv) {
        setIcon(tv, "\u2691");
    }

    public void setRoundTickIcon(TextView tv) {
        setIcon(tv, "\u2714");
    }

    public void setCancelRoundIcon(TextView tv) {
        setIcon(tv, "\u2716");
    }

    public void setChatIconO(TextView tv) {
        setIcon(tv, "\u2709");
    }

    public void setEditIcon(TextView tv) {
        setIcon(tv, "\u270E");
    }

    public void setUserIcon(TextView tv) {
        setIcon(tv, "\u263A");
    }

    public void setDeleteIcon(TextView tv) {
        setIcon(tv, "\u2612");
    }
}
