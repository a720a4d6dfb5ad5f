/*
 * getItemOffsets leaves size pixels after each row, below it or to its right, and onDraw fills
 * that gap with the divider colour. The orientation value chooses which side. Any value other than
 * 1 is treated as a horizontal list.
 */
package com.ralsatro.metacity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsatro.metacity.R;

/**
 * A thin line of the list divider colour after each row (orientation 1: vertical lists, lines
 * across; 0: horizontal lists, lines down).
 */
public class ColorDividerDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int orientation;
    private final int size;

    public ColorDividerDecoration(Context context, int orientation) {
        this.orientation = orientation;
        // The colour is read once, so a later change to the resource needs a new decoration.
        paint.setColor(context.getResources().getColor(R.color.h8_list_divider));
        // The line is kept at least one pixel even when the dimension is 0.
        size = Math.max(1, context.getResources().getDimensionPixelSize(R.dimen.h8_divider_height));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == 1) {
            // The space sits under the row, so the line falls between it and the next row.
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only the attached children are walked, so only the rows on screen get a line.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == 1) {
                // The line spans the list inside its side padding, from the child's laid-out
                // bottom. For width 1080, padding 16 each side, size 2 and a child bottom of 200,
                // the rect is (16, 200, 1064, 202).
                c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + size, paint);
            } else {
                c.drawRect(child.getRight(), parent.getPaddingTop(), child.getRight() + size, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
