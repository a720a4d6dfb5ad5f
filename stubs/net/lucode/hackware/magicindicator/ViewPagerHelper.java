// Stand-in for MagicIndicator's ViewPagerHelper (library not served): forwards a pager's page events to the indicator.
package net.lucode.hackware.magicindicator;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerHelper {
    public static void bind(final MagicIndicator indicator, ViewPager viewPager) {
        bind(indicator, viewPager, 0);
    }

    /** With count > 0 the pager loops over count items, so positions are reduced modulo count. */
    public static void bind(final MagicIndicator indicator, ViewPager viewPager, final int count) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(count > 0 ? position % count : position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(count > 0 ? position % count : position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                indicator.onPageScrollStateChanged(state);
            }
        });
    }
}
