package cn.com.obrafen.startup;

import android.content.Context;
import android.content.Intent;

import cn.com.obrafen.data.event.IntentDispatcher;

/**
 * Keeps the running startup load (the last one made), runs it again on refresh, and hands
 * the intents the main screen gets to {@link IntentDispatcher}.
 */
public class ActivityRouter {
	private static ActivityRouter instance;
	private final Context context;
	private StartupBase startup;

	private ActivityRouter(Context context) {
		this.context = context;
	}

	public static synchronized ActivityRouter getInstance(Context context) {
		if (instance == null)
			instance = new ActivityRouter(context.getApplicationContext());
		return instance;
	}

	void setStartup(StartupBase startup) {
		this.startup = startup;
	}

	public StartupBase getStartup() {
		return startup;
	}

	/** Loads the startup data again. */
	public void refresh() {
		if (startup != null)
			startup.execute();
	}

	public void release() {
		startup = null;
	}

	public void route(Intent intent, String title) {
		IntentDispatcher.getInstance(context).dispatch(intent, title);
	}
}
