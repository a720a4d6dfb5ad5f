/*
 * Drives the app's first screens under Robolectric. Before each test, MainScreenData.start()
 * supplies a server base address, and afterwards ApiServer.stop() ends the running server. The
 * privacy tests build SplashActivity2 and wait for its dialog. They cover the policy text,
 * agreeing, declining and the unanswered case, and check that agreement is remembered on the next
 * start. The last two tests build SplashActivity: one finished at once must start nothing, and one
 * left alone must open MainActivity2, whose pager and tab indicator show one page and one tab per
 * entry of MainScreenData.COLUMNS.
 */
package com.ralsatro.metacity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.Scanner;

import apiserver.ApiServer;
import cn.com.obrafen.CommonApplication;
import com.ralsatro.metacity.adapter.ColumnPagerAdapter;

/** The start: the privacy gate, the splash, and the main screen's column tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Server base address; the first test appends "api/privacy..." to it to fetch the same policy
     * the app shows.
     */
    private String base;

    @Before
    public void startStandIn() throws Exception {
        base = MainScreenData.start();
    }

    @After
    public void stopStandIn() {
        // ApiServer.stop() does nothing when no server is running, as after the test that stops it
        // early.
        ApiServer.stop();
    }

    private Dialog privacyDialog() {
        // Polls through MainScreenData.waitFor until ShadowDialog has recorded a dialog, then
        // returns the most recent one.
        MainScreenData.waitFor("privacy dialog", () -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void firstStartShowsPolicyAndAgreeGoesOnAndIsRemembered() throws Exception {
        // The \A delimiter matches only at the start of input, so next() returns the whole
        // response; data.privacy.message holds the expected title and content.
        JSONObject policy = new JSONObject(new Scanner(new URL(base + "api/privacy?appid=20&v=1").openStream(), "UTF-8")
                .useDelimiter("\\A").next()).getJSONObject("data").getJSONObject("privacy").getJSONObject("message");
        // Cleared first so that the later wait for a non-null list proves the list was filled
        // after agreeing, not left over from an earlier test.
        CommonApplication.advList = null;
        SplashActivity2 splash = Robolectric.buildActivity(SplashActivity2.class).setup().get();
        Dialog dialog = privacyDialog();
        assertEquals(policy.getString("title"), ((TextView) dialog.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(policy.getString("content"), ((TextView) dialog.findViewById(R.id.content_tv)).getText().toString());

        // right_tv agrees. The main screen starts later, so the wait uses peekNextStartedActivity,
        // which looks without consuming; the next line then takes the intent.
        dialog.findViewById(R.id.right_tv).performClick();
        MainScreenData.waitFor("main screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity2.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Agreeing starts the startup load, which fills the ad list the main screen reads.
        MainScreenData.waitFor("startup load", () -> CommonApplication.advList != null);

        // The next start goes straight on to the splash, with no dialog.
        ShadowDialog.reset();
        SplashActivity2 again = Robolectric.buildActivity(SplashActivity2.class).setup().get();
        // With the agreement on record, setup() alone has already started SplashActivity and
        // finished SplashActivity2, so no wait is needed.
        assertEquals(SplashActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
        // Null proves no dialog showed, because ShadowDialog.reset() cleared the one from the
        // first start.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void declineThenQuitClosesTheApp() {
        SplashActivity2 splash = Robolectric.buildActivity(SplashActivity2.class).setup().get();
        Dialog dialog = privacyDialog();
        // left_tv declines; a second, different dialog replaces the first, which is dismissed.
        dialog.findViewById(R.id.left_tv).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, second);
        assertFalse(dialog.isShowing());
        second.findViewById(R.id.left_quit).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The "isFirst" flag, which SubscriptionAndWeChatTest sets to mark an earlier agreement,
        // must still read false after quitting.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("isFirst", 0).getBoolean("isFirst", false));
    }

    @Test
    public void withoutAnAnswerTheBuiltInPolicyShowsAndAgreeGoesOn() {
        // With the server stopped before the splash is built, the policy request gets no answer,
        // yet the built-in policy still shows and agreeing still reaches the main screen.
        ApiServer.stop();
        SplashActivity2 splash = Robolectric.buildActivity(SplashActivity2.class).setup().get();
        privacyDialog().findViewById(R.id.right_tv).performClick();
        MainScreenData.waitFor("main screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity2.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingTheSplashAtOnceOpensNoMainScreen() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.get().finish();
        splash.pause().stop().destroy();
        // After 2.5 s of real time, running what is pending on the main looper gives any delayed
        // start a chance to appear; none may.
        Thread.sleep(2500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash.get()).peekNextStartedActivity());
    }

    @Test
    public void splashOpensMainWithOneTabPerColumn() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MainScreenData.waitFor("splash timer", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());

        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class, next).setup().get();
        ViewPager pager = main.findViewById(R.id.view_pager);
        // The pages fill in after setup, so this waits until the pager holds at least one page per
        // expected column.
        MainScreenData.waitFor("columns", () -> pager.getAdapter().getCount() >= MainScreenData.COLUMNS.length);
        ColumnPagerAdapter adapter = (ColumnPagerAdapter) pager.getAdapter();
        // Expected fragment class by position: a home page, two article lists of different
        // classes, and two web pages.
        Class<?>[] expected = {TagHomeFragment.class, TagArticleFragment2.class, TagArticleFragment.class,
                WebViewFragment.class, WebViewFragment.class};
        java.util.List<android.view.View> tabs = MainScreenData.tabs(main.findViewById(R.id.magic_indicator));
        assertEquals(adapter.getCount(), tabs.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], adapter.getItem(i).getClass());
            assertEquals(MainScreenData.COLUMNS[i][0], ((TextView) tabs.get(i)).getText().toString());
        }
        // The two web columns differ in their hasTitle argument: true for the fifth, false for the
        // fourth.
        assertTrue(adapter.getItem(4).getArguments().getBoolean("hasTitle"));
        assertFalse(adapter.getItem(3).getArguments().getBoolean("hasTitle"));
    }
}
