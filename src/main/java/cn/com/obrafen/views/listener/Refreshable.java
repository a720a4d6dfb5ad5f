package cn.com.obrafen.views.listener;

/**
 * Something shown that reloads when ViewsApplication.refreshAll runs.
 */
public interface Refreshable {
    void refresh();
}
