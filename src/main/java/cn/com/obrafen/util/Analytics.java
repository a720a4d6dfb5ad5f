package cn.com.obrafen.util;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's event log: each event is written to the log and counted per name in the preference
 * store (no analytics service is served here).
 */
public class Analytics {
    private static Analytics instance;
    private Context context;

    public static synchronized Analytics getInstance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void event(Context context, String name, Map<String, String> params) {
        if (this.context == null && context != null) {
            init(context);
        }
        Log.i("Analytics", name + " " + params);
        if (this.context != null) {
            int count = NetworkUtils.prefs(this.context).getInt("event_" + name, 0);
            NetworkUtils.prefs(this.context).edit().putInt("event_" + name, count + 1).apply();
        }
    }

    static Map<String, String> params(String... keyValues) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }
}
