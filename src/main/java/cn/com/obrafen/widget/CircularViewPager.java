package cn.com.obrafen.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import cn.com.obrafen.adapter.ImagePagerAdapter;
import cn.com.obrafen.listener.HeadViewListener;

import java.util.List;

/**
 * A pager of items of type T shown by an ImagePagerAdapter (made by createAdapter, or given),
 * wrapped in a LoopPagerAdapter; page events go to the HeadViewListener.
 */
public class CircularViewPager<T> extends ViewPager {
    private HeadViewListener listener;

    public CircularViewPager(Context context) {
        this(context, null);
    }

    public CircularViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (listener != null) {
                    listener.onPageScrolled(position);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (listener != null) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /**
     * The adapter for new data; subclasses build their own page views.
     */
    public ImagePagerAdapter<T> createAdapter(Context context, List<T> list) {
        return new ImagePagerAdapter<T>(context, list);
    }

    public void setDataForPager(List<T> list) {
        setDataForPager(list, 0, createAdapter(getContext(), list));
    }

    /**
     * Shows the list through the adapter, on page index.
     */
    public void setDataForPager(List<T> list, int index, ImagePagerAdapter<T> adapter) {
        setAdapter(new LoopPagerAdapter(adapter));
        setCurrentItem(index, false);
        if (listener != null && index == 0) {
            listener.onPageSelected(0);
        }
    }

    /**
     * Moves to the next page, from the last back to the first.
     */
    public void scrollToNext() {
        if (getAdapter() != null && getAdapter().getCount() > 1) {
            setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
        }
    }

    public void setListener(HeadViewListener listener) {
        this.listener = listener;
    }
}
