/*
 * Lists the current user's favourite titles from ArticleDataManager in a plain ListView and opens
 * the reader in favourites mode on a tap. It registers with ViewsApplication under the favorites
 * key so other code can call refresh when a favourite changes; each refresh reloads the list from
 * storage and rebuilds the adapter.
 */
package cn.com.obrafen.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.obrafen.BaseActivity;
import cn.com.obrafen.CommonArticleActivity;
import cn.com.obrafen.db.ArticleDataManager;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.util.PageTransfer;
import cn.com.obrafen.views.listener.Refreshable;
import cn.com.drararel.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's stored favourites; a tap opens the reader on the favourites. The list is
 * reloaded whenever a favourite changes.
 */
public class FavoritesActivity extends BaseActivity implements Refreshable {
    public static final String KEY = "favorites";
    private ArrayAdapter<String> adapter;
    private List<ArticleItem> articles = new ArrayList<ArticleItem>();
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.favorites_title);
        ListView list = new ListView(this);
        emptyView = new TextView(this);
        emptyView.setText(R.string.favorites_empty);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        // The empty message sits in a header that cannot be selected, so it holds list position 0
        // and is only hidden, never removed.
        list.addHeaderView(emptyView, null, false);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracting one skips the header: a tap on the first title arrives as position 1
                // and maps to articles index 0.
                open(articles.get(position - 1));
            }
        });
        setContentView(list);
        ViewsApplication.registerRefresher(KEY, this);
        // The first load runs here, after the adapter and empty view exist, since refresh uses
        // both.
        refresh();
    }

    @Override
    public void refresh() {
        // The list is replaced, not edited, so click positions match the titles added just below.
        articles = ArticleDataManager.getInstance(this).getUserFav(AppUtil.getUid(this));
        adapter.clear();
        for (ArticleItem item : articles) {
            adapter.add(item.getTitle());
        }
        emptyView.setVisibility(articles.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void open(ArticleItem item) {
        PageTransfer.TransferArticle args = new PageTransfer.TransferArticle(item.getTagName(),
                item.getArticleId(), CommonArticleActivity.ArticleEntryType.Fav);
        // The uid goes along so the reader opens that same user's favourites.
        args.setUid(AppUtil.getUid(this));
        Intent intent = new Intent(this, ArticleActivity.class);
        intent.putExtra(PageTransfer.EXTRA, args);
        startActivity(intent);
    }
}
