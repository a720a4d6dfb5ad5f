package cn.com.obrafen.listener;

/**
 * Told when an article's favourite state was changed.
 */
public interface ArticleCallback {
    void onFavChanged(int articleId, boolean isFav);
}
