package cn.com.ralrinix.model;

import org.json.JSONObject;

/**
 * The verify-code answer as SendCodeRequest names it.
 */
public class UserInfoResult extends VerifyCodeResult {
	private static final long serialVersionUID = 1L;

	public UserInfoResult(JSONObject json) {
		super(json);
	}
}
