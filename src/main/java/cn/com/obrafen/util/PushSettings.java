package cn.com.obrafen.util;

import android.content.Context;

/**
 * The push switch, kept in the app's preference store.
 */
public class PushSettings {
    public static boolean isPushEnabled(Context context) {
        return NetworkUtils.isPushEnabled(context);
    }

    public static void setPushEnabled(Context context, boolean enabled) {
        NetworkUtils.setPushEnabled(context, enabled);
    }
}
