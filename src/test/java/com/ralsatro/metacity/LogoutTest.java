/*
 * Calls logoutAccount directly on the activity, with no server and no WebView bridge. It checks
 * that the saved user is cleared, the main screen is started with FLAG_ACTIVITY_CLEAR_TOP, and the
 * page finishes.
 */
package com.ralsatro.metacity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.drararel.model.ArticleInfo;
import cn.com.drararel.util.NetworkUtils;
import cn.com.obrafen.api.ApiUrls;

/** Closing the account on its web page (the page's logoutAccount call) ends the login and shows the main screen anew. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void accountClosedOnThePageLogsOutAndReturnsToMain() {
        ArticleInfo user = new ArticleInfo();
        user.setUid("42");
        // Only a uid is set, which is enough for a saved user to exist before logout.
        NetworkUtils.saveUser(RuntimeEnvironment.getApplication(), user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LogoutAccountActivity.class)
                .putExtra("from_splash_url", ApiUrls.getLogoutAccountUrl()).putExtra("web_title", "注销账户");
        LogoutAccountActivity page = Robolectric.buildActivity(LogoutAccountActivity.class, intent).setup().get();

        page.logoutAccount();
        // Lets any posted work run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(NetworkUtils.getUser(page));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());
        // With CLEAR_TOP set, an existing main screen is brought back and any screens above it are
        // removed.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(page.isFinishing());
    }
}
