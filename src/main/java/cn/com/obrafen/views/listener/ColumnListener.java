package cn.com.obrafen.views.listener;

/**
 * Listens to the column holder; kept by the application until exit.
 */
public interface ColumnListener {
}
