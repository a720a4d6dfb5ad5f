/*
 * On a release, when the advSource link is non-empty and the adapter is not loading, posts an
 * AdvLinkRunnable through a new Handler to run 200 ms later.
 */
package cn.com.obrafen.views.article2;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import cn.com.obrafen.model.ArticleItem;

class AdvTouchListener implements View.OnTouchListener {

	final ArticleItem item;

	final ArticleBinder binder;

	AdvTouchListener(ArticleBinder binder, ArticleItem item) {
		this.binder = binder;
		this.item = item;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (item.getAdvSource().getLink() != null
				&& item.getAdvSource().getLink().length() > 0
				&& !binder.callback.isLoading()) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				Handler handler = new Handler();
				handler.postDelayed(new AdvLinkRunnable(this), 200);
				break;
			}
		}
		// Consumes every event, including ignored ones, so this view keeps the whole gesture.
		return true;
	}
}
