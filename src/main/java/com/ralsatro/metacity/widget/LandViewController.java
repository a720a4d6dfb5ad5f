package com.ralsatro.metacity.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.com.drararel.SlateApplication;
import cn.com.obrafen.model.ArticleItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The landscape view of the slideshow: a pager of the articles' pictures, full screen, shown only
 * in landscape. It opens at the portrait pager's article and reports where it ended.
 */
public class LandViewController {
    private final Activity activity;
    private final ViewPager pager;
    private List<ArticleItem> items = new ArrayList<ArticleItem>();

    public LandViewController(Activity activity, View landView) {
        this.activity = activity;
        this.pager = (ViewPager) landView;
        pager.setAdapter(adapter);
        pager.setVisibility(View.GONE);
    }

    public void setItems(List<ArticleItem> items) {
        this.items = items == null ? new ArrayList<ArticleItem>() : items;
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

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(activity);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ArticleItem item = items.get(position);
            if (item.getPicList() != null && !item.getPicList().isEmpty()
                    && !TextUtils.isEmpty(item.getPicList().get(0).getUrl())) {
                SlateApplication.cacheManager.loadImage(image, item.getPicList().get(0).getUrl());
            }
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };
}
