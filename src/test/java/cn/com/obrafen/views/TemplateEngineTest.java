package cn.com.obrafen.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
import cn.com.obrafen.views.index.adapter.MixedArticleAdapter;
import cn.com.obrafen.views.layout.LayoutParamsHelper;
import cn.com.obrafen.views.loader.ColumnConfigLoader;
import cn.com.obrafen.views.template.ColumnConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * A template XML builds its views and an article's fields are bound into them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateEngineTest {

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
        ColumnConfig config = ColumnConfigLoader.loadConfig(app, "cat_news");
        assertEquals("default", config.getTemplateName());
        MixedArticleAdapter adapter = new MixedArticleAdapter(app, config,
                CommonArticleActivity.ArticleEntryType.Default);
        adapter.setArticles(Arrays.asList(article("城市更新", "老街区的新生活", 0)));

        View row = adapter.getView(0, null, new ListView(app));

        assertTrue(row instanceof RelativeLayout);
        TextView title = row.findViewById(LayoutParamsHelper.idOf("title"));
        TextView desc = row.findViewById(LayoutParamsHelper.idOf("desc"));
        assertEquals("城市更新", title.getText().toString());
        assertEquals("老街区的新生活", desc.getText().toString());
        // desc sits below the title and left of the image, as the template's anchors say
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) desc.getLayoutParams();
        assertEquals(LayoutParamsHelper.idOf("title"), params.getRules()[RelativeLayout.BELOW]);
        assertEquals(LayoutParamsHelper.idOf("image"), params.getRules()[RelativeLayout.LEFT_OF]);
        assertTrue(row.findViewById(LayoutParamsHelper.idOf("image")) instanceof ImageView);
    }

    @Test
    public void inlineTemplateSetsSizesAndRebindsReusedRow() {
        Application app = RuntimeEnvironment.getApplication();
        ArticleViewBuilder builder = new ArticleViewBuilder(app, null);
        View root = builder.buildView("<LinearLayout orientation=\"vertical\" width=\"match\" "
                + "padding=\"10\"><TextView name=\"title\" height=\"40\" weight=\"1\"/>"
                + "<TextView name=\"desc\"/></LinearLayout>", null, "");

        assertEquals(2, ((ViewGroup) root).getChildCount());
        float density = app.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(10 * density), root.getPaddingTop());
        TextView title = (TextView) builder.getViewMap().get("title");
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) title.getLayoutParams();
        assertEquals(Math.round(40 * density), params.height);
        assertEquals(1f, params.weight, 0f);

        builder.bindFocusArticle(article("第一篇", "一", 1), 0,
                CommonArticleActivity.ArticleEntryType.Default);
        builder.bindFocusArticle(article("第二篇", "二", 1), 1,
                CommonArticleActivity.ArticleEntryType.Default);
        assertEquals("第二篇", title.getText().toString());
        assertEquals("二", ((TextView) builder.getViewMap().get("desc")).getText().toString());
    }

    @Test
    public void missingTemplateGivesEmptyView() {
        Application app = RuntimeEnvironment.getApplication();
        ArticleViewBuilder builder = new ArticleViewBuilder(app, null);
        View view = builder.buildView("no_such_item", null, "default");
        assertNotNull(view);
        assertTrue(builder.getViewMap().isEmpty());
    }
}
