package cn.com.obrafen.listener;

/**
 * Toggles the reader's bars.
 */
public interface ToggleListener {
    void onToggle();
}
