// API stand-in, start and main screen: privacy text and agreements, the marquee switches, and the tag subscribe/order store.
package apiserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * handle() answers one request (path after "api/", query and form fields, request headers) with
 * JSON text, or null for a path that is not one of these. The privacy text and version come from
 * the constructor (the data file's "privacy" object); an agreement is checked and answered.
 * Subscriptions are kept per user ("userid" header) or device ("uuid" header): the tag/subscribe
 * call stores the subscribed tag names, tag/order their order and positions, and subscribe/list
 * (ApiServer's route) reads them back through subscribed() and position().
 */
public class StartApi {
	private final JSONObject privacy;
	private final Set<String> marqueeTags = new LinkedHashSet<String>();
	private final Map<String, List<String>> subscribed = new HashMap<String, List<String>>();
	private final Map<String, Map<String, Integer>> positions = new HashMap<String, Map<String, Integer>>();

	/** privacy: {"version":1,"zip":"","message":{"title":..,"content":..}}; marqueeTags: the columns that show the marquee. */
	public StartApi(JSONObject privacy, List<String> marqueeTags) {
		this.privacy = privacy;
		this.marqueeTags.addAll(marqueeTags);
	}

	public synchronized String handle(String path, Map<String, String> params, Map<String, String> headers) throws JSONException {
		if (path.equals("privacy")) {
			return new JSONObject().put("code", 0).put("data", new JSONObject().put("privacy", privacy)).toString();
		}
		if (path.equals("privacy/agree")) {
			JSONObject data = new JSONObject(params.containsKey("data") ? params.get("data") : "{}");
			if (data.optInt("appid") != 20 || !data.has("v")) {
				return new JSONObject().put("code", 1).put("msg", "bad agreement").toString();
			}
			return new JSONObject().put("code", 0).toString();
		}
		if (path.equals("marquee/status")) {
			return new JSONObject().put("status", marqueeTags.isEmpty() ? "0" : "1").toString();
		}
		if (path.equals("marquee/switch")) {
			return new JSONObject().put("data", marqueeTags.contains(params.get("tagname")) ? "1" : "0").toString();
		}
		if (path.equals("tag/subscribe") || path.equals("tag/order")) {
			String key = owner(headers);
			if (key.isEmpty()) {
				return new JSONObject().put("code", 1).put("msg", "no user").toString();
			}
			List<String> tags = split(header(headers, "tagname"));
			if (path.equals("tag/subscribe")) {
				subscribed.put(key, tags);
			} else {
				List<String> pos = split(header(headers, "position"));
				if (pos.size() != tags.size()) {
					return new JSONObject().put("code", 1).put("msg", "positions do not match tags").toString();
				}
				Map<String, Integer> order = new HashMap<String, Integer>();
				for (int i = 0; i < tags.size(); i++) {
					order.put(tags.get(i), Integer.parseInt(pos.get(i)));
				}
				positions.put(key, order);
			}
			return new JSONObject().put("code", 0).toString();
		}
		return null;
	}

	/** The tag names last saved as subscribed by the user or device, or null if none was saved. */
	public synchronized List<String> subscribed(String owner) {
		return subscribed.get(owner);
	}

	/** The saved position of a tag for the user or device, or null. */
	public synchronized Integer position(String owner, String tagName) {
		Map<String, Integer> order = positions.get(owner);
		return order == null ? null : order.get(tagName);
	}

	private static String owner(Map<String, String> headers) {
		String uid = header(headers, "userid");
		return !uid.isEmpty() ? uid : header(headers, "uuid");
	}

	private static String header(Map<String, String> headers, String name) {
		for (Map.Entry<String, String> e : headers.entrySet()) {
			if (e.getKey().equalsIgnoreCase(name)) {
				return e.getValue() == null ? "" : e.getValue();
			}
		}
		return "";
	}

	private static List<String> split(String csv) {
		return csv.isEmpty() ? new ArrayList<String>() : Arrays.asList(csv.split(","));
	}
}
