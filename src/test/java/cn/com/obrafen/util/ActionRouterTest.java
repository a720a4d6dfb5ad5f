package cn.com.obrafen.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.drararel.model.Entry;
import cn.com.obrafen.OnlineVideoActivity;
import cn.com.obrafen.model.ArticleItem;

@RunWith(RobolectricTestRunner.class)
public class ActionRouterTest {
    /**
     * A plain activity; shadowOf lets the test read the intents it starts.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private Intent next() {
        // Returns null when no further activity was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void linksOpenTheirScreens() {
        ActionRouter.route(activity, "slate://web/http://x.example/p.html", new Entry[]{new ArticleItem()}, null);
        Intent web = next();
        assertEquals(ActionRouter.WEB_ACTIVITY, web.getComponent().getClassName());
        // The full link, prefix included, is passed on to the web screen.
        assertEquals("slate://web/http://x.example/p.html", web.getStringExtra("from_splash_url"));

        ArticleItem from = new ArticleItem();
        from.setTagName("cat_news");
        // The id 105 comes from the link and the tag name from the entry passed in.
        ActionRouter.route(activity, "slate://article/105", new Entry[]{from}, null);
        Intent article = next();
        assertEquals(ActionRouter.ARTICLE_ACTIVITY, article.getComponent().getClassName());
        PageTransfer.TransferArticle args = (PageTransfer.TransferArticle) article.getSerializableExtra(PageTransfer.EXTRA);
        assertEquals(105, args.getArticleId());
        assertEquals("cat_news", args.getTagName());

        ActionRouter.route(activity, "slate://video/http://v.example/a.mp4", new Entry[0], null);
        Intent video = next();
        assertEquals(OnlineVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("http://v.example/a.mp4", video.getStringExtra("vpath"));
    }

    @Test
    public void anEmptyLinkOpensTheEntryAndAnEntryWithoutIdNothing() {
        ArticleItem item = new ArticleItem();
        // An empty link falls back to the entry, which has no id yet, so nothing is started.
        ActionRouter.route(activity, "", new Entry[]{item}, null);
        assertNull(next());
        item.setArticleId(7);
        // With an id set, the overload taking entries first and an activity class opens article 7.
        ActionRouter.route(activity, new Entry[]{item}, null, Activity.class);
        assertEquals(7, ((PageTransfer.TransferArticle) next().getSerializableExtra(PageTransfer.EXTRA)).getArticleId());
    }
}
