package cn.com.obrafen.views.listener;

/**
 * The gallery of the current column, told which article to show.
 */
public interface ColumnCache {
    void setCurrentIndex(int index);
}
