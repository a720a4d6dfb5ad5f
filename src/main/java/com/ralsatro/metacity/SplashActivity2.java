/*
 * Runs the launch screen's privacy consent flow and the one-time setup that follows it. onCreate
 * shows a splash image and checks the isFirst preference: when it is set, setup runs and
 * SplashActivity opens at once; otherwise the policy is fetched and handlePrivacyEntry decides
 * whether a consent dialog is needed. The built-in text is used when the device is offline or the
 * fetch yields nothing usable. Declining goes through PrivacyDeclineListener to a second dialog,
 * whose buttons lead to AgreeClickListener or QuitClickListener. Both accept paths call
 * submitPrivacyAgreement, which stores the version and the isFirst flag before posting the
 * consent, and then initSdk, which fills static state on SlateApplication, CommonApplication and
 * other holders.
 */
package com.ralsatro.metacity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import b.h.a.b_2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import cn.com.obrafen.CommonApplication;
import cn.com.obrafen.api.ApiUrls;
import cn.com.obrafen.config.ConfigHolder;
import cn.com.obrafen.model.UserPrivacyEntry;
import cn.com.obrafen.push.PushManager;
import cn.com.obrafen.util.ActionRouter;
import cn.com.obrafen.util.Analytics;
import cn.com.obrafen.config.AppConfig;
import cn.com.obrafen.util.BitmapUtil;
import cn.com.obrafen.util.FileUtil;
import cn.com.obrafen.util.share.ShareConfig;
import cn.com.obrafen.startup.AppInfoLoader;
import cn.com.obrafen.startup.SplashLoader;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.util.AppUtil;
import cn.com.drararel.util.ListUtils;
import cn.com.drararel.util.Logger;
import cn.com.drararel.util.NetworkUtils;

import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity2 extends Activity {
    /** The policy summary shown when the server's text can't be had. */
    private static final String BUILT_IN_PRIVACY_TEXT = "为了更好地维护您的利益，我们对《隐私声明》和《用户协议》进行了更新，特向您推送本提示。请仔细阅读并充分理解相关条款，特别是其中的隐私声明条款。\n\n您点击\"同意\"，即表示您已阅读并同意更新后的《隐私声明》和《用户协议》";
    /**
     * Set to this in onCreate; the listeners, spans and callbacks read it, so none of them may run
     * before onCreate.
     */
    Context context;
    private ImageView splashView;

    /**
     * Opened in onCreate; submitPrivacyAgreement writes through it, so that method also depends on
     * onCreate having run.
     */
    private SharedPreferences prefs;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.splash);
        splashView = (ImageView) findViewById(R.id.splash_load);
        Bitmap bitmap = BitmapUtil.readBitmap(this, R.drawable.splash);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int scaledWidth = width * SlateApplication.screenHeight / height;
        splashView.setImageBitmap(bitmap);

        // Mode 0 is Context.MODE_PRIVATE. The flag defaults to false and submitPrivacyAgreement is
        // where this class sets it to true, so false here means no consent has been recorded
        // through that method yet.
        prefs = getSharedPreferences("isFirst", 0);
        boolean isFirstRun = prefs.getBoolean("isFirst", false);
        if (!isFirstRun) {
            // The version read here is sent as v in the policy request.
            int appVersion = NetworkUtils.getPrivacyVersion(context);
                requestPrivacyPolicy(appVersion);
        } else {
            // Consent is already recorded, so setup and push registration run directly and
            // SplashActivity replaces this screen; finish keeps this activity off the back stack.
            initSdk();
            PushManager.getInstance(getApplicationContext()).register(getApplicationContext());
            startActivity(new Intent(context, SplashActivity.class));
            finish();
        }

    }

    /**
     * Starts an asynchronous policy request when a network is available and lets its callbacks
     * pass the parsed reply, or null, to handlePrivacyEntry; the method itself returns as soon as
     * the request is started.
     */
    private void requestPrivacyPolicy(int version) {
        Logger.log("privacy getPrivacyAgreementData", "version = " + version);
        if (AppUtil.isNetworkAvailable(context)) {
            // The version is appended after the fixed app id, so version 3 adds the text 20&v=3 to
            // the base from ApiUrls.getPrivacyUrl.
            String privacyUrl = ApiUrls.getPrivacyUrl() + "20&v=" + version;
            b_2
                    .<String>b(privacyUrl)
                    .a(new b.h.a.f.e_2() {
                        @Override
                        public void a(b.h.a.m.f<String> response) {
                            super.a(response);
                            // Passing null sends handlePrivacyEntry down its built-in text branch.
                            handlePrivacyEntry(null);
                        }

                        @Override
                        public void b(b.h.a.m.f<String> stringHttpResponse) {
                            Logger.log("privacy", stringHttpResponse.a());
                            Gson gson = new Gson();
                            // Gson maps the body onto UserPrivacyEntry by field name; a body that
                            // is not valid JSON makes Gson throw a JsonSyntaxException here,
                            // before handlePrivacyEntry is reached.
                            UserPrivacyEntry up = gson.fromJson(stringHttpResponse.a(), UserPrivacyEntry.class);
                            handlePrivacyEntry(up);
                        }
                    });
            // Returning here keeps the offline branch below from also running while the request is
            // pending.
            return;
        }

        //无网络情况下处理
        int appVersion = NetworkUtils.getPrivacyVersion(context);
        boolean isAgreePrivacyPolicy = NetworkUtils.isPrivacyAgreed(context, appVersion);
        if (!isAgreePrivacyPolicy) {
            showPrivacyDialog(BUILT_IN_PRIVACY_TEXT
                    , "用户隐私协议概要", appVersion);
        }
    }

    private void showPopup(String link, int version) {
        // Passes the link, true and the version to a new SplashLoader; this method keeps no state
        // of its own.
        SplashLoader loader = new SplashLoader(this);
        loader.load(link, true, version);
    }

    private void handlePrivacyEntry(UserPrivacyEntry entry) {
        // A null entry, a non-zero code or missing data is logged, and the built-in text is shown.
        if (entry != null && entry.getCode() == 0 && entry.getData() != null) {
            // Once data is present, getPrivacy and getMessage are used without null checks, so a
            // reply with code 0 must carry both.
            int version = entry.getData().getPrivacy().getVersion();
            if (NetworkUtils.getPrivacyVersion(context) != version) {
                TextUtils.isEmpty(entry.getData().getPrivacy().getZip());
            }
            //判断当前版本号，不相等则显示更新案例的弹窗
            if (NetworkUtils.getPrivacyVersion(context) != version ||
                    !NetworkUtils.isPrivacyAgreed(context, version)) {
                Logger.log("privacy showDialog", "privacy = "+entry.toString());
                showPrivacyDialog(entry.getData().getPrivacy().getMessage().getContent(),
                        entry.getData().getPrivacy().getMessage().getTitle(), version);
            }
        } else {
            Logger.log("privacy showDialog null", "privacy = "+entry);
            // The fallback keeps the version from getPrivacyVersion, so accepting saves that same
            // number again.
            showPrivacyDialog(BUILT_IN_PRIVACY_TEXT
                    , "用户隐私协议概要", NetworkUtils.getPrivacyVersion(context));
        }
    }

    /**
     * Builds the first consent dialog. The version it receives travels with each button: to
     * savePrivacyVersion on accept, or into the second dialog on decline.
     */
    private void showPrivacyDialog(String content, String title, int version) {
        final Dialog dialog = new Dialog(this, R.style.dialog_style_floationg);
        dialog.setContentView(R.layout.user_privacy_remind_layout);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With both cancel paths turned off, the back key and taps outside leave the dialog open,
        // so only its two buttons close it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        TextView tv_content = dialog.findViewById(R.id.content_tv);
        TextView tv_check_agreement = dialog.findViewById(R.id.check_agreement_tv);
        TextView title_tv = dialog.findViewById(R.id.title_tv);
        TextView tvRight = dialog.findViewById(R.id.right_tv);
        TextView tvLeft = dialog.findViewById(R.id.left_tv);
        // The agreement line gets the same clickable links that the second dialog shows.
        setAgreementLinks(tv_check_agreement);
        tv_content.setText(content);
        title_tv.setText(title);
        // Declining closes this dialog and opens the second one instead of leaving the screen.
        tvLeft.setOnClickListener(new PrivacyDeclineListener(this, dialog, version));

        //同意按钮的点击事件
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acceptance is saved locally first. The next screen opens once the submit
                // request completes, whether or not it succeeds.
                submitPrivacyAgreement(version);
                // This click runs on the main thread, so the dialog stays visible until setup and
                // push registration return and dismiss is reached.
                initSdk();
                PushManager.getInstance(getApplicationContext()).register(getApplicationContext());
                dialog.dismiss();
            }
        });
    }

    /**
     * Performs process-wide setup: static fields for image caching, the network client, plist
     * settings, sharing and analytics. It runs from onCreate's consented branch and from both
     * accept buttons, each time after isFirst has been set to true.
     */
    final void initSdk() {
        // 设置空的 VM 策略
        StrictMode.VmPolicy.Builder vmPolicyBuilder = new StrictMode.VmPolicy.Builder();
        // The builder has no detections at this point, so the installed policy is an empty one
        // that replaces any earlier VM policy.
        StrictMode.setVmPolicy(vmPolicyBuilder.build());
        vmPolicyBuilder.detectFileUriExposure();
        // 应用可用内存的八分之一
        int memClass;
        // The memory class is in megabytes; multiplying by 1024 twice gives bytes, and dividing by
        // 8 keeps one eighth. For example, 192 gives 201,326,592 / 8 = 25,165,824 bytes (24 MB).
        memClass = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
                .getMemoryClass() * 1024 * 1024 / 8;
        // That byte count is stored in SlateApplication.retryCount and read back two lines below
        // as the memory cache size.
        SlateApplication.retryCount = memClass;
        SlateApplication.cacheManager = common.image.cache.CacheManager.getInstance(SlateApplication.appContext);
        SlateApplication.cacheManager.setThreadPoolSize(3);
        SlateApplication.cacheManager.setMemoryCacheSize(SlateApplication.retryCount);

        try {
            // Any exception from the lookup is printed and leaves cachedName unchanged, and the
            // check below then handles that value.
            CommonApplication.cachedName = b.i.a.a.i.b(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // TextUtils.isEmpty treats null as empty, so a null or empty name becomes bbwc and m91 is
        // shortened to 91; any other value is kept as it is.
        if (TextUtils.isEmpty(CommonApplication.cachedName)) {
            CommonApplication.cachedName = "bbwc";
        } else if (CommonApplication.cachedName.equals("m91")) {
            CommonApplication.cachedName = "91";
        }

        // initialize imageloader
        File cacheDir = com.nostra13.universalimageloader.utils.StorageUtils.getOwnCacheDirectory(this, "imageloader/Cache");
        // The image loader uses three threads, a 2 MB LRU memory cache (2 * 1024 * 1024 bytes) and
        // LIFO ordering, so the newest requests load first. Its disk cache lives under
        // imageloader/Cache with MD5 file names, and downloads use a 5 s connect timeout and a 30
        // s read timeout.
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration config = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(this).memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                .threadPriority(3).denyCacheImageMultipleSizesInMemory().memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024).diskCacheSize(50 * 1024 * 1024).diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                .tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.LIFO).diskCacheFileCount(100)
                .diskCache(new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(cacheDir)).defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new com.nostra13.universalimageloader.core.download.BaseImageDownloader(this, 5 * 1000, 30 * 1000))
                .writeDebugLogs()
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);

        //---------------------------------------网络配置---------------------------------------
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //log信息
        b.h.a.l.a_2 loggingInterceptor = new b.h.a.l.a_2("OkGo");
        //log打印级别
        loggingInterceptor.a(b.h.a.l.a_2.a_3.BODY);
        // Level.INFO is the java.util.logging level handed to the logging interceptor, which is
        // then added to the client builder.
        loggingInterceptor.a(Level.INFO);
        builder.addInterceptor(loggingInterceptor);
        //全局的读取超时时间
        builder.readTimeout(60000, TimeUnit.MILLISECONDS);
        //全局的写入超时时间
        builder.writeTimeout(60000, TimeUnit.MILLISECONDS);
        //全局的连接超时时间
        builder.connectTimeout(60000, TimeUnit.MILLISECONDS);

        // The cast requires SlateApplication.appContext to be an Application instance; the built
        // client, with 60,000 ms read, write and connect timeouts, is passed along with NO_CACHE,
        // -1L and 3.
        b_2.k().a(((Application) SlateApplication.appContext))
                .a(builder.build())
                .a(b.h.a.e.b_2.NO_CACHE)
                .a(-1L)
                .a(3);

        // ---------------------------------------网络配置end---------------------------------------
        // initialize config
        InputStream stream = null;
        try {
            // Reads configuration.plist from assets and expects a dictionary at its root. Each
            // read passes its own default, for example 1 for has_sina and 0 for has_qq.
            stream = getAssets().open("configuration.plist");
            // get params from config
            NSDictionary rootDict = (NSDictionary) PropertyListParser.parse(stream);
            SlateApplication.userInfo.setHasSina(ListUtils.getInt(rootDict, "has_sina", 1));
            SlateApplication.userInfo.setHasWeixin(ListUtils.getInt(rootDict, "has_weixin", 1));
            SlateApplication.userInfo.setHasQq(ListUtils.getInt(rootDict, "has_qq", 0));
            SlateApplication.userInfo.setIndexPager(ListUtils.getInt(rootDict, "is_index_pager", 1));
            SlateApplication.userInfo.setHasCoin(ListUtils.getInt(rootDict, "has_coin", 0));
            SlateApplication.userInfo.setHasSingleView(ListUtils.getInt(rootDict, "has_single_view", 0));
            SlateApplication.userInfo.setFlurryApiKey(ListUtils.getString(rootDict, "flurry_api_key",
                    ""));
            SlateApplication.userInfo
                    .setParseAppId(ListUtils.getString(rootDict, "parse_app_id", ""));
            SlateApplication.userInfo.setParseClientId(ListUtils.getString(rootDict, "parse_client_id",
                    ""));
            SlateApplication.userInfo.setWeixinAppId(ListUtils
                    .getString(rootDict, "weixin_app_id", ""));
            SlateApplication.userInfo.setWeixinAppSecret(ListUtils.getString(rootDict,
                    "weixin_app_secret", ""));
            SlateApplication.userInfo.setWeixinPartnerId(ListUtils.getString(rootDict,
                    "weixin_partner_id", ""));
            SlateApplication.userInfo.setWeixinAppIdGoogle(ListUtils.getString(rootDict,
                    "weixin_app_id_google", ""));
            SlateApplication.userInfo
                    .setWeiboAppId(ListUtils.getString(rootDict, "weibo_app_id", ""));
            SlateApplication.userInfo.setWeiboAppIdGoogle(ListUtils.getString(rootDict,
                    "weibo_app_id_google", ""));
            SlateApplication.userInfo
                    .setQqAppId(ListUtils.getString(rootDict, "qq_app_id", ""));
            SlateApplication.userInfo.setCacheFileName(ListUtils.getString(rootDict, "cache_file_name",
                    ""));
            SlateApplication.userInfo.setTemplateVersion(ListUtils.getInt(rootDict, "template_version", 1));
            SlateApplication.userInfo.setHasSubscribe(ListUtils.getInt(rootDict, "has_subscribe", 0));
            SlateApplication.userInfo.setNavHide(ListUtils.getInt(rootDict, "nav_hide", 0));
            SlateApplication.userInfo.setAlignBar(ListUtils.getInt(rootDict, "align_bar", 0));
            SlateApplication.userInfo.setWeiboUid(ListUtils.getInt(rootDict, "weibo_uid", 0));
            SlateApplication.userInfo.setWeixinPublicNumber(ListUtils.getString(rootDict, "weixin_public_number", ""));
            SlateApplication.userInfo.setNavbarBgChange(ListUtils.getInt(rootDict, "is_navbar_bg_change", 0));
            SlateApplication.userInfo.setUmengKey(ListUtils.getString(rootDict, "umeng_key", ""));
        } catch (Exception e) {
            // Any exception, such as a missing asset or a root that is not a dictionary, is
            // printed here; setters that already ran keep their values, and the later ones are
            // skipped.
            e.printStackTrace();
        } finally {
            // The finally block closes the asset stream on both paths; a null stream means open
            // itself failed.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // These two values come from getters whose setters are not among those called above, so
        // they reflect whatever userInfo already held.
        ShareConfig.appKey = SlateApplication.userInfo.getShareAppKey();
        ConfigHolder.value = SlateApplication.userInfo.getAppKey();
        FileUtil.init();
        // Analytics starts only when AppConfig.analyticsMode is non-zero.
        if (AppConfig.analyticsMode != 0)
            Analytics.getInstance().init(this);
        // The startup load fills AppValue and the ad list that the main screen reads.
        new AppInfoLoader(getApplicationContext(), null).execute();
    }

    void setAgreementLinks(TextView agreement) {
        // Indices count characters of this fixed text: 查看 is 0–1, 《隐私声明》 is 2–7, 和 is 8 and 《用户协议》
        // is 9–14. The end-exclusive ranges 2–8 and 9–15 therefore colour and link exactly the two
        // bracketed titles, and any change to the text means recomputing them.
        SpannableStringBuilder ssb = new SpannableStringBuilder("查看《隐私声明》和《用户协议》");
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#4ba7ed"));
        ForegroundColorSpan fcs_2 = new ForegroundColorSpan(Color.parseColor("#4ba7ed"));
        ssb.setSpan(fcs, 2, 8, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.setSpan(fcs_2, 9, 15, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ssb.setSpan(new PrivacyPolicySpan(), 2, 8, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.setSpan(new UserAgreementSpan(), 9, 15, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // LinkMovementMethod is what lets taps reach the ClickableSpans; without it the titles
        // would be coloured but would not respond.
        agreement.setMovementMethod(LinkMovementMethod.getInstance());
        agreement.setText(ssb);
        // #00ffffff has zero alpha, so pressing a link shows no highlight.
        agreement.setHighlightColor(Color.parseColor("#00ffffff"));
    }

    //隐私声明
    private class PrivacyPolicySpan extends ClickableSpan {
        /**
         * An empty override drops ClickableSpan's default link colour and underline, so the
         * ForegroundColorSpan set in setAgreementLinks alone styles the title.
         */
        @Override
        public void updateDrawState(TextPaint ds) {

        }

        @Override
        public void onClick(View widget) {
            // Taps do nothing offline; online, the privacy policy URL is routed from this activity
            // with an empty second argument.
            if (AppUtil.isNetworkAvailable(context)) {
                ActionRouter.route(SplashActivity2.this, ApiUrls.getPrivacyPolicyUrl(), "");
            }
        }
    }

    //用户协议
    private class UserAgreementSpan extends ClickableSpan {
        /**
         * As in PrivacyPolicySpan, the empty override leaves styling to the colour span.
         */
        @Override
        public void updateDrawState(TextPaint ds) {

        }

        @Override
        public void onClick(View widget) {
            // Follows the same offline rule as the privacy link, but routes the user agreement URL
            // instead.
            if (AppUtil.isNetworkAvailable(context)) {
                ActionRouter.route(SplashActivity2.this, ApiUrls.getUserAgreementUrl(), "");
            }
        }
    }

    //点击同意
    void submitPrivacyAgreement(int version) {
        // The version and isFirst are recorded before the network call, so a later launch skips
        // the consent flow even if the submission never completes. apply updates the in-memory
        // preferences at once and writes them to disk in the background.
        NetworkUtils.savePrivacyVersion(context, version);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isFirst", true);
        editor.apply();

        //提交数据同意隐私
        String submitURL = ApiUrls.getSubmitUrl();
        // The data field carries this object as text; for example, version 5 gives
        // {"appid":20,"v":5}, with keys in insertion order.
        JSONObject obj = new JSONObject();
        try {
            obj.put("appid", 20);
            obj.put("v", version);
            // The app id 20 matches the one in the privacy URL and in the body; X-SLATE-JAILBROKEN
            // is 11 when AppUtil.isJailbroken returns true and 10 otherwise.
            b_2.<String>f(submitURL)
                    .a("X-Slate-UserId", AppUtil.getUid(context))
                    .a("X-Slate-DeviceId", CommonApplication.getSlateDeviceId())
                    .a("X-Slate-AppId", "20")
                    .a("X-Slate-DeviceType", android.os.Build.MODEL)
                    .a("X-SLATE-JAILBROKEN", AppUtil.isJailbroken() ? "11" : "10")
                    .a("X-Slate-AndroidToken", AppUtil.getAndroidToken(context))
                    .a("x-slate-os", "android")
                    .a("X-SLATE-CLIENTVERSION", AppUtil.getVersionName(context))
                    .a("data", obj.toString(), new boolean[0])
                    .a(new b.h.a.f.e_2() {
                        @Override
                        public void a(b.h.a.m.f<String> response) {
                            super.a(response);
                            startActivity(new Intent(context, MainActivity2.class));
                            finish();
                        }

                        @Override
                        public void b(b.h.a.m.f<String> stringHttpResponse) {
                            Logger.log("privacy agree", "success = "+stringHttpResponse.a());
                            // A successful response moves on to MainActivity2; the other
                            // callback does the same after deferring to its parent.
                            Intent it = new Intent(context, MainActivity2.class);
                            startActivity(it);
                            finish();
                        }
                    });
        } catch (JSONException e) {
            // If building the JSON fails, no request is sent and neither callback runs, so nothing
            // here opens MainActivity2.
            e.printStackTrace();
        }

    }
}
