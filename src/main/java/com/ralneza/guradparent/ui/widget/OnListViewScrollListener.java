/*
 * Declares callbacks for a RecyclerView's scroll deltas and scroll-state changes.
 */
package com.ralneza.guradparent.ui.widget;

import androidx.recyclerview.widget.RecyclerView;

public interface OnListViewScrollListener {
    void onScrolled(RecyclerView recyclerView, int dx, int dy);
    void onScrollStateChanged(RecyclerView recyclerView, int newState);
}
