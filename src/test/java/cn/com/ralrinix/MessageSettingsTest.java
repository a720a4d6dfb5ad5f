/*
 * Covers message rows opening the screen their type points to, the auto-loop setting, the feedback
 * page, and profile edits that must reach the server. The profile cases prove the save by logging
 * in again and reading the field from the fresh login answer rather than from local storage.
 */
package cn.com.ralrinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.obrafen.util.NetworkUtils;
import cn.com.ralrinix.model.Message2;

@RunWith(RobolectricTestRunner.class)
public class MessageSettingsTest extends UserCenterTestBase {

	@Test
	public void messagesOpenTheirCardOrUser() throws Exception {
		registerAndLogin("13800000041", "msg41");
		// Holds two messages: type 1 for card 7 with two new comments, and type 2 with a fan count
		// of 3. The row text and the targets checked below come from these fields.
		Message2 message = new Message2(new JSONObject("{\"lastid\":\"9\",\"list\":["
				+ "{\"id\":7,\"type\":1,\"content\":\"卡片\",\"commentcount\":2},{\"id\":8,\"type\":2,\"fanscount\":3}]}"));
		MessageActivity page = Robolectric.buildActivity(MessageActivity.class,
				new Intent(app, MessageActivity.class).putExtra("message", message)).setup().get();
		ListView list = (ListView) page.findViewById(R.id.message_list_view);
		// Robolectric does not lay the ListView out, so its rows are created here before
		// getChildAt is used.
		shadowOf(list).populateItems();
		// The row text joins the card content and its commentcount: "卡片" and 2 give the string
		// below.
		assertEquals("你的卡片“卡片”有 2 条新评论", ((TextView) list.getChildAt(0)
				.findViewById(R.id.favorites_item_name)).getText().toString());
		list.getChildAt(0).performClick();
		// The card row opens the card detail screen, with the message id passed as a string extra.
		Intent card = shadowOf(page).getNextStartedActivity();
		assertEquals(CardDetailActivity.class.getName(), card.getComponent().getClassName());
		assertEquals("7", card.getStringExtra(CardDetailActivity.EXTRA_CARD_ID));
		list.getChildAt(1).performClick();
		Intent fans = shadowOf(page).getNextStartedActivity();
		assertEquals(RecommendUserActivity.class.getName(), fans.getComponent().getClassName());
		// The fans row opens the recommend page with a page_type of 2.
		assertEquals(2, fans.getIntExtra("page_type", -1));
	}

	@Test
	public void settingsSwitchIsStoredAndFeedbackOpens() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// The value is read before the click, so the test holds whichever way the stored flag
		// started.
		boolean before = NetworkUtils.isAutoLoop(app);
		settings.findViewById(R.id.auto_loop_switch).performClick();
		assertFalse(before == NetworkUtils.isAutoLoop(app));

		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		WebView web = (WebView) feedback.findViewById(R.id.feedback_web_view);
		// The feedback page loads from the API base URL rather than a fixed host.
		assertEquals(cn.com.obrafen.api.ApiUrls.getBaseUrl() + "page/feedback.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void profileNicknameIsSavedOnTheServer() throws Exception {
		registerAndLogin("13800000042", "msg42");
		UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		// Tapping the nickname opens a dialog with a text field and a confirm button.
		profile.findViewById(R.id.user_info_nickname).performClick();
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((android.widget.EditText) dialog.findViewById(R.id.motify_sign_edit)).setText("新昵称");
		dialog.findViewById(R.id.motify_sign_sure).performClick();
		// Waiting on the locally stored nickname lets the save answer land before the new login.
		waitFor(() -> "新昵称".equals(cn.com.drararel.util.NetworkUtils.getNickName(app)));
		cn.com.drararel.model.ArticleInfo again = (cn.com.drararel.model.ArticleInfo) await(
				l -> cn.com.ralrinix.api.CardService.getInstance(app).login(app, "13800000042", "msg42", l));
		// The login answer carries the nickname in its extra field.
		assertEquals("新昵称", again.getExtra());
	}

	@Test
	public void profileGenderPickedIsSavedOnTheServer() throws Exception {
		registerAndLogin("13800000043", "msg43");
		UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		profile.findViewById(R.id.user_info_gender).performClick();
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((android.widget.NumberPicker) dialog.findViewById(R.id.motify_sign_picker)).setValue(1);
		dialog.findViewById(R.id.motify_sign_sure).performClick();
		waitFor(() -> "女".equals(cn.com.drararel.util.NetworkUtils.getUser(app).getSource()));
		cn.com.drararel.model.ArticleInfo again = (cn.com.drararel.model.ArticleInfo) await(
				l -> cn.com.ralrinix.api.CardService.getInstance(app).login(app, "13800000043", "msg43", l));
		assertEquals("女", again.getSource());
	}
}
