/*
 * Shows a RecommendUserPage for a user, with the page type and user taken from the launching
 * intent. When the intent carries no ArticleInfo under "user_key", the logged-in user from
 * NetworkUtils is used instead. With neither, initView returns and no content view is set. The
 * back key and the page's back button both leave through finishWithResult, which sets RESULT_OK
 * only when follows changed while viewing the logged-in user's own page.
 */
package cn.com.ralrinix;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.com.drararel.SlateBaseActivity;
import cn.com.drararel.util.NetworkUtils;
import cn.com.drararel.model.ArticleInfo;
import cn.com.ralrinix.widget.RecommendUserPage;

public class RecommendUserActivity extends SlateBaseActivity implements
		View.OnClickListener {

	private int pageType;
	private ArticleInfo user;

	private RecommendUserPage userView;

	@Override
	public String getActivityKey() {
		return RecommendUserActivity.class.getName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readArguments();
		initView();
	}

	private void readArguments() {
		if (getIntent().getExtras() != null) {
			Bundle b = getIntent().getExtras();
			// getInt returns 0 when page_type is absent, so 0 is the default page type.
			pageType = b.getInt("page_type");
			if (b.getSerializable("user_key") instanceof ArticleInfo) {
				user = (ArticleInfo) b.getSerializable("user_key");
			}
		}
		// This fallback also covers an extra of another type under "user_key", since the
		// instanceof test skipped it.
		if (null == user) {
			user = NetworkUtils.getUser(this);
		}
	}

	/**
	 * 初始化布局、设置数据
	 */
	private void initView() {
		if (null == user) return;
		userView = new RecommendUserPage(this, pageType, user);
		setContentView(userView.getRootView());
		userView.getBackButton().setOnClickListener(this);
	}

	/**
	 * 完成当前Activity，若在本人的页面关注过他人则返回RESULT_OK
	 */
	private void finishWithResult() {
		// 必须要在本人的观点界面某个用户的关注才要返回结果码
		if (null != userView && userView.getAdapter().isFollowChanged()
				&& null != user && user.getUid().equals(NetworkUtils.getUid(this))) {
			// The null checks let this run even when initView returned early and userView was
			// never built. Viewing another user's page never sets a result, because the uids
			// differ.
			setResult(Activity.RESULT_OK);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeat count 0 acts only on the first event of a held back key. Later repeats fall
		// through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finishWithResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_back) {
			finishWithResult();
		}
	}

	@Override
	public Activity getActivity() {
		return this;
	}
}
