package com.talviro.ithuba.util;

/**
 * Click on a RecyclerView row, reported by its adapter position.
 */
public interface RecyclerViewItemClickListener {

    void onItemClicked(int position);
}
