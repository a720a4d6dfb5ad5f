/*
 * Picks the typed SharedPreferences getter from the runtime type of the default, so one call reads
 * booleans, ints, longs, floats or strings.
 */
package cn.com.obrafen.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads a value of the default's type from the app's preference store.
 */
public class PreferenceUtils {
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = NetworkUtils.prefs(context);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // Any other default, null included, reads a string; a Double default is turned into its
        // text, e.g. 1.5 becomes "1.5".
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }
}
