package com.ralsatro.metacity.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

/**
 * Records app events (start, delayed reports, exit) with the milliseconds since start() into the
 * "event_tracker" preferences, where each event name keeps its count and last elapsed time.
 */
public class EventTracker {
    private static final String PREFS = "event_tracker";
    private final SharedPreferences prefs;
    private long startTime;

    public EventTracker(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void start() {
        startTime = SystemClock.elapsedRealtime();
        trackEvent("start");
    }

    /** A report made some time after start(), such as the delayed check after the ad skip. */
    public void report(String name) {
        trackEvent(name);
    }

    public void trackEvent(String name) {
        long elapsed = startTime == 0 ? 0 : SystemClock.elapsedRealtime() - startTime;
        prefs.edit()
                .putInt(name + ".count", prefs.getInt(name + ".count", 0) + 1)
                .putLong(name + ".elapsed", elapsed)
                .apply();
        Log.i("EventTracker", name + " +" + elapsed + "ms");
    }
}
