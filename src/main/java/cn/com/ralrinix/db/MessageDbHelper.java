package cn.com.ralrinix.db;

import android.content.Context;

/**
 * The user's message state (the last message id read).
 */
public class MessageDbHelper extends CacheDbHelper {

	private static MessageDbHelper instance;

	private MessageDbHelper(Context context) {
		super(context, "messages.db");
	}

	public static synchronized MessageDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new MessageDbHelper(context);
		}
		return instance;
	}
}
