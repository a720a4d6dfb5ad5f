/*
 * Shows a full-width pager of articles, taken from key 2 of a TagArticleList. Around it sit a
 * title and description, a picture strip, link buttons, a progress line and a bottom row of fixed
 * columns; in landscape the main frame is hidden and the current index is handed to
 * LandViewController. Articles arrive from the cache-first loader started in initViews or from the
 * Observer update callback, and both paths end in onArticlesLoaded and setupPager. Each page
 * change goes through onPageSelected and scheduleVideoCheck, which waits 500 ms, tries a web ad
 * and then a video for that page, and then stops or restarts the 6-second auto-advance run by
 * autoPlayHandler. The activity is left through returnWithTag, which stops video and finishes with
 * RESULT_OK plus TAG_NAME and from_activity extras; onStop clears the pending work of both
 * handlers.
 */
package com.ralsatro.metacity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.com.obrafen.BaseActivity;
import cn.com.obrafen.CommonApplication;
import cn.com.obrafen.startup.ActivityRouter;
import cn.com.obrafen.startup.ObservableEvent;
import cn.com.obrafen.startup.StartupBase;
import cn.com.obrafen.data.startup.TagArticleLoader;
import cn.com.obrafen.share.ShareHelper;
import cn.com.obrafen.listener.PagerListener;
import cn.com.obrafen.model.AdvList;
import cn.com.obrafen.model.AppValue;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.model.TagArticleList;
import cn.com.obrafen.model.TagInfoList.TagInfo;
import cn.com.obrafen.util.ActionRouter;
import cn.com.obrafen.util.AdTracker;
import cn.com.obrafen.util.CacheUtils;
import cn.com.obrafen.util.NetworkUtils;
import cn.com.obrafen.views.ViewsApplication;
import cn.com.obrafen.views.listener.ColumnHolder;
import cn.com.obrafen.views.listener.Refreshable;
import cn.com.obrafen.views.video.LineIndicator;
import cn.com.obrafen.views.video.VideoController;
import cn.com.obrafen.views.widget.FullScreenVideoView;
import cn.com.obrafen.widget.CommonWebView;
import cn.com.obrafen.widget.LoopPagerAdapter;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.api.BaseRequest;
import cn.com.drararel.model.Entry;
import cn.com.drararel.util.ActivityStateManager;
import cn.com.drararel.util.AppUtil;
import cn.com.drararel.util.ListUtils;

import com.ralsatro.metacity.adapter.ArticleItemPagerAdapter;
import com.ralsatro.metacity.adapter.PictureAdapter;
import com.ralsatro.metacity.util.LinkPreviewLoader;
import com.ralsatro.metacity.widget.ShiYeViewPager;
import com.ralsatro.metacity.widget.TouchLoadingImage;
import com.ralsatro.metacity.widget.LandViewController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import static cn.com.drararel.util.ListUtils.isNotEmpty;

public class ShiYeActivity extends BaseActivity implements PagerListener, View.OnClickListener, Observer {
    public static final int PAGE_LIMIT = 100;
    private Context context;
    /**
     * Set to this in initViews and used as the click listener for every bottom tab.
     */
    private ShiYeActivity activity;
    private LinearLayout bottomColumnContainer;


    /**
     * Articles shown by the pager and the landscape view; null until the first load and replaced
     * on each onArticlesLoaded, which is why every reader checks its size before indexing.
     */
    private List<ArticleItem> articleList;


    /**
     * Static, so it outlives this instance: the OpenVision flag is set in ActivityStateManager
     * only on the first onCreate while the class stays loaded.
     */
    public static boolean visionOpened;


    private TextView titleBarText;

    // 主体内容
    private ShiYeViewPager viewPager;

    /**
     * Receives the same article list as the pager; the two exchange the current index whenever the
     * orientation changes.
     */
    private LandViewController landViewController;
    private RelativeLayout mainFrame;


    private TextView entryTitleText;
    private TextView entryDescText;
    private RelativeLayout pagerContainer;
    
    /**
     * Message code that autoPlayHandler acts on.
     */
    private static final int MSG_AUTO_PLAY = 1;
    /**
     * Delay in milliseconds between automatic page advances.
     */
    private static final int AUTO_PLAY_DELAY = 6000; // 6秒

    private RecyclerView recyclerView;
    private PictureAdapter picAdapter;
    public static boolean isDebugMode = false;

    /**
     * Each MSG_AUTO_PLAY moves the pager one page forward and re-arms itself through
     * startAutoPlay, so advancing repeats every 6000 ms until the queue is emptied by stopAutoPlay
     * or onStop.
     */
    private Handler autoPlayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The flag check drops a message that is handled after auto-play has been switched
            // off.
            if (msg.what == MSG_AUTO_PLAY && autoPlayEnabled) {
                viewPager.scrollToNext();
                startAutoPlay();
            }
        }
    };

    /**
     * Holds the delayed video/ad check and the delayed auto-play restart after a web ad loads;
     * clearing it cancels both.
     */
    private Handler delayHandler = new Handler();

    private boolean autoPlayEnabled;
    /**
     * Seconds since the epoch at the last onStop; 0 means the activity has not been stopped yet.
     */
    private long lastStopTime = 0;

    /**
     * Orientations other than landscape and portrait leave the layout as it is.
     */
    private void updateOrientation() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { //横屏
            setLandscapeMode();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
            setPortraitMode();
        }
    }

    /**
     * Stops any video before hiding the portrait frame, then jumps the landscape view to the
     * pager's current page so both show the same article.
     */
    private void setLandscapeMode() {
        videoController.stopVideo();
        System.out.println("横屏");
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mainFrame.setVisibility(View.GONE);
        landViewController.setLandscape(true);
        landViewController.scrollToIndex(viewPager.getCurrentItem());
    }

    /**
     * Undoes landscape mode and moves the pager, without animation, to the page the landscape view
     * ended on; the video check then lets a video on that page start again.
     */
    private void setPortraitMode() {
        System.out.println("竖屏");
        final WindowManager.LayoutParams attr = getWindow()
                .getAttributes();
        // Masks out only the fullscreen bit and leaves the other window flags as they were.
        attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attr);
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        mainFrame.setVisibility(View.VISIBLE);
        landViewController.setLandscape(false);
        viewPager.setCurrentItem(landViewController.getCurrentIndex(), false);
        scheduleVideoCheck(viewPager.getCurrentItem());
    }

    /**
     * 优先获取缓存信息
     */
    private void loadArticlesCacheFirst() {
        // Only a cached result is passed on; a non-cache onLoaded call is ignored here, so this
        // method by itself only ever shows cached articles.
        new TagArticleLoader(this) {

            @Override
            public void onLoaded(TagArticleList list, boolean isCache) {
                // The instanceof test also rules out a null list.
                if (isCache && list instanceof TagArticleList) {
                    onArticlesLoaded(list);
                }
            }

        }.execute(BaseRequest.FetchPolicy.USE_CACHE_FIRST);
    }



    /**
     * For each bottom tab, reads its TagInfo and shows the number of unread article ids listed
     * under its tag name, but only for app id 20; every other tab shows "0". Example: unread
     * {"news": [5, 8, 9]} and a tab tagged "news" with app id 20 gives "3".
     */
    private void updateUnreadBadges() {
        if (CommonApplication.lastestArticleId == null) {
            return;
        }
        // 从读取所有未读信息
        Map<String, ArrayList<Integer>> unread = CommonApplication.lastestArticleId.getUnReadedArticles();
        // Tabs do not exist until refreshBottomColumns has built them.
        if (bottomTabViews == null) {
            return;
        }
        for (int i = 0; i < bottomTabViews.length; i++) {
            TextView size = (TextView) bottomTabViews[i].findViewById(R.id.main_bottom_item_size);
            size.setBackgroundResource(R.drawable.ico_badge_1);
            TagInfo tag = (TagInfo) bottomTabViews[i].getTag();
            if (tag.getAppId() == 20) {
                if (unread.containsKey(tag.getTagName())) {
                    size.setText(unread.get(tag.getTagName()).size() + "");
                } else {
                    size.setText("0");
                }
            } else {
                size.setText("0");
            }

        }
    }


    /**
     * One view per fixed column except the first, whose name goes to the title bar instead.
     */
    private View[] bottomTabViews;


    private Button rightLineButton;
    /**
     * Pixel lengths of the progress line before and after the latest page change; onPageSelected
     * animates between them.
     */
    private int lastWidth;
    private int currentWidth;

    /**
     * Keeps the columns with isFix == 1, in list order: the first names the title bar and the rest
     * become tabs. Example: fixed columns A, B, C give title A and a tab array of length 2 holding
     * B and C.
     */
    private void refreshBottomColumns() {
        // Clearing first keeps repeated calls from stacking duplicate tabs.
        bottomColumnContainer.removeAllViews();
        List<TagInfo> bottomColumns = new ArrayList<TagInfo>();
        for (int i = 0; i < AppValue.ensubscriptColumnList.getList().size(); i++) {
            if (AppValue.ensubscriptColumnList.getList().get(i).getIsFix() == 1) {
                bottomColumns.add(AppValue.ensubscriptColumnList.getList().get(i));
            }
        }
        if (ListUtils.isNotEmpty(bottomColumns)) {
            titleBarText.setText(bottomColumns.get(0).getColumnProperty().getCname());

            if (bottomColumns.size() > 1) {
                bottomTabViews = new View[bottomColumns.size() - 1];
                for (int i = 1; i < bottomColumns.size(); i++) {
                    bottomTabViews[i - 1] = createBottomTab(bottomColumns.get(i));
                    bottomTabViews[i - 1].setOnClickListener(activity);
                    bottomColumnContainer.addView(bottomTabViews[i - 1]);
                }
            }
        }
        updateUnreadBadges();
        // The floating ad is added at most once; when showFloatingAdv returns early, the field
        // stays null and a later column refresh tries again.
        if (floatingAdvView == null) {
            showFloatingAdv();
        }
    }

    /**
     * Pushes the list into both views and sizes the progress line to one article's share of the
     * screen, e.g. 1080 px and 4 articles gives 270 px.
     */
    private void setupPager() {
        viewPager.setDataForPager(articleList);
        landViewController.setItems(articleList);
        findViewById(R.id.coverquotation).setVisibility(View.VISIBLE);
        if (articleList.size() == 0) {
            lastWidth = SlateApplication.screenWidth;
        } else {
            lastWidth = Math.round(SlateApplication.screenWidth / articleList.size());
        }
        LineIndicator.animateLine(rightLineButton, 0, lastWidth);
        // Lifts the portrait lock set in initViews, so rotation only becomes possible once
        // articles are shown, and then applies the current orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        updateOrientation();
        // 重启自动播放
        startAutoPlay();
        // Checks the first page for a web ad or video, which may stop auto-play again.
        scheduleVideoCheck(0);
    }

    /**
     * 自动播放
     */
    private void startAutoPlay() {
        // Does nothing without a pager or articles; otherwise it clears any queued advance so only
        // one is pending, and each call restarts the 6000 ms countdown.
        try {
            if (viewPager == null || !isNotEmpty(articleList)) {
                return;
            }


            autoPlayEnabled = true;
            autoPlayHandler.removeCallbacksAndMessages(null);
            autoPlayHandler.sendEmptyMessageDelayed(MSG_AUTO_PLAY, AUTO_PLAY_DELAY);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears queued advances and the flag, so a message already in delivery is also ignored.
     */
    private void stopAutoPlay() {
        try {
            autoPlayHandler.removeCallbacksAndMessages(null);
            autoPlayEnabled = false;
        } catch(Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The slide animation applies to every finish, including the one in returnWithTag.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }



    /**
     * Only views tagged with a TagInfo, that is the bottom tabs, are handled; the tab's tag name
     * is returned to the caller.
     */
    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof TagInfo) {
            TagInfo tag = (TagInfo) v.getTag();
            try {
                returnWithTag(tag.getTagName());
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateOrientation();

    }

    /**
     * Registers with the shared data observable under its class name, so update receives article
     * and column events, and then builds the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonApplication.dataObservable.register(
                this, getActivityName());
        initViews();
        if (!visionOpened) {
            ActivityStateManager.getInstance().setFlag("OpenVision", true);
            visionOpened = true;
        }
        CacheUtils.clearCache(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the observable from holding and notifying a destroyed activity.
        CommonApplication.dataObservable.deleteObserver(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press, not key repeats, is handled; it returns an empty tag name
        // instead of running the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            this.returnWithTag("");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a stop of 600 s or more the pager jumps to the first page without animation.
        // Example: stopped at 1000 s and resumed at 1700 s gives 700, so the page resets.
        if (lastStopTime != 0) {
            long stopped = System.currentTimeMillis() / 1000 - lastStopTime;
            if (stopped >= 60 * 10 && viewPager != null) {


                try {
                    viewPager.setCurrentItem(0, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Records the time in whole seconds for onResume, then cancels both auto-advance and any
        // pending video or ad check.
        lastStopTime = System.currentTimeMillis() / 1000;
        autoPlayHandler.removeCallbacksAndMessages(null);
        autoPlayEnabled = false;
        delayHandler.removeCallbacksAndMessages(null);

    }

    /**
     * Only fling is acted on: a leftward fling faster than the system minimum fling velocity
     * finishes the activity with the first bottom tab's tag name, or with an empty name when no
     * tab exists. The context field it reads is set in initViews.
     */
    private GestureDetector gestureDetector = new GestureDetector(
            new GestureDetector.OnGestureListener() {
                // 滑动
                @Override
                public boolean onFling(MotionEvent motionevent,
                                       MotionEvent motionevent1, float velocityX, float velocityY) {
                    if (Math.abs(velocityX) > ViewConfiguration.get(context)
                            .getScaledMinimumFlingVelocity()) {
                        // A negative horizontal velocity means the finger moved from right to
                        // left.
                        if (velocityX < 0) {
                            String tagName = "";
                            if (TextUtils.isEmpty(tagName) && bottomTabViews != null && bottomTabViews.length > 0 && bottomTabViews[0] != null && bottomTabViews[0].getTag() instanceof TagInfo) {
                                tagName = ((TagInfo) bottomTabViews[0].getTag()).getTagName();
                            }
                            returnWithTag(tagName);
                        }
                    }
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent motionevent) {
                    return false;
                }


                @Override
                public boolean onScroll(MotionEvent motionevent,
                                        MotionEvent motionevent1, float f, float f1) {
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent motionevent) {
                }

                @Override
                public void onShowPress(MotionEvent motionevent) {
                }

                @Override
                public boolean onDown(MotionEvent arg0) {
                    return false;
                }
            });


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While the portrait frame is hidden, that is in landscape, touches get default handling;
        // otherwise they feed the gesture detector and are consumed.
        if (mainFrame.getVisibility() != View.VISIBLE) {
            return super.onTouchEvent(ev);
        }
        gestureDetector.onTouchEvent(ev);
        return true;
    }


    @Override
    public void update(Observable observable, Object obj) {
        // Objects other than ObservableEvent.Event are ignored, as are event types other than 2
        // (article list) and 1 (columns changed).
        if (!(obj instanceof ObservableEvent.Event)) {
            return;
        }
        ObservableEvent.Event event = (ObservableEvent.Event) obj;
        switch (event.type) {
            case 2:
                if (event.data instanceof TagArticleList) {
                    onArticlesLoaded((TagArticleList) event.data);
                }
                break;
            case 1:
                Log.e("视野foot_column data", "视野foot_column data");
                refreshBottomColumns();
                break;
        }
    }

    /**
     * An article with more than one picture gets a horizontal strip with a new adapter on every
     * page change; tapping an entry swaps the title and description and loads that picture into
     * the pager's current item views. With zero or one picture the strip is hidden.
     */
    private void showPictures(final int position) {
        if (isNotEmpty(articleList) && articleList.size() > position) {
            final ArticleItem item = articleList.get(position);
            final List<ArticleItem.Picture> picList = item.getPicList();
            if (picList.size() > 1) { // 带有内嵌图片的
                recyclerView.setVisibility(View.VISIBLE);
                picAdapter = new PictureAdapter(context, picList);
                picAdapter.setListener(new PictureAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int pos) {
                        entryDescText.setText(picList.get(pos).getDesc());
                        entryTitleText.setText(picList.get(pos).getTitle());

                        // The picture is swapped only when the pager wraps an
                        // ArticleItemPagerAdapter in a LoopPagerAdapter.
                        final PagerAdapter pagerAdapter = viewPager.getAdapter();

                        if (pagerAdapter instanceof LoopPagerAdapter) {
                            final LoopPagerAdapter lpAdapter = (LoopPagerAdapter) pagerAdapter;
                            if (lpAdapter.getInnerAdapter() instanceof ArticleItemPagerAdapter) {
                                ArticleItemPagerAdapter articleItemAdapter = (ArticleItemPagerAdapter) lpAdapter.getInnerAdapter();
                                loadPictureImage(item, pos, articleItemAdapter.getViews());
                            }
                        }
                    }
                });
                recyclerView.setAdapter(picAdapter);

            } else {
                recyclerView.setVisibility(View.GONE);
            }



        }
    }

    /**
     * Because the earlier check is cancelled first, rapid swipes from page 2 to 3 to 4 within 500
     * ms run only the check for 4. This also cancels a pending web ad restart. If the page shows a
     * web ad or plays a video, auto-play stops so the page does not move away; otherwise auto-play
     * restarts and any playing video is stopped.
     */
    private void scheduleVideoCheck(final int position) {
        // 停止上一次播放计划的广告检查和自动播放
        delayHandler.removeCallbacksAndMessages(null);
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean b = showWebAdv(position, viewPager);
                boolean video = playVideoAt(position, viewPager, videoController);
                if (b || video) {
                    stopAutoPlay();
                } else {
                    startAutoPlay();
                    if (videoController.getArticle() != null) {
                        Log.e("stop**************", "AAAAAAAAAAA");
                    }
                    videoController.stopVideo();
                }
            }
        }, 500);


    }


    /**
     * Set once the floating ad view is attached to the main frame; refreshBottomColumns uses it to
     * avoid adding a second one.
     */
    private View floatingAdvView;

    /**
     * 视野页 常驻广告
     */
    private void showFloatingAdv() {
        // Each failed condition returns silently. The ad needs an ad list, a non-empty column
        // list, a FU_DONG entry whose first item is in its time window and targets the first
        // column's tag name, and at least one source; only the first item and first source are
        // used.
        if (CommonApplication.advList == null ||
                AppValue.ensubscriptColumnList == null ||
                !isNotEmpty(AppValue.ensubscriptColumnList.getList())) {
            return;
        }
        if (!CommonApplication.advList.getAdvMap().containsKey(AdvList.FU_DONG)) {
            return;
        }
        final List<AdvList.AdvItem> list = CommonApplication.advList.getAdvMap().get(AdvList.FU_DONG);
        if (!isNotEmpty(list)) {
            return;
        }
        final AdvList.AdvItem adv = list.get(0);
        //不在目标时间段内
        if (AdTracker.isOutOfTime(adv.getStartTime(), adv.getEndTime())) {
            return;
        }
        //和当前栏目ID比较
        if (!AdTracker.isTargetAdv(0, adv, AppValue.ensubscriptColumnList.getList().get(0).getTagName())) {
            return;
        }

        if (!isNotEmpty(adv.getSourceList())) {
            return;
        }
        final AdvList.AdvSource source = adv.getSourceList().get(0);
        Log.e("shiye fudong", adv.getSourceList().get(0).getUrl());
        // A plain View is the target handed to the cache manager's loadImage.
        final View imageView = new View(this, null);
        SlateApplication.cacheManager.loadImage(imageView, source.getUrl());

        AdvList.AdvPosInfo posInfo = adv.getPosInfo();
        // Source width and height and the left/top position values are passed directly as pixel
        // size and margins inside the main frame.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(source.getWidth(), source.getHeight());
        params.setMargins(posInfo.getLeft(),
                posInfo.getTop(), 0, 0);
        imageView.setLayoutParams(params);
        mainFrame.addView(imageView);
        floatingAdvView = imageView;
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //上报用户统计数据
                if (adv.getTracker() != null) {
                    AdTracker.trackClick(adv.getTracker().getClickUrl());
                }

                List<AdvList.AdvSource> sourceList = adv.getSourceList();
                // Routing happens only when the first source has at least one link, and only the
                // first link is used; the click is tracked either way when a tracker exists.
                if (sourceList.size() > 0 && sourceList.get(0).getLinks().size() > 0) {
                    List<String> links = sourceList.get(0).getLinks();
                    String linkUrl = links.get(0);
                    ActionRouter.route(ShiYeActivity.this, linkUrl, new Entry[]{new ArticleItem()}, null);
                }
            }
        });
        //上报用户展现数据
        if (adv.getTracker() != null) {
            AdTracker.trackImpression(adv.getTracker().getImpressionUrl());
        }
    }


    @Override
    public void onPageSelected(final int pageIndex) {
        // Out-of-range indexes are ignored, so nothing changes for a page that has no article.
        if (isNotEmpty(articleList) && articleList.size() > pageIndex) {
            final ArticleItem item = articleList.get(pageIndex);
            entryDescText.setText(item.getDesc());
            entryTitleText.setText(item.getTitle());
            // 图片切割，如果有的话
            showPictures(pageIndex);
            // 查看链接
            linksContainer.removeAllViews();

            if (isNotEmpty(item.getSlateLinkList())) {
                for (String link : item.getSlateLinkList()) {
                    // Each link gets its own copy of the article carrying that link, so the
                    // buttons do not share or overwrite the original item's link.
                    final ArticleItem copy = item.copy();
                    copy.setSlateLink(link);
                    ImageButton button = new ImageButton(this);
                    button.setBackgroundColor(Color.TRANSPARENT);
                    button.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.dp5), 0);
                    LinkPreviewLoader.load(this, link, copy, button);
                    // Only buttons that are still visible after LinkPreviewLoader.load returns are
                    // added.
                    if (button.getVisibility() == View.VISIBLE) {
                        linksContainer.addView(button);
                    }
                }
            }



            // Line length is the share of the screen up to and including this page. Example: a
            // 1000 px screen, 3 articles and index 0 give 333; index 2 gives 1000.
            currentWidth = Math.round(SlateApplication.screenWidth * (pageIndex + 1) / articleList.size());
            LineIndicator.animateLine(rightLineButton, lastWidth, currentWidth);
            lastWidth = currentWidth;

            scheduleVideoCheck(pageIndex);

            AdTracker.trackArticle(item);
        }
    }



    /**
     * Also serves as the registration key with the data observable in onCreate.
     */
    @Override
    public String getActivityName() {
        return ShiYeActivity.class.getName();
    }


    /**
     * One controller shared by all pages; getArticle tells which article's video it currently
     * holds.
     */
    private VideoController videoController;

    /**
     * Initiate the view
     */

    public void initViews() {
        // Portrait is locked here until setupPager lifts it. Then the views are wired, a badge
        // refresher and a global column holder pointing back at this activity are registered, and
        // columns plus cached articles are loaded only if there is no startup or it has finished.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.main);
        activity = ShiYeActivity.this;
        context = ShiYeActivity.this;
        videoController = new VideoController(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(mLayoutManager);
        mainFrame = (RelativeLayout) findViewById(R.id.main_frame);
        landViewController = new LandViewController(this,
                findViewById(R.id.main_land_view));
        viewPager = (ShiYeViewPager) findViewById(R.id.main_pager);
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setListener(this);
        pagerContainer = (RelativeLayout) findViewById(R.id.main_pager_rl);
        // Pager height is three quarters of the screen width, e.g. 1080 px wide gives 810 px.
        int height = SlateApplication.screenWidth * 3 / 4;
        pagerContainer.getLayoutParams().height = height;
        findViewById(R.id.main_bottom_pager).getLayoutParams().height = height;
        viewPager.setSize(SlateApplication.screenWidth, height);
        titleBarText = (TextView) findViewById(R.id.main_titlebar_text);
        entryDescText = (TextView) findViewById(R.id.entrydesc);
        entryTitleText = (TextView) findViewById(R.id.entrytitle);
        bottomColumnContainer = (LinearLayout) findViewById(R.id.column_bottom);
        rightLineButton = (Button) findViewById(R.id.right_line);
        shareButton = (ImageButton) findViewById(R.id.linkshare);
        linksContainer = (LinearLayout) findViewById(R.id.links_ll);
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final int pos = viewPager.getCurrentItem();
                if (isNotEmpty(articleList) && articleList.size() > pos) {
                    // Shares the article on the current page; nothing happens before articles are
                    // loaded.
                    ShareHelper.shareWithBottomRes(context, articleList.get(pos), 0);
                }
            }
        });
        // Registered under the name "MainActivity"; a refresh call only updates the tab badges.
        ViewsApplication.registerRefresher("MainActivity", new Refreshable() {

            @Override
            public void refresh() {
                updateUnreadBadges();
            }
        });
        // The static assignment replaces any holder set before, so later column refreshes reach
        // this activity.
        ViewsApplication.columnHolder = new ColumnHolder() {

            @Override
            public void refreshColumns() {
                refreshBottomColumns();
            }
        };
        StartupBase startup = ActivityRouter.getInstance(this).getStartup();
        // When a startup is still running, columns and articles are expected to arrive through the
        // update events instead.
        if (startup == null || startup.getConfig().finished) {
            refreshBottomColumns();
            loadArticlesCacheFirst();
        }
    }

    @SuppressLint("InflateParams")
    private View createBottomTab(TagInfo data) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        View v = LayoutInflater.from(context).inflate(
                R.layout.index_bottom_item, null);
        params.width = SlateApplication.screenWidth / 5;
        String recommend = data.getColumnProperty().getCname();
        // chinese has 3 bytes. we just need 2 Chinese.
        byte[] bytes = recommend.getBytes();
        if (bytes.length > 6) {
            int end = 0;
            // Grows the prefix one code point at a time and stops before it passes 6 bytes, so
            // surrogate pairs are never split.
            while (end < recommend.length()) {
                int next = recommend.offsetByCodePoints(end, 1);
                if (recommend.substring(0, next).getBytes().length > 6) {
                    break;
                }
                end = next;
            }
            recommend = recommend.substring(0, end);
        }
        TextView textView = ((TextView) v
                .findViewById(R.id.main_bottom_item_name));
        textView.setText(recommend);
        v.setTag(data);
        v.setLayoutParams(params);
        return v;
    }

    private ImageButton shareButton;
    private LinearLayout linksContainer;

    private void onArticlesLoaded(TagArticleList articleList) {
        // Share button is shown on every load, even when no articles result.
        shareButton.setVisibility(View.VISIBLE);

        // Articles live under key 2; without them the list becomes empty and setupPager is
        // skipped, so the pager keeps showing whatever it had.
        if (articleList.hasData(2)) {
            ShiYeActivity.this.articleList = articleList.getMap()
                    .get(2);
        } else {
            this.articleList = new ArrayList<ArticleItem>();
        }
        if (ListUtils.isNotEmpty(ShiYeActivity.this.articleList)) {
            setupPager();
        }
    }


    /**
     * 播放某个页面的视频，并停止上一个页面的视频
     */
    public boolean playVideoAt(int position, ViewPager viewPager, VideoController videoController) {
        // Returns true only when the page's first picture has a video link and the pager's item
        // views hold a FullScreenVideoView under "video". The same article object resumes, or
        // pauses when offline, and still returns true; any other article stops the old video and
        // starts the new one.
        if (articleList != null && articleList.size() > position) {
            final ArticleItem item = articleList.get(position);

            if (!ListUtils.isNotEmpty(item.getPicList())) {
                return false;
            }
            if (TextUtils.isEmpty(item.getPicList().get(0).getVideolink())) {
                return false;
            }
            if (viewPager != null && viewPager.getAdapter() instanceof LoopPagerAdapter) {
                LoopPagerAdapter lpAdapter = (LoopPagerAdapter) viewPager.getAdapter();
                if (!(lpAdapter.getInnerAdapter() instanceof ArticleItemPagerAdapter)) {
                    return false;
                }
                ArticleItemPagerAdapter itemAdapter = (ArticleItemPagerAdapter) lpAdapter.getInnerAdapter();
                HashMap<String, View> views = itemAdapter.getViews();
                if (views == null) {
                    return false;
                }
                // 找到视频的view
                if (!ListUtils.containsKey(views, "video")) {
                    return false;
                }
                View view2 = views.get("video");
                if (!(view2 instanceof FullScreenVideoView)) {
                    return false;
                }

                // Identity comparison: an equal but different article object counts as a new
                // video.
                if (videoController.getArticle() == item) {
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        videoController.resumeVideo();
                    } else {
                        videoController.pauseVideo(false);
                    }
                } else {
                    Log.e("stop**************", "9999999999999");
                    videoController.stopVideo();
                    videoController.startVideo(views, item);
                }


                return true;
            }
        }
        return false;
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public void onDataRefreshed() {

    }

    /**
     * Sets the URL of the "image" view in the pager's item views to the picture at pos; missing
     * views or an out-of-range index leave it unchanged.
     */
    private void loadPictureImage(final ArticleItem item, final int pos, Map<String, View> views) {
        if (views ==null || views.isEmpty()) {
            return;
        }

        TouchLoadingImage imageView = (TouchLoadingImage) views.get("image");
        if (imageView == null) {
            return;
        }
        List<ArticleItem.Picture> list = item.getPicList();
        if (list.size() > pos) {
            final String s = list.get(pos).getUrl();
            imageView.setUrl(s);
        }
    }

    private void returnWithTag(String tagName) {
        // Video is stopped before finishing so it does not keep playing after the result is set.
        Log.e("stop**************", "BBBBBBBBBB");

        videoController.stopVideo();
        Intent intent = new Intent();
        // Empty on back press; otherwise the tapped or flung-to tab's tag name; from_activity
        // always reads "SHIYE".
        intent.putExtra("TAG_NAME", tagName);
        intent.putExtra("from_activity", "SHIYE");
        ShiYeActivity.this.setResult(Activity.RESULT_OK, intent);
        this.finish();
    }

    @Override
    public void onPageScrollState(int state) {
        // Dragging pauses video at once; settling schedules a fresh check for the page the pager
        // is heading to; idle changes nothing.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            videoController.pauseVideo(false);
        } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
            scheduleVideoCheck(viewPager.getCurrentItem());
        }
    }

    private void setWebCacheMode(CommonWebView webView) {
        // Tablets use default caching, while phones use cached content first and the network only
        // when nothing is cached.
        if (AppUtil.isTablet(this)) {
            // 平板
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webView
                    .getSettings()
                    .setCacheMode(
                            WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
    }

    public boolean showWebAdv(int position, ViewPager viewPager) {
        // Returns true only for an article with an ad source URL, pictures, isAdv() equal to 2 and
        // an "adv_webview" WebView in the pager's item views. The web view is then shown over the
        // hidden image views, the impression is tracked and the ad URL is loaded.
        if (articleList != null && articleList.size() > position) {
            final ArticleItem item = articleList.get(position);
            if (item.getAdvSource() == null || TextUtils.isEmpty(item.getAdvSource().getUrl())) {
                return false;
            }
            if (!ListUtils.isNotEmpty(item.getPicList())) {
                return false;
            }
            if (viewPager != null && viewPager.getAdapter() instanceof LoopPagerAdapter) {
                LoopPagerAdapter lpAdapter = (LoopPagerAdapter) viewPager.getAdapter();
                if (!(lpAdapter.getInnerAdapter() instanceof ArticleItemPagerAdapter)) {
                    return false;
                }
                ArticleItemPagerAdapter itemAdapter = (ArticleItemPagerAdapter) lpAdapter.getInnerAdapter();
                HashMap<String, View> views = itemAdapter.getViews();
                if (views == null) {
                    return false;
                }
                // 找到 adv_webview
                if (item.isAdv() != 2) {
                    return false;
                }

                if (!ListUtils.containsKey(views, "adv_webview")) {
                    return false;
                }
                View view2 = views.get("adv_webview");
                if (!(view2 instanceof WebView)) {
                    return false;
                }
                CommonWebView webView = (CommonWebView) view2;
                setWebCacheMode(webView);
                webView.setLoadListener(new CommonWebView.LoadListener() {
                    @Override
                    public void onPageFinished(boolean isSuccess) {
                        // A successful load restarts auto-play after 500 ms on delayHandler, so a
                        // new scheduleVideoCheck before then cancels the restart;
                        // scheduleVideoCheck itself stops auto-play when an ad is shown.
                        if (isSuccess) {
                            // 延迟重启自动播放
                            delayHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startAutoPlay();
                                }
                            }, 500);
                        }
                    }
                });
                webView.setVisibility(View.VISIBLE);
                setItemsVisibility(views, false);
                AdTracker.trackImpression(item.getAdvTracker().getImpressionUrl());
                webView.setIsWebAdv(true, item.getAdvTracker().getClickUrl());
                webView.loadUrl(item.getAdvSource().getUrl());
                return true;
            }
        }
        return false;
    }

    /**
     * Switches the five known item views together; keys not in the map are skipped, and in this
     * class it is only called to hide them.
     */
    private void setItemsVisibility(HashMap<String, View> views, boolean show) {
        if (views.containsKey("image")) {
            views.get("image").setVisibility(show ? View.VISIBLE : View.GONE);
        }

        if (views.containsKey("adv_image")) {
            views.get("adv_image").setVisibility(show ? View.VISIBLE : View.GONE);
        }

        if (views.containsKey("audio_img")) {
            views.get("audio_img").setVisibility(show ? View.VISIBLE : View.GONE);
        }

        if (views.containsKey("video_switch")) {
            views.get("video_switch").setVisibility(show ? View.VISIBLE : View.GONE);
        }

        if (views.containsKey("video_img")) {
            views.get("video_img").setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

}
