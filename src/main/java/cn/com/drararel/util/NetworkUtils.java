package cn.com.drararel.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.google.gson.Gson;

import cn.com.drararel.model.ArticleInfo;
import cn.com.drararel.model.User;

/**
 * Network state and the stored login. The logged-in user is kept as JSON in the "slate_user"
 * preferences, so it survives an app restart until logout. The user travels in ArticleInfo slots:
 * uid, nickname in extra, avatar in url, sign in desc, real name in author, address in tag, login
 * token in note.
 */
public class NetworkUtils {
	private static final String PREFS = "slate_user";
	private static final String KEY_USER = "user";
	private static final Gson gson = new Gson();

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * "1" on Wi-Fi, "2" on another connection, "0" offline.
	 */
	public static String getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) return "0";
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "1" : "2";
	}

	/**
	 * Stores user as the logged-in user, replacing any earlier one.
	 */
	public static void saveUser(Context context, ArticleInfo user) {
		prefs(context).edit().putString(KEY_USER, gson.toJson(user)).apply();
	}

	/**
	 * Nickname and avatar shown for the last login.
	 */
	public static void saveLoginInfo(Context context, String name, String avatar) {
		prefs(context).edit().putString("login_name", name).putString("login_avatar", avatar).apply();
	}

	/**
	 * The logged-in user, or null when nobody is logged in.
	 */
	public static User getUser(Context context) {
		String json = prefs(context).getString(KEY_USER, null);
		if (TextUtils.isEmpty(json)) return null;
		return gson.fromJson(json, User.class);
	}

	/**
	 * Forgets the stored login (user and last login info).
	 */
	public static void logout(Context context) {
		prefs(context).edit().remove(KEY_USER).remove("login_name").remove("login_avatar").apply();
	}

	/**
	 * The logged-in user's id, "" when nobody is logged in.
	 */
	public static String getUid(Context context) {
		User user = getUser(context);
		return user == null ? "" : user.getUid();
	}

	public static String getToken(Context context) {
		User user = getUser(context);
		return user == null ? "" : user.getNote();
	}

	public static String getNickName(Context context) {
		User user = getUser(context);
		return user == null ? "" : user.getExtra();
	}

	public static String getDesc(Context context) {
		User user = getUser(context);
		return user == null ? "" : user.getDesc();
	}

	public static String getRealName(Context context) {
		User user = getUser(context);
		return user == null ? "" : user.getAuthor();
	}

	public static String getAddress(Context context) {
		User user = getUser(context);
		return user == null ? "" : user.getTag();
	}

	/**
	 * The logged-in user, for Weibo sharing (the caller also checks the Weibo token).
	 */
	public static User getWeiboUser(Context context) {
		return getUser(context);
	}

	/**
	 * "1" when the user has paid for locked articles; nothing here sets it (payment answers
	 * unpaid), so it reads "0".
	 */
	public static String getPayStatus(Context context) {
		return prefs(context).getString("pay_status", "0");
	}

	/**
	 * "1" when a book is booked.
	 */
	public static String getBookStatus(Context context) {
		return prefs(context).getString("book_status", "0");
	}

	/**
	 * The booked time, 0 when none.
	 */
	public static long getBookTime(Context context) {
		return prefs(context).getLong("book_time", 0);
	}

	/**
	 * The privacy policy version the user agreed to, 0 when none.
	 */
	public static int getPrivacyVersion(Context context) {
		return prefs(context).getInt("privacy_version", 0);
	}

	public static void savePrivacyVersion(Context context, int version) {
		prefs(context).edit().putInt("privacy_version", version).apply();
	}

	public static boolean isPrivacyAgreed(Context context, int version) {
		return version > 0 && getPrivacyVersion(context) == version;
	}
}
