package cn.com.obrafen.util;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import cn.com.obrafen.R;
import cn.com.obrafen.db.ArticleDataManager;
import cn.com.obrafen.listener.ArticleCallback;
import cn.com.obrafen.model.ArticleItem;

/**
 * Article actions: favourites, and download names of a URL.
 */
public class ArticleActions {
    /**
     * Adds the article to the user's favourites, or removes it when it is there already.
     */
    public static void handleFav(Context context, ArticleItem item, String uid, ArticleCallback callback) {
        ArticleDataManager manager = ArticleDataManager.getInstance(context);
        boolean fav = !manager.containFav(item.getArticleId(), uid);
        if (fav) {
            manager.addFav(item, uid);
        } else {
            manager.deleteFav(item.getArticleId(), uid);
        }
        Toast.makeText(context, fav ? R.string.fav_added : R.string.fav_removed, Toast.LENGTH_SHORT).show();
        if (callback != null) {
            callback.onFavChanged(item.getArticleId(), fav);
        }
    }

    /**
     * A column is about to be shown again: its ads count as shown anew.
     */
    public static void reset(Context context) {
        AdTracker.clearShown();
    }

    /**
     * The last path segment of the URL, e.g. issue5.zip.
     */
    public static String getFileName(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        return name == null ? String.valueOf(url.hashCode()) : name;
    }

    /**
     * The file name without its extension, e.g. issue5.
     */
    public static String getFolderName(String url) {
        String name = getFileName(url);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
