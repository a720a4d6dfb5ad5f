package cn.com.obrafen.views.listener;

/**
 * A column page that reports the end of a pull-to-refresh and of a load-more.
 */
public interface IndexPage {
    void stopRefreshing(boolean success);

    void setFooterLoading(boolean success);
}
