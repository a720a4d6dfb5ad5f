package cn.com.ralrinix.model;

import org.json.JSONObject;

import cn.com.drararel.model.Entry;

/**
 * A user's coin balance, read from {"coin":n}.
 */
public class CoinBalance extends Entry {
	private static final long serialVersionUID = 1L;

	private int coin;

	public CoinBalance(JSONObject json) {
		coin = json.optInt("coin");
	}

	public int getCoin() {
		return coin;
	}
}
