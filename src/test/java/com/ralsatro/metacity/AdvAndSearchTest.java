/*
 * Opens the ad and search screens against a local ApiServer and checks what they show and what
 * they start. The ad cases fetch the ad list first and hand its first RU_BAN entry to AdvActivity:
 * once as a full-screen ad with a countdown, and once as a floating ad whose tap returns its link.
 * The search cases click a label on a fresh SearchActivity, then read the result line and the list
 * visibility once the answer arrives.
 */
package com.ralsatro.metacity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import apiserver.ApiServer;
import cn.com.drararel.api.BaseRequest.FetchPolicy;
import cn.com.obrafen.api.Await;
import cn.com.obrafen.api.DataLoader;
import cn.com.obrafen.model.AdvList;

/** The ad screen and the search screen, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdvAndSearchTest {
    /**
     * Holds the base URL the server returns on start; expected links are built from it.
     */
    private String base;

    @Before
    public void startStandIn() throws Exception {
        base = ApiServer.start();
        // This setup runs once per test, before any screen is built.
        ScreenSetup.imageLoaders();
    }

    @After
    public void stopStandIn() {
        ApiServer.stop();
    }

    private AdvActivity openAd(boolean floating) throws Exception {
        // Fetched with USE_HTTP_ONLY from the server started in setup.
        AdvList ads = (AdvList) Await.entry(cb -> DataLoader.getInstance(RuntimeEnvironment.getApplication())
                .loadData(FetchPolicy.USE_HTTP_ONLY, cb));
        // FU_DONG_ADV chooses the mode each test uses: false for the counted full-screen ad, true
        // for the floating one.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvActivity.class)
                .putExtra("IN_APP_ADV", ads.getAdvMap().get(AdvList.RU_BAN).get(0)).putExtra("FU_DONG_ADV", floating);
        return Robolectric.buildActivity(AdvActivity.class, intent).setup().get();
    }

    @Test
    public void adCountsDownThenOpensTheMainScreen() throws Exception {
        AdvActivity ad = openAd(false);
        TextView skip = ad.findViewById(R.id.adv_activity_skip);
        assertEquals("3s 跳过", skip.getText().toString());
        // This advances looper time, not wall time: after one second the label drops from 3 to 2.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("2s 跳过", skip.getText().toString());
        // Another 2.5 s, 3.5 s in all, runs past the three-second count, so the main screen is
        // started and the ad finishes.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Intent next = shadowOf(ad).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());
        assertTrue(ad.isFinishing());
    }

    @Test
    public void tapOnAFloatingAdReturnsItsLink() throws Exception {
        AdvActivity ad = openAd(true);
        ad.findViewById(R.id.tv_jump).performClick();
        ShadowActivity shadow = shadowOf(ad);
        // A tapped floating ad hands its link back as an OK result.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(base + "page/adv.html?id=1", shadow.getResultIntent().getStringExtra("clickAdv"));
        // The click report reaches the server after the click returns, so the test waits for the
        // tracked request. The next line then checks that it arrived exactly once.
        Await.until(() -> ApiServer.get().trackedCount("track/click?adv=1") > 0);
        assertEquals(1, ApiServer.get().trackedCount("track/click?adv=1"));
    }

    private SearchActivity search(int label) {
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Clicking a label starts a search for that label's term.
        screen.findViewById(label).performClick();
        return screen;
    }

    @Test
    public void hotLabelListsTheMatches() throws Exception {
        SearchActivity screen = search(R.id.search_label_kanzhan);
        RecyclerView list = screen.findViewById(R.id.search_recycleview);
        // The adapter appears once the results arrive.
        Await.until(() -> list.getAdapter() != null);
        int found = list.getAdapter().getItemCount();
        assertTrue(found > 0);
        // The result line repeats the adapter's item count after the bracketed prefix.
        assertEquals("[城市]  搜索结果共" + found + "个", ((TextView) screen.findViewById(R.id.search_results)).getText().toString());
        // While results are shown, the hot-label block is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.search_hot).getVisibility());
    }

    @Test
    public void queryWithoutMatchShowsTheEmptyState() throws Exception {
        SearchActivity screen = search(R.id.search_label_guandian);
        TextView results = screen.findViewById(R.id.search_results);
        // Empty text means the answer has not been applied yet.
        Await.until(() -> results.getText().length() > 0);
        assertEquals("[新闻]  搜索结果共0个", results.getText().toString());
        // With zero matches the list is hidden and only the count line shows.
        assertEquals(View.GONE, screen.findViewById(R.id.search_recycleview).getVisibility());
    }
}
