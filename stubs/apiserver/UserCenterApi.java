// API stand-in, user centre: users, verify codes, cards, comments, favourites, follows and coins in its own memory store.
package apiserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The user-centre endpoints. handle() answers one request (path after "api/", form fields, raw body) with
 * JSON text, or null for a path that is not one of them. Send-code bodies are decrypted with the
 * app's key; the issued code is printed, as an SMS would carry it, and kept until used.
 */
public class UserCenterApi {

	static final String KEY = "YOUR_KEY";
	private static final int CARD_PAGE = 20;
	private static final int COMMENT_PAGE = 10;
	private static final int REGISTER_COINS = 100;

	static class User {
		int uid;
		String username, password, token = "", nickname;
		String sign = "", realname = "", address = "", gender = "", education = "";
		int coins;
		Set<Integer> follows = new LinkedHashSet<Integer>();
	}

	static class Card {
		int id, uid, articleId;
		String time, contents;
		boolean deleted;
		Set<Integer> favs = new LinkedHashSet<Integer>();
		List<JSONObject> comments = new ArrayList<JSONObject>();
	}

	private final String baseUrl;
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<Integer, User> byUid = new HashMap<Integer, User>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<Integer, Card> cards = new LinkedHashMap<Integer, Card>();
	private final Random random = new Random();
	private int nextUid = 1000, nextCard = 1, nextComment = 1;

	static final String[][] RULES = { { "r1", "注册", "注册成为会员", "100" }, { "r2", "发卡片", "每发一张卡片", "5" },
			{ "r3", "评论", "每评论一次", "2" } };
	static final String[][] GOODS = { { "g1", "杂志电子版一期", "50" }, { "g2", "帆布袋", "300" },
			{ "g3", "全年订阅", "1000" } };

	public UserCenterApi(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public synchronized String handle(String path, Map<String, String> form, String body) {
		try {
			if (path.equals("user/sendcode")) {
				return sendCode(new JSONObject(decrypt(KEY, body.trim())));
			}
			if (path.equals("coin/buy")) {
				return buy(form);
			}
			JSONObject d = new JSONObject(form.containsKey("data") ? form.get("data") : "{}");
			switch (path) {
			case "user/register": return register(d);
			case "user/login": return login(d);
			case "user/resetpwd": return resetPassword(d);
			case "user/findpwd": return users.containsKey(d.optString("username")) ? ok() : error(1, "用户不存在");
			case "user/modifypwd": return modifyPassword(d);
			case "user/modify": return modifyUser(d);
			case "user/list": return userList(d);
			case "user/follow": return follow(d, true);
			case "user/unfollow": return follow(d, false);
			case "card/user": return cardPage(d, "user");
			case "card/square": return cardPage(d, "square");
			case "card/article": return cardPage(d, "article");
			case "card/get": return getCard(d);
			case "card/add": return addCard(d);
			case "card/delete": return deleteCard(d);
			case "card/fav": return favorite(d, true);
			case "card/unfav": return favorite(d, false);
			case "card/comments": return comments(d);
			case "card/comment": return addComment(d);
			case "coin/balance": return balance(d);
			case "coin/rules": return list(RULES, "id", "title", "desc", "coin");
			case "coin/goods": return list(GOODS, "id", "name", "price");
			case "book/info": return new JSONObject().put("url", baseUrl + "page/book.html").toString();
			default: return null;
			}
		} catch (Exception e) {
			return error(500, "bad request: " + e);
		}
	}

	/** The app's EncryptUtil.encrypt undone: AES/ECB/PKCS5Padding, key the first 16 bytes of SHA-256(key), Base64 text. */
	private static String decrypt(String key, String data) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(hash, 0, 16, "AES"));
		return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
	}

	private static String error(int code, String msg) {
		try {
			return new JSONObject().put("error", new JSONObject().put("code", code).put("msg", msg)).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String ok() {
		return error(0, "");
	}

	private static boolean isPhone(String s) {
		return s.matches("1\\d{10}");
	}

	private String sendCode(JSONObject d) throws JSONException {
		String phone = d.optString("phone");
		boolean registered = users.containsKey(phone);
		if (!isPhone(phone)) {
			return codeError("手机号不正确");
		}
		if ("1".equals(d.optString("type")) && registered) {
			return codeError("该手机号已注册");
		}
		if ("3".equals(d.optString("type")) && !registered) {
			return codeError("该手机号未注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		System.out.println("[stand-in SMS] to " + phone + ": verify code " + code);
		return new JSONObject().put("msg", "验证码已发送").toString();
	}

	private static String codeError(String desc) throws JSONException {
		return new JSONObject().put("error", new JSONObject().put("no", 1).put("desc", desc)).toString();
	}

	/** True when code is the one waiting for phone; a used code is dropped. */
	private boolean useCode(String phone, String code) {
		if (code.isEmpty() || !code.equals(codes.get(phone))) {
			return false;
		}
		codes.remove(phone);
		return true;
	}

	private String userJson(User u) throws JSONException {
		JSONObject j = new JSONObject(ok());
		return j.put("uid", "" + u.uid).put("token", u.token).put("username", u.username)
				.put("nickname", u.nickname).put("avatar", "").put("sign", u.sign).put("realname", u.realname)
				.put("address", u.address).put("gender", u.gender).put("education", u.education).toString();
	}

	private String register(JSONObject d) throws JSONException {
		String name = d.optString("username");
		if (users.containsKey(name)) {
			return error(1, "该账号已注册");
		}
		if (isPhone(name) && !useCode(name, d.optString("code"))) {
			return error(2, "验证码错误");
		}
		User u = new User();
		u.uid = nextUid++;
		u.username = name;
		u.password = d.optString("password");
		u.nickname = d.optString("nickname", name);
		u.coins = REGISTER_COINS;
		u.token = newToken();
		users.put(name, u);
		byUid.put(u.uid, u);
		return userJson(u);
	}

	private String newToken() {
		return Long.toHexString(random.nextLong());
	}

	private String login(JSONObject d) throws JSONException {
		User u = users.get(d.optString("username"));
		if (u == null) {
			return error(1, "用户不存在");
		}
		if (!u.password.equals(d.optString("password"))) {
			return error(2, "密码错误");
		}
		return userJson(u);
	}

	private String resetPassword(JSONObject d) {
		String name = d.optString("username");
		User u = users.get(name);
		if (u == null) {
			return error(1, "用户不存在");
		}
		if (!isPhone(name)) {
			System.out.println("[stand-in mail] to " + name + ": reset your password");
			return ok();
		}
		if (!useCode(name, d.optString("code"))) {
			return error(2, "验证码错误");
		}
		u.password = d.optString("password");
		return ok();
	}

	/** The user uid names when token is that user's login token. */
	private User authorized(JSONObject d) {
		User u = byUid.get(d.optInt("uid", -1));
		return u != null && u.token.equals(d.optString("token")) ? u : null;
	}

	private String modifyPassword(JSONObject d) {
		User u = authorized(d);
		if (u == null) {
			return error(3, "请重新登录");
		}
		if (!u.password.equals(d.optString("password"))) {
			return error(2, "原密码错误");
		}
		u.password = d.optString("newpassword");
		return ok();
	}

	private String modifyUser(JSONObject d) throws JSONException {
		User u = authorized(d);
		if (u == null) {
			return error(3, "请重新登录");
		}
		u.nickname = d.optString("nickname", u.nickname);
		u.sign = d.optString("sign");
		u.realname = d.optString("realname");
		u.address = d.optString("address");
		u.gender = d.optString("gender");
		u.education = d.optString("education");
		return userJson(u);
	}

	private int cardCount(int uid) {
		int n = 0;
		for (Card c : cards.values()) {
			if (c.uid == uid && !c.deleted) n++;
		}
		return n;
	}

	private String userList(JSONObject d) throws JSONException {
		int uid = d.optInt("uid", -1);
		User viewer = byUid.get(d.optInt("viewer", -1));
		List<User> list = new ArrayList<User>();
		int type = d.optInt("type");
		for (User u : byUid.values()) {
			boolean in = type == 0 ? u.uid != uid
					: type == 1 ? byUid.containsKey(uid) && byUid.get(uid).follows.contains(u.uid)
					: u.follows.contains(uid);
			if (in) list.add(u);
		}
		int offset = Math.max(0, d.optInt("offset"));
		JSONArray array = new JSONArray();
		for (int i = offset; i < list.size() && i < offset + CARD_PAGE; i++) {
			User u = list.get(i);
			array.put(new JSONObject().put("id", u.uid).put("uid", "" + u.uid).put("nickname", u.nickname)
					.put("avatar", "").put("cardnum", cardCount(u.uid))
					.put("isfollow", viewer != null && viewer.follows.contains(u.uid) ? 1 : 0));
		}
		return new JSONObject().put("offset", "" + (offset + array.length())).put("list", array).toString();
	}

	private String follow(JSONObject d, boolean add) {
		User u = byUid.get(d.optInt("uid", -1));
		if (u == null) {
			return error(1, "用户不存在");
		}
		JSONArray auid = d.optJSONArray("auid");
		for (int i = 0; auid != null && i < auid.length(); i++) {
			int other = auid.optJSONObject(i).optInt("uid", -1);
			if (add && byUid.containsKey(other) && other != u.uid) {
				u.follows.add(other);
			} else if (!add) {
				u.follows.remove(other);
			}
		}
		return ok();
	}

	private JSONObject cardJson(Card c, int viewer) throws JSONException {
		return new JSONObject().put("id", "" + c.id).put("uid", "" + c.uid).put("time", c.time).put("type", 1)
				.put("favnum", c.favs.size()).put("articleid", c.articleId).put("contents", c.contents)
				.put("shareurl", baseUrl + "card/share?id=" + c.id).put("isfav", c.favs.contains(viewer) ? 1 : 0)
				.put("private", 0);
	}

	private JSONArray usersJson(Set<Integer> uids) throws JSONException {
		JSONArray array = new JSONArray();
		for (int uid : uids) {
			User u = byUid.get(uid);
			if (u != null) {
				array.put(new JSONObject().put("uid", "" + uid).put("nickname", u.nickname).put("avatar", ""));
			}
		}
		return array;
	}

	private String cardList(List<Card> list, int viewer) throws JSONException {
		JSONArray array = new JSONArray();
		Set<Integer> uids = new LinkedHashSet<Integer>();
		for (Card c : list) {
			array.put(cardJson(c, viewer));
			uids.add(c.uid);
		}
		return new JSONObject(ok()).put("cards", array).put("users", usersJson(uids)).toString();
	}

	/** Newest first, the cards older than the cursor card ("0": from the newest). */
	private String cardPage(JSONObject d, String kind) throws JSONException {
		int cursor = d.optInt("cursor", 0);
		List<Card> all = new ArrayList<Card>(cards.values());
		List<Card> page = new ArrayList<Card>();
		for (int i = all.size() - 1; i >= 0 && page.size() < CARD_PAGE; i--) {
			Card c = all.get(i);
			boolean in = kind.equals("user") ? c.uid == d.optInt("uid", -1)
					: kind.equals("article") ? ("" + c.articleId).equals(d.optString("articleid")) : true;
			if (!c.deleted && in && (cursor <= 0 || c.id < cursor)) page.add(c);
		}
		return cardList(page, d.optInt("viewer", -1));
	}

	private String getCard(JSONObject d) throws JSONException {
		Card c = cards.get(d.optInt("cardid", -1));
		if (c == null || c.deleted) {
			return error(1, "卡片不存在");
		}
		List<Card> one = new ArrayList<Card>();
		one.add(c);
		return cardList(one, d.optInt("viewer", -1));
	}

	private String addCard(JSONObject d) {
		User u = byUid.get(d.optInt("uid", -1));
		if (u == null) {
			return error(1, "请先登录");
		}
		if (d.optString("contents").isEmpty()) {
			return error(2, "内容不能为空");
		}
		Card c = new Card();
		c.id = nextCard++;
		c.uid = u.uid;
		c.time = d.optString("time");
		c.articleId = d.optInt("articleid", 0);
		c.contents = d.optString("contents");
		cards.put(c.id, c);
		u.coins += 5;
		return ok();
	}

	private String deleteCard(JSONObject d) {
		User u = authorized(d);
		Card c = cards.get(d.optInt("cardid", -1));
		if (u == null || c == null || c.deleted || c.uid != u.uid) {
			return error(1, "无法删除");
		}
		c.deleted = true;
		return ok();
	}

	private String favorite(JSONObject d, boolean add) {
		User u = byUid.get(d.optInt("uid", -1));
		Card c = cards.get(d.optInt("cardid", -1));
		if (u == null || c == null || c.deleted) {
			return error(1, "卡片不存在");
		}
		if (add) c.favs.add(u.uid); else c.favs.remove(u.uid);
		return ok();
	}

	private String comments(JSONObject d) throws JSONException {
		int from = d.optInt("from", 0);
		JSONArray ids = d.optJSONArray("cardids");
		JSONArray out = new JSONArray();
		Set<Integer> uids = new LinkedHashSet<Integer>();
		for (int i = 0; ids != null && i < ids.length(); i++) {
			Card c = cards.get(ids.optInt(i, -1));
			JSONArray list = new JSONArray();
			for (int j = c == null ? -1 : c.comments.size() - 1; j >= 0 && list.length() < COMMENT_PAGE; j--) {
				JSONObject comment = c.comments.get(j);
				if (from <= 0 || comment.optInt("id") < from) {
					list.put(comment);
					uids.add(comment.optInt("uid"));
				}
			}
			out.put(new JSONObject().put("cardid", ids.optString(i)).put("list", list));
		}
		return new JSONObject(ok()).put("comments", out).put("users", usersJson(uids)).toString();
	}

	private String addComment(JSONObject d) throws JSONException {
		User u = byUid.get(d.optInt("uid", -1));
		Card c = cards.get(d.optInt("cardid", -1));
		if (u == null || c == null || c.deleted) {
			return error(1, "卡片不存在");
		}
		if (d.optString("content").isEmpty()) {
			return error(2, "评论不能为空");
		}
		c.comments.add(new JSONObject().put("id", nextComment++).put("uid", "" + u.uid).put("cardid", "" + c.id)
				.put("content", d.optString("content")).put("time", d.optString("time")).put("isdel", 0));
		u.coins += 2;
		return ok();
	}

	private String balance(JSONObject d) throws JSONException {
		User u = authorized(d);
		return u == null ? error(3, "请重新登录") : new JSONObject().put("coin", u.coins).toString();
	}

	private static String list(String[][] rows, String... keys) throws JSONException {
		JSONArray array = new JSONArray();
		for (String[] row : rows) {
			JSONObject o = new JSONObject();
			for (int i = 0; i < keys.length; i++) {
				o.put(keys[i], row[i]);
			}
			array.put(o);
		}
		return new JSONObject().put("list", array).toString();
	}

	private String buy(Map<String, String> form) throws JSONException {
		JSONObject d = new JSONObject().put("uid", form.get("uid")).put("token", form.get("token"));
		User u = authorized(d);
		String[] good = null;
		for (String[] g : GOODS) {
			if (g[0].equals(form.get("goodsid"))) good = g;
		}
		JSONObject out = new JSONObject();
		if (u == null || good == null) {
			return out.put("status", 0).put("msg", u == null ? "请重新登录" : "商品不存在").toString();
		}
		int price = Integer.parseInt(good[2]);
		if (u.coins < price) {
			return out.put("status", 0).put("msg", "金币不足").toString();
		}
		u.coins -= price;
		return out.put("status", 1).put("msg", "兑换成功").toString();
	}
}
