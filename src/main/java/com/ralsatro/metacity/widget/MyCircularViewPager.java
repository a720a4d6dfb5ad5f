/*
 * Circular pager of ArticleItem entries whose adapter is an ArticleImageAdapter, given the view's
 * tag as a string (empty when there is no tag) and the size last passed to setSize.
 */
package com.ralsatro.metacity.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.obrafen.adapter.ImagePagerAdapter;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.widget.CircularViewPager;

import com.ralsatro.metacity.adapter.ArticleImageAdapter;

import java.util.List;

public class MyCircularViewPager extends CircularViewPager<ArticleItem> {
    private int width = 0;
    private int height = 0;

    public MyCircularViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ImagePagerAdapter<ArticleItem> createAdapter(Context context, List<ArticleItem> data) {
        String tag = "";
        if (getTag() != null) {
            tag = getTag().toString();
        }
        return new ArticleImageAdapter(context, data, tag, width, height);
    }

    /**
     * createAdapter reads these values when it runs, so call this before the adapter is created;
     * both start at 0.
     */
    public void setSize(int w, int h) {
        this.width = w;
        this.height = h;
    }
}
