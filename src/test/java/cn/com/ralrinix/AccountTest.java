/*
 * Walks the account screens against the server used by UserCenterTestBase: register with the
 * issued code and log in, then reset a forgotten password and change it. Each step types into
 * EditTexts, clicks, and then waits for an exact toast text or for the activity to finish, because
 * the requests complete asynchronously. Each test uses its own phone number so the accounts do not
 * collide.
 */
package cn.com.ralrinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.com.drararel.model.ArticleInfo;
import cn.com.drararel.util.NetworkUtils;
import cn.com.ralrinix.api.CardService;
import cn.com.ralrinix.util.LoginHelper;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends UserCenterTestBase {

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Matches only the latest toast, by exact text. An equal toast left by an earlier step would
	 * satisfy it at once.
	 */
	private void waitForToast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void registerWithTheIssuedCodeThenLogin() throws Exception {
		String phone = "13800000001";
		LoginActivity start = Robolectric.buildActivity(LoginActivity.class).setup().get();
		tap(start.findViewById(R.id.login_register));
		Intent opened = shadowOf(start).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), opened.getComponent().getClassName());
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, opened).setup().get();
		type(reg, R.id.register_account, phone);
		reg.findViewById(R.id.register_verify_get).performClick();
		waitForToast("验证码已发送");
		// The issued code is read only after the sent toast, once the request has completed.
		String code = lastCode(phone);
		assertNotNull(code);
		type(reg, R.id.register_password, "secret1");
		((CheckBox) reg.findViewById(R.id.login_checkbox)).setChecked(true);
		// Types a code that is sure to differ from the issued one (222222 if the issued code is
		// 111111, otherwise 111111), so the wrong-code toast must follow.
		type(reg, R.id.register_verify, code.equals("111111") ? "222222" : "111111");
		reg.findViewById(R.id.register).performClick();
		waitForToast("验证码错误");
		type(reg, R.id.register_verify, code);
		reg.findViewById(R.id.register).performClick();
		// Registration counts as done once a user is stored; the next screen started is
		// RecommendUserActivity.
		waitFor(() -> NetworkUtils.getUser(app) != null);
		assertEquals(RecommendUserActivity.class.getName(),
				shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
		// Kept so the later login can be checked to restore the same account.
		String uid = NetworkUtils.getUid(app);

		NetworkUtils.logout(app);
		// A login screen closed without a login drops the listener that waited for it.
		boolean[] told = new boolean[1];
		// A listener is registered while logged out. The login screen is then closed and destroyed
		// without logging in, and the assertion at the end checks the listener was never called,
		// even after the later successful login.
		LoginHelper.getInstance(app).checkLogin(requestCode -> told[0] = true, true);
		ActivityController<LoginActivity> closed = Robolectric.buildActivity(LoginActivity.class).setup();
		closed.get().findViewById(R.id.login_close).performClick();
		closed.destroy();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_account, phone);
		type(login, R.id.login_password, "wrong1");
		login.findViewById(R.id.login_button).performClick();
		waitForToast("密码错误");
		type(login, R.id.login_password, "secret1");
		login.findViewById(R.id.login_button).performClick();
		// A successful login finishes the screen with RESULT_OK and stores the same uid.
		waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(uid, NetworkUtils.getUid(app));
		assertFalse(told[0]);
	}

	@Test
	public void resetForgottenPasswordThenChangeIt() throws Exception {
		String phone = "13800000002";
		registerAndLogin(phone, "first1");
		NetworkUtils.logout(app);

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		tap(login.findViewById(R.id.login_forget));
		Intent opened = shadowOf(login).getNextStartedActivity();
		assertEquals(ForgetPwdActivity.class.getName(), opened.getComponent().getClassName());
		ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class, opened).setup().get();
		type(forget, R.id.forget_account, phone);
		forget.findViewById(R.id.forget_verify_get).performClick();
		waitForToast("验证码已发送");
		type(forget, R.id.forget_verify, lastCode(phone));
		type(forget, R.id.forget_password, "second2");
		forget.findViewById(R.id.forget_confirm).performClick();
		waitFor(forget::isFinishing);
		// After the reset, the stored user's title holds the phone number.
		assertEquals(phone, NetworkUtils.getUser(app).getTitle());

		ModifyPwdActivity modify = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
		type(modify, R.id.modify_pwd_old_edit, "second2");
		type(modify, R.id.modify_pwd_new_edit, "third3");
		modify.findViewById(R.id.modify_sure).performClick();
		waitFor(modify::isFinishing);

		CardService service = CardService.getInstance(app);
		// The password change is checked straight through CardService: the old password is
		// rejected with the same text as the wrong-password toast, while the new one returns code
		// 0 and a non-empty uid.
		ArticleInfo old = (ArticleInfo) await(l -> service.login(app, phone, "second2", l));
		assertEquals("密码错误", old.getResult().getDesc());
		ArticleInfo now = (ArticleInfo) await(l -> service.login(app, phone, "third3", l));
		assertEquals(0, now.getResult().getCode());
		assertTrue(now.getUid().length() > 0);
	}
}
