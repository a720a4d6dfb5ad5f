/*
 * Keeps one lazily built CacheDbHelper over square_cards.db; getInstance is synchronized, so
 * concurrent first calls still yield a single object.
 */
package cn.com.ralrinix.db;

import android.content.Context;

/**
 * The square's cards, by page cursor.
 */
public class UserDbHelper extends CacheDbHelper {

	private static UserDbHelper instance;

	private UserDbHelper(Context context) {
		super(context, "square_cards.db");
	}

	public static synchronized UserDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new UserDbHelper(context);
		}
		return instance;
	}
}
