/*
 * Checks the first-start column picker end to end, and the calls WeChatLogin makes to the WeChat
 * SDK. The picker test runs ApiServer for the column list and records the privacy agreement as
 * done. It then opens the picker from MainActivity2 under request code 2000, commits without
 * touching the grid and feeds the result back to the main screen. The WeChat test first lets the
 * real SDK report WeChat as missing. It then swaps a recording proxy into WeChatLogin's api field
 * to see the calls in order.
 */
package com.ralsatro.metacity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;
import cn.com.drararel.SlateApplication;
import cn.com.obrafen.api.Await;
import cn.com.obrafen.model.SubscribeOrderList.SubscribeColumn;
import com.ralsatro.metacity.util.WeChatLogin;

/** The first-start column picker and the WeChat sign-in request. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionAndWeChatTest {

    @Test
    @SuppressWarnings("unchecked")
    public void pickerReturnsTheChosenColumns() throws Exception {
        // Only this test uses the server; the finally block stops it even when an assertion fails.
        ApiServer.start();
        try {
            // The main screen (after an earlier agreement) hears the picker under request code 2000;
            // nothing in it starts the picker, so the test asks for it under that code.
            RuntimeEnvironment.getApplication().getSharedPreferences("isFirst", 0).edit().putBoolean("isFirst", true).commit();
            // With the agreement on record the splash passes straight through without a dialog;
            // its controller is not kept.
            Robolectric.buildActivity(SplashActivity2.class).setup();
            MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
            main.startActivityForResult(new Intent(main, NewSubscriptionListActivity.class), 2000);
            // Takes the intent the shadow recorded instead of launching it, and builds the picker
            // from that same intent.
            Intent asked = shadowOf(main).getNextStartedActivity();
            Activity picker = Robolectric.buildActivity(NewSubscriptionListActivity.class, asked).setup().get();
            GridView grid = picker.findViewById(R.id.mGridView);
            // The grid fills once the column list arrives, so this waits for a non-empty adapter
            // before counting the five columns.
            Await.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
            assertEquals(5, grid.getAdapter().getCount());

            picker.findViewById(R.id.commit_button).performClick();
            Intent result = shadowOf(picker).getResultIntent();
            assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
            List<String> names = new ArrayList<>();
            // The committed result carries an ArrayList of SubscribeColumn under "subscription";
            // collecting the names in list order makes the check cover order as well as choice.
            for (SubscribeColumn c : (ArrayList<SubscribeColumn>) result.getSerializableExtra("subscription")) {
                names.add(c.getCnName());
            }
            assertEquals("[商智, 汽车, 美容, 艺术, 星座]", names.toString());

            // the main screen takes them, counts its first open as done and asks for permissions
            assertFalse(main.getSharedPreferences("first_open", 0).getBoolean("isFirst", false));
            // receiveResult matches the intent object started earlier to find request code 2000,
            // so asked must be the very intent taken above.
            shadowOf(main).receiveResult(asked, Activity.RESULT_OK, result);
            // The main screen's "first_open" flag turns from false to true only through handling
            // this result.
            assertTrue(main.getSharedPreferences("first_open", 0).getBoolean("isFirst", false));
            assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.right_tv));
        } finally {
            ApiServer.stop();
        }
    }

    @Test
    public void weChatLoginSendsTheAuthRequestToTheSdk() throws Exception {
        // Gives the user info a WeChat app id before WeChatLogin is first created.
        SlateApplication.userInfo.setWeixinAppId("wx_test_app");
        WeChatLogin login = WeChatLogin.getInstance(RuntimeEnvironment.getApplication());
        // Without the WeChat app the real SDK says so, and only a toast shows.
        login.login();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_weixin), ShadowToast.getTextOfLatestToast());

        // With the WeChat app (the host) present, the request ends at the SDK call.
        List<Object> calls = new ArrayList<>();
        // Records each call as its name plus first argument, but keeps a BaseReq argument as the
        // object itself so its fields can be read. Boolean methods answer true, so the install
        // check and registration succeed; all others answer null.
        IWXAPI host = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : " " + args[0]));
                    if (args != null && args[0] instanceof BaseReq) {
                        calls.set(calls.size() - 1, args[0]);
                    }
                    return method.getReturnType() == boolean.class ? true : null;
                });
        // The private field "api" is replaced by reflection, so renaming it or changing its type
        // breaks this test.
        Field api = WeChatLogin.class.getDeclaredField("api");
        api.setAccessible(true);
        api.set(login, host);
        login.login();
        // The exact order is: install check, then registration under WeChatLogin.appId, then the
        // SendAuth request as the third call, with the user-info scope and the fixed state.
        assertEquals("isWXAppInstalled", calls.get(0));
        assertEquals("registerApp " + WeChatLogin.appId, calls.get(1));
        SendAuth.Req req = (SendAuth.Req) calls.get(2);
        assertEquals("snsapi_userinfo", req.scope);
        assertEquals("weixin_login", req.state);
    }
}
