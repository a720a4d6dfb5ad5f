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

    /**
     * The reader's font size or brightness setting changed: the page resumes with it.
     */
    default void onFontSizeChanged() {
        onResume();
    }

    default void onBrightnessChanged() {
        onResume();
    }
}
