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
        Context c = context != null ? context : this.context;
        Log.i("Analytics", name + " " + params);
        if (c != null) {
            int count = NetworkUtils.prefs(c).getInt("event_" + name, 0);
            NetworkUtils.prefs(c).edit().putInt("event_" + name, count + 1).apply();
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
