/*
 * Builds the pages of the head carousel. A page position may exceed the item count and is wrapped
 * onto the items with a modulo. Each page is made by a new ArticleViewBuilder, which is stored as
 * a tag on the page view. When the primary page changes, that builder's video views are kept so
 * IndexViewHead can ask whether the current page plays video.
 */
package cn.com.obrafen.views.index.head;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.com.obrafen.CommonArticleActivity;
import cn.com.obrafen.adapter.ImagePagerAdapter;
import cn.com.obrafen.config.AppConfig;
import cn.com.obrafen.util.CacheUtils;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.views.ResourceIds;
import cn.com.obrafen.views.article2.ArticleViewBuilder;
import cn.com.obrafen.views.template.ColumnConfig;

import java.util.HashMap;
import java.util.List;

public class IndexHeadPagerAdapter extends
        ImagePagerAdapter<ArticleItem> {
    private int lastPosition = -1;
    private Context context;
    private ColumnConfig template;
    private CommonArticleActivity.ArticleEntryType articleType;
    private HashMap<String, View> videoViews;

    public IndexHeadPagerAdapter(Context context, List<ArticleItem> list,ColumnConfig template,
                                 CommonArticleActivity.ArticleEntryType articleType) {
        super(context, list);
        this.context = context;
        this.template = template;
        this.articleType = articleType;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (AppConfig.getAppId() == 20) {
            CacheUtils.clearCache(context);
        }
        // Example: 4 items and position 9 give item 1; the item list must not be empty.
        int pos = position % items.size();
        ArticleItem obj = items.get(pos);
        View view = createItemView(obj, pos);
        container.addView(view);
        return view;
    }

    public HashMap<String, View> getVideoViews() {
        return videoViews;
    }

    /**
     * 生成滚动图片view
     *
     * @param obj
     * @param pos
     * @return
     */
    public View createItemView(ArticleItem obj, int pos) {
        if (template == null)
            return new View(context);
        ArticleViewBuilder builder = new ArticleViewBuilder(
                context, null);
        View columnView = builder.buildView(template.getHeadItem().getData(), null, template.getTemplateName());
        builder.bindFocusArticle(obj, pos, articleType);
        // Stored so onPrimaryItemChanged can find this page's builder.
        columnView.setTag(ResourceIds.Id.focus_article, builder);
        return columnView;
    }

    @Override
    public void onPrimaryItemChanged(ViewGroup container, int position,
                                     int selectedPosition, Object item) {
        // Ignores repeat calls for the same selection; lastPosition starts at -1, so the first
        // call always goes through.
        if (lastPosition == selectedPosition) {
            return;
        }
        lastPosition = selectedPosition;
        // A page without a builder tag leaves the previous videoViews in place.
        if (item instanceof View) {
            View view = (View) item;
            if (view.getTag(ResourceIds.Id.focus_article) instanceof ArticleViewBuilder) {
                ArticleViewBuilder builder = (ArticleViewBuilder) view
                        .getTag(ResourceIds.Id.focus_article);
                videoViews = builder.getVideoViews();
            }
        }
    }
}
