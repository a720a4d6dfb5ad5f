/*
 * Sends a password change as one form field, data, holding a JSON object with the uid, token,
 * username and both passwords; reading the reply is inherited from UserResultRequest.
 */
package cn.com.ralrinix.api;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordRequest extends UserResultRequest {

	/**
	 * 修改密码
	 * 
	 * @param uid
	 * @param token
	 * @param username
	 * @param oldPassword
	 * @param newPassword
	 */
	protected ChangePasswordRequest(String uid, String token, String username,
			String oldPassword, String newPassword) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("token", token);
			json.put("username", username);
			// The old password goes under the key password and the new one under newpassword.
			json.put("password", oldPassword);
			json.put("newpassword", newPassword);
			params.add(new BasicNameValuePair("data", json.toString()));
			setParams(params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String getUrl() {
		return UrlMaker.getModifyPasswordUrl();
	}

}
