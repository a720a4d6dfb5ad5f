/*
 * Supplies the pages of an image pager over ArticleItem data, building each page as a fixed-size
 * LoadingImage that loads the item's first picture. The base ImagePagerAdapter asks createPageView
 * for each item's view, and instantiateItem adds a cache clear when the host is a MainActivity.
 */
package com.ralsatro.metacity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.com.obrafen.adapter.ImagePagerAdapter;
import cn.com.obrafen.util.CacheUtils;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.widget.LoadingImage;
import cn.com.drararel.util.ListUtils;

import com.ralsatro.metacity.MainActivity;

import java.util.List;

public class ArticleImageAdapter extends ImagePagerAdapter<ArticleItem>{

    /**
     * Tag that is set on every page view.
     */
    private String tag = "";
    private Context context8;
    private int imageWidth = 0;
    private int imageHeight = 0;

    public ArticleImageAdapter(Context context, List<ArticleItem> mList,
           String tag,int imageWidth,int imageHeight) {
        super(context, mList);
        this.context8 = context;
        this.tag = tag;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }
    /**
     * 创建的View是LoadingImage ，直接把数据传入LoadingImage中直接加载
     */
    @Override
    public View createPageView(ArticleItem data) {
        // Each page uses the width and height given to the constructor.
        LoadingImage v = new LoadingImage(context8,imageWidth,imageHeight);
        v.setTag(tag);
        // Null data or an empty picture list still produces a page, only with no URL set.
        if (data != null && ListUtils.isNotEmpty(data.getPicList())) {
            v.setUrl(data.getPicList().get(0).getUrl());
        }
        return v;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // CacheUtils.clearCache runs only when the host context is a MainActivity, and always before
        // super creates the page.
        if (context8 instanceof MainActivity) {
           CacheUtils.clearCache(context8);
        }

        return super.instantiateItem(container, position);
    }


}
