package cn.com.obrafen.startup;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.text.TextUtils;

import cn.com.drararel.api.BaseRequest.FetchPolicy;
import cn.com.drararel.model.Entry;
import cn.com.obrafen.CommonApplication;
import cn.com.obrafen.api.DataLoader;
import cn.com.obrafen.db.helper.ArticleDbHelper;
import cn.com.obrafen.listener.DataCallback;
import cn.com.obrafen.model.AdvList;
import cn.com.obrafen.model.AppValue;
import cn.com.obrafen.model.TagArticleList;
import cn.com.obrafen.model.TagInfoList;
import cn.com.obrafen.model.TagInfoList.TagInfo;

/**
 * The steps of a startup load; a subclass chains them. requestData loads the app data and tags
 * (onTagInfoLoaded keeps them in {@link AppValue} and the tag store), loadData the adverts
 * (onAdvLoaded keeps them in CommonApplication.advList), loadAdvList the tags again under a
 * given policy (onTagInfoLoaded with that policy queues the booked columns), and each
 * loadTagArticles loads the next queued column's articles (the first column's posted as an
 * {@link ObservableEvent} of type 2), finishing the load when the queue is empty.
 */
public abstract class StartupBase {

	public static class LoadState {
		public boolean finished;
		public boolean success;
	}

	protected final Context context;
	protected final StartupManager.Callback callback;
	protected final DataLoader controller;
	protected final LoadState loadState = new LoadState();
	private final List<TagInfo> pendingTags = new ArrayList<TagInfo>();

	public StartupBase(Context context, StartupManager.Callback callback) {
		this.context = context;
		this.callback = callback;
		controller = DataLoader.getInstance(context);
		ActivityRouter.getInstance(context).setStartup(this);
	}

	public abstract void execute(Object... args);

	public LoadState getConfig() {
		return loadState;
	}

	/** Run once the app data is kept. */
	protected void startLoading() {
	}

	protected void requestData(FetchPolicy policy) {
		controller.getTagInfoList("", policy, new DataCallback() {
			@Override
			public void setData(Entry entry) {
				onTagInfoLoaded(entry instanceof TagInfoList ? (TagInfoList) entry : null,
						entry instanceof TagInfoList);
			}
		});
	}

	protected void onTagInfoLoaded(TagInfoList entry, boolean success) {
		if (!success) {
			if (!loadState.finished)
				finishLoading(false);
			return;
		}
		AppValue.appInfo = entry.getAppProperty();
		AppValue.ensubscriptColumnList = entry;
		AppValue.uriTagInfoList = entry;
		TagInfoList booked = new TagInfoList();
		for (TagInfo tag : entry.getList()) {
			if (TextUtils.isEmpty(tag.getParent())
					&& (tag.getIsFix() == 1 || tag.getHasSubscribe() == 1))
				booked.getList().add(tag);
		}
		AppValue.bookColumnList = booked;
		ArticleDbHelper.getInstance(context).saveTagInfoList(entry);
		// The main screens take their fixed (foot) columns from this event.
		CommonApplication.dataObservable.post(ObservableEvent.TYPE_COLUMNS, entry);
		startLoading();
	}

	protected void loadData(FetchPolicy policy) {
		controller.loadData(policy, new DataCallback() {
			@Override
			public void setData(Entry entry) {
				onAdvLoaded(entry instanceof AdvList ? (AdvList) entry : null,
						entry instanceof AdvList);
			}
		});
	}

	protected void onAdvLoaded(AdvList entry, boolean success) {
		if (success)
			CommonApplication.advList = entry;
	}

	protected void loadAdvList(final FetchPolicy policy) {
		controller.getTagInfoList("", policy, new DataCallback() {
			@Override
			public void setData(Entry entry) {
				onTagInfoLoaded(entry instanceof TagInfoList ? (TagInfoList) entry : null,
						entry instanceof TagInfoList, policy);
			}
		});
	}

	/** Queues the booked columns and starts loading their articles. */
	protected void onTagInfoLoaded(TagInfoList entry, boolean success, FetchPolicy policy) {
		pendingTags.clear();
		pendingTags.addAll(AppValue.bookColumnList.getList());
		loadTagArticles(policy);
	}

	protected void loadTagArticles(FetchPolicy policy) {
		if (pendingTags.isEmpty()) {
			if (!loadState.finished)
				finishLoading(true);
			return;
		}
		controller.getTagArticles(pendingTags.remove(0), "", "", null, policy,
				new DataCallback() {
					@Override
					public void setData(Entry entry) {
						onTagArticleLoaded(entry instanceof TagArticleList
								? (TagArticleList) entry : null, entry instanceof TagArticleList);
					}
				});
	}

	protected void onTagArticleLoaded(TagArticleList entry, boolean success) {
		// Only the first booked column's list is the home list (as TagArticleLoader loads it).
		if (success && pendingTags.size() == AppValue.bookColumnList.getList().size() - 1)
			CommonApplication.dataObservable.post(ObservableEvent.TYPE_ARTICLES, entry);
	}

	protected void finishLoading(boolean success) {
		loadState.finished = true;
		loadState.success = success;
		if (callback != null)
			callback.onResult(success);
	}
}
