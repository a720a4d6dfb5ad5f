package cn.com.obrafen.data.startup;

import android.content.Context;

import cn.com.drararel.api.BaseRequest.FetchPolicy;
import cn.com.drararel.listener.FetchDataListener;
import cn.com.obrafen.api.SubscribeRequest;
import cn.com.obrafen.model.AppValue;
import cn.com.obrafen.model.TagArticleList;
import cn.com.obrafen.model.TagInfoList;

/**
 * Loads the articles of the first booked column (the first column when none is booked).
 * onDataLoaded hears every outcome; onLoaded hears each list, with isCache when it is the kept
 * answer (the same as before).
 */
public class TagArticleLoader {
	protected final Context context;

	public TagArticleLoader(Context context) {
		this.context = context;
	}

	public void execute(FetchPolicy policy) {
		TagInfoList tags = AppValue.bookColumnList.getList().isEmpty()
				? AppValue.ensubscriptColumnList : AppValue.bookColumnList;
		if (tags.getList().isEmpty()) {
			onDataLoaded(null, false);
			return;
		}
		final SubscribeRequest request = new SubscribeRequest(tags.getList().get(0), "", "",
				null);
		request.load(context, policy, new FetchDataListener() {
			@Override
			public void fetchFinished(boolean success, boolean modify) {
				TagArticleList list = success ? request.getEntry() : null;
				onDataLoaded(list, success);
				if (success)
					onLoaded(list, !modify);
			}
		});
	}

	public void onLoaded(TagArticleList list, boolean isCache) {
	}

	public void onDataLoaded(TagArticleList list, boolean success) {
	}
}
