/*
 * Item decoration that pads each grid cell by its column so the gaps between cells and at the left
 * and right edges all equal spacing; the first row also gets top padding and every row gets bottom
 * padding.
 */
package com.dalvotix.commonsdk.utils.widget.recyclerView;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Equal gaps of 10 dp between the cells of a grid with spanCount columns and around its edges.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;

    public GridSpacingItemDecoration(Context context, int spanCount) {
        this.spanCount = spanCount;
        // Converts 10 dp to pixels, rounded to the nearest pixel: density 1.5 gives 15 px.
        this.spacing = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view without an adapter position, such as one being removed, gets no offsets.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Assumes each item spans one column, so position modulo spanCount is its column.
        int column = position % spanCount;
        // Each column gives up the same share of the gaps, so all cells keep the same width.
        outRect.left = spacing - column * spacing / spanCount;
        outRect.right = (column + 1) * spacing / spanCount;
        if (position < spanCount) {
            outRect.top = spacing;
        }
        outRect.bottom = spacing;
    }
}
