/*
 * Opens the older MainActivity under native graphics after running SplashActivity2 and tapping the
 * privacy dialog's right_tv button. Animator durations are scaled to zero first. The test waits
 * for fixedColumns to fill, then taps the news tab and waits for a known headline to be shown.
 * Tapping that headline must start ArticleActivity with article id 4001. It then waits for the
 * startup config's finished flag and counts the home slideshow's pages. Each test stops the server
 * afterwards.
 */
package com.ralsatro.metacity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiServer;
import cn.com.obrafen.startup.ActivityRouter;
import cn.com.obrafen.views.ArticleActivity;
import cn.com.obrafen.util.PageTransfer;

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

    /**
     * Depth-first search in child order that returns the first visible TextView whose text
     * matches, or null. isShown also requires every ancestor to be visible, so a headline on a
     * hidden page does not count.
     */
    private static View shown(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
        // Waiting for fixedColumns ensures the columns exist before the news tab is tapped.
        MainScreenData.waitFor("fixed columns", () -> !main.fixedColumns.isEmpty());
        main.findViewById(R.id.main_activity_news).performClick();
        MainScreenData.waitFor("news articles", () -> shown(main.findViewById(R.id.fragment_news_content), "晨报：江上新桥合龙") != null);

        ScreenSetup.tap(shown(main.findViewById(R.id.fragment_news_content), "晨报：江上新桥合龙"));
        // Idling lets any work the tap posted run before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent reader = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(4001, ((PageTransfer.TransferArticle) reader.getSerializableExtra(PageTransfer.EXTRA)).getArticleId());

        MainScreenData.waitFor("startup load", () -> ActivityRouter.getInstance(main).getStartup().getConfig().finished);
        // After the finished flag, idling delivers posted results to the views before the
        // slideshow is counted.
        shadowOf(Looper.getMainLooper()).idle();
        // The home slideshow holds the first booked column's (新闻) three, not the last column's.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.fragment_view_pager)).getAdapter().getCount());
    }
}
