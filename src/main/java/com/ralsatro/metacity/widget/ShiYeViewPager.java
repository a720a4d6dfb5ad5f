package com.ralsatro.metacity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.com.obrafen.adapter.ImagePagerAdapter;
import cn.com.obrafen.listener.HeadViewListener;
import cn.com.obrafen.listener.PagerListener;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.widget.CircularViewPager;

import com.ralsatro.metacity.adapter.ArticleItemPagerAdapter;
import com.ralsatro.metacity.zoom.CSTImageView;

import java.util.List;

/**
 * The slideshow pager over its articles: pages 0..n-1 (callers index the articles by the current
 * page), and scrollToNext / resetPosition step on, from the last page back to the first. It can be
 * linked to a second pager that follows its page changes, and it reports taps.
 */
public class ShiYeViewPager extends CircularViewPager<ArticleItem> {
    public interface TapListener {
        void onTap();
    }

    public ArticleItemPagerAdapter adapter;
    /** When set, a short touch without a swipe is reported as a tap. */
    public boolean clickable = false;

    private TapListener tapListener;
    private ShiYeViewPager linkedPager;
    private boolean propagating;
    private int width = 0;
    private int height = 0;
    private float downX;
    private long downTime;

    public ShiYeViewPager(Context context) {
        this(context, null);
    }

    public ShiYeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSize(int w, int h) {
        width = w;
        height = h;
    }

    public void setViewPager(ShiYeViewPager pager) {
        linkedPager = pager;
    }

    public void setClickListener(TapListener listener) {
        tapListener = listener;
    }

    /** A screen listens through its PagerListener: selected pages and scroll states. */
    public void setListener(final PagerListener listener) {
        setListener(new HeadViewListener() {
            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollState(state);
            }
        });
    }

    /** Moves this pager alone one page on; the auto-play steps each linked pager itself. */
    public void resetPosition() {
        propagating = true;
        scrollToNext();
        propagating = false;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (linkedPager != null && !propagating) {
            linkedPager.propagating = true;
            linkedPager.setCurrentItem(item, smoothScroll);
            linkedPager.propagating = false;
        }
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        if (linkedPager != null && !propagating) {
            linkedPager.propagating = true;
            linkedPager.setCurrentItem(item);
            linkedPager.propagating = false;
        }
        super.setCurrentItem(item);
    }

    /** Watched before the pages see it: each page takes the touch with its click listener. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (clickable) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    if (System.currentTimeMillis() - downTime < 500 && Math.abs(downX - ev.getX()) < 30
                            && tapListener != null) {
                        tapListener.onTap();
                    }
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public ImagePagerAdapter<ArticleItem> createAdapter(Context context, List<ArticleItem> data) {
        ArticleItemPagerAdapter itemAdapter = new ArticleItemPagerAdapter(context, data,
                CSTImageView.CusScaleType.CROP.getValue(), width, height, true) {
            @Override
            public int getCount() {
                return items.size();
            }
        };
        itemAdapter.setPager(this);
        adapter = itemAdapter;
        return itemAdapter;
    }
}
