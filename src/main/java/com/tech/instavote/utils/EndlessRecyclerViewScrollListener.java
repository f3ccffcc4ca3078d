package com.tech.instavote.utils;

import android.support.v7.widget.RecyclerView;

/**
 * Paging listener type for a RecyclerView; the feed keeps a field of this type.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
}
