package cn.com.obrafen.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.com.obrafen.CommonArticleActivity.ArticleEntryType;
import cn.com.obrafen.OnlineVideoActivity;
import cn.com.obrafen.model.ArticleItem;
import cn.com.drararel.model.Entry;

/**
 * Opens what a tap points at: an article entry, an app link (slate://...) or a web address.
 * Links: slate://web/ADDRESS and slate://webOnlyClose/ADDRESS open a web page,
 * slate://article/ID opens an article, slate://video/ADDRESS plays a video; http, https and
 * file addresses open a web page.
 */
public class ActionRouter {
    public static final String ARTICLE_ACTIVITY = "cn.com.obrafen.views.ArticleActivity";
    public static final String WEB_ACTIVITY = "com.ralsatro.metacity.LogoutAccountActivity";

    /**
     * Opens the first entry: an article in the reader, among its tag's articles.
     */
    public static void route(Context context, Entry[] entries, Class<?>... fromClass) {
        if (entries == null || entries.length == 0 || !(entries[0] instanceof ArticleItem)) {
            return;
        }
        ArticleItem item = (ArticleItem) entries[0];
        if (item.getArticleId() <= 0 && item.getAdvId() <= 0) {
            return;
        }
        PageTransfer.TransferArticle args = new PageTransfer.TransferArticle(item.getTagName(),
                item.getArticleId(), ArticleEntryType.Default);
        args.setAdvId(item.getAdvId());
        openArticle(context, args);
    }

    /**
     * Opens the reader with these arguments.
     */
    public static void openArticle(Context context, PageTransfer.TransferArticle args) {
        Intent intent = new Intent();
        intent.setClassName(context, ARTICLE_ACTIVITY);
        intent.putExtra(PageTransfer.EXTRA, args);
        start(context, intent);
    }

    /**
     * Opens a link; an empty link opens the entries instead.
     */
    public static void route(Context context, String url, Entry[] entries, WebView webView,
                             Class<?>... fromClass) {
        if (TextUtils.isEmpty(url)) {
            route(context, entries, fromClass);
            return;
        }
        if (url.startsWith("slate://article/")) {
            ArticleItem item = new ArticleItem();
            if (entries != null && entries.length > 0 && entries[0] instanceof ArticleItem) {
                item.setTagName(((ArticleItem) entries[0]).getTagName());
            }
            item.setArticleId(Integer.parseInt(url.substring("slate://article/".length()).replace("/", "")));
            route(context, new Entry[]{item}, fromClass);
        } else if (url.startsWith("slate://video/")) {
            Intent intent = new Intent(context, OnlineVideoActivity.class);
            intent.putExtra("vpath", url.substring("slate://video/".length()));
            start(context, intent);
        } else if (url.startsWith("slate://web") || url.startsWith("http") || url.startsWith("file:")) {
            route(context, url, "");
        } else {
            route(context, entries, fromClass);
        }
    }

    /**
     * Opens a web address (or slate://web/ADDRESS) in the web screen under the title.
     */
    public static void route(Context context, String url, String title) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, WEB_ACTIVITY);
        intent.putExtra("from_splash_url", url);
        intent.putExtra("web_title", title);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
