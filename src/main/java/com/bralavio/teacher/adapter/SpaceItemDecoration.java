/*
 * Gives every RecyclerView child the same bottom gap, in pixels, taken from the constructor; the
 * left and right fields keep their default of 0.
 */
package com.bralavio.teacher.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int bottom,left,right;
    /**
     * For example, 20 leaves 20 px below each item.
     */
    public SpaceItemDecoration(int bottom) {
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = left;
        outRect.right = right;
        outRect.bottom = bottom;
    }
}
