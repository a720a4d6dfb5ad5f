/*
 * Builds a standalone header view for an article. It inflates a layout with no parent, fills in
 * the title and description, and loads the first picture into the image. When the article has
 * sub-articles, they are shown in a horizontal RecyclerView. The caller attaches the view returned
 * by getView.
 */
package cn.com.obrafen.views.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.views.ResourceIds;
import cn.com.obrafen.views.adapter.HorizontalArticleAdapter;
import cn.com.obrafen.views.video.ArticleHelper;
import cn.com.drararel.util.ListUtils;

import java.util.List;

public class ArticleTitleHolder {

  private Context context;
  private View root;
  private TextView titleView;
  private TextView descView;
  private RecyclerView recyclerView;
  private ImageView imageView;
  private List<ArticleItem> articles;

  public ArticleTitleHolder(Context context, ArticleItem article) {
    this.context = context;
    // Sub-articles feed the horizontal list. A null or empty result leaves the RecyclerView
    // without a layout manager or adapter, so it shows nothing.
    this.articles = article.getSubArticleLists();
    root = LayoutInflater.from(context).inflate(
            ResourceIds.Layout.horizontal_article_title, null);
    imageView = (ImageView) root
            .findViewById(ResourceIds.Id.horizontal_title_image);
    titleView = (TextView) root
            .findViewById(ResourceIds.Id.horizontal_title_text);
    descView = (TextView) root
            .findViewById(ResourceIds.Id.horizontal_title_desc);
    recyclerView = (RecyclerView) root
            .findViewById(ResourceIds.Id.horizontal_title_recyclerview);
    titleView.setText(article.getTitle());
    descView.setText(article.getDesc());
    // Only the first picture is used; with no pictures the image keeps whatever the layout gives
    // it.
    if (article.getPicList() != null && article.getPicList().size() > 0) {
      ArticleItem.Picture picture = article.getPicList().get(0);
      ArticleHelper.loadImage(imageView, picture.getUrl());
    }
    if (ListUtils.isNotEmpty(articles)) {
      LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
      // Horizontal orientation lays the sub-articles out in one scrolling row.
      linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
      recyclerView.setLayoutManager(linearLayoutManager);
      recyclerView.setAdapter(new HorizontalArticleAdapter(context, articles));
    }
  }

  public View getView() {
    return root;
  }
}
