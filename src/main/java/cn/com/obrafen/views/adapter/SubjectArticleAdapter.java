/*
 * Shows a list of subject articles, drawing every row with the same item template. For each
 * position it gets an ArticleItemHolder, recycling convertView when possible, and then binds the
 * article as a subject.
 */
package cn.com.obrafen.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.views.index.adapter.ArticleItemHolder;

import java.util.List;

/**
 * The articles of a subject (专题), each row built from one item template.
 */
public class SubjectArticleAdapter extends ArrayAdapter<ArticleItem> {
    private Context context;
    private String template;

    public SubjectArticleAdapter(Context context, List<ArticleItem> articles, String template) {
        // The resource id passed here is 0 because getView is overridden, so ArrayAdapter never
        // inflates a layout of its own.
        super(context, 0, articles);
        this.context = context;
        this.template = template;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // An empty string is passed as the last argument for every row. The template is the one
        // given to the constructor and is shared by all rows.
        ArticleItemHolder holder = ArticleItemHolder.obtain(context, convertView, template, "");
        holder.bindSubject(getItem(position), position, this);
        return holder.getView();
    }
}
