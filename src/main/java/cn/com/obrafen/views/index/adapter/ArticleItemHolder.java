/*
 * Holds one list row: an ArticleViewBuilder builds the row view, and the holder stores itself as
 * that view's tag. obtain returns the holder from a recycled view's tag, or builds a new one.
 * Every bind method forwards to the builder. The params from setParams go only into the item
 * binding, so setParams must come before bindItem.
 */
package cn.com.obrafen.views.index.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import cn.com.obrafen.CommonArticleActivity;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.model.TagInfoList;
import cn.com.obrafen.views.article2.ArticleViewBuilder;
import cn.com.obrafen.views.column.ColumnTagAdapter;
import cn.com.obrafen.views.template.ColumnConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArticleItemHolder {
    private ArticleViewBuilder viewBuilder;
    private View view;
    protected Map<String, String> params = new HashMap<String, String>();
    private String paramValue = "";
    private ArticleAdapter rowAdapter;

    public static ArticleItemHolder obtain(Context context, View convertView,
                                           String groupName, String templateName) {
        // A recycled view is reused with the layout it was first built with; groupName and
        // templateName matter only when a new holder is built, including for a view that has no
        // tag.
        if (convertView == null || convertView.getTag() == null)
            return new ArticleItemHolder(context, groupName, templateName);
        else
            return (ArticleItemHolder) convertView.getTag();
    }

    private ArticleItemHolder(Context context, String groupName,
                              String templateName) {
        viewBuilder = new ArticleViewBuilder(context, null);
        view = viewBuilder.buildView(groupName, null, templateName);
        // This tag is what lets obtain return the same holder when the view comes back as
        // convertView.
        view.setTag(this);
    }

    public ArticleViewBuilder getViewBuilder() {
        return viewBuilder;
    }

    public void bindItem(ArticleItem item, int position, ArticleAdapter adapter,
                         CommonArticleActivity.ArticleEntryType type) {
        // Until setParams is called, these are an empty map and an empty string.
        viewBuilder.bindArticle(item, position, adapter, type, params, paramValue);
    }

    /**
     * A row of a plain article list, bound as a column row is: with the params set through
     * setParams and the default entry. Its pictures load through a column adapter of its own.
     */
    public void bindItem(ArticleItem item, int position,
                         cn.com.obrafen.views.adapter.ArticleAdapter adapter) {
        // Built once per holder with an empty ColumnConfig and reused for every later row bound
        // through this holder.
        if (rowAdapter == null) {
            rowAdapter = new ArticleAdapter(adapter.getContext(), new ColumnConfig());
        }
        bindItem(item, position, rowAdapter, CommonArticleActivity.ArticleEntryType.Default);
    }

    public void bindList(List<ArticleItem> data, int position, int size,
                         ArticleAdapter adapter, CommonArticleActivity.ArticleEntryType type) {
        viewBuilder.bindArticleList(data, position, size, adapter, type);
    }

    public void bindTag(TagInfoList.TagInfo tag, int position,
                        ColumnTagAdapter adapter) {
        viewBuilder.bindTag(tag, position, adapter);
    }

    public void bindSubject(ArticleItem item, int position,
                            cn.com.obrafen.views.adapter.SubjectArticleAdapter adapter) {
        viewBuilder.bindSubject(item, position, adapter);
    }

    public View getView() {
        if (view != null) {
            // Each call sets width to match the parent and height to wrap content, as the list
            // parent expects.
            view.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        }
        return view;
    }

    public void setParams(Map<String, String> paramMap, String paramValue) {
        // Stores the caller's map, not a copy.
        params = paramMap;
        this.paramValue = paramValue;

    }
}
