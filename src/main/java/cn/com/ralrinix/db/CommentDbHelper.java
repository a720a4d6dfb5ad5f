/*
 * Gives one process-wide CacheDbHelper over the file user_cards.db, built lazily on the first
 * getInstance call.
 */
package cn.com.ralrinix.db;

import android.content.Context;

/**
 * The current user's cards, by page cursor.
 */
public class CommentDbHelper extends CacheDbHelper {

	private static CommentDbHelper instance;

	private CommentDbHelper(Context context) {
		super(context, "user_cards.db");
	}

	/**
	 * Synchronized so two threads can't each build one; a later call's context is ignored.
	 */
	public static synchronized CommentDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new CommentDbHelper(context);
		}
		return instance;
	}
}
