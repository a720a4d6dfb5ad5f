package cn.com.obrafen.config;

/**
 * The app's fixed settings: app id and type (20 for this app), theme, mode switches, the
 * seconds an advert shows, and the image cache sizes given at start (init).
 */
public class AppConfig {
	public static int appId = 20;
	public static int appType = 20;
	public static int themeId = 20;
	/** 0 hides the developer settings */
	public static int mode = 0;
	/** 0 keeps analytics off */
	public static int analyticsMode = 0;
	public static int defaultAdvSeconds = 3;
	public static int maxCacheCount;
	public static int cacheLevel;

	public static void init(int maxCacheCount, int cacheLevel) {
		AppConfig.maxCacheCount = maxCacheCount;
		AppConfig.cacheLevel = cacheLevel;
	}

	public static int getAppId() {
		return appId;
	}

	public static int getAppType() {
		return appType;
	}

	public static int getThemeId() {
		return themeId;
	}
}
