package cn.com.ralrinix.model;

import org.json.JSONObject;

/**
 * The coin rules as the coin page names them.
 */
public class RecommendList extends CoinRuleList {
	private static final long serialVersionUID = 1L;

	public RecommendList() {
	}

	public RecommendList(JSONObject json) {
		super(json);
	}
}
