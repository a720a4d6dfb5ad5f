/*
 * Builds the header of a home tab: a weekday label, a scrolling headline marquee and a banner of
 * articles mixed with ads that can be swiped without end. onCreate reads the tag name and user id
 * and collects the ads that are currently valid. onCreateView binds the views and then starts two
 * asynchronous loads. The tag load fills fetchedArticles, after which mergeAdvArticles rebuilds
 * bannerArticles, inserts the ads and calls initBanner to set up the adapter, the description text
 * and the circle indicator. A page listener added in onCreateView shows the share, link and video
 * buttons only for banner pages that come from an ad.
 */
package com.ralsatro.metacity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import lib.view.list.adapter.wrapper.HeaderAdapterWrapper;

import cn.com.obrafen.CommonApplication;
import cn.com.obrafen.OnlineVideoActivity;
import cn.com.obrafen.api.DataLoader;
import cn.com.obrafen.listener.DataCallback;
import cn.com.obrafen.share.ShareHelper;
import cn.com.obrafen.util.ActionRouter;
import cn.com.obrafen.util.AdTracker;
import cn.com.obrafen.model.AdvList;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.model.TagArticleList;
import cn.com.obrafen.widget.MarqueeTextView;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.api.BaseRequest;
import cn.com.drararel.util.AppUtil;
import cn.com.drararel.util.DateUtils;
import cn.com.drararel.util.ListUtils;
import cn.com.drararel.util.NetworkUtils;
import cn.com.drararel.model.ArticleInfo;
import cn.com.drararel.model.Entry;
import cn.com.ralrinix.util.LoginNavigator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator;

public class HomeHeaderFragment extends Fragment {

	private View rootView;
	/**
	 * Holds the latest non-empty article list from the tag load. It is kept when a reply is empty,
	 * so the banner can be rebuilt from it.
	 */
	private ArrayList<ArticleItem> fetchedArticles = new ArrayList<>();
	/**
	 * Items shown by the banner pager. The list is cleared and refilled on each tag load, so the
	 * indices in both page listeners refer to the latest rebuild.
	 */
	private ArrayList<ArticleItem> bannerArticles = new ArrayList<>();
	private ArrayList<ArticleItem> secondaryArticles = new ArrayList<>();
	private ArrayList<ArticleItem> tempArticles = new ArrayList<>();
	com.ralsatro.metacity.util.ArticleHelper articleCache = new com.ralsatro.metacity.util.ArticleHelper();
	/**
	 * Ads that passed isAdvValid in onCreate, converted to article items. They are inserted into
	 * the banner again on every merge.
	 */
	private ArrayList<ArticleItem> advArticles = new ArrayList<>();

	private com.ralsatro.metacity.adapter.ArticlePagerAdapter bannerAdapter;
	private com.ralsatro.metacity.adapter.ArticleItemPagerAdapter listAdapter;
	private com.ralsatro.metacity.adapter.ArticleAdapter newsAdapter;

	private Bundle arguments;
	private int currentIndex;
	private LinearLayout indicatorContainer;
	private MagicIndicator indicator;
	private TextView timeView;
	private TextView descView;
	private MarqueeTextView marqueeView;
	private ViewPager bannerPager;
	private RecyclerView recyclerView;
	private ArticleInfo currentUser = null;
	/**
	 * Stays empty unless the user is logged in, and is sent with the tag request.
	 */
	private String uid = "";
	private int styleMode = 0;
	private String tagName;
	private HeaderAdapterWrapper headerView;
	private List<AdvList.AdvItem> advItems;
	private ImageView shareButton;
	private ImageView videoButton;
	private ImageView linkButton;

	private MainActivity2 activity;

	/**
	 * Takes the fetched articles whose position id is 2, in fetched order. The size check runs
	 * before each add, so at most 13 get in: with 12 present one more is added, and then the check
	 * fails.
	 */
	private void mergeAdvArticles() {
		for (int j = 0; j < fetchedArticles.size(); j++) {
			if(fetchedArticles.get(j).getPosition().getId() == 2) {
				if(bannerArticles.size() <= 12) {
					bannerArticles.add(fetchedArticles.get(j));
				}
			}
		}
		// With no position-2 article, no ads are inserted and initBanner is not called.
		if(bannerArticles.size() != 0) {
			// ads are inserted at the position given by their sort value
			for (int i = 0; i < advArticles.size(); i++) {
				// Each insert shifts later items to the right, so a later ad's sort value counts
				// positions that already include earlier ads. The value must lie between 0 and the
				// current size, or add throws.
				bannerArticles.add(Integer.valueOf(advArticles.get(i).getSort()) , advArticles.get(i));
			}
			initBanner();
		}

	}
	/**
	 * Requests articles for tagName with the user's id and token. Only a TagArticleList reply is
	 * handled, and handling it always ends with a banner merge.
	 */
	private void loadTagArticles() {
		DataLoader.getInstance(getActivity()).getTagArticles(0, tagName, "", "", null, BaseRequest.FetchPolicy.USE_HTTP_FIRST,
				new DataCallback() {
					@Override
					public void setData(Entry entry) {
						if (entry instanceof TagArticleList) {
							TagArticleList articleList = (TagArticleList) entry;
							// Only a non-empty result replaces the fetched list. The banner is
							// cleared and the merge runs in either case.
							bannerArticles.clear();
							// Emptiness is judged by the reply's map, while the items are copied
							// from its article list.
							if (articleList.getMap().isEmpty()) {
							} else {
								fetchedArticles.clear();
								for (ArticleItem article : articleList.getArticleList()) {
									fetchedArticles.add(article);
								}
							}
							// Because bannerArticles was cleared first, repeated loads never add a
							// second copy of the articles or ads.
							mergeAdvArticles();

						}
					}
				}, uid, AppUtil.getToken(getActivity()));
	}

	/**
	 * Loads headline articles into the marquee as a single line. A reply that is not a
	 * TagArticleList, or an empty list, leaves the marquee unchanged.
	 */
	private void loadMarquee() {
		DataLoader.getInstance(SlateApplication.appContext).getMarqueeArticles(new DataCallback() {
			@Override
			public void setData(Entry entry) {
				if(entry instanceof TagArticleList) {
					TagArticleList list = (TagArticleList)entry;
					if (ListUtils.isNotEmpty(list.getArticleList())) {
						String ret = "";
						for (ArticleItem item : list.getArticleList()) {
							// inputtime is in seconds and is scaled to milliseconds for the
							// "HH:mm" format. Each item becomes the time, a space, the title and
							// four spaces, for example "08:30 Title    ".
							ret += DateUtils.format(ListUtils.parseLong(item.getInputtime()) * 1000L, "HH:mm") + " " + item.getTitle() + "    ";
						}
						// The leading spaces put a blank run before the first headline.
						marqueeView.setText("            " + ret);
						marqueeView.setSelected(true);
					 	final String lik = "slate://web/" + list.getLink();
					 	// The listener is set only when the list has a link of its own.
					 	if (!TextUtils.isEmpty(list.getLink())) {
							marqueeView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									ActionRouter.route(activity, lik,
												   new Entry[]{new ArticleItem()},
												   null, MainActivity2.class);
								}
							});
						}
					}
				}
			}
		});
	}

	/**
	 * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Sunday maps to 天 and Monday to
	 * Saturday map to 一 through 六, so a Wednesday gives 星期三.
	 */
	public static String getWeekDay() {
		Calendar calendar = Calendar.getInstance();
		// The zone is fixed, so the day follows GMT+8 rather than the device's own zone.
		calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		String weekDay = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));

		if ("1".equals(weekDay)) {
			weekDay = "天";
		}else if("2".equals(weekDay)){
			weekDay = "一";
		}else if("3".equals(weekDay)){
			weekDay = "二";
		}else if("4".equals(weekDay)){
			weekDay = "三";
		}else if("5".equals(weekDay)){
			weekDay = "四";
		}else if("6".equals(weekDay)){
			weekDay = "五";
		}else if("7".equals(weekDay)){
			weekDay = "六";
		}
		return "星期" + weekDay;
	}

	/**
	 * Needs bannerArticles to be filled first, because the circle count and the count passed to
	 * bind both equal the banner size.
	 */
	private void initCircleNavigator() {
		CircleNavigator circleNavigator = new CircleNavigator(getActivity());
		circleNavigator.setCircleCount(bannerArticles.size());
		circleNavigator.setCircleColor(Color.BLACK);
		indicator.setNavigator(circleNavigator);
		net.lucode.hackware.magicindicator.ViewPagerHelper.bind(indicator, bannerPager, bannerArticles.size());
	}

	/**
	 * Builds a new adapter over bannerArticles each time it is called. The listener set here fills
	 * the description, while the one added in onCreateView handles the buttons.
	 */
	private void initBanner(){
		bannerAdapter = new com.ralsatro.metacity.adapter.ArticlePagerAdapter(bannerArticles, this, true, styleMode);
		bannerPager.setAdapter(bannerAdapter);
		// start far from the first page so the banner can be swiped in both directions
		bannerPager.setCurrentItem(100 * bannerArticles.size());
		// setOnPageChangeListener fills a single slot kept apart from the listeners added with
		// addOnPageChangeListener. Both listeners therefore fire, and a rebuild replaces this one
		// instead of adding another.
		bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageSelected(int i) {
				// The pager index runs far past the list, so the modulo maps it back. With 5
				// items, the start page 500 gives 500 % 5 = 0, which is the first item.
				descView.setText(bannerArticles.get(i % bannerArticles.size()).getDesc());
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
		initCircleNavigator();

	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Expects arguments set through newInstance with a "tagName" entry, because getArguments
		// returns null otherwise.
		arguments = getArguments();
		tagName = arguments.getString("tagName");
		if (LoginNavigator.isLoggedIn(getActivity())) {
			currentUser = NetworkUtils.getUser(getActivity());
			uid = currentUser.getUid();
		}
		// Ads come from the application-wide list under the SHIYE key. With no list or no entry,
		// advArticles stays empty and the banner shows articles only.
		if (null != CommonApplication.advList) {
			advItems = CommonApplication.advList.getAdvMap().get(AdvList.SHIYE);
			if(advItems != null) {
				for( AdvList.AdvItem adv : advItems) {
					if (!isAdvValid(adv)) {
						continue;
					}
					ArticleItem item = adv.convertToArticleItem();
					advArticles.add(item);
				}
			}
		}
	}

	public static HomeHeaderFragment newInstance(Bundle args){
		HomeHeaderFragment fragment = new HomeHeaderFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_shiye, container, false);
		timeView = (TextView)rootView.findViewById(R.id.shiye_time);
		bannerPager = (ViewPager)rootView.findViewById(R.id.head_view_view_pager);
		descView = (TextView)rootView.findViewById(R.id.article_desc_or_title);
		indicator = (MagicIndicator)rootView.findViewById(R.id.head_view_magic_indicator);
		marqueeView = (MarqueeTextView)rootView.findViewById(R.id.fragment_view_marquee);

		// The host must be a MainActivity2. The marquee's click route uses this reference.
		activity = (MainActivity2)getActivity();
		shareButton = (ImageView)rootView.findViewById(R.id.fragment_view_linkshare);
		videoButton = (ImageView)rootView.findViewById(R.id.fragment_view_vodeo);
		linkButton = (ImageView)rootView.findViewById(R.id.fragment_view_links);

		bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageSelected(int i) {
				// Uses the same modulo mapping as the description listener. An item with an ad
				// source gets the buttons; any other item hides all three.
				final ArticleItem article = bannerArticles.get(i % bannerArticles.size());
				if (article.getAdvSource() != null) {
					final List<String> links = new ArrayList<>();
					final List<String> videos = new ArrayList<>();
					for (int index = 0; index < article.getSlateLinkList().size(); index++) {
						String slateLink = article.getSlateLinkList().get(index);
						// For each link containing "video" the part from the first "http" on is
						// kept, or the whole link without one. Other links containing "http" count
						// as web links. Clicks use only the first of each.
						if (slateLink.contains("video")) {
							videos.add(slateLink.substring(Math.max(0, slateLink.indexOf("http")), slateLink.length()));
						} else if (slateLink.contains("http")) {
							links.add(slateLink);
						}
					}
					if (links.size() > 0) {
						linkButton.setVisibility(View.VISIBLE);
					} else {
						linkButton.setVisibility(View.GONE);
					}
					if (videos.size() > 0) {
						videoButton.setVisibility(View.VISIBLE);
					} else {
						videoButton.setVisibility(View.GONE);
					}
					shareButton.setVisibility(View.VISIBLE);
					shareButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ShareHelper.shareWithBottomRes(getActivity(), article, 0);
						}
					});
					linkButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Opens only the first web link and passes the article as the route's
							// entry.
							ActionRouter.route(getActivity(), links.get(0), new Entry[]{article}, null, MainActivity2.class);
						}
					});
					videoButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(getActivity(), OnlineVideoActivity.class);
							// The saved address already starts at "http" (or holds none), so this
							// cut leaves it unchanged.
							intent.putExtra("vpath", videos.get(0).substring(Math.max(0, videos.get(0).indexOf("http")), videos.get(0).length()));
							getActivity().startActivity(intent);
						}
					});
				}else{
					videoButton.setVisibility(View.GONE);
					linkButton.setVisibility(View.GONE);
					shareButton.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
		timeView.setText(getWeekDay());
		// Both loads start after every view is bound, because their callbacks write into the
		// marquee, pager, description and indicator.
		loadMarquee();
		loadTagArticles();
		return rootView;
	}

	/**
	 * An ad is kept only while it is inside its start and end time and has at least one source.
	 * The time check is made first.
	 */
	protected boolean isAdvValid(AdvList.AdvItem adv) {
		boolean isAdvValid = true;
		if (AdTracker.isOutOfTime(adv.getStartTime(),
				adv.getEndTime())) {
			isAdvValid = false;
		} else if (!ListUtils.isNotEmpty(adv.getSourceList())) {
			isAdvValid = false;
		}
		return isAdvValid;
	}

}
