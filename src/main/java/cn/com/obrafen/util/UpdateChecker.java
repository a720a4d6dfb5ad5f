package cn.com.obrafen.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Checks whether the app was updated since the last start: the installed version code is compared
 * with the one stored, then stored; the callback runs when the check is done.
 */
public class UpdateChecker {
    private Context context;
    private UpdateCallback callback;

    public interface UpdateCallback {
        void onFinish();
    }

    public UpdateChecker(Context context, UpdateCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void checkVersion() {
        long version = 0;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        long stored = NetworkUtils.prefs(context).getLong("app_version", 0);
        if (stored != version) {
            AppLog.log("app version " + stored + " -> " + version);
            NetworkUtils.prefs(context).edit().putLong("app_version", version).apply();
        }
        callback.onFinish();
    }
}
