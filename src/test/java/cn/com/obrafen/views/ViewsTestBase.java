/*
 * Base for view tests that talk to ApiServer. Before each test, it puts the Robolectric
 * application into SlateApplication's appContext and cacheManager and starts the server; after
 * each test, it stops the server. waitFor polls a condition while advancing the main looper, so
 * callbacks posted by background work get to run.
 */
package cn.com.obrafen.views;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import apiserver.ApiServer;
import cn.com.drararel.SlateApplication;
import cn.com.obrafen.model.TagInfoList;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Starts the API stand-in for each test and waits on the main looper.
 */
public abstract class ViewsTestBase {
    protected Application app;

    @Before
    public void startStandIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SlateApplication.appContext = app;
        SlateApplication.cacheManager = common.image.cache.CacheManager.getInstance(app);
        ApiServer.start();
    }

    @After
    public void stopStandIn() {
        ApiServer.stop();
    }

    /**
     * Each pass sleeps 10 ms of real time and then idles 20 ms of looper time; after 10 seconds of
     * wall clock it fails with "timed out". A condition that is already true returns at once,
     * without idling.
     */
    public static void waitFor(BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /**
     * Builds a TagInfo with an empty link, passing isFix through in the tenth argument position.
     */
    protected static TagInfoList.TagInfo tag(String name, int isFix) {
        return new TagInfoList.TagInfo(20, name, "", 1, "", "", "", 0, 0, isFix, 1, 1, 1, "",
                new TagInfoList.AppProperty(), new TagInfoList.IssueProperty(),
                new TagInfoList.ColumnProperty(), 0, 0);
    }
}
