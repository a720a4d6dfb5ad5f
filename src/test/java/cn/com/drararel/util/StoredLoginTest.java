package cn.com.drararel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.com.drararel.SlateApplication;
import cn.com.drararel.model.ArticleInfo;
import cn.com.drararel.model.User;

@RunWith(RobolectricTestRunner.class)
@Config(application = SlateApplication.class)
public class StoredLoginTest {

	private ArticleInfo loggedIn() {
		ArticleInfo info = new ArticleInfo();
		info.setUid("u42");
		info.setExtra("Lin");
		info.setUrl("http://127.0.0.1/a.png");
		info.setNote("tok-1");
		return info;
	}

	@Test
	public void savedUserIsReadBackFromStoreAndLogoutClearsIt() {
		Context context = RuntimeEnvironment.getApplication();
		NetworkUtils.saveUser(context, loggedIn());
		// Nothing is held in memory: a new process reads the same preferences file.
		assertTrue(context.getSharedPreferences("slate_user", Context.MODE_PRIVATE).contains("user"));
		User user = NetworkUtils.getUser(context);
		assertEquals("u42", user.getUid());
		assertEquals("Lin", NetworkUtils.getNickName(context));
		assertEquals("u42", AppUtil.getUid(context));
		assertEquals("tok-1", AppUtil.getToken(context));

		NetworkUtils.logout(context);
		assertNull(NetworkUtils.getUser(context));
		assertEquals("", AppUtil.getUid(context));
		assertEquals("", NetworkUtils.getToken(context));
	}

	@Test
	public void privacyIsAgreedOnlyForTheSavedVersion() {
		Context context = RuntimeEnvironment.getApplication();
		assertFalse(NetworkUtils.isPrivacyAgreed(context, 0));
		NetworkUtils.savePrivacyVersion(context, 3);
		assertTrue(NetworkUtils.isPrivacyAgreed(context, 3));
		assertFalse(NetworkUtils.isPrivacyAgreed(context, 4));
	}

	@Test
	public void unpaidUntilPaymentIsRecorded() {
		assertEquals("0", NetworkUtils.getPayStatus(RuntimeEnvironment.getApplication()));
	}
}
