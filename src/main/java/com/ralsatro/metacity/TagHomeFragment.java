/*
 * A fragment that builds the home page of one tag. The page has a header with a looping banner
 * pager of articles and adverts, a row of sub-tag chips and an optional marquee line, and below it
 * a RecyclerView list with pull-to-refresh and load-more. onCreate reads the arguments and filters
 * the cached adverts for this tag into topAdvItems and catAdvItems. onCreateView sizes the header
 * and starts loadTagArticles. Its answer fills fetchedArticles, and bindBannerAndIcons then splits
 * it into bannerItems and listArticles, merges in the adverts and builds the pager and the list
 * adapter. Auto-scroll is a chain of autoScrollHandler messages that scheduleAutoScroll re-arms,
 * and it is held back while isVideoPlaying is set or the fragment is marked invisible. Gyroscope
 * events pan the image of the current non-advert banner page sideways.
 */
package com.ralsatro.metacity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.com.obrafen.CommonApplication;
import cn.com.obrafen.OnlineVideoActivity;
import cn.com.obrafen.api.ApiUrls;
import cn.com.obrafen.api.DataLoader;
import cn.com.obrafen.listener.DataCallback;
import cn.com.obrafen.util.ActionRouter;
import cn.com.obrafen.util.AdTracker;
import cn.com.obrafen.util.PreferenceUtils;
import cn.com.obrafen.util.ViewLocationUtils;
import cn.com.obrafen.model.AdvList;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.model.SubscribeOrderList;
import cn.com.obrafen.model.TagArticleList;
import cn.com.obrafen.model.TagInfoList;
import cn.com.obrafen.share.ShareHelper;
import cn.com.obrafen.views.video.ArticleHelper;
import cn.com.obrafen.views.widget.FullScreenVideoView;
import cn.com.obrafen.widget.MarqueeTextView;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.api.BaseRequest;
import cn.com.drararel.util.AppUtil;
import cn.com.drararel.util.DateUtils;
import cn.com.drararel.util.ListUtils;
import cn.com.drararel.util.NetworkUtils;
import cn.com.drararel.model.Entry;
import cn.com.drararel.model.User;
import cn.com.ralrinix.util.LoginNavigator;

import com.google.vr.sdk.widgets.pano.VrPanoramaView;
import com.google.vr.sdk.widgets.video.VrVideoEventListener;
import com.google.vr.sdk.widgets.video.VrVideoView;
import com.ralsatro.metacity.adapter.ArticleAdapter;
import com.ralsatro.metacity.adapter.ArticleItemPagerAdapter;
import com.ralsatro.metacity.adapter.ArticlePagerAdapter;
import com.ralsatro.metacity.helper.PageHelper;
import com.ralsatro.metacity.widget.ColorDividerDecoration;
import com.ralsatro.metacity.widget.MyViewPager;
import com.ralsatro.metacity.widget.ShiYeViewBigImgPager;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.io.IOException;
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
 * Implements SensorEventListener so that onResume can register it with the gyroscope and onPause
 * can unregister it; onSensorChanged then moves the image of the selected banner page.
 */
public class TagHomeFragment extends Fragment implements SensorEventListener {

    private RecyclerView recyclerView;
    private View headerView;
    /**
     * Sub-tags from the latest answer that carried any. updateSubTags replaces them.
     * selectedSubTag indexes into this list to choose the sub-tag id sent with refresh and
     * load-more requests, and 0 is sent when the list is empty.
     */
    private List<TagInfoList.SubTagItem> subTags = new ArrayList<>();
    private MagicIndicator subTagIndicator;
    private CommonNavigatorAdapter subTagNavigatorAdapter;
    private ArticleItemPagerAdapter tabAdapter;
    private RelativeLayout viewPagerLayout;

    private RelativeLayout catViewPagerLayout;
    /**
     * Raw article list from the latest non-empty answer. It is cleared before each refill and then
     * split by position id into bannerItems and listArticles.
     */
    private ArrayList<ArticleItem> fetchedArticles = new ArrayList<>();
    /**
     * Pages of the header pager. It holds at most 12 fetched items, and top adverts are merged in
     * after that cap is applied, so it can grow past 12. Every pager index is turned into an item
     * with index % size.
     */
    private ArrayList<ArticleItem> bannerItems = new ArrayList<>();
    /**
     * Rebuilt on every tap on a non-advert page from the bannerItems whose isAdv() is 0, and
     * handed to the big-image screen together with the tapped item's index in this list.
     */
    private ArrayList<ArticleItem> nonAdvItems = new ArrayList<>();
    /**
     * Banner height in pixels, set in onCreateView as contentWidth * 1160 / 1000. Top margins of
     * the icons are given in 1160ths of it.
     */
    private int contentHeight;
    private String tagName;
    private String tagEname;
    private ArticlePagerAdapter bannerAdapter;
    private MyViewPager bannerPager;
    private MagicIndicator bannerIndicator;
    //执行下一页的滑动任务
    private static final int MSG_AUTO_SCROLL = 1;
    //首页banner轮播时间（默认）
    private static final int DEFAULT_CAROUSEL_TIME = 6000;
    //首页banner轮播时间
    private int carouselTime;
    /**
     * Multiplier applied to icon sizes taken from the advert config. A default icon is 61 * 1.5 =
     * 91.5 pixels square.
     */
    private double pixelScale = 1.5;
    /**
     * Backing list of ArticleAdapter. It holds the items with position id 2 plus the merged
     * in-category adverts. Load-more appends to it and uses the offset of its last item as the
     * paging cursor.
     */
    private ArrayList<ArticleItem> listArticles = new ArrayList<>();
    private ArrayList<ArticleItem> pendingArticles = new ArrayList<>();
    /**
     * Horizontal scroll at which the gyroscope pan starts. onPageSelected sets it for the selected
     * page, and onSensorChanged adds the accumulated tilt on top of it.
     */
    private int scrollOffset = 0;
    /**
     * Screen width minus 36dp. Together with contentHeight it is the box the banner and its icons
     * are laid out in.
     */
    private int contentWidth = 0;
    private User currentUser = null;
    /**
     * Stays empty unless a user is logged in at onCreate. Every article request sends it along
     * with the token.
     */
    private String uid = "";
    private ArticleAdapter articleAdapter;
    private Bundle arguments;
    /**
     * Read from the "origin" argument and passed straight to ArticleAdapter.
     */
    private ArrayList<SubscribeOrderList.SubscribeColumn> subscribeColumns;
    private MainActivity2 activity;
    /**
     * Index into subTags. It is only changed when a chip's title view switches to the blue
     * selected style, and it starts at 0.
     */
    private int selectedSubTag;
    private Button actionButton;
    private MarqueeTextView marqueeView;
    private View marqueeContainer;
    /**
     * Holds the icons placed by advert margins for the current page. It is emptied on every page
     * change before new icons are added.
     */
    private RelativeLayout iconRangeLayout;
    PageHelper pageHelper = new PageHelper();
    private TextView subtitleView;
    private TextView titleView;
    private TextView summaryView;
    private ArrayList<ArticleItem> topAdvItems = new ArrayList<>();
    private ArrayList<ArticleItem> catAdvItems = new ArrayList<>();
    private ArrayList<ArticleItem> unusedItems = new ArrayList<>();
    private ImageView shareIconView;
    private ImageView videoIconView;
    private ImageView linkIconView;
    /**
     * Together with touchDownTime, lets the banner touch listener tell a tap from a swipe.
     */
    private int touchDownX = 0;
    private TextView descView;
    private FullScreenVideoView currentVideoView;
    /**
     * While true, scheduleAutoScroll and scheduleAutoScrollNow post no tick, so a playing video is
     * not swiped away. It is set when a video starts and cleared on pause, completion or a load
     * error.
     */
    public boolean isVideoPlaying;
    private List<AdvList.AdvItem> shiyeAdvs = new ArrayList<>();
    private List<AdvList.AdvItem> inCatAdvs = new ArrayList<>();
    private long touchDownTime = 0;
    /**
     * Pager index of the last selected page. The next onPageSelected uses it to find and pause the
     * previous page's video. vrPosition below does the same for VR videos.
     */
    public int videoPosition = 0;
    public int vrPosition = 0;
    /**
     * Cleared by pauseCarousel and set by resumeCarousel. While false no auto-scroll tick is
     * posted.
     */
    public boolean isVisibleToUser = true;
    private VrVideoView vrVideoView;
    private b.m.a.b.e.b_2 recyclerAdapter;
    /**
     * Screen height minus 49dp and the status bar. List items get a quarter of it as their height,
     * and the header gets it minus 42dp.
     */
    private int containerHeight;
    private LinearLayoutManager layoutManager;
    private VrPanoramaView panoramaView;
    private SensorManager sensorManager; // 管理类，用于访问传感器列表相关信息
    private Sensor gyroSensor; // 陀螺仪的实例对象
    /**
     * Sum of gyroscope y-axis values since the current non-advert page was selected.
     * onPageSelected resets it to 0.
     */
    private float scrollDelta = 0.0F;
    /**
     * Last selected banner item without an advert source. It stays null until such a page is
     * selected, and onSensorChanged does nothing while it is null.
     */
    private ArticleItem currentArticle;
    private com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout;
    private LinearLayout containerLayout;
    //自动滑动消息通知
    private Handler autoScrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_AUTO_SCROLL) {
                // The pager index only grows. The page shown is index % bannerItems.size(), so
                // from index 700 with 7 items the next tick moves to 701, which is item 1.
                int nextItem = bannerPager.getCurrentItem() + 1;
                bannerPager.setCurrentItem(nextItem);
                //重新调度消息
                scheduleAutoScroll();
            }
        }
    };

    //合并首页顶部广告和分类下广告
    private void mergeAdvItems() {
        //顶部广告
        for (ArticleItem articleItem : topAdvItems) {
            // sort is a 0-based insertion index into bannerItems, and values from 0 up to size
            // (inclusive) are allowed. With 5 banner items, sort "2" inserts at index 2 and shifts
            // the rest, while sort "9" appends at index 5. Every insertion shifts later entries,
            // so the order of topAdvItems affects where later adverts land. A non-numeric sort
            // throws NumberFormatException.
            if (!TextUtils.isEmpty(articleItem.getSort()) && Integer.valueOf(articleItem.getSort()) <= bannerItems.size()) {
                bannerItems.add(Integer.valueOf(articleItem.getSort()), articleItem);
            } else {
                bannerItems.add(articleItem);
            }
        }
        //分类下广告
        for (ArticleItem articleItem : catAdvItems) {
            // In-category adverts need sort strictly below the list size. Otherwise they are put
            // at index 0, not appended: with 3 list items, sort "3" puts the advert first.
            if (!TextUtils.isEmpty(articleItem.getSort()) && Integer.valueOf(articleItem.getSort()) < listArticles.size()) {
                listArticles.add(Integer.valueOf(articleItem.getSort()), articleItem);
            } else {
                listArticles.add(0, articleItem);
            }
        }
    }

    /**
     * Runs after a refresh has changed bannerItems. It rebuilds the dots for the new count, then
     * either hides the banner area or shows it and moves the pager on.
     */
    private void setupBanner() {
        initBannerIndicator();
        // With no banner items the adapter's maps of video, scroll and panorama views are emptied,
        // so nothing later looks up a stale view, and the description and banner area are hidden.
        if (bannerItems.size() == 0) {
            bannerAdapter.fullScreenVideoViews.clear();
            bannerAdapter.scrollViews.clear();
            bannerAdapter.panoramaViews.clear();
            bannerAdapter.videoViews.clear();
            descView.setVisibility(View.GONE);
            catViewPagerLayout.setVisibility(View.GONE);
        } else {

            // Moves two pages past the current index. The page-change listener then runs for the
            // new page, which sets up its video, description and icons.
            bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 2);

            descView.setVisibility(View.VISIBLE);
            catViewPagerLayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Must be called after fetchedArticles is filled. Besides building the pager, it gives the
     * first page its icons. initBannerPager sets the start page before it adds its page-change
     * listener, so onPageSelected never runs for that first page, and this block does its work
     * instead.
     */
    private void bindBannerAndIcons() {
        for (ArticleItem item : fetchedArticles) {
            // Position id 1 goes to the banner and id 2 to the list, and any other id is dropped.
            // The cap of 12 counts fetched items only: 15 banner articles and 2 top adverts end up
            // as 14 pages.
            if (item.getPosition().getId() == 1) {//首页对应位置
                if (bannerItems.size() < 12) {//最多12个
                    bannerItems.add(item);
                }
            } else if (item.getPosition().getId() == 2) {//分类页对应位置
                listArticles.add(item);
            }
        }
        // Adverts are merged only when there is at least one banner article. With none,
        // in-category adverts are not added to the list either, and no pager is built.
        if (bannerItems.size() != 0) {
            mergeAdvItems();
            initBannerPager();//初始化banner
            // Right after initBannerPager the index is size * 100, so this is always item 0. With
            // 7 items, 700 % 7 = 0.
            final ArticleItem article = bannerItems.get(bannerPager.getCurrentItem() % bannerItems.size());
            // Only advert items carry an advert source. Ordinary articles get no icons or
            // listeners here.
            if (article.getAdvSource() != null) {
                iconRangeLayout.removeAllViews();
                final List<String> links = new ArrayList<>();
                final List<String> videos = new ArrayList<>();
                // Sorts the item's links into video targets and other targets. The click handlers
                // use only the first entry of each list.
                for (int i = 0; i < article.getSlateLinkList().size(); i++) {
                    String link = article.getSlateLinkList().get(i);
                    if (link.contains("video")) {
                        // Entries containing "video" are cut to start at their first "http", if
                        // any. Entries containing none of "video", "http" or "special" are ignored.
                        videos.add(link.substring(Math.max(0, link.indexOf("http")), link.length()));
                    } else if (link.contains("http") || link.contains("special")) {
                        links.add(link);
                    }
                }

                // The custom link icon needs at least one link and a show flag of "2". Both
                // margins must also be present and non-negative; otherwise the fixed linkIconView
                // is shown instead.
                if (links.size() > 0 && "2".equals(article.getAdvSource().getShowLinkIcon())) {
                    if (!TextUtils.isEmpty(article.getAdvSource().getLinkIconMarginLeft()) && !TextUtils.isEmpty(article.getAdvSource().getLinkIconMarginTop())) {
                        if (Double.valueOf(article.getAdvSource().getLinkIconMarginLeft()) >= 0 && Double.valueOf(article.getAdvSource().getLinkIconMarginTop()) >= 0) {
                            //为文章添加跳转标志图片
                            final ImageView iconView = new ImageView(getActivity());
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            // The margins are parsed as doubles and cut to int before they are
                            // scaled: left in thousandths of contentWidth, top in 1160ths of
                            // contentHeight. With contentWidth 972 and contentHeight 1127, left
                            // "250.7" gives 972 * 250 / 1000 = 243 and top "580" gives 1127 * 580
                            // / 1160 = 563.
                            params.setMargins(contentWidth * Double.valueOf(article.getAdvSource().getLinkIconMarginLeft()).intValue() / 1000, contentHeight * Double.valueOf(article.getAdvSource().getLinkIconMarginTop()).intValue() / 1160, 0, 0);
                            iconView.setLayoutParams(params);
                            // Only the literal text "null" selects the bundled drawable. Any other
                            // value, the empty string included, is handed to Glide as the URL.
                            if (!"null".equals(article.getAdvSource().getLinkIconUrl())) {
                                com.bumptech.glide.request.target.SimpleTarget target = new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation glideAnimation) {
                                        // Scales the loaded bitmap to the size set in the config
                                        // times pixelScale, or to 61 * pixelScale square when
                                        // either size is empty. A config of 40 by 20 at scale 1.5
                                        // targets 60 by 30, so a 120 by 60 bitmap is scaled by 0.5
                                        // on both axes. When the ratios differ the aspect is not
                                        // kept.
                                        int bitHeight = bitmap.getHeight();
                                        int bitWidth = bitmap.getWidth();
                                        double w;
                                        double h;
                                        if (!TextUtils.isEmpty(article.getAdvSource().getLinkIconWidth()) && !TextUtils.isEmpty(article.getAdvSource().getLinkIconHeight())) {
                                            w = Double.valueOf(article.getAdvSource().getLinkIconWidth()) * pixelScale;
                                            h = Double.valueOf(article.getAdvSource().getLinkIconHeight()) * pixelScale;
                                        } else {
                                            w = 61 * pixelScale;
                                            h = 61 * pixelScale;
                                        }
                                        float scaleWidth = (float) w / bitWidth;
                                        float scaleHeight = (float) h / bitHeight;
                                        Matrix matrix = new Matrix();
                                        matrix.postScale(scaleWidth, scaleHeight);
                                        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitWidth, bitHeight, matrix, true);
                                        iconView.setImageBitmap(newBitmap);
                                    }
                                };
                                // Loading through the application context ties the request to the
                                // application lifecycle rather than to this fragment.
                                com.bumptech.glide.Glide.with(SlateApplication.appContext).load(article.getAdvSource().getLinkIconUrl()).asBitmap().into(target);
                            } else {
                                iconView.setImageResource(R.drawable.btn_vision_link);
                            }

                            iconView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Routes using only the first link, with the advert item
                                    // passed as the entry.
                                    ActionRouter.route(activity, links.get(0), new Entry[]{article}, null, MainActivity2.class);
                                }
                            });

                            iconRangeLayout.addView(iconView);
                        } else {
                            linkIconView.setVisibility(View.VISIBLE);

                        }
                    } else {
                        linkIconView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Hidden when the item has no link target or the show flag is not "2".
                    linkIconView.setVisibility(View.GONE);
                }

                // Same rules as the link icon, for the video targets and the video icon's own
                // flag, margins, size and drawable.
                if (videos.size() > 0 && "2".equals(article.getAdvSource().getShowvideoIcon())) {
                    //为文章添加跳转标志图片
                    if (!TextUtils.isEmpty(article.getAdvSource().getVideoIconMarginLeft()) && !TextUtils.isEmpty(article.getAdvSource().getVideoIconMarginTop())) {
                        if (Double.valueOf(article.getAdvSource().getVideoIconMarginLeft()) >= 0 && Double.valueOf(article.getAdvSource().getVideoIconMarginTop()) >= 0) {
                            ImageView iconView = new ImageView(getActivity());
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            params.setMargins(contentWidth * Double.valueOf(article.getAdvSource().getVideoIconMarginLeft()).intValue() / 1000, contentHeight * Double.valueOf(article.getAdvSource().getVideoIconMarginTop()).intValue() / 1160, 0, 0);
                            iconView.setLayoutParams(params);
                            if (!"null".equals(article.getAdvSource().getVideoIconUrl())) {
                                com.bumptech.glide.request.target.SimpleTarget target = new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation glideAnimation) {
                                        int bitHeight = bitmap.getHeight();
                                        int bitWidth = bitmap.getWidth();
                                        double w;
                                        double h;
                                        if (!TextUtils.isEmpty(article.getAdvSource().getVideoIconWidth()) && !TextUtils.isEmpty(article.getAdvSource().getVideoIconHeight())) {
                                            w = Double.valueOf(article.getAdvSource().getVideoIconWidth()) * pixelScale;
                                            h = Double.valueOf(article.getAdvSource().getVideoIconHeight()) * pixelScale;
                                        } else {
                                            w = 61 * pixelScale;
                                            h = 61 * pixelScale;
                                        }
                                        float scaleWidth = (float) w / bitWidth;
                                        float scaleHeight = (float) h / bitHeight;
                                        Matrix matrix = new Matrix();
                                        matrix.postScale(scaleWidth, scaleHeight);
                                        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitWidth, bitHeight, matrix, true);
                                        iconView.setImageBitmap(newBitmap);
                                    }
                                };
                                com.bumptech.glide.Glide.with(SlateApplication.appContext).load(article.getAdvSource().getVideoIconUrl()).asBitmap().into(target);
                            } else {
                                iconView.setImageResource(R.drawable.btn_vision_video);
                            }

                            iconView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Panoramic items open the VR player with the advert source's
                                    // video link. All others open the online player with the first
                                    // video entry, which was already cut to start at "http".
                                    if (article.getIsPanoramic() == 1) {
                                        Intent intent = new Intent(SlateApplication.appContext, VrVideoActivity.class);
                                        intent.putExtra("url", article.getAdvSource().getVideolink());
                                        activity.startActivity(intent);
                                    } else {
                                        Intent intent = new Intent();
                                        intent.setClass(activity, OnlineVideoActivity.class);
                                        intent.putExtra("vpath", videos.get(0).substring(Math.max(0, videos.get(0).indexOf("http")), videos.get(0).length()));
                                        activity.startActivity(intent);
                                    }
                                }
                            });

                            iconRangeLayout.addView(iconView);
                        } else {
                            videoIconView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        videoIconView.setVisibility(View.VISIBLE);
                    }
                } else {
                    videoIconView.setVisibility(View.GONE);
                }

                // Unlike the link and video icons, the share icon needs no target, only the flag
                // "2". When the flag is anything else, shareIconView keeps whatever visibility it
                // had before.
                if ("2".equals(article.getAdvSource().getShowShareIcon())) {
                    if (!TextUtils.isEmpty(article.getAdvSource().getShareIconMarginLeft()) && !TextUtils.isEmpty(article.getAdvSource().getShareIconMarginTop())) {
                        if (Double.valueOf(article.getAdvSource().getShareIconMarginLeft()) >= 0 && Double.valueOf(article.getAdvSource().getShareIconMarginTop()) >= 0) {
                            //为文章添加跳转标志图片
                            ImageView iconView = new ImageView(getActivity());
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            params.setMargins(contentWidth * Double.valueOf(article.getAdvSource().getShareIconMarginLeft()).intValue() / 1000, contentHeight * Double.valueOf(article.getAdvSource().getShareIconMarginTop()).intValue() / 1160, 0, 0);
                            iconView.setLayoutParams(params);
                            if (!"null".equals(article.getAdvSource().getShareIconUrl())) {
                                com.bumptech.glide.request.target.SimpleTarget target = new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation glideAnimation) {
                                        int bitHeight = bitmap.getHeight();
                                        int bitWidth = bitmap.getWidth();
                                        double w;
                                        double h;
                                        if (!TextUtils.isEmpty(article.getAdvSource().getShareIconWidth()) && !TextUtils.isEmpty(article.getAdvSource().getShareIconHeight())) {
                                            w = Double.valueOf(article.getAdvSource().getShareIconWidth()) * pixelScale;
                                            h = Double.valueOf(article.getAdvSource().getShareIconHeight()) * pixelScale;
                                        } else {
                                            w = 61 * pixelScale;
                                            h = 61 * pixelScale;
                                        }
                                        float scaleWidth = (float) w / bitWidth;
                                        float scaleHeight = (float) h / bitHeight;
                                        Matrix matrix = new Matrix();
                                        matrix.postScale(scaleWidth, scaleHeight);
                                        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitWidth, bitHeight, matrix, true);
                                        iconView.setImageBitmap(newBitmap);
                                    }
                                };
                                com.bumptech.glide.Glide.with(SlateApplication.appContext).load(article.getAdvSource().getShareIconUrl()).asBitmap().into(target);
                            } else {
                                iconView.setImageResource(R.drawable.btn_vision_share);
                            }
                            iconView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ShareHelper.shareWithBottomRes(activity, article, 0);
                                }
                            });

                            iconRangeLayout.addView(iconView);
                        } else {
                            shareIconView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        shareIconView.setVisibility(View.VISIBLE);
                    }
                }

                // The fixed icons get new listeners every time a page is set up, whether they are
                // shown or not. Each listener holds this page's article, links and videos, so a
                // tap always acts on the page that set it.
                shareIconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareHelper.shareWithBottomRes(activity, article, 0);
                    }
                });

                linkIconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActionRouter.route(activity, links.get(0), new Entry[]{article}, null, MainActivity2.class);
                    }
                });

                videoIconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (article.getIsPanoramic() == 1) {
                            Intent intent = new Intent(SlateApplication.appContext, VrVideoActivity.class);
                            intent.putExtra("url", article.getAdvSource().getVideolink());
                            activity.startActivity(intent);
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(activity, OnlineVideoActivity.class);
                            intent.putExtra("vpath", videos.get(0).substring(Math.max(0, videos.get(0).indexOf("http")), videos.get(0).length()));
                            activity.startActivity(intent);
                        }
                    }
                });
            }
        }

        //添加cat下的轮播、视频以及列表数据
        articleAdapter = new ArticleAdapter(listArticles, containerHeight / 4, dpToPx(activity, 150), contentWidth, subscribeColumns, activity);

        recyclerAdapter = new b.m.a.b.e.b_2<>(articleAdapter);
        recyclerAdapter.b(headerView);

        // Runs even when bannerItems is empty, so the list and its header still show when the
        // answer has no banner articles.
        recyclerView.setAdapter(recyclerAdapter);
        // This uses its own Handler, so stopAutoScroll and onStop do not cancel it. When it fires, the
        // checks in scheduleAutoScroll decide whether a tick is posted. It runs even when no
        // banner was built.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scheduleAutoScroll();
            }
        }, 500);
    }

    //载入文章列表
    private void loadTagArticles() {

        // The first load always sends sub-tag id 0 and an empty offset, so it fetches the first
        // page for the whole tag.
        DataLoader.getInstance(activity).getTagArticles(0, tagName, "", "", null, BaseRequest.FetchPolicy.USE_HTTP_FIRST, new DataCallback() {
            @Override
            public void setData(Entry value) {
                if (value instanceof TagArticleList) {
                    TagArticleList home = (TagArticleList) value;
                    // carousel_time is given in seconds and 0 means unset: 4 becomes 4000 ms, and
                    // 0 falls back to 6000 ms. Only this first load sets carouselTime, since
                    // refreshes do not read it.
                    if (home.getCarousel_time() == 0) {
                        carouselTime = DEFAULT_CAROUSEL_TIME;
                    } else {
                        carouselTime = home.getCarousel_time() * 1000;
                    }

                    // When the answer's map is empty, nothing is cleared and fetchedArticles keeps
                    // its earlier content. The sub-tag and binding steps below still run.
                    if (!home.getMap().isEmpty()) {
                        //接口回传后首先清空listArticles
                        fetchedArticles.clear();
                        listArticles.clear();
                        bannerItems.clear();
                        nonAdvItems.clear();
                        for (ArticleItem item : home.getArticleList()) {
                            fetchedArticles.add(item);
                        }

                    }
                    // The sub-tag chips are built before the list, so the chip row exists by the
                    // time the header is attached.
                    updateSubTags(home);
                    bindBannerAndIcons();


                }
            }
        }, uid, AppUtil.getToken(activity));
    }

    //载入标签首页跑马灯新闻
    private void loadMarquee() {
        // Uses the application context and runs only after the marquee switch request in
        // onCreateView answered "1".
        DataLoader.getInstance(SlateApplication.appContext).getMarqueeArticles(new DataCallback() {
            @Override
            public void setData(Entry value) {
                if (value instanceof TagArticleList) {
                    TagArticleList articleList = (TagArticleList) value;
                    String allTitles = "";
                    if (ListUtils.isNotEmpty(articleList.getArticleList())) {
                        for (ArticleItem item : articleList.getArticleList()) {
                            // inputtime is Unix seconds, scaled to milliseconds; "HH" gives a
                            // 24-hour clock. Titles are joined with four spaces.
                            allTitles = allTitles + DateUtils.format(ListUtils.parseLong(item.getInputtime()) * 1000L, "HH:mm") + " " + item.getTitle() + "    ";
                        }
                        // Twelve leading spaces keep the first title clear of the view's edge when
                        // the text starts. An empty article list leaves the text and the click
                        // listener unchanged.
                        marqueeView.setText("            " + allTitles);
                        marqueeView.setSelected(true);
                        final String link = "slate://web/" + articleList.getLink();
                        if (!TextUtils.isEmpty(articleList.getLink())) {
                            marqueeView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ActionRouter.route(activity, link, new Entry[]{new ArticleItem()}, null, MainActivity2.class);
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Must run after tagName is set, since it filters on it. It adds to topAdvItems and
     * catAdvItems without clearing them first, and reads nothing when the shared advert list is
     * null.
     */
    private void loadAdvList() {
        if (shiyeAdvs != null) shiyeAdvs.clear();
        if (inCatAdvs != null) inCatAdvs.clear();
        if (CommonApplication.advList != null) {
            // The list fields are reassigned to the lists held in the shared advert map. The
            // clear() calls above only emptied the lists these fields referred to before.
            shiyeAdvs = (List<AdvList.AdvItem>) CommonApplication.advList.getAdvMap().get(AdvList.SHIYE);
            if (shiyeAdvs != null) {
                for (AdvList.AdvItem advItem : shiyeAdvs) {
                    if (!isAdvValid(advItem)) continue;
                    ArticleItem articleItem = advItem.convertToArticleItem();
                    // A plain substring match: tag "News" accepts adverts whose tag name is
                    // "News,Sports" and also "WorldNews".
                    if (articleItem.getTagName().contains(tagName))
                        topAdvItems.add(articleItem);
                }
            }
            inCatAdvs = (List<AdvList.AdvItem>) CommonApplication.advList.getAdvMap().get(AdvList.IN_CAT);
            if (inCatAdvs != null) {
                for (AdvList.AdvItem advItem : inCatAdvs) {
                    if (!isAdvValid(advItem)) continue;
                    ArticleItem articleItem = advItem.convertToArticleItem();
                    if (articleItem.getTagName().contains(tagName))
                        catAdvItems.add(articleItem);
                }
            }
        }
    }

    /**
     * Builds the chip row from subTags. Each call makes a new navigator, so chip styles start over
     * every time updateSubTags runs.
     */
    private void initSubTagNavigator() {
        subTagIndicator.setVisibility(View.VISIBLE);
        CommonNavigator subTagNavigator = new CommonNavigator(subTagIndicator.getContext());
        subTagNavigator.setAdapter(subTagNavigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Guards against a null list even though the field starts as an empty list.
                return subTags == null ? 0 : subTags.size();
            }

            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView getTitleView(Context context, final int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                final TextView titleText = new TextView(context);
                titleText.setText(subTags.get(index).name);

                commonPagerTitleView.setContentView(titleText);

                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void a(int index, int totalCount) {
                        titleText.setBackgroundResource(R.drawable.shape_stroke);
                        titleText.setTextColor(Color.BLACK);
                    }

                    @Override
                    public void a(int index, int totalCount, float enterPercent, boolean leftToRight) {

                    }

                    @Override
                    public void b(int index, int totalCount) {
                        // The only place selectedSubTag changes: the chip switched to blue with
                        // white text records its own index.
                        titleText.setBackgroundResource(R.drawable.shape_blue);
                        titleText.setTextColor(Color.WHITE);
                        selectedSubTag = index;
                    }

                    @Override
                    public void b(int index, int totalCount, float leavePercent, boolean leftToRight) {

                    }
                });

                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The indicator is not bound to a pager, so a click drives it by hand:
                        // select the index, then report a scroll with zero offset. These calls
                        // come before refreshArticles, which reads selectedSubTag to choose the
                        // sub-tag id.
                        subTagIndicator.onPageSelected(index);
                        subTagIndicator.onPageScrolled(index, 0, 0);

                        //此处编写类目新闻刷新逻辑
                        refreshArticles(refreshLayout);
                    }
                });
                return commonPagerTitleView;
            }

            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator getIndicator(Context context) {
                // Returns null so no underline or other indicator shape is drawn under the chips.
                return null;
            }
        });
        subTagIndicator.setNavigator(subTagNavigator);

    }

    /**
     * One dot per banner item. It is called both when the pager is built and from setupBanner, and
     * each call replaces the navigator so the dot count follows bannerItems.size().
     */
    private void initBannerIndicator() {
        CircleNavigator circleNavigator = new CircleNavigator(activity);
        circleNavigator.setCircleCount(bannerItems.size());
        circleNavigator.setCircleColor(Color.WHITE);
        bannerIndicator.setNavigator(circleNavigator);
        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(bannerIndicator, bannerPager, bannerItems.size());
    }

    private void initBannerPager() {
        // The adapter gets this fragment and contentHeight. Its view maps are keyed by item index,
        // which is why every lookup below uses position % size.
        bannerAdapter = new ArticlePagerAdapter(bannerItems, this, true, contentHeight);
        bannerPager.setAdapter(bannerAdapter);

        bannerPager.setCurrentItem(bannerItems.size() * 100);//将当前页设置为最大项的中间以开始无限循环（note! 如果没有消息通知滑动的话）
        // Non-advert pages always show their description. For an advert page the text is set but
        // the visibility is left as it was.
        if (bannerItems.get(bannerPager.getCurrentItem() % bannerItems.size()).getAdvSource() == null) {
            descView.setVisibility(View.VISIBLE);
            descView.setText(bannerItems.get(bannerPager.getCurrentItem() % bannerItems.size()).getDesc());
        } else {
            descView.setText(bannerItems.get(bannerPager.getCurrentItem() % bannerItems.size()).getDesc());
        }
        //对该VIEWPAGER滑动事件进行处理
        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // State 1 is dragging and 0 is idle. Auto-scroll stops while a finger is moving
                // the pager and is re-armed once the pager settles. State 2 (settling) is ignored.
                if (state == 1) {   //page dragging
                    stopAutoScroll();
                } else if (state == 0) {    //page state idle
                    scheduleAutoScroll();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                // The previous page is found through videoPosition, which starts at 0, so the
                // first selection treats item 0 as the previous page. A lookup returns null for
                // pages that have no view of that kind.
                VideoView lastVideoView = bannerAdapter.fullScreenVideoViews.get(videoPosition % bannerItems.size());
                currentVideoView = bannerAdapter.fullScreenVideoViews.get(position % bannerItems.size());
                VrVideoView lastVrView = bannerAdapter.videoViews.get(vrPosition % bannerItems.size());
                vrVideoView = bannerAdapter.videoViews.get(position % bannerItems.size());
                // The mute icon is looked up for every page but only touched when the page has a
                // regular or VR video.
                final ImageView audoiview = bannerAdapter.audioImageViews.get(position % bannerItems.size());
                panoramaView = bannerAdapter.panoramaViews.get(position % bannerItems.size());
                if (lastVideoView != null) {
                    if (lastVideoView.isPlaying()) {
                        lastVideoView.pause();
                        isVideoPlaying = false;
                    }
                }
                if (currentVideoView != null) {
                    // The "volume" preference defaults to true, which shows the muted icon and
                    // mutes. The same value is applied again just below.
                    if ((boolean) PreferenceUtils.get(activity, "volume", true)) {
                        audoiview.setImageResource(R.drawable.mute_yes);
                        ArticleHelper.setMute(SlateApplication.appContext, true, false);
                    } else {
                        audoiview.setImageResource(R.drawable.mute_no);
                        ArticleHelper.setMute(SlateApplication.appContext, false, false);
                    }
                    bannerAdapter.panoramaViews.clear();
                    ArticleHelper.setMute(SlateApplication.appContext, (boolean) PreferenceUtils.get(activity, "volume", true), false);
                    // Starting the video sets isVideoPlaying, which blocks the delayed tick. On
                    // completion the flag is cleared and the next page is shown at once rather
                    // than after carouselTime.
                    currentVideoView.start();
                    isVideoPlaying = true;
                    currentVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer player) {
                            isVideoPlaying = false;
                            scheduleAutoScrollNow();
                        }
                    });
                }
                // The previous page's VR video is paused whenever it exists, and the playing flag
                // is cleared at this point.
                if (lastVrView != null) {
                    lastVrView.pauseVideo();
                    isVideoPlaying = false;
                }
                if (vrVideoView != null) {
                    if ((boolean) PreferenceUtils.get(activity, "volume", true)) {
                        audoiview.setImageResource(R.drawable.mute_yes);
                        ArticleHelper.setMute(SlateApplication.appContext, true, false);
                    } else {
                        audoiview.setImageResource(R.drawable.mute_no);
                        ArticleHelper.setMute(SlateApplication.appContext, false, false);
                    }
                    bannerAdapter.panoramaViews.clear();
                    vrVideoView.playVideo();
                    Uri uri = Uri.parse(bannerItems.get(position % bannerItems.size()).getAdvSource().getVideolink());
                    VrVideoView.Options op = new VrVideoView.Options();
                    op.inputFormat = 1;
                    op.inputType = VrPanoramaView.Options.TYPE_MONO;
                    try {
                        // A failed load leaves isVideoPlaying false, so the carousel keeps going.
                        vrVideoView.loadVideo(uri, op);
                        isVideoPlaying = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                        isVideoPlaying = false;
                    }

                    // Tapping the VR video opens the full VR player for this page's link. Both the
                    // end of playback and a load error move the carousel on at once.
                    vrVideoView.setEventListener(new VrVideoEventListener() {
                        @Override
                        public void onClick() {
                            super.onClick();
                            Intent intent = new Intent(SlateApplication.appContext, VrVideoActivity.class);
                            intent.putExtra("url", bannerItems.get(position % bannerItems.size()).getAdvSource().getVideolink());
                            activity.startActivity(intent);
                        }

                        @Override
                        public void onCompletion() {
                            super.onCompletion();
                            isVideoPlaying = false;
                            scheduleAutoScrollNow();
                        }

                        @Override
                        public void onLoadError(String errorMessage) {
                            super.onLoadError(errorMessage);
                            isVideoPlaying = false;
                            scheduleAutoScrollNow();
                        }
                    });
                }
                // Saved so the next selection can pause this page's videos.
                videoPosition = position;
                vrPosition = position;

                bannerAdapter.setCurrentPosition(position);
                // Advert pages always show their description. Article pages show theirs only when
                // it is non-empty, and otherwise keep the text and visibility of the previous
                // page.
                if (bannerItems.get(position % bannerItems.size()).getAdvSource() != null) {

                    descView.setVisibility(View.VISIBLE);
                    descView.setText(bannerItems.get(position % bannerItems.size()).getDesc());
                } else {
                    if (!TextUtils.isEmpty(bannerItems.get(position % bannerItems.size()).getDesc())) {
                        descView.setText(bannerItems.get(position % bannerItems.size()).getDesc());
                        descView.setVisibility(View.VISIBLE);
                    }

                }

                // Removes the previous page's custom icons before this page's are added, so they
                // never pile up.
                iconRangeLayout.removeAllViews();
                final ArticleItem article = bannerItems.get(position % bannerItems.size());

                if (article.getAdvSource() != null) {
                    iconRangeLayout.setVisibility(View.VISIBLE);
                    final List<String> links = new ArrayList<>();
                    final List<String> videos = new ArrayList<>();
                    for (int i = 0; i < article.getSlateLinkList().size(); i++) {
                        String link = article.getSlateLinkList().get(i);
                        if (link.contains("video")) {
                            videos.add(link.substring(Math.max(0, link.indexOf("http")), link.length()));
                        } else if (link.contains("http") || link.contains("special")) {
                            links.add(link);
                        }
                    }

                    if (links.size() > 0 && "2".equals(article.getAdvSource().getShowLinkIcon())) {
                        if (!TextUtils.isEmpty(article.getAdvSource().getLinkIconMarginLeft()) && !TextUtils.isEmpty(article.getAdvSource().getLinkIconMarginTop())) {
                            if (Double.valueOf(article.getAdvSource().getLinkIconMarginLeft()) >= 0 && Double.valueOf(article.getAdvSource().getLinkIconMarginTop()) >= 0) {
                                //为文章添加跳转标志图片
                                final ImageView iconView = new ImageView(getActivity());
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                params.setMargins(contentWidth * Double.valueOf(article.getAdvSource().getLinkIconMarginLeft()).intValue() / 1000, contentHeight * Double.valueOf(article.getAdvSource().getLinkIconMarginTop()).intValue() / 1160, 0, 0);
                                iconView.setLayoutParams(params);
                                if (!"null".equals(article.getAdvSource().getLinkIconUrl())) {
                                    com.bumptech.glide.request.target.SimpleTarget target = new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation glideAnimation) {
                                            int bitHeight = bitmap.getHeight();
                                            int bitWidth = bitmap.getWidth();
                                            double w;
                                            double h;
                                            if (!TextUtils.isEmpty(article.getAdvSource().getLinkIconWidth()) && !TextUtils.isEmpty(article.getAdvSource().getLinkIconHeight())) {
                                                w = Double.valueOf(article.getAdvSource().getLinkIconWidth()) * pixelScale;
                                                h = Double.valueOf(article.getAdvSource().getLinkIconHeight()) * pixelScale;
                                            } else {
                                                w = 61 * pixelScale;
                                                h = 61 * pixelScale;
                                            }
                                            float scaleWidth = (float) w / bitWidth;
                                            float scaleHeight = (float) h / bitHeight;
                                            Matrix matrix = new Matrix();
                                            matrix.postScale(scaleWidth, scaleHeight);
                                            Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitWidth, bitHeight, matrix, true);
                                            iconView.setImageBitmap(newBitmap);
                                        }
                                    };
                                    com.bumptech.glide.Glide.with(SlateApplication.appContext).load(article.getAdvSource().getLinkIconUrl()).asBitmap().into(target);
                                } else {
                                    iconView.setImageResource(R.drawable.btn_vision_link);
                                }

                                iconView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ActionRouter.route(activity, links.get(0), new Entry[]{article}, null, MainActivity2.class);
                                    }
                                });

                                iconRangeLayout.addView(iconView);
                            } else {
                                linkIconView.setVisibility(View.VISIBLE);

                            }
                        } else {
                            linkIconView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        linkIconView.setVisibility(View.GONE);
                    }

                    if (videos.size() > 0 && "2".equals(article.getAdvSource().getShowvideoIcon())) {
                        //为文章添加跳转标志图片
                        if (!TextUtils.isEmpty(article.getAdvSource().getVideoIconMarginLeft()) && !TextUtils.isEmpty(article.getAdvSource().getVideoIconMarginTop())) {
                            if (Double.valueOf(article.getAdvSource().getVideoIconMarginLeft()) >= 0 && Double.valueOf(article.getAdvSource().getVideoIconMarginTop()) >= 0) {
                                ImageView iconView = new ImageView(getActivity());
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                params.setMargins(contentWidth * Double.valueOf(article.getAdvSource().getVideoIconMarginLeft()).intValue() / 1000, contentHeight * Double.valueOf(article.getAdvSource().getVideoIconMarginTop()).intValue() / 1160, 0, 0);
                                iconView.setLayoutParams(params);
                                if (!"null".equals(article.getAdvSource().getVideoIconUrl())) {
                                    com.bumptech.glide.request.target.SimpleTarget target = new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation glideAnimation) {
                                            int bitHeight = bitmap.getHeight();
                                            int bitWidth = bitmap.getWidth();
                                            double w;
                                            double h;
                                            if (!TextUtils.isEmpty(article.getAdvSource().getVideoIconWidth()) && !TextUtils.isEmpty(article.getAdvSource().getVideoIconHeight())) {
                                                w = Double.valueOf(article.getAdvSource().getVideoIconWidth()) * pixelScale;
                                                h = Double.valueOf(article.getAdvSource().getVideoIconHeight()) * pixelScale;
                                            } else {
                                                w = 61 * pixelScale;
                                                h = 61 * pixelScale;
                                            }
                                            float scaleWidth = (float) w / bitWidth;
                                            float scaleHeight = (float) h / bitHeight;
                                            Matrix matrix = new Matrix();
                                            matrix.postScale(scaleWidth, scaleHeight);
                                            Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitWidth, bitHeight, matrix, true);
                                            iconView.setImageBitmap(newBitmap);
                                        }
                                    };
                                    com.bumptech.glide.Glide.with(SlateApplication.appContext).load(article.getAdvSource().getVideoIconUrl()).asBitmap().into(target);
                                } else {
                                    iconView.setImageResource(R.drawable.btn_vision_video);
                                }

                                iconView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (article.getIsPanoramic() == 1) {
                                            Intent intent = new Intent(SlateApplication.appContext, VrVideoActivity.class);
                                            intent.putExtra("url", article.getAdvSource().getVideolink());
                                            activity.startActivity(intent);
                                        } else {
                                            Intent intent = new Intent();
                                            intent.setClass(activity, OnlineVideoActivity.class);
                                            intent.putExtra("vpath", videos.get(0).substring(Math.max(0, videos.get(0).indexOf("http")), videos.get(0).length()));
                                            activity.startActivity(intent);
                                        }
                                    }
                                });

                                iconRangeLayout.addView(iconView);
                            } else {
                                videoIconView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            videoIconView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        videoIconView.setVisibility(View.GONE);
                    }

                    if ("2".equals(article.getAdvSource().getShowShareIcon())) {

                        if (!TextUtils.isEmpty(article.getAdvSource().getShareIconMarginLeft()) && !TextUtils.isEmpty(article.getAdvSource().getShareIconMarginTop())) {
                            if (Double.valueOf(article.getAdvSource().getShareIconMarginLeft()) >= 0 && Double.valueOf(article.getAdvSource().getShareIconMarginTop()) >= 0) {
                                //为文章添加跳转标志图片
                                ImageView iconView = new ImageView(getActivity());
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                params.setMargins(contentWidth * Double.valueOf(article.getAdvSource().getShareIconMarginLeft()).intValue() / 1000, contentHeight * Double.valueOf(article.getAdvSource().getShareIconMarginTop()).intValue() / 1160, 0, 0);
                                iconView.setLayoutParams(params);
                                if (!"null".equals(article.getAdvSource().getShareIconUrl())) {
                                    com.bumptech.glide.request.target.SimpleTarget target = new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation glideAnimation) {
                                            int bitHeight = bitmap.getHeight();
                                            int bitWidth = bitmap.getWidth();
                                            double w;
                                            double h;
                                            if (!TextUtils.isEmpty(article.getAdvSource().getShareIconWidth()) && !TextUtils.isEmpty(article.getAdvSource().getShareIconHeight())) {
                                                w = Double.valueOf(article.getAdvSource().getShareIconWidth()) * pixelScale;
                                                h = Double.valueOf(article.getAdvSource().getShareIconHeight()) * pixelScale;
                                            } else {
                                                w = 61 * pixelScale;
                                                h = 61 * pixelScale;
                                            }
                                            float scaleWidth = (float) w / bitWidth;
                                            float scaleHeight = (float) h / bitHeight;
                                            Matrix matrix = new Matrix();
                                            matrix.postScale(scaleWidth, scaleHeight);
                                            Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitWidth, bitHeight, matrix, true);
                                            iconView.setImageBitmap(newBitmap);
                                        }
                                    };
                                    com.bumptech.glide.Glide.with(SlateApplication.appContext).load(article.getAdvSource().getShareIconUrl()).asBitmap().into(target);
                                } else {
                                    iconView.setImageResource(R.drawable.btn_vision_share);
                                }
                                iconView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ShareHelper.shareWithBottomRes(activity, article, 0);
                                    }
                                });

                                iconRangeLayout.addView(iconView);
                            } else {
                                shareIconView.setVisibility(View.VISIBLE);

                            }
                        } else {
                            shareIconView.setVisibility(View.VISIBLE);
                        }
                    }

                    shareIconView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShareHelper.shareWithBottomRes(activity, article, 0);
                        }
                    });

                    linkIconView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActionRouter.route(activity, links.get(0), new Entry[]{article}, null, MainActivity2.class);
                        }
                    });

                    videoIconView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (article.getIsPanoramic() == 1) {
                                Intent intent = new Intent(SlateApplication.appContext, VrVideoActivity.class);
                                intent.putExtra("url", article.getAdvSource().getVideolink());
                                activity.startActivity(intent);
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(activity, OnlineVideoActivity.class);
                                intent.putExtra("vpath", videos.get(0).substring(Math.max(0, videos.get(0).indexOf("http")), videos.get(0).length()));
                                activity.startActivity(intent);
                            }
                        }
                    });

                    // Records an impression on every selection of an advert page, including
                    // selections made by auto-scroll.
                    AdTracker.trackShow(article, getActivity());

                } else {
                    // 陀螺仪滚动的起始偏移：使图片居中
                    if (bannerAdapter.scrollViews.containsKey(article.getArticleId())) {
                        // Half of the scroll view's on-screen x position minus the screen width.
                        // With x at -360 and a screen 1080 wide this gives (-360 - 1080) / 2 =
                        // -720.
                        scrollOffset = (ViewLocationUtils.getLocation(bannerAdapter.scrollViews.get(article.getArticleId()))[0] - SlateApplication.screenWidth) / 2;
                        scrollDelta = 0.0F;
                        bannerAdapter.scrollViews.get(article.getArticleId()).scrollTo(scrollOffset, 0);
                    }
                    // Set only for non-advert pages. After an advert page is selected, the
                    // gyroscope keeps driving the last non-advert item, and onSensorChanged skips
                    // it when its scroll view is not in the adapter's map.
                    currentArticle = bannerItems.get(position % bannerItems.size());
                    videoIconView.setVisibility(View.GONE);
                    linkIconView.setVisibility(View.GONE);
                    shareIconView.setVisibility(View.GONE);
                    // Articles without an advert source show none of the fixed icons and no icon
                    // area.
                    iconRangeLayout.setVisibility(View.GONE);
                }

            }
        });
        // Done after the listener is attached, so the dots are bound to the finished pager.
        initBannerIndicator();
    }

    /*编写首页顶部轮播片监控心跳*/
    //停止轮播**********************************************************
    private void stopAutoScroll() {
        try {
            // Removes every pending message and callback of this handler only. One-shot runnables
            // posted on other Handler instances are not affected.
            autoScrollHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //暂停轮播****************************************************************************
    public void pauseCarousel() {
        // Clearing the flag first means a tick that is already queued cannot re-arm the loop.
        isVisibleToUser = false;
        stopAutoScroll();
        // Before the first banner is built there is no adapter and no video to pause.
        if (bannerAdapter == null) return;
        // Pauses every regular banner video. VR videos are left alone here and are paused in
        // onPause.
        for (Integer key : bannerAdapter.fullScreenVideoViews.keySet()) {
            VideoView videoView = bannerAdapter.fullScreenVideoViews.get(key);
            if (videoView != null && videoView.isPlaying()) {
                videoView.pause();
                isVideoPlaying = false;
            }
        }
    }

    /**
     * Marks the fragment visible and re-arms auto-scroll. The scroll to the top of the list is
     * posted so it runs after the current main-thread work, once the list can take it.
     */
    public void resumeCarousel() {
        isVisibleToUser = true;
        scheduleAutoScroll();
        if(recyclerView != null){
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.getLayoutManager().scrollToPosition(0);
                }
            });
        }

    }

    //开始轮播***************************************************************
    public void scheduleAutoScroll() {
        try {
            // Without a pager or banner items there is nothing to scroll, so the loop stays
            // stopped.
            if (bannerPager == null || !ListUtils.isNotEmpty(bannerItems)) return;
            // Clearing first keeps at most one tick pending, however often this is called.
            autoScrollHandler.removeCallbacksAndMessages(null);
            //无视频自动切换至下一框
            if (!isVideoPlaying && isVisibleToUser)
                autoScrollHandler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, carouselTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same checks as scheduleAutoScroll but posts the tick with no delay. Video end and load-error
     * handlers use it to move on as soon as playback stops.
     */
    public void scheduleAutoScrollNow() {
        try {
            if (bannerPager == null || !ListUtils.isNotEmpty(bannerItems)) return;
            autoScrollHandler.removeCallbacksAndMessages(null);
            //无视频自动切换至下一框
            if (!isVideoPlaying && isVisibleToUser)
                autoScrollHandler.sendEmptyMessage(MSG_AUTO_SCROLL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // panoramaView and vrVideoView are the views of the last selected page and stay null until
        // a page has been selected.
        if (panoramaView != null) {
            panoramaView.pauseRendering(); // 暂停渲染
        }
        if (vrVideoView != null) {
            vrVideoView.pauseVideo(); // 暂停视频
            vrVideoView.pauseRendering();
        }
        // Paired with the registration in onResume. Without it, the gyroscope keeps delivering events
        // after this runs.
        sensorManager.unregisterListener(this); // 注销事件监听器
    }

    @Override
    public void onResume() {
        super.onResume();
        if (panoramaView != null) {
            panoramaView.resumeRendering(); // 唤醒渲染
        }
        if (vrVideoView != null) {
            vrVideoView.playVideo();
            vrVideoView.resumeRendering();
        }
        // Restarts the regular video of the page currently shown. In this path its completion
        // re-arms the normal delayed tick rather than an immediate one.
        if (bannerAdapter != null && bannerAdapter.fullScreenVideoViews != null && ListUtils.isNotEmpty(bannerItems)) {
            int position = bannerPager.getCurrentItem();
            VideoView videoView = bannerAdapter.fullScreenVideoViews.get(position % bannerItems.size());
            if (videoView != null) {
                videoView.start();
                isVideoPlaying = true;
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        isVideoPlaying = false;
                        scheduleAutoScroll();
                    }
                });
            }
        }
        // SENSOR_DELAY_GAME gives a fast enough event rate for the pan to follow the phone's
        // movement.
        sensorManager.registerListener(this, gyroSensor, SensorManager.SENSOR_DELAY_GAME);
        // If a video was just restarted above, isVideoPlaying is true and no tick is posted.
        scheduleAutoScroll();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops pending ticks when the fragment stops. isVisibleToUser is not changed, so onResume
        // re-arms the loop.
        autoScrollHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The bundle must hold "tagName" and "ename", and may hold "origin". onCreate reads them
     * without checking, and onCreateView upper-cases "ename", so it cannot be null.
     */
    public static TagHomeFragment newInstance(Bundle argument) {
        TagHomeFragment fragment = new TagHomeFragment();
        fragment.setArguments(argument);
        return fragment;
    }

    /**
     * Does nothing, and does not finish the load-more gesture, when the list is empty. Otherwise
     * it asks for the page after the last list item's offset, using the selected sub-tag.
     */
    private void loadMoreArticles(final com.scwang.smartrefresh.layout.api.RefreshLayout layout) {

        if (!ListUtils.isNotEmpty(listArticles)) return;
        int subtagId = 0;
        if (ListUtils.isNotEmpty(subTags)) subtagId = subTags.get(selectedSubTag).id;

        DataLoader loader = DataLoader.getInstance(activity);

        loader.getTagArticles(subtagId, tagName, listArticles.get(listArticles.size() - 1).getOffset(), "", null, BaseRequest.FetchPolicy.USE_HTTP_FIRST, new DataCallback() {
            @Override
            public void setData(Entry value) {
                if (value instanceof TagArticleList) {
                    TagArticleList home = (TagArticleList) value;
                    if (!home.getMap().isEmpty()) {
                        for (ArticleItem item : home.getArticleList()) {
                            listArticles.add(item);
                        }
                        // Items are appended to the end, after any adverts, and the wrapping
                        // adapter is told the whole set changed.
                        recyclerAdapter.notifyDataSetChanged();
                        layout.finishLoadMore();
                    } else {
                        // An empty answer still finishes the gesture, with a 2000 ms delay passed
                        // to finishLoadMore.
                        layout.finishLoadMore(2000);
                    }

                }
            }
        }, uid, AppUtil.getToken(activity));
    }

    @Override
    public void onCreate(@Nullable Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // getArguments() is only filled when the fragment was made through newInstance or given
        // arguments some other way.
        arguments = getArguments();
        tagName = arguments.getString("tagName");
        tagEname = arguments.getString("ename");
        if (LoginNavigator.isLoggedIn(getActivity())) {
            currentUser = NetworkUtils.getUser(getActivity());
            // uid is read only here, so a login made later is not seen until the fragment is
            // created again.
            uid = currentUser.getUid();
        }

        // Comes after tagName is read, because the advert filter compares against it.
        loadAdvList();

        subscribeColumns = (ArrayList<SubscribeOrderList.SubscribeColumn>) arguments.getSerializable("origin");

        // getDefaultSensor returns null on a device without a gyroscope.
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        // 获取传感器的实例
        gyroSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);

    }

    /**
     * Rounds to the nearest dp: 100 px at density 3 is 33.33 + 0.5, which casts to 33.
     */
    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Inflates the list layout and a separate header, sizes the header and the banner box from the
     * display, asks whether the marquee is on, starts the first article load and wires the
     * refresh, scroll and banner touch listeners.
     */
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom, parent, false);

        headerView = inflater.inflate(R.layout.fragment_shiye, parent, false);

        // The host activity must be a MainActivity2, or this cast throws.
        activity = (MainActivity2) getActivity();

        TextView title = (TextView) headerView.findViewById(R.id.tag_name);

        Typeface mtypeface = Typeface.createFromAsset(activity.getAssets(), "fontzipMin.ttf");

        title.setTypeface(mtypeface);

        title.setText(tagEname.toUpperCase());

        iconRangeLayout = (RelativeLayout) headerView.findViewById(R.id.icon_range_layout);

        bannerPager = (MyViewPager) headerView.findViewById(R.id.head_view_view_pager);

        descView = (TextView) headerView.findViewById(R.id.article_desc_or_title);

        bannerIndicator = (MagicIndicator) headerView.findViewById(R.id.head_view_magic_indicator);

        marqueeView = (MarqueeTextView) headerView.findViewById(R.id.fragment_view_marquee);

        marqueeContainer = headerView.findViewById(R.id.fragment_view_marquee_ll);

        shareIconView = (ImageView) headerView.findViewById(R.id.fragment_view_linkshare);

        videoIconView = (ImageView) headerView.findViewById(R.id.fragment_view_vodeo);

        linkIconView = (ImageView) headerView.findViewById(R.id.fragment_view_links);

        DisplayMetrics dm = new DisplayMetrics();

        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screenHeight = dm.heightPixels;

        // On a 1080-pixel-wide screen at density 3, 36dp is 108 pixels, so contentWidth is 972.
        contentWidth = dm.widthPixels - dpToPx(activity, 36);

        ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();

        // On a 2160-pixel-high screen at density 3 with a 72-pixel status bar: 2160 - 147 - 72 =
        // 1941.
        containerHeight = screenHeight - dpToPx(activity, 49) - getStatusBarHeight(activity);

        // With the numbers above the header is 1941 - 126 = 1815 pixels high.
        layoutParams.height = containerHeight - dpToPx(activity, 42);

        headerView.setLayoutParams(layoutParams);

        // A fixed 1000 by 1160 box: a width of 972 gives 972 * 1160 / 1000 = 1127.
        contentHeight = contentWidth * 1160 / 1000;

        viewPagerLayout = (RelativeLayout) headerView.findViewById(R.id.view_pager_layout);

        catViewPagerLayout = (RelativeLayout) headerView.findViewById(R.id.cat_view_pager_layout);

        subTagIndicator = (MagicIndicator) headerView.findViewById(R.id.sub_tag_indicator);

        // Gives the banner area exactly the content box, centered across the header.
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(contentWidth, contentHeight);

        layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);

        viewPagerLayout.setLayoutParams(layoutParams1);


        refreshLayout = (com.scwang.smartrefresh.layout.api.RefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(activity));
        refreshLayout.setHeaderHeight(60);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new ColorDividerDecoration(activity, 1));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));

        //根据设置确定是否载入文字tag
        ((b.h.a.n.f) b.h.a.b_2.f(ApiUrls.getMarqueeSwitchUrl()).a("tagname", tagName, new boolean[0])).a(new b.h.a.f.e_2() {
            @Override
            public void a(b.h.a.m.f<String> response) {
                super.a(response);
            }

            @Override
            public void b(b.h.a.m.f<String> response) {
                // A non-empty body is parsed as JSON. A "data" value of "1" loads the marquee and
                // shows its row. Any other value hides the row as INVISIBLE, which keeps its
                // space. Without "data" the row is left as it was. Parse errors are printed and
                // ignored.
                try {
                    if (!TextUtils.isEmpty(response.a().toString())) {

                        JSONObject json = new JSONObject(response.a().toString());

                        if (json.has("data")) {

                            String option = json.optString("data");
                            if ("1".equals(option)) {
                                loadMarquee();
                                marqueeContainer.setVisibility(View.VISIBLE);
                            } else marqueeContainer.setVisibility(View.INVISIBLE);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Starts the first load before the refresh listeners are attached, and its answer builds
        // the banner and the list.
        loadTagArticles();

        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                refreshArticles(refreshlayout);
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                loadMoreArticles(refreshlayout);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Calls the activity's onDataRefreshed when the user starts dragging the list, and
                // its onDataCleared when scrolling stops with the list back at the very top.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    activity.onDataRefreshed();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!recyclerView.canScrollVertically(-1)) {
                        activity.onDataCleared();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Returns false so the pager still gets every event and swipes keep working. Only a touch
        // shorter than 500 ms that moved less than 30 pixels sideways counts as a tap.
        bannerPager.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = (int) ev.getX();
                        touchDownTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:

                        if ((System.currentTimeMillis() - touchDownTime) < 500 && Math.abs(touchDownX - ev.getX()) < 30) {

                            // An advert with at least one link records a click and routes by its
                            // links. An advert with no links does nothing on tap.
                            if (bannerItems.get(bannerPager.getCurrentItem() % bannerItems.size()).getAdvSource() != null) {
                                if (bannerItems.get(bannerPager.getCurrentItem() % bannerItems.size()).getSlateLinkList().size() > 0) {
                                    AdTracker.trackClick(bannerItems.get(bannerPager.getCurrentItem() % bannerItems.size()), getActivity());
                                    //跳转对应地址
                                    ActionRouter.route(activity, new Entry[]{bannerItems.get(bannerPager.getCurrentItem() % bannerItems.size())}, null, MainActivity2.class);
                                }
                            } else {
                                // Turns the tapped index in bannerItems into its index in
                                // nonAdvItems by counting the adverts before it. For [A0, ad, A1,
                                // ad, A2], a tap on A2 at index 4 gives 4 - 2 = 2, which is A2 in
                                // [A0, A1, A2]. The count uses getAdvSource() while the filter
                                // uses isAdv(), and the two must agree for the index to line up.
                                int itempos = bannerPager.getCurrentItem() % bannerItems.size();
                                for (int i = itempos - 1; i >= 0; i--) {
                                    if (bannerItems.get(i).getAdvSource() != null) {
                                        itempos = itempos - 1;
                                    }
                                }

                                nonAdvItems.clear();
                                for (ArticleItem item : bannerItems) {
                                    if (item.isAdv() == 0) {
                                        nonAdvItems.add(item);
                                    }
                                }
                                Intent intent = new Intent(activity, ShiYeBigImgActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("data", nonAdvItems);
                                bundle.putInt("position", itempos);
                                intent.putExtras(bundle);
                                activity.startActivity(intent);
                            }
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        return view;
    }

    /**
     * Reads the platform dimension "status_bar_height". If the lookup finds no resource,
     * getDimensionPixelSize throws Resources.NotFoundException.
     */
    public static int getStatusBarHeight(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return activity.getResources().getDimensionPixelSize(resourceId);
    }

    /**
     * Reloads the first page for the selected sub-tag. Auto-scroll is stopped first so no tick
     * fires while the lists are emptied and refilled.
     */
    private void refreshArticles(final com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {

        int subtagId = 0;
        if (ListUtils.isNotEmpty(subTags)) subtagId = subTags.get(selectedSubTag).id;

        stopAutoScroll();

        DataLoader.getInstance(activity).getTagArticles(subtagId, tagName, "", "", null, BaseRequest.FetchPolicy.USE_HTTP_FIRST, new DataCallback() {
            @Override
            public void setData(Entry value) {
                if (value instanceof TagArticleList) {
                    TagArticleList home = (TagArticleList) value;

                    if (!home.getMap().isEmpty()) {
                        fetchedArticles.clear();
                        listArticles.clear();
                        bannerItems.clear();
                        nonAdvItems.clear();
                        for (ArticleItem item : home.getArticleList()) {
                            fetchedArticles.add(item);
                        }
                    } else {
                        fetchedArticles.clear();
                        listArticles.clear();
                        bannerItems.clear();
                        nonAdvItems.clear();
                    }

                    // applyArticles finishes the refresh gesture in every path.
                    applyArticles(refreshLayout);
                }
            }
        }, uid, AppUtil.getToken(activity));
    }
    /**
     * The gap between the real and the usable display height. A real height of 2340 with 2160
     * usable gives 180.
     */
    public static int getNavigationBarHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        //获取当前屏幕的可用高度
        int usableHeight = metrics.heightPixels;
        //获取当前屏幕的真实高度
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);

        int realHeight = metrics.heightPixels;
        return realHeight - usableHeight;
    }

    //初始化底部子活动标签囊
    private void updateSubTags(TagArticleList home) {
        // Only a non-empty sub-tag list replaces the current one and rebuilds the chips. Otherwise
        // the old chips stay.
        if (ListUtils.isNotEmpty(home.subTagItemList)) {
            subTags.clear();
            for (TagInfoList.SubTagItem item : home.subTagItemList) {
                subTags.add(item);
            }

            initSubTagNavigator();

        }
    }

    /**
     * Required by SensorEventListener and left empty, since accuracy changes need no handling.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // currentArticle is only set after a page has been selected, and that cannot happen before
        // bannerAdapter exists.
        if (currentArticle != null) {

            int id = currentArticle.getArticleId();
            if (bannerAdapter.scrollViews.containsKey(id)) {
                // values[1] is the gyroscope rotation rate around the y axis. The cast applies to
                // scrollDelta before the multiply, so the image moves in whole steps of 30 pixels:
                // a delta of 1.7 casts to 1, so with an offset of -720 the view scrolls to -690.
                scrollDelta += sensorEvent.values[1];
                bannerAdapter.scrollViews.get(id).scrollTo(scrollOffset + (int) scrollDelta * 30, 0);
            }
        }

    }

    /**
     * Redoes the same split as bindBannerAndIcons, with the same cap of 12. Adverts are merged
     * every time, even when no banner articles came back. The icons for the page shown are built
     * by onPageSelected, which fires after setupBanner moves the pager.
     */
    private void applyArticles(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        if (recyclerAdapter == null) {
            // The first load has not built the banner and list yet, so this answer builds them.
            bindBannerAndIcons();
            refreshLayout.finishRefresh();
            return;
        }
        for (ArticleItem item : fetchedArticles) {
            if (item.getPosition().getId() == 1) {//首页对应位置
                if (bannerItems.size() < 12) {
                    bannerItems.add(item);
                }
            } else if (item.getPosition().getId() == 2) {//分类页对应位置
                listArticles.add(item);
            }
        }
        mergeAdvItems();
        // An existing adapter is kept and notified even when bannerItems is now empty, and
        // setupBanner then hides the banner area.
        if (bannerAdapter != null) {
            bannerAdapter.notifyDataSetChanged();
            setupBanner();
        } else if (bannerItems.size() != 0) {
            initBannerPager();
            setupBanner();
        }
        recyclerAdapter.notifyDataSetChanged();
        scheduleAutoScroll();
        refreshLayout.finishRefresh();
    }

    /**
     * Rounds to the nearest pixel: 36dp at density 3 is 108 + 0.5, which casts to 108.
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * time is in Unix seconds. Anything at least one day old shows a full date. Newer times show
     * whole hours elapsed, rounded down: 5400 seconds ago gives 1小时前, and under an hour gives
     * 0小时前.
     */
    @SuppressLint("SimpleDateFormat")
    private String formatTime(long time) {
        long sec = (System.currentTimeMillis() / 1000L - time);
        long temp = sec / 86400;

        if (temp >= 1) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
            return format.format(new Date(time * 1000L));
        } else {
            return (int) (sec / 3600) + "小时前";
        }

    }

    /**
     * An advert counts only while AdTracker places it inside its start and end window, and only if
     * it has at least one source.
     */
    protected boolean isAdvValid(AdvList.AdvItem item) {

        if (AdTracker.isOutOfTime(item.getStartTime(), item.getEndTime()))
            return false;
        return ListUtils.isNotEmpty(item.getSourceList());
    }

    /**
     * Sizes the given pager from the item's image: screen width times the image's height-to-width
     * ratio, plus 500. With a screen 1080 wide and an 800 by 600 image this is 1080 * 600 / 800 +
     * 500 = 1310.
     */
    private void adjustPagerHeight(final ShiYeViewBigImgPager pager, final int position) {

        String imageUrl;

        if (bannerItems.get(position).getAdvSource() != null) {
            imageUrl = bannerItems.get(position).getAdvSource().getUrl();
        } else {
            // Non-advert items must have at least one picture, since the first one is read without
            // a check.
            imageUrl = ((ArticleItem.Picture) bannerItems.get(position).getPicList().get(0)).getUrl();
        }

        final Bitmap bitmap = SlateApplication.cacheManager.getCachedBitmap(imageUrl);

        // A cached bitmap is applied at once. Otherwise the bitmap is loaded off the main thread
        // and the sizes are set in onPostExecute on the main thread. A null result leaves the
        // pager as it was.
        if (bitmap == null) {
            new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {
                    //在这里做你的异步
                    return SlateApplication.cacheManager.loadBitmap(imageUrl);
                }

                @Override
                protected void onPostExecute(Object o) {
                    super.onPostExecute(o);
                    //在这里做你的UI
                    if (o != null) {
                        Bitmap newbitamp = ((Bitmap) o);
                        int h = SlateApplication.screenWidth * newbitamp.getHeight() / newbitamp.getWidth() + 500;
                        pager.getLayoutParams().height = h;
                        pager.getLayoutParams().width = SlateApplication.screenWidth;
                        pager.setSize(SlateApplication.screenWidth, h);
                    }
                }
            }.execute();
        } else {
            int h = SlateApplication.screenWidth * bitmap.getHeight() / bitmap.getWidth() + 500;
            pager.getLayoutParams().height = h;
            pager.getLayoutParams().width = SlateApplication.screenWidth;
            pager.setSize(SlateApplication.screenWidth, h);
        }
    }

}
