/*
 * Resets a forgotten password for either a phone-number or an email account. Typing an account
 * that UserTools sees as a phone number reveals the verification-code row. The code button starts
 * a 60-second cooldown and asks the server to send a code. Submitting a phone account resets with
 * that code and then logs in with the new password; an email account instead asks for
 * confirmation, requests a reset without a code and shows a notice.
 */
package cn.com.ralrinix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.drararel.SlateBaseActivity;
import cn.com.drararel.util.NetworkUtils;
import cn.com.drararel.model.ArticleInfo;
import cn.com.drararel.model.Entry;
import cn.com.drararel.model.OperationResult;
import cn.com.ralrinix.api.CardService;
import cn.com.ralrinix.listener.DataCallback;
import cn.com.ralrinix.model.UserInfoResult;
import cn.com.ralrinix.util.UserTools;

public class ForgetPwdActivity extends SlateBaseActivity implements
		View.OnClickListener {

	private EditText accountInput;
	private EditText passwordInput;
	private LinearLayout ifShowLayout;
	private EditText verifyInput;
	private CardService dataManager;
	private TextView verifyButton;
	private String phoneNumber;
	/**
	 * Stays false for the whole 60-second countdown, so extra taps on the code button send nothing
	 * until onFinish sets it back.
	 */
	private boolean canSendCode = true;
	private Animation shakeAnimation;
	private CountDownTimer countDownTimer;

	@Override
	public Activity getActivity() {
		return null;
	}

	@Override
	public String getActivityKey() {
		return null;
	}

	private void initViews() {
		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
		accountInput = (EditText) findViewById(R.id.forget_account);
		verifyInput = (EditText) findViewById(R.id.forget_verify);
		passwordInput = (EditText) findViewById(R.id.forget_password);
		ifShowLayout = (LinearLayout) findViewById(R.id.forget_ifshow);
		accountInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Visibility is checked again on every change, so editing a phone number into
				// something else hides the code row.
				if (UserTools.isPhoneNumber(ForgetPwdActivity.this, s
						.toString())) {
					ifShowLayout.setVisibility(View.VISIBLE);
				} else {
					ifShowLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		findViewById(R.id.forget_account_clear).setOnClickListener(this);
		findViewById(R.id.forget_pwd_clear).setOnClickListener(this);
		findViewById(R.id.forget_confirm).setOnClickListener(this);
		verifyButton = (TextView) findViewById(R.id.forget_verify_get);
		findViewById(R.id.forget_close).setOnClickListener(this);
		verifyButton.setOnClickListener(this);
	}

	protected void sendVerifyCode() {
		if (canSendCode) {
			canSendCode = false;
			// The countdown runs 60000 ms in 1000 ms ticks, and the label shows the whole seconds
			// left; for example, 42500 ms remaining shows 42 followed by the resend text.
			countDownTimer = new CountDownTimer(60000, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					verifyButton.setText(millisUntilFinished / 1000 + "s重新获取");

				}

				@Override
				public void onFinish() {
					verifyButton.setText(R.string.get_verify_code);
					canSendCode = true;
				}

			};
			countDownTimer.start();
			// phoneNumber here is whatever was in the account field at this click, because onClick
			// reads it first. A reply toast appears only for a UserInfoResult response.
			dataManager.sendCode(phoneNumber, "3", new DataCallback() {

				@Override
				public void setData(Entry data) {
					if (data instanceof UserInfoResult) {
						showToast(data.toString());
					}

				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// All three fields are read on every click, which overwrites the phone_number intent extra
		// stored in onCreate.
		phoneNumber = accountInput.getText().toString();
		String verifyCode = verifyInput.getText().toString();
		String password = passwordInput.getText().toString();
		if (v.getId() == R.id.forget_close) {
			finish();
		} else if (v.getId() == R.id.forget_account_clear) {
			clearText(accountInput);
		} else if (v.getId() == R.id.forget_pwd_clear) {
			clearText(passwordInput);
		} else if (v.getId() == R.id.forget_confirm) {
			submitForm(phoneNumber, password, verifyCode);
		} else if (v.getId() == R.id.forget_verify_get) {
			sendVerifyCode();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
		phoneNumber = getIntent().getStringExtra("phone_number");
		dataManager = CardService.getInstance(this);
		initViews();
	}

	protected void submitForm(String account, final String password,
			String verifyCode) {
		final String mAccount = account;
		// Each check stops the chain when it fails. An empty account stops here, an account that
		// is not valid gets an error toast, and a valid one is then split into the phone path or
		// the email path.
		if (UserTools.checkInput(account, accountInput, shakeAnimation)) {
			if (UserTools.isValidAccount(this, account)) {
				if (UserTools.isPhoneNumber(this, account)) {
					// The && short-circuits, so the password field is checked only after the code
					// field passes.
					if (UserTools.checkInput(verifyCode, verifyInput,
							shakeAnimation)
							&& UserTools.checkInput(password,
									passwordInput, shakeAnimation)) {
						resetPassword(1, account, password, verifyCode);
					}
				} else {//email
					new AlertDialog.Builder(this)
							.setTitle(R.string.find_back_pwd)
							.setMessage(
									String.format(
											getString(R.string.find_back_pwd1),
											account))
							.setNegativeButton(R.string.cancel, null)
							.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The email path passes pos 2 and no code; the follow-up
									// notice opens at once, without waiting for the reset
									// response.
									resetPassword(2, mAccount, password, null);
									dialog.dismiss();
									new AlertDialog.Builder(ForgetPwdActivity.this)
									.setTitle(R.string.forget_email_text1)
									.setMessage(R.string.forget_email_text2)
									.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									})
									.show();
								}
							}).show();
							
				}
			} else {
				showToastResId(R.string.msg_login_email_error);
			}
		}

	}

	/**
	 * pos chooses what follows a successful reset. 1 (phone) shows a success toast and logs in
	 * with the new password; 2 (email) returns silently because a dialog already told the user. A
	 * failure shows the server's description.
	 */
	private void resetPassword(final int pos, final String account,
			final String password, String verifyCode) {
		showProgress(true);
		dataManager.resetPassword(account, verifyCode, password,
				new DataCallback() {
					@Override
					public void setData(Entry data) {
						showProgress(false);
						String msg = "";
						if (data instanceof ArticleInfo) {
							OperationResult result = ((ArticleInfo) data)
									.getResult();
							if (result.getCode() != 0) {
								msg = result.getDesc();
							} else {
								switch (pos) {
								case 1://手机
									msg = getString(R.string.modify_success);
									loginAfterReset(account, password);
									break;
								case 2://邮箱
									return;
								}
							}
						}

						// An empty message, from a response that is not an ArticleInfo or from a
						// blank description, falls back to the generic failure text.
						showToast(TextUtils.isEmpty(msg) == true ? getString(R.string.msg_find_pwd_failed) : msg);
					}
				});
	}

	/**
	 * Only a code of 0 with a non-empty uid counts as success. In that case the password and phone
	 * number are stored on the user object, the user and login info are saved, and the screen
	 * closes; anything else shows a toast.
	 */
	protected void loginAfterReset(final String phoneNumber,
			final String password) {
		showProgress(true);
		dataManager.login(this, phoneNumber, password, new DataCallback() {

			@Override
			public void setData(Entry data) {
				showProgress(false);
				String msg = "";
				if (data instanceof ArticleInfo) {
					ArticleInfo info = (ArticleInfo) data;
					OperationResult result = info.getResult();

					if (result.getCode() == 0
							&& !TextUtils.isEmpty(info.getUid())) {
						info.setSubtitle(password);
						info.setEnabled(true);
						info.setIcon(phoneNumber);

						NetworkUtils.saveUser(ForgetPwdActivity.this,
								info);
						NetworkUtils.saveLoginInfo(ForgetPwdActivity.this,
								info.getTitle(), info.getUrl());
						finish();
						return;
					} else {
						msg = result.getDesc();
					}

				}
				showToast(TextUtils.isEmpty(msg) == true ? getString(R.string.msg_login_fail) : msg);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops onTick and onFinish from touching the button after the activity is
		// destroyed.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		super.onDestroy();
	}

	protected void clearText(EditText inputText) {
		// A null field is ignored.
		if (inputText != null) {
			inputText.setText("");
		}
	}

}
