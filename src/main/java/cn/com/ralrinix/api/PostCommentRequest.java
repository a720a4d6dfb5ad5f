/*
 * Posts a comment as one data form field, built either from a ready JSON string or from a
 * CardItem, and on success tells ModuleRefs.firstHelper that one card was added. parseJson fills
 * the OperationResult that getResult returns.
 */
package cn.com.ralrinix.api;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import cn.com.drararel.api.BaseRequest;
import cn.com.drararel.model.OperationResult;
import cn.com.ralrinix.ModuleRefs;
import cn.com.ralrinix.model.CardList.CardItem;
import cn.com.obrafen.config.AppConfig;

public class PostCommentRequest extends BaseRequest {

	private ArrayList<NameValuePair> params;
	private OperationResult result = new OperationResult();

	public PostCommentRequest(String paramsJson) {
		// The string is sent as given, and nothing checks that it is valid JSON.
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("data", paramsJson));
		setParams(params);
	}

	@Override
	protected ArrayList<NameValuePair> getPostParams() {
		return params;
	}

	@Override
	protected String getUrl() {
		return UrlMaker.getPostCommentUrl();
	}

	@Override
	protected void parseJson(JSONObject json) {
		JSONObject err = json.optJSONObject("error");
		if (err != null) {
			// Only an error object with code 0 counts as success; a missing code also reads as 0
			// and still triggers onCardAdded.
			result.setCode(err.optInt("code", 0));
			result.setDesc(err.optString("msg", ""));
			if (ModuleRefs.firstHelper != null && result.getCode() == 0) {
				// 评论
				ModuleRefs.firstHelper.onCardAdded(1);
			}
		}
	}

	@Override
	protected String getDefaultFileName() {
		return null;
	}

	public OperationResult getResult() {
		return result;
	}

	protected void setParams(ArrayList<NameValuePair> params) {
		this.params = params;
	}

	@Override
	protected void saveData(String json) {
	}

	public PostCommentRequest(CardItem item) {
		JSONObject json = new JSONObject();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			putJsonValue(json, "uid", item.getUid());
			putJsonValue(json, "appid", AppConfig.getAppId() + "");
			putJsonValue(json, "time", item.getTime());
			// An article id of 0 is left out of the JSON.
			if (item.getArticleId() != 0) {
				putJsonValue(json, "articleid", item.getArticleId() + "");
			}
			putJsonValue(json, "contents", item.getContents());
			params.add(new BasicNameValuePair("data", json.toString()));
			setParams(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
