package cn.com.ralrinix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.ralsatro.metacity.ScreenSetup;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.model.ArticleInfo;
import cn.com.drararel.model.Entry;
import cn.com.drararel.util.NetworkUtils;
import cn.com.obrafen.views.ViewsTestBase;
import cn.com.ralrinix.api.CardService;
import cn.com.ralrinix.api.UserOperateController;
import cn.com.ralrinix.listener.FetchEntryListener;

/**
 * Starts the API stand-in on a free loopback port for each test, reads the codes it texts (prints),
 * and helps wait for answers.
 */
public abstract class UserCenterTestBase {

	protected Application app;
	private final java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
	private java.io.PrintStream console;

	@Before
	public void startStandIn() throws Exception {
		app = RuntimeEnvironment.getApplication();
		SlateApplication.appContext = app;
		// each test has a new Application: drop the singletons that kept the last one
		for (Class<?> c : new Class<?>[] { CardService.class, UserOperateController.class,
				cn.com.ralrinix.util.LoginHelper.class, cn.com.ralrinix.util.UserModelHelper.class,
				cn.com.ralrinix.db.CommentDbHelper.class, cn.com.ralrinix.db.UserDbHelper.class,
				cn.com.ralrinix.db.ArticleRepository.class, cn.com.ralrinix.db.MessageDbHelper.class,
				cn.com.ralrinix.db.RecommendUserDb.class }) {
			java.lang.reflect.Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			if (f.get(null) instanceof android.database.sqlite.SQLiteOpenHelper) {
				((android.database.sqlite.SQLiteOpenHelper) f.get(null)).close();
			}
			f.set(null, null);
		}
		console = System.out;
		System.setOut(new java.io.PrintStream(printed, true, "UTF-8") {
			@Override
			public void write(byte[] b, int off, int len) {
				super.write(b, off, len);
				console.write(b, off, len);
			}
		});
		ApiServer.start();
	}

	@After
	public void stopStandIn() {
		ApiServer.stop();
		System.setOut(console);
	}

	/** The code the stand-in last sent to phone, read from its printed SMS; null when none. */
	protected String lastCode(String phone) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("SMS\\] to " + phone + ": verify code (\\d+)")
				.matcher(new String(printed.toByteArray(), java.nio.charset.StandardCharsets.UTF_8));
		String code = null;
		while (m.find()) {
			code = m.group(1);
		}
		return code;
	}

	/** Runs the main looper until cond holds (10 s at most). */
	protected void waitFor(BooleanSupplier cond) throws InterruptedException {
		ViewsTestBase.waitFor(cond);
	}

	/** A finger's tap at the middle of the view, then what it posts. */
	protected static void tap(View view) {
		ScreenSetup.tap(view);
		shadowOf(Looper.getMainLooper()).idle();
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
		String code = lastCode(phone);
		await(l -> users.register(phone, password, code, phone, phone, l));
		ArticleInfo user = (ArticleInfo) await(l -> CardService.getInstance(app).login(app, phone, password, l));
		user.setSubtitle(password);
		user.setIcon(phone);
		NetworkUtils.saveUser(app, user);
		return user;
	}
}
