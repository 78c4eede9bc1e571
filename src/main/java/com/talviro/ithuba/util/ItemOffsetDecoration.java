/*
 * Spacing for a grid list. Each column's left and right offsets are split so that the outer edges
 * and every gap between columns all come to offset pixels. Items in the first row also get a top
 * offset, and every item gets a bottom offset.
 */
package com.talviro.ithuba.util;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.DimenRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private final int offset;
    private final int spanCount;

    public ItemOffsetDecoration(@NonNull Context context, @DimenRes int offsetId, int spanCount) {
        this.offset = context.getResources().getDimensionPixelSize(offsetId);
        // Clamped to at least 1 so the modulo and the divisions below never divide by zero.
        this.spanCount = Math.max(1, spanCount);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views being removed report a negative position; their offsets are left unchanged.
        if (position < 0) {
            return;
        }
        int column = position % spanCount;
        // Example with offset 30 and spanCount 3: column 0 gets left 30 and right 10, column 1
        // gets 20 and 20, and column 2 gets 10 and 30, so every inner gap adds up to 30.
        outRect.left = offset - column * offset / spanCount;
        outRect.right = (column + 1) * offset / spanCount;
        outRect.top = position < spanCount ? offset : 0;
        outRect.bottom = offset;
    }
}
