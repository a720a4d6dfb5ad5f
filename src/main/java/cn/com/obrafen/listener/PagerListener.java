package cn.com.obrafen.listener;

import android.app.Activity;

/**
 * A screen that hosts an article pager.
 */
public interface PagerListener {
    Activity getHostActivity();

    void onDataRefreshed();

    void onPageSelected(int position);

    void onPageScrollState(int state);
}
