/*
 * Runs the article reader against the API server, opening it the way a column list opens a tapped
 * article: ActionRouter starts an activity from a plain host activity, and that started intent
 * builds the reader. Each test then waits for the tag's article list to load and checks paging,
 * atlas swipes, removal of a scroll-hidden article, or the bar's favourite, font size and share
 * actions. The swipe helper needs a visible window because it draws the whole decor view onto a
 * bitmap of its size.
 */
package cn.com.obrafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.time.Duration;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import apiserver.ApiServer;
import cn.com.obrafen.api.Await;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.model.Entry;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.util.ActionRouter;
import cn.com.obrafen.util.NetworkUtils;
import cn.com.obrafen.views.ArticleActivity;
import cn.com.obrafen.views.FavoritesActivity;
import cn.com.obrafen.widget.ArticleDetailItem;
import cn.com.obrafen.widget.CommonAtlasView;
import common.image.cache.CacheManager;
import launcher.Launcher;

@RunWith(RobolectricTestRunner.class)
public class ArticleReaderTest {
    private ArticleActivity reader;

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        Application app = RuntimeEnvironment.getApplication();
        SlateApplication.appContext = app;
        // Static fields the application would otherwise fill are set by hand before any activity
        // opens.
        SlateApplication.cacheManager = CacheManager.getInstance(app);
        // Opened as a column list opens a tapped article.
        ArticleItem tapped = new ArticleItem();
        tapped.setTagName("cat_news");
        tapped.setArticleId(102);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // The router is given only the tapped entry; the reader's intent is taken from what it
        // started rather than built here.
        ActionRouter.route(list, new Entry[]{tapped});
        reader = Robolectric.buildActivity(ArticleActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // The list loads asynchronously, so the helper idles the looper, for up to 10 s, until at
        // least two articles are present.
        Await.until(() -> reader.articleItems.size() >= 2);
    }

    @After
    public void tearDown() {
        ApiServer.stop();
    }

    private ArticleItem current() {
        // Maps the pager's page to its article, so the two must stay index-aligned.
        return reader.articleItems.get(reader.viewPager.getCurrentItem());
    }

    @Test
    public void itShowsTheArticleAmongItsTagsArticlesAndSwipesToTheNext() {
        // cat_news holds five articles on the API server, and the tapped 102 is expected to be the
        // one on screen.
        assertEquals(5, reader.articleItems.size());
        assertEquals(102, current().getArticleId());
        int next = reader.articleItems.get(reader.viewPager.getCurrentItem() + 1).getArticleId();
        // Moving the pager alone should update the reader's current article id once the main
        // looper has run.
        reader.viewPager.setCurrentItem(reader.viewPager.getCurrentItem() + 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(next, reader.getCurrentArticleId());
    }

    @Test
    public void aFingerSwipeWalksTheAtlasPagesAndGoesOnToTheNextArticle() throws Exception {
        ArticleItem tapped = new ArticleItem();
        tapped.setTagName("cat_style");
        tapped.setArticleId(106);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ActionRouter.route(list, new Entry[]{tapped});
        // visible() attaches and lays out the window, which swipe needs for its touch coordinates
        // and for a bitmap of nonzero size.
        ArticleActivity atlasReader = Robolectric.buildActivity(ArticleActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().visible().get();
        // Waits for six or more items so every page the swipes reach is already present.
        Await.until(() -> atlasReader.articleItems.size() >= 6);
        // 106's three pages are three atlas pages of the reader, then 107's two.
        for (int page = 1; page <= 3; page++) {
            swipe(atlasReader);
            assertEquals(page, atlasReader.viewPager.getCurrentItem());
            assertTrue(atlasReader.getCurrentView() instanceof CommonAtlasView);
        }
        // Three swipes reach pager item 3, whose article is expected to be 107.
        assertEquals(107, atlasReader.getCurrentArticleId());
    }

    @Test
    public void aScrollHiddenArticleIsDroppedOnceTheReaderMovesPastIt() {
        // 102, the tapped article, is one the column hides once the reader has scrolled past it.
        Gson gson = new Gson();
        // Round-trips the item through JSON and flips its scrollHidden field in the text, giving a
        // copy marked hidden.
        ArticleItem hidden = gson.fromJson(gson.toJson(reader.articleItems.get(1))
                .replace("\"scrollHidden\":0", "\"scrollHidden\":1"), ArticleItem.class);
        reader.articleItems.set(1, hidden);
        // Rebuilds the pager from the edited list so the flag takes effect.
        reader.setupArticleList();
        // Visits pages 2 and 3, passing the hidden article at index 1. Once it is dropped the list
        // is 101, 103, 104, 105, and the page that showed 104 at index 3 is expected to keep
        // showing it at index 2.
        for (int page = 2; page <= 3; page++) {
            reader.viewPager.setCurrentItem(page);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(4, reader.articleItems.size());
        assertEquals(104, current().getArticleId());
        assertEquals(104, reader.getCurrentArticleId());
    }

    /** A finger's quick leftward drag across the middle of the window. */
    private static void swipe(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Launcher.swipe(root);
        // The pager settles as the next frame is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Bitmap.createBitmap rejects a zero width or height, so the decor view must have been
        // laid out by now.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void theBarsFavouriteIsListedItsFontSizeZoomsAndItsShareOpensTheDialog() throws Exception {
        View favorite = reader.findViewById(R.id.article_favorite);
        assertFalse(favorite.isSelected());
        // A click toggles the favourite on, and the favourites list is then expected to show the
        // current title at its second position.
        favorite.performClick();
        assertTrue(favorite.isSelected());
        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        ListView list = (ListView) ((ViewGroup) favorites.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(current().getTitle(), list.getAdapter().getItem(1));

        int size = NetworkUtils.getFontSize(reader);
        reader.findViewById(R.id.article_font_larger).performClick();
        assertEquals(size + 1, NetworkUtils.getFontSize(reader));
        // The text zoom follows 70 + 15 × size: from size 2 the larger-font click gives size 3 and
        // a zoom of 115.
        assertEquals(70 + 15 * (size + 1),
                ((ArticleDetailItem) reader.getCurrentView()).getWebView().getSettings().getTextZoom());

        reader.findViewById(R.id.article_share).performClick();
        // The dialog opens once the article's picture is loaded.
        Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
