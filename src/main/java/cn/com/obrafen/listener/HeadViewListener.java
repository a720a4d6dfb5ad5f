package cn.com.obrafen.listener;

/**
 * Page events of a pager; each user overrides the ones it needs.
 */
public interface HeadViewListener {
    default void onPageSelected(int position) {
    }

    default void onPageScrollStateChanged(int state) {
    }

    default void onPageScrolled(int position) {
    }
}
