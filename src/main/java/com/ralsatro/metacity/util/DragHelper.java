/*
 * An ItemTouchHelper built around one DragTouchCallback. The helper and its switches share that
 * instance.
 */
package com.ralsatro.metacity.util;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.ralsatro.metacity.helper.DragTouchCallback;

/**
 * ItemTouchHelper over a DragTouchCallback, with its long-press drag and swipe switches.
 */
public class DragHelper extends ItemTouchHelper {
    /**
     * The same callback given to super, so setting a switch here changes what the helper reads on
     * the next touch.
     */
    private final DragTouchCallback touchCallback;

    public DragHelper(DragTouchCallback.DragCallback callback) {
        this(new DragTouchCallback(callback));
    }

    /**
     * Private, so the public constructor can build the callback once and pass it to both super and
     * the field.
     */
    private DragHelper(DragTouchCallback touchCallback) {
        super(touchCallback);
        this.touchCallback = touchCallback;
    }

    public void setLongPressDragEnabled(boolean enabled) {
        touchCallback.setLongPressDragEnabled(enabled);
    }

    public void setSwipeEnabled(boolean enabled) {
        touchCallback.setSwipeEnabled(enabled);
    }
}
