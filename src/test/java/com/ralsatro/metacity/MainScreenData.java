package com.ralsatro.metacity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Starts the API stand-in for the start and main-screen tests. Its data file holds the five main
 * columns MainActivity2 shows (商智 cat_191 home page, 汽车 cat_306 video page, 美容 a generic tag
 * page, 艺术 and 星座 web columns of open types 2 and 3).
 */
final class MainScreenData {
    static final String[][] COLUMNS = {
            // cnName, enName, tag, openType, openUrl path, positionNum
            {"商智", "BUSINESS", "cat_191", "1", "", "1"},
            {"汽车", "AUTO", "cat_306", "1", "", "2"},
            {"美容", "BEAUTY", "cat_beauty", "1", "", "3"},
            {"艺术", "ART", "cat_art", "2", "page/news.html", "4"},
            {"星座", "STARS", "cat_star", "3", "page/city.html", "5"},
    };

    static String start() throws Exception {
        return ApiServer.start();
    }

    /** The title views under a tab strip, in order. */
    static List<View> tabs(View strip) {
        List<View> titles = new ArrayList<>();
        if (strip instanceof IPagerTitleView) {
            titles.add(strip);
        } else if (strip instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) strip).getChildCount(); i++) {
                titles.addAll(tabs(((ViewGroup) strip).getChildAt(i)));
            }
        }
        return titles;
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive on other threads). */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
