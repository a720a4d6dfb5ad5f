package cn.com.ralrinix.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;

/**
 * Scrolling a card list takes the focus from the screen's open editor, which closes it.
 */
public class ScrollHelper {

	private Context context;

	public ScrollHelper(Context context, Adapter adapter) {
		this.context = context;
	}

	public void handleScroll() {
		if (context instanceof Activity) {
			View focus = ((Activity) context).getCurrentFocus();
			if (focus instanceof EditText) {
				focus.clearFocus();
			}
		}
	}
}
