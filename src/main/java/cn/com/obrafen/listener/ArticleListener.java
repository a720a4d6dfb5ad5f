package cn.com.obrafen.listener;

/**
 * Events about article lists; each user overrides the ones it needs.
 */
public interface ArticleListener {
    default void onStart() {
    }

    default void onFinish() {
    }

    default void onChanged() {
    }

    default void onSelect(Object obj) {
    }

    default void onResult(Object obj) {
    }
}
