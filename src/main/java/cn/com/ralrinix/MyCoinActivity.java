/*
 * Shows the user's coin screen built by MyCoinView, whose back button finishes the activity. Once
 * the view is in place, initView reports the current uid through UserCoinHelper with a false flag.
 * setCoinInfo lets other code ask the view to open its exchange dialog for one coin item. It
 * relies on onCreate having run, since coinView is only assigned in initView.
 */
package cn.com.ralrinix;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.com.drararel.SlateBaseActivity;
import cn.com.drararel.util.NetworkUtils;
import cn.com.ralrinix.model.CoinInfo;
import cn.com.ralrinix.util.UserCoinHelper;
import cn.com.ralrinix.widget.MyCoinView;

/**
 * 我的金币界面
 */
public class MyCoinActivity extends SlateBaseActivity {

	private MyCoinView coinView;

	@Override
	public String getActivityKey() {
		return MyCoinActivity.class.getName();
	}

	/**
	 * 初始化布局、数据
	 */
	private void initView() {
		coinView = new MyCoinView(this);
		setContentView(coinView.getRootView());
		// 返回按钮监听事件
		coinView.getBackButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		UserCoinHelper.report(this, NetworkUtils.getUid(this),
				false);
	}

	public void setCoinInfo(CoinInfo.CoinItem coinInfo) {
		coinView.showExchangeDialog(coinInfo);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	public Activity getActivity() {
		return this;
	}
}
