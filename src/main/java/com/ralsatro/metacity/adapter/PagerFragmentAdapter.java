/*
 * Supplies a fixed count of three pages in a FragmentStatePagerAdapter, each a new
 * TagArticleFragment2 built from the same args bundle. instantiateItem records whatever fragment
 * the base returns (new or restored from saved state) in a SparseArray by position, and
 * destroyItem removes it before the base tears the fragment down. getRegisteredFragment therefore
 * returns only fragments currently instantiated, or null.
 */
package com.ralsatro.metacity.adapter;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralsatro.metacity.TagArticleFragment2;

public class PagerFragmentAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
    private SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();
    private Bundle args;

    public PagerFragmentAdapter(FragmentManager fm, Bundle args) {
        super(fm);
        this.args = args;
    }

    /**
     * 设置ViewPager中的Fragment数量
     * @return
     */
    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        // The base calls this only when it has no saved fragment for the position; all three pages
        // share the same args instance.
        return TagArticleFragment2.newInstance(args);
    }

    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }
}
