package com.ralsatro.metacity.widget;

import android.app.Activity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import cn.com.obrafen.adapter.ImagePagerAdapter;
import cn.com.obrafen.model.ArticleItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The landscape view of the slideshow: a pager of the articles' pictures, full screen, shown only
 * in landscape. It opens at the portrait pager's article and reports where it ended.
 */
public class LandViewController {
    private final ViewPager pager;
    private final List<ArticleItem> items = new ArrayList<ArticleItem>();
    private final ImagePagerAdapter<ArticleItem> adapter;

    public LandViewController(Activity activity, View landView) {
        this.pager = (ViewPager) landView;
        adapter = new ImagePagerAdapter<ArticleItem>(activity, items);
        pager.setAdapter(adapter);
        pager.setVisibility(View.GONE);
    }

    public void setItems(List<ArticleItem> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        adapter.notifyDataSetChanged();
    }

    public void setLandscape(boolean landscape) {
        pager.setVisibility(landscape ? View.VISIBLE : View.GONE);
    }

    public void scrollToIndex(int index) {
        if (index >= 0 && index < items.size()) {
            pager.setCurrentItem(index, false);
        }
    }

    public int getCurrentIndex() {
        return pager.getCurrentItem();
    }
}
