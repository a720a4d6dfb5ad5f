package cn.com.ralrinix.util;

import android.content.Context;

/**
 * Records per user whether there are coin news not yet seen; opening the coin page reports false.
 */
public class UserCoinHelper {

	public static void report(Context context, String uid, boolean hasNews) {
		context.getSharedPreferences("user_center", Context.MODE_PRIVATE).edit()
				.putBoolean("coin_news_" + uid, hasNews).apply();
	}
}
