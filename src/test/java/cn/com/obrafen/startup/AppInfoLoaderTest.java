/*
 * Checks the startup loader: with the local API server up it fills AppValue and the application's
 * advert list and marks the startup configuration finished, and with no active network its
 * callback hears false. run() executes the loader, waits for the callback and returns its flag.
 */
package cn.com.obrafen.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import cn.com.obrafen.CommonApplication;
import cn.com.obrafen.api.Await;
import cn.com.obrafen.model.AdvList;
import cn.com.obrafen.model.AppValue;

@RunWith(RobolectricTestRunner.class)
public class AppInfoLoaderTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		ApiServer.stop();
	}

	private Boolean run() throws InterruptedException {
		// One-element array so the lambda can store the result; null means the callback has not
		// run yet.
		final Boolean[] result = new Boolean[1];
		new AppInfoLoader(context, success -> result[0] = success).execute();
		Await.until(() -> result[0] != null);
		return result[0];
	}

	@Test
	public void startupFillsAppValueAndAdverts() throws Exception {
		ApiServer.start();
		// Static state is emptied first so the assertions reflect only this run.
		AppValue.clear();
		CommonApplication.advList = null;
		assertTrue(run());
		// Values below come from the server's test data: update time, 10 subscribable columns, 7
		// booked, and advert counts by kind.
		assertEquals("1700000000", AppValue.appInfo.getAdvUpdateTime());
		assertEquals(10, AppValue.ensubscriptColumnList.getList().size());
		assertEquals(7, AppValue.bookColumnList.getList().size());
		assertEquals(2, CommonApplication.advList.getAdvMap().get(AdvList.IN_CAT).size());
		assertEquals(1, CommonApplication.advList.getAdvMap().get(AdvList.RU_BAN).size());
		// The router's startup configuration is marked finished after a successful load.
		assertTrue(ActivityRouter.getInstance(context).getStartup().getConfig().finished);
	}

	@Test
	public void withoutNetworkTheCallbackHearsFailure() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network and no server started, so the loader must fail.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(run());
	}
}
