/*
 * Shows the articles of one tag as a carousel of up to five header articles above a vertical list,
 * with optional sub-tag buttons and a news marquee. onCreate reads the tag, the English name and
 * the layout mode from the arguments and gathers this tag's valid position-one and position-two
 * ads. onCreateView inflates one of two header layouts (mode 2 uses the shiye layout, any other
 * mode the head layout), then fetchTagArticles fills the lists and populateArticles splits them,
 * merges the ads and builds the pager and the list adapters. One Handler advances the carousel
 * every six seconds while more than one header article exists and no pager video plays. Pull to
 * refresh and load more reuse the same request with the selected sub tag, and in mode 2 the
 * gyroscope pans the current article's scroll view.
 */
package com.ralsatro.metacity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import b.m.a.b.e.b_2;

import cn.com.obrafen.CommonApplication;
import cn.com.obrafen.OnlineVideoActivity;
import cn.com.obrafen.api.ApiUrls;
import cn.com.obrafen.api.DataLoader;
import cn.com.obrafen.listener.DataCallback;
import cn.com.obrafen.util.ActionRouter;
import cn.com.obrafen.util.AdTracker;
import cn.com.obrafen.util.ViewLocationUtils;
import cn.com.obrafen.model.AdvList;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.model.SubscribeOrderList;
import cn.com.obrafen.model.TagArticleList;
import cn.com.obrafen.model.TagInfoList;
import cn.com.obrafen.share.ShareHelper;
import cn.com.obrafen.views.widget.FullScreenVideoView;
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

import com.google.vr.sdk.widgets.pano.VrPanoramaView;
import com.google.vr.sdk.widgets.video.VrVideoView;
import com.ralsatro.metacity.adapter.ArticleAdapter;
import com.ralsatro.metacity.adapter.ArticlePagerAdapter;
import com.ralsatro.metacity.util.ArticleHelper;
import com.ralsatro.metacity.widget.ColorDividerDecoration;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.json.JSONObject;

/**
 * All views and lists live in fields shared by the network callbacks, the pager listeners and the
 * lifecycle methods. headArticles feeds the pager adapter and the circle indicator, and
 * listArticles feeds the RecyclerView adapter. Everything runs on the main thread, and the fields
 * are read again when later callbacks arrive.
 */
public class TagArticleFragment extends Fragment implements SensorEventListener {

    private SensorManager sensorManager;
    private Sensor sensor;

    private ArticlePagerAdapter pagerAdapter;
    private ArticleAdapter articleAdapter;
    /**
     * Wraps articleAdapter and is the adapter actually set on recyclerView. Each header view is
     * passed to it through b, and after every load notifyDataSetChanged is called on it rather
     * than on articleAdapter.
     */
    private b_2 headerAdapter;

    private com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private Bundle arguments;
    /**
     * Stays 1 unless the "imageModule" argument is exactly "1" or "2". Every branch below tests
     * only whether it equals 2, so the value 1 and the default both select the head layout.
     */
    private int moduleType = 1;
    private MainActivity2 activity;
    /**
     * Raw pager item index of the last selected page, not a list index. Callers reduce it modulo
     * headArticles.size() to find the video view of the page being left. For example, raw item 301
     * with three articles maps to index 1.
     */
    public int currentPosition = 0;

    private String tagName;
    /**
     * Holds the raw article list of the latest non-empty response. The head and list lists are
     * rebuilt from it on every load, and loadMore appends straight to listArticles instead.
     */
    private ArrayList<ArticleItem> allArticles = new ArrayList<>();
    /**
     * Holds at most five position-one articles from the response, plus the position-one ads that
     * sortArticles merges in. The ads can push the size past five.
     */
    private ArrayList<ArticleItem> headArticles = new ArrayList<>();
    private ArrayList<ArticleItem> listArticles = new ArrayList<>();
    private List<TagInfoList.SubTagItem> subTags = new ArrayList<>();
    private MagicIndicator subTagIndicator;
    private CommonNavigatorAdapter tagNavigatorAdapter;
    /**
     * Index into subTags of the highlighted sub-tag button, written by the title view's b
     * callback. refreshArticles and loadMore read it to choose the sub tag id, and it stays 0
     * until a button is selected.
     */
    private int selectedTagIndex;

    private LinearLayout catViewPagerLayout;
    private ViewPager headViewPager;
    private ViewPager shiyeViewPager;
    private MagicIndicator headIndicator;
    private ImageView shareButton;
    private ImageView videoButton;
    private ImageView linkButton;
    private MarqueeTextView marqueeView;
    private LinearLayout shiyeMarqueeLayout;

    /**
     * In mode 2 this is the screen width minus 36dp, so the shiye banner leaves a margin. In the
     * other mode it is the full screen width.
     */
    private int pageWidth = 0;
    /**
     * Base horizontal scroll of the current article's scroll view, set when a shiye page is
     * selected. onSensorChanged adds the gyroscope offset to it.
     */
    private int scrollOffset = 0;

    private ArrayList<SubscribeOrderList.SubscribeColumn> subscribeColumns;
    private View headView;
    private View shiyeView;
    private MagicIndicator catIndicator;

    ArticleHelper statHelper = new ArticleHelper();
    /**
     * Valid in-category ads for this tag whose posId is "1". sortArticles merges them into
     * headArticles.
     */
    private ArrayList<ArticleItem> positionOneArticles = new ArrayList<>();
    /**
     * Valid in-category ads for this tag whose posId is "2". sortArticles merges them into
     * listArticles.
     */
    private ArrayList<ArticleItem> positionTwoArticles = new ArrayList<>();
    private ArrayList<ArticleItem> advArticles = new ArrayList<>();
    private List<AdvList.AdvItem> advItems;

    /**
     * Finger x position and time at ACTION_DOWN. The pager touch listeners use them to tell a
     * short tap from a swipe.
     */
    private int touchDownX = 0;
    private long touchDownTime = 0;
    private RelativeLayout viewPagerLayout;
    /**
     * Screen height minus the 49dp bottom area and the status bar height. The header view heights
     * are derived from it.
     */
    private int pagerHeight;
    /**
     * Height passed to ArticlePagerAdapter. It follows a different aspect ratio in each mode, as
     * set in onCreateView.
     */
    private int bannerHeight = 0;
    private String uid = "";
    private ArticleInfo userInfo = null;
    private TextView timeOrTagName;
    private ImageView timeIcon;
    private TextView publishTimeView;
    private TextView titleView;
    private LinearLayout marqueeLayout;
    private MarqueeTextView headMarqueeView;
    /**
     * Running sum of the gyroscope's second axis values. It is scaled into pixels in
     * onSensorChanged.
     */
    private float sensorOffsetValue = 0;
    /**
     * Last non-ad article selected in the shiye pager. The gyroscope pans the scroll view of this
     * article only, and it stays null until such a page is selected.
     */
    private ArticleItem currentArticle;
    private ImageView loadingImage;
    private TextView descView;


    /**
     * The bundle is expected to carry "tagName", "ename" and "origin", and may carry
     * "imageModule". onCreate reads all of these from it.
     */
    public static TagArticleFragment newInstance(Bundle bundle) {
        final TagArticleFragment tagArticleFragment = new TagArticleFragment();
        tagArticleFragment.setArguments(bundle);
        return tagArticleFragment;
    }

    // read the tag and display options from the arguments
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        // tagName must be set before collectAdvertisements runs, because that method keeps only
        // the ads whose tag name contains this value.
        tagName = arguments.getString("tagName");
        enName = arguments.getString("ename");
        // Only the two known strings are parsed, so any other value, or a missing one, leaves
        // moduleType at 1 without a NumberFormatException.
        if ("1".equals(arguments.getString("imageModule")) || "2".equals(arguments.getString("imageModule"))) {
            moduleType = Integer.valueOf(arguments.getString("imageModule"));
        }
        if (LoginNavigator.isLoggedIn(getActivity())) {//判断是否是登陆状态 返回true 为登陆  false 为未登录
            // Without a login, uid stays the empty string and userInfo stays null. Both are sent
            // as they are with every article request.
            userInfo = NetworkUtils.getUser(getActivity());
            uid = userInfo.getUid();
        }
        collectAdvertisements();
        // The subscribed columns are passed unchanged to each ArticleAdapter built later.
        subscribeColumns = (ArrayList<SubscribeOrderList.SubscribeColumn>) arguments.getSerializable("origin");
        // The gyroscope sensor is looked up here once. onResume and onPause only register and
        // unregister the listener for it.
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        // The gyroscope is registered in onResume and drives onSensorChanged.
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
    }

    // get tag articles
    private void fetchTagArticles() {
        // First load: sub tag id 0 and an empty offset request the tag from its start. When the
        // response map is empty, the lists are left as they were (empty on a first load), but
        // populateArticles still runs so the header and the list get built.
        DataLoader.getInstance(getActivity()).getTagArticles(0, tagName, "", "", null,
                BaseRequest.FetchPolicy.USE_HTTP_FIRST, new DataCallback() {
                    @Override
                    public void setData(Entry entry) {
                        // The loading animation from onCreateView is hidden as soon as any answer
                        // arrives, whatever its type.
                        loadingImage.setVisibility(View.GONE);
                        if (entry instanceof TagArticleList) {
                            TagArticleList tagArticleList = (TagArticleList) entry;
                            if (!tagArticleList.getMap().isEmpty()) {
                                // All three lists are cleared before refilling, because
                                // populateArticles appends to headArticles and listArticles
                                // instead of replacing them.
                                allArticles.clear();
                                listArticles.clear();
                                headArticles.clear();
                                for (ArticleItem tempArticle : tagArticleList.getArticleList()) {
                                    allArticles.add(tempArticle);
                                }
                            }
                            setSubTags(tagArticleList);
                            populateArticles();
                        }
                    }
                }, uid, AppUtil.getToken(getActivity()));
    }

    /**
     * With no sub tags in the response, the method returns early and the current sub tags and
     * navigator stay as they are. Otherwise the list is replaced and the navigator is rebuilt
     * around it.
     */
    private void setSubTags(TagArticleList tagArticleList) {
        if (!ListUtils.isNotEmpty(tagArticleList.subTagItemList)) {
            return;
        }
        subTags.clear();
        for (TagInfoList.SubTagItem tempItem : tagArticleList.subTagItemList) {
            subTags.add(tempItem);
        }
        setupTagNavigator();
    }

    // get marquee
    private void fetchMarquee() {
        // Joins every marquee article into one line. The input time is stored in seconds, so it is
        // multiplied by 1000 before formatting. Each item adds its HH:mm time, a space, its title
        // and four spaces. The text and the click target go to the view of the current layout, and
        // nothing is shown when the list is empty.
        DataLoader.getInstance(SlateApplication.appContext).getMarqueeArticles(new DataCallback() {
            @Override
            public void setData(Entry entry) {
                if (entry instanceof TagArticleList) {
                    TagArticleList tagArticleList = (TagArticleList) entry;
                    if (ListUtils.isNotEmpty(tagArticleList.getArticleList())) {
                        String time = "";
                        for (ArticleItem item : tagArticleList.getArticleList()) {
                            time += DateUtils.format(ListUtils.parseLong(item.getInputtime()) * 1000L, "HH:mm") + " " + item.getTitle() + "    ";
                        }
                        if (moduleType == 2) {
                            if (marqueeView != null) {

                                // The leading spaces push the first item away from the left edge.
                                // setSelected(true) is called on the view right after the text is
                                // set.
                                marqueeView.setText("            " + time);
                                marqueeView.setSelected(true);
                                final String url = "slate://web/" + tagArticleList.getLink();
                                if (!TextUtils.isEmpty(tagArticleList.getLink())) {
                                    marqueeView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ActionRouter.route(activity, url,
                                                    new Entry[]{new ArticleItem()}, null,
                                                    MainActivity2.class);
                                        }
                                    });
                                }
                            }
                        } else {
                            if (headMarqueeView != null) {
                                headMarqueeView.setText("            " + time);
                                headMarqueeView.setSelected(true);
                                final String url = "slate://web/" + tagArticleList.getLink();
                                if (!TextUtils.isEmpty(tagArticleList.getLink())) {
                                    headMarqueeView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ActionRouter.route(activity, url,
                                                    new Entry[]{new ArticleItem()}, null,
                                                    MainActivity2.class);
                                        }
                                    });
                                }
                            }
                        }

                    }
                }
            }
        });
    }

    // populate articles
    private void populateArticles() {
        // Position id 1 goes to the header, capped at five, and position id 2 goes to the list.
        // Articles with any other position id are dropped.
        for (ArticleItem article : allArticles) {
            if (article.getPosition().getId() == 1) {
                if (headArticles.size() < 5) {
                    headArticles.add(article);
                }
            } else if (article.getPosition().getId() == 2) {
                listArticles.add(article);
            }
        }
        // With no header articles and no position-one ads there is no carousel. Position-two ads
        // go straight into the list through sortArticles, which has no position-one ads to merge.
        if (headArticles.size() == 0 && positionOneArticles.size() == 0) {
            // sortArticles still runs here so that position-two ads reach the list. The header
            // then keeps only the sub-tag area and the marquee, with a height of a quarter page
            // less 51dp. Example: a pagerHeight of 2000 px at density 3 gives 500 - 153 = 347 px.
            sortArticles();
            if (moduleType != 2) {
                ViewGroup.LayoutParams params = headView.getLayoutParams();
                params.height = pagerHeight / 4 - dpToPx(getActivity(), 51);
                headView.setLayoutParams(params);
                // The item height is a quarter of the page, the image width is 150dp, and the item
                // width is pageWidth minus 36dp. In mode 2 pageWidth has already lost 36dp, so
                // this branch passes the screen width minus 72dp.
                articleAdapter = new ArticleAdapter(listArticles, pagerHeight / 4,
                        dpToPx(getActivity(), 150), pageWidth - dpToPx(getActivity(), 36), subscribeColumns, getActivity());
                headerAdapter = new b_2<>(articleAdapter);
                headerAdapter.b(headView);
                // The carousel container inside headView is hidden because there is nothing to
                // page through.
                catViewPagerLayout.setVisibility(View.GONE);
                recyclerView.setAdapter(headerAdapter);
            } else {
                ViewGroup.LayoutParams params = shiyeView.getLayoutParams();
                params.height = pagerHeight / 4 - dpToPx(getActivity(), 51);
                shiyeView.setLayoutParams(params);
                articleAdapter = new ArticleAdapter(listArticles, pagerHeight / 4,
                        dpToPx(getActivity(), 150), pageWidth - dpToPx(getActivity(), 36), subscribeColumns, getActivity());
                headerAdapter = new b_2<>(articleAdapter);
                headerAdapter.b(shiyeView);
                viewPagerLayout.setVisibility(View.GONE);
                recyclerView.setAdapter(headerAdapter);
            }

        } else {
            // By the time the pager is built, headArticles is non-empty. Either articles came
            // back, or the position-one ads were just appended or inserted by sortArticles, so the
            // get(0) and modulo reads below have an element.
            sortArticles();
            if (moduleType != 2) {

                setupHeadPager();
                ViewGroup.LayoutParams params = headView.getLayoutParams();
                // The header takes the page height less 42dp and less a quarter page. Example:
                // pagerHeight 2000 at density 3 gives 2000 - 126 - 500 = 1374 px.
                params.height = pagerHeight - dpToPx(getActivity(), 42) - pagerHeight / 4;
                headView.setLayoutParams(params);
                articleAdapter = new ArticleAdapter(listArticles, pagerHeight / 4,
                        dpToPx(getActivity(), 150), pageWidth - dpToPx(getActivity(), 36), subscribeColumns, getActivity());
                headerAdapter = new b_2<>(articleAdapter);
                headerAdapter.b(headView);
                catViewPagerLayout.setVisibility(View.VISIBLE);
                recyclerView.setAdapter(headerAdapter);

            } else {
                setupShiyePager();

                final ArticleItem article;
                // With more than one article, the pager starts at size * 100, so the modulo maps
                // the start back to index 0. With a single article the current item is 0 and is
                // used directly.
                if (headArticles.size() > 1) {
                    article = headArticles.get(shiyeViewPager.getCurrentItem() % headArticles.size());
                } else {
                    article = headArticles.get(shiyeViewPager.getCurrentItem());
                }
                // When the first shown page is an ad, the link and video buttons are prepared for
                // it here. Later pages get theirs in the page change listener.
                if (article.getAdvSource() != null) {

                    final List<String> linkList = new ArrayList<>();
                    final List<String> videoList = new ArrayList<>();
                    // Entries containing "video" become video URLs cut from their first "http", if
                    // any. Other entries with "http" or "special"
                    // become links. The buttons use only the first of each.
                    for (int i = 0; i < article.getSlateLinkList().size(); i++) {
                        String url = article.getSlateLinkList().get(i);
                        if (url.contains("video")) {
                            // When "http" is absent, indexOf returns -1 and Math.max keeps the
                            // whole string. Otherwise everything before the first "http" is
                            // dropped.
                            String mUrl = url.substring(Math.max(0, url.indexOf("http")), url.length());
                            videoList.add(mUrl);
                        } else if (url.contains("http") || url.contains("special")) {
                            linkList.add(url);
                        }
                    }
                    if (linkList.size() <= 0) {
                        linkButton.setVisibility(View.GONE);
                    } else {
                        linkButton.setVisibility(View.VISIBLE);
                    }
                    if (videoList.size() <= 0) {
                        videoButton.setVisibility(View.GONE);
                    } else {
                        videoButton.setVisibility(View.VISIBLE);
                    }
                    // The share button is hidden even though a click listener is attached to it on
                    // the next lines.
                    shareButton.setVisibility(View.GONE);
                    shareButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShareHelper.shareWithBottomRes(activity, article, 0);
                        }
                    });
                    linkButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the first collected link is opened. The button is visible only
                            // when linkList has an element.
                            ActionRouter.route(activity, linkList.get(0),
                                    new Entry[]{article}, null,
                                    MainActivity2.class);
                        }
                    });
                    videoButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(activity, OnlineVideoActivity.class);
                            // The stored URL already starts at its "http" when one was found, so
                            // cutting it again gives the same string. It is passed to
                            // OnlineVideoActivity as "vpath".
                            intent.putExtra("vpath", videoList.get(0).substring(Math.max(0, videoList.get(0).indexOf("http")), videoList.get(0).length()));
                            activity.startActivity(intent);
                        }
                    });
                }
                // Unlike the other branches, this adapter gets the full pageWidth and uses the
                // activity field as its context.
                articleAdapter = new ArticleAdapter(listArticles, pagerHeight / 4,
                        dpToPx(activity, 150), pageWidth, subscribeColumns, activity);
                headerAdapter = new b_2<>(articleAdapter);
                headerAdapter.b(shiyeView);
                recyclerView.setAdapter(headerAdapter);
            }
        }
        // Auto-advance starts half a second after the adapters are set. scheduleAutoPlay does
        // nothing when there are fewer than two header articles.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scheduleAutoPlay();
            }
        }, 500);
    }

    /**
     * Each ad is inserted at its numeric sort index when that index is not beyond the current list
     * size. Otherwise a position-one ad is appended and a position-two ad goes to the front. Ads
     * are handled in list order, so an earlier insert shifts the slots of later ones. Example:
     * with three header articles, sort "1" makes an ad the second item, while sort "7" appends it
     * as the fourth.
     */
    private void sortArticles() {
        for (ArticleItem article : positionOneArticles) {
            if (!TextUtils.isEmpty(article.getSort()) &&
                    Integer.valueOf(article.getSort()) <= headArticles.size()) {
                headArticles.add(Integer.valueOf(article.getSort()), article);
            } else {
                headArticles.add(article);
            }
        }
        for (ArticleItem article : positionTwoArticles) {
            if (!TextUtils.isEmpty(article.getSort()) &&
                    Integer.valueOf(article.getSort()) <= listArticles.size()) {
                listArticles.add(Integer.valueOf(article.getSort()), article);
            } else {
                listArticles.add(0, article);
            }
        }
    }

    private void setupTagNavigator() {

        // The indicator is made visible only here, once the sub tags are known.
        subTagIndicator.setVisibility(View.VISIBLE);
        CommonNavigator tagNavigator = new CommonNavigator(subTagIndicator.getContext());
        tagNavigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The count follows subTags, so the navigator must be rebuilt whenever that list
                // is replaced, which setSubTags does.
                return subTags == null ? 0 : subTags.size();
            }

            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView getTitleView(Context context, final int index) {
                final CommonPagerTitleView titleView = new CommonPagerTitleView(context);

                final TextView title = new TextView(context);
                title.setText(subTags.get(index).name);

                titleView.setContentView(title);
                titleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void a(int index, int totalCount) {
                        title.setBackgroundResource(R.drawable.shape_stroke);
                        title.setTextColor(Color.BLACK);
                    }

                    @Override
                    public void b(int index, int totalCount) {
                        title.setBackgroundResource(R.drawable.shape_blue);
                        title.setTextColor(Color.WHITE);
                        selectedTagIndex = index;
                    }

                    @Override
                    public void a(int index, int totalCount, float enterPercent, boolean leftToRight) {
                    }

                    @Override
                    public void b(int index, int totalCount, float leavePercent, boolean leftToRight) {
                    }
                });

                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Selecting and scrolling the indicator to the tapped index comes first.
                        // refreshArticles then reads selectedTagIndex and refetches with that sub
                        // tag's id.
                        subTagIndicator.onPageSelected(index);
                        subTagIndicator.onPageScrolled(index, 0, 0);
                        refreshArticles(refreshLayout);
                    }
                });
                return titleView;
            }

            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator getIndicator(Context context) {
                // No indicator is returned, so only the title styling marks the selected sub tag.
                return null;
            }
        };
        tagNavigator.setAdapter(tagNavigatorAdapter);
        subTagIndicator.setNavigator(tagNavigator);
    }

    // indicator setup
    private void setupCircleIndicator() {
        // One white circle is drawn per header article, and the indicator is bound to the pager of
        // the current layout with that count. Any exception is printed and the indicator is left
        // as it was.
        try {
            CircleNavigator circleNavigator = new CircleNavigator(getActivity());
            circleNavigator.setCircleCount(headArticles.size());
            circleNavigator.setCircleColor(Color.WHITE);
            if (moduleType != 2) {
                catIndicator.setNavigator(circleNavigator);
                net.lucode.hackware.magicindicator.ViewPagerHelper.bind(catIndicator, headViewPager, headArticles.size());
            } else {
                headIndicator.setNavigator(circleNavigator);
                net.lucode.hackware.magicindicator.ViewPagerHelper.bind(headIndicator, shiyeViewPager, headArticles.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The true flag and bannerHeight go to the shared pager adapter. The descriptions, the ad
     * buttons and the gyroscope target are handled by the listener added below.
     */
    private void setupShiyePager() {
        pagerAdapter = new ArticlePagerAdapter(headArticles, this, true, bannerHeight);
        shiyeViewPager.setAdapter(pagerAdapter);
        if (headArticles.size() > 1) {
            // Starting at size * 100 lets the user swipe backward as well as forward, while a
            // modulo maps every raw item to a real article. Example: three articles start at item
            // 300, and 300 % 3 = 0.
            shiyeViewPager.setCurrentItem(headArticles.size() * 100);
            if (headArticles.get(shiyeViewPager.getCurrentItem() % headArticles.size()).getAdvSource() == null) {
                descView.setVisibility(View.VISIBLE);
                descView.setText(headArticles.get(shiyeViewPager.getCurrentItem() % headArticles.size()).getDesc());
            }

        } else {
            if (headArticles.get(shiyeViewPager.getCurrentItem()).getAdvSource() == null) {
                descView.setVisibility(View.VISIBLE);
                descView.setText(headArticles.get(shiyeViewPager.getCurrentItem()).getDesc());
            } else {
                descView.setVisibility(View.INVISIBLE);
            }
        }

        // The page change listener and its autoplay control are attached only when there is more
        // than one article to page through.
        if (headArticles.size() > 1) {
            shiyeViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(final int position) {
                    // The video on the page being left, found through currentPosition, is paused,
                    // and the one on the new page is started. videoPlaying tells scheduleAutoPlay
                    // to wait, and the completion listener clears it and schedules the next
                    // advance.
                    final ArticleItem article = headArticles.get(position % headArticles.size());
                    FullScreenVideoView currentView = pagerAdapter.fullScreenVideoViews.get(currentPosition % headArticles.size());
                    FullScreenVideoView nextVideoView = pagerAdapter.fullScreenVideoViews.get(position % headArticles.size());
                    if (currentView != null) {
                        if (currentView.isPlaying()) {
                            currentView.pause();
                            videoPlaying = false;
                        }
                    }
                    if (nextVideoView != null) {
                        nextVideoView.start();
                        videoPlaying = true;
                        nextVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                videoPlaying = false;
                                scheduleAutoPlay();
                            }
                        });
                    }
                    // Written only after the old page's video was paused. onSensorChanged and onResume
                    // read the pager state this keeps in step.
                    currentPosition = position;
                    pagerAdapter.setCurrentPosition(position);
                    // Ads hide the description. A non-ad with a non-empty description shows it. A
                    // non-ad with an empty description leaves the previous text in place.
                    if (headArticles.get(position % headArticles.size()).getAdvSource() != null) {
                        descView.setVisibility(View.INVISIBLE);
                    } else if (!TextUtils.isEmpty(headArticles.get(position % headArticles.size()).getDesc())) {
                        descView.setText(headArticles.get(position % headArticles.size()).getDesc());
                        descView.setVisibility(View.VISIBLE);
                    }

                    // show the ad action buttons
                    if (article.getAdvSource() != null) {
                        // A show is tracked each time an ad page is selected, so swiping back to
                        // the same ad tracks it again.
                        AdTracker.trackShow(article, SlateApplication.appContext);

                        final List<String> linkList = new ArrayList<>();
                        final List<String> videoList = new ArrayList<>();
                        for (int i = 0; i < article.getSlateLinkList().size(); i++) {
                            String url = article.getSlateLinkList().get(i);
                            if (url.contains("video")) {
                                String mUrl = url.substring(Math.max(0, url.indexOf("http")), url.length());
                                videoList.add(mUrl);
                            } else if (url.contains("http") || url.contains("special")) {
                                linkList.add(url);
                            }
                        }
                        if (linkList.size() <= 0) {
                            linkButton.setVisibility(View.GONE);
                        } else {
                            linkButton.setVisibility(View.VISIBLE);
                        }
                        if (videoList.size() <= 0) {
                            videoButton.setVisibility(View.GONE);
                        } else {
                            videoButton.setVisibility(View.VISIBLE);
                        }
                        shareButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ShareHelper.shareWithBottomRes(activity, article, 0);
                            }
                        });
                        linkButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActionRouter.route(activity, linkList.get(0),
                                        new Entry[]{article}, null,
                                        MainActivity2.class);
                            }
                        });
                        videoButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(activity, OnlineVideoActivity.class);
                                intent.putExtra("vpath", videoList.get(0).substring(Math.max(0, videoList.get(0).indexOf("http")), videoList.get(0).length()));
                                activity.startActivity(intent);
                            }
                        });
                    } else {
                        // The article's scroll view is centred from its on-screen x position.
                        // Example: an x position of 1440 on a 1080 px screen gives (1440 - 1080) /
                        // 2 = 180, and that becomes the base for the gyroscope offset.
                        if (pagerAdapter.scrollViews.containsKey(article.getArticleId())) {
                            int[] location = ViewLocationUtils.getLocation(pagerAdapter.scrollViews.get(article.getArticleId()));
                            scrollOffset = (location[0] - SlateApplication.screenWidth) / 2;
                            pagerAdapter.scrollViews.get(article.getArticleId()).scrollTo(scrollOffset, 0);
                        }
                        // Only non-ad pages update the gyroscope target. After an ad page, the
                        // previous article remains the one being panned.
                        currentArticle = headArticles.get(position % headArticles.size());
                        videoButton.setVisibility(View.GONE);
                        linkButton.setVisibility(View.GONE);
                        shareButton.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Dragging cancels the pending advance, and returning to idle schedules a
                    // fresh six-second wait.
                    if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                        cancelAutoPlay();
                    }
                    else if (state == ViewPager.SCROLL_STATE_IDLE) {
                        scheduleAutoPlay();
                    }
                }
            });
        }
        setupCircleIndicator();
    }

    private void setupHeadPager() {
        // The false flag marks the head layout. The title, the time and the ad label below
        // describe item 0, which matches the start page because size * 100 % size is 0.
        pagerAdapter = new ArticlePagerAdapter(headArticles, this, false, bannerHeight);
        headViewPager.setAdapter(pagerAdapter);
        if (headArticles.size() > 1) {
            headViewPager.setCurrentItem(headArticles.size() * 100);
        }
        titleView.setText(headArticles.get(0).getTitle());
        if (!TextUtils.isEmpty(headArticles.get(0).getInputtime())) {
            // The input time is parsed as whole seconds and shown relative to now by formatTime.
            publishTimeView.setText(formatTime(Integer.valueOf(headArticles.get(0).getInputtime())));
        }
        if (headArticles.get(0).getAdvSource() != null) {
            // For an ad, the label 广告 (advertisement) replaces the time, the clock icon is hidden
            // and a show is tracked.
            publishTimeView.setText("广告");
            timeIcon.setVisibility(View.GONE);
            AdTracker.trackShow(headArticles.get(0), SlateApplication.appContext);
        }

        if (headArticles.size() > 1) {
            headViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(final int position) {
                    final FullScreenVideoView currentView = pagerAdapter.fullScreenVideoViews.get(currentPosition % headArticles.size());
                    FullScreenVideoView nextVideoView = pagerAdapter.fullScreenVideoViews.get(position % headArticles.size());
                    VrVideoView mVideoView = pagerAdapter.videoViews.get(position % headArticles.size());
                    VrPanoramaView mPanoramaView = pagerAdapter.panoramaViews.get(position % headArticles.size());
                    if (currentView != null) {
                        if (currentView.isPlaying()) {
                            currentView.pause();
                            videoPlaying = false;
                        }
                    }
                    if (nextVideoView != null) {
                        nextVideoView.start();
                        videoPlaying = true;
                        nextVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                videoPlaying = false;
                                scheduleAutoPlay();
                            }
                        });
                    }
                    // When the new page has both a VR video view and a panorama view, the panorama
                    // is hidden.
                    if (mVideoView != null && mPanoramaView != null) {
                        mPanoramaView.setVisibility(View.GONE);
                    }
                    currentPosition = position;
                    pagerAdapter.setCurrentPosition(position);
                    if (headArticles.get(position % headArticles.size()).getAdvSource() != null) {
                        publishTimeView.setText("广告");
                        timeIcon.setVisibility(View.GONE);
                        titleView.setText(headArticles.get(position % headArticles.size()).getDesc());
                        AdTracker.trackShow(headArticles.get(position % headArticles.size()), SlateApplication.appContext);
                    } else {
                        // For a non-ad, only the exact empty string skips the time or the title.
                        // The clock icon is shown again after an ad page hid it.
                        if (!"".equals(headArticles.get(position % headArticles.size()).getInputtime())) {
                            publishTimeView.setText(formatTime(Integer.valueOf(headArticles.get(position % headArticles.size()).getInputtime())));
                        }
                        if (!"".equals(headArticles.get(position % headArticles.size()).getTitle())) {
                            titleView.setText(headArticles.get(position % headArticles.size()).getTitle());
                        }
                        timeIcon.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                        cancelAutoPlay();
                    }
                    else if (state == ViewPager.SCROLL_STATE_IDLE) {
                        scheduleAutoPlay();
                    }
                }
            });
        }
        setupCircleIndicator();
    }

    private void loadMore(final com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        // The selected sub tag's id is used when sub tags exist, otherwise 0. The offset of the
        // last list item tells the server where to continue.
        int subTagId = ListUtils.isNotEmpty(subTags) ? subTags.get(selectedTagIndex).id : 0;
        // With an empty list there is no offset to continue from, so no request is sent.
        if (!ListUtils.isNotEmpty(listArticles)) {
            return;
        }
        DataLoader.getInstance(getActivity()).getTagArticles(subTagId, tagName, listArticles.get(listArticles.size() - 1).getOffset(),
                "", null, BaseRequest.FetchPolicy.USE_HTTP_FIRST, new DataCallback() {
                    @Override
                    public void setData(Entry entry) {
                        if (entry instanceof TagArticleList) {
                            TagArticleList tagArticleList = (TagArticleList) entry;
                            // A non-empty map appends the new items and ends loading at once. An
                            // empty map ends loading after 2000 ms.
                            if (!tagArticleList.getMap().isEmpty()) {
                                for (ArticleItem tempArticle : tagArticleList.getArticleList()) {
                                    listArticles.add(tempArticle);
                                }
                                headerAdapter.notifyDataSetChanged();
                                refreshLayout.finishLoadMore();
                            } else {
                                refreshLayout.finishLoadMore(2000);
                            }
                        }
                    }
                }, uid, AppUtil.getToken(getActivity()));
    }

    /**
     * English tag name from the "ename" argument. onCreateView shows it upper-cased in the custom
     * font.
     */
    private String enName;
    /**
     * True while a pager video plays. scheduleAutoPlay will not queue an advance while it is set.
     */
    public boolean videoPlaying;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                @Nullable Bundle savedInstanceState) {

        // The header layouts are inflated against container but not attached. This gives them
        // layout params that can be resized here, and they are later handed to headerAdapter
        // rather than added to this view.
        View view = inflater.inflate(R.layout.fragment_custom, container, false);
        // The host activity must be MainActivity2. The cast fails for any other host, and later
        // routes and list callbacks depend on it.
        activity = (MainActivity2) getActivity();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenHeight = metrics.heightPixels;
        if (moduleType == 2) {

            // shiye mode sets up its own sub-tag indicator, tag title, pager, description, marquee
            // and ad buttons. The head-mode views stay null.
            shiyeView = inflater.inflate(R.layout.fragment_shiye, container, false);

            subTagIndicator = shiyeView.findViewById(R.id.sub_tag_indicator);

            TextView tagName = shiyeView.findViewById(R.id.tag_name);
            Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fontzipMin.ttf");
            tagName.setTypeface(typeface);
            tagName.setText(enName.toUpperCase());

            shiyeViewPager = shiyeView.findViewById(R.id.head_view_view_pager);

            descView = shiyeView.findViewById(R.id.article_desc_or_title);

            headIndicator = shiyeView.findViewById(R.id.head_view_magic_indicator);
            marqueeView = shiyeView.findViewById(R.id.fragment_view_marquee);

            shiyeMarqueeLayout = shiyeView.findViewById(R.id.fragment_view_marquee_ll);
            // The marquee stays invisible until the marquee switch request answers "1".
            shiyeMarqueeLayout.setVisibility(View.INVISIBLE);
            shareButton = shiyeView.findViewById(R.id.fragment_view_linkshare);

            videoButton = shiyeView.findViewById(R.id.fragment_view_vodeo);

            linkButton = shiyeView.findViewById(R.id.fragment_view_links);


            pageWidth = metrics.widthPixels - dpToPx(activity, 36);
            ViewGroup.LayoutParams params = shiyeView.getLayoutParams();
            // The page height leaves out the 49dp bottom area and the status bar. The shiye header
            // then drops a further 42dp.
            pagerHeight = screenHeight - dpToPx(activity, 49) - getStatusBarHeight(activity);
            params.height = pagerHeight - dpToPx(activity, 42);
            shiyeView.setLayoutParams(params);
            // The banner is 1.16 times as tall as it is wide. Example: a pageWidth of 972 gives
            // 972 * 1160 / 1000 = 1127 px.
            bannerHeight = pageWidth * 1160 / 1000;
            viewPagerLayout = (RelativeLayout) shiyeView.findViewById(R.id.view_pager_layout);
            RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(pageWidth, bannerHeight);
            layoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
            viewPagerLayout.setLayoutParams(layoutParam);
        } else {
            pageWidth = metrics.widthPixels;
            pagerHeight = screenHeight - dpToPx(getActivity(), 49) - getStatusBarHeight(getActivity());
            // The banner keeps a 1080:608 ratio of the width less 36dp. Example: 1080 px at
            // density 3 gives 972 * 608 / 1080 = 547 px.
            bannerHeight = (pageWidth - dpToPx(getActivity(), 36)) * 608 / 1080;

            headView = inflater.inflate(R.layout.head_view, container, false);
            subTagIndicator = headView.findViewById(R.id.sub_tag_indicator);

            // title
            titleView = headView.findViewById(R.id.article_desc_or_title);

            timeIcon = headView.findViewById(R.id.time_icon);

            // publish time
            publishTimeView = headView.findViewById(R.id.article_publish_time);

            headViewPager = headView.findViewById(R.id.head_view_view_pager);

            LinearLayout viewPagerLayout = headView.findViewById(R.id.view_pager_layout);

            headMarqueeView = headView.findViewById(R.id.fragment_view_marquee);

            marqueeLayout = headView.findViewById(R.id.fragment_view_marquee_ll);

            // The pager container is sized to the full width and the same banner height as
            // bannerHeight.
            LinearLayout.LayoutParams pagerLayoutParams = new LinearLayout.LayoutParams(pageWidth, (pageWidth - dpToPx(getActivity(), 36)) * 608 / 1080);
            viewPagerLayout.setLayoutParams(pagerLayoutParams);
            catViewPagerLayout = (LinearLayout) headView.findViewById(R.id.cat_view_pager_layout);
            catIndicator = headView.findViewById(R.id.head_view_magic_indicator);
            timeOrTagName = headView.findViewById(R.id.time_or_tagname);
            Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fontzipMin.ttf");
            timeOrTagName.setTypeface(typeface);
            timeOrTagName.setText(enName.toUpperCase());
        }
        loadingImage = view.findViewById(R.id.loading_article_img);
        // The animated loading drawable is shown until the first article answer arrives.
        com.bumptech.glide.Glide.with(getContext()).load(Integer.valueOf(R.drawable.loading_article)).into(loadingImage);

        // a short tap on the header pager opens the current article
        if (headViewPager != null) {
            // Only one of the two pagers exists, depending on the mode. A press under 500 ms that
            // moved less than 30 px sideways counts as a tap, opens the current article and tracks
            // a click when the article has a tracker list. Returning false leaves swipes to the
            // ViewPager.
            headViewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, final MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchDownX = (int) event.getX();
                            touchDownTime = System.currentTimeMillis();
                            break;
                        case MotionEvent.ACTION_UP:
                            long touchEventTime = System.currentTimeMillis();
                            if (System.currentTimeMillis() - touchDownTime < 500 &&
                                    Math.abs((touchDownX - event.getX())) < 30) {
                                if (headArticles.size() > 1) {
                                    ActionRouter.route(getActivity(), new Entry[]{headArticles.get(headViewPager.getCurrentItem() % headArticles.size())}, null,
                                            MainActivity2.class);
                                    if (headArticles.get(headViewPager.getCurrentItem() % headArticles.size()).getTrackerNewList() != null) {

                                        AdTracker.trackClick(headArticles.get(headViewPager.getCurrentItem() % headArticles.size()),
                                                SlateApplication.appContext);
                                    }
                                } else {
                                    ActionRouter.route(getActivity(), new Entry[]{headArticles.get(headViewPager.getCurrentItem())}, null,
                                            MainActivity2.class);
                                    if (headArticles.get(headViewPager.getCurrentItem()).getTrackerNewList() != null) {

                                        AdTracker.trackClick(headArticles.get(headViewPager.getCurrentItem()),
                                                SlateApplication.appContext);
                                    }
                                }
                            }
                    }
                    return false;
                }
            });
        }
        // a short tap on the shiye pager opens the current article
        if (shiyeViewPager != null) {
            // This is the same tap test as for the head pager, applied to the shiye pager.
            shiyeViewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, final MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchDownX = (int) event.getX();
                            touchDownTime = System.currentTimeMillis();
                            break;
                        case MotionEvent.ACTION_UP:
                            if (System.currentTimeMillis() - touchDownTime < 500 &&
                                    Math.abs((touchDownX - event.getX())) < 30) {
                                if (headArticles.size() > 1) {
                                    ActionRouter.route(getActivity(), new Entry[]{headArticles.get(shiyeViewPager.getCurrentItem() % headArticles.size())}, null,
                                            MainActivity2.class);
                                    if (headArticles.get(shiyeViewPager.getCurrentItem() % headArticles.size()).getTrackerNewList() != null) {

                                        AdTracker.trackClick(headArticles.get(shiyeViewPager.getCurrentItem() % headArticles.size()),
                                                SlateApplication.appContext);
                                    }
                                } else {
                                    ActionRouter.route(getActivity(), new Entry[]{headArticles.get(shiyeViewPager.getCurrentItem())}, null,
                                            MainActivity2.class);
                                    if (headArticles.get(shiyeViewPager.getCurrentItem()).getTrackerNewList() != null) {
                                        AdTracker.trackClick(headArticles.get(shiyeViewPager.getCurrentItem()),
                                                SlateApplication.appContext);
                                    }
                                }
                            }
                    }
                    return false;
                }
            });
        }

        refreshLayout = (com.scwang.smartrefresh.layout.api.RefreshLayout) view.findViewById(R.id.refreshLayout);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        recyclerView.addItemDecoration(new ColorDividerDecoration(getActivity(), 1));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // When dragging starts, the activity's onDataRefreshed is called. When scrolling stops at
        // the very top, so the list cannot scroll further up, its onDataCleared is called.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    MainActivity2 mainActivity = (MainActivity2) getActivity();
                    mainActivity.onDataRefreshed();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!recyclerView.canScrollVertically(-1)) {
                        MainActivity2 mainActivity = (MainActivity2) getActivity();
                        mainActivity.onDataCleared();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // The first load is started only after the list, the header views and the loading image it
        // touches are assigned.
        fetchTagArticles();
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setHeaderHeight(60.0f);
        // A pull to refresh refetches the current sub tag from its start.
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                refreshArticles(refreshlayout);

            }
        });
        // Reaching the bottom appends the next page after the last list item.
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                loadMore(refreshlayout);
            }
        });

        // ask the server whether the marquee is shown for this tag
        b.h.a.n.f request = (b.h.a.n.f) b.h.a.b_2.f(ApiUrls.getMarqueeSwitchUrl())
                .a("tagname", tagName, new boolean[0]);
        // The a callback only defers to its super method.
        request.a(new b.h.a.f.e_2() {
            @Override
            public void a(b.h.a.m.f<String> response) {
                super.a(response);
            }

            @Override
            public void b(b.h.a.m.f<String> response) {
                // The text of response.a() is parsed as JSON. A "data" value of "1" shows the
                // marquee row of the current layout and loads its content. Any other value hides
                // the row, and a missing key leaves it as it is. Parse errors are printed.
                try {
                    if (!TextUtils.isEmpty(response.a().toString())) {
                        JSONObject jsonObject = new JSONObject(response.a().toString());
                        if (jsonObject.has("data")) {
                            if ("1".equals(jsonObject.optString("data"))) {
                                if (moduleType == 2) {
                                    if (shiyeMarqueeLayout != null) {
                                        shiyeMarqueeLayout.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    if (marqueeLayout != null) {
                                        marqueeLayout.setVisibility(View.VISIBLE);
                                    }
                                }

                                fetchMarquee();

                            } else {
                                if (moduleType == 2) {
                                    if (shiyeMarqueeLayout != null) {
                                        shiyeMarqueeLayout.setVisibility(View.INVISIBLE);
                                    }
                                } else {
                                    if (marqueeLayout != null) {
                                        marqueeLayout.setVisibility(View.INVISIBLE);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    /**
     * createTime is in seconds. A future time gives whole hours ahead plus 小时后, and a day or more
     * ago gives a calendar date. Otherwise under an hour gives minutes plus 分钟前, and anything else
     * gives hours plus 小时前. Examples: 1800 s ago gives "30分钟前", 5400 s ago gives "1小时前", and 90000
     * s ago crosses one day and gives the date.
     */
    private String formatTime(long createTime) {
        String articleTime = "小时前";
        long timeInterval = (System.currentTimeMillis() / 1000 - createTime) / (24 * 3600);
        if (System.currentTimeMillis() / 1000 - createTime < 0) {
            articleTime = "小时后";
            return (createTime - System.currentTimeMillis() / 1000) / 3600 + articleTime;
        } else if (timeInterval >= 1) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            return sdf.format(new Date(createTime * 1000l));
        } else if ((System.currentTimeMillis() / 1000 - createTime) / 3600 == 0) {
            articleTime = "分钟前";
            return (System.currentTimeMillis() / 1000 - createTime) / 60 + articleTime;
        } else {
            return (System.currentTimeMillis() / 1000 - createTime) / 3600 + articleTime;
        }
    }

    /**
     * Created at field initialisation on the main thread, so it uses that thread's looper. Each
     * message moves the visible pager one raw item forward and queues the next one, so the cycle
     * continues until it is cancelled.
     */
    private Handler autoPlayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == AUTO_PLAY_WHAT) {
                int nextItem = 0;
                if (moduleType != 2) {
                    nextItem = headViewPager.getCurrentItem() + 1;
                    headViewPager.setCurrentItem(nextItem);
                } else {
                    nextItem = shiyeViewPager.getCurrentItem() + 1;
                    shiyeViewPager.setCurrentItem(nextItem);
                }

                scheduleAutoPlay();
            }
        }
    };

    /**
     * Pending messages are removed before queueing, so at most one advance is ever waiting.
     * Nothing is queued while a video plays, while autoplay is disabled, or when there are fewer
     * than two header articles.
     */
    private void scheduleAutoPlay() {
        try {
            if (headArticles.size() > 1) {
                if (moduleType != 2) {
                    if (headViewPager != null && ListUtils.isNotEmpty(headArticles)) {
                        autoPlayHandler.removeCallbacksAndMessages(null);
                        if (!videoPlaying && autoPlayEnabled) {
                            autoPlayHandler.sendEmptyMessageDelayed(AUTO_PLAY_WHAT, AUTO_PLAY_DELAY_MS);
                        }
                    }
                } else {
                    if (shiyeViewPager != null && ListUtils.isNotEmpty(headArticles)) {
                        autoPlayHandler.removeCallbacksAndMessages(null);
                        if (!videoPlaying && autoPlayEnabled) {
                            autoPlayHandler.sendEmptyMessageDelayed(AUTO_PLAY_WHAT, AUTO_PLAY_DELAY_MS);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With fewer than two header articles nothing is ever queued, so there is nothing to remove.
     */
    private void cancelAutoPlay() {
        try {
            if (headArticles.size() > 1) {
                autoPlayHandler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cleared by pauseVideos and set by resumeVideos. While false, scheduleAutoPlay queues
     * nothing.
     */
    public boolean autoPlayEnabled = true;

    /**
     * Stops auto-advance and pauses every playing video the pager adapter holds. It does nothing
     * more before the pager has been built.
     */
    public void pauseVideos() {
        autoPlayEnabled = false;
        cancelAutoPlay();
        if (pagerAdapter == null) {
            return;
        }
        for (Integer key : pagerAdapter.fullScreenVideoViews.keySet()) {
            FullScreenVideoView currentView = pagerAdapter.fullScreenVideoViews.get(key);
            if (currentView != null && currentView.isPlaying()) {
                currentView.pause();
                videoPlaying = false;
            }
        }
    }

    /**
     * Re-enables auto-advance and posts a scroll of the list back to its first row, so the scroll
     * runs after the current message.
     */
    public void resumeVideos() {
        autoPlayEnabled = true;
        scheduleAutoPlay();
        if (recyclerView != null) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.getLayoutManager().scrollToPosition(0);
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops gyroscope updates. The listener is registered again in onResume at SENSOR_DELAY_GAME.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The video of the visible page is restarted. Whichever pager exists gives the raw
        // position, which is then reduced modulo the header count.
        if (pagerAdapter != null && pagerAdapter.fullScreenVideoViews != null && headArticles.size() != 0) {
            int position = -1;
            if (shiyeViewPager != null) {
                position = shiyeViewPager.getCurrentItem();
            } else if (headViewPager != null) {
                position = headViewPager.getCurrentItem();
            }
            FullScreenVideoView mView = pagerAdapter.fullScreenVideoViews.get(position % headArticles.size());
            if (mView != null) {
                mView.start();
                videoPlaying = true;
                mView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        videoPlaying = false;
                        scheduleAutoPlay();
                    }
                });
            }
        }
        // Paired with the unregister call in onPause.
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The pending advance is dropped so the pager does not move while the fragment is stopped.
        autoPlayHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // The gyroscope pans only when a non-ad shiye article has been selected and the adapter
        // holds a scroll view for it.
        if (currentArticle != null) {
            int id = currentArticle.getArticleId();
            if (pagerAdapter != null && pagerAdapter.scrollViews.containsKey(id)) {
                sensorOffsetValue += event.values[1];
                // The cast applies before the multiplication, so the view moves in 20 px steps.
                // Example: an accumulated 1.7 gives 1 * 20 = 20 px past scrollOffset.
                pagerAdapter.scrollViews.get(id).scrollTo(scrollOffset + (int) sensorOffsetValue * 20, 0);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }
    // auto play of the header pager

    private static final int AUTO_PLAY_DELAY_MS = 6000;
    /**
     * Message code the auto-play handler checks. The delay defined above it is six seconds.
     */
    private static final int AUTO_PLAY_WHAT = 1;

    /**
     * Rounds half up for positive input. Example: 300 px at density 3 gives 100.5, which becomes
     * 100 dp.
     */
    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * A null context gives 0. Example: 36dp at density 3 gives 108.5, which becomes 108 px.
     */
    public static int dpToPx(Context context, float dpValue) {
        if (context != null) {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
        }
        return 0;
    }

    // get the status bar's height
    public static int getStatusBarHeight(Activity activity) {
        // Reads the platform's status_bar_height dimension. A null activity gives 0.
        int result = 0;
        if (activity != null) {
            int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    // get the navigation bar's height
    public static int getNavigationBarHeight(Activity activity) {
        // The height with the soft keys comes from getRealMetrics and the height without them from
        // getMetrics, so the difference is the navigation bar. It is 0 when there are no soft
        // keys.
        int availableHeight;
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        availableHeight = metrics.heightPixels; // height without soft keys

        // now get the height including soft keys
        display.getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        return realHeight - availableHeight;
    }

    private void collectAdvertisements() {
        if (advItems != null) advItems.clear();
        if (positionOneArticles != null) positionOneArticles.clear();
        if (positionTwoArticles != null) positionTwoArticles.clear();
        // Nothing is collected until the application-wide ad list exists. Only its in-category
        // entries are read.
        if (CommonApplication.advList != null) {
            advItems = CommonApplication.advList.getAdvMap().get(AdvList.IN_CAT);
            if (advItems != null) {
                for (AdvList.AdvItem tempItem : advItems) {
                    if (!isAdvValid(tempItem)) continue;
                    ArticleItem tempAdv = tempItem.convertToArticleItem();
                    // Matching is by substring, so an ad tagged with a longer name that contains
                    // this tag also qualifies.
                    if (tempAdv.getTagName().contains(tagName)) {
                        advArticles.add(tempAdv);
                    }
                }
            }
            for (ArticleItem article : advArticles) {
                // posId values other than "1" or "2" are ignored.
                if ("1".equalsIgnoreCase(article.getPosId())) {
                    positionOneArticles.add(article);
                } else if ("2".equalsIgnoreCase(article.getPosId())) {
                    positionTwoArticles.add(article);
                }
            }
        }
    }
    /**
     * Auto-advance stops before the request. Unlike the first load, an empty answer here clears
     * all three lists, so the header and the list end up empty.
     */
    private void refreshArticles(final com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
        int subTagId = ListUtils.isNotEmpty(subTags) ? subTags.get(selectedTagIndex).id : 0;
        cancelAutoPlay();
        DataLoader.getInstance(getActivity()).getTagArticles(subTagId, tagName, "", "", null,
                BaseRequest.FetchPolicy.USE_HTTP_FIRST, new DataCallback() {
                    @Override
                    public void setData(Entry entry) {
                        if (entry instanceof TagArticleList) {
                            TagArticleList tagArticleList = (TagArticleList) entry;
                            if (!tagArticleList.getMap().isEmpty()) {
                                allArticles.clear();
                                listArticles.clear();
                                headArticles.clear();
                                for (ArticleItem tempArticle : tagArticleList.getArticleList()) {
                                    allArticles.add(tempArticle);
                                }
                            }else{
                                allArticles.clear();
                                listArticles.clear();
                                headArticles.clear();
                            }
                            finishRefreshing(refreshlayout);
                        }
                    }
                }, uid, AppUtil.getToken(getActivity()));
    }

    private void finishRefreshing(final com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
        if (headerAdapter == null) {
            // The first load has not built the lists yet, so this answer builds them as it would.
            loadingImage.setVisibility(View.GONE);
            populateArticles();
            refreshlayout.finishRefresh();
            return;
        }
    	// Rebuilds the header and list content the same way populateArticles does, including the
    	// five-item cap and the ad merge.
    	for (ArticleItem article : allArticles) {
            if (article.getPosition().getId() == 1) {
                if (headArticles.size() < 5) {
                    headArticles.add(article);
                }
            } else if (article.getPosition().getId() == 2) {
                listArticles.add(article);
            }
        }
        sortArticles();
        // An existing pager adapter only needs notifying. When no pager existed and header items
        // have now appeared, it is built for the first time and the header is grown to full size.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
            refreshHeaderVisibility();

        } else if (headArticles.size() != 0) {
            if (moduleType != 2) {
                setupHeadPager();
                ViewGroup.LayoutParams params = headView.getLayoutParams();
                params.height = pagerHeight - dpToPx(getActivity(), 42) - pagerHeight / 4;
                headView.setLayoutParams(params);
            } else {
                setupShiyePager();
                ViewGroup.LayoutParams params = shiyeView.getLayoutParams();
                params.height = pagerHeight - dpToPx(getActivity(), 42);
                shiyeView.setLayoutParams(params);
            }
            refreshHeaderVisibility();
        }
        // The list adapter is always notified, auto-advance is queued again, and the refresh
        // indicator is closed.
        headerAdapter.notifyDataSetChanged();
        scheduleAutoPlay();

        refreshlayout.finishRefresh();
    }

	private void refreshHeaderVisibility() {
		// The indicator is rebound first because the header count may have changed.
		setupCircleIndicator();
		if (headArticles.size() != 0 || positionOneArticles.size() != 0) {
            if (moduleType != 2) {
                // Moves the pager two raw items forward. Example: with three articles at item 300,
                // it lands on 302, which is index 2.
                headViewPager.setCurrentItem(headViewPager.getCurrentItem() + 2);
                catViewPagerLayout.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
            } else {
                shiyeViewPager.setCurrentItem(shiyeViewPager.getCurrentItem() + 2);
            	viewPagerLayout.setVisibility(View.VISIBLE);
            	descView.setVisibility(View.VISIBLE);
            }

        } else {
            // With no header items, the carousel and its title or description are hidden in the
            // current layout.
            if (moduleType != 2) {
                catViewPagerLayout.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
            } else {
            	viewPagerLayout.setVisibility(View.GONE);
            	descView.setVisibility(View.GONE);
            }

        }
	}

	/**
	 * An ad is invalid when AdTracker reports its start and end times as out of time, or when its
	 * source list is empty.
	 */
	protected boolean isAdvValid(AdvList.AdvItem advItem) {
        if (AdTracker.isOutOfTime(advItem.getStartTime(), advItem.getEndTime())) {
            return false;
        }
        if (!ListUtils.isNotEmpty(advItem.getSourceList())) {
            return false;
        }
        return true;
    }
}
