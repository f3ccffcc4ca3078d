/*
 * Styles itself as a hidden rounded badge, then splices itself over the target: the target's
 * parent gets a FrameLayout at the target's old index with the target's layout params, holding the
 * target and then the badge pinned top right.
 */
package com.tech.instavote.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small count badge drawn over the top right corner of another view. The target is moved into
 * a FrameLayout that takes its place in its parent, with the badge on top of it.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context, View target) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        int pad = ABTextUtil.dip2px(context, 4);
        setPadding(pad, 0, pad, 0);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#ff554d"));
        bg.setCornerRadius(ABTextUtil.dip2px(context, 8));
        setBackgroundDrawable(bg);
        setVisibility(View.GONE);

        // The target must already sit in a ViewGroup parent, so construct the badge after the
        // layout holding the target is built.
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        // The target is removed first because a view that still has a parent cannot be added to
        // the container; the container then takes the freed index.
        parent.removeView(target);
        FrameLayout container = new FrameLayout(context);
        parent.addView(container, index, params);
        container.addView(target);
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
