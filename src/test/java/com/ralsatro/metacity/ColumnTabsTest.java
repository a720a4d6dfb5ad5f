package com.ralsatro.metacity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.ralsatro.metacity.adapter.ColumnPagerAdapter;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's column pager (ColumnPagerAdapter) under its tab strip: one title per column,
 * the title follows the page, and a changed column list rebuilds pages and titles.
 */
@RunWith(RobolectricTestRunner.class)
public class ColumnTabsTest {

    @Test
    public void tabsFollowPagesAndColumnChanges() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<String> titles = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();
        for (String t : new String[]{"商智", "汽车", "艺术"}) {
            titles.add(t);
            fragments.add(new Fragment());
        }
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        MagicIndicator indicator = new MagicIndicator(activity);
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        root.addView(indicator, new LinearLayout.LayoutParams(-1, 100));
        root.addView(pager, new LinearLayout.LayoutParams(-1, 800));
        activity.setContentView(root);

        ColumnPagerAdapter adapter = new ColumnPagerAdapter(activity.getSupportFragmentManager(), fragments);
        pager.setAdapter(adapter);
        CommonNavigator navigator = new CommonNavigator(activity);
        CommonNavigatorAdapter tabs = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ColorTransitionPagerTitleView title = new ColorTransitionPagerTitleView(context);
                title.setNormalColor(Color.GRAY);
                title.setSelectedColor(Color.WHITE);
                title.setText(titles.get(index));
                return title;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return null;
            }
        };
        navigator.setAdapter(tabs);
        indicator.setNavigator(navigator);
        ViewPagerHelper.bind(indicator, pager);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, adapter.getCount());
        assertEquals("汽车", ((ColorTransitionPagerTitleView) navigator.getPagerTitleView(1)).getText().toString());
        assertEquals(Color.WHITE, ((ColorTransitionPagerTitleView) navigator.getPagerTitleView(0)).getCurrentTextColor());

        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, navigator.getSelectedIndex());
        assertEquals(Color.WHITE, ((ColorTransitionPagerTitleView) navigator.getPagerTitleView(2)).getCurrentTextColor());
        assertEquals(Color.GRAY, ((ColorTransitionPagerTitleView) navigator.getPagerTitleView(0)).getCurrentTextColor());

        // A column is unsubscribed: the lists shrink and both adapters are told, as MainActivity2 does.
        Fragment third = fragments.get(2);
        fragments.remove(1);
        titles.remove(1);
        adapter.notifyDataSetChanged();
        tabs.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, adapter.getCount());
        assertEquals("艺术", ((ColorTransitionPagerTitleView) navigator.getPagerTitleView(1)).getText().toString());
        assertSame(third, adapter.getItem(1));
    }
}
