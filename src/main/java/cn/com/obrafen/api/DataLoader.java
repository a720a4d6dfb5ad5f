package cn.com.obrafen.api;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import android.content.Context;

import cn.com.drararel.api.BaseRequest.FetchPolicy;
import cn.com.drararel.util.AppUtil;
import cn.com.obrafen.listener.DataCallback;
import cn.com.obrafen.model.AdvList;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.model.SubscribeOrderList;
import cn.com.obrafen.model.SubscribeOrderList.SubscribeColumn;
import cn.com.obrafen.model.TagArticleList;
import cn.com.obrafen.model.TagInfoList;
import cn.com.obrafen.model.TagInfoList.TagInfo;

/**
 * Every content load of the app. Each answers its callback on the main thread with the model,
 * or null when the load failed. Without a policy, a load asks the network first and falls back
 * to the saved answer.
 */
public class DataLoader {
	private static DataLoader instance;
	private final Context context;

	private DataLoader(Context context) {
		this.context = context;
	}

	public static DataLoader getInstance(Context context) {
		// One per application (a test host makes one per test); the device uuid is read from it.
		if (instance == null
				|| context != null && instance.context != context.getApplicationContext())
			instance = new DataLoader(context == null ? null : context.getApplicationContext());
		return instance;
	}

	/** The app data and its tags (tagName "" for all of them). */
	public void getTagInfoList(String tagName, FetchPolicy policy, DataCallback callback) {
		new JsonRequest<TagInfoList>(ApiUrls.getTagInfoUrl(tagName), TagInfoList.class)
				.load(context, policy, callback);
	}

	public void load(String tagName, DataCallback callback) {
		getTagInfoList(tagName, FetchPolicy.USE_HTTP_FIRST, callback);
	}

	/** The application's adverts. */
	public void loadData(FetchPolicy policy, DataCallback callback) {
		new JsonRequest<AdvList>(ApiUrls.getAdvListUrl(), AdvList.class).load(context, policy,
				callback);
	}

	public void getTagArticles(TagInfo tagInfo, String offset, String num, TagArticleList list,
			DataCallback callback) {
		getTagArticles(tagInfo, offset, num, list, FetchPolicy.USE_HTTP_FIRST, callback);
	}

	/** A page of a column's articles, continuing after list when it is given. */
	public void getTagArticles(TagInfo tagInfo, String offset, String num, TagArticleList list,
			FetchPolicy policy, DataCallback callback) {
		new SubscribeRequest(tagInfo, offset, num, list).load(context, policy, callback);
	}

	/** The next page asked from the network alone, to see whether there is one. */
	public void preloadTagArticles(TagInfo tagInfo, String offset, String num,
			TagArticleList list, DataCallback callback) {
		getTagArticles(tagInfo, offset, num, list, FetchPolicy.USE_HTTP_ONLY, callback);
	}

	public void getTagArticles(int subTagId, String tagName, String offset, String num,
			TagArticleList list, FetchPolicy policy, DataCallback callback) {
		getTagArticles(subTagId, tagName, offset, num, list, policy, callback, "", "");
	}

	/** A page of a tag's (or one of its sub-tags') articles for a user. */
	public void getTagArticles(int subTagId, String tagName, String offset, String num,
			TagArticleList list, FetchPolicy policy, DataCallback callback, String uid,
			String token) {
		new JsonRequest<TagArticleList>(ApiUrls.getTagArticlesUrl(subTagId, tagName,
				SubscribeRequest.continueFrom(offset, list), num, uid, token),
				TagArticleList.class).load(context, policy, callback);
	}

	public void getArticleById(int articleId, DataCallback callback) {
		new JsonRequest<ArticleItem>(ApiUrls.getArticleUrl(articleId), ArticleItem.class)
				.load(context, FetchPolicy.USE_HTTP_FIRST, callback);
	}

	/** The articles of the marquee (scrolling headlines). */
	public void getMarqueeArticles(DataCallback callback) {
		new JsonRequest<TagArticleList>(ApiUrls.getMarqueeUrl(), TagArticleList.class).load(
				context, FetchPolicy.USE_HTTP_FIRST, callback);
	}

	public void search(String keyword, DataCallback callback) {
		new JsonRequest<TagArticleList>(ApiUrls.getSearchUrl(keyword), TagArticleList.class)
				.load(context, FetchPolicy.USE_HTTP_ONLY, callback);
	}

	/** The articles of the tags named (joined by commas). */
	public void searchByTag(String tags, DataCallback callback) {
		new JsonRequest<TagArticleList>(ApiUrls.getSearchByTagUrl(tags), TagArticleList.class)
				.load(context, FetchPolicy.USE_HTTP_ONLY, callback);
	}

	/** The subscribable columns in the user's order. */
	public void getSubscribeOrderList(String uid, String token, FetchPolicy policy,
			DataCallback callback) {
		String uuid = uid == null || uid.isEmpty() ? AppUtil.getUuid(context) : "";
		new JsonRequest<SubscribeOrderList>(ApiUrls.getSubscribeOrderListUrl(uid, token, uuid),
				SubscribeOrderList.class).load(context, policy, callback);
	}

	public void getSubscribeOrderList(FetchPolicy policy, DataCallback callback, String uid,
			String token, String channel) {
		getSubscribeOrderList(uid, token, policy, callback);
	}

	/** Saves the user's column order (and which are subscribed); answers the saved list. */
	public void saveSubscribeOrder(String uid, String token, List<SubscribeColumn> columns,
			DataCallback callback) {
		StringBuilder order = new StringBuilder();
		StringBuilder subscribed = new StringBuilder();
		for (SubscribeColumn column : columns) {
			order.append(order.length() == 0 ? "" : ",").append(column.getOriginsubscribe());
			subscribed.append(subscribed.length() == 0 ? "" : ",").append(column.getIssubscribe());
		}
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("order", order.toString()));
		params.add(new BasicNameValuePair("issubscribe", subscribed.toString()));
		new JsonRequest<SubscribeOrderList>(ApiUrls.getSaveSubscribeOrderUrl(),
				SubscribeOrderList.class).post(params).load(context, FetchPolicy.USE_HTTP_ONLY,
						callback);
	}
}
