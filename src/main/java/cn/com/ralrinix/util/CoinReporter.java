package cn.com.ralrinix.util;

import android.content.Context;

import cn.com.ralrinix.db.MessageDbHelper;

/**
 * Records the newest message the user has seen.
 */
public class CoinReporter {

	public static void report(Context context, String lastId) {
		MessageDbHelper.getInstance(context).put("last_read_id", lastId);
	}
}
