package cn.com.ralrinix.db;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import cn.com.ralrinix.model.RecommendUserList;

/**
 * The first page of each user list (recommended, friends, fans), by type and user.
 */
public class RecommendUserDb extends CacheDbHelper {

	private static RecommendUserDb instance;

	private RecommendUserDb(Context context) {
		super(context, "user_lists.db");
	}

	public static synchronized RecommendUserDb getInstance(Context context) {
		if (instance == null) {
			instance = new RecommendUserDb(context);
		}
		return instance;
	}

	/**
	 * The kept first page (nextId -1); only the first page is kept, so later pages are empty.
	 */
	public RecommendUserList getUserList(String type, String uid, int nextId) {
		String json = nextId == -1 ? get(type + "_" + uid) : null;
		if (json != null) {
			try {
				return new RecommendUserList(new JSONObject(json));
			} catch (JSONException e) {
			}
		}
		return new RecommendUserList();
	}
}
