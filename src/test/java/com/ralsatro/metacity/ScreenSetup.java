package com.ralsatro.metacity;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.robolectric.RuntimeEnvironment;

import cn.com.drararel.SlateApplication;
import common.image.cache.CacheManager;

/** What the launcher sets up before these screens open: the image cache and the image loader. */
public final class ScreenSetup {
    static void imageLoaders() {
        Application app = RuntimeEnvironment.getApplication();
        SlateApplication.appContext = app;
        SlateApplication.cacheManager = CacheManager.getInstance(app);
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        }
    }

    /** A finger's tap at the middle of the view, dispatched through its window's root. */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
