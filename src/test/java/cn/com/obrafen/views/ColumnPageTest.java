package cn.com.obrafen.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.views.index.IndexColumnItem;
import cn.com.obrafen.views.index.TagColumnIndexView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A column page lists a tag's articles under the focus carousel; load more appends the page after
 * an offset.
 */
@RunWith(RobolectricTestRunner.class)
public class ColumnPageTest extends ViewsTestBase {

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof ArticleItem) {
                titles.add(((ArticleItem) adapter.getItem(i)).getTitle());
            }
        }
        return titles;
    }

    @Test
    public void columnListsArticlesWithFocusAndLoadsMore() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IndexColumnItem column = new IndexColumnItem(activity, tag("cat_news", 0), null);
        column.open("", false, false, null, null);
        waitFor(() -> column.articleView != null && column.articleView.getHeadView() != null
                && column.articleView.getHeadView().hasData());

        TagColumnIndexView page = column.articleView;
        // the focus carousel holds the position-1 articles, the list the position-2 ones
        assertEquals(2, page.getHeadView().getDataList().size());
        ListView list = (ListView) page.getContentView();
        List<String> first = titles(list);
        assertEquals(3, first.size());
        assertNotNull(list.getAdapter().getView(list.getHeaderViewsCount(), null, list));

        // load more after the first list article appends the ones after it
        ArticleItem firstItem = (ArticleItem) list.getAdapter().getItem(list.getHeaderViewsCount());
        column.openWithText(page, firstItem.getOffset(), null);
        waitFor(() -> titles(list).size() > 3);
        assertEquals(first.get(0), titles(list).get(0));

        // pull to refresh reloads the column (a new page from its first offset) when the
        // column's stored update time differs from the server's
        app.getSharedPreferences("obrafen_settings", Activity.MODE_PRIVATE).edit()
                .putString("article_update_cat_news", "1600000000").commit();
        ((cn.com.obrafen.widget.PullToRefreshListView) list).getRefreshListener().onRefresh();
        waitFor(() -> column.articleView != page && column.articleView.getHeadView() != null
                && column.articleView.getHeadView().hasData());
        assertEquals(first, titles((ListView) column.articleView.getContentView()));
    }
}
