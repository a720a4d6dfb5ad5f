/*
 * Pages full-size loading images: for each ArticleItem it creates a LoadingImage of the fixed
 * width and height given to the constructor, tagged with the shared image tag and pointed at the
 * article's first picture URL. Page management itself is inherited from ImagePagerAdapter.
 */
package cn.com.obrafen.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.com.obrafen.adapter.ImagePagerAdapter;
import cn.com.obrafen.util.CacheUtils;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.widget.LoadingImage;
import cn.com.drararel.util.ListUtils;

import java.util.List;

/**
 * loading图片分页适配器
 * 
 */
public class LoadingImageAdapter extends ImagePagerAdapter<ArticleItem> {
    private String imageTag = "";
    private Context context3;
    private int imageWidth = 0;
    private int imageHeight = 0;

    public LoadingImageAdapter(Context context, List<ArticleItem> pages, String imageTag, int imageWidth, int imageHeight) {
        super(context, pages);
        this.context3 = context;
        this.imageTag = imageTag;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    @Override
    public View createPageView(ArticleItem page) {
        LoadingImage loadingImage = new LoadingImage(context3, imageWidth, imageHeight);
        loadingImage.setTag(imageTag);
        // Without a page or pictures the image gets no URL and is returned unloaded.
        if (page != null && ListUtils.isNotEmpty(page.getPicList())) {
            loadingImage.setUrl(page.getPicList().get(0).getUrl());
        }
        return loadingImage;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // CacheUtils.clearCache runs before each page is instantiated by the superclass.
        CacheUtils.clearCache(context3);
        return super.instantiateItem(container, position);
    }
}
