/*
 * Builds one zoomable image page per article for a ViewPager. createZoomView makes a ZoomImageView
 * with the INSIDE scale type and asks Glide to decode the first picture of the article at that
 * position as a bitmap, setting it on the view once it is ready, so the page is added empty and
 * filled later. instantiateItem adds that view to the container and returns it as the page key,
 * destroyItem removes it, and isViewFromObject compares the two by identity. The page count
 * follows the list passed in, which the adapter keeps by reference.
 */
package com.ralsatro.metacity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import cn.com.obrafen.model.ArticleItem;

import com.ralsatro.metacity.zoom.CSTImageView;
import com.ralsatro.metacity.zoom.ZoomImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 放大适配器
 *
 *
 */
public class ZoomPagerAdapter extends PagerAdapter {
    private Context context;
    private List<ArticleItem> articles, items;
    private SimpleDateFormat dateFormat = null;

    public ZoomPagerAdapter(List<ArticleItem> articles, Context context) {
        this.items = new ArrayList<ArticleItem>();
        this.articles = articles;
        // items gets the same elements in a new list, so its size does not change when the
        // caller's list does.
        for (ArticleItem item : this.articles) {
            this.items.add(item);
        }
        this.context = context;
    }

    @Override
    public int getCount() {
        return articles.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    public View createZoomView(int position) {
        final ZoomImageView zoomImageView = new ZoomImageView(context);
        zoomImageView.setCusScaleType(CSTImageView.CusScaleType.INSIDE.getValue());
        // The article must have at least one picture or get(0) throws.
        ArticleItem item = articles.get(position);
        com.bumptech.glide.request.target.SimpleTarget<Bitmap> target = new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                zoomImageView.setImageBitmap(resource);
            }
        };
        com.bumptech.glide.Glide.with(context)
                .load(item.getPicList().get(0).getUrl())
                .asBitmap().into(target);
        return zoomImageView;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        view = createZoomView(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
