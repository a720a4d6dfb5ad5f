/*
 * Parses the ways of earning coins into CoinRule rows of id, title, description and coin amount.
 * The outer constructor writes each row's private fields directly, and RecommendList inherits this
 * parsing by extending the class.
 */
package cn.com.ralrinix.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.com.drararel.model.Entry;

/**
 * The ways to earn coins.
 */
public class CoinRuleList extends Entry {
	private static final long serialVersionUID = 1L;

	private ArrayList<CoinRule> list = new ArrayList<CoinRule>();

	public CoinRuleList() {
	}

	/**
	 * Reads {"list":[{"id","title","desc","coin"}...]}.
	 */
	public CoinRuleList(JSONObject json) {
		JSONArray array = json.optJSONArray("list");
		// A null list ends the loop at once and leaves an empty, non-null list; absent strings
		// read as "" and an absent coin as 0.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			CoinRule rule = new CoinRule();
			rule.id = obj.optString("id");
			rule.title = obj.optString("title");
			rule.desc = obj.optString("desc");
			rule.coin = obj.optInt("coin");
			list.add(rule);
		}
	}

	public List<CoinRule> getList() {
		return list;
	}

	public static class CoinRule extends Entry {
		private static final long serialVersionUID = 1L;

		private String id = "";
		private String title = "";
		private String desc = "";
		private int coin;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getDesc() {
			return desc;
		}

		public int getCoin() {
			return coin;
		}
	}
}
