/*
 * A lazily created single instance keeps the application context. reset() asks the comment,
 * recommended-user and message stores, each through its own getInstance, to clear what they keep.
 */
package cn.com.ralrinix.util;

import android.content.Context;

import cn.com.ralrinix.db.CommentDbHelper;
import cn.com.ralrinix.db.MessageDbHelper;
import cn.com.ralrinix.db.RecommendUserDb;

/**
 * Drops what was kept for the previous user when another user logs in.
 */
public class UserModelHelper {

	private static UserModelHelper instance;
	private Context context;

	private UserModelHelper(Context context) {
		// The application context is kept, so the static instance does not hold on to the screen
		// that first asked for it.
		this.context = context.getApplicationContext();
	}

	/**
	 * Synchronized, so two threads asking at once still get one instance; the context passed in
	 * any later call is ignored.
	 */
	public static synchronized UserModelHelper getInstance(Context context) {
		if (instance == null) {
			instance = new UserModelHelper(context);
		}
		return instance;
	}

	public void reset() {
		CommentDbHelper.getInstance(context).clear();
		RecommendUserDb.getInstance(context).clear();
		MessageDbHelper.getInstance(context).clear();
	}
}
