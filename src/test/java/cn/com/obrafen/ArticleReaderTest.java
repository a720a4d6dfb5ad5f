package cn.com.obrafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import cn.com.obrafen.api.Await;
import cn.com.drararel.SlateApplication;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.util.NetworkUtils;
import cn.com.obrafen.util.PageTransfer;
import cn.com.obrafen.views.ArticleActivity;
import cn.com.obrafen.widget.ArticleDetailItem;
import common.image.cache.CacheManager;

@RunWith(RobolectricTestRunner.class)
public class ArticleReaderTest {
    private ArticleActivity reader;

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        Application app = RuntimeEnvironment.getApplication();
        SlateApplication.appContext = app;
        SlateApplication.cacheManager = CacheManager.getInstance(app);
        Intent intent = new Intent(app, ArticleActivity.class);
        intent.putExtra(PageTransfer.EXTRA, new PageTransfer.TransferArticle("cat_news", 102,
                CommonArticleActivity.ArticleEntryType.Default));
        reader = Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
        Await.until(() -> reader.articleItems.size() >= 2);
    }

    @After
    public void tearDown() {
        ApiServer.stop();
    }

    private ArticleItem current() {
        return reader.articleItems.get(reader.viewPager.getCurrentItem());
    }

    @Test
    public void itShowsTheArticleAmongItsTagsArticlesAndSwipesToTheNext() {
        assertEquals(5, reader.articleItems.size());
        assertEquals(102, current().getArticleId());
        int next = reader.articleItems.get(reader.viewPager.getCurrentItem() + 1).getArticleId();
        reader.viewPager.setCurrentItem(reader.viewPager.getCurrentItem() + 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(next, reader.getCurrentArticleId());
    }

    @Test
    public void favouriteFontSizeAndShareAct() {
        assertFalse(reader.isCurrentArticleFavorite());
        reader.toggleFavorite();
        assertTrue(reader.isCurrentArticleFavorite());
        reader.toggleFavorite();
        assertFalse(reader.isCurrentArticleFavorite());

        int size = NetworkUtils.getFontSize(reader);
        reader.adjustFontSize(true);
        assertEquals(size + 1, NetworkUtils.getFontSize(reader));
        assertEquals(70 + 15 * (size + 1),
                ((ArticleDetailItem) reader.getCurrentView()).getWebView().getSettings().getTextZoom());

        reader.shareArticle(current(), Activity.class);
        Intent share = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("{:102:}" + current().getDesc(), share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
