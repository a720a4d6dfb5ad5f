/*
 * Parses a batch answer holding the comments of several cards, plus the users those comments
 * mention. Each element of the comments array becomes one CommentItem in the same order, and that
 * item's replies are ReplyRequest rows read from the element's list array. The outer cardid key is
 * never read, so only position ties an item to its card, while each reply carries its own cardid.
 * Users are parsed by CardList.parseUsers into the same uid-keyed map.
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

/**
 * The comments of several cards: items[i] belongs to the i-th card asked for.
 */
public class CommentData extends Entry {
	private static final long serialVersionUID = 1L;

	private ArrayList<CommentItem> items = new ArrayList<CommentItem>();
	private HashMap<String, ArticleInfo> users = new HashMap<String, ArticleInfo>();

	public CommentData() {
	}

	/**
	 * Reads {"comments":[{"cardid","list":[reply...]}...],"users":[...]}.
	 */
	public CommentData(JSONObject json) {
		JSONArray array = json.optJSONArray("comments");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				CommentItem item = new CommentItem();
				// An element without a list array still adds an empty CommentItem, which keeps
				// positions aligned with the cards asked for.
				JSONArray list = array.optJSONObject(i).optJSONArray("list");
				for (int j = 0; list != null && j < list.length(); j++) {
					item.getReplies().add(new ReplyRequest(list.optJSONObject(j)));
				}
				items.add(item);
			}
		}
		users.putAll(CardList.parseUsers(json.optJSONArray("users")));
	}

	public List<CommentItem> getItems() {
		return items;
	}

	public Map<String, ArticleInfo> getUsers() {
		return users;
	}

	/**
	 * The comments of one card, newest first.
	 */
	public static class CommentItem extends Entry {
		private static final long serialVersionUID = 1L;

		private ArrayList<ReplyRequest> replies = new ArrayList<ReplyRequest>();

		public List<ReplyRequest> getReplies() {
			return replies;
		}
	}

	/**
	 * One comment on a card; isDel 1 marks a deleted one.
	 */
	public static class ReplyRequest extends Entry {
		private static final long serialVersionUID = 1L;

		private int id;
		private String uid = "";
		private String cardId = "";
		private String content = "";
		private String time = "";
		private int isDel;

		public ReplyRequest() {
		}

		/**
		 * Package-private, so only code in this package builds replies from JSON; elsewhere a new
		 * comment comes from the no-arg constructor and the setters.
		 */
		ReplyRequest(JSONObject json) {
			id = json.optInt("id");
			uid = json.optString("uid");
			cardId = json.optString("cardid");
			content = json.optString("content");
			time = json.optString("time");
			// isdel defaults to 0, so a reply without the key counts as not deleted.
			isDel = json.optInt("isdel");
		}

		public int getId() {
			return id;
		}

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getCardId() {
			return cardId;
		}

		public void setCardId(String cardId) {
			this.cardId = cardId;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public int getIsDel() {
			return isDel;
		}
	}
}
