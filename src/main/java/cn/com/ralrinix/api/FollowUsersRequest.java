/*
 * Posts a follow of one or more users and, on a success code, tells helper objects in ModuleRefs
 * how many users were followed. The constructor packs the follower's uid and an auid array of
 * objects, each holding one uid, into a data form field. parseJson fills the OperationResult and
 * sends the notifications.
 */
package cn.com.ralrinix.api;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.com.drararel.api.BaseRequest;
import cn.com.drararel.model.OperationResult;
import cn.com.drararel.util.ListUtils;
import cn.com.ralrinix.ModuleRefs;
import cn.com.ralrinix.model.RecommendUserList.RecommendUser;

/**
 * 关注推荐的用户
 */
public class FollowUsersRequest extends BaseRequest {

	private ArrayList<NameValuePair> params;
	private OperationResult result;
	private int count;
	/**
	 * When false, only ModuleRefs.firstHelper is told about a successful follow; when true,
	 * secondHelper is told as well.
	 */
	private boolean notifyGlobal;

	protected FollowUsersRequest(String uid, List<RecommendUser> list,
			boolean notifyGlobal) {
		this.notifyGlobal = notifyGlobal;
		result = new OperationResult();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			JSONArray auid = new JSONArray();
			// Example: users a and b give an auid array of two objects, {uid: a} and {uid: b}, and
			// a count of 2.
			for (RecommendUser user : list) {
				JSONObject userObj = new JSONObject();
				userObj.put("uid", user.getUid());
				auid.put(userObj);
			}
			json.put("auid", auid);
			params.add(new BasicNameValuePair("data", json.toString()));
			setParams(params);
			// An empty list leaves count at 0, so the helpers would be told 0.
			if (ListUtils.isNotEmpty(list)) {
				count = list.size();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected ArrayList<NameValuePair> getPostParams() {
		return params;
	}

	@Override
	protected String getUrl() {
		return UrlMaker.getFollowUrl();
	}

	@Override
	protected void parseJson(JSONObject json) {
		JSONObject err = json.optJSONObject("error");
		// Nothing is read unless the reply has an error object; a code of 0 inside it counts as
		// success, and a missing code also reads as 0.
		if (err != null) {
			result.setCode(err.optInt("code", 0));
			result.setDesc(err.optString("msg", ""));
			if (ModuleRefs.firstHelper != null && result.getCode() == 0) {
				ModuleRefs.firstHelper.onFollow(count);
			}
			if (notifyGlobal) {
				if (ModuleRefs.secondHelper != null && result.getCode() == 0) {
					ModuleRefs.secondHelper.onFollow(count);
				}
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

}
