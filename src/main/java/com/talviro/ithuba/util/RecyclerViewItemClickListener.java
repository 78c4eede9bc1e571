/*
 * Callback that reports a click on a list item by its adapter position.
 */
package com.talviro.ithuba.util;

public interface RecyclerViewItemClickListener {

    void onItemClicked(int position);
}
