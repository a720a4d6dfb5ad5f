package cn.com.obrafen.listener;

/**
 * Page events of a pager. onSelected / onStateChanged / onScrolled are the names the pagers call;
 * they forward to the onPage* names the views implement.
 */
public interface HeadViewListener {
    default void onPageSelected(int position) {
    }

    default void onPageScrollStateChanged(int state) {
    }

    default void onPageScrolled(int position) {
    }

    default void onSelected(int position) {
        onPageSelected(position);
    }

    default void onStateChanged(int state) {
        onPageScrollStateChanged(state);
        onScrollStateChanged(state);
    }

    default void onScrollStateChanged(int state) {
    }

    default void onScrolled(int position) {
        onPageScrolled(position);
    }
}
