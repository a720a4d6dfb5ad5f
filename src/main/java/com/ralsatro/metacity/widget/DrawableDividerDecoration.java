/*
 * The same scheme as the colour divider, but with the video divider drawable. getItemOffsets
 * leaves the drawable's intrinsic height below each row in a vertical list, or its intrinsic width
 * to the right in any other. onDraw moves the one drawable to each row's gap and draws it there.
 */
package com.ralsatro.metacity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsatro.metacity.R;

/**
 * Draws the video-list divider drawable after each row, across a vertical list or down a
 * horizontal one.
 */
public class DrawableDividerDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int orientation;

    public DrawableDividerDecoration(Context context, int orientation) {
        this.orientation = orientation;
        // One drawable serves every row. Its bounds are reset for each row before it is drawn.
        divider = context.getResources().getDrawable(R.drawable.h8_video_divider);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The value is compared with LinearLayoutManager.VERTICAL, so HORIZONTAL and any other
        // value get vertical lines.
        if (orientation == LinearLayoutManager.VERTICAL) {
            // The drawable's own height decides the gap, so the resource sets the line thickness.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.VERTICAL) {
                // For width 720, padding 0, a child bottom of 300 and intrinsic height 4, the
                // bounds are (0, 300, 720, 304).
                divider.setBounds(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + divider.getIntrinsicHeight());
            } else {
                divider.setBounds(child.getRight(), parent.getPaddingTop(), child.getRight() + divider.getIntrinsicWidth(), parent.getHeight() - parent.getPaddingBottom());
            }
            // Drawn right after its bounds are set, since the next row moves them.
            divider.draw(c);
        }
    }
}
