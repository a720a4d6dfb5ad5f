package com.ralsatro.metacity.tracking;

import android.app.Activity;
import android.content.Intent;

import cn.com.drararel.util.NetworkUtils;

import com.ralsatro.metacity.MainActivity2;

/**
 * Ends the account session after the account was closed on the web page: the stored login is
 * removed and the main screen is shown anew (the web page calls this off the main thread).
 */
public class AccountHelper {
    public static void logout(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NetworkUtils.logout(activity);
                Intent intent = new Intent(activity, MainActivity2.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                activity.finish();
            }
        });
    }
}
