package cn.com.ralrinix.listener;

import android.view.View;

/**
 * A page built in code that an activity shows as its content.
 */
public interface ContentPage {
	void setBarVisible(boolean visible);

	View getRootView();
}
