// Push stand-in: no push service is reachable here; it keeps the registration and on/off state only.
package cn.com.obrafen.push;

import android.content.Context;
import android.util.Log;

/**
 * Registers the device for push messages and starts or stops receiving them.
 */
public class PushManager {
    private static PushManager instance;
    private boolean registered;
    private boolean running;

    public static synchronized PushManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void register(Context context) {
        registered = true;
        running = true;
        Log.d("PushManager", "registered " + context.getPackageName());
    }

    public void startPush(Context context) {
        running = registered;
    }

    public void stopPush(Context context) {
        running = false;
    }
}
