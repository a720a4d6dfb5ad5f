/*
 * Registers a new account from an account field, a password field and, for phone numbers, an SMS
 * verification code. onCreate inflates the layout, gets the UserOperateController and then runs
 * initViews, which binds the views, attaches a password-strength watcher and builds the clickable
 * agreement text. The register button checks the agreement box, account, password and length, then
 * calls register. A successful reply is stored through NetworkUtils, and onRegisterSuccess resets
 * UserModelHelper, sets SlateApplication.exiting and opens a user page. Requesting a code starts a
 * 60-second countdown that blocks repeat requests until it finishes or the activity is destroyed.
 */
package cn.com.ralrinix;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.obrafen.api.UrlMaker;
import cn.com.obrafen.util.FileUtil;
import cn.com.obrafen.util.ActionRouter;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.SlateBaseActivity;
import cn.com.drararel.util.NetworkUtils;
import cn.com.drararel.model.ArticleInfo;
import cn.com.drararel.model.Entry;
import cn.com.drararel.model.OperationResult;
import cn.com.ralrinix.api.UserOperateController;
import cn.com.ralrinix.listener.FetchEntryListener;
import cn.com.ralrinix.model.VerifyCodeResult;
import cn.com.ralrinix.util.UserModelHelper;
import cn.com.ralrinix.util.UserPageTransfer;
import cn.com.ralrinix.util.UserTools;

public class RegisterActivity extends SlateBaseActivity implements View.OnClickListener {

	private EditText accountEdit, passwordEdit, verifyEdit;
	private TextView weakStrengthText, midStrengthText, highStrengthText,
			verifyGetText, agreementText;
	private Context context;
	/**
	 * This flag is false while a countdown runs. requestVerifyCode clears it and the timer's
	 * onFinish sets it back, so at most one code request goes out per 60 seconds.
	 */
	private boolean verifyEnabled = true;
	private UserOperateController userService;
	private CheckBox agreementCheckBox;

	private Animation shakeAnimation;
	private CountDownTimer verifyTimer;

	@Override
	public String getActivityKey() {
		return null;
	}

	private void setupAgreementText() {
		SpannableStringBuilder stringBuilder = new SpannableStringBuilder(
				"我已阅读并同意示例的 用户协议 和 隐私声明");
		// Offsets are char indices into the fixed text, end exclusive. 0–7 is the read-and-agree
		// lead-in, 11–16 the user-agreement words plus the following space, and 17–22 the space
		// before the privacy words plus those words. Any edit to the text needs these recomputed.
		stringBuilder.setSpan(
				new ForegroundColorSpan(Color.parseColor("#4582D7")), 11, 16,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		stringBuilder.setSpan(
				new ForegroundColorSpan(Color.parseColor("#4582D7")), 17, 22,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		stringBuilder.setSpan(new UnderlineSpan(), 11, 16,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		stringBuilder.setSpan(new UnderlineSpan(), 17, 22,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		stringBuilder.setSpan(new UserAgreementSpan(), 11, 16,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		stringBuilder.setSpan(new PrivacyPolicySpan(), 17, 22,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		stringBuilder.setSpan(new CheckBoxToggleSpan(), 0, 7,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		// LinkMovementMethod is what delivers taps to the ClickableSpans; without it the spans
		// would draw but not respond.
		agreementText.setMovementMethod(LinkMovementMethod.getInstance());
		agreementText.setText(stringBuilder);
		// A fully transparent highlight hides the tap flash over the spans.
		agreementText.setHighlightColor(Color.parseColor("#00ffffff"));
	}

	private void initViews() {
		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
		// 关闭
		findViewById(R.id.register_close).setOnClickListener(this);
		accountEdit = (EditText) findViewById(R.id.register_account);
		passwordEdit = (EditText) findViewById(R.id.register_password);

		weakStrengthText = (TextView) findViewById(R.id.register_weak);
		midStrengthText = (TextView) findViewById(R.id.register_mid);
		highStrengthText = (TextView) findViewById(R.id.register_high);

		// 用户协议
		agreementText = (TextView) findViewById(R.id.login_agreement_tv);
		agreementCheckBox = (CheckBox) findViewById(R.id.login_checkbox);

		// Strength goes by length only: 1–6 chars lights weak, 7–12 mid, and 13 or more high; an
		// empty field greys all three. For example, 8 chars gives mid.
		passwordEdit.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
				if (s != null && s.toString().length() > 0) {
					String str = s.toString();
					// 密码强度
					if (str.length() < 7) {
						setStrengthIndicator(weakStrengthText, true);
						setStrengthIndicator(midStrengthText, false);
						setStrengthIndicator(highStrengthText, false);
					} else if (str.length() > 6 && str.length() < 13) {
						setStrengthIndicator(weakStrengthText, false);
						setStrengthIndicator(midStrengthText, true);
						setStrengthIndicator(highStrengthText, false);
					} else if (str.length() > 12) {
						setStrengthIndicator(weakStrengthText, false);
						setStrengthIndicator(midStrengthText, false);
						setStrengthIndicator(highStrengthText, true);
					}
				} else {
					setStrengthIndicator(weakStrengthText, false);
					setStrengthIndicator(midStrengthText, false);
					setStrengthIndicator(highStrengthText, false);
				}
			}
		});
		verifyEdit = (EditText) findViewById(R.id.register_verify);
		verifyGetText = (TextView) findViewById(R.id.register_verify_get);
		verifyGetText.setOnClickListener(this);
		findViewById(R.id.register_account_clear).setOnClickListener(this);
		findViewById(R.id.register_nickname_clear).setOnClickListener(this);
		findViewById(R.id.register_pwd_clear).setOnClickListener(this);
		findViewById(R.id.register).setOnClickListener(this);
		setupAgreementText();
	}

	@Override
	public void onClick(View view) {
		// The field values are read on every click, even close, so initViews must have bound
		// accountEdit and passwordEdit first.
		String account = accountEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		String verifycode = "";
		if (verifyEdit != null) {
			verifycode = verifyEdit.getText().toString();
		}
		if (view.getId() == R.id.register_close) {
			finish();
		} else if (view.getId() == R.id.register) { // 点击注册按钮，成功后返回主页
			// Checks run in order and stop at the first failure: agreement box, account validity,
			// non-empty password via checkInput, then a length of 4 to 16. For example, a 3- or
			// 17-char password is rejected with the length toast.
			if (!agreementCheckBox.isChecked()) {
				showToast("请阅读并同意示例的用户协议和隐私声明");
				return;
			}
			if (!UserTools.isValidAccount(this, account)) {
				showToastResId(R.string.get_account_error);
				return;
			}
			if (!UserTools.checkInput(password, passwordEdit,
					shakeAnimation))
				return;
			if (password.length() <= 3 || password.length() >= 17) {
				showToastResId(R.string.password_length_error);
				return;
			}
			// Phone-number accounts must also supply a code and pass the account as target. Other
			// accounts register with a null target and code. The nickname is always empty.
			if (UserTools.isPhoneNumber(this, account)) {
				if (!UserTools.checkInput(verifycode, verifyEdit,
						shakeAnimation))
					return;
				register(account, "", password, account, verifycode);
			} else {
				register(account, "", password, null, null);
			}
		} else if (view.getId() == R.id.register_verify_get) {
			// A code can only be requested for a phone-number account.
			if (!UserTools.isPhoneNumber(this, account)) {
				showToastResId(R.string.get_account_error);
				return;
			}
			requestVerifyCode(account);
		} else if (view.getId() == R.id.register_account_clear) {
			accountEdit.setText("");
		} else if (view.getId() == R.id.register_pwd_clear) {
			passwordEdit.setText("");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		this.setContentView(R.layout.activity_register);
		userService = UserOperateController.getInstance(this);
		initViews();
	}

	@Override
	protected void onDestroy() {
		if (verifyTimer != null) {
			// Cancelling stops further ticks from writing to verifyGetText after the activity is
			// destroyed.
			verifyTimer.cancel();
			verifyTimer = null;
		}
		super.onDestroy();
	}

	protected void requestVerifyCode(final String account) {
		// While a countdown is running the call does nothing, so repeated taps within 60 s send no
		// request.
		if (verifyEnabled) {
			verifyEnabled = false;
			// Ticks every second for 60 s. With 42,300 ms left the label shows 42 followed by the
			// retry text, because integer division drops the remainder.
			verifyTimer = new CountDownTimer(60000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					String str = millisUntilFinished / 1000 + "s重新获取";
					verifyGetText.setText(str);
				}

				@Override
				public void onFinish() {
					verifyGetText.setText(R.string.get_verify_code);
					verifyEnabled = true;
				}
			}.start();

			// The countdown starts before the request is sent and is not reset by the reply. A
			// VerifyCodeResult reply is shown as a toast of its toString; other replies are
			// ignored.
			userService.sendVerifyCode(account, "1", new FetchEntryListener() {
				public void setData(Entry entry) {
					if (entry instanceof VerifyCodeResult) {
						VerifyCodeResult info = (VerifyCodeResult) entry;
						showToast(info.toString());
					}
				}
			});
		}
	}

	/**
	 * An active view gets red, yellow or green depending on whether its id is the weak, mid or
	 * high indicator; an active view with another id is left unchanged. Any inactive view turns
	 * grey.
	 */
	private void setStrengthIndicator(TextView view, boolean isStrength) {
		if (isStrength) {
			if (view.getId() == R.id.register_weak) {
				view.setBackgroundColor(getResources().getColor(R.color.red));
			} else if (view.getId() == R.id.register_mid) {
				view.setBackgroundColor(getResources().getColor(R.color.yellow));
			} else if (view.getId() == R.id.register_high) {
				view.setBackgroundColor(getResources().getColor(
						R.color.my_coin_green_color));
			}
		} else {
			view.setBackgroundColor(getResources().getColor(R.color.gray_line));
		}
	}

	protected void register(final String account, final String nickname,
			final String password, String target, String verifyCode) {
		showProgress(true);
		// Arguments go to the controller as account, password, code, target, then account again;
		// the nickname parameter is not sent.
		userService.register(account, password, verifyCode, target, account,
				new FetchEntryListener() {
					public void setData(Entry entry) {
						showProgress(false);
						String msg = "";
						if (entry instanceof ArticleInfo) {
							ArticleInfo info = (ArticleInfo) entry;
							OperationResult result = info.getResult();
							// On code 0 the reply is filled in before saving: the account goes
							// into cover, the password into subtitle, and enabled is set.
							// NetworkUtils.saveUser then stores it and onRegisterSuccess
							// continues. Other codes toast the server description, or the generic
							// failure text when that is empty.
							if (result.getCode() == 0) {
								info.setCover(account);
								info.setSubtitle(password);
								info.setEnabled(true);
								NetworkUtils.saveUser(
										RegisterActivity.this, info);
								onRegisterSuccess(info);
								return;
							} else {
								msg = result.getDesc();
							}
						}
						showToast(TextUtils.isEmpty(msg) ? getString(R.string.msg_register_failed) : msg);
					}
				});
	}

	protected void onRegisterSuccess(ArticleInfo user) {
		// After the toast, UserModelHelper is reset and SlateApplication.exiting is set.
		// UserPageTransfer.open is then called with the password that register stored in the
		// subtitle.
		showToastResId(R.string.msg_register_success);
		UserModelHelper.getInstance(this).reset();
		SlateApplication.exiting = true;
		UserPageTransfer.open(this, 1, null, user.getSubtitle(),
				1);
	}

	@Override
	public Activity getActivity() {
		return null;
	}
	
	/**
	 * Toggles the agreement box when the lead-in text is tapped. The empty updateDrawState leaves
	 * out the default link colour and underline, so this text keeps its plain look.
	 */
	private class CheckBoxToggleSpan extends ClickableSpan {
		@Override
		public void updateDrawState(TextPaint ds) {
			// 不使用默认的链接样式
		}
		
		@Override
		public void onClick(View widget) {
			agreementCheckBox.setChecked(!agreementCheckBox.isChecked());
		}
	}
	
	/**
	 * Opens the online user agreement when a network is available and the local copy from FileUtil
	 * otherwise. Both go through ActionRouter with an empty third argument.
	 */
	private class UserAgreementSpan extends ClickableSpan {
		@Override
		public void updateDrawState(TextPaint ds) {
			// 不使用默认的链接样式
		}
		
		public void onClick(View widget) {
			if (NetworkUtils.isNetworkAvailable(context)) {
				ActionRouter.route(context, UrlMaker.getAgreementUrl(), "");
			} else {
				ActionRouter.route(context, FileUtil.getLocalUserAgreementPath(context), "");
			}
		}
	}
	
	/**
	 * Makes the same online-or-local choice as UserAgreementSpan, but for the privacy statement.
	 */
	private class PrivacyPolicySpan extends ClickableSpan {
		@Override
		public void updateDrawState(TextPaint ds) {
			// 不使用默认的链接样式
		}
		
		public void onClick(View widget) {
			if (NetworkUtils.isNetworkAvailable(context)) {
				ActionRouter.route(context, UrlMaker.getPrivacyUrl(), "");
			} else {
				ActionRouter.route(context, FileUtil.getLocalPrivacyPath(context), "");
			}
		}
	}
}
