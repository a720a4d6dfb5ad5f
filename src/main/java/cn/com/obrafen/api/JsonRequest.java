package cn.com.obrafen.api;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import android.content.Context;

import com.google.gson.Gson;

import cn.com.drararel.api.BaseRequest;
import cn.com.drararel.listener.FetchDataListener;
import cn.com.drararel.model.Entry;
import cn.com.obrafen.listener.DataCallback;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.model.TagArticleList;

/**
 * A request whose JSON answer Gson reads into one model class. GET answers are kept (under a
 * name made from the address past the base) for the cache policies; POST answers are not.
 */
public class JsonRequest<T extends Entry> extends BaseRequest {
	static final Gson GSON = new Gson();

	private final String url;
	private final Class<T> type;
	private ArrayList<NameValuePair> params;
	private T entry;

	public JsonRequest(String url, Class<T> type) {
		this.url = url;
		this.type = type;
	}

	/** Makes the request a POST of these form fields. */
	public JsonRequest<T> post(ArrayList<NameValuePair> params) {
		this.params = params;
		return this;
	}

	@Override
	protected String getUrl() {
		return url;
	}

	@Override
	protected ArrayList<NameValuePair> getPostParams() {
		return params;
	}

	@Override
	protected String getDefaultFileName() {
		if (params != null)
			return null;
		String base = ApiUrls.getBaseUrl();
		String key = url.startsWith(base) ? url.substring(base.length()) : url;
		return key.replaceAll("[^A-Za-z0-9_.-]", "_") + ".json";
	}

	@Override
	protected void parseJson(JSONObject json) {
		entry = parse(json);
	}

	/** Reads an answer of this request (as the server or a store kept it). */
	public T parse(JSONObject json) {
		T result = GSON.fromJson(json.toString(), type);
		if (result instanceof TagArticleList) {
			// Each article keeps its own JSON, for the callers that read extra keys from it.
			JSONArray array = json.optJSONArray("articleList");
			for (int i = 0; array != null && i < array.length(); i++) {
				ArticleItem item = ((TagArticleList) result).getArticleList().get(i);
				item.setJsonObject(array.optJSONObject(i).toString());
			}
		}
		return result;
	}

	/** The entry of the last good answer, or null. */
	public T getEntry() {
		return entry;
	}

	/** Runs the request; the callback gets the entry, or null when it failed. */
	public void load(Context context, FetchPolicy policy, final DataCallback callback) {
		load(context, policy, new FetchDataListener() {
			@Override
			public void fetchFinished(boolean success, boolean modify) {
				if (callback != null)
					callback.setData(success ? entry : null);
			}
		});
	}
}
