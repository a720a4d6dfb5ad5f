/*
 * Binds a horizontal RecyclerView of articles: each item shows either an animated GIF or a
 * placeholder image, plus a title styled from tags stored on the TextView, and it opens the
 * article through ArticleHelper when its frame is tapped. onCreateViewHolder looks up the child
 * views once and stores them in the holder, and onBindViewHolder fills them from the article at
 * that position. The list passed to the constructor is used directly as the data set.
 */
package cn.com.obrafen.views.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.obrafen.CommonArticleActivity;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.views.ResourceIds;
import cn.com.obrafen.views.video.ArticleHelper;
import cn.com.obrafen.widget.GifView;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.util.ListUtils;
import cn.com.drararel.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向文章列表适配器
 */
public class HorizontalArticleAdapter extends RecyclerView.Adapter<HorizontalArticleAdapter.ArticleViewHolder> {
    private List<ArticleItem> articles = new ArrayList<>();
    private Context context;

    public HorizontalArticleAdapter(Context context, List<ArticleItem> articles) {
        this.context = context;
        this.articles = articles;
    }

    @Override
    public ArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root's layout params from the XML are not applied
        // and the RecyclerView assigns its own.
        View view = LayoutInflater.from(context).inflate(ResourceIds.Layout.item_horizontal_article, null);
        ArticleViewHolder holder = new ArticleViewHolder(view);
        holder.frameLayout = (LinearLayout) view.findViewById(ResourceIds.Id.item_horizontal_frame);
        holder.imageView = (ImageView) view.findViewById(ResourceIds.Id.item_horizontal_image);
        holder.titleView = (TextView) view.findViewById(ResourceIds.Id.item_horizontal_text);
        holder.gifView = (GifView) view.findViewById(ResourceIds.Id.item_horizontal_gif);

        return holder;
    }

    @Override
    public void onBindViewHolder(final ArticleViewHolder holder, int position) {
        final ArticleItem item = articles.get(position);
        List<ArticleItem.Picture> list = item.getPicList();
        boolean isGif = false;
        // Only the first picture decides the mode; an item with no pictures falls back to the
        // placeholder.
        if (ListUtils.isNotEmpty(list)) {
            isGif = list.get(0).getUrl().endsWith(".gif");
        }
        if (isGif) {
            loadGif(holder.gifView, list.get(0).getUrl());
        } else {
            applyImagePlaceholder(holder.imageView, item);
        }
        applyTitleStyle(holder.titleView, item);
        holder.frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openArticle(item);
            }
        });
    }

    private void openArticle(ArticleItem item) {
        // Tapping does nothing when the item has IsTekan 1, the pending request code is 1 and
        // NetworkUtils reports a network type other than "1"; all three must hold.
        if (item.getIsTekan() == 1 && SlateApplication.pendingRequestCode == 1
                && !TextUtils.equals("1", NetworkUtils.getNetworkType(context))) {
            return;
        }
        ArticleHelper.open(context, item, CommonArticleActivity.ArticleEntryType.Default);
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    public class ArticleViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout frameLayout;

        public ImageView imageView;

        public TextView titleView;

        public TextView subtitleView;

        public GifView gifView;

        public ArticleViewHolder(View itemView) {
            super(itemView);
        }
    }


    protected void applyTitleStyle(TextView textView, ArticleItem article) {
        textView.setText(article.getTitle());
        TextPaint tp = textView.getPaint();
        // Colors come from String tags set on the TextView under separate ids for read and unread
        // titles, so the same view can be styled differently per state.
        if (ArticleHelper.isRead(article)) {
            if (textView.getTag(ResourceIds.Id.title_readed_color) instanceof String) {
                String color = textView.getTag(ResourceIds.Id.title_readed_color) + "";
                // Only values starting with "#" are passed to Color.parseColor, which throws
                // IllegalArgumentException on strings it cannot parse.
                if (color.startsWith("#")) {
                    textView.setTextColor(Color.parseColor(color));
                }
            }
            // 指定栏目的已读文章使用分组颜色并取消加粗
            if (textView.getTag(ResourceIds.Id.title_readed_font) instanceof String) {
                if (article.getPosition().getStyle() == 3
                        && TextUtils.equals(article.getApiTag(), "cat_15")) {
                    textView.setTextColor(article.getGroupdisplaycolor());
                    tp.setFakeBoldText(false);
                }
            }
        } else {
            if (textView.getTag(ResourceIds.Id.title_default_color) instanceof String) {
                String color = textView.getTag(ResourceIds.Id.title_default_color) + "";
                if (color.startsWith("#")) {
                    textView.setTextColor(Color.parseColor(color));
                }
            }
            if (textView.getTag(ResourceIds.Id.title_default_font) instanceof String) {
                // For unread articles the same style 3 and "cat_15" case uses the group color but
                // turns fake bold on; outside that case the paint's bold flag is left as it was.
                if (article.getPosition().getStyle() == 3
                        && TextUtils.equals(article.getApiTag(), "cat_15")) {
                    textView.setTextColor(article.getGroupdisplaycolor());
                    tp.setFakeBoldText(true);
                }
            }
        }
    }

    /**
     * 显示默认图片
     */
    private void applyImagePlaceholder(ImageView imageView, ArticleItem article) {
        Object tag = imageView.getTag(ResourceIds.Id.img_placeholder);
        // Nothing is loaded unless a String placeholder is tagged on the ImageView; CENTER scaling
        // shows it at its own size without stretching.
        if (tag instanceof String) {
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            ArticleHelper.loadImage(imageView, tag.toString());
        }
    }

    private void loadGif(final GifView gifView, String url) {
        // GIFs go through the shared cache manager instead of ArticleHelper.loadImage.
        SlateApplication.cacheManager.loadImage(gifView, url);
    }
}
