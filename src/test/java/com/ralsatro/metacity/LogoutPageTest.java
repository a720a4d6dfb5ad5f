package com.ralsatro.metacity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import cn.com.drararel.model.ArticleInfo;
import cn.com.drararel.util.NetworkUtils;
import cn.com.obrafen.api.Await;
import cn.com.obrafen.model.AppValue;
import cn.com.obrafen.startup.AppInfoLoader;

/** The account-closing web page and its logout bridge, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LogoutPageTest {
    /**
     * Holds the base URL from start, used to build the page links.
     */
    private String base;

    @Before
    public void startStandIn() throws Exception {
        base = ApiServer.start();
    }

    @After
    public void stopStandIn() {
        ApiServer.stop();
    }

    @Test
    public void pageBridgeLogsTheUserOut() throws Exception {
        ArticleInfo user = new ArticleInfo();
        user.setUid("u7");
        user.setNote("tok-7");
        // A stored user with a uid and note gives the bridge a login to end.
        NetworkUtils.saveUser(RuntimeEnvironment.getApplication(), user);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LogoutAccountActivity.class)
                .putExtra("from_splash_url", "slate://web/" + base + "page/logout.html")
                .putExtra("web_title", "注销账号");
        LogoutAccountActivity page = Robolectric.buildActivity(LogoutAccountActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.active_webview);
        assertEquals(base + "page/logout.html", shadowOf(web).getLastLoadedUrl());

        // What the page's script calls: window.android.logoutAccount()
        ((LogoutAccountActivity) shadowOf(web).getJavascriptInterface("android")).logoutAccount();
        // Idling the main looper runs whatever the call posted before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // The saved user has been cleared.
        assertNull(NetworkUtils.getUser(page));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());
        // The page closes after starting the main screen.
        assertTrue(page.isFinishing());
    }

    @Test
    public void feedbackPageOpensTheStandInsPageOnceTheAppIsLoaded() throws Exception {
        // Before the startup load the page sends the user back to the launcher.
        AppValue.clear();
        FeedBackActivity early = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // With AppValue cleared, the page starts the launcher screen.
        assertEquals(SplashActivity.class.getName(), shadowOf(early).getNextStartedActivity().getComponent().getClassName());

        new AppInfoLoader(RuntimeEnvironment.getApplication(), null).execute();
        // This is the same startup load the launcher runs, and the wait ends when the columns are
        // in.
        Await.until(() -> AppValue.ensubscriptColumnList != null && !AppValue.ensubscriptColumnList.getList().isEmpty());
        FeedBackActivity page = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        WebView web = page.findViewById(R.id.feedback_web_view);
        // Once the app is loaded, the page loads feedback.html from the server's base.
        assertEquals(base + "page/feedback.html", shadowOf(web).getLastLoadedUrl());
    }
}
