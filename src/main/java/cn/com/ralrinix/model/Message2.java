/*
 * Parses the new-messages answer into the newest message id and a list of MessageItem rows. Each
 * row holds an id, a type, content and the comment and fan counts. The constructor writes the
 * nested rows' private fields directly.
 */
package cn.com.ralrinix.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.com.drararel.model.Entry;

/**
 * The user's new messages; lastId is the newest message id.
 */
public class Message2 extends Entry {
	private static final long serialVersionUID = 1L;

	/**
	 * Stays "0" with the no-arg constructor and when the answer has no lastid key.
	 */
	private String lastId = "0";
	private ArrayList<MessageItem> messageList = new ArrayList<MessageItem>();

	public Message2() {
	}

	/**
	 * Reads {"lastid":"..","list":[{"id","type","content","commentcount","fanscount"}...]}.
	 */
	public Message2(JSONObject json) {
		lastId = json.optString("lastid", "0");
		JSONArray array = json.optJSONArray("list");
		// A missing list leaves messageList empty; counts that are absent read as 0.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			MessageItem item = new MessageItem();
			item.id = obj.optInt("id");
			item.type = obj.optInt("type");
			item.content = obj.optString("content");
			item.commentCount = obj.optInt("commentcount");
			item.fansCount = obj.optInt("fanscount");
			messageList.add(item);
		}
	}

	public String getLastId() {
		return lastId;
	}

	public List<MessageItem> getMessageList() {
		return messageList;
	}

	/**
	 * Type 1 new comments, 2 new fans, 3 user recommended, 4 card recommended.
	 */
	public static class MessageItem extends Entry {
		private static final long serialVersionUID = 1L;

		private int id;
		private int type;
		private String content = "";
		private int commentCount;
		private int fansCount;

		public int getId() {
			return id;
		}

		public int getType() {
			return type;
		}

		public String getContent() {
			return content;
		}

		public int getCommentCount() {
			return commentCount;
		}

		public int getFansCount() {
			return fansCount;
		}
	}
}
