/*
 * Runs 200 ms after AdvTouchListener sees a release. It checks loading again, since loading may
 * have started in the meantime, then routes to the item's advSource link with the item as the only
 * entry.
 */
package cn.com.obrafen.views.article2;

import cn.com.obrafen.util.ActionRouter;
import cn.com.drararel.model.Entry;

class AdvLinkRunnable implements Runnable {

	final AdvTouchListener touchListener;

	AdvLinkRunnable(AdvTouchListener touchListener) {
		this.touchListener = touchListener;
	}

	@Override
	public void run() {
		if (!touchListener.binder.callback.isLoading()) {
			ActionRouter.route(touchListener.binder.context,
					touchListener.item.getAdvSource().getLink(),
					new Entry[]{touchListener.item}, null,
					touchListener.binder.context.getClass());
		}
	}
}
