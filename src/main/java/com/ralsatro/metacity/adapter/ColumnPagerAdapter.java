/*
 * Serves a fixed list of fragments to a ViewPager through a fragment pager adapter that saves page
 * state. The count and each page come straight from that list, so position n shows the fragment at
 * index n.
 */
package com.ralsatro.metacity.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public class ColumnPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

    private List<Fragment> fragments;

    private FragmentManager fragmentManager;

    public ColumnPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
        this.fragmentManager = fm;
    }
    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The list must hold a fragment for every position below getCount, and the same instance
        // is returned on each call.
        return fragments.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    // 刷新时重建所有页面
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
