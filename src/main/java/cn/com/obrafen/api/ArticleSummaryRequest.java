/*
 * Requests one-line summaries for the given comma-joined column names. The summary object of the
 * answer becomes a map from column name to its text.
 */
package cn.com.obrafen.api;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import cn.com.drararel.api.BaseRequest;

/**
 * One-line summaries of columns: the answer {"summary":{"tagname":"text",...}} as a map.
 */
public class ArticleSummaryRequest extends BaseRequest {
	private final String tags;
	private Map<String, String> summaryMap = new HashMap<String, String>();

	/** tags: the column names, joined by commas. */
	public ArticleSummaryRequest(String tags) {
		this.tags = tags;
	}

	@Override
	protected String getUrl() {
		return ApiUrls.getSummaryUrl(tags);
	}

	@Override
	protected void parseJson(JSONObject json) {
		JSONObject summary = json.optJSONObject("summary");
		Map<String, String> map = new HashMap<String, String>();
		for (Iterator<String> keys = summary.keys(); keys.hasNext();) {
			String key = keys.next();
			map.put(key, summary.optString(key));
		}
		// The map is built separately and then swapped in, so getSummaryMap returns either the
		// earlier result or the complete new one.
		summaryMap = map;
	}

	@Override
	protected String getDefaultFileName() {
		return null;
	}

	public Map<String, String> getSummaryMap() {
		return summaryMap;
	}
}
