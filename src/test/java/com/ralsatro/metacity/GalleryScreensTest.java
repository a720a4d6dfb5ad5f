/*
 * Drives three image screens with column data from a local ApiServer: the paged gallery detail,
 * the special-topic column, and the big-image pager with its day grid. Setup mirrors app start: it
 * starts the server, sets up the image loaders, sets animations to zero duration, and runs
 * AppInfoLoader to fill AppValue's column list. Articles come from DataLoader per tag, and find
 * walks view trees for widgets that have no id. The big-image case also checks that two quick
 * scrolls on the grid ask for the next page only once.
 */
package com.ralsatro.metacity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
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

import java.util.ArrayList;

import apiserver.ApiServer;
import cn.com.drararel.api.BaseRequest.FetchPolicy;
import cn.com.obrafen.api.Await;
import cn.com.obrafen.api.DataLoader;
import cn.com.obrafen.model.AppValue;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.model.TagArticleList;
import cn.com.obrafen.model.TagInfoList.TagInfo;
import cn.com.obrafen.startup.AppInfoLoader;
import com.ralsatro.metacity.adapter.DayFeedAdapter;
import com.ralsatro.metacity.widget.TileGalleryDetailView;

/** Gallery detail, special topic and big-image screens, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GalleryScreensTest {

    @Before
    public void startStandIn() throws Exception {
        ApiServer.start();
        ScreenSetup.imageLoaders();
        // setDurationScale is not public, so it is called by reflection. A scale of 0 makes
        // animators end at once, so pager and scroll moves settle when the looper idles.
        ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
        // What the launcher's startup load leaves: the app's columns.
        new AppInfoLoader(RuntimeEnvironment.getApplication(), null).execute();
        // Waits for a non-empty column list, not just a non-null field.
        Await.until(() -> AppValue.ensubscriptColumnList != null && !AppValue.ensubscriptColumnList.getList().isEmpty());
    }

    @After
    public void stopStandIn() {
        ApiServer.stop();
    }

    /**
     * Fetches a tag's first page of articles over HTTP with empty paging arguments. It copies them
     * into an ArrayList that can go into a static field or an Intent extra.
     */
    private ArrayList<ArticleItem> articles(String tag) throws Exception {
        TagInfo info = new TagInfo();
        info.setTagName(tag);
        TagArticleList list = (TagArticleList) Await.entry(cb -> DataLoader.getInstance(RuntimeEnvironment.getApplication())
                .getTagArticles(info, "", "", null, FetchPolicy.USE_HTTP_ONLY, cb));
        return new ArrayList<>(list.getArticleList());
    }

    /**
     * Searches depth-first in child order, so the first descendant of the given type wins. A
     * match's own children are not searched, and null means there is no match.
     */
    private static <T extends View> T find(ViewGroup root, Class<T> type) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof ViewGroup) {
                T found = find((ViewGroup) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void galleryDetailSwipesAcrossArticlesAndPages() throws Exception {
        // Articles go in through this static field; the intent below carries just the start
        // position and the column name.
        MainActivity.galleryItems = articles("cat_style");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TileGalleryDetailActivity.class)
                .putExtra("POSITION", 0).putExtra("COLUMN_NAME", "风尚");
        TileGalleryDetailActivity screen = Robolectric.buildActivity(TileGalleryDetailActivity.class, intent).setup().get();
        TextView title = screen.findViewById(R.id.gallery_detail_title);
        TextView page = screen.findViewById(R.id.gallery_detail_page);
        ViewPager articlesPager = screen.findViewById(R.id.gallery_detail_viewpager);
        idle();
        // The title is the column name, a middle dot, then the article title. The page label
        // counts images in the current article, here 1 of 3.
        assertEquals("风尚 · 春季衣橱的五件单品", title.getText().toString());
        assertEquals("1 of 3", page.getText().toString());

        TileGalleryDetailView detail = find(articlesPager, TileGalleryDetailView.class);
        // Jumps the first article's inner image pager to its third image without animation.
        detail.getItemPager().setCurrentItem(2, false);
        articlesPager.requestLayout();
        // A measure pass at 1080×1920 runs before the label is read; 3 of 3 is that third image.
        articlesPager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        assertEquals("3 of 3", page.getText().toString());

        // The outer pager moves to the second article, so the title changes and the count restarts
        // at the first of its 2 images.
        articlesPager.setCurrentItem(1, false);
        idle();
        assertEquals("风尚 · 设计师访谈：材料的温度", title.getText().toString());
        assertEquals("1 of 2", page.getText().toString());

        screen.findViewById(R.id.gallery_detail_back).performClick();
        // Back returns the index of the article shown, 1, as CURRENT_POSITION.
        assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("CURRENT_POSITION", -1));
    }

    @Test
    public void specialTopicListsItsColumn() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpecialActivity.class)
                .putExtra("form", 1).putExtra("tagname", "cat_news");
        // form 1 with tagname cat_news opens the special screen on that column.
        SpecialActivity screen = Robolectric.buildActivity(SpecialActivity.class, intent).setup().get();
        FrameLayout content = screen.findViewById(R.id.activity_special_content);
        // The list is built after the load, so each poll searches the content frame again. The
        // adapter count includes head and footer views, hence more than 3.
        Await.until(() -> {
            ListView list = find(content, ListView.class);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 3;
        });
        ListView list = find(content, ListView.class);
        // The column's three list articles (position 2) as rows between its head and footer.
        assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        // The column view broadcasts the column's name as the title.
        assertEquals("新闻", ((TextView) screen.findViewById(R.id.activity_special_title)).getText().toString());
    }

    @Test
    public void bigImagesPageThenTheDayGridLoadsMore() throws Exception {
        // Takes the first page of cat_191 articles and hands them to the screen with start
        // position 0.
        ArrayList<ArticleItem> first = articles("cat_191");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShiYeBigImgActivity.class)
                .putExtra("data", first).putExtra("position", 0);
        ShiYeBigImgActivity screen = Robolectric.buildActivity(ShiYeBigImgActivity.class, intent).setup().get();
        ViewPager pager = screen.findViewById(R.id.dialog_shiye_picture);
        // The pager holds one page per article plus one more at the end.
        assertEquals(first.size() + 1, pager.getAdapter().getCount());
        // The link button shows on an article page.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.dialog_shiye_link).getVisibility());

        // Index first.size() is that extra last page, where the link is hidden.
        pager.setCurrentItem(first.size(), false);
        idle();
        assertEquals(View.GONE, screen.findViewById(R.id.dialog_shiye_link).getVisibility());
        RecyclerView grid = null;
        // The pager keeps neighbouring pages as children, so the grid taken is the visible one.
        for (int i = 0; i < pager.getChildCount() && grid == null; i++) {
            RecyclerView r = pager.getChildAt(i).findViewById(R.id.dialog_shiye_list);
            grid = r != null && r.getVisibility() == View.VISIBLE ? r : null;
        }
        RecyclerView days = grid;
        // The grid is measured and laid out at 1080×6000 so its rows are bound and the scrolls act
        // on a laid-out list.
        days.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        days.layout(0, 0, 1080, 6000);
        // The item count before any extra page, headers included.
        int before = days.getAdapter().getItemCount();
        // A fling stopped before the next page answers, then another: that page is asked for once.
        days.smoothScrollBy(0, 10);
        days.stopScroll();
        days.smoothScrollBy(0, 10);
        days.stopScroll();
        // A larger count means the next page has been added.
        Await.until(() -> days.getAdapter().getItemCount() > before);
        assertTrue(days.getAdapter().getItemCount() > before);
        // About half a second of idling after that lets a second answer for the same page arrive
        // before the cells are counted.
        for (int i = 0; i < 50; i++) {
            idle();
            Thread.sleep(10);
        }
        // The stand-in holds 15 of the column's articles, 10 on the first page.
        int cells = 0;
        for (int i = 0; i < days.getAdapter().getItemCount(); i++) {
            // Day headers are skipped, so only article cells count.
            cells += ((DayFeedAdapter) days.getAdapter()).isHeaderPosition(i) ? 0 : 1;
        }
        // 15 cells is the first page's 10 plus the remaining 5, each added once.
        assertEquals(15, cells);
    }
}
