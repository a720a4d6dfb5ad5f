/*
 * Writes debug messages to the platform log under one fixed tag.
 */
package cn.com.obrafen.util;

import android.util.Log;

/**
 * The app's log.
 */
public class AppLog {
    private static final String TAG = "obrafen";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
