package cn.com.obrafen.listener;

/**
 * Lifecycle of an article page inside the reader.
 */
public interface ArticleLifecycle {
    void onPause();

    void onResume();

    void updatePayView();

    default void onResumeView() {
        onResume();
        updatePayView();
    }

    default void onFontSizeChanged() {
    }

    default void onBrightnessChanged() {
    }
}
