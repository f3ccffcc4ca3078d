/*
 * Wraps one horizontal LinearLayout in a HorizontalScrollView; setAdapter registers an observer so
 * each data change clears the row and builds every item view again through fill.
 */
package com.tech.instavote.utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A list that scrolls sideways: one row of the adapter's views.
 */
public class HorizontalListView extends HorizontalScrollView {
    LinearLayout row;
    ListAdapter adapter;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                fill();
            }
        });
        fill();
    }

    /**
     * No convertView is passed, so views are never recycled and every item is built again on each
     * change; fill needs an adapter set first.
     */
    void fill() {
        row.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            row.addView(adapter.getView(i, null, row));
        }
    }
}
