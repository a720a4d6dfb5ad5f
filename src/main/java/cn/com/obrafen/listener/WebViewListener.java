package cn.com.obrafen.listener;

/**
 * Loading state of an article web view: 0 loaded, 1 loading, 2 failed.
 */
public interface WebViewListener {
    void statusChange(int resultId);
}
