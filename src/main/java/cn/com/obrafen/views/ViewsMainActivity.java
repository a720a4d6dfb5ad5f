/*
 * Serves as the base main activity and ties the app lifecycle to the shared state in
 * ViewsApplication. On create and on each listener refresh, it loads read article ids from history
 * and strips them from the global unread sets. A return from the book shelf, or a resume after an
 * exit, resets local subscription and column data, either directly or after fetching the user's
 * subscription order from the server. Pause and resume are broadcast through a StateObservable
 * that showSplash exposes, and onRelease tears the shared state down through
 * ViewsApplication.exitApp2.
 */
package cn.com.obrafen.views;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.obrafen.CommonApplication;
import cn.com.obrafen.CommonArticleActivity;
import cn.com.obrafen.CommonMainActivity;
import cn.com.obrafen.api.DataLoader;
import cn.com.obrafen.db.helper.ColumnDbHelper;
import cn.com.obrafen.db.helper.SubscribeDbHelper;
import cn.com.obrafen.db.HistoryManager;
import cn.com.obrafen.listener.DataCallback;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.model.SubscribeOrderList;
import cn.com.obrafen.config.AppConfig;
import cn.com.obrafen.util.ArticleCleaner;
import cn.com.obrafen.views.column.book.BookActivity;
import cn.com.obrafen.views.video.ArticleHelper;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.model.Entry;
import cn.com.drararel.api.BaseRequest.FetchPolicy;
import cn.com.drararel.util.AppUtil;
import cn.com.drararel.util.ListUtils;
import cn.com.drararel.util.NetworkUtils;
import cn.com.ralrinix.api.CardService;
import cn.com.ralrinix.util.LoginHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;

/**
 * Base Main Activity
 */
public abstract class ViewsMainActivity extends CommonMainActivity {
	/**
	 * Request codes for startActivityForResult; of these, onActivityResult here checks only
	 * REQUEST_CODE_204, which is used for the book shelf.
	 */
	public static final int REQUEST_CODE_200 = 200;
	public static final int REQUEST_CODE_201 = 201;
	public static final int REQUEST_CODE_202 = 202;
	public static final int REQUEST_CODE_203 = 203;

	public static final int REQUEST_CODE_204 = 204;
	public LinearLayout musicMenuContainer;
	private int currentIndex2 = 0;
	private StateObservable stateObservable = new StateObservable();

	public abstract void onColumnChanged(int index);

	@Override
	public void onLoginSuccess() {
	}

	@Override
	public void onLogout() {
		ViewsApplication.indexHeadView.reset();
	}

	@Override
	public void onDataChanged(String columnId, boolean isDefault) {
	}

	@Override
	public void notifyListeners(String columnId) {

	}

	@Override
	protected void notifyListenersRefresh() {
		// unReadIds is filled with the ids history records as read; any of them still listed in
		// lastestArticleId's unread ids are collected for removal.
		ViewsApplication.unReadIds = HistoryManager.getInstance(this).getReadArticleIds();
		// Removals are collected first and applied afterwards, because removing from getUnReadedId
		// while iterating over it would throw ConcurrentModificationException.
		List<Integer> needRemove = new ArrayList<Integer>();
		if (CommonApplication.lastestArticleId != null) {
			for (Integer unReadedId : CommonApplication.lastestArticleId
					.getUnReadedId()) {
				if (ViewsApplication.unReadIds.contains(unReadedId)) {
					needRemove.add(unReadedId);
				}
			}
		}
		if (!needRemove.isEmpty()) {
			// Each id is removed from every per-key list in getUnReadedArticles and from the flat
			// unread list, and remove(Integer) removes by value, not by index. For example, with
			// read ids [5,9] and unread [5,7], 5 is dropped, leaving [7].
			for (Integer remove : needRemove) {
				Map<String, ArrayList<Integer>> map = CommonApplication.lastestArticleId
						.getUnReadedArticles();
				for (String key : map.keySet()) {
					ArrayList<Integer> value = map.get(key);
					if (ListUtils.isNotEmpty(value) && value.contains(remove))
						value.remove(remove);
				}
				if (CommonApplication.lastestArticleId != null)
					CommonApplication.lastestArticleId.getUnReadedId().remove(
							remove);
			}

			// Registered refreshers run only when something was removed; the superclass refresh
			// runs either way.
			ViewsApplication.refreshAll();
		}
		super.notifyListenersRefresh();
	}

	@Override
	public void loadData() {
		Intent p = new Intent(this, BookActivity.class);
		startActivityForResult(p, REQUEST_CODE_204);
	}

	@Override
	@SuppressLint("InflateParams")
	protected void initData() {
		setContentView(R.layout.main_activity);
		setupViews();
		musicMenuContainer = (LinearLayout) findViewById(R.id.music_menu_container);
		// The Handler is created on the current thread's looper, so the login check runs there
		// three seconds after initData.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				LoginHelper.getInstance(ViewsMainActivity.this).checkLogin(null, false);
			}
		}, 3000);
		// Square cards are requested only when login mode is 0, and the callback ignores the
		// result.
		if (SlateApplication.userInfo.getLoginMode() == 0)
			CardService.getInstance(this).getSquareCards("0", false, new
					cn.com.ralrinix.listener.DataCallback() {

						@Override
						public void setData(Entry entry) {
						}
					});
	}

	/**
	 * 重新加载数据
	 * 
	 * @param columnId
	 */
	private void reloadData(final String columnId, final int tag) {
		// Clears subscription and column tables and cached articles, then resets the column holder
		// if one exists. In subscribe mode 1 it also resets the header through onLogout and, for a
		// non-empty column id, calls onDataChanged.
		SubscribeDbHelper.getInstance(this).clear();
		ColumnDbHelper.getInstance(this).clear();
		ArticleCleaner.clean(this);
		onLoginSuccess();
		if (ViewsApplication.columnHolder != null) {
			ViewsApplication.columnHolder.reset();
		}
		if (SlateApplication.userInfo.getSubscribeMode() == 1) {
			onLogout();
			if (!TextUtils.isEmpty(columnId)) {
				onDataChanged(columnId, false);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewsApplication.unReadIds = HistoryManager.getInstance(this).getReadArticleIds();
		stateObservable.deleteObservers();
	}

	public void openBookShelf(String columnId) {
		Intent p = new Intent(this, BookActivity.class);
		startActivityForResult(p, REQUEST_CODE_204);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled. Request 100 refreshes login when login mode is 1, and a
		// return from the book shelf reloads data with an empty column id.
		if (resultCode == RESULT_OK) {
			if (requestCode == 100
					&& SlateApplication.userInfo.getLoginMode() == 1) {
				LoginHelper.getInstance(this).refreshLogin(null, true);
			} else if (requestCode == REQUEST_CODE_204) {
				reloadData("", -1);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onItemSelected(int position) {
	}

	protected void onIndexChanged(int currentIndex) {
	}

	public void onPageChanged(int index) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		stateObservable.notifyState(LifecycleState.PAUSE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The exiting flag is handled once per exit. A user whose uid is non-empty and not "0"
		// gets the subscription order fetched first; anyone else has local data reset at once. The
		// flag is then cleared so that later resumes skip this step.
		if (SlateApplication.exiting) {
			String sub = AppUtil.getUid(this);
			if (!TextUtils.isEmpty(sub) && !TextUtils.equals(sub, "0")) {
				loadSubscribeOrder("", -1);
				Log.e("获取用户订阅列表", AppUtil.getUid(this));
			} else {
				reloadData("", -1);
			}
			SlateApplication.exiting = false;
		}
		stateObservable.notifyState(LifecycleState.RESUME);
	}

	/**
	 * The loading indicator stays until the callback runs. reloadData runs only when the response
	 * is a SubscribeOrderList, so any other response just hides the indicator.
	 */
	public void loadSubscribeOrder(final String columnId, final int tag) {
		showLoading(true);
		DataLoader.getInstance(this).getSubscribeOrderList(AppUtil.getUid(this),
				NetworkUtils.getToken(this), FetchPolicy.USE_HTTP_FIRST,
				new DataCallback() {
					@Override
					public void setData(Entry entry) {
						showLoading(false);
						if (entry instanceof SubscribeOrderList) {
							reloadData(columnId, tag);
						}
					}

				});
	}

	public void onArticleClick(ArticleItem article) {
	}

	public void openArticle(List<ArticleItem> list, ArticleItem article,
			int columnId) {
		// Opens the article through ArticleHelper with the default entry type, except when the app
		// id is 20, in which case this method does nothing.
		if (AppConfig.getAppId() != 20) {
			ArticleHelper.openArticle(this, article,
					CommonArticleActivity.ArticleEntryType.Default, new Class[0]);
		}

	}

	@Override
	protected void onRelease() {
		super.onRelease();
		// Shared static state is torn down after the superclass release.
		ViewsApplication.exitApp2();
	}

	public class StateObservable extends Observable {
		/**
		 * setChanged must come first; otherwise java.util.Observable skips notifying its
		 * observers.
		 */
		public void notifyState(LifecycleState state) {
			setChanged();
			notifyObservers(state);
		}
	}

	public enum LifecycleState {
		RESUME, PAUSE, STOP
	}

	public boolean canShowMenu() {
		return true;
	}

	/**
	 * Exposes the lifecycle observable, whose observers receive RESUME or PAUSE on each resume and
	 * pause; STOP is not sent anywhere here.
	 */
	public StateObservable showSplash() {
		return stateObservable;
	}

	public View checkUpdate() {
		return null;
	}

	@Override
	public String[] getFragmentTags() {
		return null;
	}

}
