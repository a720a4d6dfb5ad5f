/*
 * Requests a verification code for a phone number by sending an encrypted JSON body rather than
 * form fields. The constructor builds the JSON, encrypts it with EncryptUtil and keeps the result
 * for getPostBody. parseJson then either records the reply's error or builds a UserInfoResult.
 */
package cn.com.ralrinix.api;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import cn.com.obrafen.util.EncryptUtil;
import cn.com.drararel.api.BaseRequest;
import cn.com.drararel.model.OperationResult;
import cn.com.ralrinix.model.UserInfoResult;
import cn.com.obrafen.config.AppConfig;

/**
 * 获取验证码
 * 
 */
public class SendCodeRequest extends BaseRequest {

	private String phone;
	private UserInfoResult result;
	private OperationResult error = new OperationResult();
	private ArrayList<NameValuePair> params;
	private String encryptedData;

	/**
	 * 获取验证码请求
	 * 
	 * @param phone
	 *            手机号码
	 */
	protected SendCodeRequest(String phone, String type) {
		this.phone = phone;
		params = new ArrayList<NameValuePair>();
		JSONObject json = new JSONObject();
		try {
			putJsonValue(json, "appid", "" + AppConfig.getAppId());
			putJsonValue(json, "phone", phone);
			putJsonValue(json, "zone", "0086");
			// The current time in milliseconds goes into the JSON, so calls made at different
			// times encrypt different text.
			putJsonValue(json, "time", "" + System.currentTimeMillis());
			putJsonValue(json, "type", type);
			putJsonValue(json, "from", "" + 2);
			encryptedData = EncryptUtil.encrypt("YOUR_KEY", json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
public static void main(String[] args) {
	try {
		String data=EncryptUtil.encrypt("YOUR_KEY", "{\"appid\":\"20\",\"phone\":\"111\",\"zone\":\"0086\",\"time\":\"1\",\"type\":\"1\",\"from\":\"1\"}");
		System.out.println(data);
	} catch (Exception e) {
		e.printStackTrace();
	}
}
	@Override
	protected String getDefaultFileName() {
		return null;
	}

	@Override
	protected void saveData(String json) {
	}

	@Override
	protected String getPostBody() {
		return encryptedData;
	}

	@Override
	protected String getUrl() {
		return UrlMaker.getSendCodeUrl();
	}

	/**
	 * Null until a reply without an error object has been parsed.
	 */
	public UserInfoResult getResult() {
		return result;
	}

	@Override
	protected void parseJson(JSONObject json) {
		JSONObject jsonError = json.optJSONObject("error");
		if (jsonError != null) {
			// Errors are read from the keys no and desc, not from the code and msg keys that the
			// other requests read.
			error.setCode(jsonError.optInt("no", 0));
			error.setDesc(jsonError.optString("desc", ""));
		} else {
			result = new UserInfoResult(json);

		}
	}
}
