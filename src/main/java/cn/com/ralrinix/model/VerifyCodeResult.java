package cn.com.ralrinix.model;

import org.json.JSONObject;

import cn.com.drararel.model.Entry;

/**
 * The answer to a verify-code request; its text is the server's message.
 */
public class VerifyCodeResult extends Entry {
	private static final long serialVersionUID = 1L;

	private String msg = "";

	public VerifyCodeResult(JSONObject json) {
		msg = json.optString("msg");
	}

	@Override
	public String toString() {
		return msg;
	}
}
