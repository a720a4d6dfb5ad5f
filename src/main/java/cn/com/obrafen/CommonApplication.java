/*
 * Application subclass that holds state shared across the process in static fields: the current
 * advert list, article id, music components, web bridge data and user values. It creates one image
 * loader lazily per application. It keeps a registry of resumable downloads where adding a task
 * pauses the others, and it forwards download status to a single listener. exitApp2 tears all of
 * this down, closing the databases and clearing the shared state.
 */
package cn.com.obrafen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import b.f.a.i;

import cn.com.obrafen.breakpoint.BreakPointDownloader;
import cn.com.obrafen.breakpoint.DownloadListener;
import cn.com.obrafen.callback.ExitCallback;
import cn.com.obrafen.db.ArticleDataManager;
import cn.com.obrafen.db.HistoryManager;
import cn.com.obrafen.share.PictureSaver;
import cn.com.obrafen.startup.ObservableEvent;
import cn.com.obrafen.util.NetworkUtils;
import cn.com.obrafen.util.AppLog;
import cn.com.obrafen.model.AdvList;
import cn.com.obrafen.model.AppValue;
import cn.com.obrafen.model.LastestArticleId;
import cn.com.obrafen.webridge.WBWebridge;
import cn.com.drararel.SlateApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * 自定义全局变量类
 */

public class CommonApplication extends SlateApplication {

    public static AdvList advList;

    public static LastestArticleId lastestArticleId;

    public static MusicActivity musicActivity;

    public static MusicService musicService;

    public static DownloadListener breakpointManager;

    @SuppressLint("UseSparseArrays")
    private static Map<String, BreakPointDownloader> breakpointTasks = new HashMap<>();

    public static WBWebridge.AsynExecuteCommandListener asyncCommandListener;

    public static String currentAppId;

    public static String currentUrl;

    public static String currentTitle;

    public static ExitCallback exitListener;

    public static boolean enabled = true;

    public static ObservableEvent dataObservable = new ObservableEvent();

    private i imageLoader;

    public static String cachedToken = "";

    public static int cachedFlag = 0;

    public static String cachedName = "";

    public static Class<?> mainActivityClass2;

    public static Class<?> pushArticleActivityClass;

    /**
     * Creates the loader on the first call and stores it on the application object, so later calls
     * from any context get the same instance.
     */
    public static i getImageLoader(Context context) {
        CommonApplication application = (CommonApplication) context.getApplicationContext();
        i imageLoader = application.imageLoader;
        if (imageLoader == null) {
            imageLoader = application.createImageLoader();
            application.imageLoader = imageLoader;
        }
        return imageLoader;
    }

    public static void forceGc() {
        System.gc();
        Runtime.getRuntime().gc();
    }

    /**
     * Drops the cached advert list and dialog helper and clears AppValue.
     */
    public static void clearAppData() {
        advList = null;
        dialogHelper = null;
        AppValue.clear();
    }

    /**
     * 退出程序 清除缓存 数据清空
     *
     */

    public static void exitApp2() {
        // Runs the base exit, closes both database managers, pauses the registered downloads and
        // clears them, releases the picture saver and network state, and removes every observer.
        AppLog.log("CommonApplication exit");
        exitApp();
        HistoryManager.getInstance(appContext).close();
        ArticleDataManager.getInstance(appContext).close();
        exitListener = null;
        lastestArticleId = null;
        clearAppData();
        pauseOtherTasks("");
        breakpointTasks.clear();
        new PictureSaver(appContext)
                .release();
        NetworkUtils.clear();
        dataObservable.deleteObservers();
    }

    public static String getSlateDeviceId() {
        String deviceId = "";
        try {
            TelephonyManager tm = (TelephonyManager) appContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            long hash = 0;
            UUID deviceUuid = new UUID(hash, hash << 32 | hash);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    public static void invokeExitListener() {
        if (exitListener != null) {
            exitListener.onExit();
        }
    }

    /**
     * Stores the application context for the static helpers, which use appContext, and removes any
     * observers left on the shared observable.
     */
    public void initContext() {
        appContext = getApplicationContext();
        dataObservable.deleteObservers();
    }

    public i createImageLoader() {
        return new i(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after the base setup so appContext is set before any static helper needs it.
        initContext();
    }

    public static void setExitListener(ExitCallback exitListener) {
        CommonApplication.exitListener = exitListener;
    }

    /**
     * Pauses each registered task whose key differs from currentKey, leaving that one running.
     */
    private static void pauseOtherTasks(String currentKey) {
        if (breakpointTasks.isEmpty()) {
            return;
        }
        Set<String> keys = breakpointTasks.keySet();
        for (String key : keys) {
            BreakPointDownloader task = breakpointTasks.get(key);
            if (!TextUtils.equals(currentKey, key)) {
                task.pause();
            }
        }
    }

    /**
     * Maps a status code to a listener call: 0 complete, 1 progress with -1 for both ranges, 2
     * pause, 3 error; other codes and a missing listener are ignored.
     */
    public static void controlDownload(String key, int code) {
        if (breakpointManager == null) {
            return;
        }
        switch (code) {
            case 0:
                breakpointManager.onComplete(key, null);
                break;
            case 1:
                breakpointManager.onProgress(key, -1, -1);
                break;
            case 2:
                breakpointManager.onPause(key);
                break;
            case 3:
                breakpointManager.onError(key);
                break;
            default:
                break;
        }
    }

    public static void setDownloadRange(String key, long currentRange,
                                        long totalRange) {
        if (breakpointManager != null) {
            breakpointManager.onProgress(key, currentRange, totalRange);
        }
    }

    /**
     * Adding a key that already exists replaces its task; every other task is then paused so only
     * this one keeps running.
     */
    public static void addBreakpointTask(String key, BreakPointDownloader task) {
        breakpointTasks.put(key, task);
        CommonApplication.pauseOtherTasks(key);
    }

}
