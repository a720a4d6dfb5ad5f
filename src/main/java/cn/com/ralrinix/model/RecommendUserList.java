/*
 * Parses one page of users into RecommendUser rows plus the offset string to send for the next
 * page. The constructor fills each row's private fields directly. After parsing, only a row's
 * isFollowed value and the list's offset can change, through their setters.
 */
package cn.com.ralrinix.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.com.drararel.model.Entry;

/**
 * A page of users (recommended, friends or fans); offset is the cursor of the next page.
 */
public class RecommendUserList extends Entry {
	private static final long serialVersionUID = 1L;

	private ArrayList<RecommendUser> list = new ArrayList<RecommendUser>();
	/**
	 * Defaults to "0" with the no-arg constructor or when the offset key is absent;
	 * RecommendUserDb returns such an empty list for any page it does not keep.
	 */
	private String offset = "0";

	public RecommendUserList() {
	}

	/**
	 * Reads {"offset":"20","list":[{"id","uid","nickname","avatar","cardnum","isfollow"}...]}.
	 */
	public RecommendUserList(JSONObject json) {
		offset = json.optString("offset", "0");
		JSONArray array = json.optJSONArray("list");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			RecommendUser user = new RecommendUser();
			user.id = obj.optInt("id");
			user.uid = obj.optString("uid");
			user.nickName = obj.optString("nickname");
			user.avatar = obj.optString("avatar");
			user.cardNum = obj.optInt("cardnum");
			// isfollow is kept as an int that is 0 when absent; the other numbers also read as 0
			// and the strings as "" when missing.
			user.isFollowed = obj.optInt("isfollow");
			list.add(user);
		}
	}

	public List<RecommendUser> getList() {
		return list;
	}

	public String getOffset() {
		return offset;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}

	public static class RecommendUser extends Entry {
		private static final long serialVersionUID = 1L;

		private int id;
		private String uid = "";
		private String nickName = "";
		private String avatar = "";
		private int cardNum;
		private int isFollowed;

		public int getId() {
			return id;
		}

		public String getUid() {
			return uid;
		}

		public String getNickName() {
			return nickName;
		}

		public String getAvatar() {
			return avatar;
		}

		public int getCardNum() {
			return cardNum;
		}

		public int getIsFollowed() {
			return isFollowed;
		}

		public void setIsFollowed(int isFollowed) {
			this.isFollowed = isFollowed;
		}
	}
}
