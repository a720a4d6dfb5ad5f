/*
 * Displays the coin usage notice held by MyCoinNoticeView. onCreate builds the view, makes its
 * root the content view and wires its back button to finish the activity; the view reference is
 * the only state kept.
 */
package cn.com.ralrinix;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.com.drararel.SlateBaseActivity;
import cn.com.ralrinix.widget.MyCoinNoticeView;

/**
 * 金币使用须知
 * 
 * 
 */
public class MyCoinUseNoticeActivity extends SlateBaseActivity {

	private MyCoinNoticeView noticeView;

	@Override
	public String getActivityKey() {
		return MyCoinUseNoticeActivity.class.getName();
	}

	/**
	 * 初始化布局及数据
	 */
	private void initView() {
		noticeView = new MyCoinNoticeView(this);
		setContentView(noticeView.getRootView());
		noticeView.getBackButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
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
