package cn.com.obrafen.data.event;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.com.obrafen.util.ActionRouter;

/**
 * Opens what an incoming intent points at: its data address, or its "url" extra (an app link
 * such as slate://article/ID, or a web address).
 */
public class IntentDispatcher {
	private final Context context;

	private IntentDispatcher(Context context) {
		this.context = context;
	}

	public static IntentDispatcher getInstance(Context context) {
		return new IntentDispatcher(context);
	}

	/** Routes the intent's link (with that page title, null for none); no link, nothing. */
	public void dispatch(Intent intent, String title) {
		String link = intent.getDataString();
		if (TextUtils.isEmpty(link))
			link = intent.getStringExtra("url");
		if (!TextUtils.isEmpty(link))
			ActionRouter.route(context, link, title == null ? "" : title);
	}
}
