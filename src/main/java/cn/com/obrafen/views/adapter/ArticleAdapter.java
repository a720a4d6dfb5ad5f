/*
 * Backs a list of ArticleItem rows: items are appended through addItems, and each row view is
 * produced by ArticleItemHolder, which reuses the recycled view and receives the data from the
 * TagListSource. A selected index is kept for callers but is not read inside this class.
 */
package cn.com.obrafen.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.views.provider.TagListSource;
import cn.com.obrafen.views.index.adapter.ArticleItemHolder;

import java.util.List;

/**
 * 文章列表适配器
 */

public class ArticleAdapter extends ArrayAdapter<ArticleItem> {
    private Context context;
    private TagListSource listSource;
    private int selectedIndex = 0;

    public ArticleAdapter(Context context, TagListSource listSource) {
        // Resource id 0 is passed because getView builds every row itself and never uses the
        // ArrayAdapter's own layout inflation.
        super(context, 0);
        this.context = context;
        this.listSource = listSource;
    }

    public void addItems(List<ArticleItem> list) {
        synchronized (list) {
            for (ArticleItem item : list) {
                add(item);
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ArticleItem item = getItem(position);
        ArticleItemHolder holder = ArticleItemHolder.obtain(context, convertView,
                listSource.getList().getData(), "");
        holder.bindItem(item, position, this);

        return holder.getView();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
