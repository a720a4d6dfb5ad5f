/*
 * Mixes row styles in one list. The view type of a row is its item's position style. Style 102
 * becomes a scrolling one-line marquee whose tap calls the host's onTabChanged. Every other style
 * goes through ArticleItemHolder, using the template-map name registered for that style and the
 * adapter's params and entry type.
 */
package cn.com.obrafen.views.index.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.obrafen.CommonArticleActivity;
import cn.com.obrafen.CommonMainActivity;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.views.ResourceIds;
import cn.com.obrafen.views.template.ColumnConfig;
import cn.com.drararel.adapter.CommonViewHolder;
import cn.com.drararel.util.ListUtils;

public class MixedArticleAdapter extends ArticleAdapter {

    public MixedArticleAdapter(Context context, ColumnConfig template,
                               CommonArticleActivity.ArticleEntryType type) {
        super(context, template);
        this.articleType = type;
    }

    private String getGroupName(int position) {
        // Example: style 3 with no map entry gets the default name, style 100 with none gets "".
        String name = ListUtils.containsKey(template.getList().getMap(), position) ? template
                .getList().getMap().get(position) : "";
        if (TextUtils.isEmpty(name)
                && (position >= 1)
                && (position <= 5)) {
            name = template.getList().getDefaultName();
        }
        return name;
    }

    @Override
    public int getItemViewType(int position) {
        // The style number is used directly as the view type, so every style must be below the
        // count from getViewTypeCount.
        return getItem(position).getPosition().getStyle();
    }

    @Override
    public int getViewTypeCount() {
        // With an empty map every row shares one view type; otherwise 104 types allow styles 0 to
        // 103.
        if (template.getList().getMap().size() == 0) {
            return 1;
        }
        template.getList().getTypes();
        return 104;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        newView = (convertView == null) ? true : false;
        ArticleItem item = getItem(position);
        int type = getItemViewType(position);
        if (type == 102) { // 头条横向滚动
            final CommonViewHolder holder = CommonViewHolder.get(context,
                    convertView, ResourceIds.Layout.item_marquee);
            final TextView marquee = (TextView) holder
                    .getView(ResourceIds.Id.marquee_desc);
            marquee.setText(item.getOutline());
            // Selecting the TextView starts its marquee; posting defers selection and focus until
            // after the current layout pass.
            marquee.post(new Runnable() {
                @Override
                public void run() {
                    marquee.setSelected(true);
                    marquee.requestFocus();
                }
            });
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((CommonMainActivity) context).onTabChanged();
                }
            });
            return holder.getConvertView();
        }
        ArticleItemHolder holder = ArticleItemHolder.obtain(context, convertView,
                getGroupName(type), template.getTemplateName());
        // Must precede bindItem, which passes the holder's params on to the builder.
        holder.setParams(paramMap, paramValue);
        holder.bindItem(item, position, this, articleType);
        // Only styles 1 to 6 and 101 tag the view with their item; other rows have no item under
        // adapter_article.
        if (((type >= 1) && (type <= 6))
                || (type == 101)) {
            holder.getView().setTag(ResourceIds.Id.adapter_article, item);
        }
        return holder.getView();
    }

}
