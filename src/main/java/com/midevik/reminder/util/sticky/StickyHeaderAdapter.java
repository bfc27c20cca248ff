/*
 * Contract for supplying sticky header holders; adapter positions sharing one header ID share one
 * header.
 */
package com.midevik.reminder.util.sticky;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface StickyHeaderAdapter<T extends RecyclerView.ViewHolder> {
    T onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(T holder, int position);

    long getHeaderId(int position);
}
