/*
 * Reads per-column refresh times from the shared preference store, keyed by tag name behind a
 * prefix that keeps the two kinds apart; an unset time reads as empty.
 */
package cn.com.obrafen.util;

import android.content.Context;

/**
 * Per-column update times, kept in the app's preference store.
 */
public class PrefHelper {
    public static String getColumnUpdateTime(Context context, String tagName) {
        return NetworkUtils.prefs(context).getString("column_update_" + tagName, "");
    }

    public static String getArticleUpdateTime(Context context, String tagName) {
        return NetworkUtils.prefs(context).getString("article_update_" + tagName, "");
    }
}
