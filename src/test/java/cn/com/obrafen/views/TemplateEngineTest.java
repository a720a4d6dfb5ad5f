/*
 * Exercises the template layer in five ways. A column config loaded for "cat_news" drives
 * MixedArticleAdapter rows. An inline XML string built by ArticleViewBuilder gets density-scaled
 * sizes and rebinds a reused row. BaseAtlasView builds a pager with an index label and dots.
 * GroupArticleAdapter packs articles into rows of columnCount cells. A template name that resolves
 * to nothing still yields a view, with an empty view map. Most tests build views straight from the
 * Robolectric application; the atlas test needs an Activity and the SlateApplication statics,
 * which it sets itself because this class does not extend ViewsTestBase.
 */
package cn.com.obrafen.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.obrafen.CommonArticleActivity;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.views.article2.ArticleViewBuilder;
import cn.com.obrafen.views.index.adapter.GroupArticleAdapter;
import cn.com.obrafen.views.index.adapter.MixedArticleAdapter;
import cn.com.obrafen.views.layout.LayoutParamsHelper;
import cn.com.obrafen.views.loader.ColumnConfigLoader;
import cn.com.obrafen.views.template.ColumnConfig;

import android.app.Activity;
import android.os.Looper;

import cn.com.drararel.SlateApplication;
import cn.com.obrafen.views.article.BaseAtlasView;
import cn.com.obrafen.widget.AtlasViewPager;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * A template XML builds its views and an article's fields are bound into them.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateEngineTest {

    /**
     * Every item gets the tag "cat_news", so all of them resolve against the same column; style is
     * written into the item's position, with 0 used for list and atlas rows and 1 for the inline
     * focus binding below.
     */
    private static ArticleItem article(String title, String desc, int style) {
        ArticleItem item = new ArticleItem();
        item.setTitle(title);
        item.setDesc(desc);
        item.setTagName("cat_news");
        item.getPosition().setStyle(style);
        return item;
    }

    @Test
    public void columnTemplateBuildsRowAndBindsArticle() {
        Application app = RuntimeEnvironment.getApplication();
        // The config is looked up by tag name, and this tag is expected to fall back to or name
        // the "default" template that the row assertions below depend on.
        ColumnConfig config = ColumnConfigLoader.loadConfig(app, "cat_news");
        assertEquals("default", config.getTemplateName());
        MixedArticleAdapter adapter = new MixedArticleAdapter(app, config,
                CommonArticleActivity.ArticleEntryType.Default);
        adapter.setArticles(Arrays.asList(article("城市更新", "老街区的新生活", 0)));

        // A null convertView makes the adapter build a fresh row from the template instead of
        // rebinding one; the ListView only serves as the parent for layout params.
        View row = adapter.getView(0, null, new ListView(app));

        assertTrue(row instanceof RelativeLayout);
        // idOf turns a template view name into the id the builder assigned, so lookups here find
        // the same views the template declared by name.
        TextView title = row.findViewById(LayoutParamsHelper.idOf("title"));
        TextView desc = row.findViewById(LayoutParamsHelper.idOf("desc"));
        assertEquals("城市更新", title.getText().toString());
        assertEquals("老街区的新生活", desc.getText().toString());
        // desc sits below the title and left of the image, as the template's anchors say
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) desc.getLayoutParams();
        // getRules() is indexed by verb and holds the anchor's id, so BELOW must equal the id of
        // "title" and LEFT_OF the id of "image".
        assertEquals(LayoutParamsHelper.idOf("title"), params.getRules()[RelativeLayout.BELOW]);
        assertEquals(LayoutParamsHelper.idOf("image"), params.getRules()[RelativeLayout.LEFT_OF]);
        assertTrue(row.findViewById(LayoutParamsHelper.idOf("image")) instanceof ImageView);
    }

    @Test
    public void inlineTemplateSetsSizesAndRebindsReusedRow() {
        Application app = RuntimeEnvironment.getApplication();
        ArticleViewBuilder builder = new ArticleViewBuilder(app, null);
        // buildView is given raw markup rather than a template name; width "match", padding,
        // height and weight are parsed from attributes.
        View root = builder.buildView("<LinearLayout orientation=\"vertical\" width=\"match\" "
                + "padding=\"10\"><TextView name=\"title\" height=\"40\" weight=\"1\"/>"
                + "<TextView name=\"desc\"/></LinearLayout>", null, "");

        assertEquals(2, ((ViewGroup) root).getChildCount());
        // Sizes in the markup are scaled by density and rounded, so padding 10 at density 2.0
        // gives 20 px, and height 40 at density 1.5 gives 60 px.
        float density = app.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(10 * density), root.getPaddingTop());
        TextView title = (TextView) builder.getViewMap().get("title");
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) title.getLayoutParams();
        assertEquals(Math.round(40 * density), params.height);
        assertEquals(1f, params.weight, 0f);

        // Binding twice through the same builder reuses the views held in getViewMap, so the
        // second bind must overwrite the first article's text rather than add new views.
        builder.bindFocusArticle(article("第一篇", "一", 1), 0,
                CommonArticleActivity.ArticleEntryType.Default);
        builder.bindFocusArticle(article("第二篇", "二", 1), 1,
                CommonArticleActivity.ArticleEntryType.Default);
        assertEquals("第二篇", title.getText().toString());
        assertEquals("二", ((TextView) builder.getViewMap().get("desc")).getText().toString());
    }

    @Test
    public void atlasViewBuildsFrameAndBindsPages() {
        Application app = RuntimeEnvironment.getApplication();
        // BaseAtlasView is built only after the same statics ViewsTestBase sets are in place.
        SlateApplication.appContext = app;
        SlateApplication.cacheManager = common.image.cache.CacheManager.getInstance(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArticleItem item = article("老街图集", "", 0);
        // Three pages are parsed from JSON, each with a loopback image URL and a desc; only the
        // page count and the desc text are checked.
        for (int i = 1; i <= 3; i++) {
            item.getPageUrlList().add(new Gson().fromJson("{\"url\":\"http://127.0.0.1:9/p" + i
                    + ".png\",\"desc\":\"第" + i + "张\"}", ArticleItem.PhonePageList.class));
        }
        BaseAtlasView atlas = new BaseAtlasView(activity, false);
        activity.setContentView(atlas);
        atlas.setData(item);

        AtlasViewPager pager = atlas.getAtlasViewPager();
        assertEquals(3, pager.getAdapter().getCount());
        TextView index = atlas.findViewById(LayoutParamsHelper.idOf("atlas_index"));
        // The index label is one-based, so page 0 of 3 shows "1/3".
        assertEquals("1/3", index.getText().toString());
        ViewGroup dots = atlas.findViewById(LayoutParamsHelper.idOf("head_dot"));
        assertEquals(3, dots.getChildCount());

        pager.setCurrentItem(1);
        // Idling the main looper lets the page-change handling run, which moves the label to "2/3"
        // and shows page 2's desc while the title stays the article's.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2/3", index.getText().toString());
        assertEquals("老街图集", ((TextView) atlas.findViewById(LayoutParamsHelper.idOf("title")))
                .getText().toString());
        assertEquals("第2张", ((TextView) atlas.findViewById(LayoutParamsHelper.idOf("desc")))
                .getText().toString());
        // getCurrentIndex is zero-based, so it reads 1 while the label reads "2/3".
        assertEquals(1, atlas.getCurrentIndex());
    }

    @Test
    public void groupRowsHoldColumnCountArticlesAndHideEmptyCells() {
        Application app = RuntimeEnvironment.getApplication();
        // With columnCount 2, three articles fill ceil(3 / 2) = 2 rows: row 0 holds the first and
        // second articles, and row 1 holds the third plus an empty cell.
        ColumnConfig config = new Gson().fromJson("{\"templateName\":\"default\",\"list\":"
                + "{\"map\":{\"0\":\"article_1\"},\"columnCount\":2}}", ColumnConfig.class);
        GroupArticleAdapter adapter = new GroupArticleAdapter(app, config,
                CommonArticleActivity.ArticleEntryType.Default);
        adapter.setArticles(Arrays.asList(article("一", "", 0), article("二", "", 0),
                article("三", "", 0)));
        assertEquals(2, adapter.getCount());

        // Row 1 is the second row; its first child is the container that holds the column cells.
        ViewGroup row = (ViewGroup) ((ViewGroup) adapter.getView(1, null, new ListView(app)))
                .getChildAt(0);
        assertEquals(2, row.getChildCount());
        assertEquals("三", ((TextView) row.getChildAt(0).findViewById(LayoutParamsHelper.idOf("title")))
                .getText().toString());
        // The unused cell is INVISIBLE rather than GONE, so it still takes its layout space in the
        // row.
        assertEquals(View.INVISIBLE, row.getChildAt(1).getVisibility());
    }

    @Test
    public void missingTemplateGivesEmptyView() {
        Application app = RuntimeEnvironment.getApplication();
        ArticleViewBuilder builder = new ArticleViewBuilder(app, null);
        // A template name that resolves to nothing under "default" still returns a non-null view,
        // but no named views are registered.
        View view = builder.buildView("no_such_item", null, "default");
        assertNotNull(view);
        assertTrue(builder.getViewMap().isEmpty());
    }
}
