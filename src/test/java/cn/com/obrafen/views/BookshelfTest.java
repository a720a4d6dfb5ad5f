/*
 * Checks the bookshelf screen built from the static column lists in AppValue. The booked grid
 * shows the booked columns and the booking grid the rest; the edit button starts the login screen
 * until a user is saved, and in edit mode a long click picks a column up and drop(position) places
 * it. A drop that would move the column made with tag(..., 1) is refused, and when a column passes
 * it, that column keeps its place. Pressing the edit button again finishes the activity, saves the
 * new order into AppValue and to the server, which returns it. Back leaves edit mode, so the next
 * bookshelf marks no column with "×".
 */
package cn.com.obrafen.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.com.drararel.api.BaseRequest.FetchPolicy;
import cn.com.drararel.model.Entry;
import cn.com.drararel.model.User;
import cn.com.drararel.util.NetworkUtils;
import cn.com.obrafen.api.DataLoader;
import cn.com.obrafen.listener.DataCallback;
import cn.com.obrafen.model.AppValue;
import cn.com.obrafen.model.SubscribeOrderList;
import cn.com.obrafen.model.TagInfoList;
import cn.com.obrafen.views.column.book.BookActivity;
import cn.com.obrafen.views.column.book.DragGridView;
import cn.com.ralrinix.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The bookshelf: columns split into booked and available; editing needs a login; a moved column
 * is saved and comes back in the new order.
 */
@RunWith(RobolectricTestRunner.class)
public class BookshelfTest extends ViewsTestBase {

    /**
     * Tag names of the adapter's items, in display order.
     */
    private static List<String> names(ListAdapter adapter) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((TagInfoList.TagInfo) adapter.getItem(i)).getTagName());
        }
        return names;
    }

    @Test
    public void splitEditNeedsLoginAndMovedOrderIsSaved() throws Exception {
        TagInfoList.TagInfo news = tag("cat_news", 1);
        TagInfoList.TagInfo style = tag("cat_style", 0);
        TagInfoList.TagInfo city = tag("cat_city", 0);
        TagInfoList.TagInfo video = tag("cat_video", 0);
        AppValue.ensubscriptColumnList.getList().clear();
        AppValue.ensubscriptColumnList.getList().add(news);
        AppValue.ensubscriptColumnList.getList().add(style);
        AppValue.ensubscriptColumnList.getList().add(city);
        AppValue.ensubscriptColumnList.getList().add(video);
        AppValue.bookColumnList.getList().clear();
        AppValue.bookColumnList.getList().add(news);
        AppValue.bookColumnList.getList().add(style);
        AppValue.bookColumnList.getList().add(city);

        BookActivity activity = Robolectric.buildActivity(BookActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DragGridView booked = activity.findViewById(R.id.booked_gridview);
        DragGridView booking = activity.findViewById(R.id.booking_gridview);
        // Three booked columns, and one left to book: cat_video, which is in the full list but not
        // the booked one.
        assertEquals(3, booked.getAdapter().getCount());
        assertEquals(1, booking.getAdapter().getCount());

        // nobody logged in: editing opens the login screen instead
        activity.findViewById(R.id.orderordelete).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Without a saved user the screen stays out of edit mode.
        assertFalse(activity.isEdit);

        User user = new User();
        user.setUid("reader1");
        user.setNote("token1");
        // The saved uid and note are the same values later passed as user id and token to read the
        // order back.
        NetworkUtils.saveUser(activity, user);
        activity.findViewById(R.id.orderordelete).performClick();
        assertTrue(activity.isEdit);

        // drag 城市 in front of 风尚; the fixed column cannot be moved
        booked.getOnItemLongClickListener().onItemLongClick(booked,
                booked.getAdapter().getView(2, null, booked), 2, 2);
        assertTrue(booked.drop(1));
        // Picking up cat_city, now at 1, and dropping it at 0 onto cat_news is refused, leaving
        // the order unchanged.
        booked.getOnItemLongClickListener().onItemLongClick(booked,
                booked.getAdapter().getView(1, null, booked), 1, 1);
        assertFalse(booked.drop(0));
        assertEquals(List.of("cat_news", "cat_city", "cat_style"), names(booked.getAdapter()));

        // A second click ends editing, finishes the activity and stores the new order.
        activity.findViewById(R.id.orderordelete).performClick();
        waitFor(activity::isFinishing);
        assertEquals("cat_city", AppValue.bookColumnList.getList().get(1).getTagName());

        // the saved order comes back from the server
        final SubscribeOrderList[] saved = new SubscribeOrderList[1];
        // Reads the saved order back from the server for the same user and token.
        DataLoader.getInstance(activity).getSubscribeOrderList("reader1", "token1",
                FetchPolicy.USE_HTTP_ONLY, new DataCallback() {
                    @Override
                    public void setData(Entry entry) {
                        saved[0] = (SubscribeOrderList) entry;
                    }
                });
        waitFor(() -> saved[0] != null);
        List<String> order = new ArrayList<String>();
        for (SubscribeOrderList.SubscribeColumn column : saved[0].getColumnList()) {
            order.add(column.getOriginsubscribe());
        }
        // Only the relative order of cat_city and cat_style is checked in the server's list.
        assertTrue(order.indexOf("cat_city") < order.indexOf("cat_style"));
    }

    @Test
    public void dragAcrossFixedColumnKeepsItAndBackEndsEditing() throws Exception {
        TagInfoList.TagInfo style = tag("cat_style", 0);
        TagInfoList.TagInfo news = tag("cat_news", 1);
        TagInfoList.TagInfo city = tag("cat_city", 0);
        AppValue.ensubscriptColumnList.getList().clear();
        AppValue.ensubscriptColumnList.getList().addAll(List.of(style, news, city));
        AppValue.bookColumnList.getList().clear();
        // The column made with tag(..., 1), cat_news, sits in the middle this time.
        AppValue.bookColumnList.getList().addAll(List.of(style, news, city));
        BookActivity activity = Robolectric.buildActivity(BookActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        User user = new User();
        user.setUid("reader1");
        user.setNote("token1");
        NetworkUtils.saveUser(activity, user);
        activity.findViewById(R.id.orderordelete).performClick();
        DragGridView booked = activity.findViewById(R.id.booked_gridview);

        // 城市 dragged to the front passes the fixed 新闻, which stays second
        booked.getOnItemLongClickListener().onItemLongClick(booked,
                booked.getAdapter().getView(2, null, booked), 2, 2);
        // Moving cat_city from 2 to 0 would give city, style, news, but cat_news keeps index 1, so
        // cat_style goes to the end: city, news, style.
        assertTrue(booked.drop(0));
        assertEquals(List.of("cat_city", "cat_news", "cat_style"), names(booked.getAdapter()));

        // back leaves edit mode: the bookshelf opened next marks no column for removal
        activity.onBackPressed();
        BookActivity next = Robolectric.buildActivity(BookActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DragGridView nextBooked = next.findViewById(R.id.booked_gridview);
        for (int i = 0; i < nextBooked.getAdapter().getCount(); i++) {
            assertFalse(((TextView) nextBooked.getAdapter().getView(i, null, nextBooked))
                    .getText().toString().endsWith("×"));
        }
    }
}
