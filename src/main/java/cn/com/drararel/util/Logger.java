package cn.com.drararel.util;

import android.util.Log;

/**
 * Debug log lines under one tag.
 */
public class Logger {
	public static final String TAG = "Slate";

	public static void log(String msg) {
		Log.d(TAG, msg);
	}

	public static void log(String title, String msg) {
		Log.d(TAG, title + ": " + msg);
	}
}
