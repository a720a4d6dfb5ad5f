/*
 * Lets list rows be dragged up and down, and swiped to either side when swiping is switched on.
 * Each time ItemTouchHelper asks, getMovementFlags and the two is-enabled methods read the current
 * switches. onMove, onSwiped, onSelectedChanged and clearView pass adapter positions or the holder
 * on to the DragCallback, which owns the data changes.
 */
package com.ralsatro.metacity.helper;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Touch callback for dragging list rows up and down (and optionally swiping them), handing each
 * step to a DragCallback that decides whether the move is allowed.
 */
public class DragTouchCallback extends ItemTouchHelper.Callback {

    /**
     * Implemented by the list's owner, which changes its data to match each drag or swipe.
     */
    public interface DragCallback {
        /**
         * position is the swiped row's adapter position.
         */
        void onSwiped(int position);

        /** Returns true when the row may move from fromPosition to toPosition. */
        boolean onMove(int fromPosition, int toPosition);

        /**
         * actionState is one of ItemTouchHelper's ACTION_STATE values, such as drag or swipe.
         */
        void onItemSelected(RecyclerView.ViewHolder viewHolder, int actionState);

        /**
         * Called once the row's touch is over and the base class has reset its view.
         */
        void onItemCleared(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);
    }

    private final DragCallback callback;
    /**
     * By default a long press starts a drag and swiping is off.
     */
    private boolean longPressDragEnabled = true;
    private boolean swipeEnabled = false;

    public DragTouchCallback(DragCallback callback) {
        this.callback = callback;
    }

    public void setLongPressDragEnabled(boolean enabled) {
        longPressDragEnabled = enabled;
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Dragging is always allowed up and down. With swiping off, the swipe flags are 0, so no
        // swipe direction is offered.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                swipeEnabled ? ItemTouchHelper.START | ItemTouchHelper.END : 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // The result tells ItemTouchHelper whether the row moved. Positions come from
        // getAdapterPosition, which is RecyclerView.NO_POSITION for a row whose position is
        // pending.
        return callback.onMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        callback.onSwiped(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The holder is null when the selection ends, so the callback only hears of rows being
        // picked up.
        if (viewHolder != null) {
            callback.onItemSelected(viewHolder, actionState);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The base class resets the row's view first, so the callback sees it at rest.
        super.clearView(recyclerView, viewHolder);
        callback.onItemCleared(recyclerView, viewHolder);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }
}
