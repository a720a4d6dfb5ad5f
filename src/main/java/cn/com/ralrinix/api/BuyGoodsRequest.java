/*
 * Builds the form parameters for buying goods (appid, uid, token and goodsid) and reads the
 * reply's status and msg into an OperationResult that getResult returns.
 */
package cn.com.ralrinix.api;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import cn.com.drararel.api.BaseRequest;
import cn.com.drararel.model.OperationResult;
import cn.com.obrafen.config.AppConfig;

/**
 * 购买商品
 */
public class BuyGoodsRequest extends BaseRequest {

	private ArrayList<NameValuePair> params;
	private OperationResult result = new OperationResult();

	protected BuyGoodsRequest(String uid, String token, String goodsId) {
		// The list reaches the field through setParams, and getPostParams returns it.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("appid", AppConfig.getAppId()
				 + ""));
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("goodsid", goodsId));
		setParams(params);
	}

	@Override
	protected ArrayList<NameValuePair> getPostParams() {
		return params;
	}

	@Override
	protected String getUrl() {
		return UrlMaker.getBuyGoodsUrl();
	}

	@Override
	protected void parseJson(JSONObject json) {
		// A missing status reads as 0 and a missing msg as an empty string; the same result object
		// is filled on each parse.
		result.setCode(json.optInt("status", 0));
		result.setDesc(json.optString("msg", ""));
	}

	@Override
	protected String getDefaultFileName() {
		return null;
	}

	protected OperationResult getResult() {
		return result;
	}

	protected void setParams(ArrayList<NameValuePair> params) {
		this.params = params;
	}

	/**
	 * The response text is not stored.
	 */
	@Override
	protected void saveData(String json) {
	}

}
