/*
 * Fills a grid with one cell per name string, reusing recycled cells through a ViewHolder kept in
 * the view's tag. Only the name text is bound; the image and second text view keep whatever the
 * inflated layout gives them.
 */
package com.ralsatro.metacity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsatro.metacity.R;

import java.util.ArrayList;

//自定义填充器
public class SubscriptionAdapter extends BaseAdapter{
    private Context context;

    private LayoutInflater inflater;
    /**
     * Replaced by the constructor argument; getCount and getView read that list.
     */
    private ArrayList<String> names = new ArrayList<String>();

    public SubscriptionAdapter(Context context, ArrayList<String> nameString)
    {
        this.names = nameString;
        this.context = context;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers cannot get the name through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new cell is inflated and its holder attached only when there is no recycled view; a
        // recycled cell's holder is read back from its tag instead.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.subscription_gridview_item, null);
            viewHolder = new ViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.subscribe_img);
            viewHolder.cname = (TextView) convertView.findViewById(R.id.subscribe_cname);
            viewHolder.ename = (TextView) convertView.findViewById(R.id.subscribe_ename);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each bind overwrites the name, so a recycled cell never shows the previous position's
        // text.
        viewHolder.cname.setText(names.get(position));

        return convertView;
    }


    /**
     * GridView是由ImageView和TextView组成
     */
    private class ViewHolder{
        ImageView image;
        TextView cname;
        TextView ename;
    }
}
