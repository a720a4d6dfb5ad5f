/*
 * Binds a list of article pictures to RecyclerView rows, each row loading its picture's URL
 * through the shared CacheManager. The last row gets an extra right margin taken from a dimension
 * resource, while every other row gets back the margin its layout declared. A listener set through
 * setListener is told the clicked row's view and position.
 */
package com.ralsatro.metacity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.views.widget.FullScreenVideoView;
import cn.com.drararel.SlateApplication;

import com.ralsatro.metacity.R;

import common.image.cache.CacheManager;

import java.util.ArrayList;
import java.util.List;

public class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.PictureViewHolder> {

    private Context context;
    /**
     * The empty default is replaced by the constructor argument, so the adapter shows the caller's
     * list and counts its size.
     */
    private List<ArticleItem.Picture> pictures = new ArrayList<ArticleItem.Picture>();
    private PictureAdapter.OnItemClickListener listener;
    public PictureAdapter(Context activity, List<ArticleItem.Picture> picList){
        context = activity;
        pictures = picList;
    }

    public void setListener(PictureAdapter.OnItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final PictureViewHolder holder, final int position) {
        ArticleItem.Picture picture = pictures.get(position);
        // The URL is stored as the image's tag and the load reads it back from that tag.
        holder.image.setTag(picture.getUrl());
        CacheManager cacheManager = SlateApplication.cacheManager;
        cacheManager.loadImage(holder.image, (String) holder.image.getTag());
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.image.getLayoutParams();
        // The last row gets its margin from the resource and every other row gets back the margin
        // captured in onCreateViewHolder. Without the reset, a recycled holder would keep the last
        // row's larger margin.
        if(position == pictures.size()-1){
            params.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.dp12_textsize);
        } else {
            params.rightMargin = holder.defaultRightMargin;
        }
        // The listener is checked at bind time, so rows bound before setListener was called stay
        // without a click handler until they are bound again.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured at bind time, not the holder's current adapter
                    // position.
                    listener.onItemClick(holder.itemView, position);
                }
            });
        }

    }
    @Override
    public PictureViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.index_picture_item, null);
        PictureViewHolder viewHolder = new PictureViewHolder(view);
        viewHolder.image = (ImageView) view.findViewById(R.id.shiye_picture_item);
        // The image's parent in the layout must be a LinearLayout for this cast; the margin read
        // here is the default that onBindViewHolder restores.
        viewHolder.defaultRightMargin = ((LinearLayout.LayoutParams) viewHolder.image.getLayoutParams()).rightMargin;
        viewHolder.videoView = (FullScreenVideoView)view.findViewById(R.id.shiye_video_item);
        return viewHolder;
    }
    @Override
    public int getItemCount () {
        return pictures.size();
    }

    /**
     * Called with the clicked row's root view and its bind-time position.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    /**
     * 建立自己的PictureViewHolder，用于放置控件，和holder里面的内容，
     * 这个类的内容自由度很大，只要能放置view就行
     *
     */
    public class PictureViewHolder extends RecyclerView.ViewHolder{
        public PictureViewHolder(View itemView) {
            super(itemView);
        }

        public ImageView image;
        public FullScreenVideoView videoView;
        private int defaultRightMargin;
    }
}
