/*
 * Pairs a forced memory release before image pages are built with gallery events sent through
 * Analytics, which logs each one and counts it per name.
 */
package cn.com.obrafen.util;

import android.content.Context;

import cn.com.obrafen.CommonApplication;

/**
 * Frees memory before image pages are built, and logs gallery events.
 */
public class CacheUtils {
    public static void clearCache(Context context) {
        CommonApplication.forceGc();
    }

    public static void onItemShown(Context context, String url, int position) {
        // The position becomes a string because event parameters are string pairs; the url is
        // passed as is.
        Analytics.getInstance().event(context, "image_shown",
                Analytics.params("url", url, "position", String.valueOf(position)));
    }

    public static void logShareWeibo(Context context) {
        Analytics.getInstance().event(context, "gallery_share_weibo", Analytics.params());
    }

    public static void logSaveImage(Context context) {
        Analytics.getInstance().event(context, "gallery_save_image", Analytics.params());
    }
}
