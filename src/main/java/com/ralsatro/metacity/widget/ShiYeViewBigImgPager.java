/*
 * Circular pager of ArticleItem images, built on BigImageAdapter, that can mirror a linked pager
 * and report taps. When a pager is linked, calls to intercept, touch and setCurrentItem are first
 * replayed on it, with the linked pager's isPropagating flag set so that it does not replay them
 * back. With clickEnabled set, the pager intercepts every touch and reports taps to the click
 * listener.
 */
package com.ralsatro.metacity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.com.obrafen.adapter.ImagePagerAdapter;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.widget.CircularViewPager;

import com.ralsatro.metacity.adapter.BigImageAdapter;

import java.util.List;

public class ShiYeViewBigImgPager extends CircularViewPager<ArticleItem> {
    public ShiYeViewBigImgPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShiYeViewBigImgPager(Context context) {
        this(context, null);
    }

    private OnPagerClickListener clickListener;
    private int width = 0;
    private int height = 0;
    private int scaleType = 0;
    private boolean useBig = false;
    /**
     * When true, the pager takes every touch from its children and checks for taps; the value is
     * also copied into the adapter's isLoaded flag when the adapter is created.
     */
    public boolean clickEnabled = false;

    private int downX = 0;
    private long downTime = 0;

    private ShiYeViewBigImgPager linkedPager;
    /**
     * True only while another pager is replaying a call here; it stops two pagers linked to each
     * other from replaying calls back and forth without end.
     */
    private boolean isPropagating;

    public void setPropagating(boolean propagating) {
        isPropagating = propagating;
    }

    public BigImageAdapter adapter;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (linkedPager != null && !isPropagating) {
            linkedPager.setPropagating(true);
            // The linked pager's return value is ignored; only this pager's own decision is
            // returned.
            linkedPager.onInterceptTouchEvent(ev);
            linkedPager.setPropagating(false);
        }

        if (clickEnabled) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (linkedPager != null && !isPropagating) {
            linkedPager.setPropagating(true);
            linkedPager.onTouchEvent(ev);
            linkedPager.setPropagating(false);
        }

        if (clickEnabled) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) ev.getX();
                    downTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    long time = System.currentTimeMillis() - downTime;
                    // A tap is an up event within 500 ms of the down and less than 30 px from it
                    // horizontally; for example, a down at x=100 and an up at x=125 after 300 ms
                    // counts as a tap.
                    if (time < 500 && Math.abs(downX - ev.getX()) < 30) {
                        if (clickListener != null) {
                            clickListener.onClick();
                        }
                    }
                    break;
            }
        }
        // Paging still handles the event whether or not a tap was reported.
        return super.onTouchEvent(ev);
    }

    public interface OnPagerClickListener {
        public void onClick();
    }

    public void setClickListener(OnPagerClickListener l) {
        clickListener = l;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (linkedPager != null && !isPropagating) {
            linkedPager.setPropagating(true);
            linkedPager.setCurrentItem(item, smoothScroll);
            linkedPager.setPropagating(false);
        }

        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        if (linkedPager != null && !isPropagating) {
            linkedPager.setPropagating(true);
            linkedPager.setCurrentItem(item);
            linkedPager.setPropagating(false);
        }
        super.setCurrentItem(item);
    }

    public void setScaleType(int type) {
        this.scaleType = type;
    }

    public void setSize(int w, int h) {
        this.width = w;
        this.height = h;
    }

    public void setUseBig(boolean useBig) {
        this.useBig = useBig;
    }

    public void setViewPager(ShiYeViewBigImgPager viewPager) {
        this.linkedPager = viewPager;
    }

    /**
     * scaleType, size and useBig are read here, so their setters only affect adapters created
     * afterwards.
     */
    @Override
    public ImagePagerAdapter<ArticleItem> createAdapter(Context context, List<ArticleItem> data) {
        BigImageAdapter adapter = new BigImageAdapter(context, data, scaleType, width, height, useBig);
        adapter.setPager(this);
        adapter.isLoaded = clickEnabled;
        this.adapter = adapter;
        return adapter;
    }
}
