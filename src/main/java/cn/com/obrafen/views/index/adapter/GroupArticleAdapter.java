/*
 * Lays articles out as rows of several columns. getCount is the number of rows. getView passes the
 * whole list, the row index and the column count to the row holder's bindList, and the builder
 * picks the row's articles from them. The group name used for every row comes from the first entry
 * of the template map.
 */
package cn.com.obrafen.views.index.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.com.obrafen.CommonArticleActivity;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.views.template.ColumnConfig;
import cn.com.drararel.util.ListUtils;

import java.util.Iterator;
import java.util.List;

public class GroupArticleAdapter extends ArticleAdapter {
    private String groupName = "";

    public GroupArticleAdapter(Context context, ColumnConfig template,
                               CommonArticleActivity.ArticleEntryType type) {
        super(context, template);
        this.articleType = type;
        // 获取分组名称
        int key = 0;
        // Takes only the first key in the map's own iteration order; the loop breaks after one
        // entry.
        for (Iterator<Integer> it = template.getList().getMap().keySet()
                .iterator(); it.hasNext(); ) {
            key = it.next();
            groupName = template.getList().getMap().get(key);
            break;
        }
        // An empty map or an empty first value falls back to the default name.
        if (TextUtils.isEmpty(groupName)) {
            groupName = template.getList().getDefaultName();
        }
    }

    @Override
    public void setArticles(List<ArticleItem> list) {
        // Appends instead of replacing, bypassing the header logic of the base; a null list makes
        // addAll throw.
        articles.addAll(list);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (ListUtils.isNotEmpty(articles)) {
            // Rounds up: 7 articles with 3 columns give (7 + 2) / 3 = 3 rows. The column count
            // must be at least 1.
            return (articles.size() + template.getList().getColumnCount() - 1)
                    / template.getList().getColumnCount();
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        newView = (convertView == null) ? true : false;
        ArticleItemHolder holder = ArticleItemHolder.obtain(context, convertView,
                groupName, template.getTemplateName());
        // The same column count is passed here as in getCount, so the two stay in step.
        holder.bindList(articles, position, template.getList().getColumnCount(), this,
                articleType);
        return holder.getView();
    }
}
