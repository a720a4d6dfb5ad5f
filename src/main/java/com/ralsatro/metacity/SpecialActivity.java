/*
 * Hosts one tag column view in a frame, chosen by the "form" extra. Form 0 takes its title and
 * subtag from a passed ArticleItem. Forms 1 and 2 take a tag name and receive their title later
 * through the "action.zhuanqu.title" broadcast handled by TitleReceiver. receiverRegistered
 * records whether the receiver was registered, so onDestroy unregisters it only then.
 */
package com.ralsatro.metacity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obrafen.BaseActivity;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.model.TagInfoList;
import cn.com.obrafen.views.index.IndexColumnItem;

public class SpecialActivity extends BaseActivity {

	private FrameLayout contentLayout;
	private ImageView picture;
	private TextView titleText;
	private IndexColumnItem contentView;
	private int form;
	private TitleReceiver receiver;
	/**
	 * Starts true and is set to false in the form 0 branch, which registers nothing.
	 */
	private boolean receiverRegistered = true;

	private void initViews() {
		receiver = new TitleReceiver();
		contentLayout = (FrameLayout) findViewById(R.id.activity_special_content);
		picture = (ImageView) findViewById(R.id.activity_special_pic);
		titleText = (TextView) findViewById(R.id.activity_special_title);
		findViewById(R.id.activity_special_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		form = getIntent().getIntExtra("form", 0);
		TagInfoList.TagInfo tagInfo = new TagInfoList.TagInfo();
		if (form == 0) {
			receiverRegistered = false;
			ArticleItem item = (ArticleItem) getIntent().getSerializableExtra("zhuanti");
			titleText.setText(item.getTitle());
			tagInfo.setTagName(item.getSubtag());
			// Forms 0 and 1 open the column with paging enabled. Form 2 leaves paging off and
			// turns on scrolling only for the tag name "cat_306".
			contentView = new IndexColumnItem(SpecialActivity.this, tagInfo, null);
			contentView.open("", false, false, null, null);
			contentView.pageEnabled = true;
		}
		else if (form == 1) {
			// The title stays as laid out until a broadcast carrying a "title" extra arrives.
			registerReceiver(receiver, new IntentFilter("action.zhuanqu.title"));
			tagInfo.setTagName(getIntent().getStringExtra("tagname"));
			contentView = new IndexColumnItem(SpecialActivity.this, tagInfo, null);
			contentView.open("", false, false, null, null);
			contentView.pageEnabled = true;
		}
		else if (form == 2) {
			titleText.setText("");
			registerReceiver(receiver, new IntentFilter("action.zhuanqu.title"));
			tagInfo.setTagName(getIntent().getStringExtra("tagname"));
			contentView = new IndexColumnItem(SpecialActivity.this, tagInfo, null);
			contentView.open("", false, false, null, null);
			if (getIntent().getStringExtra("tagname").equals("cat_306")) {
				contentView.scrollEnabled = true;
			}
		}
		// Any existing child is removed so the frame holds only this column's view.
		contentLayout.removeAllViews();
		contentLayout.addView(contentView.getView());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering a receiver that was never registered throws IllegalArgumentException,
		// hence the flag check.
		if (receiverRegistered) {
			unregisterReceiver(receiver);
		}
	}

	@Override
	public Activity getActivity() {
		return null;
	}

	@Override
	public void reloadData() {
	}

	/**
	 * 按返回键关闭
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public String getActivityName() {
		return null;
	}

	class TitleReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the action registered in the filter updates the title.
			if (intent.getAction().equals("action.zhuanqu.title")) {
				titleText.setText(intent.getStringExtra("title"));
			}
		}

	}

}
