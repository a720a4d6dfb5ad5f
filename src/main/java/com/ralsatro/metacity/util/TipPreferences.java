/*
 * Reads and writes one boolean flag, "show_tip", in the app's default shared preferences, which
 * are cached in a static field on first use. An unset flag reads as true, and setShowTip writes it
 * synchronously with commit().
 */
package com.ralsatro.metacity.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class TipPreferences {
    public static final String SHOW_TIP_KEY = "show_tip";

    private static SharedPreferences prefs;

    private static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return prefs;
    }

    public static boolean isShowTip(Context context) {
        return getPrefs(context).getBoolean(SHOW_TIP_KEY, true);
    }

    public static void setShowTip(Context context, boolean show) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean(SHOW_TIP_KEY, show);
        editor.commit();
    }
}
