package cn.com.ralrinix.api;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;

import cn.com.drararel.api.BaseRequest;
import cn.com.drararel.model.ArticleInfo;
import cn.com.ralrinix.model.CardList;

/**
 * An account request answered with the user: {"error":{"code","msg"},"uid","token","username",
 * "nickname","avatar","sign","realname","address","gender","education"}. The user travels in
 * ArticleInfo slots: token in shareUrl (and note, where the stored login reads it), username in title, nickname in extra, avatar in url, sign
 * in desc, real name in author, address in tag, gender in source, education in date.
 */
public abstract class UserResultRequest extends BaseRequest {

	private ArrayList<NameValuePair> params;
	private ArticleInfo result = new ArticleInfo();

	protected void setParams(ArrayList<NameValuePair> params) {
		this.params = params;
	}

	@Override
	protected ArrayList<NameValuePair> getPostParams() {
		return params;
	}

	@Override
	protected void parseJson(JSONObject json) {
		ArticleInfo user = new ArticleInfo();
		user.setResult(CardList.parseResult(json));
		user.setUid(json.optString("uid"));
		user.setShareUrl(json.optString("token"));
		user.setNote(json.optString("token"));
		user.setTitle(json.optString("username"));
		user.setExtra(json.optString("nickname"));
		user.setUrl(json.optString("avatar"));
		user.setDesc(json.optString("sign"));
		user.setAuthor(json.optString("realname"));
		user.setTag(json.optString("address"));
		user.setSource(json.optString("gender"));
		user.setDate(json.optString("education"));
		this.result = user;
	}

	@Override
	protected String getDefaultFileName() {
		return null;
	}

	public ArticleInfo getResult() {
		return result;
	}
}
