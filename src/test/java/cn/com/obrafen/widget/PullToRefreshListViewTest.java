/*
 * Drives PullToRefreshListView with synthetic touch streams over a three-item list and counts
 * listener calls. calls[0] counts refreshes and calls[1] counts load-more calls. drag sends a
 * down, the moves, and an up, all at x = 50 and with one shared timestamp, straight to
 * onTouchEvent.
 */
package cn.com.obrafen.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {
    private PullToRefreshListView list;
    private final int[] calls = new int[2];

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new PullToRefreshListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[]{"a", "b", "c"}));
        list.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                calls[0]++;
            }

            @Override
            public void onLoadMore() {
                calls[1]++;
            }
        });
        activity.setContentView(list);
        // Runs the work posted while the list is attached, so it is laid out before any drag.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * At least one y is required: the up event reuses the last move's y, and ys[ys.length - 1]
     * throws if none is given.
     */
    private void drag(int fromY, int... ys) {
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int y : ys) {
            list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, ys[ys.length - 1], 0));
    }

    @Test
    public void pullingDownFarEnoughRefreshes() {
        // Pulls down from 100 to 900, which is 800 px. The first small step to 130 comes before
        // the long moves.
        drag(100, 130, 600, 900);
        assertEquals(1, calls[0]);
        assertEquals(true, list.isRefreshing());
        // After stopRefresh, idling lets the posted reset finish, so isRefreshing turns false.
        list.stopRefresh(false, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, list.isRefreshing());
    }

    @Test
    public void aShortPullDoesNotRefresh() {
        // A 4 px pull stays under the refresh threshold, so no refresh is counted.
        drag(100, 104);
        assertEquals(0, calls[0]);
    }

    @Test
    public void pullingUpAtTheBottomLoadsMoreOnlyWhenSwitchedOn() {
        // The same 800 px upward drag counts no load-more until setPullMode(true, true);
        // afterwards it counts one, and it never counts as a refresh.
        drag(900, 880, 400, 100);
        assertEquals(0, calls[1]);
        list.setPullMode(true, true);
        shadowOf(Looper.getMainLooper()).idle();
        drag(900, 880, 400, 100);
        assertEquals(1, calls[1]);
        assertEquals(true, list.isFooterLoading());
        assertEquals(0, calls[0]);
    }
}
