package cn.com.drararel.util;

import android.content.Context;
import android.text.TextUtils;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;

import java.util.Collection;
import java.util.Map;

/**
 * Small helpers for collections, maps, number text and configuration dictionaries.
 */
public class ListUtils {

	public static boolean isNotEmpty(Collection<?> list) {
		return list != null && !list.isEmpty();
	}

	public static boolean isNotEmpty(Map<?, ?> map) {
		return map != null && !map.isEmpty();
	}

	public static boolean containsKey(Map<?, ?> map, Object key) {
		return map != null && map.containsKey(key);
	}

	/**
	 * Number text such as a time in seconds; empty or malformed text gives 0.
	 */
	public static long parseLong(String text) {
		if (TextUtils.isEmpty(text)) return 0;
		try {
			return Long.parseLong(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static int toInt(String text) {
		return toInt(text, 0);
	}

	public static int toInt(String text, int defValue) {
		if (TextUtils.isEmpty(text)) return defValue;
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return defValue;
		}
	}

	public static String safeString(String text) {
		return text == null ? "" : text;
	}

	public static String formatString(Context context, int resId, Object... args) {
		return String.format(context.getString(resId), args);
	}

	/**
	 * The value under key of a plist dictionary as an int, or defValue when absent or not a number.
	 */
	public static int getInt(NSDictionary dict, String key, int defValue) {
		NSObject value = dict == null ? null : dict.objectForKey(key);
		if (value == null) return defValue;
		return toInt(value.toJavaObject().toString(), defValue);
	}

	public static String getString(NSDictionary dict, String key, String defValue) {
		NSObject value = dict == null ? null : dict.objectForKey(key);
		if (value == null) return defValue;
		return value.toJavaObject().toString();
	}
}
