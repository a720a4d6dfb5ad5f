package cn.com.obrafen.model;

import android.text.TextUtils;

/**
 * What the startup load keeps for the whole app: the app's data and its tag lists.
 */
public class AppValue {
	public static TagInfoList.AppProperty appInfo = new TagInfoList.AppProperty();
	/** every column of the app */
	public static TagInfoList ensubscriptColumnList = new TagInfoList();
	/** the columns the user booked, in order */
	public static TagInfoList bookColumnList = new TagInfoList();
	/** the URI tags and their children */
	public static TagInfoList uriTagInfoList = new TagInfoList();

	public static void clear() {
		appInfo = new TagInfoList.AppProperty();
		ensubscriptColumnList = new TagInfoList();
		bookColumnList = new TagInfoList();
		uriTagInfoList = new TagInfoList();
	}

	/** The tag whose articles run in the marquee (named by the app data). */
	public static TagInfoList.TagInfo getMarqueeTagInfo() {
		TagInfoList.TagInfo tag = new TagInfoList.TagInfo();
		tag.setTagName(appInfo.getMarqueeTag());
		return tag;
	}

	/** Copies a tag's update times into the same tag of the column list. */
	public static void updateTagInfoUpdateTime(TagInfoList.TagInfo info) {
		for (TagInfoList.TagInfo tag : ensubscriptColumnList.getList()) {
			if (TextUtils.equals(tag.getTagName(), info.getTagName())) {
				tag.setArticleupdatetime(info.getArticleupdatetime());
				tag.setColoumnupdatetime(info.getColoumnupdatetime());
			}
		}
	}
}
