package com.ralsatro.metacity;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiServer;

/**
 * The older main screen, which the manifest declares and no code starts, opened as the host
 * (the launcher, drawing natively) opens it right after the privacy gate, while the startup load
 * runs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OldMainScreenStartTest {

    @After
    public void stopStandIn() {
        ApiServer.stop();
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void opensAfterTheGateAndItsNewsTabShowsItsColumn() throws Exception {
        MainScreenData.start();
        // The nav icon bobs for ~92 days; with animations off it ends at once.
        ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
        Robolectric.buildActivity(SplashActivity2.class).setup();
        MainScreenData.waitFor("privacy dialog", () -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.right_tv).performClick();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainScreenData.waitFor("fixed columns", () -> !main.fixedColumns.isEmpty());
        main.findViewById(R.id.main_activity_news).performClick();
        MainScreenData.waitFor("news articles", () -> shows(main.findViewById(R.id.fragment_news_content), "晨报：江上新桥合龙"));
    }
}
