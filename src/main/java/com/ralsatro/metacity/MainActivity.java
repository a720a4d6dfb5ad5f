package com.ralsatro.metacity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.NinePatchDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import cn.com.obrafen.CharityActivity;
import cn.com.obrafen.CommonApplication;
import cn.com.obrafen.MusicService;
import cn.com.obrafen.data.event.IntentDispatcher;
import cn.com.obrafen.startup.ObservableEvent;
import cn.com.obrafen.db.helper.ArticleDbHelper;
import cn.com.obrafen.model.AdvList;
import cn.com.obrafen.model.AppValue;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.model.TagArticleList;
import cn.com.obrafen.model.TagInfoList;
import cn.com.obrafen.push.PushManager;
import cn.com.obrafen.util.ActionRouter;
import cn.com.obrafen.util.AdTracker;
import cn.com.obrafen.util.DensityUtil;
import cn.com.obrafen.util.FileUtil;
import cn.com.obrafen.util.NetworkUtils;
import cn.com.obrafen.util.ViewLocationUtils;
import cn.com.obrafen.views.FavoritesActivity;
import cn.com.obrafen.views.ViewsApplication;
import cn.com.obrafen.views.ViewsMainActivity;
import cn.com.obrafen.views.listener.ColumnCache;
import cn.com.obrafen.views.index.IndexView;
import cn.com.obrafen.widget.BaseView;
import cn.com.obrafen.widget.MainHorizontalScrollView;
import cn.com.obrafen.widget.MusicControlView;
import cn.com.obrafen.zxing.activity.CaptureActivity;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.listener.ImageCallback;
import cn.com.drararel.model.ArticleInfo;
import cn.com.drararel.model.Entry;
import cn.com.drararel.util.ListUtils;
import cn.com.drararel.util.FileUtils;
import cn.com.ralrinix.LoginActivity;
import cn.com.ralrinix.SettingActivity;
import cn.com.ralrinix.UserInfoActivity;
import cn.com.ralrinix.util.AvatarUtil;
import cn.com.ralrinix.util.LoginNavigator;

import com.ralsatro.metacity.util.EventTracker;
import com.ralsatro.metacity.util.GlTextureManager;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Observable;

public class MainActivity extends ViewsMainActivity implements View.OnClickListener {
    /**
     * Request codes for startActivityForResult; onActivityResult branches on them, and the two
     * public ones belong to the ad screens opened by showTimedAdv and onRestart.
     */
    private static final int REQUEST_GALLERY = 1100;
    private static final int REQUEST_SETTINGS = 1200;
    private static final int REQUEST_TAG = 1300;
    private static final int REQUEST_LOGIN = 1400;
    private static final int REQUEST_USER_INFO = 1500;
    public static final int REQUEST_ADV_CLICK = 1600;
    public static final int REQUEST_ADV_VIDEO = 1700;
    /**
     * Set by openArticle just before the gallery detail screen starts, and reset to null in
     * onDestroy.
     */
    public static List<ArticleItem> galleryItems;
    private RelativeLayout topBarLayout;
    public ImageView navIcon;
    /**
     * Seven indicator views: indices 0 to 5 belong to tabs 1 to 6, so tab n uses index n - 1, and
     * index 6 is the indicator under the more button.
     */
    private View[] tabContents;
    /**
     * Six tab labels, indexed like tabContents; selectTab2 and onClick rewrite their text, color
     * and fake-bold state.
     */
    private TextView[] tabTitles;
    /**
     * 0 is the home page; 1 to 5 are column tabs, and selectTab2 uses the value directly as the
     * fragments position.
     */
    public int currentTab = 0;
    /**
     * Whether the side menu is shown. toggleMoreView reads it to choose the slide direction, so
     * every caller calls toggleMoreView first and flips this flag afterwards.
     */
    private boolean moreOpen = false;
    /**
     * Both are created when the menu opens and set back to null at the end of the close animation,
     * so each opening inflates a new menu and mask.
     */
    private View moreView = null;
    private View moreMask = null;
    private GlTextureManager appHelper;
    private VideoView splashVideo;
    private String tagName;
    private String lastTag;
    private String splashVideoPath = "";
    private Context appContext;
    private ShiYeFragment homeFragment;
    private NewsFragment styleFragment;
    private StyleFragment freshFragment;
    private FreshFragment videoFragment;
    private VideoFragment iclubFragment;
    private NownessFragment moreFragment;
    /**
     * Pager order used by pagerAdapter: position 0 is homeFragment and position n is the page for
     * tab n.
     */
    private List<Fragment> fragments;
    private FrameLayout contentContainer;
    /**
     * Set by closeDialogReceiver when the home key closes system dialogs; onRestart clears it once
     * it has opened a return ad.
     */
    private boolean homeKeyPressed = false;
    private RelativeLayout newsTab;
    private RelativeLayout styjeTab;
    private RelativeLayout freshTab;
    private RelativeLayout videoTab;
    private RelativeLayout iclubTab;
    private RelativeLayout nownessTab;
    private RelativeLayout moreTab;
    private RelativeLayout rootLayout;
    private TextView titleText;
    public ImageView homeButton;
    public ImageView scanButton;
    public ImageView moreIcon;
    public List<TagInfoList.TagInfo> fixedColumns;
    /**
     * Default preferences holding the pending slate20 link and the last floating-ad time for each
     * column key.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    // 用户相关信息
    private TextView loginText;
    private TextView nameText;
    public ImageView avatarView;
    private ArticleInfo userInfo = null;
    // 音频播放图标
    private MusicControlView playerWidget;

    /**
     * Deletes the cache directory tree, including the directory itself, between two toasts; the
     * completion toast is shown whatever deleteRecursively returns, and exceptions are only
     * printed.
     */
    private void clearCache() {
        Toast.makeText(this, "正在清理缓存……",
                Toast.LENGTH_SHORT).show();
        try {
            File dir = appContext.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteRecursively(dir);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Toast.makeText(this, "缓存清理完成！",
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the absolute databases path from the package name; deletePath then removes every file
     * and subdirectory before the directory itself.
     */
    private void clearDatabases() {
        try {
            File dir = new File("/data/data/" + appContext.getPackageName()
                    + "/databases");
            if (dir.isDirectory() && dir.exists()) {
                deletePath("/data/data/" + appContext.getPackageName()
                        + "/databases");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The internal files directory only serves as the guard: when it exists, both the internal
     * files path and the files directory under external Android/data for this package are removed.
     */
    private void clearFiles() {
        try {
            File dir = appContext.getFilesDir();
            if (dir != null && dir.isDirectory() && dir.exists()) {
                deletePath("/data/data/" + appContext.getPackageName()
                        + "/files");
                deletePath(Environment.getExternalStorageDirectory().getPath()
                        + "/Android/data/" + appContext.getPackageName()
                        + "/files");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as clearDatabases for the shared_prefs directory, so stored settings files are
     * removed from disk.
     */
    private void clearSharedPrefs() {
        try {

            File dir = new File("/data/data/" + appContext.getPackageName()
                    + "/shared_prefs");
            if (dir.isDirectory() && dir.exists()) {
                deletePath("/data/data/" + appContext.getPackageName()
                        + "/shared_prefs");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Depth-first delete that stops at the first child it cannot remove and returns false, leaving
     * the rest in place. A plain file, or a directory whose children were all removed, is deleted
     * last. Example: cache/a/b.txt removes b.txt, then a, then cache.
     */
    private boolean deleteRecursively(File file) {
        if (file != null && file.isDirectory()) {
            String[] dirs = file.list();
            for (int i = 0; i < dirs.length; i++) {
                boolean success = deleteRecursively(new File(file, dirs[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return file.delete();
    }

    // 只删除目录下的直接子文件
    private static void deleteChildFiles(File dir) {
        // Only the direct children are deleted, and File.delete fails on a directory that still
        // has content, so non-empty subdirectories stay.
        if (dir != null && dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Deletes files, recurses into subdirectories, then deletes the directory. Each delete result
     * is ignored, so an entry that cannot be removed just makes the final dir.delete fail without
     * notice.
     */
    public static void deleteDirectory(File dir) {
        if (dir != null && dir.exists() && dir.isDirectory()) {
            for (File file : dir.listFiles()) {
                if (file.isFile()) {
                    file.delete();
                } else if (file.isDirectory()) {
                    deleteDirectory(file); // 递规的方式删除文件夹
                }
            }

            dir.delete();// 删除目录本身
        }
    }

    /**
     * String-path entry to deleteDirectory. A path that does not exist makes deleteDirectory do
     * nothing, and any exception is printed rather than thrown.
     */
    public static void deletePath(String filePath) {
        File dir;
        try {
            dir = new File(filePath);
            deleteDirectory(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the column list row layout as a centered footer: the title shows the footer string at
     * 10dp with a 10dp top margin, the row is hidden, and the divider is made invisible so it
     * still keeps its space.
     */
    @SuppressLint("InflateParams")
    private View createFooterView() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.column_left_item, null);
        // 设置textview
        TextView textview = (TextView) view
                .findViewById(R.id.column_left_item_title);
        textview.setText(R.string.column_footer);
        textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.dp10);
        textview.setLayoutParams(params);
        // 去掉栏目图片和分割线
        view.findViewById(R.id.column_left_item_row).setVisibility(View.GONE);
        view.findViewById(R.id.column_left_item_divider).setVisibility(
                View.INVISIBLE);
        return view;
    }

    /**
     * 横向切换打开关闭更多菜单 偏移动画
     */
    private void toggleMoreView() {
        // moreView and moreMask are null after every close, so this inflates them on each opening;
        // while moreOpen is true they are still attached to rootLayout.
        if (null == moreView) {
            moreView = getLayoutInflater().inflate(R.layout.view_more, null,
                    false);
            moreMask = new View(this);
        }
        if (moreOpen) {

            // 右移关闭
            ObjectAnimator leftToRight = ObjectAnimator.ofFloat(moreView,
                    "translationX", (SlateApplication.screenWidth * 2 / 3)
                            - DensityUtil.dpToPx(this, 25),
                    SlateApplication.screenWidth);
            leftToRight.setDuration(100);
            leftToRight.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Removing and nulling both views at the end of the animation is what lets the
                    // next call re-inflate them.
                    rootLayout.removeView(moreView);
                    rootLayout.removeView(moreMask);
                    moreView = null;
                    moreMask = null;
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            leftToRight.start();
        } else {
            // 显示more view
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    (SlateApplication.screenWidth / 3)
                            + DensityUtil.dpToPx(this, 25),
                    SlateApplication.screenHeight - SlateApplication.statusBarHeight
                            - DensityUtil.dpToPx(this, 38)
                            - DensityUtil.dpToPx(this, 48));
            params.setMargins(0, DensityUtil.dpToPx(this, 48), 0, 0);
            moreView.setLayoutParams(params);
            // 左移打开
            ObjectAnimator leftToRight = ObjectAnimator.ofFloat(moreView,
                    "translationX", SlateApplication.screenWidth,
                    (SlateApplication.screenWidth * 2 / 3)
                            - DensityUtil.dpToPx(this, 25));
            leftToRight.setDuration(100);
            rootLayout.addView(moreView);
            leftToRight.start();

            // 初始化头像
            avatarView = moreView.findViewById(R.id.view_more_head);
            avatarView.setOnClickListener(this);
            //搜索
            moreView.findViewById(R.id.view_more_search).setOnClickListener(this);
            //收藏
            moreView.findViewById(R.id.view_more_favorite).setOnClickListener(this);
            //公益
            moreView.findViewById(R.id.view_more_charity).setOnClickListener(this);
            //清除缓存
            moreView.findViewById(R.id.view_more_clear).setOnClickListener(this);
            moreView.findViewById(R.id.view_more_rl).setOnClickListener(this);
            // Each tap reads the stored push flag. It starts or stops PushManager, saves the
            // opposite flag, then swaps the icon, so the icon always matches the stored flag.
            final ImageView pushSwitch = moreView
                    .findViewById(R.id.view_more_push_switch);
            loginText = moreView.findViewById(R.id.view_more_logn);
            nameText = moreView.findViewById(R.id.view_more_name);
            loginText.setOnClickListener(this);
            pushSwitch.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!NetworkUtils.isPushEnabled(MainActivity.this)) {
                        PushManager.getInstance(MainActivity.this).startPush(MainActivity.this.getApplicationContext());
                        NetworkUtils.setPushEnabled(MainActivity.this, true);
                        pushSwitch.setImageResource(R.drawable.ic_push_open);
                    } else {
                        PushManager.getInstance(MainActivity.this).stopPush(MainActivity.this.getApplicationContext());
                        NetworkUtils.setPushEnabled(MainActivity.this, false);
                        pushSwitch.setImageResource(R.drawable.ic_push_close);
                    }

                }
            });
            // 已登录时显示用户信息
            if (LoginNavigator.isLoggedIn(appContext)) {
                loginText.setVisibility(View.GONE);
                nameText.setVisibility(View.VISIBLE);
                userInfo = cn.com.drararel.util.NetworkUtils.getUser(appContext);
                String avatarUrl = userInfo.getUrl();
                if (!avatarUrl.equals("")) {
                    SlateApplication.cacheManager.loadImage(avatarUrl,
                            new ImageCallback() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(Bitmap bitmap,
                                                     NinePatchDrawable ninePatchDrawable, byte[] bytes) {
                                    AvatarUtil.setAvatar(bitmap,
                                            avatarView, false);//头像
                                }

                                @Override
                                public void onFailed() {

                                }
                            });
                }
                nameText.setText(cn.com.drararel.util.NetworkUtils.getNickName(appContext));
            }

            // Sets the starting icon from the stored push flag before any tap.
            if (NetworkUtils.isPushEnabled(this)) {
                pushSwitch.setImageResource(R.drawable.ic_push_open);
            } else {
                pushSwitch.setImageResource(R.drawable.ic_push_close);
            }

            // The mask is a transparent view covering the area left of the menu, 2/3 of
            // screenWidth minus 25dp wide, so a tap anywhere there closes the menu.
            moreMask.setBackgroundColor(getResources().getColor(
                    R.color.transparent));
            RelativeLayout.LayoutParams paramsmask = new RelativeLayout.LayoutParams(
                    ((SlateApplication.screenWidth * 2 / 3) - DensityUtil.dpToPx(this, 25)),
                    SlateApplication.screenHeight - SlateApplication.statusBarHeight);
            moreMask.setLayoutParams(paramsmask);
            rootLayout.addView(moreMask);
            moreMask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing sequence also used in onClick: toggleMoreView runs while moreOpen is
                    // still true so the menu slides out. Then the more indicator is hidden and the
                    // current tab's indicator and black label are restored; on the home page (tab
                    // 0) no tab is highlighted.
                    toggleMoreView();
                    tabContents[6].setVisibility(View.GONE);
                    moreIcon.setImageResource(R.drawable.more_normal);
                    moreOpen = false;
                    if (currentTab != 0) {
                        tabContents[currentTab - 1]
                                .setVisibility(View.VISIBLE);
                        tabTitles[currentTab - 1].setTextColor(Color.BLACK);
                    }
                }
            });
        }
    }

    // 初始化声音播放条目
    private void addPlayerView() {
        // musicMenuContainer comes from the base class. The bar is added once from onCreate, and
        // onResume, onPause, onColumnChanged and the music broadcast all act on this same
        // instance.
        playerWidget = new MusicControlView(this);
        musicMenuContainer.addView(playerWidget.getView(),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void initData() {
        // These shared values and refreshers are reset before the base initData runs; fixedColumns
        // is created here because onLoginSuccess clears and refills it.
        CommonApplication.lastestArticleId = null;
        ViewsApplication.clearRefreshers();
        CommonApplication.enabled = false;
        super.initData();
        this.fixedColumns = new ArrayList<>();

        rootLayout = findViewById(R.id.main_activity_RootView);
        titleText = findViewById(R.id.main_activity_index);
        contentContainer = findViewById(R.id.main_activity_contain);
        homeButton = findViewById(R.id.main_activity_home);
        navIcon = findViewById(R.id.main_activity_iv);
        scanButton = findViewById(R.id.main_activity_scan);
        moreIcon = findViewById(R.id.main_activity_more_iv);
        splashVideo = findViewById(R.id.cache_splash_video);
        // Order matters: selectTab2 and onClick use entry n - 1 for tab n, and the seventh view is
        // the more indicator.
        tabContents = new View[]{
                findViewById(R.id.main_activity_news_view),
                findViewById(R.id.main_activity_style_view),
                findViewById(R.id.main_activity_fresh_view),
                findViewById(R.id.main_activity_video_view),
                findViewById(R.id.main_activity_iclub_view),
                findViewById(R.id.main_activity_nowness_view),
                findViewById(R.id.main_activity_more_view)
        };
        tabTitles = new TextView[]{
                (TextView) findViewById(R.id.main_activity_news_text),
                (TextView) findViewById(R.id.main_activity_style_text),
                (TextView) findViewById(R.id.main_activity_fresh_text),
                (TextView) findViewById(R.id.main_activity_video_text),
                (TextView) findViewById(R.id.main_activity_iclub_text),
                (TextView) findViewById(R.id.main_activity_nowness_text)
        };
        newsTab = findViewById(R.id.main_activity_news);
        styjeTab = findViewById(R.id.main_activity_style);
        freshTab = findViewById(R.id.main_activity_fresh);
        videoTab = findViewById(R.id.main_activity_video);
        nownessTab = findViewById(R.id.main_activity_nowness);
        iclubTab = findViewById(R.id.main_activity_iclub);
        moreTab = findViewById(R.id.main_activity_more);
        newsTab.setOnClickListener(this);
        styjeTab.setOnClickListener(this);
        freshTab.setOnClickListener(this);
        videoTab.setOnClickListener(this);
        nownessTab.setOnClickListener(this);
        iclubTab.setOnClickListener(this);
        moreTab.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        scanButton.setOnClickListener(this);

        // Spreads the five English tab labels across the screen: each tab gets its label width
        // plus an equal share of the spare width. Example: screenWidth 1080 and a combined label
        // width of 580 give space = 100, so a VIEW label measuring 80 gets 180px; the five widths
        // add up to about 1080, less integer truncation.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        final int screenWidth = wm.getDefaultDisplay().getWidth();
        final int screenHeight = wm.getDefaultDisplay().getHeight();

        // All widths are measured with the news label's paint, so they fit only while every label
        // shares its text size and typeface.
        final TextView vText = findViewById(R.id.main_activity_news_text);
        TextPaint tp = vText.getPaint();
        final int vWidth = (int) tp.measureText("VIEW");
        final int sWidth = (int) tp.measureText("STYLE");
        final int wWidth = (int) tp.measureText("WEEKEND");
        final int bWidth = (int) tp.measureText("BUSINESS");
        final int mWidth = (int) tp.measureText("MOVIE");
        final int cWidth = (int) tp.measureText("VIEWSTYLEWEEKENDBUSINESSMOVIE");
        final int space = (screenWidth - cWidth) / 5;

        final LinearLayout.LayoutParams paramsView = new LinearLayout.LayoutParams(
                vWidth + space, LinearLayout.LayoutParams.WRAP_CONTENT);
        final LinearLayout.LayoutParams paramsStyle = new LinearLayout.LayoutParams(
                sWidth + space, LinearLayout.LayoutParams.WRAP_CONTENT);
        final LinearLayout.LayoutParams paramsWeekend = new LinearLayout.LayoutParams(
                wWidth + space, LinearLayout.LayoutParams.WRAP_CONTENT);
        final LinearLayout.LayoutParams paramsBusiness = new LinearLayout.LayoutParams(
                bWidth + space, LinearLayout.LayoutParams.WRAP_CONTENT);
        final LinearLayout.LayoutParams paramsMovie = new LinearLayout.LayoutParams(
                mWidth + space, LinearLayout.LayoutParams.WRAP_CONTENT);
        newsTab.setLayoutParams(paramsView);
        styjeTab.setLayoutParams(paramsStyle);
        freshTab.setLayoutParams(paramsWeekend);
        videoTab.setLayoutParams(paramsBusiness);
        nownessTab.setLayoutParams(paramsMovie);

        splashVideo.setVideoPath(splashVideoPath);
        splashVideo.start();

        // With a navigation bar present, every layout pass re-reads the screen height into the
        // shared SlateApplication.screenHeight, which toggleMoreView later uses to size the menu
        // and mask.
        if (ViewLocationUtils.hasNavigationBar(this)) {
            rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            int height = ViewLocationUtils.getScreenHeight(appContext);

                            if (height != SlateApplication.screenHeight) {
                                SlateApplication.screenHeight = height;
                            }
                        }
                    });
        }

        // Bobbing hint for navIcon: it rests 58dp (38 + 5 + 15) above the bottom of the area below
        // the status bar and moves 5dp up and back every 800 ms. REVERSE mode plus the huge repeat
        // count keep it going. screenHeight is read once, here.
        int rollOutNav = SlateApplication.screenHeight - SlateApplication.statusBarHeight
                - DensityUtil.dpToPx(this, 38)
                - DensityUtil.dpToPx(this, 5) - DensityUtil.dpToPx(this, 15);
        ObjectAnimator rollIn = ObjectAnimator
                .ofFloat(navIcon, "translationY",
                        rollOutNav - DensityUtil.dpToPx(this, 5), rollOutNav);
        rollIn.setDuration(800);
        rollIn.setRepeatCount(9999999);
        rollIn.setRepeatMode(ObjectAnimator.REVERSE);
        rollIn.start();

        // Second half of the slate20 handoff begun in onCreate: the link saved before the process
        // was killed is routed now and then blanked, so it fires only once.
        if (!TextUtils.isEmpty(prefs.getString("slate20", ""))) {
            ActionRouter.route(this, prefs.getString("slate20", ""),
                    new Entry[]{}, null, MainActivity.class);
            prefsEditor.putString("slate20", "");
            prefsEditor.commit();
        }
    }


    /**
     * Rebuilds fixedColumns from the subscribed columns whose isFix flag is 1, clearing it first
     * so repeated calls do not duplicate entries, then has the home fragment load its articles;
     * update posts this call for events of type 1.
     */
    @Override
    public void onLoginSuccess() {
        super.onLoginSuccess();

        // 筛选固定栏目
        fixedColumns.clear();
        for (int i = 0; i < AppValue.ensubscriptColumnList.getList().size(); i++) {

            if (AppValue.ensubscriptColumnList.getList().get(i).getIsFix() == 1) {
                fixedColumns.add(AppValue.ensubscriptColumnList.getList().get(i));
            }
        }
        homeFragment.loadArticles();
    }

    /**
     * Returns a transparent spacer as wide as the list and IndexView.height tall.
     */
    @Override
    public View checkUpdate() {
        LinearLayout view = new LinearLayout(this);
        view.setBackgroundColor(Color.TRANSPARENT);
        view.setLayoutParams(new AbsListView.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, IndexView.height));
        return view;
    }

    @Override
    public void showMessage(String message) {

    }

    /**
     * An OK result from settings refreshes the list listeners in onActivityResult; the settings
     * screen slides in from below while this one holds still.
     */
    public void openSettings() {
        Intent intent = new Intent(this, SettingActivity.class);
        startActivityForResult(intent, REQUEST_SETTINGS);
        overridePendingTransition(R.anim.down_in, R.anim.hold);
    }

    /**
     * This screen has no horizontal scroll view, so callers receive null.
     */
    @Override
    public MainHorizontalScrollView getHorizontalScrollView() {
        return null;
    }

    /**
     * 侧滑识别
     *
     * @param ev 触摸事件
     * @return boolean
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 首页时将触摸事件交给手势识别
        if (0 == currentTab) {
            // On the home page every touch event is also fed to the home fragment's gesture
            // detector; its result is ignored, so normal dispatch always follows.
            if (null != homeFragment) {
                homeFragment.gestureDetector.onTouchEvent(ev);
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    // 处理各页面返回的结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent returnIntent) {
        // Only RESULT_OK results are handled, each by its request code, and the base class is
        // called afterwards. An exception in any branch is printed and also skips the base call.
        try {

            if (resultCode == RESULT_OK) {
                if (requestCode == REQUEST_SETTINGS) {
                    // 刷新列表
                    notifyListenersRefresh();
                } else if (requestCode == REQUEST_GALLERY) {
                    if (returnIntent != null && returnIntent.getExtras() != null) {
                        // -1 is the default when the gallery returns no position, and
                        // selectPosition treats it as refresh only.
                        int index = returnIntent.getExtras().getInt(
                                "CURRENT_POSITION", -1);
                        selectPosition(index);
                    }
                } else if (requestCode == REQUEST_TAG) {
                    handleTagResult(returnIntent);
                } else if (requestCode == REQUEST_LOGIN) {
                    // The login screen is opened from the side menu, so loginText and nameText
                    // belong to the open menu; the avatar reloads only when the stored URL is
                    // non-empty.
                    if (LoginNavigator.isLoggedIn(appContext)) {
                        loginText.setVisibility(View.GONE);
                        nameText.setVisibility(View.VISIBLE);
                        userInfo = cn.com.drararel.util.NetworkUtils.getUser(appContext);
                        String avatarUrl = userInfo.getUrl();
                        if (!avatarUrl.equals("")) {
                            SlateApplication.cacheManager.loadImage(avatarUrl,
                                    new ImageCallback() {
                                        @Override
                                        public void onStart() {
                                        }

                                        @Override
                                        public void onSuccess(Bitmap bitmap,
                                                             NinePatchDrawable ninePatchDrawable, byte[] bytes) {
                                            AvatarUtil.setAvatar(bitmap,
                                                    avatarView, false);//头像
                                        }

                                        @Override
                                        public void onFailed() {

                                        }
                                    });
                        }
                        nameText.setText(cn.com.drararel.util.NetworkUtils.getNickName(appContext));
                    }
                } else if (requestCode == REQUEST_USER_INFO) {
                    // The profile screen may change the avatar or nickname, or log out; after a
                    // logout the menu goes back to the login prompt and the placeholder avatar.
                    if (LoginNavigator.isLoggedIn(appContext)) {
                        userInfo = cn.com.drararel.util.NetworkUtils.getUser(appContext);
                        String avatarUrl = userInfo.getUrl();
                        if (!avatarUrl.equals("")) {
                            SlateApplication.cacheManager.loadImage(avatarUrl,
                                    new ImageCallback() {
                                        @Override
                                        public void onStart() {
                                        }

                                        @Override
                                        public void onSuccess(Bitmap bitmap,
                                                             NinePatchDrawable ninePatchDrawable, byte[] bytes) {
                                            AvatarUtil.setAvatar(bitmap,
                                                    avatarView, false);//头像
                                        }

                                        @Override
                                        public void onFailed() {

                                        }
                                    });
                        }
                        nameText.setText(cn.com.drararel.util.NetworkUtils.getNickName(appContext));
                    } else {
                        loginText.setVisibility(View.VISIBLE);
                        nameText.setVisibility(View.GONE);
                        avatarView.setImageResource(R.drawable.avatar_placeholder);
                    }
                } else if (requestCode == REQUEST_ADV_CLICK) {
                    // The ad screen returns the clicked link in clickAdv, and reloadData routes it
                    // with the first valid ad of the matching kind: floating ads for
                    // REQUEST_ADV_CLICK, return ads for REQUEST_ADV_VIDEO.
                    reloadData(returnIntent.getStringExtra("clickAdv"),
                            AdvList.FU_DONG);
                } else if (requestCode == REQUEST_ADV_VIDEO) {
                    reloadData(returnIntent.getStringExtra("clickAdv"),
                            AdvList.RU_BAN);
                }
            }
            super.onActivityResult(requestCode, resultCode, returnIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One click handler for the tab bar, the top buttons and the side menu items, which all
     * register this activity as their listener.
     */
    @Override
    public void onClick(View view) {
        // POP菜单的点击监听
        switch (view.getId()) {
            case R.id.main_activity_home:
                //判断当前的Tab索引
                //如果当前是首页
                if (currentTab == 0) {
                    homeFragment.toggleExpand();
                    homeButton
                            .setVisibility(View.GONE);
                } else {
                    currentTab = 0;
                    selectTab2(currentTab);
                    if (homeFragment.expanded) {
                        homeButton
                                .setVisibility(View.VISIBLE);
                    } else {
                        homeButton
                                .setVisibility(View.GONE);
                    }
                }

                if (homeFragment.expanded) {
                    navIcon.setVisibility(View.GONE);
                } else {
                    navIcon.setVisibility(View.VISIBLE);
                }
                // selectTab2 leaves highlights untouched for tab 0, so they are cleared here, and
                // the English labels are restored in case tab 5 had replaced them.
                titleText.setText("VIEW");
                tabTitles[0].setText("VIEW");
                tabTitles[1].setText("STYLE");
                tabTitles[2].setText("WEEKEND");
                tabTitles[3].setText("BUSINESS");
                for (int i = 0; i < 6; i++) {
                    tabContents[i].setVisibility(View.GONE);
                    tabTitles[i].setTextColor(getResources().getColor(
                            R.color.listitem_des));
                    tabTitles[i].getPaint().setFakeBoldText(false);
                }
                break;
            case R.id.main_activity_scan:
                Intent openCameraIntent = new Intent(MainActivity.this,
                        CaptureActivity.class);
                startActivity(openCameraIntent);
                break;
            // Each column case sets currentTab, switches the page and restores the four English
            // labels that selectTab2 turns into Chinese for tab 5; showTimedAdv may then open a
            // floating ad for that column key.
            case R.id.main_activity_news:
                currentTab = 1;
                selectTab2(currentTab);
                homeButton.setVisibility(View.VISIBLE);
                titleText.setText("VIEW");
                showTimedAdv("cat_1397");
                tabTitles[0].setText("VIEW");
                tabTitles[1].setText("STYLE");
                tabTitles[2].setText("WEEKEND");
                tabTitles[3].setText("BUSINESS");
                break;
            case R.id.main_activity_style:
                currentTab = 2;
                selectTab2(currentTab);
                homeButton.setVisibility(View.VISIBLE);
                titleText.setText("STYLE");
                showTimedAdv("cat_1375");
                tabTitles[1].setText("STYLE");
                tabTitles[0].setText("VIEW");
                tabTitles[2].setText("WEEKEND");
                tabTitles[3].setText("BUSINESS");
                break;
            case R.id.main_activity_fresh:
                // While the menu is open, tapping this tab only closes the menu and restores the
                // current tab's highlight, without switching tabs; the news, style and nowness
                // cases do not check moreOpen.
                if (moreOpen) {
                    toggleMoreView();
                    tabContents[6].setVisibility(View.GONE);
                    moreIcon.setImageResource(R.drawable.more_normal);
                    moreOpen = false;
                    if (currentTab != 0) {
                        tabContents[currentTab - 1].setVisibility(View.VISIBLE);
                        tabTitles[currentTab - 1].setTextColor(Color.BLACK);
                    }
                } else {
                    currentTab = 3;
                    selectTab2(currentTab);
                    homeButton.setVisibility(View.VISIBLE);
                    titleText.setText("WEEKEND");
                    showTimedAdv("cat_1385");
                    tabTitles[2].setText("WEEKEND");
                    tabTitles[0].setText("VIEW");
                    tabTitles[1].setText("STYLE");
                    tabTitles[3].setText("BUSINESS");
                }
                break;
            case R.id.main_activity_video:
                if (moreOpen) {
                    toggleMoreView();
                    tabContents[6].setVisibility(View.GONE);
                    moreIcon.setImageResource(R.drawable.more_normal);
                    moreOpen = false;
                    if (currentTab != 0) {
                        tabContents[currentTab - 1].setVisibility(View.VISIBLE);
                        tabTitles[currentTab - 1].setTextColor(Color.BLACK);
                    }
                } else {
                    currentTab = 4;
                    selectTab2(currentTab);
                    homeButton.setVisibility(View.VISIBLE);
                    titleText.setText("VIDEO");
                    showTimedAdv("cat_1841");
                    tabTitles[2].setText("WEEKEND");
                    tabTitles[0].setText("VIEW");
                    tabTitles[1].setText("STYLE");
                    tabTitles[3].setText("BUSINESS");
                }

                break;
            // Nowness and iclub both select index 5, so they share a page, and selectTab2 then
            // shows Chinese labels for the first four tabs.
            case R.id.main_activity_nowness:
                currentTab = 5;
                selectTab2(currentTab);
                tabTitles[0].setText("VIEW");
                tabTitles[1].setText("STYLE");
                tabTitles[2].setText("WEEKEND");
                tabTitles[3].setText("BUSINESS");
                homeButton.setVisibility(View.VISIBLE);
                break;
            case R.id.main_activity_iclub:
                if (moreOpen) {
                    toggleMoreView();
                    tabContents[6].setVisibility(View.GONE);
                    moreIcon.setImageResource(R.drawable.more_normal);
                    moreOpen = false;
                    if (currentTab != 0) {
                        tabContents[currentTab - 1].setVisibility(View.VISIBLE);
                        tabTitles[currentTab - 1].setTextColor(Color.BLACK);
                    }
                } else {
                    currentTab = 5;
                    selectTab2(currentTab);
                    homeButton.setVisibility(View.VISIBLE);
                    titleText.setText("ICLUB");
                }
                break;
            // To open, toggleMoreView runs while moreOpen is false so the menu slides in, and only
            // then is the flag set; the close branch matches the mask's sequence.
            case R.id.main_activity_more:
                if (moreOpen) {
                    toggleMoreView();
                    tabContents[6].setVisibility(View.GONE);
                    moreIcon.setImageResource(R.drawable.more_normal);
                    moreOpen = false;
                    if (currentTab != 0) {
                        tabContents[currentTab - 1].setVisibility(View.VISIBLE);
                        tabTitles[currentTab - 1].setTextColor(Color.BLACK);
                    }
                } else {
                    toggleMoreView();
                    moreIcon.setImageResource(R.drawable.more_selected);
                    moreOpen = true;
                }
                break;
            // Avatar and login text behave the same: logged-in users go to the profile screen
            // (REQUEST_USER_INFO), others go to login (REQUEST_LOGIN), with login type 1 stored
            // after that screen is started.
            case R.id.view_more_head:
                if (LoginNavigator.isLoggedIn(appContext)) {
                    Intent i = new Intent(this,
                            UserInfoActivity.class);
                    startActivityForResult(i, REQUEST_USER_INFO);
                } else {
                    Intent i = new Intent(this,
                            LoginActivity.class);
                    startActivityForResult(i, REQUEST_LOGIN);
                    LoginNavigator.setLoginType(appContext, 1);
                }
                break;
            case R.id.view_more_logn:
                if (LoginNavigator.isLoggedIn(appContext)) {
                    Intent i = new Intent(this,
                            UserInfoActivity.class);
                    startActivityForResult(i, REQUEST_USER_INFO);
                } else {
                    Intent i = new Intent(this,
                            LoginActivity.class);
                    startActivityForResult(i, REQUEST_LOGIN);
                    LoginNavigator.setLoginType(appContext, 1);
                }
                break;
            case R.id.view_more_search:
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case R.id.view_more_favorite:
                startActivity(new Intent(this, FavoritesActivity.class));
                break;
            // Clears app storage in this order: cache, internal and external files, databases,
            // shared preferences, then the iweekly directory on external storage. Each step prints
            // its own failures, so the next one still runs.
            case R.id.view_more_clear:
                try {
                    clearCache();
                    clearFiles();
                    clearDatabases();
                    clearSharedPrefs();
                    String dirPath = Environment.getExternalStorageDirectory()
                            .getPath() + "/iweekly";
                    deletePath(dirPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // The charity screen is told it was opened from MainActivity through the from extra.
            case R.id.view_more_charity:
                Intent requestedIntent = new Intent(this, CharityActivity.class);
                requestedIntent.putExtra("from", "MainActivity");
                startActivity(requestedIntent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData reads prefs and prefsEditor, so they are assigned first, ahead of the base
        // onCreate.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        String receiveData = getIntent().getDataString();

        if (receiveData != null && receiveData.startsWith("slate20")) {
            receiveData = "slate://" + receiveData.substring(10, receiveData.length());
            prefsEditor.putString("slate20", receiveData);
            prefsEditor.commit();
            String packageName = "com.ralsatro.metacity";
            Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
            startActivity(intent);
            android.os.Process.killProcess(android.os.Process.myPid());

        }

        try {
            // When the launch intent carries clickAdv, the link is routed 500 ms later with the
            // first valid return ad. With no extras, getExtras() returns null, and the thrown
            // exception is caught, which skips this step.
            if (getIntent().getExtras().get("clickAdv") != null) {
                final String clickAdv = getIntent().getStringExtra("clickAdv");
                Handler immobileHandler = new Handler();
                immobileHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reloadData(clickAdv, AdvList.RU_BAN);
                    }
                }, 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onCreate(savedInstanceState);
        // appContext serves the login, storage-clearing and screen-height code.
        appContext = this;
        addPlayerView();
        // Both receivers are unregistered in onDestroy: the music broadcast refreshes the player
        // bar, and the close-dialogs broadcast records home-key presses.
        registerReceiver(musicChangeReceiver, new IntentFilter(
                "android.iweekly.intent.action.Music_change"));
        registerReceiver(closeDialogReceiver, new IntentFilter(
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        // 初始化六个Fragment
        homeFragment = new ShiYeFragment();
        styleFragment = new NewsFragment();
        freshFragment = new StyleFragment();
        videoFragment = new FreshFragment();
        iclubFragment = new VideoFragment();
        moreFragment = new NownessFragment();
        // Order must match the tab indices: selectTab2(n) shows fragments.get(n) through
        // pagerAdapter, whose getCount returns 0 until this list exists.
        fragments = Arrays.asList(new Fragment[]{
                homeFragment,
                styleFragment,
                freshFragment,
                videoFragment,
                iclubFragment,
                moreFragment});

        // Blanking the four column keys resets showTimedAdv's ten-minute limit on every creation,
        // so the first visit to each column can show its ad again.
        selectTab2(currentTab);
        prefsEditor.putString("cat_1397", "");
        prefsEditor.putString("cat_1375", "");
        prefsEditor.putString("cat_1385", "");
        prefsEditor.putString("cat_1841", "");
        prefsEditor.commit();

    }

    @Override
    protected void onDestroy() {
        // Drops the static gallery list, stops observing data events, logs the exit event when the
        // tracker exists, and unregisters the two receivers from onCreate.
        super.onDestroy();
        galleryItems = null;
        CommonApplication.dataObservable.deleteObserver(this);
        // 退出埋点
        EventTracker tracker = MyApplication.imageManager;
        if (null != tracker) {
            tracker.trackEvent("on_exit");
        }
        unregisterReceiver(musicChangeReceiver);
        unregisterReceiver(closeDialogReceiver);
    }

    /**
     * 通过slate20链接打开时跳转到对应页面
     *
     * @param intent Intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // Same rewrite as in onCreate, but the running activity routes the link at once instead of
        // restarting the app.
        super.onNewIntent(intent);
        String receiveData = intent.getDataString();
        if (receiveData != null && receiveData.startsWith("slate20")) {
            receiveData = "slate://" + receiveData.substring(10, receiveData.length());
            ActionRouter.route(this, receiveData, new Entry[]{}, null, MainActivity.class);
        }
    }

    /**
     * 音乐状态变化时刷新播放条
     */
    private Handler updateHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Runs on the looper this handler was created with; musicChangeReceiver only sends an
            // empty message, and the player bar re-syncs with the service here.
            if (MainActivity.this.playerWidget != null) {
                playerWidget.syncWithService();
            }
        }

    };

    /**
     * Any Music_change broadcast just posts message 0, so the refresh happens in updateHandler
     * rather than in the receiver.
     */
    public BroadcastReceiver musicChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateHandler.sendEmptyMessage(0);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();

        if (this.playerWidget != null) {
            playerWidget.animationHandler.sendEmptyMessage(1);
        }

    }

    /**
     * Home-key detection: the system close-dialogs broadcast carries a reason extra. homekey sets
     * homeKeyPressed for onRestart; recentapps is matched but does nothing.
     */
    private BroadcastReceiver closeDialogReceiver = new BroadcastReceiver() {

        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_RECENT_APPS = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                // TextUtils.equals accepts a null reason, which then matches neither branch.
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    if (context instanceof MainActivity) {
                        homeKeyPressed = true;
                    }
                } else if (TextUtils.equals(reason, SYSTEM_RECENT_APPS)) {

                }
            }
        }
    };

    /**
     * Shows a column's floating ad at most once per ten minutes. The loop never breaks, so among
     * floating ads the last one whose tag name equals columnName and whose time window is current
     * wins. An ad without sources shows nothing.
     */
    private void showTimedAdv(String columnName) {
        if (CommonApplication.advList != null
                && AppValue.ensubscriptColumnList != null
                && ListUtils
                .isNotEmpty(AppValue.ensubscriptColumnList
                        .getList())) {
            if (CommonApplication.advList.getAdvMap().containsKey(
                    AdvList.FU_DONG)) {
                List<AdvList.AdvItem> fuDongAdvList = CommonApplication.advList
                        .getAdvMap().get(AdvList.FU_DONG);
                if (ListUtils.isNotEmpty(fuDongAdvList)) {
                    AdvList.AdvItem showAdv = null;
                    for (int i = 0; i < fuDongAdvList.size(); i++) {
                        if (fuDongAdvList.get(i).getTagname().equals(columnName) && !AdTracker.isOutOfTime(
                                fuDongAdvList.get(i).getStartTime(),
                                fuDongAdvList.get(i).getEndTime()))
                            showAdv = fuDongAdvList.get(i);
                    }
                    if (showAdv == null)
                        return;
                    if (!ListUtils
                            .isNotEmpty(showAdv.getSourceList())) {
                        return;
                    }

                    // The last show time is stored as text under the column key. Example: last
                    // shown 9 minutes ago gives diff 540 s, under 600, so it returns; after 11
                    // minutes diff is 660 s and the ad shows. An unparsable stored time also
                    // returns without showing.
                    String lastTime = prefs.getString(columnName, "");
                    SimpleDateFormat sdf = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    // Formatting and re-parsing the current time drops milliseconds, so both dates
                    // compare at whole-second precision.
                    String currentTime = sdf.format(new Date());
                    if (!lastTime.equals("")) {

                        try {
                            Date currentDate = sdf.parse(currentTime);
                            Date lastDate = sdf.parse(lastTime);
                            long diff = (currentDate.getTime() - lastDate.getTime()) / 1000;
                            if (diff < 10 * 60)
                                return;

                        } catch (ParseException e) {
                            return;
                        }
                    }
                    // The time is saved before the ad screen starts; its result comes back as
                    // REQUEST_ADV_CLICK and is routed by reloadData.
                    prefsEditor.putString(columnName, currentTime);
                    prefsEditor.commit();
                    Intent intent = new Intent(getActivity(),
                            AdvActivity.class);
                    intent.putExtra("IN_APP_ADV", showAdv);
                    intent.putExtra("FU_DONG_ADV", true);
                    startActivityForResult(intent,
                            REQUEST_ADV_CLICK);
                }
            }
        }
    }

    /**
     * Returns true when a file for src already exists. Otherwise it starts a background download
     * and returns false at once, so a caller sees the file only on a later call. A cancelled
     * download deletes src's file. The String passed to execute is never read, because
     * doInBackground uses the captured src.
     */
    private boolean ensureVideoAdvCached(final String src) {
        Boolean cached = FileUtils.exists(src);
        if (cached) {
            return true;
        }

        Log.e("下载视频广告任务", src);
        AsyncTask<String, Integer, Void> downloadVideoAdvTask = new AsyncTask<String, Integer, Void>() {

            @Override
            protected Void doInBackground(
                    String... params) {
                FileUtils.download(src, MainActivity.this);
                return null;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
                FileUtils.delete(src);
            }

            @Override
            protected void onPostExecute(
                    Void result) {
                super.onPostExecute(result);
            }
        };
        downloadVideoAdvTask.execute(new String());

        return false;
    }

    /**
     * The player bar is visible only while both the application's music service reference and
     * MusicService.instance are set.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (this.playerWidget != null) {
            if (CommonApplication.musicService != null
                    && MusicService.instance != null) {
                this.playerWidget.setVisible(true);
            } else {
                this.playerWidget.setVisible(false);
            }
        }
    }

    /**
     * Return ad after the home key: while homeKeyPressed is set, the first valid return ad that
     * qualifies clears the flag and opens AdvActivity for REQUEST_ADV_VIDEO, and the flag check
     * then skips the rest. If none qualifies, the flag stays set and the next restart tries again.
     */
    @Override
    protected void onRestart() {

        super.onRestart();
        try {

            if (homeKeyPressed) {
                if (CommonApplication.advList != null
                        && AppValue.ensubscriptColumnList != null
                        && ListUtils
                        .isNotEmpty(AppValue.ensubscriptColumnList
                                .getList())) {
                    if (CommonApplication.advList.getAdvMap().containsKey(
                            AdvList.RU_BAN)) {
                        List<AdvList.AdvItem> advList = CommonApplication.advList
                                .getAdvMap().get(AdvList.RU_BAN);
                        if (advList != null) {
                            for (AdvList.AdvItem info : advList) {
                                if (!homeKeyPressed)
                                    break;
                                if (!isAdvValid(info))
                                    continue;
                                // Show type 0 needs a first source URL ending in .mp4 or .gif;
                                // URLs with any other ending are passed over.
                                if (info.getShowType() == 0) {
                                    String src = info.getSourceList().get(0)
                                            .getUrl();
                                    if (!TextUtils.isEmpty(src)) {
                                        if (src.endsWith(".mp4")) {
                                            homeKeyPressed = false;
                                            Intent intent1 = new Intent(getActivity(), AdvActivity.class);
                                            intent1.putExtra("IN_APP_ADV", info);
                                            intent1.putExtra("FU_DONG_ADV",
                                                    true);
                                            startActivityForResult(intent1,
                                                    REQUEST_ADV_VIDEO);
                                        } else if (src.endsWith(".gif")) {
                                            homeKeyPressed = false;
                                            Intent intent1 = new Intent(getActivity(), AdvActivity.class);
                                            intent1.putExtra("IN_APP_ADV", info);
                                            intent1.putExtra("FU_DONG_ADV",
                                                    true);
                                            startActivityForResult(intent1,
                                                    REQUEST_ADV_VIDEO);
                                        }
                                    }
                                } else if (info.getShowType() == 1) {
                                    String src = info.getSourceList().get(0)
                                            .getUrl();
                                    if (!TextUtils.isEmpty(src)) {
                                        if (FileUtil.isCached(src)) {
                                            if (!TextUtils.isEmpty(FileUtil
                                                    .getCachePath(src))) {
                                                Intent intent = new Intent(
                                                        getActivity(),
                                                        AdvActivity.class);
                                                homeKeyPressed = false;
                                                intent.putExtra("IN_APP_ADV", info);
                                                intent.putExtra(
                                                        "FU_DONG_ADV", true);
                                                startActivityForResult(intent,
                                                        REQUEST_ADV_VIDEO);
                                            }
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unbinds the music service bound in onArticleClick. serviceBound turns true only once
     * onServiceConnected runs, so a bind still pending at stop is not unbound here.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    /**
     * Static, so the bound flag and the connection are shared by every instance of this activity.
     */
    private static boolean serviceBound;
    private static ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * After the base release, the two static ShiYeActivity flags are set back to false.
     */
    @Override
    protected void onRelease() {
        super.onRelease();
        ShiYeActivity.visionOpened = false;
        ShiYeActivity.isDebugMode = false;
    }

    @Override
    public String getActivityName() {
        return MainActivity.class.getName();
    }

    /**
     * An ad is usable only when AdTracker reports its time window as current and it has at least
     * one source.
     */
    protected boolean isAdvValid(AdvList.AdvItem adv) {
        if (AdTracker.isOutOfTime(
                adv.getStartTime(), adv.getEndTime())) {
            return false;
        }
        if (!ListUtils.isNotEmpty(adv.getSourceList())) {
            return false;
        }
        return true;
    }

    /**
     * Routes clickAdv with the first valid ad of the given kind, converted to an article entry,
     * then stops. With no ad list, no columns, no ads of that kind or no valid one, nothing
     * happens.
     */
    private void reloadData(String clickAdv, int advType) {
        if (CommonApplication.advList != null
                && AppValue.ensubscriptColumnList != null
                && ListUtils.isNotEmpty(AppValue.ensubscriptColumnList.getList())
                && CommonApplication.advList.getAdvMap().containsKey(advType)) {
            for (AdvList.AdvItem adv : CommonApplication.advList.getAdvMap().get(advType)) {
                if (!isAdvValid(adv))
                    continue;
                ActionRouter.route(this, clickAdv,
                        new Entry[]{adv.convertToArticleItem()}, null, MainActivity.class);
                return;
            }
        }
    }

    /**
     * Null intents are ignored; all others go to IntentDispatcher with a null second argument.
     */
    @Override
    protected void handleIntent(Intent intent) {
        if (intent != null) {
            IntentDispatcher.getInstance(getActivity()).dispatch(intent, null);
        }
    }

    /**
     * Observer callback for data events: type 1 reruns onLoginSuccess, and type 2 with a
     * TagArticleList hands the list to the home fragment. Other types and non-event data are
     * ignored. Work is posted through a Handler bound to the calling thread's looper, and
     * exceptions are printed.
     */
    @Override
    public void update(Observable observable, Object data) {
        try {
            if (!(data instanceof ObservableEvent.Event)) {
                return;
            }
            final ObservableEvent.Event event = (ObservableEvent.Event) data;
            switch (event.type) {
                case 1:
                    Log.e("视野foot_column data", "视野foot_column data");
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            onLoginSuccess();
                        }
                    });
                    break;
                case 2:
                    if (event.data instanceof TagArticleList) {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                homeFragment.handleArticleList((TagArticleList) event.data);

                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换Tab
     *
     * @param currentTab
     */
    private void selectTab2(int currentTab) {
        // Shows fragments.get(currentTab) by letting the pager adapter instantiate it in
        // contentContainer and committing with finishUpdate. For tabs 1 to 5, only indicator
        // currentTab - 1 is visible with a black bold label, and the rest turn grey and plain; tab
        // 0 leaves highlights as they were.
        Fragment fragment = (Fragment) pagerAdapter
                .instantiateItem(contentContainer,
                        currentTab);
        pagerAdapter.setPrimaryItem(contentContainer, 0, fragment);
        pagerAdapter.finishUpdate(contentContainer);
        if (0 != currentTab) {
            navIcon.setVisibility(View.GONE);
            for (int i = 0; i < 6; i++) {
                if (currentTab - 1 == i) {
                    tabContents[i].setVisibility(View.VISIBLE);
                    tabTitles[i].setTextColor(Color.BLACK);
                    tabTitles[i].getPaint().setFakeBoldText(true);
                } else {
                    tabContents[i].setVisibility(View.GONE);
                    tabTitles[i].setTextColor(getResources().getColor(
                            R.color.listitem_des));
                    tabTitles[i].getPaint().setFakeBoldText(false);
                }
            }
        }
        // Tab 5 switches the first four labels to Chinese and shows indicator 5; onClick sets them
        // back to English when any other tab is chosen.
        if (5 == currentTab) {
            tabTitles[0].setText("新闻");
            tabTitles[1].setText("风尚");
            tabTitles[2].setText("生活");
            tabTitles[3].setText("商智");
            tabContents[0].setVisibility(View.GONE);
            tabContents[1].setVisibility(View.GONE);
            tabContents[2].setVisibility(View.GONE);
            tabContents[3].setVisibility(View.GONE);
            tabContents[5].setVisibility(View.VISIBLE);
            tabTitles[5].setTextColor(Color.BLACK);
            tabTitles[5].getPaint().setFakeBoldText(true);
        }
        // The more icon is reset on every switch; opening the menu in onClick sets it to selected
        // afterwards.
        moreIcon.setImageResource(R.drawable.more_normal);
    }

    /**
     * On every column change the player bar's gradient fades from full to half opacity over 300
     * ms; fillAfter is not set, so it returns to full opacity when the animation ends.
     */
    @Override
    public void onColumnChanged(int position) {
        if (this.playerWidget == null)
            return;

        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.5f);
        animation.setDuration(300);

        this.playerWidget.gradientContainer.startAnimation(animation);

    }

    /**
     * 详情返回后刷新列表并定位栏目
     *
     * @param position int
     */
    private void selectPosition(int position) {
        // Always refreshes first; position -1 means the gallery sent no index, so the column cache
        // is left alone.
        notifyListenersRefresh();
        if (position != -1) {
            ColumnCache columnCache = ViewsApplication.columnCache;
            if (columnCache != null) {
                columnCache.setCurrentIndex(position);
            }
        }
    }

    /**
     * A null item is ignored. The list is kept in galleryItems, and the tag info is looked up so
     * the column's display name can be passed along. The gallery's returned CURRENT_POSITION
     * reaches selectPosition through REQUEST_GALLERY.
     */
    @Override
    public void openArticle(List<ArticleItem> items, ArticleItem item, int position) {
        if (item == null)
            return;
        galleryItems = items;
        TagInfoList.TagInfo group = ArticleDbHelper.getInstance(this)
                .getTagInfo(item.getTagName(), "", true);
        Intent intent = new Intent(this,
                TileGalleryDetailActivity.class);
        intent.putExtra("POSITION", position);
        intent.putExtra("COLUMN_NAME", group.getColumnProperty()
                .getCname());
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * Only results marked as from SHIYE with a non-empty TAG_NAME take effect: the tag is kept in
     * tagName and passed to onDataChanged with false. Results from the splash screen or any other
     * source are ignored.
     */
    private void handleTagResult(Intent returnIntent) {
        if (returnIntent != null && returnIntent.getExtras() != null) {
            Bundle mBundle = returnIntent.getExtras();
            String from = mBundle.getString("from_activity");

            if (TextUtils.equals(from, "splash")) {
                // 从闪屏页面进入
            } else {
                if (TextUtils.equals(from, "SHIYE")) {
                    this.tagName = mBundle.getString("TAG_NAME");
                    if (!TextUtils.isEmpty(this.tagName)) {
                        onDataChanged(this.tagName,
                                false);
                    }
                }
            }
        }
    }

    /**
     * Built while the activity is constructed, before onCreate fills fragments, so getCount
     * returns 0 while the list is null; getItem hands out the shared fragment instances in list
     * order.
     */
    androidx.fragment.app.FragmentStatePagerAdapter pagerAdapter = new androidx.fragment.app.FragmentStatePagerAdapter(
            getSupportFragmentManager()) {

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

    };

    /**
     * Only an article whose first audio entry has a non-empty URL starts playback. It binds to
     * MusicService with the article as play_model and play_from set to true, and BIND_AUTO_CREATE
     * creates the service if needed. serviceConnection then records the binding for onStop.
     */
    @Override
    public void onArticleClick(ArticleItem articleItem) {
        if (articleItem.getAudioList() != null
                && articleItem.getAudioList().size() != 0) {
            if (!TextUtils.isEmpty(articleItem
                    .getAudioList().get(0).getUrl())) {
                Intent musicServiceIntent = new Intent(MainActivity.this,
                        MusicService.class);
                musicServiceIntent.putExtra("play_model",
                        articleItem);
                musicServiceIntent.putExtra("play_from", true);
                MainActivity.this.bindService(musicServiceIntent,
                        serviceConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * This screen has no single current view, so callers receive null.
     */
    @Override
    public BaseView getCurrentView() {
        return null;
    }
}
