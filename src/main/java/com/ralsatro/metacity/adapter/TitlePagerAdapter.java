/*
 * Shows each string of a title list as a centered, black, 24sp TextView page, with the same string
 * as the page title. getItemPosition finds a page by its displayed text in the current list, so
 * after notifyDataSetChanged a page moves to its title's new index, or is dropped with
 * POSITION_NONE when the title is gone; duplicate titles all resolve to the first match.
 */
package com.ralsatro.metacity.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class TitlePagerAdapter extends PagerAdapter {
    private List<String> titles;

    public TitlePagerAdapter(List<String> titles) {
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, but instantiateItem and getPageTitle still index the
        // list directly.
        return titles == null ? 0 : titles.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TextView text = new TextView(container.getContext());
        text.setText(titles.get(position));
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.BLACK);
        text.setTextSize(24);
        container.addView(text);
        return text;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        String str = ((TextView) object).getText().toString();
        int index = titles.indexOf(str);
        if (index >= 0) {
            return index;
        }
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }
}
