/*
 * ViewPager that reports the start and end of each touch gesture to an optional listener before
 * normal dispatch, leaving paging unchanged. A down event calls onTouchDown, and an up or cancel
 * event calls onTouchUp.
 */
package com.ralsatro.metacity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class MyViewPager extends ViewPager {

    /**
     * Both methods are called during dispatch, before the pager handles the event.
     */
    public interface OnViewPagerTouchEventListener {
        public void onTouchDown();
        public void onTouchUp();
    }

    private OnViewPagerTouchEventListener touchListener;

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The action is not masked, so secondary-pointer events are skipped. A
        // cancelled gesture is reported as onTouchUp.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (touchListener != null) {
                    touchListener.onTouchDown();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchListener != null) {
                    touchListener.onTouchUp();
                }
                break;
        }
        // The listener cannot consume events; the pager's own dispatch result is returned.
        return super.dispatchTouchEvent(event);
    }

    public void setOnViewPagerTouchEventListener(OnViewPagerTouchEventListener l) {
        touchListener = l;
    }

}
