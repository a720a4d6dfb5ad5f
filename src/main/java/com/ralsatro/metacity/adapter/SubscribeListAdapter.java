/*
 * Shows the subscription columns as rows with Chinese and English names and an icon for the
 * column's state: default, subscribed or not subscribed. A row tap does not change anything here;
 * it sends message 1000 with the row position to the Handler given by the owner, which is expected
 * to act on it. setColumns replaces the list and redraws every row.
 */
package com.ralsatro.metacity.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.obrafen.model.SubscribeOrderList;

import com.ralsatro.metacity.R;

import java.util.ArrayList;

public class SubscribeListAdapter extends RecyclerView.Adapter<SubscribeListAdapter.SubscribeViewHolder> {
    private ArrayList<SubscribeOrderList.SubscribeColumn> columns;
    /**
     * Receives the click messages; supplied by the owner through the constructor.
     */
    private Handler clickHandler;
    private int selectedIndex;

    public void setColumns(ArrayList<SubscribeOrderList.SubscribeColumn> columns) {
        this.columns = columns;
        notifyDataSetChanged();
    }

    public SubscribeListAdapter(ArrayList<SubscribeOrderList.SubscribeColumn> columns, Handler clickHandler) {
        this.columns = columns;
        this.clickHandler = clickHandler;

    }

    @Override
    public SubscribeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.subscription_list_recycle_view_item, parent, false);
        return new SubscribeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SubscribeViewHolder holder, final int position) {
        final SubscribeOrderList.SubscribeColumn column = columns.get(position);
        holder.cnName.setText(column.getCnName());
        holder.enName.setText(column.getEnName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = 1000;
                // obj carries the boxed adapter position captured when the row was bound.
                message.obj = position;
                clickHandler.sendMessage(message);
            }
        });

        // Default columns ("1") get the default icon and are made unclickable; this must come
        // after setOnClickListener, which makes the view clickable again, and that same call
        // re-enables rows recycled from a default column.
        if (column.getDeaultsubscribe().equals("1")) {
            holder.subscribeIcon.setImageResource(R.drawable.item_default_subscribe);
            holder.itemView.setClickable(false);
        } else {
            // Any value other than "1" counts as not subscribed.
            if (column.getIssubscribe().equals("1"))
                holder.subscribeIcon.setImageResource(R.drawable.item_has_subscribe);
            else
                holder.subscribeIcon.setImageResource(R.drawable.item_has_not_subscribe);
        }
    }

    @Override
    public int getItemCount() {
        // A null column list counts as empty.
        return columns == null ? 0 : columns.size();
    }

    public static class SubscribeViewHolder extends RecyclerView.ViewHolder {
        TextView cnName, enName;
        ImageView subscribeIcon;

        public SubscribeViewHolder(View view) {
            super(view);
            cnName = view.findViewById(R.id.tagName_CN);
            enName = view.findViewById(R.id.tagName_EN);
            subscribeIcon = view.findViewById(R.id.cat_is_subscribe);
        }
    }
}
