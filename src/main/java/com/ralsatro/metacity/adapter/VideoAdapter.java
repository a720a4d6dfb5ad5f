/*
 * Feeds a RecyclerView of video entries mixed with ad cards, all backed by ArticleItem.
 * getItemViewType marks items that have an ad source as ads, and onCreateViewHolder inflates the
 * ad or video layout. onBindViewHolder sizes the card, labels video cards with their column, loads
 * the first picture and routes clicks through ActionRouter. The list, columns, sizes and context
 * come from the constructor and can be replaced together through a(), which rebinds every visible
 * card. Video cards keep their Glide target on the holder so that a rebind can cancel the previous
 * image load.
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
 *      视频列表 item 的种类有广告 和 视频
 *
 */



public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Display list; getItemCount treats null as empty.
     */
    private ArrayList<ArticleItem> articles;
    private Context context;
    /**
     * Columns for the source label; this must be non-null whenever a video card is bound, since
     * the loop reads its size directly.
     */
    private ArrayList<SubscribeOrderList.SubscribeColumn> columns;
    /**
     * Height in pixels of a video card.
     */
    private int itemHeight;
    /**
     * Width of the video picture area; its height follows at 1080:608.
     */
    private int videoWidth;
    /**
     * Full height of an ad card, used as given rather than derived from itemHeight.
     */
    private int advHeight;

    public VideoAdapter(ArrayList<ArticleItem> articles,int itemHeight, int videoWidth, int advHeight,ArrayList<SubscribeOrderList.SubscribeColumn> columns ,Context context) {
        this.articles = articles;
        this.context = context;
        this.columns = columns;
        this.videoWidth = videoWidth;
        this.itemHeight = itemHeight;
        this.advHeight = advHeight;
    }


    /*
    *  刷新列表
    */

    public void a(ArrayList<ArticleItem> articles,int itemHeight, int videoWidth, int advHeight
            ,ArrayList<SubscribeOrderList.SubscribeColumn> columns ,Context context){
        this.columns = columns;
        this.articles = articles;
        this.itemHeight = itemHeight;
        this.videoWidth = videoWidth;
        this.context = context;
        this.advHeight = advHeight;
        // Rebinds every visible card, since the sizes may change along with the data.
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The ADV ordinal (0) gets the ad layout, and any other value gets the video layout.
        if(viewType == ItemType.ADV.ordinal()){
            return new VideoAdvViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adv_item, viewGroup, false));
        }else {
            return new VideoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cat_video_recycleview_item, viewGroup, false));
        }
    }




    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {

        if(viewHolder instanceof VideoViewHolder){
            final VideoViewHolder videoViewHolder = (VideoViewHolder) viewHolder;

            ViewGroup.LayoutParams layoutParams = videoViewHolder.itemView.getLayoutParams();
            layoutParams.height = itemHeight;
            videoViewHolder.itemView.setLayoutParams(layoutParams);

            final ArticleItem articleItem = articles.get(i);
            final GifView videoGif = videoViewHolder.videoGif;
            final ImageView videoImage = videoViewHolder.videoImage;


            String sourceID = articleItem.getSourceId();
            // With videoWidth 1080 the picture area is 1080 by 608; with 500 it is 500 by 281
            // after integer division.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    videoWidth, videoWidth * 608 / 1080);
            videoViewHolder.imgLayout.setLayoutParams(params);

            videoViewHolder.originText.setText("");
            // Each column is compared with the item's source id, and every match rewrites the
            // label, so the last match wins; an empty source id matches none.
            for(int j=0;j<columns.size();j++){
                if(!sourceID.equals("")){
                    if(columns.get(j).getOriginsubscribe().equals(sourceID)){
                        videoViewHolder.originText.setText("#"+columns.get(j).getCnName());
                        String colorText = columns.get(j).getSourceTxtColor();
                        if(!TextUtils.isEmpty(colorText)){
                            // The color is a red,green,blue triple such as "0,128,255"; an empty
                            // value gives black.
                            String[] rgb = colorText.split(",");
                            int red = Integer.valueOf(rgb[0]);
                            int green = Integer.valueOf(rgb[1]);
                            int blue = Integer.valueOf(rgb[2]);
                            videoViewHolder.originText.setTextColor(Color.rgb(red,green,blue));
                        }else{
                            videoViewHolder.originText.setTextColor(Color.BLACK);
                        }

                    }
                }
            }


            // Cancels the request started by this holder's previous bind, so a late bitmap for the
            // old item cannot land in the recycled view. The field is then cleared so that a GIF
            // bind leaves no target behind.
            if(videoViewHolder.imageTarget != null){
                Glide.clear(videoViewHolder.imageTarget);
                videoViewHolder.imageTarget = null;
            }
            if(articleItem.getPicList().get(0).getUrl().endsWith(".gif")){

                // Posted to the looper of the binding thread, the main thread for RecyclerView, so
                // the GIF load runs after this bind returns.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        SlateApplication.cacheManager.loadImage(videoGif,
                                articleItem.getPicList().get(0).getUrl());
                    }
                });

                videoViewHolder.videoImage.setVisibility(View.GONE);
                videoViewHolder.videoGif.setVisibility(View.VISIBLE);
            }else {
                SimpleTarget<Bitmap> imagePathTarget = new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                        // There is no tag check here; the stored target and the clear above stop
                        // old loads from reaching this view.
                        videoImage.setImageBitmap(compressBitmap(resource,100,100));

                    }
                };

                // Stored before the load starts, so the next bind of this holder can clear it.
                videoViewHolder.imageTarget = imagePathTarget;
                Glide.with(context).load(articleItem.getPicList().get(0).getUrl()).asBitmap().into(imagePathTarget);

                videoViewHolder.videoImage.setVisibility(View.VISIBLE);
                videoViewHolder.videoGif.setVisibility(View.GONE);
            }

            videoViewHolder.titleText.setText(articleItem.getTitle());

            // TextUtils.isEmpty covers null as well as the empty string; the value is seconds
            // since the epoch, parsed as an int.
            if(!TextUtils.isEmpty(articleItem.getInputtime())){
                long time = Integer.valueOf(articleItem.getInputtime());
                videoViewHolder.publishTimeText.setText(formatTime(time));
            }else{
                videoViewHolder.publishTimeText.setText("");
            }
            videoViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   ActionRouter.route(context,new Entry[]{articleItem},null, MainActivity2.class);
                }
            });

        }else if(viewHolder instanceof VideoAdvViewHolder){
            VideoAdvViewHolder videoAdvViewHolder = (VideoAdvViewHolder) viewHolder;
            //  设置广告的高度
            ViewGroup.LayoutParams layoutParams = videoAdvViewHolder.itemView.getLayoutParams();
            // The ad height comes straight from advHeight; for example, 400 gives a 400-pixel
            // card.
            layoutParams.height = advHeight;
            videoAdvViewHolder.itemView.setLayoutParams(layoutParams);

            // INVISIBLE hides the line layout but keeps its space in the card.
            videoAdvViewHolder.lineLayout.setVisibility(View.INVISIBLE);
            final ArticleItem item = articles.get(i);

            final GifView videoGif = videoAdvViewHolder.videoGif;
            final ImageView videoImage = videoAdvViewHolder.videoImage;

            // The ad picture width is the screen width less 108 pixels and does not use
            // videoWidth; on a 1080-wide screen it is 972 by 547.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    SlateApplication.screenWidth - 108,(SlateApplication.screenWidth - 108) * 608 / 1080);
            videoAdvViewHolder.advLayout.setLayoutParams(params);

            if(item.getPicList().get(0).getUrl().endsWith(".gif")){
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        SlateApplication.cacheManager.loadImage(videoGif,
                                item.getPicList().get(0).getUrl());
                    }
                });
                videoAdvViewHolder.videoImage.setVisibility(View.GONE);
                videoAdvViewHolder.videoGif.setVisibility(View.VISIBLE);
            }else {
                SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        videoImage.setImageBitmap(compressBitmap(resource,100,100));
                    }
                };
                Glide.with(context).load(item.getPicList().get(0).getUrl()).asBitmap().into(target);
                videoAdvViewHolder.videoImage.setVisibility(View.VISIBLE);
                videoAdvViewHolder.videoGif.setVisibility(View.GONE);
            }
            videoAdvViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click is tracked first, then routed the same way as a video card.
                    AdTracker.trackClick(item, context);
                    ActionRouter.route(context, new Entry[]{item}, null, MainActivity2.class);
                }
            });
            // A show event is recorded each time the ad card is bound.
            AdTracker.trackShow(item, context);

        }
    }



    /**
     * Same rules as the article list: 0 gives "未知", a future time gives whole hours ahead, and one
     * day or more gives a yyyy年MM月dd日 date. Under an hour gives minutes, otherwise hours. For
     * example, 7200 seconds ago gives "2小时前" and 120 gives "2分钟前".
     */
    private String formatTime(long iso) {
        String t = "未知";
        if (iso == 0) {
            return t;
        }

        long current = (System.currentTimeMillis() / 1000) - iso;
        long l = current / (60 * 60 * 24);
        // Checked before the day test, because a negative difference would otherwise reach the
        // minute branch and print a negative count.
        if ((System.currentTimeMillis() / 1000) - iso < 0) {
            return  ((iso - System.currentTimeMillis() / 1000) / (60 * 60)) + "小时后";
        }
        if (l >= 1) {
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
     * Re-encodes in memory as a JPEG at quality 50 and decodes a new Bitmap of the same pixel
     * size, giving up detail and transparency for the lossy copy.
     */
    private Bitmap compressBitmap(Bitmap bitmap ,int reqWidth,int reqHeight){

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(isBm, null, null);
    }



    @Override
    public int getItemCount() {
        // A null list counts as empty, so no bind reads it.
        return articles == null ? 0 : articles.size();
    }



    @Override
    public int getItemViewType(int position) {
        // Any non-null ad source marks an ad, whatever its content.
        if(articles.get(position).getAdvSource() != null){
            return ItemType.ADV.ordinal();
        }else {
            return ItemType.ARTICLE.ordinal();
        }
    }

    /**
     * The ordinals serve as view types: ADV is 0 and ARTICLE is 1.
     */
    public enum ItemType{ADV,ARTICLE}




    /**
     * Holds the ad card's views, which are found once at creation.
     */
    public static  class VideoAdvViewHolder extends RecyclerView.ViewHolder{

        RelativeLayout lineLayout,advLayout;
        ImageView videoImage;
        GifView videoGif;

        public VideoAdvViewHolder(View itemView) {
            super(itemView);
            advLayout = (RelativeLayout) itemView.findViewById(R.id.adv_layout);
            lineLayout = (RelativeLayout) itemView.findViewById(R.id.line_layout);
            videoImage = (ImageView) itemView.findViewById(R.id.video_imge);
            videoGif = (GifView) itemView.findViewById(R.id.video_gif);
        }
    }
    public static class VideoViewHolder extends RecyclerView.ViewHolder{

        TextView titleText,originText;
        ImageView videoImage;
        GifView videoGif;
        TextView publishTimeText;
        RelativeLayout imgLayout;
        /**
         * Target of this holder's most recent still-image load; it is null before the first bind
         * and after a GIF bind.
         */
        SimpleTarget<Bitmap> imageTarget;

        public VideoViewHolder(View itemView) {
            super(itemView);
            videoImage = (ImageView) itemView.findViewById(R.id.video_imge);
            videoGif = (GifView) itemView.findViewById(R.id.video_gif);
            titleText = (TextView) itemView.findViewById(R.id.video_title);
            originText = (TextView) itemView.findViewById(R.id.video_origin);
            publishTimeText = (TextView) itemView.findViewById(R.id.video_publish_time);
            imgLayout = (RelativeLayout) itemView.findViewById(R.id.img_layout);
        }


    }
}
