package cn.com.obrafen.views.listener;

/**
 * The screen that shows the column bar; reset after a change of account shows the columns again.
 */
public interface ColumnHolder {
    void refreshColumns();

    default void reset() {
        refreshColumns();
    }
}
