package cn.com.ralrinix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import api.UserCenterApi;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.model.ArticleInfo;
import cn.com.drararel.model.Entry;
import cn.com.drararel.util.NetworkUtils;
import cn.com.ralrinix.api.CardService;
import cn.com.ralrinix.api.UserOperateController;
import cn.com.ralrinix.listener.FetchEntryListener;

/**
 * Starts the API stand-in on a free loopback port for each test and helps wait for answers.
 */
public abstract class UserCenterTestBase {

	protected Application app;
	protected UserCenterApi api;
	private StandIn server;

	@Before
	public void startStandIn() throws Exception {
		app = RuntimeEnvironment.getApplication();
		SlateApplication.appContext = app;
		server = StandIn.start();
		api = server.userCenter();
	}

	@After
	public void stopStandIn() {
		server.stop();
	}

	/** Runs the main looper until cond holds (10 s at most). */
	protected void waitFor(BooleanSupplier cond) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!cond.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The answer a CardService or UserOperateController call hands its callback. */
	protected Entry await(java.util.function.Consumer<FetchEntryListener> call) throws InterruptedException {
		final Entry[] result = new Entry[1];
		final boolean[] done = new boolean[1];
		call.accept(new FetchEntryListener() {
			@Override
			public void setData(Entry entry) {
				result[0] = entry;
				done[0] = true;
			}
		});
		waitFor(() -> done[0]);
		return result[0];
	}

	/** Registers phone with a code the stand-in issued, and stores the user as logged in. */
	protected ArticleInfo registerAndLogin(String phone, String password) throws InterruptedException {
		UserOperateController users = UserOperateController.getInstance(app);
		await(l -> users.sendVerifyCode(phone, "1", l));
		String code = api.lastCode(phone);
		await(l -> users.register(phone, password, code, phone, phone, l));
		ArticleInfo user = (ArticleInfo) await(l -> CardService.getInstance(app).login(app, phone, password, l));
		user.setSubtitle(password);
		user.setIcon(phone);
		NetworkUtils.saveUser(app, user);
		return user;
	}
}
