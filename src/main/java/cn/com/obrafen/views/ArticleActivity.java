/*
 * Specialises the shared article reader: the base class drives paging, loading and favourite state
 * and calls back here to build each page's view, show favourite state and show or hide the ad bar.
 * A loaded tag list replaces the current items before the pages are set up again. One click
 * listener serves all five bar buttons and branches on the view id.
 */
package cn.com.obrafen.views;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.com.obrafen.CommonArticleActivity;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.model.TagArticleList;
import cn.com.obrafen.share.ShareHelper;
import cn.com.obrafen.views.article.BaseAtlasView;
import cn.com.obrafen.widget.ArticleDetailItem;
import cn.com.obrafen.widget.AtlasViewPager;
import cn.com.obrafen.widget.CommonAtlasView;

import java.util.List;

/**
 * The reader: pages through the articles of a tag (or the favourites); an article with pages is
 * shown as an atlas, any other in the detail view. Its bar: back, favourite (selected while the
 * article is a favourite), larger and smaller font, share; an ad page shows the ad bar.
 */
public class ArticleActivity extends CommonArticleActivity {
    private View favoriteButton;
    private View adBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(-1);
    }

    @Override
    protected void initViews() {
        super.initViews();
        applyArticleBarMargin();
        favoriteButton = findViewById(R.id.article_favorite);
        adBar = findViewById(R.id.article_ad_bar);
        View.OnClickListener bar = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.article_back) {
                    closeAndRequestAudioFocus();
                } else if (v.getId() == R.id.article_favorite) {
                    toggleFavorite();
                } else if (v.getId() == R.id.article_font_larger || v.getId() == R.id.article_font_smaller) {
                    // Both font buttons share one call; true means larger.
                    adjustFontSize(v.getId() == R.id.article_font_larger);
                } else if (getCurrentArticle() != null) {
                    ShareHelper.shareArticle(ArticleActivity.this, getCurrentArticle());
                }
            }
        };
        // Each id must exist in the layout, because the result of findViewById is used without a
        // null check.
        for (int id : new int[] {R.id.article_back, R.id.article_favorite, R.id.article_font_larger,
                R.id.article_font_smaller, R.id.article_share}) {
            findViewById(id).setOnClickListener(bar);
        }
    }

    @Override
    protected void onTagArticleList(TagArticleList taglist) {
        // Clearing first replaces rather than appends, so a reloaded list holds no duplicates when
        // setupArticleList builds the pages.
        articleItems.clear();
        articleItems.addAll(taglist.getArticleList());
        setupArticleList();
    }

    @Override
    protected View createArticleView(ArticleItem article) {
        // A non-empty page URL list picks the atlas view; a null or empty list falls through to
        // the detail view.
        if (article.getPageUrlList() != null && !article.getPageUrlList().isEmpty()) {
            BaseAtlasView atlas = new BaseAtlasView(this, false);
            atlas.setData(article);
            return atlas;
        }
        // The detail page ignores parsed link data and paints a white background.
        ArticleDetailItem detail = new ArticleDetailItem(this, false) {
            @Override
            public void onLinkParsed(List<String> imageUrls, String content,
                                     List<String> smallTextArray) {
            }

            @Override
            public void setBackGroundRes(ImageView iv) {
                iv.setImageResource(R.drawable.white_bg);
            }
        };
        detail.setData(article);
        return detail;
    }

    @Override
    protected AtlasViewPager createAtlasPager(Object o) {
        // Only atlas pages have an inner pager; any other page gives null.
        return o instanceof CommonAtlasView ? ((CommonAtlasView) o).getAtlasViewPager() : null;
    }

    @Override
    protected void setFavoriteChecked(boolean checked) {
        favoriteButton.setSelected(checked);
    }

    @Override
    protected void setSpecialTypeMode(boolean enabled) {
    }

    @Override
    protected void setAdBarVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden bar takes no space.
        adBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
