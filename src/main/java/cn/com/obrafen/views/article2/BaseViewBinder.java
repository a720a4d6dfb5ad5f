package cn.com.obrafen.views.article2;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obrafen.CommonArticleActivity;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.views.ResourceIds;
import cn.com.obrafen.views.index.adapter.ArticleAdapter;
import cn.com.obrafen.views.video.ArticleHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Binds an article's fields into the views a template filed under the ArticleTags keys. A key
 * the template lacks is skipped.
 */
public class BaseViewBinder {
    protected Context context;
    protected HashMap<String, View> viewMap;
    protected List<View> clickViews;
    protected List<View> tabLinkViews;
    protected Map<String, String> params;
    protected String tag;

    public BaseViewBinder(Context context, HashMap<String, View> viewMap, List<View> clickViews,
                          List<View> tabLinkViews) {
        this.context = context;
        this.viewMap = viewMap;
        this.clickViews = clickViews;
        this.tabLinkViews = tabLinkViews;
    }

    /**
     * Sets a text view's text and shows it; returns false when the key has no text view.
     */
    protected boolean setText(String key, CharSequence text) {
        View view = viewMap.get(key);
        if (!(view instanceof TextView)) {
            return false;
        }
        ((TextView) view).setText(text == null ? "" : text);
        view.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * 标题与描述; the title takes the read colour when the article was opened before.
     */
    protected void bindTextViews(ArticleItem item, ArticleAdapter callback) {
        if (setText(ArticleTags.title, item.getTitle())) {
            TextView title = (TextView) viewMap.get(ArticleTags.title);
            Object color = title.getTag(callback != null && ArticleHelper.isRead(item)
                    ? ResourceIds.Id.title_readed_color : ResourceIds.Id.title_default_color);
            if (color instanceof String && color.toString().startsWith("#")) {
                title.setTextColor(Color.parseColor(color.toString()));
            }
        }
        setText(ArticleTags.desc, item.getDesc());
    }

    protected void bindListTags(ArticleItem item, int position, ArticleAdapter callback) {
        setText(ArticleTags.listTag, item.getGroupdisplayname());
    }

    protected void bindTag(ArticleItem item, int position, ArticleAdapter callback) {
        setText(ArticleTags.tag, item.getTagName());
    }

    protected void bindFavorite(ArticleItem item) {
        View fav = viewMap.get(ArticleTags.fav);
        if (fav != null) {
            fav.setVisibility(ArticleHelper.isFavorite(context, item) ? View.VISIBLE : View.GONE);
        }
    }

    protected void bindOutline(ArticleItem item, ArticleAdapter callback) {
        setText(ArticleTags.outline, item.getOutline());
    }

    /**
     * The shadow over the image shows only when there is a title to read on it.
     */
    protected void bindShadow(ArticleItem item, ArticleAdapter callback) {
        View shadow = viewMap.get(ArticleTags.shadow);
        if (shadow != null) {
            shadow.setVisibility(TextUtils.isEmpty(item.getTitle()) ? View.GONE : View.VISIBLE);
        }
    }

    protected void bindSubTitle(ArticleItem item) {
        setText(ArticleTags.subTitle, item.getSubtag());
    }

    protected void bindCreateUser(ArticleItem item) {
        setText(ArticleTags.createUser, item.getZhuanlanAuthor());
    }

    protected void bindModifyUser(ArticleItem item) {
        setText(ArticleTags.modifyUser, item.getGroupdisplayname());
    }

    protected void bindDate(ArticleItem item, int position, ArticleAdapter callback) {
        setText(ArticleTags.date, ArticleHelper.formatTime(item.getInputtime()));
    }

    /**
     * The play mark shows over the image when the first picture has a video link.
     */
    protected void bindVideo(ArticleItem item) {
        View mark = viewMap.get(ArticleTags.videoImage);
        if (mark == null) {
            return;
        }
        boolean video = item.getPicList() != null && !item.getPicList().isEmpty()
                && !TextUtils.isEmpty(item.getPicList().get(0).getVideolink());
        mark.setVisibility(video ? View.VISIBLE : View.GONE);
    }

    protected void bindAudio(ArticleItem item, int position, ArticleAdapter callback) {
        View audio = viewMap.get(ArticleTags.audioImage);
        if (audio != null) {
            audio.setVisibility(item.getAudioList() != null && !item.getAudioList().isEmpty()
                    ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A web ad shows its page in the adv_webview view.
     */
    protected void bindAdv(ArticleItem item) {
        View web = viewMap.get(ArticleTags.advWebView);
        if (web instanceof android.webkit.WebView && !TextUtils.isEmpty(item.getAdvSource().getUrl())) {
            web.setVisibility(View.VISIBLE);
            ((android.webkit.WebView) web).loadUrl(item.getAdvSource().getUrl());
        }
    }

    /**
     * Articles of a group show their sub-article count in frame_content.
     */
    protected void bindFrameContent(ArticleItem item, int position, ArticleAdapter callback) {
        if (item.getSubArticleLists() != null) {
            setText(ArticleTags.frameContent, String.valueOf(item.getSubArticleLists().size()));
        }
    }

    protected void bindSecondImage(ArticleItem item, int position, ArticleAdapter callback) {
        View view = viewMap.get(ArticleTags.secondImage);
        if (view instanceof ImageView && viewMap.get(ArticleTags.firstImage) == null
                && item.getThumbList() != null && !item.getThumbList().isEmpty()) {
            ArticleHelper.loadImage((ImageView) view, item.getThumbList().get(0).getUrl());
        }
    }

    /**
     * Text views left without text (and not clickable) are hidden, so an empty line takes no
     * room.
     */
    protected void clearViews() {
        for (View view : viewMap.values()) {
            if (view instanceof TextView && TextUtils.isEmpty(((TextView) view).getText())
                    && view.getTag(ResourceIds.Id.click) == null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Every view with a click attribute hands its taps to handleClick.
     */
    protected void bindClicks(final ArticleItem item,
                              final CommonArticleActivity.ArticleEntryType type) {
        if (clickViews == null) {
            return;
        }
        for (View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClick(v, item, type);
                }
            });
        }
    }

    /**
     * By default a click opens the article.
     */
    protected void handleClick(View view, ArticleItem item,
                               CommonArticleActivity.ArticleEntryType type) {
        if (item != null) {
            ArticleHelper.open(context, item, type);
        }
    }
}
