/*
 * Opens the older MainActivity against the local ApiServer for each test, after setting up the
 * image loaders and scaling animator durations to zero. One test taps the fixed tabs and checks
 * the title text, which fragment is on screen and the style view's visibility. The slideshow tests
 * fetch cat_news articles over HTTP and post them on CommonApplication.dataObservable as
 * TYPE_ARTICLES, which feeds the home page without a startup load. The last test swaps the global
 * ad list and column list and restores both in finally.
 */
package com.ralsatro.metacity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import apiserver.ApiServer;
import cn.com.drararel.api.BaseRequest.FetchPolicy;
import cn.com.obrafen.CommonApplication;
import cn.com.obrafen.api.Await;
import cn.com.obrafen.api.DataLoader;
import cn.com.obrafen.model.AdvList;
import cn.com.obrafen.model.AppValue;
import cn.com.obrafen.model.TagArticleList;
import cn.com.obrafen.model.TagInfoList;
import cn.com.obrafen.model.TagInfoList.TagInfo;
import cn.com.obrafen.startup.ObservableEvent;
import com.ralsatro.metacity.widget.ShiYeViewPager;

/** The older main screen: its fixed tabs and the home slideshow, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OldMainScreenTest {
    private MainActivity main;

    @Before
    public void openMain() throws Exception {
        ApiServer.start();
        ScreenSetup.imageLoaders();
        // The nav icon bobs for ~92 days; with animations off it ends at once.
        ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stopStandIn() {
        ApiServer.stop();
    }

    /**
     * Treats the first fragment whose menu is visible as the page on screen; returns null when
     * none is.
     */
    private Fragment shown() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isMenuVisible()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void fixedTabsSwitchThePage() {
        TextView title = main.findViewById(R.id.main_activity_index);
        main.findViewById(R.id.main_activity_style).performClick();
        // Idling lets the tab switch's posted work finish before the title and fragment are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("STYLE", title.getText().toString());
        assertTrue(shown() instanceof StyleFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_activity_style_view).getVisibility());

        main.findViewById(R.id.main_activity_news).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof NewsFragment);
        assertEquals(View.GONE, main.findViewById(R.id.main_activity_style_view).getVisibility());

        main.findViewById(R.id.main_activity_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("VIEW", title.getText().toString());
        assertTrue(shown() instanceof ShiYeFragment);
    }

    private void postNews() throws Exception {
        TagInfo news = new TagInfo();
        news.setTagName("cat_news");
        // FetchPolicy.USE_HTTP_ONLY makes the list come from the server rather than from a cache.
        TagArticleList list = (TagArticleList) Await.entry(cb -> DataLoader.getInstance(main)
                .getTagArticles(news, "", "", null, FetchPolicy.USE_HTTP_ONLY, cb));
        // What the startup load posts for each column; the main screen hands it to its home page.
        CommonApplication.dataObservable.post(ObservableEvent.TYPE_ARTICLES, list);
    }

    @Test
    public void slideshowAdvancesAndATapOpensTheDetail() throws Exception {
        postNews();
        ShiYeViewPager pager = main.findViewById(R.id.fragment_view_pager);
        TextView desc = main.findViewById(R.id.fragment_view_entrydesc);
        // Three pages are expected from the cat_news list, with the slideshow starting on page 0.
        Await.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());

        // 6.5 s of main-looper time must advance the slideshow by exactly one page, to item 1,
        // with the description following it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6500));
        assertEquals(1, pager.getCurrentItem());
        assertEquals("市图书馆延长开放时间至晚十点。", desc.getText().toString());

        // The slide comes to rest (a page's scroll takes 200 ms) before the finger taps it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ScreenSetup.tap(pager);
        Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(detail.isShowing());
        // on to the last page, which lists the articles, and back: the picture page shows again
        ViewPager big = detail.findViewById(R.id.dialog_shiye_picture);
        // Going to page 2 and back to page 1 checks that the close button shows again on the
        // picture page.
        big.setCurrentItem(2);
        big.setCurrentItem(1);
        assertTrue(detail.findViewById(R.id.dialog_shiye_close).isShown());
        detail.findViewById(R.id.dialog_shiye_close).performClick();
        assertFalse(detail.isShowing());
    }

    @Test
    public void bottomAdSortedPastTheArticlesLeavesEachThumbPageAView() throws Exception {
        // The globals are saved first so that finally can restore them even when an assertion
        // fails, keeping later tests unaffected.
        AdvList ads = CommonApplication.advList;
        TagInfoList columns = AppValue.ensubscriptColumnList;
        try {
            // Gson parses this string leniently, which accepts the unquoted keys and single
            // quotes. The single ad has type 4 and sort 5, a place beyond the three posted
            // articles, and its image URL is built from the api.base system property.
            CommonApplication.advList = new com.google.gson.Gson().fromJson("{advList:[{type:4,sort:5,sourceList:[{url:'"
                    + System.getProperty("api.base") + "img/adv5.png'}]}]}", AdvList.class);
            AppValue.ensubscriptColumnList = new TagInfoList();
            // A single empty TagInfo stands in as the booked column list.
            AppValue.ensubscriptColumnList.getList().add(new TagInfo());
            postNews();
            ShiYeViewPager thumbs = main.findViewById(R.id.fragment_view_idv);
            Await.until(() -> thumbs.getAdapter() != null);
            // Each of the three thumb positions must produce a View even though the ad's sort lies
            // past them.
            for (int position = 0; position < 3; position++) {
                assertTrue(thumbs.getAdapter().instantiateItem(thumbs, position) instanceof View);
            }
        } finally {
            CommonApplication.advList = ads;
            AppValue.ensubscriptColumnList = columns;
        }
    }
}
