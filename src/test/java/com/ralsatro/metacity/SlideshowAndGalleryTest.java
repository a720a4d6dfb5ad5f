/*
 * Checks ShiYeActivity's slideshow and ArticleGalleryActivity against the local ApiServer. Before
 * each test, the server, the image loaders and zero animator durations are set up. AppInfoLoader
 * then runs on the application, and the test waits until the startup config reports finished, so
 * columns and articles exist before any screen opens. The slideshow test follows the pages over
 * main-looper time, taps the picture strip, a link and share, and presses back. The gallery test
 * builds the intent a big-image tap would send, with three picture URLs.
 */
package com.ralsatro.metacity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import apiserver.ApiServer;
import cn.com.obrafen.api.Await;
import cn.com.obrafen.startup.ActivityRouter;
import cn.com.obrafen.startup.AppInfoLoader;
import cn.com.obrafen.views.ViewsApplication;
import com.ralsatro.metacity.zoom.ZoomImageView;

/** A column's auto-advancing slideshow and the zoomable picture gallery, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SlideshowAndGalleryTest {
    /**
     * Server base URL; the gallery test builds its three picture URLs from it.
     */
    private String base;

    @Before
    public void startStandIn() throws Exception {
        base = ApiServer.start();
        ScreenSetup.imageLoaders();
        ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
        // The launcher's startup load brings the columns and each booked column's articles.
        new AppInfoLoader(RuntimeEnvironment.getApplication(), null).execute();
        Await.until(() -> ActivityRouter.getInstance(RuntimeEnvironment.getApplication()).getStartup().getConfig().finished);
    }

    @After
    public void stopStandIn() {
        ApiServer.stop();
    }

    /**
     * Advances main-looper time so the slideshow's timed steps run without real waiting.
     */
    private static void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void slideshowAdvancesAndItsButtonsAct() throws Exception {
        ShiYeActivity screen = Robolectric.buildActivity(ShiYeActivity.class).setup().get();
        ViewPager pager = screen.findViewById(R.id.main_pager);
        TextView title = screen.findViewById(R.id.entrytitle);
        Await.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        // The first booked column's list articles, one page each, six seconds apiece.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("周末市集回归", title.getText().toString());
        // Seven seconds is past one six-second step, so the slideshow must be on page 1.
        wait(7);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("图书馆夜间开放", title.getText().toString());
        // Idles one second at a time, at most twelve times, until page 2 is reached; if it never
        // is, the title assertion below fails.
        for (int i = 0; i < 12 && pager.getCurrentItem() != 2; i++) {
            wait(1);
        }
        assertEquals("河岸步道完工", title.getText().toString());

        // its picture strip shows the tapped picture's caption
        RecyclerView strip = screen.findViewById(R.id.recyclerview);
        assertEquals(View.VISIBLE, strip.getVisibility());
        // A layout pass creates the strip's children so that child 1, the second picture, can be
        // clicked.
        strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1080, 200);
        strip.getChildAt(1).performClick();
        assertEquals("图2", title.getText().toString());

        // link, share and back
        ((LinearLayout) screen.findViewById(R.id.links_ll)).getChildAt(0).performClick();
        assertNotNull(shadowOf(screen).getNextStartedActivity());
        screen.findViewById(R.id.linkshare).performClick();
        Await.until(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Back is sent to onKeyDown directly; the screen must set RESULT_OK with from_activity
        // "SHIYE" and finish.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("SHIYE", shadowOf(screen).getResultIntent().getStringExtra("from_activity"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void galleryPagesThroughThePictures() throws Exception {
        // What a big-image page's tap hands the gallery, with three pictures.
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(base + "img/g1.png", base + "img/g2.png", base + "img/g3.png"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewsApplication.unusedClass)
                .putStringArrayListExtra("URL_LIST", urls).putExtra("TITLE", "图1").putExtra("DESC", "港口").putExtra("INDEX", 1);
        ArticleGalleryActivity screen = (ArticleGalleryActivity) Robolectric.buildActivity(ArticleGalleryActivity.class, intent).setup().get();
        ViewPager pager = screen.findViewById(R.id.article_gallery_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("港口", ((TextView) screen.findViewById(R.id.article_gallery_title)).getText().toString());
        pager.setCurrentItem(2);
        // The pager's last child is taken as the page just shown for item 2, and the test waits
        // until its image has loaded.
        ZoomImageView page = (ZoomImageView) pager.getChildAt(pager.getChildCount() - 1);
        Await.until(() -> page.getDrawable() != null);
        assertNotNull(page.getDrawable());

        // The back view must finish the gallery.
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
    }
}
