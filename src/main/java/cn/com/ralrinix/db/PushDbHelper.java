/*
 * Holds one lazily built CacheDbHelper over push.db, which every caller of getInstance shares.
 */
package cn.com.ralrinix.db;

import android.content.Context;

/**
 * Push message state.
 */
public class PushDbHelper extends CacheDbHelper {

	private static PushDbHelper instance;

	private PushDbHelper(Context context) {
		super(context, "push.db");
	}

	/**
	 * Only the first call's context builds the helper; later contexts are ignored.
	 */
	public static synchronized PushDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new PushDbHelper(context);
		}
		return instance;
	}
}
