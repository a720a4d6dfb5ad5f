// Stand-in for the Flurry analytics agent (the served SDK has no onStartSession(Context, String)): it keeps session state locally and sends nothing.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
	private static int openSessions;
	private static String apiKey;

	private FlurryAgent() {
	}

	public static synchronized void onStartSession(Context context, String key) {
		apiKey = key;
		openSessions++;
		Log.d("FlurryAgent", "session start " + key + " (" + openSessions + " open)");
	}

	public static synchronized void onEndSession(Context context) {
		if (openSessions > 0) {
			openSessions--;
		}
		Log.d("FlurryAgent", "session end " + apiKey + " (" + openSessions + " open)");
	}
}
