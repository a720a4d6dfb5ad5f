/*
 * Runs the main screen: a ViewPager of column pages with a tab strip above it, a subscription
 * panel that can be toggled open, a "more" menu dialog, the login avatar, and flows for
 * full-screen ads and the privacy dialog. loadSubscriptionData fills four column lists from the
 * server. saveSubscriptions stores them as JSON in the "subscription" preferences, and
 * rebuildFragments turns them into the parallel fragments/titles/tagNames lists that back the
 * pager and the tab adapter. Those three lists must stay index-aligned; moveSubscription and
 * changeSubscriptionState edit them in place and offset subscribed-column positions by
 * defaultColumns.size(). The default shared preferences are shared state: they hold a pending
 * slate20 link and one last-ad-shown timestamp per column tag, which is reset to empty whenever
 * that column's page is created. Ad and login screens report back through onActivityResult request
 * codes.
 */
package com.ralsatro.metacity;

import android.Manifest;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.com.obrafen.BaseActivity2;
import cn.com.obrafen.CharityActivity;
import cn.com.obrafen.CommonApplication;
import cn.com.obrafen.api.ApiUrls;
import cn.com.obrafen.api.DataLoader;
import cn.com.obrafen.listener.DataCallback;
import cn.com.obrafen.model.AdvList;
import cn.com.obrafen.model.AppValue;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.model.SubscribeOrderList;
import cn.com.obrafen.model.TagInfoList;
import cn.com.obrafen.model.UserPrivacyEntry;
import cn.com.obrafen.push.PushManager;
import cn.com.obrafen.share.ShareHelper;
import cn.com.obrafen.startup.SplashLoader;
import cn.com.obrafen.util.ActionRouter;
import cn.com.obrafen.util.AdTracker;
import cn.com.obrafen.util.FileUtil;
import cn.com.obrafen.util.PushSettings;
import cn.com.obrafen.views.FavoritesActivity;
import cn.com.obrafen.zxing.activity.CaptureActivity;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.api.BaseRequest;
import cn.com.drararel.listener.ImageCallback;
import cn.com.drararel.model.ArticleInfo;
import cn.com.drararel.model.Entry;
import cn.com.drararel.util.AppUtil;
import cn.com.drararel.util.ListUtils;
import cn.com.drararel.util.Logger;
import cn.com.drararel.util.NetworkUtils;
import cn.com.ralrinix.LoginActivity;
import cn.com.ralrinix.UserInfoActivity;
import cn.com.ralrinix.util.AvatarUtil;
import cn.com.ralrinix.util.LoginNavigator;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.json.JSONException;
import org.json.JSONObject;

import com.ralsatro.metacity.adapter.ColumnPagerAdapter;
import com.ralsatro.metacity.util.OrderComparator;

/**
 * Overrides the base activity's onDataRefreshed and onDataCleared hooks as empty methods near the
 * end of the class.
 */
public class MainActivity2 extends BaseActivity2{

    /**
     * The request codes must all differ from each other and from the literal 2000 handled in
     * onActivityResult, because that method tells results apart only by requestCode.
     */
    private static final int REQUEST_LOGIN = 1400;
    private static final int REQUEST_USER_INFO = 1500;
    /**
     * Tags the floating ad started by showFuDongAdv; a RESULT_OK reply carries a clickAdv extra
     * that onActivityResult passes to openAdvArticle together with AdvList.FU_DONG.
     */
    public static final int REQUEST_FU_DONG_ADV = 1600;
    /**
     * Tags the ad started from onRestart after the home key; its clickAdv result is routed the
     * same way, with AdvList.RU_BAN.
     */
    public static final int REQUEST_RU_BAN_ADV = 1700;
    private static final String[] codenames = {"CUPCAKE", "DONUT", "ECLAIR", "GINGERBREAD", "HONEYCOMB", "ICE_CREAM_SANDWICH", "JELLY_BEAN", "KITKAT", "LOLLIPOP", "M", "NOUGAT"};

    /**
     * titles and tagNames run parallel to fragments: entry i of each describes page i. titles
     * feeds the tab strip, and tagNames supplies the tag that a tab click passes to showFuDongAdv.
     */
    private ArrayList<String> titles = new ArrayList<>();
    private ArrayList<String> tagNames = new ArrayList<>();
    private ViewPager viewPager;
    private ColumnPagerAdapter pagerAdapter;

    private ImageView subscriptionListIcon;
    private ImageView showMoreIcon;

    private net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter navigatorAdapter;

    private RelativeLayout tableBar;

    private ArticleInfo userInfo = null;
    /**
     * This list object is handed to ColumnPagerAdapter in initViews, and every edit made to it
     * here is followed by pagerAdapter.notifyDataSetChanged().
     */
    private List<Fragment> fragments = new ArrayList<>();

    private ImageView personLoginIcon;
    private RelativeLayout webBar;
    private ImageView webShare;
    private TextView webTitle;

    /**
     * Index of the page selected last; onPageSelected reads it to pause the page being left, and
     * then overwrites it. It starts at 0 to match the pager's first page.
     */
    private int currentPage = 0;

    private SubscriptionListFragment subscriptionListFragment;
    /**
     * True while the subscription panel fragment is attached. The panel icon flips it, and a tab
     * click sets it back to false after closing the panel.
     */
    private boolean subscriptionListOpen = false;

    /**
     * Fixed columns, matched by display name in loadSubscriptionData (at most five can be added
     * from the request-2000 result); their pages always come first.
     */
    private ArrayList<SubscribeOrderList.SubscribeColumn> defaultColumns = new ArrayList<>();
    /**
     * Subscribed columns. Their pages follow the defaults, so isColumns[i] is page i +
     * defaultColumns.size().
     */
    private ArrayList<SubscribeOrderList.SubscribeColumn> isColumns = new ArrayList<>();
    /**
     * Columns that are not subscribed; they have no page, but they are kept for the panel and
     * persisted under "isnot".
     */
    private ArrayList<SubscribeOrderList.SubscribeColumn> isNotColumns = new ArrayList<>();
    /**
     * Filled from defaultColumns after each server load and passed to every page under the
     * "origin" key, as well as to the search screen.
     */
    private ArrayList<SubscribeOrderList.SubscribeColumn> originColumns = new ArrayList<>();
    /**
     * Set by homeKeyReceiver when the system reports the home key. onRestart shows an RU_BAN ad
     * only while this is true, and clears it only when it actually launches one.
     */
    private boolean homeKeyPressed = false;
    /**
     * Horizontal padding, in pixels, that is split evenly on both sides of each tab title; it is
     * computed in onCreate from the screen width.
     */
    private int itemWidth;
    /**
     * The "first_open" preferences file. Its isFirst flag is read into isFirstOpen in onCreate and
     * set to true when the request-2000 result arrives.
     */
    private SharedPreferences firstOpenPrefs;
    Boolean isFirstOpen = true;
    /**
     * Default preferences and one shared editor for them. Keys are the pending "slate20" link plus
     * one last-floating-ad timestamp per column tag.
     */
    private SharedPreferences defaultPrefs;
    private SharedPreferences.Editor prefsEditor;
    private Context appContext;
    /**
     * Stays empty unless a user is logged in when onCreate runs; it is sent with the subscription
     * list request.
     */
    private String uid = "";
    /**
     * Holds the "status" string taken from the marquee status response in onCreate.
     */
    private SharedPreferences marqueePrefs;


    /**
     * Must run before initMagicIndicator, because that method binds the indicator to the viewPager
     * created here.
     */
    private void initViews() {
        tableBar = (RelativeLayout) findViewById(R.id.table_bar);


        viewPager = (ViewPager) findViewById(R.id.view_pager);
        pagerAdapter = new ColumnPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Keeps only the pages next to the current one alive. Pages further away may be torn down,
        // so each page being left is paused explicitly in onPageSelected.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            // Works in two steps: first it pauses the outgoing page according to its type, then it
            // swaps the tab bar for the web bar if the new page is a titled web page. If both
            // pages are titled web pages, the second step runs last and the web bar stays visible.
            @Override
            public void onPageSelected(int arg0) {
                // currentPage still holds the previous selection here; the guard skips the pause
                // step when it is -1.
                if (currentPage != -1) {
                    if (pagerAdapter.getItem(currentPage) instanceof TagArticleFragment) {
                        ((TagArticleFragment) pagerAdapter.getItem(currentPage)).pauseVideos();
                    } else  if (pagerAdapter.getItem(currentPage) instanceof TagArticleFragment2) {
                        ((TagArticleFragment2) pagerAdapter.getItem(currentPage)).reset();
                    } else if (pagerAdapter.getItem(currentPage) instanceof TagHomeFragment) {
                        ((TagHomeFragment) pagerAdapter.getItem(currentPage)).pauseCarousel();
                    } else if (pagerAdapter.getItem(currentPage) instanceof WebViewFragment) {
                        ((WebViewFragment) pagerAdapter.getItem(currentPage)).pauseWeb();
                        // Leaving a titled web page hides the web bar and restores the tab bar,
                        // which the second step may then hide again.
                        if (((WebViewFragment) pagerAdapter.getItem(currentPage)).hasTitle){
                            webBar.setVisibility(View.INVISIBLE);
                            tableBar.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Only type-"3" web pages have hasTitle true (see rebuildFragments). Their title
                // and ShareItem are copied into the web bar, and the bar's tag is what the share
                // button reads later.
                if (pagerAdapter.getItem(arg0) instanceof WebViewFragment && ((WebViewFragment) pagerAdapter.getItem(arg0)).hasTitle) {
                    webTitle.setText(((WebViewFragment) pagerAdapter.getItem(arg0)).showTitle);
                    webBar.setTag(((WebViewFragment) pagerAdapter.getItem(arg0)).shareItem);
                    webBar.setVisibility(View.VISIBLE);
                    tableBar.setVisibility(View.INVISIBLE);
                }
                // Recorded after both steps, so the next selection pauses this page.
                currentPage = arg0;
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * Writes the four lists under the keys default, is, isnot and origin, which are the same keys
     * restoreSubscriptions reads. It then rebuilds the pages so the screen matches what was saved.
     */
    private void saveSubscriptions() {
        SharedPreferences sharedPreferences = getSharedPreferences("subscription", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String defaultJson = gson.toJson(defaultColumns);
        String isJson  = gson.toJson(isColumns);
        String isNotJson = gson.toJson(isNotColumns);
        String originJson = gson.toJson(originColumns);
        editor.putString("default", defaultJson);
        editor.putString("is", isJson);
        editor.putString("isnot", isNotJson);
        editor.putString("origin", originJson);
        // commit writes synchronously before returning, so the stored JSON is complete before
        // rebuildFragments runs.
        editor.commit();
        rebuildFragments();
    }

    /**
     * Rebuilds the page lists from scratch: one page per default column, then one per subscribed
     * column. Default pages therefore take indices 0 to defaultColumns.size()-1, an offset that
     * moveSubscription and changeSubscriptionState depend on.
     */
    private void rebuildFragments() {
        fragments.clear();
        titles.clear();
        tagNames.clear();
        for (int i=0; i<defaultColumns.size(); i++) {
          
            // Each page gets its column's tag, English name, Android template, open URL and the
            // shared originColumns list.
            Bundle bundle = new Bundle();
            bundle.putString("tagName", defaultColumns.get(i).getOriginsubscribe());
            bundle.putString("ename", defaultColumns.get(i).getEnName());
            bundle.putString("imageModule", defaultColumns.get(i).getAndroidTemplate());
            bundle.putSerializable("origin", originColumns);
            bundle.putString("openUrl", defaultColumns.get(i).getOpenUrl());
            String openType = defaultColumns.get(i).getOpenType();
            // openType "2" makes an untitled web page. "3" makes a titled web page with a
            // ShareItem and showTitle, which onPageSelected uses to show the web bar. Any other
            // value, including null, makes an article page. The "2".equals form makes a null
            // openType safe.
            if ("2".equals(openType)) {
                bundle.putBoolean("hasTitle", false);
                WebViewFragment webViewFragment = WebViewFragment.newInstance(bundle);
                fragments.add(webViewFragment);

            } else if ("3".equals(openType)){
                bundle.putSerializable("share", defaultColumns.get(i).getShare());
                bundle.putString("showTitle", defaultColumns.get(i).getShowTitle());
                bundle.putBoolean("hasTitle", true);
                WebViewFragment webViewFragment = WebViewFragment.newInstance(bundle);
                fragments.add(webViewFragment);
            } else {
                Fragment tagArticleFragment;
                // Only the default loop maps cat_191 to TagHomeFragment; both loops map cat_306 to
                // TagArticleFragment2. getOriginsubscribe must be non-null here, or
                // equalsIgnoreCase throws.
                if(defaultColumns.get(i).getOriginsubscribe().equalsIgnoreCase("cat_191")) {
                    tagArticleFragment = TagHomeFragment.newInstance(bundle);
                } else if (defaultColumns.get(i).getOriginsubscribe().equalsIgnoreCase("cat_306")){
                    tagArticleFragment = TagArticleFragment2.newInstance(bundle);
                }else {
                    tagArticleFragment = TagArticleFragment.newInstance(bundle);
                }
                fragments.add(tagArticleFragment);
            }
            titles.add(defaultColumns.get(i).getCnName());
            tagNames.add(defaultColumns.get(i).getOriginsubscribe());
            // Clears this tag's last-ad timestamp, so showFuDongAdv treats the next tap on this
            // tab as if no ad had been shown yet. The edit is committed on every pass.
            prefsEditor.putString(defaultColumns.get(i).getOriginsubscribe(), "");
            prefsEditor.commit();
        }
        for (int i=0; i<isColumns.size(); i++) {

            Bundle bundle = new Bundle();
            bundle.putString("tagName", isColumns.get(i).getOriginsubscribe());
            bundle.putString("ename", isColumns.get(i).getEnName());
            bundle.putString("imageModule", isColumns.get(i).getAndroidTemplate());
            bundle.putSerializable("origin", originColumns);
            bundle.putString("openUrl", isColumns.get(i).getOpenUrl());
            String openType = isColumns.get(i).getOpenType();
            if ("2".equals(openType)) {
                bundle.putBoolean("hasTitle", false);
                WebViewFragment webViewFragment = WebViewFragment.newInstance(bundle);
                fragments.add(webViewFragment);

            } else if ("3".equals(openType)){
                bundle.putSerializable("share", isColumns.get(i).getShare());
                bundle.putString("showTitle", isColumns.get(i).getShowTitle());
                bundle.putBoolean("hasTitle", true);
                WebViewFragment webViewFragment = WebViewFragment.newInstance(bundle);
                fragments.add(webViewFragment);
            } else {
                Fragment tagArticleFragment;
                if (isColumns.get(i).getOriginsubscribe().equalsIgnoreCase("cat_306")){
                    tagArticleFragment = TagArticleFragment2.newInstance(bundle);
                }else {
                    tagArticleFragment = TagArticleFragment.newInstance(bundle);
                }
                fragments.add(tagArticleFragment);
            }
            titles.add(isColumns.get(i).getCnName());
            tagNames.add(isColumns.get(i).getOriginsubscribe());
            prefsEditor.putString(isColumns.get(i).getOriginsubscribe(), "");
            prefsEditor.commit();
        }
        // Both adapters must be told: the pager reads fragments, while the tab strip reads titles
        // through getCount and getTitleView.
        pagerAdapter.notifyDataSetChanged();
        navigatorAdapter.notifyDataSetChanged();
    }

    /**
     * Asks for the column list with an HTTP-first policy, sending uid, the token and the cached
     * name. Only a SubscribeOrderList result is handled; any other Entry leaves the lists
     * untouched.
     */
    private void loadSubscriptionData() {
        DataLoader.getInstance(this)
                .getSubscribeOrderList(BaseRequest.FetchPolicy.USE_HTTP_FIRST, new DataCallback() {

                    @Override
                    public void setData(Entry result) {
                        // All four lists are emptied before they are refilled, so repeated loads
                        // (for example from the clear-cache menu item) do not pile up duplicates.
                        if (result instanceof SubscribeOrderList) {
                            if (defaultColumns != null) {
                                defaultColumns.clear();
                            }
                            if (isColumns != null) {
                                isColumns.clear();
                            }
                            if (originColumns != null){
                                originColumns.clear();
                            }
                            if(isNotColumns != null) {
                                isNotColumns.clear();
                            }
                            SubscribeOrderList subscribeOrderList = (SubscribeOrderList) result;
                            ArrayList<SubscribeOrderList.SubscribeColumn> tempSubscribeColumns = new ArrayList<>();
                            for(SubscribeOrderList.SubscribeColumn subscribeColumn : subscribeOrderList.getColumnList()) {
                                // Only columns whose enablesubscribe is exactly "1" take part; all
                                // others are dropped from every list.
                                if("1".equals(subscribeColumn.getEnablesubscribe())) {
                                    tempSubscribeColumns.add(subscribeColumn);
                                }
                            }
                            // A column whose display name equals one of the five fixed names goes
                            // to defaultColumns, in server order; the order is fixed later by
                            // sorting.
                            for(SubscribeOrderList.SubscribeColumn tempSubscribeColumn : tempSubscribeColumns) {
                                if (tempSubscribeColumn.getCnName().equals("商智")) {
                                    defaultColumns.add(tempSubscribeColumn);
                                }
                                if (tempSubscribeColumn.getCnName().equals("汽车")) {
                                    defaultColumns.add(tempSubscribeColumn);
                                }
                                if (tempSubscribeColumn.getCnName().equals("美容")) {
                                    defaultColumns.add(tempSubscribeColumn);
                                }
                                if (tempSubscribeColumn.getCnName().equals("艺术")) {
                                    defaultColumns.add(tempSubscribeColumn);
                                }
                                if (tempSubscribeColumn.getCnName().equals("星座")) {
                                    defaultColumns.add(tempSubscribeColumn);
                                }
                                // Each kept column ends up in exactly one list: if it was just
                                // added to defaultColumns it is skipped here, otherwise
                                // issubscribe "1" sends it to isColumns and any other value to
                                // isNotColumns.
                                if (!defaultColumns.contains(tempSubscribeColumn)) {
                                    ("1".equals(tempSubscribeColumn.getIssubscribe()) ? isColumns : isNotColumns).add(tempSubscribeColumn);
                                }

                            }
                            // The panel's grid: the fixed columns (its save sends those ticked as subscribed).
                            originColumns.addAll(defaultColumns);

                            // Only subscribed columns get the fallback position "50" when theirs
                            // is empty; this is done before they are sorted with OrderComparator.
                            for (SubscribeOrderList.SubscribeColumn subscribeColumn : isColumns) {
                                if (TextUtils.isEmpty(subscribeColumn.getPositionNum())) {
                                    subscribeColumn.setPositionNum("50");
                                }
                            }
                            Collections.sort(isColumns, new OrderComparator());
                            Collections.sort(defaultColumns, new OrderComparator());
                            Collections.sort(originColumns, new OrderComparator());
                            // Persists the new lists and rebuilds every page through
                            // rebuildFragments.
                            saveSubscriptions();
                        }
                    }
                }, uid, AppUtil.getToken(this), CommonApplication.cachedName);
    }

    /**
     * Does the same write as saveSubscriptions without rebuilding pages; the request-2000 branch
     * calls rebuildFragments itself afterwards.
     */
    private void saveColumns() {
        SharedPreferences sharedPreferences = getSharedPreferences("subscription", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String defaultJson = gson.toJson(defaultColumns);
        String isJson  = gson.toJson(isColumns);
        String originJson = gson.toJson(originColumns);
        String isNotJson = gson.toJson(isNotColumns);
        editor.putString("default", defaultJson);
        editor.putString("origin", originJson);
        editor.putString("is", isJson);
        editor.putString("isnot", isNotJson);
        editor.commit();
    }

    /**
     * The dialog cannot be cancelled with back or by tapping outside; only the right_tv button
     * dismisses it.
     */
    private void showPermissionDialog() {
        final Dialog permissionDialog = new Dialog(MainActivity2.this, R.style.dialog_style_floationg);
        permissionDialog.setContentView(R.layout.permission_dialog_layout);
        permissionDialog.getWindow().setLayout(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        permissionDialog.setCancelable(false);
        permissionDialog.setCanceledOnTouchOutside(false);
        permissionDialog.show();
        TextView permissionTextView = permissionDialog.findViewById(R.id.right_tv);
        permissionTextView.setOnClickListener(v -> {
           permissionDialog.dismiss();
        });
    }

    /**
     * Writes 99 under "test" in the "test" preferences file and shows the value read back, or -1
     * if it is missing, in a toast.
     */
    private void testSharedPrefs() {

        SharedPreferences share = getSharedPreferences("test", Context.MODE_PRIVATE);
        final SharedPreferences.Editor edit = share.edit();
        edit.putInt("test", 99).commit();
        Toast.makeText(this, ""+share.getInt("test", -1), Toast.LENGTH_SHORT).show();
    }
    /**
     * Builds the panel fragment from the four lists and wires the icon that opens and closes it.
     */
    private void initSubscriptionList() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("default", defaultColumns);
        bundle.putSerializable("is", isColumns);
        bundle.putSerializable("origin", originColumns);
        bundle.putSerializable("isnot", isNotColumns);
        subscriptionListFragment = SubscriptionListFragment.newInstance(bundle);
        subscriptionListIcon = (ImageView) findViewById(R.id.open_subscription_list_icon);
        subscriptionListIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the platform fragment manager for the panel, not the support manager that
                // hosts the pages.
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                if (!subscriptionListOpen) {
                    // Opening swaps the icon to its close image and replaces the contents of
                    // subscription_list_Fragment_layout with a new panel instance.
                    subscriptionListIcon.setImageResource(R.drawable.close_subscription_list);
                    subscriptionListOpen = true;
                    // 打开订阅列表的时候重新new一个获取最新的列表
                    if(subscriptionListFragment != null) {
                        subscriptionListFragment = null;
                        Bundle bundle = new Bundle();
                        subscriptionListFragment = SubscriptionListFragment.newInstance(bundle);
                    }
                    transaction.replace(R.id.subscription_list_Fragment_layout, subscriptionListFragment);
                    transaction.commit();
                } else {
                    // Closing asks the panel to save while it is still attached, then removes it
                    // and restores the open icon.
                    subscriptionListIcon.setImageResource(R.drawable.open_subscription_list);
                    subscriptionListOpen = false;
                    subscriptionListFragment.saveSubscriptions();
                    transaction.remove(subscriptionListFragment);
                    transaction.commit();
                }
            }
        });
    }

    /**
     * Stores the tab adapter in navigatorAdapter, so this must run before any rebuildFragments,
     * moveSubscription or changeSubscriptionState call notifies it.
     */
    private void initMagicIndicator() {
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(navigatorAdapter = new net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // The tab count follows titles, so it matches the page count only while titles
                // stays aligned with fragments.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(Color.GRAY);
                colorTransitionPagerTitleView.setSelectedColor(Color.WHITE);
                // Each side gets half of itemWidth; with itemWidth 90, a title gets 45 px on the
                // left and 45 px on the right.
                colorTransitionPagerTitleView.setPadding(itemWidth / 2, 0, itemWidth / 2, 0);
                colorTransitionPagerTitleView.setBackgroundColor(Color.BLACK);
                colorTransitionPagerTitleView.setText(titles.get(index));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A tab click first saves and closes an open panel, so the chosen page is
                        // not left under it.
                        if (subscriptionListOpen && subscriptionListFragment != null) {
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            subscriptionListFragment.saveSubscriptions();
                            transaction.remove(subscriptionListFragment);
                            transaction.commit();
                            subscriptionListOpen = false;
                            subscriptionListIcon.setImageResource(R.drawable.open_subscription_list);
                        }
                        tableBar.setVisibility(View.VISIBLE);
                        viewPager.setCurrentItem(index);
                        // The tag at the same index as the tapped tab selects which floating ad,
                        // if any, to show.
                        showFuDongAdv(tagNames.get(index));
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(1);
                linePagerIndicator.setColors(Color.WHITE);
                return linePagerIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binds the indicator to the pager, so swipes move the tab highlight as well.
        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private IntentRouteReceiver routeReceiver;

    /**
     * Each branch requires RESULT_OK and is chosen by requestCode alone. The ad branches read the
     * extras from data, and the 2000 branch reads data.getExtras().
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After login, the stored user is reloaded; the avatar image is fetched only for a
        // non-empty URL and set in onSuccess, while start and failure are ignored.
        if (resultCode == RESULT_OK && requestCode == REQUEST_LOGIN) {
            if (LoginNavigator.isLoggedIn(this)) {
                userInfo = NetworkUtils.getUser(this);
                String headIconUrl = userInfo.getUrl();
                if (!headIconUrl.equals("")) {
                    SlateApplication.cacheManager.loadImage(headIconUrl, new ImageCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFailed() {

                        }

                        @Override
                        public void onSuccess(Bitmap bitmap, NinePatchDrawable np, byte[] raw) {
                            AvatarUtil.setAvatar(bitmap, personLoginIcon, false);
                        }
                    });
                }
            }
        }
        // Same as the login branch, except that a user who is no longer logged in gets the
        // placeholder avatar.
        if (resultCode == RESULT_OK && requestCode == REQUEST_USER_INFO) {
            if (LoginNavigator.isLoggedIn(this)) {
                userInfo = NetworkUtils.getUser(this);
                String headIconUrl = userInfo.getUrl();
                if (!headIconUrl.equals("")) {
                    SlateApplication.cacheManager.loadImage(headIconUrl, new ImageCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFailed() {

                        }

                        @Override
                        public void onSuccess(Bitmap bitmap, NinePatchDrawable np, byte[] raw) {
                            AvatarUtil.setAvatar(bitmap, personLoginIcon, false);
                        }
                    });
                }
            } else {
                personLoginIcon.setImageResource(R.drawable.avatar_placeholder);
            }
        }
        // The clicked ad's clickAdv URL is routed with the first valid FU_DONG item; see
        // openAdvArticle.
        if (resultCode == RESULT_OK && requestCode == REQUEST_FU_DONG_ADV) {
             String clickUrl = data.getStringExtra("clickAdv");
             openAdvArticle(clickUrl, AdvList.FU_DONG);

        }

        if (resultCode == RESULT_OK && requestCode == REQUEST_RU_BAN_ADV) {
            String clickUrl = data.getStringExtra("clickAdv");
            openAdvArticle(clickUrl, AdvList.RU_BAN);
        }

        // Shows the permission notice, marks isFirst as true, and tops defaultColumns up from the
        // returned "subscription" list until it holds five. For example, with three defaults and
        // four returned columns, the first two are added and the other two are skipped.
        if (resultCode == RESULT_OK && requestCode == 2000) {
            showPermissionDialog();
            firstOpenPrefs.edit().putBoolean("isFirst",true).commit();
            ArrayList<SubscribeOrderList.SubscribeColumn> temp = (ArrayList<SubscribeOrderList.SubscribeColumn>) data.getExtras().getSerializable("subscription");
            for(SubscribeOrderList.SubscribeColumn tempSubscribeColumn : temp){
                if (defaultColumns.size() < 5){
                    defaultColumns.add(tempSubscribeColumn);
                }
            }
            // Applies the same position fallback and sorting as loadSubscriptionData before saving
            // without a rebuild.
            for (SubscribeOrderList.SubscribeColumn subscribeColumn : isColumns) {
                if (TextUtils.isEmpty(subscribeColumn.getPositionNum())) {
                    subscribeColumn.setPositionNum("50");
                }
            }
            Collections.sort(isColumns, new OrderComparator());
            Collections.sort(defaultColumns, new OrderComparator());
            Collections.sort(originColumns, new OrderComparator());
            saveColumns();
            // A new panel is built from the updated lists before the pages are rebuilt, so the
            // next time the panel opens it reflects them.
            subscriptionListFragment = null;
            Bundle bundle = new Bundle();
            bundle.putSerializable("default", defaultColumns);
            bundle.putSerializable("is", isColumns);
            bundle.putSerializable("origin", originColumns);
            bundle.putSerializable("isnot", isNotColumns);
            subscriptionListFragment = SubscriptionListFragment.newInstance(bundle);
            rebuildFragments();
        }
    }

    /**
     * The whole setup is inside one try/catch: if any step throws, the exception is printed and
     * every later step, including page and tab setup, is skipped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main2);
        // appContext is this activity; later handlers use it to route, check the network and build
        // requests.
        appContext = this;
        try {
            final WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            prefsEditor = defaultPrefs.edit();
            // Commits an editor with no pending changes; later edits reuse the same prefsEditor.
            prefsEditor.commit();
            marqueePrefs= getSharedPreferences("marqueestatus", MODE_PRIVATE);
            // The callback's b method parses the text it receives as JSON and, when a "status"
            // field is present, stores its value in marqueePrefs. Any exception, including a JSON
            // error, is printed and ignored.
            b.h.a.b_2.f(ApiUrls.getMarqueeStatusUrl()).a(new b.h.a.f.e_2() {
                @Override
                public void a(b.h.a.m.f<String> response) {
                    super.a(response);
                }

                @Override
                public void b(b.h.a.m.f<String> response) {
                    try {
                        if (!TextUtils.isEmpty(response.a().toString())) {
                            JSONObject entry = new JSONObject(response.a().toString());
                            if (entry.has("status")) {
                                String str = entry.getString("status");
                                marqueePrefs.edit().putString("status", str).commit();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Loads data with the HTTP-only policy; the callback is empty, so the result is not
            // used here.
            DataLoader.getInstance(this).loadData(BaseRequest.FetchPolicy.USE_HTTP_ONLY, new DataCallback() {

                @Override
                public void setData(Entry result) {

                }
            });
            // padding is the pixel width of the sample text drawn with test_view's paint.
            int padding = (int) ((TextView) findViewById(R.id.test_view)).getPaint()
                    .measureText("视野新闻风尚城市商智");
            // itemWidth = (screen width − padding − 42dp) / 5, using integer division. For
            // example, with a 1080 px screen, padding 500 and 42dp = 126 px: (1080 − 500 − 126) /
            // 5 = 454 / 5 = 90.
            itemWidth = (windowManager.getDefaultDisplay().getWidth() - padding - TagArticleFragment.dpToPx(this, 42.0F)) / 5;

            // Both actions forward the broadcast to a detail screen. From API 33 on, the receiver
            // is registered as not exported, so broadcasts from other apps are not delivered to
            // it.
            routeReceiver = new IntentRouteReceiver();
            IntentFilter intentFilter = new IntentFilter(
                    "android.intent.action.zhuanti");
            intentFilter.addAction("android.intent.action.panoramic");
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(routeReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(routeReceiver, intentFilter);
            }


            if (LoginNavigator.isLoggedIn(this)) {
                userInfo = NetworkUtils.getUser(this);
                uid = userInfo.getUid();
            }

            // Registered so homeKeyReceiver can set homeKeyPressed; both receivers are
            // unregistered in onDestroy.
            registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            String url = getIntent().getDataString();
            if (url != null && url.startsWith("slate20")) {
                String uri = url.substring(10, url.length());
                uri = "slate://" + uri;
                prefsEditor.putString("slate20", uri);
                prefsEditor.commit();
                startActivity(getPackageManager().getLaunchIntentForPackage("com.ralsatro.metacity"));
                Process.killProcess(Process.myPid());
            }

            showMoreIcon = (ImageView) findViewById(R.id.show_more);
            showMoreIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The dialog and all its click handlers are built anew on every tap, so each
                    // read (login state, push setting) reflects the moment of the tap.
                    View moreView = getLayoutInflater().inflate(R.layout.more_view, null, false);
                    final Dialog moreDialog = new Dialog(MainActivity2.this, R.style.dialog_style);
                    moreDialog.setCanceledOnTouchOutside(true);
                    moreDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    moreDialog.setContentView(moreView);
                    moreDialog.show();
                    TextView appVersionTV = moreView.findViewById(R.id.app_version);
                    View cancleView = moreView.findViewById(R.id.cancle_layout);
                    View scanView = moreView.findViewById(R.id.scan_layout);
                    View favoriteView = moreView.findViewById(R.id.favorite_layout);
                    View clearView = moreView.findViewById(R.id.clear_layout);
                    View charityView = moreView.findViewById(R.id.charity_layout);
                    View pushView = moreView.findViewById(R.id.push_layout);
                    ImageView pushTag = moreView.findViewById(R.id.iv_push);
                    View searchView = moreView.findViewById(R.id.search_layout);
                    View privacyPolicyView = moreView.findViewById(R.id.privacy_statement_layout);
                    View userAgreementView = moreView.findViewById(R.id.user_agreement_layout);
                    RelativeLayout logoutAccountView = moreView.findViewById(R.id.rl_logout_account);
                    RelativeLayout subscibePeriodicalView = moreView.findViewById(R.id.rl_periodical_sub);//刊物订阅

                    String versionName = AppUtil.getVersionName(MainActivity2.this);
                    appVersionTV.setText("V" + versionName);

                    // The logout entry appears only when userInfo is set, which happens when the
                    // user was logged in at onCreate or after a login result.
                    if (userInfo == null){
                        logoutAccountView.setVisibility(View.GONE);
                    } else {
                        logoutAccountView.setVisibility(View.VISIBLE);
                    }
                    // Both entries open LogoutAccountActivity and differ only in the URL and title
                    // extras they pass.
                    logoutAccountView.setOnClickListener(v1 -> {
                        Intent intent = new Intent(MainActivity2.this, LogoutAccountActivity.class);
                        intent.putExtra("from_splash_url",ApiUrls.getLogoutAccountUrl());
                        intent.putExtra("web_title","注销账户");
                        startActivity(intent);
                    });

                    subscibePeriodicalView.setOnClickListener(v1 -> {
                        Intent intent = new Intent(MainActivity2.this, LogoutAccountActivity.class);
                        intent.putExtra("from_splash_url",ApiUrls.getPeriodicalSubscribeUrl());
                        intent.putExtra("web_title","刊物订阅");
                        startActivity(intent);
                    });

                    cancleView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            moreDialog.cancel();
                        }
                    });
                    searchView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            moreDialog.cancel();
                            Intent intent = new Intent(MainActivity2.this, SearchActivity.class);
                            // The search screen gets the originColumns list under "origin".
                            intent.putExtra("origin", originColumns);
                            startActivity(intent);
                        }
                    });
                    scanView.setOnClickListener(new View.OnClickListener() {
                        // Activity.checkSelfPermission exists only from API 23, hence the
                        // annotation. Without the camera permission, a request with code 101 is
                        // made, and onRequestPermissionsResult opens the scanner if it is granted.
                        @RequiresApi(api = Build.VERSION_CODES.M)
                        @Override
                        public void onClick(View v) {
                            String permission = Manifest.permission.CAMERA;
                            int hasCameraPermission = checkSelfPermission(permission);
                            if(hasCameraPermission == PackageManager.PERMISSION_GRANTED) {
                                moreDialog.cancel();
                                startActivity(new Intent(MainActivity2.this, CaptureActivity.class));
                            } else {
                                moreDialog.cancel();
                                checkAndRequestPermissions(new String[]{permission}, 101);
                            }
                        }
                    });
                    favoriteView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            moreDialog.cancel();
                            startActivity(new Intent(MainActivity2.this, FavoritesActivity.class));
                        }
                    });
                    clearView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            moreDialog.cancel();
                            try {
                                // Reloads the column list and then deletes the cache, files,
                                // databases and the external iweekly folder; any exception stops
                                // the remaining steps and is printed.
                                loadSubscriptionData();
                                clearCache();
                                clearFiles();
                                clearDatabases();

                                clearDirectory(Environment.getExternalStorageDirectory().getPath()
                                        + "/iweekly");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    charityView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            moreDialog.cancel();
                            Intent intent = new Intent(MainActivity2.this, CharityActivity.class);
                            intent.putExtra("from", "MainActivity2");
                            startActivity(intent);
                        }
                    });
                    pushView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Flips push based on the stored setting and updates the setting and
                            // the icon to match.
                            if (!PushSettings.isPushEnabled(MainActivity2.this)) {
                                PushManager.getInstance(MainActivity2.this).startPush(getApplicationContext());
                                PushSettings.setPushEnabled(MainActivity2.this, true);
                                pushTag.setImageResource(R.drawable.ic_push_open);
                            } else {
                                PushManager.getInstance(MainActivity2.this).stopPush(getApplicationContext());
                                PushSettings.setPushEnabled(MainActivity2.this, false);
                                pushTag.setImageResource(R.drawable.ic_push_close);
                            }

                        }
                    });

                    privacyPolicyView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // With no network, these menu entries do nothing; the dialog's text
                            // links instead fall back to local copies.
                            if (AppUtil.isNetworkAvailable(appContext)) {
                                ActionRouter.route(appContext, ApiUrls.getPrivacyPolicyUrl(), "");
                            }
                        }
                    });

                    userAgreementView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (AppUtil.isNetworkAvailable(appContext)) {
                                ActionRouter.route(appContext,ApiUrls.getUserAgreementUrl(), "");
                            }
                        }
                    });
                }

            });

            personLoginIcon = (ImageView) findViewById(R.id.person_login);
            webBar = (RelativeLayout) findViewById(R.id.web_bar);
            webShare = (ImageView) findViewById(R.id.web_share);
            webTitle = (TextView) findViewById(R.id.web_title);
            webShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a shareable article from the ShareItem that onPageSelected stored as
                    // the web bar's tag. It does nothing when no ShareItem is stored there.
                    ArticleItem articleItem = new ArticleItem();
                    SubscribeOrderList.SubscribeColumn.ShareItem shareItem = (SubscribeOrderList.SubscribeColumn.ShareItem) webBar.getTag();
                    if(shareItem == null) {
                        return;
                    }
                    articleItem.setWeburl(shareItem.url);
                    articleItem.setTitle(shareItem.title);
                    articleItem.setDesc(shareItem.desc);
                    ArrayList<ArticleItem.Picture> pictures = new ArrayList<>();
                    ArticleItem.Picture picture = new ArticleItem.Picture();
                    picture.setUrl(shareItem.thumb);
                    pictures.add(picture);
                    articleItem.setPicList(pictures);
                    ShareHelper.shareArticle(appContext, articleItem);
                }
            });
            personLoginIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A logged-in user opens the profile screen. Otherwise the login screen opens
                    // and login type 1 is recorded; both report back through onActivityResult.
                    if (LoginNavigator.isLoggedIn(MainActivity2.this)) {
                        Intent intent = new Intent(MainActivity2.this, UserInfoActivity.class);
                        startActivityForResult(intent, REQUEST_USER_INFO);
                    } else {
                        Intent intent = new Intent(MainActivity2.this, LoginActivity.class);
                        startActivityForResult(intent, REQUEST_LOGIN);
                        LoginNavigator.setLoginType(MainActivity2.this, 1);
                    }
                }
            });

            // The order matters: the pager must exist before the indicator binds to it, and
            // navigatorAdapter must exist before any page rebuild.
            initViews();
            initMagicIndicator();
            initSubscriptionList();
            firstOpenPrefs = getSharedPreferences("first_open", MODE_PRIVATE);
            isFirstOpen = firstOpenPrefs.getBoolean("isFirst", false);
            // A link stored by the slate20 relaunch is routed once and then cleared, so it does
            // not fire again on a later start.
            if (!"".equals(defaultPrefs.getString("slate20", ""))) {
                Entry[] entries = new Entry[0];
                ActionRouter.route(this, defaultPrefs.getString("slate20", ""), entries, null, MainActivity2.class);
                prefsEditor.putString("slate20", "");
                prefsEditor.commit();
            }
            // Runs last; its callback fills the lists and builds the pages.
            loadSubscriptionData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets homeKeyPressed only for the "homekey" reason, and only when the receiving context is a
     * MainActivity2; the "recentapps" reason is matched but nothing is done for it.
     */
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        String reasonKey = "reason";
        String homeKeyValue = "homekey";
        String recentAppsValue = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonKey);
                if (TextUtils.equals(reason, homeKeyValue)) {
                    if (context instanceof MainActivity2) {
                        homeKeyPressed = true;
                    }
                } else if (TextUtils.equals(reason, recentAppsValue)) {
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers were registered in onCreate, so both are removed here.
        unregisterReceiver(homeKeyReceiver);
        unregisterReceiver(routeReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        // Handles only the scanner request. The scanner opens if the camera permission is now
        // granted, whatever this particular result says.
        if(requestCode == 101) {
            if(checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(this, CaptureActivity.class));
            }
            if (permissions.length > 0) {
                String permission = permissions[0];
                int result = grantResult[0];
                // When the first permission is denied and no rationale should be shown, a dialog
                // offers to open this app's settings page; when a rationale should be shown,
                // nothing else happens.
                if (result == PackageManager.PERMISSION_DENIED) {
                    boolean shouldShow = shouldShowRequestPermissionRationale(permission);
                    if (!shouldShow) {
                        new AlertDialog.Builder(this)
                                .setTitle("权限设置")
                                .setMessage("如果您要试用扫一扫功能,需要开启相机权限，是否前往手动授予该权限？")
                                .setPositiveButton("前往", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                                        startActivity(intent);
                                    }
                                }).setNegativeButton("取消", null)
                                .create().show();
                    } else {
                        return;
                    }
                }
            }
        }
    }

    /**
     * After the home key, this walks the RU_BAN ads and launches AdvActivity for qualifying items.
     * Exceptions are printed and swallowed.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            if (homeKeyPressed) {
                // Returns without any ad, leaving homeKeyPressed set, when there is no ad list or
                // the column list is null or empty.
                if(CommonApplication.advList == null || AppValue.ensubscriptColumnList == null || !ListUtils.isNotEmpty(AppValue.ensubscriptColumnList.getList()) ){
                    return;
                }
                if (CommonApplication.advList.getAdvMap().containsKey(AdvList.RU_BAN)) {
                    List<AdvList.AdvItem> advItemList = CommonApplication.advList.getAdvMap().get(AdvList.RU_BAN);
                    if (advItemList != null) {
                        for (AdvList.AdvItem in_app_adv : advItemList) {
                            if (!isAdvValid(in_app_adv)) continue;
                            // showType 0 qualifies only with a non-empty first source URL ending
                            // in .mp4 or .gif. showTypes 1 and 3 qualify only when that URL is
                            // cached with a non-empty cache path.
                            if (in_app_adv.getShowType()==0) {
                                String advUrl = in_app_adv.getSourceList().get(0).getUrl();
                                if (!TextUtils.isEmpty(advUrl)) {
                                    if (advUrl.endsWith(".mp4")) {
                                        homeKeyPressed = false;
                                        Intent intent = new Intent(MainActivity2.this, AdvActivity.class);
                                        intent.putExtra("IN_APP_ADV", in_app_adv);
                                        intent.putExtra("FU_DONG_ADV", true);
                                        startActivityForResult(intent, REQUEST_RU_BAN_ADV);
                                    } else  if (advUrl.endsWith(".gif")) {
                                        homeKeyPressed = false;
                                        Intent intent = new Intent(MainActivity2.this, AdvActivity.class);
                                        intent.putExtra("IN_APP_ADV", in_app_adv);
                                        intent.putExtra("FU_DONG_ADV", true);
                                        startActivityForResult(intent, REQUEST_RU_BAN_ADV);
                                    }
                                }
                            } else if (in_app_adv.getShowType()==1 || in_app_adv.getShowType()==3) {
                                String pathStr = in_app_adv.getSourceList().get(0).getUrl();
                                if (!TextUtils.isEmpty(pathStr) && FileUtil.isCached(pathStr) && !TextUtils.isEmpty(FileUtil.getCachePath(pathStr))) {
                                    Intent intent = new Intent(this, AdvActivity.class);
                                    homeKeyPressed = false;
                                    intent.putExtra("IN_APP_ADV", in_app_adv);
                                    intent.putExtra("FU_DONG_ADV", true);
                                    startActivityForResult(intent, REQUEST_RU_BAN_ADV);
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
     * Reuses the incoming broadcast intent, extras included, as the start intent: setClass points
     * it at the matching screen.
     */
    class IntentRouteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.zhuanti")) {
                intent.setClass(MainActivity2.this, SpecialActivity.class);
                startActivity(intent);
            } else if (intent.getAction().equals("android.intent.action.panoramic")) {
                intent.setClass(appContext, PanoramicActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Saves the version locally first, regardless of what happens to the request that follows. The
     * JSON {"appid":20,"v":version} is sent as the value named data, alongside the X-Slate
     * name/value pairs.
     */
    private void uploadPrivacyAgreement(final int version) {
        NetworkUtils.savePrivacyVersion(appContext, version);
        final String url = ApiUrls.getSubmitUrl();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appid", 20);
            jsonObject.put("v", version);
            b.h.a.n.f privacyPostRequest = b.h.a.b_2.f(url)
                    .a("X-Slate-UserId", AppUtil.getUid(appContext))
                    .a("X-Slate-DeviceId", CommonApplication.getSlateDeviceId())
                    .a("X-Slate-AppId", "20")
                    .a("X-Slate-DeviceType",  Build.MODEL)
                    .a("X-SLATE-JAILBROKEN", AppUtil.isJailbroken() ? "11" : "10")
                    .a("X-Slate-AndroidToken", AppUtil.getAndroidToken(appContext))
                    .a("x-slate-os", "android")
                    .a("X-SLATE-CLIENTVERSION", AppUtil.getVersionName(appContext))
                    .a("data", jsonObject.toString(), new boolean[0]);
            privacyPostRequest.a(new b.h.a.f.e_2() {
                    @Override
                    public void a(b.h.a.m.f<String> response) {
                        super.a(response);
                    }

                    @Override
                    public void b(b.h.a.m.f<String> response) {
                        Logger.log("privacy agree", "success = " + response.a());
                    }
                });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Online, the version is appended after "20&v=", giving for example getPrivacyUrl() +
     * "20&v=3", and the reply goes to handlePrivacy. Offline, the built-in text is shown when the
     * locally stored version is not marked as agreed.
     */
    private void fetchPrivacyAgreement(final int version) {
        Logger.log("privacy getPrivacyAgreementData", "version = " + version);
        if(AppUtil.isNetworkAvailable(appContext)) {
            b.h.a.b_2.b(ApiUrls.getPrivacyUrl() + "20&v="+ version)
                    .a(new b.h.a.f.e_2() {
                        @Override
                        public void a(b.h.a.m.f<String> response) {
                            super.a(response);
                        }

                        @Override
                        public void b(b.h.a.m.f<String> response) {
                            Logger.log("privacy", response.a());
                            // Gson returns null for empty input, and handlePrivacy returns early
                            // on a null entry.
                            UserPrivacyEntry entry = new Gson().fromJson(response.a(), UserPrivacyEntry.class);
                            handlePrivacy(entry);
                        }
                    });
        } else {
            int localVersion = NetworkUtils.getPrivacyVersion(appContext);
            if(!NetworkUtils.isPrivacyAgreed(appContext, localVersion)) {
                String content = "为了更好地维护您的利益，我们对《隐私声明》和《用户协议》进行了更新，特向您推送本提示。请仔细阅读并充分理解相关条款，特别是其中的隐私声明条款。\n\n您点击\"同意\"，即表示您已阅读并同意更新后的《隐私声明》和《用户协议》";
                showPrivacyDialog(content,"用户隐私协议概要", localVersion);
            }
        }
    }
    /**
     * Deletes the cache directory itself along with its contents. Both toasts are shown even if
     * the deletion fails.
     */
    private  void clearCache() {
        Toast.makeText(this, "正在清理缓存……", Toast.LENGTH_SHORT).show();
        try {
            File folder = getCacheDir();
            if (folder != null && folder.isDirectory()) {
                deleteDir(folder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toast.makeText(this, "缓存清理完成！", Toast.LENGTH_SHORT)
                .show();
    }

    private void clearDatabases() {
        try {
            // The path is built from the package name, and clearDirectory removes the whole
            // databases folder.
            File dbdir = new File("/data/data/" + getPackageName()
                    + "/databases");
            if (dbdir.isDirectory() && dbdir.exists()) {
                clearDirectory("/data/data/" + getPackageName()
                        + "/databases");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearFiles() {
        try {
            File dbdir = getFilesDir();
            // Only when the internal files directory exists does it clear that folder and the
            // external Android/data files folder for the package.
            if (dbdir != null && dbdir.isDirectory() && dbdir.exists()) {
                clearDirectory("/data/data/" + getPackageName()
                        + "/files");
                clearDirectory(Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + getPackageName() + "/files");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSplash() {
        SplashLoader splashLoader = new SplashLoader(this);
        // Loads the app's splash with false and 0 and then shows it; showAdvPage calls the same
        // loader without show().
        splashLoader.load(AppValue.appInfo.getSplash(), false, 0);
        splashLoader.show();
    }

    /**
     * Appends the stored JSON lists to the current contents instead of replacing them. A key that
     * is missing leaves its list unchanged.
     */
    private void restoreSubscriptions() {
        Gson gson = new Gson();
        SharedPreferences preferences = getSharedPreferences("subscription", Context.MODE_PRIVATE);
        String defaultJson = preferences.getString("default", null);
        String isJson = preferences.getString("is", null);
        String originJson = preferences.getString("origin", null);
        String isNotJson = preferences.getString("isnot", null);
        List<SubscribeOrderList.SubscribeColumn> defaultSubscribeColumns = null, isSubscribeColumns = null, originSubscribeColumns = null, isNotColumns = null;
        // TypeToken keeps the element type that Java erases from List, so Gson builds
        // SubscribeColumn objects.
        Type type = new TypeToken<List<SubscribeOrderList.SubscribeColumn>>(){}.getType();
        if (defaultJson != null) {
            defaultSubscribeColumns = gson.fromJson(defaultJson, type);
            for(SubscribeOrderList.SubscribeColumn subscribeColumn : defaultSubscribeColumns) {
                defaultColumns.add(subscribeColumn);
            }
        }
        if (isJson != null) {
            isSubscribeColumns = gson.fromJson(isJson, type);
            for(SubscribeOrderList.SubscribeColumn subscribeColumn : isSubscribeColumns) {
                isColumns.add(subscribeColumn);
            }
        }
        if (isNotJson != null) {
            // The local isNotColumns shadows the field, so the field is reached through
            // this.isNotColumns.
            isNotColumns = gson.fromJson(isNotJson, type);
            for(SubscribeOrderList.SubscribeColumn subscribeColumn : isNotColumns) {
                this.isNotColumns.add(subscribeColumn);
            }
        }



        if (originJson != null) {
            originSubscribeColumns = gson.fromJson(originJson, type);
            for(SubscribeOrderList.SubscribeColumn subscribeColumn : originSubscribeColumns) {
                originColumns.add(subscribeColumn);
            }
        }

    }

    private void showAdvPage(String advUrl, int advType) {
        SplashLoader splashLoader = new SplashLoader(this);
        splashLoader.load(advUrl, true, advType);
    }

    /**
     * Shows at most one floating ad for the tapped tag, at most once every 600 seconds per tag. If
     * several in-time items match the tag, the last one in the list wins.
     */
    private void showFuDongAdv(String tagName) {
        if (CommonApplication.advList == null ||AppValue.ensubscriptColumnList == null || !ListUtils.isNotEmpty(AppValue.ensubscriptColumnList.getList())){
            return;
        }
        if (CommonApplication.advList.getAdvMap().containsKey(AdvList.FU_DONG)) {
            List<AdvList.AdvItem> advItems = CommonApplication.advList.getAdvMap().get(AdvList.FU_DONG);
            // isNotEmpty returns false for an empty list, so this returns when there are no
            // FU_DONG items.
            if (!ListUtils.isNotEmpty(advItems) ) {
                return;
            }
            AdvList.AdvItem in_app_adv = null;
            for (int i=0; i<advItems.size(); i++) {
                if (TextUtils.equals(advItems.get(i).getTagname(), tagName)) {
                    if(! AdTracker.isOutOfTime(advItems.get(i).getStartTime(), advItems.get(i).getEndTime())) {
                        in_app_adv = advItems.get(i);
                    }
                }
            }
            if (in_app_adv == null) {
                return;
            }
            if (!ListUtils.isNotEmpty(in_app_adv.getSourceList())) {
                return;
            }

            String lastTime = defaultPrefs.getString(tagName, "");

            // Both timestamps use this second-precision format. For example, last "…10:00:00" and
            // now "…10:09:59" give a diff of 599, so no ad is shown.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String currentTime = simpleDateFormat.format(new Date());
            // 判断是否展示悬浮广告, 间隔时间10分钟
            if (!lastTime.equals("")) {
                try {
                    Date currentDate = simpleDateFormat.parse(currentTime);
                    Date lastDate = simpleDateFormat.parse(lastTime);
                    long diff = (currentDate.getTime() - lastDate.getTime()) / 1000;
                    if (diff < 600) {
                        return;
                    }
                } catch (ParseException e) {
                    return;
                }
            }
            // The new timestamp is committed before the ad starts, so the interval is measured
            // from this launch.
            prefsEditor.putString(tagName, currentTime);
            prefsEditor.commit();
            Intent intent = new Intent(this, AdvActivity.class);
            intent.putExtra("IN_APP_ADV", in_app_adv);
            intent.putExtra("FU_DONG_ADV", true);
            startActivityForResult(intent, REQUEST_FU_DONG_ADV);

        }
    }


    /**
     * Ignores a null entry, a non-zero code, or missing data. A server version that differs from
     * the local one loads its zip, if present, through showAdvPage. The dialog is shown when the
     * versions differ or the server version is not marked as agreed.
     */
    private void handlePrivacy(UserPrivacyEntry entry) {
        if(entry == null || entry.getCode() != 0 || entry.getData() == null) {
            Logger.log("privacy showDialog null", "privacy = " + entry);
            return;
        }
        Logger.log("privacy showDialog", "privacy = " + entry.toString());
        int version = entry.getData().getPrivacy().getVersion();
        int localVersion = NetworkUtils.getPrivacyVersion(appContext);

        if(localVersion != version) {
            if(!TextUtils.isEmpty(entry.getData().getPrivacy().getZip())) {
                showAdvPage(entry.getData().getPrivacy().getZip(), version);
            }
        }
        if(NetworkUtils.getPrivacyVersion(appContext) != version || !NetworkUtils.isPrivacyAgreed(appContext, version)) {
            Logger.log("privacy showDialog", "privacy = " + entry.toString());
            showPrivacyDialog(entry.getData().getPrivacy().getMessage().getContent(),entry.getData().getPrivacy().getMessage().getTitle(), version);
        }
    }
    /**
     * The dialog cannot be cancelled. Disagree only closes it; agree uploads the version, which
     * also stores it locally, and then closes it.
     */
    private void showPrivacyDialog(String content, String title, final int version) {
        final Dialog privacyDialog = new Dialog(this, R.style.dialog_style_floationg);
        privacyDialog.setContentView(R.layout.user_privacy_remind_layout);
        privacyDialog.getWindow().setLayout(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        privacyDialog.setCancelable(false);
        privacyDialog.setCanceledOnTouchOutside(false);
        privacyDialog.show();
        TextView contentTV = privacyDialog.findViewById(R.id.content_tv);
        TextView viewPrivacyTV = privacyDialog.findViewById(R.id.check_agreement_tv);
        TextView subtitle_tv = privacyDialog.findViewById(R.id.title_tv);
        TextView privacy_agree_tv = privacyDialog.findViewById(R.id.right_tv);
        TextView privacy_disagree_tv = privacyDialog.findViewById(R.id.left_tv);
        setPrivacyLinks(viewPrivacyTV);
        contentTV.setText(content);
        //隐私概要标题
        subtitle_tv.setText(title);
        privacy_disagree_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyDialog.dismiss();
            }

        });
        privacy_agree_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadPrivacyAgreement(version);
                privacyDialog.dismiss();
            }
        });
    }

    /**
     * Routes clickUrl with the first item of advType that passes isAdvValid, converted to an
     * article entry, and stops there; if no item is valid, nothing happens.
     */
    private void openAdvArticle(String clickUrl, int advType) {
        if (CommonApplication.advList == null || AppValue.ensubscriptColumnList == null || !ListUtils.isNotEmpty(AppValue.ensubscriptColumnList.getList())) {
            return;
        }
        if (CommonApplication.advList.getAdvMap().containsKey(advType)) {
            List<AdvList.AdvItem> advItems = CommonApplication.advList.getAdvMap().get(advType);
                for (AdvList.AdvItem advItem : advItems) {
                    if (!isAdvValid(advItem)) continue;
                    Entry[] entryList = new Entry[1];
                    entryList[0] = advItem.convertToArticleItem();
                    ActionRouter.route(this, clickUrl, entryList, null, MainActivity2.class);
                    return;
                }
        }
    }

    /**
     * Deletes the files in a directory, recurses into its subdirectories, then deletes the
     * directory itself. A missing path or a plain file is left alone.
     */
    public static void deleteRecursively(File f) {
          if (f!=null && f.exists() && f.isDirectory()) {
              File[] files = f.listFiles();
              for (File file:files) {
                  if (file.isFile()) file.delete();
                  else if (file.isDirectory()) deleteRecursively(file);
              }
              f.delete();
          }
   }


    private void setPrivacyLinks(TextView textView) {

        //需要显示的文字
        String privacyStr = "查看《隐私声明》和《用户协议》";
        // The spans use character offsets into this text: two characters come before the first 《,
        // so the first link covers [2, 8). One character separates the two titles, so the second
        // link covers [9, 15), which ends at the text's length of 15.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(privacyStr);
        //隐私授权协议
        String privacyPolicyStr = "《隐私声明》";
        int pastart = 2;
        int paend = pastart + privacyPolicyStr.length();
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#4ba7ed")), pastart, paend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        //用户协议
        String userPolicyStr = "《用户协议》";
        int userstart = paend + 1;
        int userend = userstart + userPolicyStr.length();
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#4ba7ed")), userstart, userend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        //为"隐私声明"和"用户协议"设置点击监听
        spannableStringBuilder.setSpan(new PrivacyPolicySpan(), pastart, paend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(new UserAgreementSpan(), userstart, userend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // LinkMovementMethod is what makes the ClickableSpans respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableStringBuilder);
        // Alpha 00 makes the tap highlight fully transparent.
        textView.setHighlightColor(Color.parseColor("#00ffffff"));
    }

    private class PrivacyPolicySpan extends ClickableSpan {
        @Override
        public void onClick(View view) {
            // With a network connection the remote privacy page opens; without one, the local copy
            // opens.
            if (AppUtil.isNetworkAvailable(appContext)) {
                ActionRouter.route(MainActivity2.this,  ApiUrls.getPrivacyPolicyUrl(),"");
            } else {
                ActionRouter.route(appContext, FileUtil.getLocalPrivacyPath(appContext), "");
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {

        }
    }

    private class UserAgreementSpan extends ClickableSpan {
        @Override
        public void onClick(View view) {
            // Same as PrivacyPolicySpan, but for the user agreement and its local copy.
            if (AppUtil.isNetworkAvailable(appContext)) {
                ActionRouter.route(MainActivity2.this,  ApiUrls.getUserAgreementUrl(),"");
            } else {
                ActionRouter.route(appContext, FileUtil.getLocalUserAgreementPath(appContext), "");
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {

        }
    }

    /**
     * An item is valid only if it is inside its start/end time window and has at least one source.
     */
    protected boolean isAdvValid(AdvList.AdvItem in_app_adv) {
            if (AdTracker.isOutOfTime(in_app_adv.getStartTime(), in_app_adv.getEndTime())) {
                return false;
            }
            if (!ListUtils.isNotEmpty(in_app_adv.getSourceList())) {
                return false;
            }
        return true;
    }

    /**
     * Deletes depth-first. The first child that fails to delete makes this return false and leaves
     * the folder; a plain file goes straight to delete().
     */
    private  boolean deleteDir(File folder) {
        if (folder != null && folder.isDirectory()) {
            String[] oldChildren = folder.list();
            for (int i = 0; i < oldChildren.length; i++) {
                boolean success = deleteDir(new File(folder, oldChildren[i]));
                if (!success) {
                    return success;
                }
            }
        }
        return folder.delete();
    }

    /**
     * Any exception from the recursive delete is printed and not thrown on.
     */
    public static void clearDirectory(String folderPath) {
        try {
            deleteRecursively(new File(folderPath));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDataRefreshed() {

    }

    @Override
    public void onDataCleared() {

    }

    /**
     * Positions index isColumns; the page index is position + defaultColumns.size(). For example,
     * with five defaults, moving 0 to 2 removes page 5 and inserts a newly built page at 7.
     */
    public void moveSubscription(int positionFrom, int positionTo) {
        fragments.remove(positionFrom+defaultColumns.size());
        titles.remove(positionFrom+defaultColumns.size());
        tagNames.remove(positionFrom+defaultColumns.size());
        // Removing first and then inserting at positionTo gives the final order; positionTo may
        // range from 0 to the list size after the removal.
        SubscribeOrderList.SubscribeColumn subscribeColumn = isColumns.remove(positionFrom);
        isColumns.add(positionTo, subscribeColumn);
        //重新建fragment
        Bundle bundle = new Bundle();
        bundle.putString("tagName", subscribeColumn.getOriginsubscribe());
        bundle.putString("ename", subscribeColumn.getEnName());
        bundle.putString("imageModule", subscribeColumn.getAndroidTemplate());
        bundle.putSerializable("origin", originColumns);
        bundle.putString("openUrl", subscribeColumn.getOpenUrl());
        String openType = subscribeColumn.getOpenType();
        // The new page is chosen by the same openType and cat_306 rules as the subscribed loop in
        // rebuildFragments.
        if ("2".equals(openType)) {
            bundle.putBoolean("hasTitle", false);
            WebViewFragment webViewFragment = WebViewFragment.newInstance(bundle);
            fragments.add(positionTo+defaultColumns.size(),webViewFragment);

        } else if ("3".equals(openType)){
            bundle.putSerializable("share", subscribeColumn.getShare());
            bundle.putString("showTitle", subscribeColumn.getShowTitle());
            bundle.putBoolean("hasTitle", true);
            WebViewFragment webViewFragment = WebViewFragment.newInstance(bundle);
            fragments.add(positionTo+defaultColumns.size(),webViewFragment);
        } else {
            Fragment tagArticleFragment;
            if (subscribeColumn.getOriginsubscribe().equalsIgnoreCase("cat_306")){
                tagArticleFragment = TagArticleFragment2.newInstance(bundle);
            }else {
                tagArticleFragment = TagArticleFragment.newInstance(bundle);
            }
            fragments.add(positionTo+defaultColumns.size(),tagArticleFragment);
        }

        titles.add(positionTo+defaultColumns.size(), subscribeColumn.getCnName());
        tagNames.add(positionTo+defaultColumns.size(), subscribeColumn.getOriginsubscribe());
        // Resets the moved tag's ad timestamp, as rebuildFragments does for each page it creates.
        prefsEditor.putString(subscribeColumn.getOriginsubscribe(), "");
        prefsEditor.commit();
        pagerAdapter.notifyDataSetChanged();
        navigatorAdapter.notifyDataSetChanged();
    }


    public void changeSubscriptionState(String enableSubscribe, int position) {
        // 1 --- 已订阅列表中的栏目变成未订阅状态, 该栏目加入未订阅列表
        if ("1".equals(enableSubscribe)) {
            // Removes the page at position + defaultColumns.size() and moves the column to the end
            // of isNotColumns. For example, with five defaults, position 1 removes page 6.
            fragments.remove(position+defaultColumns.size());
            titles.remove(position+defaultColumns.size());
            tagNames.remove(position+defaultColumns.size());
            SubscribeOrderList.SubscribeColumn subscribeColumn = isColumns.remove(position);
            isNotColumns.add(subscribeColumn);
        } else if ("0".equals(enableSubscribe)) {
            // Subscribing moves isNotColumns[position] to the end of isColumns and appends its
            // page last, keeping the page order aligned with isColumns.
            SubscribeOrderList.SubscribeColumn  subscribeColumn = isNotColumns.remove(position);
            isColumns.add(subscribeColumn);
            //重新建fragment
            Bundle bundle = new Bundle();
            bundle.putString("tagName", subscribeColumn.getOriginsubscribe());
            bundle.putString("ename", subscribeColumn.getEnName());
            bundle.putString("imageModule", subscribeColumn.getAndroidTemplate());
            bundle.putSerializable("origin", originColumns);
            bundle.putString("openUrl", subscribeColumn.getOpenUrl());
            String openType = subscribeColumn.getOpenType();
            if ("2".equals(openType)) {
                bundle.putBoolean("hasTitle", false);
                WebViewFragment webViewFragment = WebViewFragment.newInstance(bundle);
                fragments.add(webViewFragment);

            } else if ("3".equals(openType)){
                bundle.putSerializable("share", subscribeColumn.getShare());
                bundle.putString("showTitle", subscribeColumn.getShowTitle());
                bundle.putBoolean("hasTitle", true);
                WebViewFragment webViewFragment = WebViewFragment.newInstance(bundle);
                fragments.add(webViewFragment);
            } else {
                Fragment tagArticleFragment;
                if (subscribeColumn.getOriginsubscribe().equalsIgnoreCase("cat_306")){
                    tagArticleFragment = TagArticleFragment2.newInstance(bundle);
                }else {
                    tagArticleFragment = TagArticleFragment.newInstance(bundle);
                }
                fragments.add(tagArticleFragment);
            }
            titles.add(subscribeColumn.getCnName());
            tagNames.add(subscribeColumn.getOriginsubscribe());
            prefsEditor.putString(subscribeColumn.getOriginsubscribe(), "");
            prefsEditor.commit();
        }
        // Any other enableSubscribe value changes nothing, but both adapters are still notified.
        pagerAdapter.notifyDataSetChanged();
        navigatorAdapter.notifyDataSetChanged();
    }

    /**
     * 检查并且请求相应权限
     *
     */
    public void checkAndRequestPermissions(String[] permissions, int requestCode) {
        // Requests only the permissions not yet granted. When all are already granted, no request
        // is made and onRequestPermissionsResult is not called.
        List<String> permissionList = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permissions[i]);
            }
        }
        if (permissionList.size() > 0) {
            androidx.core.app.ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), requestCode);
        }
    }
}
