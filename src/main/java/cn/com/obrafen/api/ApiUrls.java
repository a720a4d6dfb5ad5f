package cn.com.obrafen.api;

import android.net.Uri;

import cn.com.obrafen.model.TagInfoList.TagInfo;

/**
 * Every API and page address the app uses, built on one base address.
 * <p>
 * The base address is a setting: the system property {@code api.base} (for example
 * "http://127.0.0.1:8080/", ending in "/"), read on every call, so a test or launcher points the
 * app at the API stand-in (stubs/apiserver/ApiServer.start() sets it) before or after the app
 * starts. Without the property, {@link #DEFAULT_BASE} is used.
 */
public class ApiUrls {
	public static final String BASE_PROPERTY = "api.base";
	public static final String DEFAULT_BASE = "http://127.0.0.1:8080/";

	public static String getBaseUrl() {
		return System.getProperty(BASE_PROPERTY, DEFAULT_BASE);
	}

	private static String api(String path) {
		return getBaseUrl() + "api/" + path;
	}

	/** The app data and its tag list; tagName "" for the whole app. */
	public static String getTagInfoUrl(String tagName) {
		return api("taginfo?tagname=" + Uri.encode(tagName));
	}

	/** A page of a tag's articles from offset ("" for the first), num articles ("" for all). */
	public static String getArticleListUrl(TagInfo tag, String offset, String num) {
		return getTagArticlesUrl(0, tag.getTagName(), offset, num, "", "");
	}

	public static String getTagArticlesUrl(int subTagId, String tagName, String offset,
			String num, String uid, String token) {
		return api("articles?tagname=" + Uri.encode(tagName) + "&subtagid=" + subTagId
				+ "&offset=" + Uri.encode(offset) + "&num=" + Uri.encode(num) + "&uid="
				+ Uri.encode(uid) + "&token=" + Uri.encode(token));
	}

	public static String getArticleUrl(int articleId) {
		return api("article?id=" + articleId);
	}

	public static String getAdvListUrl() {
		return api("advlist");
	}

	public static String getMarqueeUrl() {
		return api("marquee");
	}

	/** keyword comes URL-encoded already (SearchActivity.encodeQuery). */
	public static String getSearchUrl(String keyword) {
		return api("search?keyword=" + keyword);
	}

	/** Articles of the tags named (tag names joined by commas). */
	public static String getSearchByTagUrl(String tags) {
		return api("search/tag?tags=" + Uri.encode(tags));
	}

	/** One-line summaries of the tags named (joined by commas). */
	public static String getSummaryUrl(String tags) {
		return api("summary?tags=" + Uri.encode(tags));
	}

	/** uuid names the device when nobody is logged in (uid ""), as the tag/subscribe calls do. */
	public static String getSubscribeOrderListUrl(String uid, String token, String uuid) {
		return api("subscribe/list?uid=" + Uri.encode(uid) + "&token=" + Uri.encode(token)
				+ "&uuid=" + Uri.encode(uuid));
	}

	/** POST uid, token and order (column names joined by commas). */
	public static String getSaveSubscribeOrderUrl() {
		return api("subscribe/save");
	}

	/** POST tagname, uid and issubscribe ("1"/"0"). */
	public static String getTagSubscribeUrl() {
		return api("tag/subscribe");
	}

	/** POST uid and order (column names joined by commas). */
	public static String getTagOrderUrl() {
		return api("tag/order");
	}

	/** The privacy text; the caller appends the app id and "&v=" version. */
	public static String getPrivacyUrl() {
		return api("privacy?appid=");
	}

	/** POST of the user's privacy agreement. */
	public static String getSubmitUrl() {
		return api("privacy/agree");
	}

	/** GET whether the marquee is on. */
	public static String getMarqueeStatusUrl() {
		return api("marquee/status");
	}

	/** GET (tagname) whether a column shows the marquee. */
	public static String getMarqueeSwitchUrl() {
		return api("marquee/switch");
	}

	public static String getPrivacyPolicyUrl() {
		return getBaseUrl() + "page/privacy.html";
	}

	public static String getUserAgreementUrl() {
		return getBaseUrl() + "page/agreement.html";
	}

	public static String getLogoutAccountUrl() {
		return getBaseUrl() + "page/logout.html";
	}

	public static String getPeriodicalSubscribeUrl() {
		return getBaseUrl() + "page/periodical.html";
	}
}
