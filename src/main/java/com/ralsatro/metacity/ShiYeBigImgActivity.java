/*
 * Shows a swipeable full-screen pager of article images with close, share, link, video and
 * panoramic buttons on top. onCreate takes the article list and start index from the intent, the
 * user id when logged in, and the screen width; initViews then builds the adapter and wires the
 * buttons. updateActions fills videoUrls and linkUrls for the current page and sets button
 * visibility from them. The page listener clears both lists first, because updateActions only
 * appends. The link and video buttons act on the first URL in their list.
 */
package com.ralsatro.metacity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import cn.com.obrafen.BaseActivity;
import cn.com.obrafen.OnlineVideoActivity;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.share.ShareHelper;
import cn.com.obrafen.util.ActionRouter;
import cn.com.drararel.model.Entry;
import cn.com.drararel.model.User;
import cn.com.drararel.util.ListUtils;
import cn.com.drararel.util.NetworkUtils;
import cn.com.ralrinix.util.LoginNavigator;

import com.ralsatro.metacity.adapter.BigImagePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShiYeBigImgActivity extends BaseActivity {
	private BigImagePagerAdapter adapter;
	private ArrayList<ArticleItem> articles;
	private ViewPager pager;
	private int startPosition = 0;
	private ImageView closeButton, shareButton, linkButton, videoButton, panoramicButton;
	private int screenWidth;
	private User userInfo = null;
	/**
	 * Stays empty when no user is logged in, and is passed to the pager adapter as is.
	 */
	private String uid = "";
	private List<String> linkUrls = new ArrayList<String>();
	private List<String> videoUrls = new ArrayList<String>();

	private void initViews() {
		adapter = new BigImagePagerAdapter(articles, ShiYeBigImgActivity.this, uid, screenWidth);
		pager = (ViewPager) findViewById(R.id.dialog_shiye_picture);
		closeButton = (ImageView) findViewById(R.id.dialog_shiye_close);
		shareButton = (ImageView) findViewById(R.id.dialog_shiye_share);
		linkButton = (ImageView) findViewById(R.id.dialog_shiye_link);
		videoButton = (ImageView) findViewById(R.id.dialog_shiye_video);
		panoramicButton = (ImageView) findViewById(R.id.dialog_shiye_panoramic);
		pager.setAdapter(adapter);
		// The page listener is added only afterwards, so the start page's buttons are set here
		// directly.
		pager.setCurrentItem(startPosition);
		updateActions(startPosition);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int page) {
				videoUrls.clear();
				linkUrls.clear();
				int position = pager.getCurrentItem();
				// A page index of articles.size(), one past the last article, gets every action
				// hidden. Any other page is recomputed from the pager's current item.
				if (page == articles.size()) {
					shareButton.setVisibility(View.GONE);
					linkButton.setVisibility(View.GONE);
					videoButton.setVisibility(View.GONE);
					panoramicButton.setVisibility(View.GONE);
				} else {
					updateActions(position);
				}
			}

			@Override
			public void onPageScrolled(int page, float offset, int offsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		panoramicButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ShiYeBigImgActivity.this, PanoramicActivity.class);
				// The panorama screen gets the URL of the current article's first picture.
				intent.putExtra("url", articles.get(pager.getCurrentItem()).getPicList().get(0).getUrl());
				startActivity(intent);
			}
		});
		linkButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Routes with the first collected non-video slate link, passing the current
				// article as the entry.
				ActionRouter.route(ShiYeBigImgActivity.this, linkUrls.get(0),
						new Entry[] { articles.get(pager.getCurrentItem()) }, null,
						ShiYeBigImgActivity.class);
			}
		});
		videoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ShiYeBigImgActivity.this, OnlineVideoActivity.class);
				intent.putExtra("vpath", videoUrls.get(0));
				startActivity(intent);
			}
		});
		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = pager.getCurrentItem();
				// Sharing is skipped when the list is null or empty.
				if (ListUtils.isNotEmpty(articles)) {
					ShareHelper.shareWithBottomRes(ShiYeBigImgActivity.this, articles.get(position), 0);
				}
			}

		});
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bigimg);
		// updateActions indexes into this list at startPosition straight away, so the "data" extra
		// must hold at least that many items. The position defaults to 0.
		articles = (ArrayList<ArticleItem>) getIntent().getSerializableExtra("data");
		startPosition = getIntent().getIntExtra("position", 0);
		if (LoginNavigator.isLoggedIn(this)) {
			userInfo = NetworkUtils.getUser(this);
			uid = userInfo.getUid();
		}
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		initViews();
	}

	@Override
	public Activity getActivity() {
		return null;
	}
	
	@Override
	public String getActivityName() {
		return null;
	}

	@Override
	public void reloadData() {
	}

	/**
	 * The share button always shows. For an article (isAdv() == 0) the panoramic button follows
	 * getIsPanoramic() and the slate links (or else the first picture's video link) are added to
	 * videoUrls and linkUrls; an advert leaves the panoramic button as it was and adds no URL. The
	 * video and link buttons then show exactly when their lists hold a URL.
	 */
	private void updateActions(int position) {
		shareButton.setVisibility(View.VISIBLE);
		if (articles.get(position).isAdv() == 0) {
			if (articles.get(position).getIsPanoramic() == 1) {
				panoramicButton.setVisibility(View.VISIBLE);
			} else {
				panoramicButton.setVisibility(View.GONE);
			}
			for (int i = 0; i < articles.get(position).getSlateLinkList().size(); i++) {
				String url = articles.get(position).getSlateLinkList().get(i);
				if (url.contains("video") || url.contains("mp4")) {
					videoButton.setVisibility(View.VISIBLE);
					videoUrls.add(url.substring(Math.max(0, url.indexOf("http")), url.length()));
				} else {
					linkUrls.add(url);
					linkButton.setVisibility(View.VISIBLE);
				}
			}
			// The first picture's video link is used only when no slate link looked like a video,
			// and only if that link is not empty.
			if (videoUrls.size() == 0) {
				if (!articles.get(position).getPicList().get(0).getVideolink().equals("")) {
					videoUrls.add(articles.get(position).getPicList().get(0).getVideolink());
					videoButton.setVisibility(View.VISIBLE);
				}
			}
		}
		// These final checks decide the video and link buttons, overriding what the loop set. A
		// page with no URLs therefore hides buttons that a previous page showed.
		if (videoUrls.size() > 0) {
			videoButton.setVisibility(View.VISIBLE);
		} else {
			videoButton.setVisibility(View.GONE);
		}
		if (linkUrls.size() > 0) {
			linkButton.setVisibility(View.VISIBLE);
		} else {
			linkButton.setVisibility(View.GONE);
		}
	}

}
