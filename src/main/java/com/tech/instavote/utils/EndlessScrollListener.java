/*
 * Remembers the item count at the last page arrival and, once the user scrolls within
 * visibleThreshold rows of the end, calls onLoadMore with the next page; its result decides
 * whether the listener waits for the list to grow before asking again.
 */
package com.tech.instavote.utils;

import android.widget.AbsListView;

/**
 * Asks for the next page when the list is scrolled to within a few rows of its end.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {
    // How many rows below the last visible one are left when the next page is asked for.
    private int visibleThreshold = 5;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    /**
     * Starting as loading means the first rows to arrive count as page 1 instead of triggering a
     * request.
     */
    private boolean loading = true;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The list was emptied: start again from the first page.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0;
            previousTotalItemCount = totalItemCount;
            loading = totalItemCount == 0;
        }
        // The page asked for has arrived.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
            currentPage++;
        }
        // With first 10, visible 6 and total 20, 10 + 6 + 5 = 21 ≥ 20, so page currentPage + 1 is
        // asked for.
        if (!loading && firstVisibleItem + visibleItemCount + visibleThreshold >= totalItemCount) {
            loading = onLoadMore(currentPage + 1, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Loads the given page; returns true when more data is being loaded.
     */
    public abstract boolean onLoadMore(int page, int totalItemsCount);
}
