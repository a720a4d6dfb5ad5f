/*
 * One article of the tile gallery, held as a FrameLayout with a full-size ViewPager. The pager's
 * adapter reads the article's page list. Each page is built on demand as an ImageView loaded
 * through the application's cache manager. A tap on a picture asks the hosting
 * TileGalleryDetailActivity to toggle its bars. The pager is also exposed for callers to drive.
 */
package com.ralsatro.metacity.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.com.drararel.SlateApplication;
import cn.com.obrafen.model.ArticleItem;

import com.ralsatro.metacity.TileGalleryDetailActivity;

/**
 * One article of the tile gallery: a pager over the article's pages, each page its picture. A tap
 * on a page shows or hides the detail screen's bars.
 */
public class TileGalleryDetailView extends FrameLayout {
    private final ArticleItem item;
    private final ViewPager itemPager;

    public TileGalleryDetailView(final Context context, ArticleItem item) {
        super(context);
        this.item = item;
        itemPager = new ViewPager(context);
        // A generated id gives the pager a unique id, for its state saving and so several of these
        // views can be on screen together.
        itemPager.setId(View.generateViewId());
        addView(itemPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        itemPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The count is read live from the article. The page list should only change along
                // with a notifyDataSetChanged on this adapter.
                return TileGalleryDetailView.this.item.getPageUrlList().size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its ImageView itself, as returned by instantiateItem.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new ImageView is made for each page as it comes into range. FIT_CENTER shows
                // the whole picture within the page.
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                SlateApplication.cacheManager.loadImage(image,
                        TileGalleryDetailView.this.item.getPageUrlList().get(position).getUrl());
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps do nothing when the context is any other screen.
                        if (context instanceof TileGalleryDetailActivity) {
                            ((TileGalleryDetailActivity) context)
                                    .setBarState(TileGalleryDetailActivity.BarVisibility.TOGGLE);
                        }
                    }
                });
                // The view must be added to the container and returned, to match isViewFromObject.
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages leaving the pager's range are removed and rebuilt when they come back.
                container.removeView((View) object);
            }
        });
    }

    public ArticleItem getItem() {
        return item;
    }

    /**
     * The pager is exposed so the detail screen can listen to it or turn its pages.
     */
    public ViewPager getItemPager() {
        return itemPager;
    }

    /** The page of the article being shown, from 0. */
    public int getCurrentPosition() {
        return itemPager.getCurrentItem();
    }
}
