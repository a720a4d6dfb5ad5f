package cn.com.obrafen.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Tag search: a typed tag and a hot label list that tag's articles and the count line; an empty
 * query does nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTagTest extends ViewsTestBase {

    @Test
    public void typedTagAndHotLabelListArticlesAndCount() throws Exception {
        SearchTagActivity activity = Robolectric.buildActivity(SearchTagActivity.class).setup().get();
        SearchView search = activity.findViewById(R.id.activity_search_tag_content);
        TextView results = activity.findViewById(R.id.search_results);
        LinearLayout detail = activity.findViewById(R.id.activity_search_tag_detail_list);

        // an empty query runs no search: the hot labels stay and no result line is written
        search.setQuery("", true);
        assertEquals("", results.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_hot).getVisibility());

        search.setQuery("cat_news", true);
        waitFor(() -> results.getText().length() > 0);
        assertEquals("[cat_news]  搜索结果共5个", results.getText().toString());
        assertEquals(1, detail.getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.search_hot).getVisibility());

        results.setText("");
        activity.findViewById(R.id.search_tag_label_lvxing).performClick();
        waitFor(() -> results.getText().length() > 0);
        assertTrue(results.getText().toString().startsWith("[旅行]  搜索结果共"));
    }
}
