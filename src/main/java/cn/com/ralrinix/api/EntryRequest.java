package cn.com.ralrinix.api;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;

import cn.com.drararel.api.BaseRequest;
import cn.com.drararel.model.Entry;

/**
 * A POST of one "data" JSON field whose answer the parser turns into one Entry.
 */
class EntryRequest extends BaseRequest {

	interface Parser {
		Entry parse(JSONObject json);
	}

	private final String url;
	private final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
	private final Parser parser;
	private Entry result;
	private String json;

	EntryRequest(String url, JSONObject data, Parser parser) {
		this.url = url;
		this.parser = parser;
		params.add(new BasicNameValuePair("data", data.toString()));
	}

	@Override
	protected String getUrl() {
		return url;
	}

	@Override
	protected ArrayList<NameValuePair> getPostParams() {
		return params;
	}

	@Override
	protected void parseJson(JSONObject json) {
		result = parser.parse(json);
	}

	@Override
	protected String getDefaultFileName() {
		return null;
	}

	@Override
	protected void saveData(String json) {
		this.json = json;
	}

	Entry getResult() {
		return result;
	}

	/**
	 * The answer's text, for the card caches.
	 */
	String getJson() {
		return json;
	}
}
