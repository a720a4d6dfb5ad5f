package cn.com.obrafen.util;

import android.content.Context;

import java.io.File;

/**
 * Deletes the cached article data (the app's cache folder) after the subscriptions or the account
 * changed, so the columns load fresh.
 */
public class ArticleCleaner {
    public static void clean(Context context) {
        delete(context.getCacheDir(), false);
    }

    private static void delete(File file, boolean self) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child, true);
            }
        }
        if (self) {
            file.delete();
        }
    }
}
