/*
 * Sets item offsets that give grid cells even gaps. Each adapter position is counted from the last
 * header before it, and its column is that index modulo spanCount. spacing is split between
 * neighbouring cells so each inner gap adds up to spacing. Cells in the first row get top; later
 * rows get spacing. Headers get no offsets, and -1 means no header.
 */
package com.tortelix.live.recorder.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps between the cells of a grid. Header rows (set with setPosition) take the full width
 * and no gaps; the cells after a header are counted into columns from that header.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final int top;
    private final boolean includeEdge;
    private int firstHeadPosition = -1;
    private int secondHeadPosition = -1;

    public GridSpacingItemDecoration(int spanCount, int spacing, int top, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.top = top;
        this.includeEdge = includeEdge;
    }

    /**
     * The positions of the two header rows.
     */
    public void setPosition(int firstHeadPosition, int secondHeadPosition) {
        this.firstHeadPosition = firstHeadPosition;
        this.secondHeadPosition = secondHeadPosition;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Also covers a view that has no adapter position.
        if (position == RecyclerView.NO_POSITION || position == firstHeadPosition || position == secondHeadPosition) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int index = position;
        if (secondHeadPosition >= 0 && position > secondHeadPosition) {
            // Example: with headers at 0 and 9, position 12 gives index 2, which is column 2 of
            // the second section.
            index = position - secondHeadPosition - 1;
        } else if (firstHeadPosition >= 0 && position > firstHeadPosition) {
            index = position - firstHeadPosition - 1;
        }
        int column = index % spanCount;
        if (includeEdge) {
            // With edges, spanCount 4 and spacing 20, columns 0 to 3 get left/right 20/5, 15/10,
            // 10/15 and 5/20, so the outer edges are 20 as well.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
        } else {
            // Without edges, the same grid gets 0/15, 5/10, 10/5 and 15/0, so every inner gap is
            // 20 and the outer edges are 0.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
        }
        outRect.top = index < spanCount ? top : spacing;
    }
}
