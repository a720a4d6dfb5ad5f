/*
 * Looks up the atlas views of a built template by their node names in the given view map and fills
 * them: the pager, the caption layout, the "n/total" counter, the title, the description and a row
 * of page dots. A missing node, or one of another view type, is skipped quietly. getViewPager is
 * the exception: it casts directly, so that node must be an AtlasViewPager or absent. initPages
 * builds the dots once per page list, while setPages and bindPage update the counter and the
 * caption for the page shown.
 */
package cn.com.obrafen.views.article2.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.views.ResourceIds;
import cn.com.obrafen.views.article2.ArticleTags;
import cn.com.obrafen.views.article2.HeadTags;
import cn.com.obrafen.widget.AtlasViewPager;

import java.util.HashMap;
import java.util.List;

/**
 * Drives the atlas (gallery) views a template built: the pager node, the caption layout
 * (atlas_info) with title, description and "n/total", and the dots.
 */
public class AtlasController {
    public static final String PAGER = "atlas_pager";
    public static final String INFO = "atlas_info";
    public static final String INDEX = "atlas_index";

    private Context context;
    private HashMap<String, View> viewMap;

    public AtlasController(Context context, HashMap<String, View> viewMap) {
        this.context = context;
        this.viewMap = viewMap;
    }

    public AtlasViewPager getViewPager() {
        // Returns null when the template has no atlas_pager node.
        return (AtlasViewPager) viewMap.get(PAGER);
    }

    public RelativeLayout getLayout() {
        View info = viewMap.get(INFO);
        // A template without a RelativeLayout atlas_info gets a new, detached layout, so callers
        // never receive null, but nothing added to it appears on screen.
        return info instanceof RelativeLayout ? (RelativeLayout) info : new RelativeLayout(context);
    }

    /**
     * One dot per page in the head_dot container, the first one active.
     */
    public void initPages(List<ArticleItem.PhonePageList> pages, List<ImageView> dotViews) {
        View container = viewMap.get(HeadTags.headDot);
        // The caller's list is emptied before the container check, so it holds no stale dots even
        // when the template has no dot container.
        dotViews.clear();
        if (!(container instanceof ViewGroup)) {
            return;
        }
        ((ViewGroup) container).removeAllViews();
        for (int i = 0; i < pages.size(); i++) {
            ImageView dot = new ImageView(context);
            dot.setImageResource(i == 0 ? ResourceIds.DrawableIds.dot_active
                    : ResourceIds.DrawableIds.dot);
            ((ViewGroup) container).addView(dot, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            dotViews.add(dot);
        }
    }

    public void setPages(List<ArticleItem.PhonePageList> pages) {
        // Shows the counter for the first page.
        setPages(pages, 0);
    }

    public void setPages(List<ArticleItem.PhonePageList> pages, int position) {
        View index = viewMap.get(INDEX);
        if (index instanceof TextView) {
            ((TextView) index).setText((position + 1) + "/" + pages.size());
        }
    }

    public void bindPage(ArticleItem.PhonePageList page, ArticleItem article) {
        // The title comes from the article, but the description comes from the page, so only the
        // description changes as the pager moves.
        View title = viewMap.get(ArticleTags.title);
        if (title instanceof TextView) {
            ((TextView) title).setText(article.getTitle());
        }
        View desc = viewMap.get(ArticleTags.desc);
        if (desc instanceof TextView) {
            ((TextView) desc).setText(page.getDesc());
        }
    }
}
