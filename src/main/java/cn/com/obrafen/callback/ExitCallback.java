package cn.com.obrafen.callback;

/**
 * Told when the app exits.
 */
public interface ExitCallback {
    void onExit();
}
