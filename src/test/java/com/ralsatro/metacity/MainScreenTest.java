/*
 * Drives MainActivity2 under Robolectric against a locally started ApiServer, covering its column
 * pages, the subscription panel and the more dialog. Before each test, openMain starts the server,
 * runs the splash activity with the first-run flag already set and opens the main screen. It then
 * waits until the pager holds more pages than the five default columns, so at least one subscribed
 * column has arrived. Most checks wait through MainScreenData.waitFor, which idles the main looper
 * so that HTTP answers from other threads reach the views. The fields are set afresh for each
 * test, and stopStandIn shuts the server after every test.
 */
package com.ralsatro.metacity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.Scanner;

import apiserver.ApiServer;
import cn.com.drararel.util.AppUtil;
import cn.com.obrafen.api.ApiUrls;
import cn.com.obrafen.model.SubscribeOrderList;
import cn.com.obrafen.util.PushSettings;
import com.ralsatro.metacity.adapter.ColumnPagerAdapter;

/** The main screen's pages, its subscription panel and its more dialog, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * URL that ApiServer.start returned; the web-column test builds its expected page URL from it,
     * and the offline test reads its port so it can restart on the same address.
     */
    private String base;
    /**
     * Reassigned when the panel test builds a second main screen; title() reads this field, so
     * after that it reads the new screen's tabs.
     */
    private MainActivity2 main;
    private ViewPager pager;
    private ColumnPagerAdapter columns;

    @Before
    public void openMain() throws Exception {
        base = MainScreenData.start();
        // An earlier agreement: the gate sets the app up and goes on, as on every later start.
        RuntimeEnvironment.getApplication().getSharedPreferences("isFirst", 0).edit().putBoolean("isFirst", true).commit();
        // The splash controller is not kept; the test only needs it to have run before the main
        // screen opens.
        Robolectric.buildActivity(SplashActivity2.class).setup();
        main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        pager = main.findViewById(R.id.view_pager);
        // Requires a count above COLUMNS.length, so at least one subscribed column beyond the five
        // defaults must load; with exactly five pages this times out after ten seconds.
        MainScreenData.waitFor("columns", () -> pager.getAdapter().getCount() > MainScreenData.COLUMNS.length);
        columns = (ColumnPagerAdapter) pager.getAdapter();
    }

    @After
    public void stopStandIn() {
        ApiServer.stop();
    }

    /**
     * Waits in two steps: the page's view exists only once the pager builds the fragment, and its
     * adapter fills only after the HTTP answer. At least two items means there is a row past
     * position 0.
     */
    private RecyclerView list(Fragment page) {
        MainScreenData.waitFor("page view", () -> page.getView() != null);
        RecyclerView list = page.getView().findViewById(R.id.recyclerView);
        MainScreenData.waitFor("articles", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        return list;
    }

    /** A finger drag over the refresh layout: down, a move by dy, up. */
    private void pull(SmartRefreshLayout refresh, int dy) {
        // Gives the layout a fixed 1080x1920 size before the events arrive, because the drag needs
        // an area to land in.
        refresh.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        refresh.layout(0, 0, 1080, 1920);
        long t = android.os.SystemClock.uptimeMillis();
        // Down at (500, 900), then moves halfway and fully by dy, then up. With dy 600 the moves
        // reach y 1200 and 1500, a downward pull that refreshes; with -600 they reach 600 and 300,
        // an upward pull that loads more.
        refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 500, 900, 0));
        refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, 500, 900 + dy / 2, 0));
        refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_MOVE, 500, 900 + dy, 0));
        refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 30, android.view.MotionEvent.ACTION_UP, 500, 900 + dy, 0));
    }

    private void waitIdle(SmartRefreshLayout refresh) {
        // None is the idle state that both a refresh and a load-more return to.
        MainScreenData.waitFor("refresh finished", () -> refresh.getState() == RefreshState.None);
    }

    @Test
    public void homePageShowsBannerAndListAndRefreshesAndLoadsMore() {
        Fragment home = columns.getItem(0);
        RecyclerView list = list(home);
        ViewPager banner = home.getView().findViewById(R.id.head_view_view_pager);
        assertTrue(banner.getAdapter().getCount() > 0);
        int firstPage = list.getAdapter().getItemCount();

        SmartRefreshLayout refresh = home.getView().findViewById(R.id.refreshLayout);
        pull(refresh, 600);
        // The state is checked before any looper idling, so the drag alone must have started the
        // refresh.
        assertEquals(RefreshState.Refreshing, refresh.getState());
        waitIdle(refresh);
        // An equal count after the refresh shows that the first page was replaced, not appended
        // to.
        assertEquals(firstPage, list.getAdapter().getItemCount());

        // Scrolls to the last row first, so the upward pull reaches the list's end and triggers a
        // load-more.
        list.scrollToPosition(firstPage - 1);
        pull(refresh, -600);
        assertEquals(RefreshState.Loading, refresh.getState());
        MainScreenData.waitFor("more articles", () -> list.getAdapter().getItemCount() > firstPage);
        waitIdle(refresh);
    }

    @Test
    public void tapOnTheLastBannerArticleOpensTheViewerAtIt() {
        Fragment home = columns.getItem(0);
        list(home);
        ViewPager banner = home.getView().findViewById(R.id.head_view_view_pager);
        ScreenSetup.tap(banner);
        // getNextStartedActivity removes the intent it returns, so the second call sees only the
        // second tap's intent.
        Intent first = shadowOf(main).getNextStartedActivity();
        int size = ((java.util.List<?>) first.getSerializableExtra("data")).size();
        // Moves relative to the current item by the distance from the tapped article to the last
        // one, so it works even when the pager's item number differs from the article index.
        // Example: size 3 and position 0 with the current item at 0 gives setCurrentItem(2).
        banner.setCurrentItem(banner.getCurrentItem() + size - 1 - first.getIntExtra("position", -1), false);
        ScreenSetup.tap(banner);
        Intent last = shadowOf(main).getNextStartedActivity();
        assertEquals(ShiYeBigImgActivity.class.getName(), last.getComponent().getClassName());
        assertEquals(size, ((java.util.List<?>) last.getSerializableExtra("data")).size());
        assertEquals(size - 1, last.getIntExtra("position", -1));
    }

    @Test
    public void refreshAfterAFailedFirstLoadShowsTheArticles() throws Exception {
        // The port is read before stopping, so the server comes back on the address the app
        // already uses.
        int port = new URL(base).getPort();
        ApiServer.stop();
        pager.setCurrentItem(2);
        Fragment page = columns.getItem(2);
        // Keeps the server down for two seconds after the page's view exists, which gives the
        // first load time to fail.
        long offline = System.currentTimeMillis() + 2000;
        MainScreenData.waitFor("failed first load", () -> page.getView() != null && System.currentTimeMillis() > offline);
        ApiServer.start(port);
        SmartRefreshLayout refresh = page.getView().findViewById(R.id.refreshLayout);
        pull(refresh, 600);
        waitIdle(refresh);
        // list(page) passes only if the pulled refresh fetched the articles that the first load
        // missed.
        list(page);
    }

    @Test
    public void subTagChipFiltersTheGenericPage() {
        pager.setCurrentItem(2);
        Fragment page = columns.getItem(2);
        RecyclerView list = list(page);
        int all = list.getAdapter().getItemCount();
        View chips = page.getView().findViewById(R.id.sub_tag_indicator);
        // Waits for at least two chips so that index 1 exists; the filtered list must end up
        // shorter than the unfiltered one.
        MainScreenData.waitFor("chips", () -> MainScreenData.tabs(chips).size() > 1);
        MainScreenData.tabs(chips).get(1).performClick();
        MainScreenData.waitFor("filtered list", () -> list.getAdapter().getItemCount() < all);
    }

    @Test
    public void videoPageShowsItsArticlesAndATapOpensOne() {
        pager.setCurrentItem(1);
        RecyclerView list = list(columns.getItem(1));
        // Without a layout pass there are no bound holders, so findViewHolderForAdapterPosition
        // would return null; position 1 is the first row after position 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(1);
        assertNotNull(first);
        first.itemView.performClick();
        assertNotNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void webColumnLoadsItsPage() {
        pager.setCurrentItem(3);
        Fragment web = columns.getItem(3);
        MainScreenData.waitFor("web view", () -> web.getView() != null);
        // Column 3 has open type 2 and path page/news.html, so the expected URL is base followed
        // by that path.
        assertEquals(base + MainScreenData.COLUMNS[3][4], shadowOf((WebView) web.getView()).getLastLoadedUrl());
    }

    @Test
    public void titledWebColumnShowsItsBarAndLeavingItHidesIt() {
        View webBar = main.findViewById(R.id.web_bar);
        // Tab 4 is the open-type-3 column. Its title bar must show its cnName while the table bar
        // hides, and moving to page 3 (open type 2) reverses both.
        MainScreenData.tabs(main.findViewById(R.id.magic_indicator)).get(4).performClick();
        assertTrue(webBar.isShown());
        assertEquals(MainScreenData.COLUMNS[4][0], ((android.widget.TextView) main.findViewById(R.id.web_title)).getText().toString());
        assertTrue(!main.findViewById(R.id.table_bar).isShown());
        pager.setCurrentItem(3);
        assertTrue(!webBar.isShown());
        assertTrue(main.findViewById(R.id.table_bar).isShown());
    }

    private String title(int tab) {
        return ((android.widget.TextView) MainScreenData.tabs(main.findViewById(R.id.magic_indicator)).get(tab)).getText().toString();
    }

    private RecyclerView.ViewHolder row(RecyclerView rows, int position) {
        // Lays the list out 6000 px tall so rows far down are laid out too; RecyclerView has no
        // holder for positions left off screen.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 6000);
        return rows.findViewHolderForAdapterPosition(position);
    }

    private static String name(RecyclerView.ViewHolder row) {
        return ((android.widget.TextView) row.itemView.findViewById(R.id.tagName_CN)).getText().toString();
    }

    @Test
    public void panelToggleAndMoveAreSavedAndTabsFollow() throws Exception {
        int tabs = columns.getCount();
        int defaults = MainScreenData.COLUMNS.length;
        int subscribed = tabs - defaults;
        ImageView panelIcon = main.findViewById(R.id.open_subscription_list_icon);
        panelIcon.performClick();
        MainScreenData.waitFor("panel", () -> main.getFragmentManager().findFragmentById(R.id.subscription_list_Fragment_layout) != null);
        SubscriptionListFragment panel = (SubscriptionListFragment) main.getFragmentManager().findFragmentById(R.id.subscription_list_Fragment_layout);
        RecyclerView rows = panel.getView().findViewById(R.id.head_view_subscription);
        // The header's grid holds the fixed columns.
        android.widget.GridView grid = row(rows, 0).itemView.findViewById(R.id.gridView);
        assertEquals(defaults, grid.getAdapter().getCount());
        // Tapping a fixed column in the grid unsubscribes it.
        String unticked = ((SubscribeOrderList.SubscribeColumn) grid.getAdapter().getItem(0)).getCnName();
        grid.getAdapter().getView(0, null, grid).performClick();

        // Rows: the search header, the default columns, the subscribed ones, the unsubscribed ones.
        RecyclerView.ViewHolder first = row(rows, defaults + 1);
        String dropped = name(first);
        first.itemView.performClick();
        MainScreenData.waitFor("tab removed", () -> columns.getCount() == tabs - 1);
        for (int i = 0; i < tabs - 1; i++) {
            assertTrue(!dropped.equals(title(i)));
        }
        RecyclerView.ViewHolder unsubscribed = row(rows, defaults + subscribed);
        String added = name(unsubscribed);
        unsubscribed.itemView.performClick();
        MainScreenData.waitFor("tab added", () -> columns.getCount() == tabs);
        assertEquals(added, title(tabs - 1));

        // Dragging the added column above the other subscribed one moves its tab as well.
        java.lang.reflect.Field f = SubscriptionListFragment.class.getDeclaredField("dragCallback");
        f.setAccessible(true);
        com.ralsatro.metacity.helper.DragTouchCallback.DragCallback drag = (com.ralsatro.metacity.helper.DragTouchCallback.DragCallback) f.get(panel);
        int from = defaults + subscribed;
        assertTrue(drag.onMove(from, defaults + 1));
        drag.onItemCleared(rows, row(rows, defaults + 1));
        assertEquals(added, title(defaults));

        // Closing the panel saves subscriptions and order to the stand-in under this device.
        panelIcon.performClick();
        // Reads the saved list back from the server under this device's uuid. The \A delimiter
        // makes Scanner return the whole response as one token.
        String uuid = AppUtil.getUuid(RuntimeEnvironment.getApplication());
        MainScreenData.waitFor("saved", () -> {
            try {
                JSONArray list = new JSONObject(new Scanner(new URL(ApiUrls.getSubscribeOrderListUrl("", "", uuid)).openStream(), "UTF-8")
                        .useDelimiter("\\A").next()).getJSONArray("columnList");
                String droppedFlag = null;
                String untickedFlag = null;
                String addedPosition = null;
                for (int i = 0; i < list.length(); i++) {
                    JSONObject c = list.getJSONObject(i);
                    if (c.getString("cnName").equals(dropped)) droppedFlag = c.getString("issubscribe");
                    if (c.getString("cnName").equals(unticked)) untickedFlag = c.getString("issubscribe");
                    if (c.getString("cnName").equals(added)) addedPosition = c.getString("positionNum");
                }
                // Any exception, such as a failed request or JSON without the expected fields,
                // counts as not saved yet, so waitFor keeps polling until its timeout.
                return "0".equals(droppedFlag) && "0".equals(untickedFlag) && "2".equals(addedPosition);
            } catch (Exception e) {
                return false;
            }
        });

        // A new main screen asks for the list under the same device and shows the choice again.
        main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        ViewPager again = main.findViewById(R.id.view_pager);
        MainScreenData.waitFor("choice restored", () -> again.getAdapter().getCount() == tabs && added.equals(title(defaults)));
        for (int i = 0; i < tabs; i++) {
            assertTrue(!dropped.equals(title(i)));
        }
    }

    /**
     * Opens the dialog afresh for each item and takes the latest one shown, so every tap goes to a
     * current dialog.
     */
    private View moreItem(int id) {
        main.findViewById(R.id.show_more).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        return more.findViewById(id);
    }

    @Test
    public void moreDialogItemsOpenTheirScreensOrAct() {
        moreItem(R.id.search_layout).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        moreItem(R.id.favorite_layout).performClick();
        assertEquals(cn.com.obrafen.views.FavoritesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Compares against the value read before the tap, so the check holds whichever way push
        // starts.
        boolean push = PushSettings.isPushEnabled(main);
        moreItem(R.id.push_layout).performClick();
        assertEquals(!push, PushSettings.isPushEnabled(main));

        moreItem(R.id.privacy_statement_layout).performClick();
        Intent privacy = shadowOf(main).getNextStartedActivity();
        assertNotNull(privacy);
        moreItem(R.id.user_agreement_layout).performClick();
        assertNotNull(shadowOf(main).getNextStartedActivity());

        moreItem(R.id.rl_logout_account).performClick();
        Intent logout = shadowOf(main).getNextStartedActivity();
        assertEquals(LogoutAccountActivity.class.getName(), logout.getComponent().getClassName());
        assertEquals(ApiUrls.getLogoutAccountUrl(), logout.getStringExtra("from_splash_url"));

        // A file placed in the cache directory must be gone after the clear item is tapped; a
        // failure to create it aborts the test.
        java.io.File junk = new java.io.File(main.getCacheDir(), "junk.tmp");
        try {
            junk.createNewFile();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        moreItem(R.id.clear_layout).performClick();
        assertTrue(!junk.exists());
    }
}
