/*
 * Checks the typed account and password, posts them through CardService.login, and on a zero
 * result code with a uid stores the answered user, tells LoginHelper of the success and finishes
 * with RESULT_OK. A refused or failed login keeps the screen open with a toast. The other buttons
 * open registration or password recovery, or close the screen. Any close reaches onDestroy, which
 * reports a cancel to LoginHelper.
 */
package cn.com.ralrinix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import cn.com.drararel.SlateBaseActivity;
import cn.com.drararel.model.ArticleInfo;
import cn.com.drararel.model.Entry;
import cn.com.drararel.model.OperationResult;
import cn.com.drararel.util.NetworkUtils;
import cn.com.ralrinix.api.CardService;
import cn.com.ralrinix.listener.DataCallback;
import cn.com.ralrinix.util.LoginHelper;
import cn.com.ralrinix.util.UserModelHelper;
import cn.com.ralrinix.util.UserTools;

/**
 * Login with a phone number or e-mail and a password. On success the user is stored, the waiting
 * login listeners are told and the screen closes with RESULT_OK.
 */
public class LoginActivity extends SlateBaseActivity implements View.OnClickListener {

	private EditText accountEdit, passwordEdit;
	private Animation shakeAnimation;

	@Override
	public String getActivityKey() {
		return LoginActivity.class.getName();
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
		accountEdit = (EditText) findViewById(R.id.login_account);
		passwordEdit = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.login_button).setOnClickListener(this);
		findViewById(R.id.login_register).setOnClickListener(this);
		findViewById(R.id.login_forget).setOnClickListener(this);
		findViewById(R.id.login_close).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.login_button) {
			// The account is trimmed but the password is taken as typed, so its spaces count.
			String account = accountEdit.getText().toString().trim();
			String password = passwordEdit.getText().toString();
			if (!UserTools.isValidAccount(this, account)) {
				showToastResId(R.string.get_account_error);
				return;
			}
			// login runs only when checkInput returns true; the shake animation is handed to it
			// for the password field.
			if (UserTools.checkInput(password, passwordEdit, shakeAnimation)) {
				login(account, password);
			}
		} else if (v.getId() == R.id.login_register) {
			startActivity(new Intent(this, RegisterActivity.class));
		} else if (v.getId() == R.id.login_forget) {
			startActivity(new Intent(this, ForgetPwdActivity.class));
		} else if (v.getId() == R.id.login_close) {
			finish();
		}
	}

	/**
	 * isFinishing is false when the screen is destroyed only to be recreated, so a rotation does
	 * not report a cancel.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After a success the listeners were told and dropped already.
		if (isFinishing()) {
			LoginHelper.getInstance(this).loginCancelled();
		}
	}

	private void login(final String account, final String password) {
		showProgress(true);
		CardService.getInstance(this).login(this, account, password, new DataCallback() {
			@Override
			public void setData(Entry entry) {
				showProgress(false);
				// msg stays empty unless the answer is an ArticleInfo with a refusal, so a null
				// answer from a failed request falls to the generic failure text.
				String msg = "";
				if (entry instanceof ArticleInfo) {
					ArticleInfo info = (ArticleInfo) entry;
					OperationResult result = info.getResult();
					if (result.getCode() == 0 && !TextUtils.isEmpty(info.getUid())) {
						// UserModelHelper is reset only when the uid differs from the stored one;
						// logging in again as the same user keeps it.
						if (!info.getUid().equals(NetworkUtils.getUid(LoginActivity.this))) {
							UserModelHelper.getInstance(LoginActivity.this).reset();
						}
						// The saved user also carries the typed password in its subtitle and the
						// account in its icon slot.
						info.setSubtitle(password);
						info.setIcon(account);
						info.setEnabled(true);
						NetworkUtils.saveUser(LoginActivity.this, info);
						// title and url hold the answer's username and avatar, as
						// UserResultRequest fills them.
						NetworkUtils.saveLoginInfo(LoginActivity.this, info.getTitle(), info.getUrl());
						LoginHelper.getInstance(LoginActivity.this).loginSucceeded(0);
						setResult(RESULT_OK);
						finish();
						return;
					}
					msg = result.getDesc();
				}
				showToast(TextUtils.isEmpty(msg) ? getString(R.string.msg_login_fail) : msg);
			}
		});
	}
}
