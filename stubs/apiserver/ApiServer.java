// API stand-in: a small HTTP server (own code) serving the app's API from data.json beside it, with its own stores.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * The API stand-in. {@code ApiServer.start()} serves on a free loopback port, sets the app's
 * base-address setting (system property {@code api.base}, read by cn.com.obrafen.api.ApiUrls)
 * to it and returns it ("http://127.0.0.1:PORT/"); {@code stop()} ends it. A plain run:
 * {@code java -cp <class path> apiserver.ApiServer [port]}.
 * <p>
 * Content (tags, articles, adverts, products, subscribable columns, privacy text, pages) comes from
 * data.json: the file named by the system property {@code apiserver.data}, else
 * apiserver/data.json on the class path, else stubs/apiserver/data.json under the working
 * directory or above the compiled classes. "{base}" in it becomes the server's address.
 * <p>
 * Requests go to "/api/PATH" (GET query and POST form fields together in params), "/page/NAME.html"
 * (article.html?id=N and adv.html?id=N built from that article or advert),
 * "/img/NAME" (a plain picture in a colour that follows NAME), "/issue/TAG.zip" (an issue's package, from a Range
 * offset), "/track/..." (counted). To add an endpoint, put a line in
 * {@link #routes()}: {@code r.put("my/path", q -> answer);} where the answer is JSON text, or
 * add a handler class to the list in {@link #handlers()} whose handle returns null for paths
 * it doesn't serve.
 */
public class ApiServer {

	/** One request: path after "api/", params (query and form), headers, raw body. */
	public static class Req {
		public String path;
		public final Map<String, String> params = new HashMap<String, String>();
		public final Map<String, String> headers = new HashMap<String, String>();
		public String body = "";

		public String param(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}
	}

	public interface Handler {
		/** JSON text, or null when the path is not this handler's. */
		String handle(Req req) throws Exception;
	}

	private static ApiServer running;

	private final String base;
	private final JsonObject data;
	private final StartApi start;
	private final UserCenterApi users;
	private final Map<String, Handler> routes;
	private final List<Handler> handlers;
	private final Map<String, Integer> tracked = new HashMap<String, Integer>();
	private HttpServer server;

	ApiServer(String base, JsonObject data) throws Exception {
		this.base = base;
		this.data = data;
		List<String> marquee = new ArrayList<String>();
		for (JsonElement e : data.getAsJsonArray("marqueeTags"))
			marquee.add(e.getAsString());
		start = new StartApi(new JSONObject(data.get("privacy").toString()), marquee);
		users = new UserCenterApi(base);
		routes = routes();
		handlers = handlers();
	}

	/** The content endpoints (path after "api/"). */
	private Map<String, Handler> routes() {
		Map<String, Handler> r = new LinkedHashMap<String, Handler>();
		r.put("taginfo", q -> tagInfo(q.param("tagname")));
		r.put("articles", q -> articlePage(q));
		r.put("article", q -> article(Integer.parseInt(q.param("id"))));
		r.put("advlist", q -> object("advList", data.get("ads")));
		r.put("products", q -> object("list", data.get("products")));
		r.put("marquee", q -> articleList(select("marquee", "true", null), "", null));
		r.put("search", q -> search(q.param("keyword")));
		r.put("search/tag", q -> searchByTag(q.param("tags")));
		r.put("summary", q -> summary(q.param("tags")));
		r.put("subscribe/list", q -> subscribeList(owner(q)));
		r.put("subscribe/save", q -> saveOrder(q));
		return r;
	}

	/** Handlers of whole groups of paths, asked in turn after the routes. */
	private List<Handler> handlers() {
		List<Handler> h = new ArrayList<Handler>();
		h.add(q -> start.handle(q.path, q.params, q.headers));
		h.add(q -> users.handle(q.path, q.params, q.body));
		return h;
	}

	// ---- content ----

	private JsonArray articles() {
		return data.getAsJsonArray("articles");
	}

	private String object(String key, JsonElement value) {
		JsonObject o = new JsonObject();
		o.add(key, value);
		return o.toString();
	}

	private String tagInfo(String tagName) {
		JsonObject o = new JsonObject();
		o.add("appProperty", data.get("app"));
		JsonArray list = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("tags")) {
			JsonObject t = e.getAsJsonObject();
			if (tagName.isEmpty() || tagName.equals(t.get("tagName").getAsString())
					|| tagName.equals(t.get("parent").getAsString()))
				list.add(t);
		}
		o.add("list", list);
		return o.toString();
	}

	/** Articles whose key has that value (and, with tag, whose tagName is tag). */
	private List<JsonObject> select(String key, String value, String tag) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : articles()) {
			JsonObject a = e.getAsJsonObject();
			if ((key == null || a.has(key) && a.get(key).getAsString().equals(value))
					&& (tag == null || tag.equals(a.get("tagName").getAsString())))
				list.add(a);
		}
		return list;
	}

	private String articleList(List<JsonObject> list, String tagName, String endOffset) {
		JsonObject o = new JsonObject();
		o.addProperty("tagName", tagName);
		for (JsonElement e : data.getAsJsonArray("tags"))
			if (tagName.equals(e.getAsJsonObject().get("tagName").getAsString()))
				o.add("property", e.getAsJsonObject().get("columnProperty"));
		JsonObject extras = data.getAsJsonObject("columnExtras").getAsJsonObject(tagName);
		if (extras != null)
			for (Map.Entry<String, JsonElement> e : extras.entrySet())
				o.add(e.getKey(), e.getValue());
		JsonArray array = new JsonArray();
		for (JsonObject a : list) {
			// Each names its tag also as "tagname", the key the column view reads.
			JsonObject copy = a.deepCopy();
			copy.addProperty("tagname", a.get("tagName").getAsString());
			array.add(copy);
		}
		o.add("articleList", array);
		o.addProperty("endOffset", endOffset == null ? "" : endOffset);
		return o.toString();
	}

	/** A page of a tag's articles after offset (num of them, 10 without num), in file order. */
	private String articlePage(Req q) {
		String tag = q.param("tagname");
		int subTag = q.param("subtagid").isEmpty() ? 0 : Integer.parseInt(q.param("subtagid"));
		List<JsonObject> all = subTag == 0 ? select(null, null, tag)
				: select("subtagid", String.valueOf(subTag), tag);
		int from = 0;
		if (!q.param("offset").isEmpty()) {
			from = all.size();
			for (int i = 0; i < all.size(); i++)
				if (all.get(i).get("offset").getAsString().equals(q.param("offset")))
					from = i + 1;
		}
		int num = q.param("num").isEmpty() ? 10 : Integer.parseInt(q.param("num"));
		int to = Math.min(all.size(), from + num);
		List<JsonObject> page = all.subList(from, to);
		String end = to < all.size() ? page.get(page.size() - 1).get("offset").getAsString() : "";
		return articleList(page, tag, end);
	}

	private String article(int id) {
		for (JsonElement e : articles())
			if (e.getAsJsonObject().get("articleId").getAsInt() == id)
				return e.toString();
		return null;
	}

	/** Results sit at position 2 of the answer. */
	private List<JsonObject> asResults(List<JsonObject> list) {
		List<JsonObject> results = new ArrayList<JsonObject>();
		for (JsonObject a : list) {
			JsonObject copy = a.deepCopy();
			copy.getAsJsonObject("position").addProperty("id", 2);
			results.add(copy);
		}
		return results;
	}

	private String search(String keyword) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject a : select(null, null, null))
			if (!keyword.isEmpty() && (a.get("title").getAsString().contains(keyword)
					|| a.get("desc").getAsString().contains(keyword)))
				found.add(a);
		return articleList(asResults(found), "", null);
	}

	private String searchByTag(String tags) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (String tag : tags.split(","))
			found.addAll(select(null, null, tag));
		return articleList(asResults(found), "", null);
	}

	/** Each tag's summary: the title of its first article in file order (the first that "articles" lists). */
	private String summary(String tags) {
		JsonObject map = new JsonObject();
		for (String tag : tags.split(",")) {
			List<JsonObject> list = select(null, null, tag);
			if (!list.isEmpty())
				map.addProperty(tag, list.get(0).get("title").getAsString());
		}
		return object("summary", map);
	}

	/** An article's or advert's page ("article"/"adv" and its id) from its own title and text, else the named page of "pages"; null when none. */
	private String page(String name, String id) {
		if (name.equals("article") || name.equals("adv")) {
			JsonArray list = name.equals("article") ? articles() : data.getAsJsonArray("ads");
			for (JsonElement e : list) {
				JsonObject o = e.getAsJsonObject();
				if (o.get(name.equals("article") ? "articleId" : "advId").getAsString().equals(id))
					return "<html><body><h1>" + o.get("title").getAsString() + "</h1><p>"
							+ o.get("desc").getAsString() + "</p></body></html>";
			}
			return null;
		}
		JsonElement page = data.getAsJsonObject("pages").get(name);
		return page == null ? null : page.getAsString();
	}

	/** A plain 640x480 picture in one light colour that follows NAME; a GIF for a .gif NAME, else a PNG. */
	private static byte[] picture(String name) throws IOException {
		BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.getHSBColor(((name.hashCode() * 0x9E3779B9) >>> 8) / (float) (1 << 24), 0.45f, 0.9f));
		g.fillRect(0, 0, 640, 480);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, name.endsWith(".gif") ? "gif" : "png", out);
		return out.toByteArray();
	}

	/** An issue's package: a zip holding NAME.json, the tag's articles as the articles endpoint lists them. */
	private byte[] issueZip(String tagName) throws IOException {
		if (!tagInfo(tagName).contains("\"tagName\":\"" + tagName + "\""))
			return null;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry(tagName + ".json"));
			zip.write(articleList(select(null, null, tagName), tagName, null).getBytes(StandardCharsets.UTF_8));
		}
		return bytes.toByteArray();
	}

	private static String owner(Req q) {
		return !q.param("uid").isEmpty() ? q.param("uid") : q.param("uuid");
	}

	/** The columns in the owner's saved order, marked subscribed as saved (else by default). */
	private String subscribeList(String owner) {
		List<String> subscribed = start.subscribed(owner);
		List<JsonObject> columns = new ArrayList<JsonObject>();
		for (JsonElement e : data.getAsJsonArray("subscribeColumns")) {
			JsonObject c = e.getAsJsonObject().deepCopy();
			String tag = c.get("originsubscribe").getAsString();
			Integer position = start.position(owner, tag);
			if (position != null)
				c.addProperty("positionNum", String.valueOf(position));
			if (subscribed != null)
				c.addProperty("issubscribe", subscribed.contains(tag) ? "1" : "0");
			columns.add(c);
		}
		columns.sort((a, b) -> Integer.compare(a.get("positionNum").getAsInt(),
				b.get("positionNum").getAsInt()));
		JsonArray array = new JsonArray();
		for (JsonObject c : columns)
			array.add(c);
		return object("columnList", array);
	}

	/** Saves a user's order ("order": tag names) and subscriptions ("issubscribe": 1/0 each). */
	private String saveOrder(Req q) throws Exception {
		String owner = owner(q);
		String[] order = q.param("order").split(",");
		String[] flags = q.param("issubscribe").split(",");
		StringBuilder subscribed = new StringBuilder();
		StringBuilder positions = new StringBuilder();
		for (int i = 0; i < order.length; i++) {
			positions.append(i == 0 ? "" : ",").append(i + 2);
			if (i < flags.length && flags[i].equals("1"))
				subscribed.append(subscribed.length() == 0 ? "" : ",").append(order[i]);
		}
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("userid", owner);
		headers.put("tagname", subscribed.toString());
		String answer = start.handle("tag/subscribe", new HashMap<String, String>(), headers);
		if (!answer.contains("\"code\":0"))
			return answer;
		headers.put("tagname", q.param("order"));
		headers.put("position", positions.toString());
		answer = start.handle("tag/order", new HashMap<String, String>(), headers);
		return answer.contains("\"code\":0") ? subscribeList(owner) : answer;
	}

	/** How often a tracker address ("track/..." with its query) was called. */
	public synchronized int trackedCount(String pathAndQuery) {
		Integer n = tracked.get(pathAndQuery);
		return n == null ? 0 : n;
	}

	// ---- HTTP ----

	private void serve(HttpExchange x) throws IOException {
		try {
			String path = x.getRequestURI().getPath();
			String query = x.getRequestURI().getRawQuery();
			if (path.startsWith("/api/")) {
				Req q = new Req();
				q.path = path.substring(5);
				parseForm(query, q.params);
				byte[] body = readAll(x.getRequestBody());
				q.body = new String(body, StandardCharsets.UTF_8);
				String type = x.getRequestHeaders().getFirst("Content-Type");
				if (type != null && type.startsWith("application/x-www-form-urlencoded"))
					parseForm(q.body, q.params);
				for (Map.Entry<String, List<String>> e : x.getRequestHeaders().entrySet())
					q.headers.put(e.getKey(), e.getValue().get(0));
				String answer = answer(q);
				send(x, answer == null ? 404 : 200, "application/json; charset=utf-8",
						answer == null ? "{\"code\":404}" : answer);
			} else if (path.startsWith("/page/")) {
				Map<String, String> params = new HashMap<String, String>();
				parseForm(query, params);
				String page = page(path.substring(6).replace(".html", ""), params.get("id"));
				send(x, page == null ? 404 : 200, "text/html; charset=utf-8",
						page == null ? "<html><body>404</body></html>" : page);
			} else if (path.startsWith("/img/")) {
				x.getResponseHeaders().set("Content-Type", path.endsWith(".gif") ? "image/gif" : "image/png");
				byte[] png = picture(path.substring(5));
				x.sendResponseHeaders(200, png.length);
				x.getResponseBody().write(png);
			} else if (path.startsWith("/issue/")) {
				byte[] zip = issueZip(path.substring(7).replace(".zip", ""));
				String range = x.getRequestHeaders().getFirst("Range");
				int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D*(\\d+).*", "$1"));
				x.getResponseHeaders().set("Content-Type", "application/zip");
				x.sendResponseHeaders(zip == null ? 404 : from > 0 ? 206 : 200, zip == null ? -1 : zip.length - from);
				if (zip != null)
					x.getResponseBody().write(zip, from, zip.length - from);
			} else if (path.startsWith("/track/")) {
				synchronized (this) {
					String key = path.substring(1) + (query == null ? "" : "?" + query);
					tracked.put(key, trackedCount(key) + 1);
				}
				send(x, 200, "application/json", "{\"code\":0}");
			} else {
				send(x, 404, "text/plain", "not found");
			}
		} catch (Exception e) {
			send(x, 500, "text/plain", String.valueOf(e));
		} finally {
			x.close();
		}
	}

	private String answer(Req q) throws Exception {
		Handler route = routes.get(q.path);
		if (route != null)
			return route.handle(q);
		for (Handler h : handlers) {
			String answer = h.handle(q);
			if (answer != null)
				return answer;
		}
		return null;
	}

	private static void parseForm(String text, Map<String, String> into) throws IOException {
		if (text == null || text.isEmpty())
			return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		return in.readAllBytes();
	}

	private static void send(HttpExchange x, int code, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, bytes.length);
		OutputStream out = x.getResponseBody();
		out.write(bytes);
	}

	// ---- start and stop ----

	private static String readData() throws IOException {
		String named = System.getProperty("apiserver.data");
		if (named != null)
			return new String(Files.readAllBytes(new File(named).toPath()), StandardCharsets.UTF_8);
		InputStream in = ApiServer.class.getResourceAsStream("/apiserver/data.json");
		if (in != null)
			return new String(readAll(in), StandardCharsets.UTF_8);
		List<File> dirs = new ArrayList<File>();
		dirs.add(new File("").getAbsoluteFile());
		try {
			dirs.add(new File(ApiServer.class.getProtectionDomain().getCodeSource().getLocation()
					.toURI()));
		} catch (Exception e) {
			// no code source: the working directory alone
		}
		for (File dir : dirs) {
			for (File d = dir; d != null; d = d.getParentFile()) {
				File f = new File(d, "stubs/apiserver/data.json");
				if (f.exists())
					return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
			}
		}
		throw new IOException("stubs/apiserver/data.json not found");
	}

	/** Starts the server on a free loopback port; returns its base address. */
	public static synchronized String start() throws Exception {
		return start(0);
	}

	public static synchronized String start(int port) throws Exception {
		stop();
		HttpServer http = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		JsonObject data = JsonParser.parseString(readData().replace("{base}", base))
				.getAsJsonObject();
		final ApiServer api = new ApiServer(base, data);
		http.createContext("/", x -> api.serve(x));
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		api.server = http;
		running = api;
		System.setProperty("api.base", base);
		return base;
	}

	/** The running server, or null. */
	public static ApiServer get() {
		return running;
	}

	public static synchronized void stop() {
		if (running != null) {
			running.server.stop(0);
			running = null;
		}
	}

	public static void main(String[] args) throws Exception {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
	}
}
