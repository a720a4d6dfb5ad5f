/*
 * Lets a signed-in user change their password, and can also request a password reset for an
 * account. onCreate stores the context and calls setContentView with the sentinel -1, which the
 * override turns into inflating the modify-password layout and then running initViews, so the view
 * fields are bound before any click arrives. One onClick routes every tap: two images clear the
 * old or new field, the close image finishes, and the confirm button validates both fields before
 * modifyPassword sends the request through UserOperateController. Replies come back in
 * FetchEntryListener.setData, where a result code of 0 means success.
 */
package cn.com.ralrinix;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.com.drararel.SlateBaseActivity;
import cn.com.drararel.util.NetworkUtils;
import cn.com.drararel.model.ArticleInfo;
import cn.com.drararel.model.Entry;
import cn.com.drararel.model.OperationResult;
import cn.com.ralrinix.api.UserOperateController;
import cn.com.ralrinix.listener.FetchEntryListener;
import cn.com.ralrinix.util.UserTools;

public class ModifyPwdActivity extends SlateBaseActivity implements
		View.OnClickListener {

	private UserOperateController userService;
	private Context context;

	private EditText oldPwdEdit, newPwdEdit;
	private ImageView clearImage, forgetImage, closeImage;
	private Button sureButton;
	private Animation shakeAnimation;

	@Override
	public String getActivityKey() {
		return ModifyPwdActivity.class.getName();
	}

	/**
	 * 初始化View及其对其他类的引用
	 */
	private void initViews() {
		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
		// context must already be assigned, which onCreate does before calling setContentView(-1),
		// because the controller is obtained with it.
		userService = UserOperateController.getInstance(context);
		oldPwdEdit = (EditText) findViewById(R.id.modify_pwd_old_edit);
		newPwdEdit = (EditText) findViewById(R.id.modify_pwd_new_edit);
		clearImage = (ImageView) findViewById(R.id.modify_pwd_img_clear);
		forgetImage = (ImageView) findViewById(R.id.modify_pwd_img_forget);
		closeImage = (ImageView) findViewById(R.id.modify_pwd_close);
		sureButton = (Button) findViewById(R.id.modify_sure);
		clearImage.setOnClickListener(this);
		forgetImage.setOnClickListener(this);
		closeImage.setOnClickListener(this);
		sureButton.setOnClickListener(this);
	}

	protected void findPassword(final String account) {
		// An account that fails UserTools validation stops here, before any progress indicator is
		// shown or request is sent.
		if (!UserTools.isValidAccount(context, account))
			return;
		showProgress(true);
		userService.requestFindPassword(account, null, null, new FetchEntryListener() {
			public void setData(Entry entry) {
				// The progress indicator is hidden first, so it is dismissed on every reply path,
				// including failures.
				showProgress(false);
				String msg = "";
				// A reply that is not an ArticleInfo leaves msg empty and falls through to the
				// generic failure toast. Code 0 shows a dialog with the success text built from
				// the account instead of a toast. Any other code uses the server's description,
				// and an empty description again falls back to the generic string.
				if (entry instanceof ArticleInfo) {
					ArticleInfo info = (ArticleInfo) entry;
					OperationResult result = info.getResult();
					if (result.getCode() == 0) { // 请求成功
						msg = String.format(
								getString(R.string.msg_find_pwd_success,
								account));
						UserTools.showDialog(context,
								getString(R.string.reset_password), msg);
						return;
					} else {
						msg = result.getDesc();
					}
				}
				showToast(TextUtils.isEmpty(msg) ? getString(R.string.msg_find_pwd_failed) : msg);
			}
		});
	}

	/**
	 * 清空输入框
	 */
	protected void clearInput(int type) {
		// Type 1 selects the old-password field and type 2 the new one; any other value does
		// nothing. The null checks cover calls made before initViews has bound the fields.
		if (type == 1) {
			if (oldPwdEdit != null) {
				oldPwdEdit.setText("");
			}
		} else if (type == 2) {
			if (newPwdEdit != null) {
				newPwdEdit.setText("");
			}
		}
	}

	/**
	 * 关闭当前页
	 */
	protected void closePage() {
		this.finish();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.modify_pwd_img_clear == id) { // 清空旧密码输入框
			clearInput(1);
		} else if (R.id.modify_pwd_img_forget == id) { // 清空新密码输入框
			clearInput(2);
		} else if (R.id.modify_pwd_close == id) { // 关闭当前页面
			closePage();
		} else if (R.id.modify_sure == id) { // 提交修改密码请求
			if (oldPwdEdit != null && newPwdEdit != null) {
				String oldPwd = oldPwdEdit.getText().toString();
				String newPwd = newPwdEdit.getText().toString();
				// The && stops at the first failing field, so the new password is only checked
				// once the old one passes, and only that field's animation plays.
				if (UserTools.checkInput(oldPwd, oldPwdEdit,
						shakeAnimation)
						&& UserTools.checkInput(newPwd, newPwdEdit,
								shakeAnimation)) {
					modifyPassword(oldPwd, newPwd);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// -1 is not a real layout id here; it tells the override below to inflate
		// modify_pwd_activity and bind the views.
		setContentView(-1);
	}

	@Override
	public void setContentView(int layoutResID) {
		if (-1 == layoutResID) {
			super.setContentView(R.layout.modify_pwd_activity);
			initViews();
		} else {
			// Any real id is passed straight through without initViews, so the view fields stay
			// unbound on this path.
			super.setContentView(layoutResID);
		}
	}

	/**
	 * 修改密码
	 */
	protected void modifyPassword(String oldPwd, String newPwd) {
		// The stored user supplies the uid, share URL and title for the request. Only the new
		// password goes through isValidPassword. If it fails, or no user is stored, nothing is
		// sent and no progress is shown.
		ArticleInfo user = NetworkUtils.getUser(context);
		if (!UserTools.isValidPassword(context, newPwd))
			return;
		if (null == user)
			return;
		showProgress(true);
		userService.requestModifyPassword(user.getUid(), user.getShareUrl(),
				user.getTitle(), oldPwd, newPwd, new FetchEntryListener() {

					@Override
					public void setData(Entry entry) {
						showProgress(false);
						String msg = "";
						if (entry instanceof ArticleInfo) {
							ArticleInfo info = (ArticleInfo) entry;
							OperationResult result = info.getResult();
							// Code 0 ends here with a toast and finish. Other codes fall through
							// to a toast with the server description, or the generic failure text
							// when that is empty.
							if (result.getCode() == 0) {
								showToastResId(R.string.msg_modify_success);
								finish(); // 修改成功，返回上一页面
								return;
							} else {
								msg = result.getDesc();
							}
						}
						showToast(TextUtils.isEmpty(msg) ? getString(R.string.msg_modify_pwd_failed)
								: msg);
					}
				});
	}

	@Override
	public Activity getActivity() {
		return this;
	}
}
