/*
 * Feeds a RecyclerView with a mixed list of ArticleItem entries and shows each one as either an ad
 * card or an article card. getItemViewType picks the card kind from whether the item has an ad
 * source, and onCreateViewHolder inflates the matching layout. onBindViewHolder then sizes the
 * card from itemHeight and the width fields, loads its first picture (a GIF through the app cache
 * manager, any other image through Glide) and wires its click to ActionRouter. The list, columns,
 * sizes and context are set in the constructor and can be replaced together through a(), which
 * then rebinds every visible card. Ad cards also record a show event when bound and a click event
 * when tapped.
 */
package com.ralsatro.metacity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import cn.com.obrafen.util.ActionRouter;
import cn.com.obrafen.util.AdTracker;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.model.SubscribeOrderList;
import cn.com.obrafen.widget.GifView;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.model.Entry;

import com.ralsatro.metacity.MainActivity2;
import com.ralsatro.metacity.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 *  item 的种类有广告 和 文章
 *  需要动态设置itemAdapter的高度
 */

public class ArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Backing list whose order is the display order; each position's card kind comes from its ad
     * source, and a null list counts as empty.
     */
    private ArrayList<ArticleItem> articles;
    /**
     * Subscription columns used to label an article with its source name and color; a null or
     * empty list leaves the label blank.
     */
    private ArrayList<SubscribeOrderList.SubscribeColumn> columns;
    private Context context;
    /**
     * Height in pixels of an article card; ad cards are given twice this.
     */
    private int itemHeight;
    /**
     * Width of the article picture area; its height is derived at the 1080:608 ratio.
     */
    private int articleWidth;
    /**
     * Width of the ad picture area, with its height derived at the same 1080:608 ratio.
     */
    private int advWidth;


    public ArticleAdapter(ArrayList<ArticleItem> articles, int itemHeight, int articleWidth, int advWidth, ArrayList<SubscribeOrderList.SubscribeColumn> columns, Context context) {
        this.articles = articles;
        this.context = context;
        this.columns = columns;
        this.itemHeight = itemHeight;
        this.advWidth = advWidth;
        this.articleWidth = articleWidth;
    }


    /*
     * 数据刷新
     */
    public void a(ArrayList<ArticleItem> articles, int itemHeight, int articleWidth, int advWidth,
                  ArrayList<SubscribeOrderList.SubscribeColumn> columns, Context context){
        this.columns = columns;
        this.articles = articles;
        this.context = context;
        this.itemHeight = itemHeight;
        this.advWidth = advWidth;
        this.articleWidth = articleWidth;
        // Rebinds every visible card, because all fields, sizes included, may have changed;
        // without it the RecyclerView keeps drawing the old data.
        notifyDataSetChanged();
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // viewType is the ordinal from getItemViewType: ADV (0) gets adv_item, and any other value
        // gets the article layout.
        if(viewType == ItemType.ADV.ordinal()){
            return new AdvViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adv_item, viewGroup, false));
        }else {
            return new ArticleViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cat_recycleview_item, viewGroup, false));
        }
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof AdvViewHolder){

            AdvViewHolder advViewHolder = (AdvViewHolder) holder;
            ViewGroup.LayoutParams layoutParams = advViewHolder.itemView.getLayoutParams();
            // An ad card spans two article rows; with itemHeight 300 the card is 600 pixels tall.
            layoutParams.height = itemHeight * 2;
            advViewHolder.itemView.setLayoutParams(layoutParams);
            final ArticleItem item = articles.get(position);

            final GifView videoGif = advViewHolder.videoGif;
            final ImageView videoImage = advViewHolder.videoImage;

            // The picture area keeps a 1080:608 shape; with advWidth 540 it is 540 by 304, and
            // integer division drops any fraction.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    advWidth,advWidth * 608 / 1080);
            advViewHolder.advLayout.setLayoutParams(params);

            // Only the first picture's URL is used. A URL ending in .gif goes to the GIF view, any
            // other goes to the ImageView, and the unused view is hidden so a recycled card never
            // shows both.
            if(item.getPicList().get(0).getUrl().endsWith(".gif")){
                // The Handler is bound to the looper of the binding thread, which is the main
                // thread for RecyclerView, so the GIF load runs after this bind returns.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        SlateApplication.cacheManager.loadImage(videoGif,
                                item.getPicList().get(0).getUrl());
                    }
                });
                advViewHolder.videoImage.setVisibility(View.GONE);
                advViewHolder.videoGif.setVisibility(View.VISIBLE);
            }else {
                // The item is stored on the view before the request starts, so the callback can
                // tell whether the view still belongs to it.
                videoImage.setTag(R.id.video_imge, item);
                SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                   // Identity check: if the holder was rebound to another item before this bitmap
                   // arrived, the tag now holds that other item and the stale bitmap is dropped.
                   if (videoImage.getTag(R.id.video_imge) == item) {
                       videoImage.setImageBitmap(resource);
                   }
                    }
                };

                Glide.with(context).load(item.getPicList().get(0).getUrl()).asBitmap().into(target);
                advViewHolder.videoImage.setVisibility(View.VISIBLE);
                advViewHolder.videoGif.setVisibility(View.GONE);
            }
            advViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click is recorded first, and the item is then routed as a one-element
                    // Entry array with MainActivity2 as the target class.
                    AdTracker.trackClick(item, context);
                    ActionRouter.route(context, new Entry[]{item}, null, MainActivity2.class);
                }
            });
            // A show event is recorded on every bind, so scrolling a card back into view records
            // it again.
            AdTracker.trackShow(item, context);
        }else if(holder instanceof ArticleViewHolder){
            ArticleViewHolder articleViewHolder = (ArticleViewHolder) holder;

            ViewGroup.LayoutParams layoutParams = articleViewHolder.itemView.getLayoutParams();
            layoutParams.height = itemHeight;
            articleViewHolder.itemView.setLayoutParams(layoutParams);
            // Same 1080:608 shape as the ad card; with articleWidth 720 the area is 720 by 405.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    articleWidth, articleWidth * 608 / 1080);
            articleViewHolder.leftLayout.setLayoutParams(params);

            final ArticleItem item = articles.get(position);
            final GifView articleGif = articleViewHolder.articleGif;
            final ImageView articleImage = articleViewHolder.articleImage;
            String sourceID = item.getSourceId();

            // With a null or empty column list, originText stays empty.
            articleViewHolder.originText.setText("");
            // Every column is checked and each match overwrites the label, so when several columns
            // match, the last one wins; an empty sourceID matches none.
            if(columns != null && columns.size() > 0){
                for(int i=0;i<columns.size();i++){
                    if(!sourceID.equals("")){
                        if(columns.get(i).getOriginsubscribe().equals(sourceID)){
                            articleViewHolder.originText.setText("#"+columns.get(i).getCnName());
                            String colorText = columns.get(i).getSourceTxtColor();
                            System.out.println("栏目： "+columns.get(i).getCnName() +"颜色： "+colorText);
                            if(!TextUtils.isEmpty(colorText)){
                                // The column color is a comma-separated red,green,blue triple, so
                                // "255,0,0" gives Color.rgb(255, 0, 0); an empty value falls back
                                // to black.
                                String[] rgb = colorText.split(",");
                                int red = Integer.valueOf(rgb[0]);
                                int green = Integer.valueOf(rgb[1]);
                                int blue = Integer.valueOf(rgb[2]);
                                articleViewHolder.originText.setTextColor(Color.rgb(red,green,blue));
                            }else{
                                articleViewHolder.originText.setTextColor(Color.BLACK);
                            }

                        }
                    }
                }

            }

            // Same split between GIF and still image as the ad card.
            if (item.getPicList().get(0).getUrl().endsWith(".gif")) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        SlateApplication.cacheManager.loadImage(articleGif,
                                item.getPicList().get(0).getUrl());
                    }
                });
                articleViewHolder.articleImage.setVisibility(View.GONE);
                articleViewHolder.articleGif.setVisibility(View.VISIBLE);
            } else {
                SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                         // Same identity check as the ad card; a bitmap that still matches is
                         // re-encoded through compressBitmap before it is shown.
                         if (articleImage.getTag(R.id.article_imge) == item) {
                             articleImage.setImageBitmap(compressBitmap(resource,20,100));
                         }
                    }
                };
                // Set before the load starts, so the callback compares against this item and not
                // one from an earlier bind.
                articleImage.setTag(R.id.article_imge, item);
                Glide.with(context).load(item.getPicList().get(0).getUrl()).asBitmap().into(target);
                articleViewHolder.articleImage.setVisibility(View.VISIBLE);
                articleViewHolder.articleGif.setVisibility(View.GONE);
            }

            // Audio takes precedence over video: any audio entry shows the sound icon, otherwise a
            // non-empty video link on the first picture shows the video icon, and otherwise the
            // icon is hidden.
            if (item.getAudioList().size() != 0) {
                articleViewHolder.soundVideoIcon.setImageResource(R.drawable.icon_sound_new);
                articleViewHolder.soundVideoIcon.setVisibility(View.VISIBLE);
            } else if (!"".equals(item.getPicList().get(0).getVideolink())) {
                articleViewHolder.soundVideoIcon.setImageResource(R.drawable.icon_video_new);
                articleViewHolder.soundVideoIcon.setVisibility(View.VISIBLE);
            } else {
                articleViewHolder.soundVideoIcon.setVisibility(View.GONE);
            }

            articleViewHolder.descText.setText(item.getDesc());
            articleViewHolder.titleText.setText(item.getTitle());

            // inputtime holds seconds since the epoch as decimal text, parsed as an int and
            // widened to long; an empty string shows no time.
            if(!"".equals(item.getInputtime())){
                long l = Integer.valueOf(item.getInputtime());
                articleViewHolder.publishTimeText.setText(formatTime(l));
            } else {
                articleViewHolder.publishTimeText.setText("");
            }

            articleViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActionRouter.route(context,new Entry[]{item},null, MainActivity2.class);

                }
            });
        }
    }

    /**
     * Turns seconds since the epoch into a relative label. 0 gives "未知", a future time gives whole
     * hours ahead, and one day or more gives a yyyy年MM月dd日 date. Under one hour gives minutes,
     * otherwise hours. For example, 1800 seconds ago gives "30分钟前", 5400 gives "1小时前", 90000 gives
     * the date, and 3000 seconds ahead gives "0小时后" through integer division.
     */
    private String formatTime(long iso) {
        String t = "未知";
        if (iso == 0) {
            return t;
        }

        long current = (System.currentTimeMillis() / 1000) - iso;
        long l = current / (60 * 60 * 24);
        // Future times must be caught before the day test; a negative difference would otherwise
        // fall through to the minute branch and print a negative count.
        if ((System.currentTimeMillis() / 1000) - iso < 0) {
            return ((iso - System.currentTimeMillis() / 1000) / (60 * 60)) + "小时后";
        }
        if (l >= 1) {
            // The pattern is formatted in the device's default locale and time zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
            t = format.format(new Date(iso * 1000));
        } else if (((System.currentTimeMillis() / 1000) - iso)
                / (60 * 60) == 0) {
            t = ((System.currentTimeMillis() / 1000) - iso) / 60 + "分钟前";

        } else {
            t = ((System.currentTimeMillis() / 1000) - iso) / (60 * 60) + "小时前";
        }

        return t;
    }

    /**
     * Re-encodes the bitmap in memory as a JPEG at quality 40 and decodes those bytes into a new
     * Bitmap of the same pixel size, so the shown image carries lossy JPEG detail and no
     * transparency.
     */
    private Bitmap compressBitmap(Bitmap bitmap ,int reqWidth,int reqHeight){

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(isBm, null, null);
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so no bind or type lookup ever reads it.
        return articles == null ? 0 : articles.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Any non-null ad source makes the item an ad, whatever the source contains.
        if(articles.get(position).getAdvSource() != null){
            return ItemType.ADV.ordinal();
        }else {
            return ItemType.ARTICLE.ordinal();
        }
    }

    /**
     * Only the ordinals are used, as view types: ADV is 0 and ARTICLE is 1.
     */
    private enum ItemType{
        ADV,ARTICLE
    }


    /**
     * Looks up the ad card's views once at creation so that each bind reuses them.
     */
    public static class AdvViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout advLayout;
        ImageView videoImage;
        GifView videoGif;
        public AdvViewHolder(View itemView) {
            super(itemView);
            advLayout = (RelativeLayout) itemView.findViewById(R.id.adv_layout);
            videoImage = (ImageView) itemView.findViewById(R.id.video_imge);
            videoGif = (GifView) itemView.findViewById(R.id.video_gif);
        }
    }

    /**
     * Caches the article card's views; any id missing from the inflated layout leaves its field
     * null.
     */
    public static class ArticleViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout leftLayout;
        GifView articleGif;
        TextView titleText,descText,originText;
        ImageView articleImage,soundVideoIcon;
        TextView publishTimeText;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            leftLayout = (RelativeLayout) itemView.findViewById(R.id.left_layout);
            articleImage = (ImageView) itemView.findViewById(R.id.article_imge);
            soundVideoIcon = (ImageView) itemView.findViewById(R.id.sound_video_icon);
            articleGif = (GifView) itemView.findViewById(R.id.article_gif);
            titleText = (TextView) itemView.findViewById(R.id.article_title);
            originText = (TextView) itemView.findViewById(R.id.article_origin);
            descText = (TextView) itemView.findViewById(R.id.article_desc);
            publishTimeText = (TextView) itemView.findViewById(R.id.article_publish_time);
        }
    }

}
