/*
 * Backs a ViewPager with one centered black 24-size TextView per title string. Pages are looked up
 * again by their text in getItemPosition, so after a notifyDataSetChanged a page keeps its place
 * when its title still exists and is dropped when it does not.
 */
package com.ralsatro.metacity.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class TitlePagerAdapter2 extends PagerAdapter {

    private List<String> titles;

    public TitlePagerAdapter2(List<String> titles) {
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page's text is the title itself, which getItemPosition later reads back to find the
        // page.
        TextView textView = new TextView(container.getContext());
        textView.setText(titles.get(position));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(24);
        container.addView(textView);
        return textView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    /**
     * Looks the page up by its title, so pages whose title is gone are recreated.
     * @param object item view
     */
    @Override
    public int getItemPosition(Object object) {
        String tag = ((TextView) object).getText().toString();
        // indexOf returns the first match, so with duplicate titles every such page maps to the
        // earliest position.
        int position = titles.indexOf(tag);
        if (position >= 0) {
            return position;
        } else {
            return POSITION_NONE;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
