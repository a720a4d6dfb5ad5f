/*
 * An ItemTouchHelper that keeps the callback it was built with, so callers can get that callback
 * back through getState().
 */
package com.ralsatro.metacity.util;

import androidx.recyclerview.widget.ItemTouchHelper;

public class LayoutManagerWrapper extends ItemTouchHelper {

    private ItemTouchHelper.Callback state;

    public LayoutManagerWrapper(ItemTouchHelper.Callback state) {
        super(state);
        this.state = state;
    }

    public ItemTouchHelper.Callback getState() {
        return state;
    }
}
