/*
 * Parses one server answer about cards into a status, a list of CardItem rows and a uid-keyed map
 * of the users those rows mention. The JSON constructor fills all three from one object.
 * parseResult and parseUsers are static and can also be called on their own; CommentData reuses
 * parseUsers for its users array. Fields start empty rather than null, so the no-arg constructor
 * and missing keys both give an empty list and an empty map.
 */
package cn.com.ralrinix.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.com.drararel.model.ArticleInfo;
import cn.com.drararel.model.Entry;
import cn.com.drararel.model.OperationResult;

/**
 * A page of cards with the users they name (uid -> user: nickname in extra, avatar in url).
 */
public class CardList extends Entry {
	private static final long serialVersionUID = 1L;

	private OperationResult result = new OperationResult();
	private ArrayList<CardItem> cards = new ArrayList<CardItem>();
	private HashMap<String, ArticleInfo> userInfoMap = new HashMap<String, ArticleInfo>();

	public CardList() {
	}

	/**
	 * Reads {"error":{"code","msg"},"cards":[...],"users":[...]}.
	 */
	public CardList(JSONObject json) {
		result = parseResult(json);
		// A missing cards key skips the loop and leaves the list empty; the rows keep the order of
		// the JSON array.
		JSONArray array = json.optJSONArray("cards");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				cards.add(new CardItem(array.optJSONObject(i)));
			}
		}
		userInfoMap.putAll(parseUsers(json.optJSONArray("users")));
	}

	/**
	 * The {"error":{"code","msg"}} part of an answer; code 0 when there is none.
	 */
	public static OperationResult parseResult(JSONObject json) {
		OperationResult result = new OperationResult();
		// Without an error object the fresh result is returned as it is. Inside one, a missing
		// code reads as 0 and a missing msg as "", so {"error":{"msg":"x"}} gives code 0 with the
		// text x.
		JSONObject error = json.optJSONObject("error");
		if (error != null) {
			result.setCode(error.optInt("code", 0));
			result.setDesc(error.optString("msg", ""));
		}
		return result;
	}

	static HashMap<String, ArticleInfo> parseUsers(JSONArray array) {
		HashMap<String, ArticleInfo> map = new HashMap<String, ArticleInfo>();
		// A null array gives an empty map, never null, so the constructors can putAll the result
		// directly.
		if (array == null) {
			return map;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			ArticleInfo user = new ArticleInfo();
			user.setUid(obj.optString("uid"));
			user.setExtra(obj.optString("nickname"));
			user.setUrl(obj.optString("avatar"));
			// A repeated uid overwrites the earlier entry, so the last one in the array wins.
			map.put(user.getUid(), user);
		}
		return map;
	}

	public OperationResult getResult() {
		return result;
	}

	public List<CardItem> getCards() {
		return cards;
	}

	public Map<String, ArticleInfo> getUserInfoMap() {
		return userInfoMap;
	}

	/**
	 * One card; type 2 is a forwarded card whose author is originalUid.
	 */
	public static class CardItem extends Entry {
		private static final long serialVersionUID = 1L;

		private String id = "";
		private String uid = "";
		private int appId;
		private String time = "";
		private int type;
		private String originalUid = "";
		private int favNum;
		private int articleId;
		private String contents = "";
		private String shareUrl = "";
		private int favState;
		private int privateFlag;

		public CardItem() {
		}

		/**
		 * Each missing key falls back to "" or 0; optInt also accepts numeric strings, so
		 * "type":"2" still reads as 2.
		 */
		public CardItem(JSONObject json) {
			id = json.optString("id");
			uid = json.optString("uid");
			appId = json.optInt("appid");
			time = json.optString("time");
			type = json.optInt("type");
			originalUid = json.optString("originaluid");
			favNum = json.optInt("favnum");
			articleId = json.optInt("articleid");
			contents = json.optString("contents");
			shareUrl = json.optString("shareurl");
			// The JSON keys isfav and private are stored in favState and privateFlag.
			favState = json.optInt("isfav");
			privateFlag = json.optInt("private");
		}

		public String getId() {
			return id;
		}

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public void setAppId(int appId) {
			this.appId = appId;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public int getType() {
			return type;
		}

		public String getOriginalUid() {
			return originalUid;
		}

		public int getFavNum() {
			return favNum;
		}

		public int getArticleId() {
			return articleId;
		}

		public void setArticleId(int articleId) {
			this.articleId = articleId;
		}

		public String getContents() {
			return contents;
		}

		public void setContent(String contents) {
			this.contents = contents;
		}

		public String getShareUrl() {
			return shareUrl;
		}

		public int getFavState() {
			return favState;
		}

		public void setFavState(int favState) {
			this.favState = favState;
		}

		public int getPrivateFlag() {
			return privateFlag;
		}
	}
}
