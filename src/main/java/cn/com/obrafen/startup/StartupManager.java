package cn.com.obrafen.startup;

/**
 * What the startup loads report to.
 */
public class StartupManager {

	public interface Callback {
		/** The load is over: success tells whether the app data came. */
		void onResult(boolean success);
	}
}
