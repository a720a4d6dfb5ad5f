/*
 * Shows the stored user's six profile fields and routes each tap. A field row opens SignEditDialog
 * for that field, other rows start the matching screens or user lists, and logout clears the login
 * and finishes with RESULT_OK. modifyUserInfo posts an edited user through CardService.modifyUser
 * and, on success, saves it as the stored user and redraws the rows with showUser.
 */
package cn.com.ralrinix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.drararel.SlateBaseActivity;
import cn.com.drararel.model.ArticleInfo;
import cn.com.drararel.model.Entry;
import cn.com.drararel.util.NetworkUtils;
import cn.com.ralrinix.api.CardService;
import cn.com.ralrinix.listener.DataCallback;
import cn.com.ralrinix.util.LoginNavigator;
import cn.com.ralrinix.widget.RecommendUserPage;
import cn.com.ralrinix.widget.SignEditDialog;

/**
 * The logged-in user's profile: its fields open an edit dialog, and the rows below lead to the
 * user's cards, coins, friends, fans, the square, password, settings and feedback, and logout.
 */
public class UserInfoActivity extends SlateBaseActivity implements View.OnClickListener {

	/**
	 * This order is shared by showUser's values and labels arrays and by the dialog index in
	 * onClick, so a row can only be added or moved in all three together.
	 */
	private static final int[] EDIT_ROWS = { R.id.user_info_nickname, R.id.user_info_sign,
			R.id.user_info_realname, R.id.user_info_address, R.id.user_info_gender,
			R.id.user_info_education };

	@Override
	public String getActivityKey() {
		return UserInfoActivity.class.getName();
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		for (int id : EDIT_ROWS) {
			findViewById(id).setOnClickListener(this);
		}
		int[] links = { R.id.user_info_back, R.id.user_info_my_cards, R.id.user_info_coins,
				R.id.user_info_friends, R.id.user_info_fans, R.id.user_info_square,
				R.id.user_info_modify_pwd, R.id.user_info_settings, R.id.user_info_feedback,
				R.id.user_info_logout };
		for (int id : links) {
			findViewById(id).setOnClickListener(this);
		}
		// With no stored user, showUser returns early and the rows keep the text the layout gives
		// them.
		showUser(NetworkUtils.getUser(this));
	}

	private void showUser(ArticleInfo user) {
		if (user == null) {
			return;
		}
		// Each field comes from its ArticleInfo slot: nickname from extra, sign from desc, real
		// name from author, address from tag, gender from source and education from date.
		String[] values = { user.getExtra(), user.getDesc(), user.getAuthor(), user.getTag(),
				user.getSource(), user.getDate() };
		int[] labels = { R.string.userinfo_nickname, R.string.user_sign, R.string.userinfo_realname,
				R.string.userinfo_address, R.string.userinfo_gender, R.string.userinfo_education };
		for (int i = 0; i < EDIT_ROWS.length; i++) {
			((TextView) findViewById(EDIT_ROWS[i])).setText(getString(labels[i]) + "：" + values[i]);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		for (int i = 0; i < EDIT_ROWS.length; i++) {
			if (id == EDIT_ROWS[i]) {
				// The dialog gets the row's 1-based position: tapping the gender row, index 4,
				// opens SignEditDialog(this, 5).
				new SignEditDialog(this, i + 1);
				return;
			}
		}
		// The stored user is read at tap time, so the friends and fans lists follow the latest
		// saved profile.
		ArticleInfo user = NetworkUtils.getUser(this);
		if (id == R.id.user_info_back) {
			finish();
		} else if (id == R.id.user_info_my_cards) {
			startActivity(new Intent(this, MyHomePageActivity.class));
		} else if (id == R.id.user_info_coins) {
			startActivity(new Intent(this, MyCoinActivity.class));
		} else if (id == R.id.user_info_friends) {
			LoginNavigator.showUserList(this, user, RecommendUserPage.TYPE_FRIENDS, true);
		} else if (id == R.id.user_info_fans) {
			LoginNavigator.showUserList(this, user, RecommendUserPage.TYPE_FANS, true);
		} else if (id == R.id.user_info_square) {
			startActivity(new Intent(this, SquareActivity.class));
		} else if (id == R.id.user_info_modify_pwd) {
			startActivity(new Intent(this, ModifyPwdActivity.class));
		} else if (id == R.id.user_info_settings) {
			startActivity(new Intent(this, SettingActivity.class));
		} else if (id == R.id.user_info_feedback) {
			startActivity(new Intent(this, FeedBackActivity.class));
		} else if (id == R.id.user_info_logout) {
			// Logout also ends with RESULT_OK, the same result LoginActivity sets on a successful
			// login.
			NetworkUtils.logout(this);
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * Saves the edited profile on the server and, on success, as the stored user; a non-empty
	 * avatarUrl replaces the avatar. quiet keeps the toasts back.
	 */
	public void modifyUserInfo(final ArticleInfo info, String avatarPath, String avatarUrl,
			final boolean quiet) {
		// The new avatar address is written into info before the request, so a successful save
		// stores it with the other fields.
		if (!TextUtils.isEmpty(avatarUrl)) {
			info.setUrl(avatarUrl);
		}
		showProgress(true);
		CardService.getInstance(this).modifyUser(info, new DataCallback() {
			@Override
			public void setData(Entry entry) {
				showProgress(false);
				// A null answer from a failed request and a non-zero code both count as failure;
				// only a zero code saves and redraws.
				if (entry instanceof ArticleInfo && ((ArticleInfo) entry).getResult().getCode() == 0) {
					NetworkUtils.saveUser(UserInfoActivity.this, info);
					showUser(info);
					if (!quiet) {
						showToastResId(R.string.modify_success);
					}
				} else if (!quiet) {
					showToastResId(R.string.msg_modify_failed);
				}
			}
		});
	}
}
