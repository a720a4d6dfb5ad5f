package com.ralsatro.metacity;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.robolectric.RuntimeEnvironment;

import cn.com.drararel.SlateApplication;
import common.image.cache.CacheManager;

/** What the launcher sets up before these screens open: the image cache and the image loader. */
final class ScreenSetup {
    static void imageLoaders() {
        Application app = RuntimeEnvironment.getApplication();
        SlateApplication.appContext = app;
        SlateApplication.cacheManager = CacheManager.getInstance(app);
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        }
    }
}
