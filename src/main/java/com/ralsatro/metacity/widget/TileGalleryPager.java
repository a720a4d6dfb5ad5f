package com.ralsatro.metacity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The article pager of the tile gallery. The pages of the current article (its atlas pager) take
 * a swipe first; at their first or last page the swipe moves this pager to the next article. A
 * page change inside the article lays this pager out again, so its adapter's setPrimaryItem runs
 * and the page indicator follows.
 */
public class TileGalleryPager extends ViewPager {
    private ViewPager atlasViewPager;

    private final OnPageChangeListener atlasListener = new SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            requestLayout();
        }
    };

    public TileGalleryPager(Context context) {
        super(context);
    }

    public TileGalleryPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAtlasViewPager(ViewPager pager) {
        if (atlasViewPager == pager) {
            return;
        }
        if (atlasViewPager != null) {
            atlasViewPager.removeOnPageChangeListener(atlasListener);
        }
        atlasViewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(atlasListener);
        }
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (atlasViewPager != null && v != this && v == atlasViewPager) {
            return atlasViewPager.canScrollHorizontally(-dx);
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
