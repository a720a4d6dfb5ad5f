/*
 * Turns each reader, sharing and column action into a named event with string parameters and
 * passes it to the Analytics singleton, which logs it and bumps a per-name counter in the
 * preference store. Key-value pairs are given as alternating arguments, and the private helper
 * packs them into a map.
 */
package cn.com.obrafen.util;

import android.content.Context;

/**
 * Reader and column events, logged through Analytics.
 */
public class ArticleAnalytics {
    /**
     * Analytics.params pairs only complete key-value couples, so an odd trailing argument would be
     * dropped; every caller here passes an even count.
     */
    private static void log(Context context, String name, String... keyValues) {
        Analytics.getInstance().event(context, name, Analytics.params(keyValues));
    }

    public static void logArticleRead(Context context, String tagName, String articleId) {
        log(context, "article_read", "tag", tagName, "article", articleId);
    }

    /**
     * Takes the article id before the tag, the reverse of logArticleRead, but records both under
     * the same keys.
     */
    public static void logReadModeChange(Context context, String articleId, String tagName) {
        log(context, "read_mode", "tag", tagName, "article", articleId);
    }

    public static void logShareWechat(Context context, String articleId, String tagName) {
        log(context, "share_wechat", "tag", tagName, "article", articleId);
    }

    public static void logShareWechatMoments(Context context, String articleId, String tagName) {
        log(context, "share_wechat_moments", "tag", tagName, "article", articleId);
    }

    public static void logShareQq(Context context, String articleId, String tagName) {
        log(context, "share_qq", "tag", tagName, "article", articleId);
    }

    public static void logShareWeibo(Context context, String articleId, String tagName) {
        log(context, "share_weibo", "tag", tagName, "article", articleId);
    }

    /**
     * With no pairs the event carries an empty map.
     */
    public static void trackBookOpen(Context context) {
        log(context, "book_open");
    }

    public static void trackColumn(Context context, String tagName) {
        log(context, "column", "tag", tagName);
    }

    public static void trackColumnOrder(Context context, String tagName) {
        log(context, "column_order", "tag", tagName);
    }

    public static void trackFocusTouch(Context context, int position) {
        log(context, "focus_touch", "position", String.valueOf(position));
    }
}
