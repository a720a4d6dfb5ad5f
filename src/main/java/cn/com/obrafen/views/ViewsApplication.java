/*
 * Holds process-wide static state shared by the view layer: column holders and listeners, a list
 * of article ids, an index observable, a header view and a keyed registry of Refreshable objects.
 * onCreate points the shared application classes at this module's activity classes and installs a
 * favorites observer. exitApp2 closes the database helpers and then clears or nulls that static
 * state, and refreshAll walks the registry.
 */
package cn.com.obrafen.views;

import cn.com.obrafen.CommonApplication;
import cn.com.obrafen.db.helper.ArticleDbHelper;
import cn.com.obrafen.db.helper.ColumnDbHelper;
import cn.com.obrafen.db.helper.ColumnStore;
import cn.com.obrafen.db.helper.SubscribeDbHelper;
import cn.com.obrafen.util.AppLog;
import cn.com.obrafen.views.column.NewColumnView;
import cn.com.obrafen.views.fav.FavoritesObserver;
import cn.com.obrafen.views.index.IndexView;
import cn.com.obrafen.views.index.head.IndexHeadView;
import cn.com.obrafen.views.listener.ColumnCache;
import cn.com.obrafen.views.listener.ColumnHolder;
import cn.com.obrafen.views.listener.ColumnListener;
import cn.com.obrafen.views.listener.Refreshable;
import cn.com.obrafen.views.video.ArticleHelper;
import cn.com.drararel.SlateApplication;
import cn.com.ralrinix.ModuleRefs;
import cn.com.ralrinix.db.ArticleRepository;
import cn.com.ralrinix.db.CommentDbHelper;
import cn.com.ralrinix.db.MessageDbHelper;
import cn.com.ralrinix.db.PushDbHelper;
import cn.com.ralrinix.db.UserDbHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewsApplication extends CommonApplication {
	public static ColumnHolder columnHolder;
	public static ColumnCache columnCache;
	public static NewColumnView.OnStateChangeListener columnListener;
	public static ColumnListener columnHolderListener;
	public static List<Integer> unReadIds = new ArrayList<Integer>();

	/**
	 * Keyed by string, so registering again under the same key replaces the earlier refresher and
	 * each key refreshes at most one object.
	 */
	private static Map<String, Refreshable> refreshers = new HashMap<String, Refreshable>();
	public static Class<?> unusedClass;
	public static IndexView.IndexObservable indexObservable = new IndexView.IndexObservable();
	public static IndexHeadView indexHeadView = new IndexHeadView();

	public static void registerRefresher(String key, Refreshable refresher) {
		refreshers.put(key, refresher);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		SlateApplication.detailActivityClass = ArticleActivity.class;
		CommonApplication.pushArticleActivityClass = PushArticleActivity.class;
		ModuleRefs.activityClass = FavoritesActivity.class;
		// Observers are removed before the FavoritesObserver is added, so observers from an
		// earlier onCreate do not pile up on favObservable.
		SlateApplication.favObservable.deleteObservers();
		SlateApplication.favObservable.addObserver(new FavoritesObserver(SlateApplication.appContext));
	}

	public static void exitApp2() {
		AppLog.log("ViewsApplication exit");
		//关闭相关数据库
		UserDbHelper.getInstance(SlateApplication.appContext).close();
		CommentDbHelper.getInstance(SlateApplication.appContext).close();
		ArticleRepository.getInstance(SlateApplication.appContext).close();
		PushDbHelper.getInstance(SlateApplication.appContext).close();
		MessageDbHelper.getInstance(SlateApplication.appContext).close();
		ArticleDbHelper.getInstance(SlateApplication.appContext).close();
		ColumnDbHelper.getInstance(SlateApplication.appContext).close();
		SubscribeDbHelper.getInstance(SlateApplication.appContext).close();
		ColumnStore.getInstance(SlateApplication.appContext).close();

		// Static holders are nulled or emptied so that a later start builds them afresh. unReadIds
		// is cleared in place rather than replaced, so any code holding that same list sees it
		// empty.
		ModuleRefs.clearAll();
		columnListener = null;
		columnHolderListener = null;
		columnCache = null;
		clearRefreshers();
		unReadIds.clear();
		columnHolder = null;
		indexObservable.deleteObservers();
		ArticleHelper.cache.clear();
		indexHeadView.reset();
	}

	public static void clearRefreshers() {
		refreshers.clear();
	}

	/**
	 * Returns at once for an empty registry; otherwise it calls refresh on every registered value
	 * that is not null.
	 */
	public static void refreshAll() {
		if (refreshers.isEmpty()) {
			return;
		}
		for (String key : refreshers.keySet()) {
			Refreshable refresher = refreshers.get(key);
			if (refresher != null) {
				refresher.refresh();
			}
		}
	}

}
