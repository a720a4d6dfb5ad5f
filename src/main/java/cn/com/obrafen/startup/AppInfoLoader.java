/*
 * Runs a startup loading sequence. execute checks the network and requests data over HTTP only.
 * The tag-info callback then either retries or moves on to loadData, using HTTP-only when the
 * stored ad update time differs from the app info's or the app type is 8, and cache-first
 * otherwise. onAdvLoaded stores update times and picks the policy kept in loadMode, which later ad
 * and tag-article loads reuse. finishLoading records the outcome in loadState and reports it to
 * the callback.
 */
package cn.com.obrafen.startup;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cn.com.obrafen.R;
import cn.com.obrafen.api.ApiUrls;
import cn.com.obrafen.listener.DataCallback;
import cn.com.obrafen.config.AppConfig;
import cn.com.obrafen.util.AppLog;
import cn.com.obrafen.util.NetworkUtils;
import cn.com.obrafen.model.AdvList;
import cn.com.obrafen.model.AppValue;
import cn.com.obrafen.model.TagArticleList;
import cn.com.obrafen.model.TagInfoList;
import cn.com.obrafen.model.TagInfoList.TagInfo;
import cn.com.drararel.api.BaseRequest.FetchPolicy;
import cn.com.drararel.util.ActivityStateManager;
import cn.com.drararel.util.AppUtil;
import cn.com.drararel.util.ListUtils;
import cn.com.drararel.model.Entry;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载启动数据
 *
 */
public class AppInfoLoader extends StartupBase {

	/**
	 * Delay in milliseconds that Handler.postDelayed waits before each retry.
	 */
	private static final int RETRY_DELAY = 300;

	/**
	 * Set by onAdvLoaded and reused by onTagArticleLoaded and the three-argument onTagInfoLoaded,
	 * which ignores the policy it receives.
	 */
	private FetchPolicy loadMode = FetchPolicy.USE_HTTP_FIRST;
	private Handler handler;
	/**
	 * Counts failed tag-info attempts; execute resets it.
	 */
	private int retryCount;

	public AppInfoLoader(Context context, StartupManager.Callback callback) {
		super(context, callback);
		// The no-argument Handler posts retries to the looper of the thread that builds this
		// loader.
		handler = new Handler();
	}

	/**
	 * 查找第一个已订阅的可订阅栏目并检查其文章
	 */
	private void autoOpenFirstSubscribed() {
		List<TagInfo> list = new ArrayList<TagInfo>();
		list.addAll(AppValue.ensubscriptColumnList.getColumnTagList(false,
				false));
		list.addAll(AppValue.ensubscriptColumnList.getColumnTagList(true, false));
		// For app id 20, the first entry of the combined list is dropped before searching.
		if (AppConfig.getAppId() == 20
				&& list.size() > 0) {
			list.remove(0);
		}
		// Only the first subscribed tag without children is checked; the break stops the search
		// there.
		for (TagInfo t : list) {
			if (t.getHasSubscribe() == 1 && !t.showChildren()) {
				checkFirstTagArticles(t);
				break;
			}
		}
	}

	@Override
	protected void startLoading() {
		if (AppConfig.getAppId() == 20) {
			autoOpenFirstSubscribed();
		}
	}

	/**
	 * 检查可订阅栏目下文章列表数据是否存在
	 */
	private void checkTagArticles(final TagInfo t) {
		ActivityStateManager.getInstance().addUrl(ApiUrls.getArticleListUrl(t, "", ""));
		controller.getTagArticles(t, "", "", null,
				new DataCallback() {
					@Override
					public void setData(Entry entry) {
						if (!(entry instanceof TagArticleList)
								|| ((TagArticleList) entry).getMap().isEmpty()) {
							onLoadResult(false);
						} else {
							onLoadResult(true);
						}
					}
				});
	}

	@Override
	public void execute(Object... args) {
		// Resetting here gives each execute call a fresh set of three retries.
		retryCount = 0;
		if (AppUtil.isNetworkAvailable(context)) {
			requestData(FetchPolicy.USE_HTTP_ONLY);
		} else {
			AppUtil.showToast(context, R.string.net_error);
			finishLoading(false);
		}
	}

	@Override
	protected void onTagInfoLoaded(TagInfoList entry, boolean success) {
		if (success) {
			super.onTagInfoLoaded(entry, success);
			if (!TextUtils.equals(NetworkUtils.getAdvUpdateTime(context),
					AppValue.appInfo.getAdvUpdateTime())
					|| AppConfig.appType == 8) {
				loadData(FetchPolicy.USE_HTTP_ONLY);
			} else {
				loadData(FetchPolicy.USE_CACHE_FIRST);
			}
		} else {
			// Example: the first failure raises the count from 0 to 1 and retries after 300 ms.
			// After the third retry also fails, the count is 3, so loading ends with false after
			// four requests in all.
			if (retryCount < 3) {
				retryCount++;
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						requestData(FetchPolicy.USE_HTTP_ONLY);
					}
				}, RETRY_DELAY);
			} else {
				AppLog.log("=======get appinfo from http failed!======");
				finishLoading(false);
			}
		}
	};

	@Override
	protected void onTagInfoLoaded(TagInfoList entry, boolean success,
			FetchPolicy policy) {
		if (success) {
			// Passes loadMode on in place of the received policy.
			super.onTagInfoLoaded(entry, success, loadMode);
		} else {
			finishLoading(false);
		}
	}

	/**
	 * 检查可订阅栏目下是否存在文章
	 */
	private void checkFirstTagArticles(final TagInfo t) {
		if (t == null) {
			onLoadResult(false);
			return;
		}
		ActivityStateManager.getInstance().addUrl(ApiUrls.getArticleListUrl(t, "", ""));
		controller.getTagArticles(t, "", "", null,
				new DataCallback() {
					@Override
					public void setData(Entry entry) {
						if (entry instanceof TagArticleList
								&& ListUtils.isNotEmpty(((TagArticleList) entry)
										.getArticleList())) {
							// A non-empty article list leads to a second request for the same tag.
							checkTagArticles(t);
						} else {
							onLoadResult(false);
						}
					}
				});
	}

	private void onLoadResult(boolean success) {

	}

	@Override
	protected void onAdvLoaded(AdvList entry, boolean success) {
		super.onAdvLoaded(entry, success);
		if (success) {
			NetworkUtils.setAdvUpdateTime(context,
					AppValue.appInfo.getAdvUpdateTime());
		}

		// Unchanged update time means cache-first; otherwise the new time is saved and HTTP-only
		// is used.
		if (TextUtils.equals(NetworkUtils.getUpdateTime(context),
				AppValue.appInfo.getUpdatetime())) {
			Log.e("更新时间没有变化：", "使用本地广告列表");
			loadMode = FetchPolicy.USE_CACHE_FIRST;
		} else {
			NetworkUtils.setUpdateTime(context,
					AppValue.appInfo.getUpdatetime());
			loadMode = FetchPolicy.USE_HTTP_ONLY;
		}
		loadAdvList(loadMode);
	}

	@Override
	protected void onTagArticleLoaded(TagArticleList entry, boolean success) {
		super.onTagArticleLoaded(entry, success);
		loadTagArticles(loadMode);
	}

	@Override
	protected void finishLoading(boolean success) {
		// State is set before the callback runs, so the callback sees loading as already finished.
		loadState.finished = true;
		loadState.success = success;
		if (callback != null) {
			callback.onResult(success);
		}
	}

}
