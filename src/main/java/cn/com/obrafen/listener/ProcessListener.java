package cn.com.obrafen.listener;

/**
 * Loading state of a web page: 0 loaded, 1 loading, 2 failed.
 */
public interface ProcessListener extends WebViewListener {
}
