/*
 * Shows a paged feed of articles and ads in a main pager that is tied to a second, looping pager
 * below it, along with a line indicator, a date label, a scrolling ticker and a panel that slides
 * up. onCreateView binds the views and runs initPager. loadArticles then fetches a tag article
 * list, cache first, and handleArticleList trims it, fills the lists, calls showArticles to feed
 * the pager and start auto advance, and finally has initAdvViews build the lower pager. Page
 * changes come back through onPageSelected and onPageScrollStateChanged, which update the buttons,
 * date and indicator and half a second later decide whether a web ad page holds auto advance. The
 * two handlers are cleared in onStop, and gyroscope events between onResume and onPause pan the
 * current article sideways.
 */
package com.ralsatro.metacity;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.com.obrafen.CommonApplication;
import cn.com.obrafen.OnlineVideoActivity;
import cn.com.obrafen.api.DataLoader;
import cn.com.obrafen.listener.DataCallback;
import cn.com.obrafen.listener.HeadViewListener;
import cn.com.obrafen.util.ActionRouter;
import cn.com.obrafen.util.AdTracker;
import cn.com.obrafen.util.CacheUtils;
import cn.com.obrafen.util.DensityUtil;
import cn.com.obrafen.util.ViewLocationUtils;
import cn.com.obrafen.model.AdvList;
import cn.com.obrafen.model.AppValue;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.model.TagArticleList;
import cn.com.obrafen.model.TagInfoList;
import cn.com.obrafen.share.ShareHelper;
import cn.com.obrafen.data.startup.TagArticleLoader;
import cn.com.obrafen.views.index.IndexColumnItem;
import cn.com.obrafen.views.video.LineIndicator;
import cn.com.obrafen.views.video.VideoController;
import cn.com.obrafen.views.widget.FullScreenVideoView;
import cn.com.obrafen.widget.CommonWebView;
import cn.com.obrafen.widget.LoopPagerAdapter;
import cn.com.obrafen.widget.MarqueeTextView;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.api.BaseRequest;
import cn.com.drararel.util.ActivityStateManager;
import cn.com.drararel.util.AppUtil;
import cn.com.drararel.util.DateUtils;
import cn.com.drararel.util.ListUtils;
import cn.com.drararel.model.Entry;

import com.ralsatro.metacity.adapter.ArticleItemPagerAdapter;
import com.ralsatro.metacity.widget.ShiYeViewBigImgPager;
import com.ralsatro.metacity.widget.ShiYeViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ShiYeFragment extends Fragment implements HeadViewListener, SensorEventListener {
    /**
     * Minimum upward travel, in dp, for a fling to open the panel; flingListener converts it with
     * DensityUtil.dpToPx and compares it with the fling's start y minus its end y.
     */
    public static final int FLING_THRESHOLD_DP = 100;
    /** 自动播放间隔 (ms) */
    private static final int AUTO_PLAY_DELAY_MS = 6000;
    /**
     * The only message code; handleMessage acts on it only while autoPlayEnabled is true.
     */
    private static final int MSG_AUTO_PLAY = 1;
    /**
     * True while shiyeContainer is shifted up by one screen height; toggleExpand flips it, and
     * flingListener ignores every fling while it is set.
     */
    public boolean expanded = false;
    public GestureDetector gestureDetector;
    public ShiYeViewPager mainPager;
    /**
     * Articles shown by the main pager; when handleArticleList trims, this is a subList view that
     * shares its backing list with allArticles.
     */
    public List<ArticleItem> articles;
    private MainActivity activity;
    private View rootView;
    private List<TagInfoList.TagInfo> tagInfos;
    /**
     * Every item under key 2 of the loaded list, ads included.
     */
    private List<ArticleItem> allArticles;
    /**
     * Non-ad articles with case-insensitive repeat descriptions removed. handleArticleList appends
     * to this list without clearing it, so it only starts empty after initPager.
     */
    private List<ArticleItem> uniqueArticles;
    /**
     * The first twelve non-ad articles, taken before duplicates are removed, so it can hold
     * repeats.
     */
    private List<ArticleItem> recentArticles;
    private TextView entryDescView;
    private TextView entryTimeView;
    private Button coverLineButton;
    /**
     * Width the indicator line last animated to; it is the start width of the next animation.
     */
    private int previousIndicatorWidth;
    private int currentIndicatorWidth;
    private ImageButton shareButton;
    private ImageButton linkButton;
    private ImageButton videoButton;
    /**
     * Lower pager views keyed by page index; after initAdvViews the keys run 0 to
     * articles.size()-1, with no gaps.
     */
    private Map<Integer, View> adViews;
    /**
     * The recommend panel is built only on the first expand; later expands reuse it.
     */
    private boolean firstExpand = true;
    private RelativeLayout shiyeContainer;
    private LinearLayout recommendContent;
    private LinearLayout bottomLayout;
    private LinearLayout buttonLayout;
    private LinearLayout marqueeLayout;
    private RelativeLayout pagerContainer;
    private Map<String, String> monthNames;
    private TextView monthView;
    private TextView dayView;
    private ShiYeViewPager thumbPager;
    private LinearLayout extraLayout;
    private IndexColumnItem recommendPanel;
    /**
     * Runs the delayed ad checks and the post-load restart; each scheduleAutoPlayCheck and onStop
     * clear it.
     */
    private Handler handler = new Handler();
    private MarqueeTextView marqueeView;
    private ZhuantiReceiver zhuantiReceiver;
    /**
     * Height left below the main pager, computed in initPager; initAdvViews uses it as the height
     * of each ad image.
     */
    private int bottomOffset = 0;
    private SensorManager sensorManager;
    private Sensor gyroscope;
    /**
     * Running sum of gyroscope y readings; it is never reset, so panning carries over from page to
     * page.
     */
    private float sensorOffset = 0;
    private int scrollBase = 0;
    private List<Integer> pendingIds = new ArrayList<>();
    /**
     * Set in onPageSelected; onSensorChanged and the link button read it, and it stays null until
     * the first selection.
     */
    private ArticleItem currentArticle;
    private boolean autoPlayEnabled;

    /**
     * Builds one view per article for the lower pager from the SHIYE_BOTTOM ad items, then
     * installs a looping adapter and a listener. If the ad list or the column list is missing or
     * empty it returns before doing anything, and thumbPager gets no adapter.
     */
    private void initAdvViews() {
        if (CommonApplication.advList == null
                || AppValue.ensubscriptColumnList == null
                || !ListUtils.isNotEmpty(AppValue.ensubscriptColumnList.getList())) {
            return;
        }
        // An empty default sends every column down the blank branch when SHIYE_BOTTOM is absent.
        List<AdvList.AdvItem> advItems = new ArrayList<>();
        if (CommonApplication.advList.getAdvMap().containsKey(AdvList.SHIYE_BOTTOM)) {
            advItems = CommonApplication.advList.getAdvMap().get(AdvList.SHIYE_BOTTOM);
        }

        for (int col = 0; col < articles.size(); col++) {
            final ImageView imageView = new ImageView(activity);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, bottomOffset));
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            // Columns past the ad list take the lowest free key rather than col, because ads are
            // stored under their sort value. For example, with 3 articles and one ad of sort 2,
            // col 0 puts the ad at key 2, col 1 takes key 0 and col 2 takes key 1.
            if (col > advItems.size() - 1) {
                for (int i = 0; i < articles.size(); i++) {
                    if (!adViews.containsKey(i)) {
                        adViews.put(i, imageView);
                        break;
                    }
                }
                continue;
            }
            final AdvList.AdvItem adv = advItems.get(col);
            // Ads outside their time window, and ads with no sources, get a blank at col. A later
            // ad whose sort equals col replaces that blank.
            if (!AdTracker.isInRange(adv.getStartTime(), adv.getEndTime())) {
                adViews.put(col, imageView);
                continue;
            }
            if (!ListUtils.isNotEmpty(adv.getSourceList())) {
                adViews.put(col, imageView);
                continue;
            }
            SlateApplication.cacheManager.loadImage(imageView, adv.getSourceList().get(0).getUrl());
            // The ad's sort value, not col, decides the page that shows the image, and a repeated
            // sort replaces the earlier view.
            adViews.put(adv.getSort(), imageView);

            if (adv.getSourceList().get(0).getLink().length() > 0) {
                for (int i = 0; i < adv.getSourceList().get(0).getLink().length(); i++) {
                }
                // A click routes the first source's link, passing a fresh empty ArticleItem as the
                // entry.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActionRouter.route(activity, adv.getSourceList().get(0).getLink(),
                                new Entry[]{new ArticleItem()}, null, MainActivity.class);
                    }
                });
            }
        }
        // A repeated sort value leaves a key free, and one past the articles has no page: each
        // free key gets a blank view, and the keys run 0..size-1 again.
        for (int i = 0; i < articles.size(); i++) {
            if (!adViews.containsKey(i)) {
                adViews.put(i, new ImageView(activity));
            }
        }
        // subMap keeps keys from 0 inclusive to articles.size() exclusive, which drops sort values
        // that are negative or too large, so adViews.size() equals articles.size() from here on.
        adViews = new HashMap<>(new TreeMap<>(adViews).subMap(0, articles.size()));

        // The adapter reports Integer.MAX_VALUE pages and maps each position to a view by modulo,
        // so the pager seems endless; with 4 views, position 9 shows view 1. destroyItem removes
        // nothing, so views stay attached until instantiateItem moves them.
        thumbPager.setAdapter(new PagerAdapter() {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                int index = position % adViews.size();
                // Java's % keeps the dividend's sign, so adding the size moves a negative
                // remainder into range, e.g. -1 % 4 = -1 becomes 3.
                if (index < 0) {
                    index += adViews.size();
                }
                View view = adViews.get(index);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10));
                // Because destroyItem never detaches views, the requested view may still sit in a
                // container. ViewGroup.addView throws for a child that already has a parent, so it
                // is removed first.
                ViewParent parent = view.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(view);
                }
                container.addView(view);
                return view;
            }

            @Override
            public int getCount() {
                return Integer.MAX_VALUE;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });

        // Pages 0 and articles.size() show the same view under the modulo mapping. While on either
        // one during a drag, a scroll that lands exactly on a page (offset 0) jumps to
        // articles.size().
        thumbPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            boolean isBottom = false;
            boolean isDragging = false;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                try {
                    if (!isBottom || !isDragging) {
                        return;
                    }
                    if (positionOffsetPixels != 0) {
                        return;
                    }
                    thumbPager.setCurrentItem(articles.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageSelected(int position) {
                isBottom = position == articles.size() || position == 0;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                isDragging = state == ViewPager.SCROLL_STATE_DRAGGING;
            }
        });
    }

    /**
     * Fetches the ticker articles and joins them into one line, each entry an HH:mm time
     * (inputtime seconds times 1000) and a title, followed by four spaces. Lists that are empty or
     * of the wrong type leave the ticker untouched.
     */
    private void loadMarquee() {
        DataLoader loaderCenterPageLoader = DataLoader.getInstance(SlateApplication.appContext);
        loaderCenterPageLoader.getMarqueeArticles(new DataCallback() {
            @Override
            public void setData(Entry entry) {
                if (!(entry instanceof TagArticleList)) {
                    return;
                }
                TagArticleList tagArticleList = (TagArticleList) entry;
                if (!ListUtils.isNotEmpty(tagArticleList.getArticleList())) {
                    return;
                }
                String desc = "";
                for (ArticleItem first : tagArticleList.getArticleList()) {
                    desc += DateUtils.format(ListUtils.parseLong(first.getInputtime()) * 1000L, "HH:mm")
                            + " " + first.getTitle() + "    ";
                }
                marqueeView.setText("            " + desc);
                // A marquee TextView only scrolls while it is selected.
                marqueeView.setSelected(true);
                final String link = "slate://web/" + tagArticleList.getLink();
                // With an empty link no click listener is set, and any listener set earlier stays
                // in place.
                if (TextUtils.isEmpty(tagArticleList.getLink())) {
                    return;
                }
                marqueeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActionRouter.route(activity, link,
                                new Entry[]{new ArticleItem()}, null, MainActivity.class);
                    }
                });
            }
        });
    }

    /**
     * Sets up state that later calls depend on: fresh lists, the main pager's size, the broadcast
     * receiver, the link between the two pagers and a temporary touch block, then the bottom
     * height, the month table and the gyroscope. It runs once per onCreateView, before any data
     * arrives.
     */
    private void initPager() {
        articles = new ArrayList<>();
        allArticles = new ArrayList<>();
        uniqueArticles = new ArrayList<>();
        recentArticles = new ArrayList<>();
        adViews = new HashMap<>();
        ActivityStateManager.getInstance().setFlag("OpenVision", true);
        CacheUtils.clearCache(getActivity());
        mainPager.setOffscreenPageLimit(1);
        mainPager.setListener(this);
        ViewGroup.LayoutParams params = pagerContainer.getLayoutParams();
        // Pager height is screenWidth × 1160 / 1000 in integer math, e.g. a width of 1080 gives
        // 1252.
        params.height = SlateApplication.screenWidth * 1160 / 1000;
        mainPager.setSize(SlateApplication.screenWidth, SlateApplication.screenWidth * 1160 / 1000);
        mainPager.clickable = true;
        // toggleExpand reads tagInfos, so the activity's fixedColumns must be set before the first
        // fling.
        tagInfos = ((MainActivity) getActivity()).fixedColumns;
        loadMarquee();

        // Unregistering the old receiver before creating a new one keeps a repeated onCreateView
        // from leaving two receivers registered. RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app.
        if (zhuantiReceiver != null) {
            activity.unregisterReceiver(zhuantiReceiver);
        }
        zhuantiReceiver = new ZhuantiReceiver();
        ContextCompat.registerReceiver(activity, zhuantiReceiver,
                new IntentFilter("android.intent.action.zhuanti"), ContextCompat.RECEIVER_NOT_EXPORTED);
        thumbPager.setOffscreenPageLimit(1);
        thumbPager.setViewPager(mainPager);
        // Returning true from onTouch consumes every touch, so the lower pager is never dragged
        // directly and moves only through its link to mainPager.
        thumbPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mainPager.setViewPager(thumbPager);
        mainPager.setFocusable(false);
        mainPager.setFocusableInTouchMode(false);
        // mainPager swallows touches for 3000 ms. The delayed replacement listener returns false,
        // which lets touches reach the pager again.
        mainPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mainPager.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
            }
        }, 3000);
        // Remaining height = screen height − status bar − 109 dp − pager height; with a 1920×1080
        // screen, a 63 px status bar and 109 dp at 327 px, that is 1920 − 63 − 327 − 1252 = 278.
        bottomOffset = SlateApplication.screenHeight - SlateApplication.statusBarHeight
                - DensityUtil.dpToPx(SlateApplication.appContext, 109.0F)
                - SlateApplication.screenWidth * 1160 / 1000;

        // Maps the two-digit month from formatDate's yyyy-MM-dd output to the three-letter label
        // shown in monthView.
        monthNames = new HashMap<>();
        monthNames.put("01", "JAN");
        monthNames.put("02", "FEB");
        monthNames.put("03", "MAR");
        monthNames.put("04", "APR");
        monthNames.put("05", "MAY");
        monthNames.put("06", "JUN");
        monthNames.put("07", "JUL");
        monthNames.put("08", "AUG");
        monthNames.put("09", "SEP");
        monthNames.put("10", "OCT");
        monthNames.put("11", "NOV");
        monthNames.put("12", "DEC");

        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
    }

    /**
     * Feeds the pager, starts the indicator at one page's width, starts the auto advance
     * countdown, schedules the ad check for page 0 and installs the tap handler.
     */
    private void showArticles() {
        mainPager.setDataForPager(articles);
        // The integer division drops any remainder, e.g. 1080 / 7 = 154. An empty list gets the
        // full width instead of a division by zero.
        int indicatorWidth = articles.size() == 0
                ? SlateApplication.screenWidth
                : Math.round(SlateApplication.screenWidth / articles.size());
        previousIndicatorWidth = indicatorWidth;
        LineIndicator.animateLine(coverLineButton, 0, indicatorWidth);
        startAutoPlay();
        scheduleAutoPlayCheck(0);

        // A tap on an ad page routes the page's first slate link with the adapter's item, if it
        // has one; a tap on any other page opens the detail dialog at that page.
        mainPager.setClickListener(new ShiYeViewPager.TapListener() {
            @Override
            public void onTap() {
                if (articles.get(mainPager.getCurrentItem()).getAdvSource() != null) {
                    List<String> link = articles.get(mainPager.getCurrentItem()).getSlateLinkList();
                    if (link.size() > 0) {
                        ActionRouter.route(activity, link.get(0),
                                new Entry[]{mainPager.adapter.items.get(mainPager.getCurrentItem())}, null,
                                MainActivity.class);
                    }
                } else {
                    showDetailDialog(mainPager.getCurrentItem());
                }
            }
        });
    }

    /**
     * Does nothing without a pager or articles. Otherwise it clears pending messages and posts one
     * MSG_AUTO_PLAY for 6000 ms later, so repeated calls restart the countdown instead of stacking
     * messages.
     */
    private void startAutoPlay() {
        if (mainPager == null || !ListUtils.isNotEmpty(articles)) {
            return;
        }
        if (articles.get(mainPager.getCurrentItem()).getAdvSource() != null) {
            articles.get(mainPager.getCurrentItem()).getAdvSource().getVideolink();
        }
        autoPlayEnabled = true;
        autoPlayHandler.removeCallbacksAndMessages(null);
        autoPlayHandler.sendEmptyMessageDelayed(MSG_AUTO_PLAY, AUTO_PLAY_DELAY_MS);
    }

    private void stopAutoPlay() {
        autoPlayHandler.removeCallbacksAndMessages(null);
        autoPlayEnabled = false;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment. Each
     * message calls resetPosition on both pagers and then startAutoPlay, giving a 6 s loop that
     * ends only through stopAutoPlay, onStop or a web ad check.
     */
    private Handler autoPlayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_AUTO_PLAY && autoPlayEnabled) {
                mainPager.resetPosition();
                thumbPager.resetPosition();
                startAutoPlay();
            }
        }
    };

    /**
     * Slides shiyeContainer up by one screen height over 300 ms to reveal the panel, or back down.
     * It does nothing while tagInfos is empty, and navIcon is hidden only on the way up.
     */
    public void toggleExpand() {
        if (tagInfos.size() == 0) {
            return;
        }
        if (expanded) {
            expanded = false;
            ObjectAnimator collapseAnim = ObjectAnimator.ofFloat(shiyeContainer, "translationY",
                    -SlateApplication.screenHeight, 0);
            collapseAnim.setDuration(300);
            collapseAnim.setInterpolator(new LinearInterpolator());
            collapseAnim.start();
            return;
        }
        expanded = true;
        ((MainActivity) getActivity()).navIcon.setVisibility(View.GONE);
        ObjectAnimator expandAnim = ObjectAnimator.ofFloat(shiyeContainer, "translationY",
                0, -SlateApplication.screenHeight);
        expandAnim.setDuration(300);
        expandAnim.setInterpolator(new LinearInterpolator());
        expandAnim.start();
        if (!firstExpand) {
            return;
        }
        // firstExpand is cleared before the search, so if no tag is named cat_191 the panel is
        // never built on later expands either.
        firstExpand = false;
        for (int i = 0; i < tagInfos.size(); i++) {
            if (!tagInfos.get(i).getTagName().equals("cat_191")) {
                continue;
            }
            TagInfoList.TagInfo item = tagInfos.get(i);
            recommendPanel = new IndexColumnItem(getActivity(), item, null);
            recommendPanel.scrollEnabled = true;
            recommendPanel.open("", false, false, null, null);
            recommendContent.removeAllViews();
            recommendContent.addView(recommendPanel.getView());
            break;
        }
    }

    /**
     * Loads the tag article list through TagArticleLoader, cache first, and passes on only results
     * that succeeded and are TagArticleList. It must follow onCreateView, because
     * handleArticleList uses the bound views and the lists from initPager.
     */
    public void loadArticles() {
        TagArticleLoader loader = new TagArticleLoader(getActivity()) {
            @Override
            public void onDataLoaded(TagArticleList entry, boolean success) {
                if (!success || !(entry instanceof TagArticleList)) {
                    return;
                }
                handleArticleList(entry);
            }
        };
        loader.execute(BaseRequest.FetchPolicy.USE_CACHE_FIRST);
    }

    /**
     * Releases the receiver registered in initPager.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.activity.unregisterReceiver(this.zhuantiReceiver);
    }

    /**
     * The gyroscope listener is active only between onResume and onPause.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.sensorManager.unregisterListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        sensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_GAME);
    }

    /**
     * Hides the root view whenever the fragment is marked not visible to the user.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (getView() != null) {
            getView().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Ends the auto advance loop and any pending ad check. Nothing in onResume restarts them; the
     * loop comes back on the next page selection or settle, through scheduleAutoPlayCheck.
     */
    @Override
    public void onStop() {
        super.onStop();
        autoPlayHandler.removeCallbacksAndMessages(null);
        autoPlayEnabled = false;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * event.values[1] is the angular speed around the y axis in rad/s and adds to sensorOffset.
     * The cast applies before the multiply, so the pan moves in 20 px steps: an offset of 1.7
     * gives scrollBase + 20.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (currentArticle == null) {
            return;
        }
        int articleId = currentArticle.getArticleId();
        if (!mainPager.adapter.scrollViews.containsKey(articleId)) {
            return;
        }
        sensorOffset += event.values[1];
        mainPager.adapter.scrollViews.get(articleId).scrollTo(
                scrollBase + (int) sensorOffset * 20, 0);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Inputs of exactly 13 characters are read as milliseconds, and anything else as seconds times
     * 1000. The default time zone is used, and non-numeric text throws NumberFormatException.
     */
    private String formatDate(String inputTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long millis = inputTime.length() == 13
                ? Long.parseLong(inputTime)
                : Long.parseLong(inputTime) * 1000;
        return sdf.format(new Date(millis));
    }

    /**
     * Must run before initPager, which uses these views. flingListener is a field initialised when
     * the fragment is built, so it exists by the time the GestureDetector takes it.
     */
    private void bindViews(View rootView) {
        shiyeContainer = rootView.findViewById(R.id.fragment_view_shiye);
        recommendContent = rootView.findViewById(R.id.fragment_view_recommend_content);
        buttonLayout = rootView.findViewById(R.id.fragment_view_shiye_button);
        bottomLayout = rootView.findViewById(R.id.fragment_view_shiye_bottom);
        marqueeLayout = rootView.findViewById(R.id.fragment_view_marquee_ll);
        mainPager = rootView.findViewById(R.id.fragment_view_pager);
        entryDescView = rootView.findViewById(R.id.fragment_view_entrydesc);
        entryTimeView = rootView.findViewById(R.id.fragment_view_entrytime);
        coverLineButton = rootView.findViewById(R.id.fragment_view_coverlineright_line);
        shareButton = rootView.findViewById(R.id.fragment_view_linkshare);
        videoButton = rootView.findViewById(R.id.fragment_view_vodeo);
        linkButton = rootView.findViewById(R.id.fragment_view_links);
        dayView = rootView.findViewById(R.id.fragment_view_day);
        monthView = rootView.findViewById(R.id.fragment_view_month);
        marqueeView = rootView.findViewById(R.id.fragment_view_marquee);
        thumbPager = rootView.findViewById(R.id.fragment_view_idv);
        gestureDetector = new GestureDetector(getActivity(), flingListener);
        pagerContainer = rootView.findViewById(R.id.fragment_view_pager_rl);
    }

    /**
     * Opens a full-screen dialog with a large image pager over all articles, starting at position.
     * Link, video, share and panorama icons act on the current page, using link and video lists
     * that the page listener rebuilds.
     */
    private void showDetailDialog(int position) {
        final List<String> linkList = new ArrayList<>();
        final List<String> videoList = new ArrayList<>();
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_shiye, null, false);
        final Dialog dialog = new Dialog(activity, R.style.FullScreenDialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.show();
        dialogView.findViewById(R.id.dialog_shiye_close).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        final ImageView panoramicIcon = dialogView.findViewById(R.id.dialog_shiye_panoramic);
        final ImageView linkIcon = dialogView.findViewById(R.id.dialog_shiye_link);
        final ImageView videoIcon = dialogView.findViewById(R.id.dialog_shiye_video);
        final ImageView shareIcon = dialogView.findViewById(R.id.dialog_shiye_share);
        final RelativeLayout bigLayout = dialogView.findViewById(R.id.dialog_shiye_big);
        final RecyclerView recyclerList = dialogView.findViewById(R.id.dialog_shiye_list);
        final ShiYeViewBigImgPager pager = dialogView.findViewById(R.id.dialog_shiye_picture);
        // Setup errors are printed and ignored, so the dialog stays open with whatever state the
        // pager reached.
        try {
            pager.setOffscreenPageLimit(1);
            pager.setDataForPager(this.articles);
            pager.setCurrentItem(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        adjustPagerHeight(pager, pager.getCurrentItem());

        videoList.clear();
        linkList.clear();
        for (int i = 0; i < articles.get(pager.getCurrentItem()).getSlateLinkList().size(); i++) {
            String itemLink = articles.get(pager.getCurrentItem()).getSlateLinkList().get(i);
            // Links naming video or mp4 are trimmed to start at "http". A link without "http"
            // is kept whole.
            if (itemLink.contains("video") || itemLink.contains("mp4")) {
                videoList.add(itemLink.substring(Math.max(0, itemLink.indexOf("http")), itemLink.length()));
                videoIcon.setVisibility(View.VISIBLE);
            } else {
                linkList.add(itemLink);
                linkIcon.setVisibility(View.VISIBLE);
            }
        }
        // The fallback uses the first picture's videolink only when no link qualified, and it
        // needs the article to have at least one picture.
        if (videoList.size() == 0
                && !articles.get(pager.getCurrentItem()).getPicList().get(0).getVideolink().equals("")) {
            videoList.add(articles.get(pager.getCurrentItem()).getPicList().get(0).getVideolink());
            videoIcon.setVisibility(View.VISIBLE);
        }
        if (articles.get(pager.getCurrentItem()).getIsPanoramic() == 1) {
            panoramicIcon.setVisibility(View.VISIBLE);
        }
        // The last article index shows the list and hides the big layout and share icon, keeping
        // the previous lists. On other pages a non-ad article ends with each icon visible exactly
        // when its list is non-empty, while for an ad article an icon is never hidden here.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
                int pos = pager.getCurrentItem();
                if (pos == articles.size() - 1) {
                    shareIcon.setVisibility(View.GONE);
                    bigLayout.setVisibility(View.GONE);
                    recyclerList.setVisibility(View.VISIBLE);
                    return;
                }
                adjustPagerHeight(pager, pos);
                shareIcon.setVisibility(View.VISIBLE);
                bigLayout.setVisibility(View.VISIBLE);
                recyclerList.setVisibility(View.GONE);
                videoList.clear();
                linkList.clear();
                for (int i = 0; i < articles.get(pos).getSlateLinkList().size(); i++) {
                    String itemLink = articles.get(pos).getSlateLinkList().get(i);
                    if (itemLink.contains("video") || itemLink.contains("mp4")) {
                        videoIcon.setVisibility(View.VISIBLE);
                        videoList.add(itemLink.substring(Math.max(0, itemLink.indexOf("http")), itemLink.length()));
                    } else {
                        linkList.add(itemLink);
                        linkIcon.setVisibility(View.VISIBLE);
                    }
                }
                if (videoList.size() == 0
                        && !articles.get(pos).getPicList().get(0).getVideolink().equals("")) {
                    videoList.add(articles.get(pos).getPicList().get(0).getVideolink());
                    videoIcon.setVisibility(View.VISIBLE);
                }
                if (articles.get(pos).getAdvSource() == null) {
                    linkIcon.setVisibility(View.GONE);
                    videoIcon.setVisibility(View.GONE);
                }
                if (videoList.size() > 0) {
                    videoIcon.setVisibility(View.VISIBLE);
                }
                if (linkList.size() > 0) {
                    linkIcon.setVisibility(View.VISIBLE);
                }
                if (articles.get(pager.getCurrentItem()).getIsPanoramic() == 1) {
                    panoramicIcon.setVisibility(View.VISIBLE);
                } else {
                    panoramicIcon.setVisibility(View.GONE);
                }
            }

            public void onPageScrolled(int position, float arg1, int arg2) {
            }

            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Both click handlers use the first entry of the lists captured from this call, which the
        // page listener clears and refills.
        linkIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ActionRouter.route(activity, linkList.get(0),
                        new Entry[]{articles.get(pager.getCurrentItem())}, null, MainActivity.class);
                dialog.dismiss();
            }
        });
        videoIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent videoIntent = new Intent();
                videoIntent.setClass(activity, OnlineVideoActivity.class);
                videoIntent.putExtra("vpath", videoList.get(0));
                activity.startActivity(videoIntent);
                dialog.dismiss();
            }
        });
        shareIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int pos = pager.getCurrentItem();
                if (ListUtils.isNotEmpty(articles) && articles.size() > pos) {
                    ShareHelper.shareWithBottomRes(activity, articles.get(pos), 0);
                }
            }
        });
        panoramicIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The panorama screen receives the first picture's url of the current page.
                Intent panoIntent = new Intent(getActivity(), PanoramicActivity.class);
                panoIntent.putExtra("url",
                        articles.get(pager.getCurrentItem()).getPicList().get(0).getUrl());
                startActivity(panoIntent);
            }
        });
    }

    /**
     * An upward fling longer than the threshold expands the panel and shows homeButton, e.g. with
     * a threshold of 300 px a fling from y 900 to 500 (400 px) triggers. Downward flings and any
     * fling while expanded return false.
     */
    private GestureDetector.OnGestureListener flingListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (expanded) {
                return false;
            }
            int flingThreshold = DensityUtil.dpToPx(getActivity(), FLING_THRESHOLD_DP);
            if (e1.getY() - e2.getY() > flingThreshold) {
                toggleExpand();
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.homeButton.setVisibility(View.VISIBLE);
                return true;
            }
            return false;
        }
    };

    /**
     * Drops every pending post on handler, including a restart queued by a web ad load, and checks
     * the page 500 ms later. A page shown as a web ad stops auto advance until its load finishes;
     * any other page restarts the 6 s countdown.
     */
    private void scheduleAutoPlayCheck(final int position) {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean hasWebAdv = tryShowWebAdv(position, mainPager);
                if (hasWebAdv) {
                    stopAutoPlay();
                } else {
                    startAutoPlay();
                }
            }
        }, 500);
    }

    /**
     * Ignores positions outside articles. Ad pages show the share, link and video button row;
     * other pages show the description, title and date and re-centre the article's scroll view.
     * Then the indicator grows, the ad check is scheduled and the article is tracked.
     */
    @Override
    public void onPageSelected(int selectedItem) {
        if (!ListUtils.isNotEmpty(articles)) {
            return;
        }
        if (articles.size() <= selectedItem) {
            return;
        }
        currentArticle = articles.get(selectedItem);
        if (currentArticle.getAdvSource() != null) {
            final List<String> linkList = new ArrayList<>();
            final List<String> videoList = new ArrayList<>();
            // Unlike the dialog, only links naming "video" count as video here (not "mp4"), other
            // links count only if they contain "http", and links with neither are dropped.
            for (int i = 0; i < currentArticle.getSlateLinkList().size(); i++) {
                String itemLink = currentArticle.getSlateLinkList().get(i);
                if (itemLink.contains("video")) {
                    videoList.add(itemLink.substring(Math.max(0, itemLink.indexOf("http")), itemLink.length()));
                } else if (itemLink.contains("http")) {
                    linkList.add(itemLink);
                }
            }
            if (linkList.size() > 0) {
                linkButton.setVisibility(View.VISIBLE);
            } else {
                linkButton.setVisibility(View.GONE);
            }
            if (videoList.size() > 0) {
                videoButton.setVisibility(View.VISIBLE);
            } else {
                videoButton.setVisibility(View.GONE);
            }
            bottomLayout.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int pos = mainPager.getCurrentItem();
                    if (ListUtils.isNotEmpty(articles) && articles.size() > pos) {
                        ShareHelper.shareWithBottomRes(getActivity(), articles.get(pos), 0);
                    }
                }
            });
            linkButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ActionRouter.route(activity, linkList.get(0),
                            new Entry[]{currentArticle}, null, MainActivity.class);
                }
            });
            videoButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent videoIntent = new Intent();
                    videoIntent.setClass(activity, OnlineVideoActivity.class);
                    videoIntent.putExtra("vpath",
                            videoList.get(0).substring(Math.max(0, videoList.get(0).indexOf("http")), videoList.get(0).length()));
                    activity.startActivity(videoIntent);
                }
            });
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.GONE);
            entryDescView.setText(currentArticle.getDesc());
            entryTimeView.setText(currentArticle.getTitle());
            if (currentArticle.getInputtime() != null && !currentArticle.getInputtime().equals("")) {
                String dateStr = formatDate(currentArticle.getInputtime());
                // For yyyy-MM-dd, characters 5–6 are the month key, 2–3 the year's last two digits
                // and 8–9 the day, so month "03" shows as MAR followed by an apostrophe and the
                // two-digit year.
                monthView.setText(monthNames.get(dateStr.substring(5, 7)) + "'" + dateStr.substring(2, 4));
                dayView.setText(dateStr.substring(8, 10));
            }
            if (mainPager.adapter.scrollViews.containsKey(currentArticle.getArticleId())) {
                int location = ViewLocationUtils.getLocation(
                        mainPager.adapter.scrollViews.get(currentArticle.getArticleId()))[0];
                // scrollBase is half the gap between the view's horizontal location and the screen
                // width, e.g. a location of 1480 with a width of 1080 gives 200; the gyroscope
                // pans from this start.
                scrollBase = (location - SlateApplication.screenWidth) / 2;
                mainPager.adapter.scrollViews.get(currentArticle.getArticleId()).scrollTo(scrollBase, 0);
            }
        }
        // The line's width is the fraction of pages reached, e.g. a width of 1080, 4 articles and
        // page 2 give 1080 × 3 / 4 = 810; it animates from the previous width.
        currentIndicatorWidth = Math.round(SlateApplication.screenWidth * (selectedItem + 1) / articles.size());
        LineIndicator.animateLine(coverLineButton, previousIndicatorWidth, currentIndicatorWidth);
        previousIndicatorWidth = currentIndicatorWidth;
        scheduleAutoPlayCheck(selectedItem);
        AdTracker.trackArticle(currentArticle);
    }

    /**
     * Order matters: activity and the bound views must exist before initPager uses them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_view, container, false);
        activity = (MainActivity) getActivity();
        bindViews(rootView);
        initPager();
        return rootView;
    }

    /**
     * Sets the big pager's height from the current image's aspect ratio plus 500 px, using the
     * ad's url or else the first picture's url. For example, width 1080 and an 800×600 bitmap give
     * 1080 × 600 / 800 = 810, so the height is 1310. A cached bitmap applies at once; otherwise
     * the bitmap loads off the main thread and a null result leaves the size unchanged.
     */
    private void adjustPagerHeight(final ShiYeViewBigImgPager bigImgPager, int position) {
        String url = articles.get(position).getAdvSource() != null
                ? articles.get(position).getAdvSource().getUrl()
                : articles.get(position).getPicList().get(0).getUrl();
        Bitmap cachedBitmap = SlateApplication.cacheManager.getCachedBitmap(url);
        if (cachedBitmap == null) {
            final String imgUrl = url;
            new AsyncTask() {
                protected Object doInBackground(Object[] objects) {
                    return SlateApplication.cacheManager.loadBitmap(imgUrl);
                }

                protected void onPostExecute(Object result) {
                    super.onPostExecute(result);
                    if (result == null) {
                        return;
                    }
                    Bitmap bitmap = (Bitmap) result;
                    int screenWidth = SlateApplication.screenWidth;
                    // Multiplying before dividing keeps precision in integer math.
                    screenWidth = screenWidth * bitmap.getHeight();
                    screenWidth = screenWidth / bitmap.getWidth();
                    int height = screenWidth + 500;
                    bigImgPager.getLayoutParams().height = height;
                    bigImgPager.getLayoutParams().width = SlateApplication.screenWidth;
                    bigImgPager.setSize(bigImgPager.getLayoutParams().width, height);
                }
            }.execute();
            return;
        }
        int screenWidth = SlateApplication.screenWidth;
        screenWidth = screenWidth * cachedBitmap.getHeight();
        screenWidth = screenWidth / cachedBitmap.getWidth();
        int height = screenWidth + 500;
        bigImgPager.getLayoutParams().height = height;
        bigImgPager.getLayoutParams().width = SlateApplication.screenWidth;
        bigImgPager.setSize(bigImgPager.getLayoutParams().width, height);
    }

    /**
     * Takes key 2 of the list as allArticles, then sets articles to a prefix that ends at the
     * twelfth non-ad item, with the ads between kept. If key 2 is absent, both lists keep their
     * previous contents.
     */
    public void handleArticleList(TagArticleList tagArticleList) {
        if (tagArticleList.hasData(2)) {
            allArticles = tagArticleList.getMap().get(2);
            if (allArticles.size() > 12) {
                // counts non-ad articles; once the twelfth is found it holds the index just after it
                int cutIndex = 0;
                // Example: 15 items with ads at indices 3 and 7; the twelfth non-ad item is at
                // index 13, so articles covers indices 0 to 13.
                for (int i = 0; i < allArticles.size(); i++) {
                    if (allArticles.get(i).getAdvSource() == null) {
                        cutIndex++;
                        if (cutIndex == 12) {
                            cutIndex = i + 1;
                            break;
                        }
                    }
                }
                // A cutIndex below 12 means the loop never reached twelve non-ad items, so the
                // whole list is kept.
                if (cutIndex < 12) {
                    cutIndex = allArticles.size();
                }
                articles = allArticles.subList(0, cutIndex);
            } else {
                articles = allArticles;
            }
        }
        if (allArticles.size() > 0) {
            for (int i = 0; i < allArticles.size(); i++) {
                if (allArticles.get(i).getAdvSource() == null) {
                    uniqueArticles.add(allArticles.get(i));
                }
            }
        }
        if (uniqueArticles.size() > 0) {
            for (int i = 0; i < 12 && i < uniqueArticles.size(); i++) {
                recentArticles.add(uniqueArticles.get(i));
            }
        }
        // Removes later entries whose description matches an earlier one, ignoring case, and keeps
        // the first. Moving j back after a removal makes the element that shifted into slot j get
        // checked.
        for (int i = 0; i < uniqueArticles.size(); i++) {
            for (int j = i + 1; j < uniqueArticles.size(); j++) {
                if (uniqueArticles.get(i).getDesc().equalsIgnoreCase(
                        uniqueArticles.get(j).getDesc())) {
                    uniqueArticles.remove(j);
                    j--;
                }
            }
        }
        // The date label comes from the first article. initAdvViews runs last because it needs the
        // final articles and the bottomOffset from initPager.
        if (ListUtils.isNotEmpty(allArticles)) {
            showArticles();
        }
        if (articles.size() > 0
                && articles.get(0).getInputtime() != null
                && !articles.get(0).getInputtime().equals("")) {
            String dateStr = formatDate(articles.get(0).getInputtime());
            monthView.setText(monthNames.get(dateStr.substring(5, 7)) + "'" + dateStr.substring(2, 4));
            dayView.setText(dateStr.substring(8, 10));
        }
        initAdvViews();
    }

    /**
     * Only SETTLING schedules a check. onPageSelected schedules one too, and whichever runs later
     * replaces the pending one, because scheduleAutoPlayCheck clears the handler first.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            return;
        }
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            return;
        }
        if (state != ViewPager.SCROLL_STATE_SETTLING) {
            return;
        }
        try {
            int position = mainPager.getCurrentItem();
            scheduleAutoPlayCheck(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offline, LOAD_CACHE_ELSE_NETWORK serves cached resources even when they are stale; online,
     * normal cache rules apply.
     */
    private void applyCacheMode(CommonWebView commonWebView) {
        if (AppUtil.isNetworkAvailable(getActivity())) {
            commonWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            commonWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
    }

    /**
     * Returns true only for an article with an ad url and pictures, isAdv() equal to 2, and a
     * LoopPagerAdapter wrapping an ArticleItemPagerAdapter whose views include a WebView under
     * adv_webview. In that case it shows the web view, hides the image views, tracks the
     * impression and loads the ad, and a successful load restarts auto advance 500 ms later.
     */
    public boolean tryShowWebAdv(int position, ViewPager viewPager) {
        if (articles == null || articles.size() <= position) {
            return false;
        }
        ArticleItem articleItem = articles.get(position);
        if (articleItem.getAdvSource() == null || TextUtils.isEmpty(articleItem.getAdvSource().getUrl())) {
            return false;
        }
        if (!ListUtils.isNotEmpty(articleItem.getPicList())) {
            return false;
        }
        if (viewPager == null || !(viewPager.getAdapter() instanceof LoopPagerAdapter)) {
            return false;
        }
        LoopPagerAdapter loopPagerAdapter = (LoopPagerAdapter) viewPager.getAdapter();
        if (!(loopPagerAdapter.getInnerAdapter() instanceof ArticleItemPagerAdapter)) {
            return false;
        }
        HashMap<String, View> viewMap = ((ArticleItemPagerAdapter) loopPagerAdapter.getInnerAdapter()).getViews();
        if (viewMap == null) {
            return false;
        }
        if (articleItem.isAdv() != 2) {
            return false;
        }
        if (!ListUtils.containsKey(viewMap, "adv_webview")) {
            return false;
        }
        View webView = viewMap.get("adv_webview");
        if (!(webView instanceof WebView)) {
            return false;
        }
        CommonWebView commonWebView = (CommonWebView) webView;
        applyCacheMode(commonWebView);
        commonWebView.setLoadListener(new CommonWebView.LoadListener() {
            public void onPageFinished(boolean success) {
                if (success) {
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            startAutoPlay();
                        }
                    }, 500);
                }
            }
        });
        webView.setVisibility(View.VISIBLE);
        setMapVisibility(viewMap, false);
        AdTracker.trackImpression(articleItem.getAdvTracker().getImpressionUrl());
        commonWebView.setIsWebAdv(true, articleItem.getAdvTracker().getClickUrl());
        commonWebView.loadUrl(articleItem.getAdvSource().getUrl());
        return true;
    }

    /**
     * Shows or hides the five image and video views by key, skipping keys the map lacks.
     */
    private void setMapVisibility(HashMap<String, View> viewMap, boolean show) {
        if (viewMap.containsKey("image")) {
            viewMap.get("image").setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (viewMap.containsKey("adv_image")) {
            viewMap.get("adv_image").setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (viewMap.containsKey("audio_img")) {
            viewMap.get("audio_img").setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (viewMap.containsKey("video_switch")) {
            viewMap.get("video_switch").setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (viewMap.containsKey("video_img")) {
            viewMap.get("video_img").setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Runs the same adapter checks and returns true when the article has a video link and a
     * FullScreenVideoView is stored under "video"; it changes no view.
     */
    public boolean tryShowVideo(int position, ViewPager viewPager, VideoController videoController) {
        if (articles == null || articles.size() <= position) {
            return false;
        }
        ArticleItem articleItem = articles.get(position);
        if (!ListUtils.isNotEmpty(articleItem.getPicList())) {
            return false;
        }
        if (TextUtils.isEmpty(articleItem.getPicList().get(0).getVideolink())) {
            return false;
        }
        if (viewPager == null || !(viewPager.getAdapter() instanceof LoopPagerAdapter)) {
            return false;
        }
        LoopPagerAdapter loopPagerAdapter = (LoopPagerAdapter) viewPager.getAdapter();
        if (!(loopPagerAdapter.getInnerAdapter() instanceof ArticleItemPagerAdapter)) {
            return false;
        }
        HashMap<String, View> viewMap = ((ArticleItemPagerAdapter) loopPagerAdapter.getInnerAdapter()).getViews();
        if (viewMap == null) {
            return false;
        }
        if (!ListUtils.containsKey(viewMap, "video")) {
            return false;
        }
        View videoView = viewMap.get("video");
        if (!(videoView instanceof FullScreenVideoView)) {
            return false;
        }
        return true;
    }

    /**
     * Forwards the received intent, with its action and extras, to SpecialActivity by rewriting
     * its target class; initPager registers it for this app only.
     */
    class ZhuantiReceiver extends BroadcastReceiver {
        ZhuantiReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!intent.getAction().equals("android.intent.action.zhuanti")) {
                return;
            }
            intent.setClass(activity, SpecialActivity.class);
            startActivity(intent);
        }
    }
}
