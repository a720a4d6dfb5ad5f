/*
 * Binds a feed of articles to a RecyclerView with two row kinds: ad rows twice the normal height
 * that show only a picture, and article rows with picture, title, description, source label, media
 * icon and publish time. getItemViewType chooses the kind from each item, onCreateViewHolder
 * inflates the matching layout and onBindViewHolder fills it. Pictures ending in ".gif" go to a
 * GifView through SlateApplication.cacheManager, and other pictures load asynchronously through
 * ImageLoader. Tapping a row hands the item to ActionRouter: ads open SearchActivity and articles
 * open MainActivity2. setData replaces every input at once and redraws the whole list.
 */
package com.ralsatro.metacity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import cn.com.obrafen.util.ActionRouter;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.model.SubscribeOrderList;
import cn.com.obrafen.widget.GifView;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.model.Entry;

import com.ralsatro.metacity.MainActivity2;
import com.ralsatro.metacity.R;
import com.ralsatro.metacity.SearchActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ArticleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<ArticleItem> articles;
    /**
     * Base row height in pixels: article rows use it as is, and ad rows use twice this value.
     */
    private int itemHeight;
    /**
     * Subscription columns used only to turn an article's source id into a display name; may be
     * null or empty, in which case no lookup is done.
     */
    private ArrayList<SubscribeOrderList.SubscribeColumn> subscribeColumns;
    private Context context;
    /**
     * The ordinals of these constants are the view-type ints passed between getItemViewType and
     * onCreateViewHolder, so reordering the constants changes which layout each type gets.
     */
    public enum ItemType {
        ADV, ARTICLE
    }

    public ArticleListAdapter(ArrayList<ArticleItem> articles, int itemHeight, ArrayList<SubscribeOrderList.SubscribeColumn> subscribeColumns, Context context) {
        this.articles = articles;
        this.context = context;
        this.subscribeColumns = subscribeColumns;
        this.itemHeight = itemHeight;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType; any value other than the ADV ordinal falls through
        // to the article layout.
        if (viewType == ItemType.ADV.ordinal()) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adv_item, parent, false);
            return new VideoViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cat_recycleview_item, parent, false);
            return new ArticleViewHolder(view);
        }
    }

    /**
     * Replaces the list, height, columns and context in one call, then redraws every row, since
     * the adapter cannot tell which rows changed.
     */
    public void setData(ArrayList<ArticleItem> articles, int itemHeight, ArrayList<SubscribeOrderList.SubscribeColumn> subscribeColumns, Context context) {
        this.subscribeColumns = subscribeColumns;
        this.articles = articles;
        this.context = context;
        this.itemHeight = itemHeight;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VideoViewHolder) {
            ViewGroup.LayoutParams layoutParams = ((VideoViewHolder) holder).itemView.getLayoutParams();
            // Ad rows are set to double height: with itemHeight 200 the row becomes 400 pixels.
            layoutParams.height = itemHeight * 2;
            ((VideoViewHolder) holder).itemView.setLayoutParams(layoutParams);

            final ArticleItem item = articles.get(position);
            final VideoViewHolder videoViewHolder = ((VideoViewHolder) holder);
            final GifView gifView = videoViewHolder.gifView;
            final ImageView thumbnail = videoViewHolder.thumbnail;

            // Only the first picture is used, so the item must have at least one; its URL ending
            // alone picks the GIF path or the bitmap path.
            if (item.getPicList().get(0).getUrl().endsWith(".gif")) {
                // The Handler is tied to the binding thread's looper, so the GIF load runs in a
                // later pass of the message loop, after this bind has returned.
                Handler handler = new Handler();

                handler.post(new Runnable(){
                    @Override
                    public void run() {

                        SlateApplication.cacheManager.loadImage(gifView, item.getPicList().get(0).getUrl());
                    }
                });

                videoViewHolder.thumbnail.setVisibility(ImageView.GONE);
                videoViewHolder.gifView.setVisibility(GifView.VISIBLE);
            } else {
                // The URL is stored as the view's tag so the async callback can tell whether this
                // recycled view still shows the same item.
                thumbnail.setTag(item.getPicList().get(0).getUrl());
                ImageLoader.getInstance().loadImage(item.getPicList().get(0).getUrl(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // Drops the bitmap when the holder has meanwhile been rebound to another
                        // URL, which stops an old image landing on a reused row.
                        if (s.equals(thumbnail.getTag())) {
                            thumbnail.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
                // Both views get their visibility set on each bind because a recycled holder may
                // still show the state left by the other path.
                videoViewHolder.thumbnail.setVisibility(ImageView.VISIBLE);
                videoViewHolder.gifView.setVisibility(GifView.GONE);
            }
            videoViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionRouter.route(context, new Entry[]{item}, null, SearchActivity.class);
                }
            });
        } else if (holder instanceof ArticleViewHolder) {
            ViewGroup.LayoutParams layoutParams = ((ArticleViewHolder) holder).itemView.getLayoutParams();
            layoutParams.height = itemHeight;
            ((ArticleViewHolder) holder).itemView.setLayoutParams(layoutParams);

            final ArticleItem item = articles.get(position);
            final ArticleViewHolder articleViewHolder = ((ArticleViewHolder) holder);
            final GifView gifView = articleViewHolder.gifView;
            final ImageView thumbnail = articleViewHolder.thumbnail;

            //show name of origin
            String originsubscribe = item.getSourceId();
            // The label is cleared and then set to "#" plus the Chinese name of the column whose
            // origin id matches; if several match, the last one wins, and an empty source id
            // leaves it blank.
            if (subscribeColumns != null && subscribeColumns.size() > 0) {
                articleViewHolder.origin.setText("");
                for (int i = 0; i < subscribeColumns.size(); i++) {
                    if (!originsubscribe.equals("")) {
                        if (subscribeColumns.get(i).getOriginsubscribe().equals(originsubscribe))
                            articleViewHolder.origin.setText("#" + subscribeColumns.get(i).getCnName());
                    }
                }
            }
            
            // Same picture logic as the ad row: GIF URLs go to the GifView, and other URLs load
            // asynchronously with the tag check against recycled views.
            if (item.getPicList().get(0).getUrl().endsWith(".gif")) {
                Handler handler = new Handler();

                handler.post(new Runnable(){
                    @Override
                    public void run() {

                        SlateApplication.cacheManager.loadImage(gifView, item.getPicList().get(0).getUrl());
                    }
                });

                articleViewHolder.thumbnail.setVisibility(ImageView.GONE);
                articleViewHolder.gifView.setVisibility(GifView.VISIBLE);
            } else {
                thumbnail.setTag(item.getPicList().get(0).getUrl());
                ImageLoader.getInstance().loadImage(item.getPicList().get(0).getUrl(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        if (s.equals(thumbnail.getTag())) {
                            thumbnail.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
                articleViewHolder.thumbnail.setVisibility(ImageView.VISIBLE);
                articleViewHolder.gifView.setVisibility(GifView.GONE);
            }

            // Audio takes priority: an item with audio shows the sound icon even when its first
            // picture also has a video link, and the icon is hidden only when it has neither.
            if (item.getAudioList().size() != 0) {
                articleViewHolder.soundIcon.setImageResource(R.drawable.icon_sound_new);
                articleViewHolder.soundIcon.setVisibility(ImageView.VISIBLE);
            } else if (!"".equals(item.getPicList().get(0).getVideolink())) {
                articleViewHolder.soundIcon.setImageResource(R.drawable.icon_video_new);
                articleViewHolder.soundIcon.setVisibility(ImageView.VISIBLE);
            } else {
                articleViewHolder.soundIcon.setVisibility(ImageView.GONE);
            }

            articleViewHolder.desc.setText(item.getDesc());
            articleViewHolder.title.setText(item.getTitle());
            // inputtime is a string of epoch seconds parsed with Integer.valueOf, so it must be
            // numeric; an empty string gives a blank time.
            if (!"".equals(item.getInputtime())) {
                long publishTime = Integer.valueOf(item.getInputtime());
                articleViewHolder.publishTime.setText(formatPublishTime(publishTime));
            } else {
                articleViewHolder.publishTime.setText("");
            }

            articleViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionRouter.route(context, new Entry[]{item}, null, MainActivity2.class);
                }
            });
        }
    }

    /**
     * Turns epoch seconds into display text: 0 gives the fixed unknown text, an age under one day
     * gives whole hours, and anything older gives a year-month-day date.
     */
    private String formatPublishTime(long createdTime) {
        if (createdTime == 0) {
            return "未知";
        } else {
            long systemTime = System.currentTimeMillis() / 1000;
            long timeDiff = systemTime - createdTime;
            long days = timeDiff / (24 * 60 * 60);
            // Hours are truncated: a difference of 7200 s gives "2小时前", and 3000 s gives "0小时前".
            if (days < 1) {
                return (int) (timeDiff / (60 * 60)) + "小时前";
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                // Seconds are multiplied by 1000 because Date takes milliseconds.
                Date resultDate = new Date(createdTime * 1000);
                return sdf.format(resultDate);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView can be attached before data arrives.
        return articles == null ? 0 : articles.size();
    }

    /**
     * Caches the child views of an article row so each bind avoids repeated findViewById calls.
     */
    public static class ArticleViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail, soundIcon;
        GifView gifView;
        TextView title, origin, desc, publishTime;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.article_imge);
            soundIcon = itemView.findViewById(R.id.sound_video_icon);
            gifView = itemView.findViewById(R.id.article_gif);
            title = itemView.findViewById(R.id.article_title);
            origin = itemView.findViewById(R.id.article_origin);
            desc = itemView.findViewById(R.id.article_desc);
            publishTime = itemView.findViewById(R.id.article_publish_time);
        }
    }

    /**
     * Ad-row holder; despite the name it holds only a still thumbnail and a GifView.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        GifView gifView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.video_imge);
            gifView = itemView.findViewById(R.id.video_gif);
        }
    }



    @Override
    public int getItemViewType(int position) {
        // An item counts as an ad when its advSource is non-null; every other item is an article.
        ArticleItem article = articles.get(position);
        if (article.getAdvSource() != null) {
            return ItemType.ADV.ordinal();
        } else {
            return ItemType.ARTICLE.ordinal();
        }
    }
}
