/*
 * Application subclass that, on startup, initializes ArticleHelper and AppConfig and registers
 * this app's activity classes in static fields of SlateApplication and ViewsApplication.
 * MainActivity2 is set as both the main and the search activity.
 */
package com.ralsatro.metacity;

import android.content.Context;
import android.graphics.Bitmap;

import cn.com.obrafen.config.AppConfig;
import cn.com.obrafen.views.ViewsApplication;
import cn.com.obrafen.views.video.ArticleHelper;
import cn.com.drararel.SlateApplication;

import com.ralsatro.metacity.util.EventTracker;

public class MyApplication extends ViewsApplication {
    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes.
     */
    private static final int MAX_DISK_CACHE_SIZE = 100 * 1024 * 1024;
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes.
     */
    public static final int MAX_MEMORY_CACHE_SIZE = 10 * 1024 * 1024;
    public static final int MAX_CACHE_COUNT = 20;
    public static int cacheLevel;
    public static String cacheDir;
    public static Bitmap defaultBitmap;
    public static String cachePath;
    public static EventTracker imageManager;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ArticleHelper.init(this, true, false);
        // cacheLevel is passed at its current value, which is 0 unless it was assigned before
        // onCreate.
        AppConfig.init(MAX_CACHE_COUNT, cacheLevel);
        cn.com.obrafen.config.AppConfig.init(MAX_CACHE_COUNT, cacheLevel);
        SlateApplication.mainActivityClass = MainActivity2.class;
        SlateApplication.loginActivityClass = cn.com.ralrinix.LoginActivity.class;
        SlateApplication.searchActivityClass = MainActivity2.class;
        ViewsApplication.unusedClass = ArticleGalleryActivity.class;
        SlateApplication.webActivityClass = SplashActivity.class;
    }
}
