/*
 * Wraps one SharedPreferences file that the reader settings, refresh times, push and playback
 * switches, and the helpers Analytics, PrefHelper and PreferenceUtils all share through prefs. The
 * handle is cached in a static field and reopened when a different application context appears or
 * after clear. Setters use apply, so writes reach disk in the background while reads in the same
 * process see the new value at once. Network checks are handed to the library's NetworkUtils.
 */
package cn.com.obrafen.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preference store (reader font size and brightness, update times, push and play
 * switches) and the network check.
 */
public class NetworkUtils {
    static final String PREFS = "obrafen_settings";
    private static SharedPreferences prefs;
    private static Context prefsContext;

    /**
     * Resolves to the application context so no activity is held by the static cache; comparing by
     * identity reopens the store only when that context changes.
     */
    static SharedPreferences prefs(Context context) {
        Context app = context.getApplicationContext();
        if (prefs == null || prefsContext != app) {
            prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            prefsContext = app;
        }
        return prefs;
    }

    /**
     * Drops the cached store; the values stay on disk.
     */
    public static void clear() {
        prefs = null;
        prefsContext = null;
    }

    public static boolean isNetworkAvailable(Context context) {
        return cn.com.drararel.util.NetworkUtils.isNetworkAvailable(context);
    }

    /**
     * Reports Wi-Fi when the library's network type equals "1"; a null type gives false because
     * the constant is the receiver of equals.
     */
    private static boolean isWifi(Context context) {
        return "1".equals(cn.com.drararel.util.NetworkUtils.getNetworkType(context));
    }

    /** Font size level 1..5, 2 by default. */
    public static int getFontSize(Context context) {
        return prefs(context).getInt("font_size", 2);
    }

    public static void setFontSize(Context context, int size) {
        prefs(context).edit().putInt("font_size", size).apply();
    }

    /** Brightness level 1..5, 3 by default. */
    public static int getBrightnessLevel(Context context) {
        return prefs(context).getInt("brightness", 3);
    }

    public static void setBrightnessLevel(Context context, int level) {
        prefs(context).edit().putInt("brightness", level).apply();
    }

    public static String getUpdateTime(Context context) {
        return prefs(context).getString("update_time", "");
    }

    public static void setUpdateTime(Context context, String time) {
        prefs(context).edit().putString("update_time", time).apply();
    }

    public static String getAdvUpdateTime(Context context) {
        return prefs(context).getString("adv_update_time", "");
    }

    public static void setAdvUpdateTime(Context context, String time) {
        prefs(context).edit().putString("adv_update_time", time).apply();
    }

    /**
     * Push stays on until the user turns it off.
     */
    public static boolean isPushEnabled(Context context) {
        return prefs(context).getBoolean("push_enabled", true);
    }

    public static void setPushEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("push_enabled", enabled).apply();
    }

    public static boolean isAutoLoop(Context context) {
        return prefs(context).getBoolean("auto_loop", true);
    }

    public static void setAutoLoop(Context context, boolean autoLoop) {
        prefs(context).edit().putBoolean("auto_loop", autoLoop).apply();
    }

    public static boolean isWifiAutoPlayVideo(Context context) {
        return prefs(context).getBoolean("wifi_auto_play", true);
    }

    public static void setWifiAutoPlayVideo(Context context, boolean autoPlay) {
        prefs(context).edit().putBoolean("wifi_auto_play", autoPlay).apply();
    }

    /**
     * Off by default, unlike the push and playback switches, which default to on.
     */
    public static boolean isIweeklyEnabled(Context context) {
        return prefs(context).getBoolean("iweekly_enabled", false);
    }

    /**
     * Videos start by themselves only on Wi-Fi with the auto-play switch on.
     */
    public static boolean canAutoPlay(Context context) {
        // The stored switch is checked first, so the network type is queried only when auto-play
        // is on.
        return isWifiAutoPlayVideo(context) && isWifi(context);
    }
}
