package cn.com.obrafen.widget;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import cn.com.obrafen.adapter.ImagePagerAdapter;

/**
 * The adapter a CircularViewPager shows: it hands every call to the inner ImagePagerAdapter and
 * tells it when the primary page changes (onPrimaryItemChanged with the page's view).
 */
public class LoopPagerAdapter extends PagerAdapter {
    private final ImagePagerAdapter<?> inner;
    private int primaryPosition = -1;
    private Object primaryObject;

    public LoopPagerAdapter(ImagePagerAdapter<?> inner) {
        this.inner = inner;
    }

    public ImagePagerAdapter<?> getInnerAdapter() {
        return inner;
    }

    @Override
    public int getCount() {
        return inner.getCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return inner.isViewFromObject(view, object);
    }

    /**
     * An adapter may decline a page (null) at first, as the reader does for its first two; it is
     * asked again, up to three times in all.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object page = inner.instantiateItem(container, position);
        for (int i = 0; page == null && i < 2; i++) {
            page = inner.instantiateItem(container, position);
        }
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        inner.destroyItem(container, position, object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (position == primaryPosition && object == primaryObject) {
            return;
        }
        primaryPosition = position;
        primaryObject = object;
        inner.onPrimaryItemChanged(container, position % Math.max(1, inner.getCount()), position, object);
    }

    @Override
    public int getItemPosition(Object object) {
        return inner.getItemPosition(object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        inner.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        inner.finishUpdate(container);
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void notifyDataSetChanged() {
        inner.notifyDataSetChanged();
        super.notifyDataSetChanged();
    }
}
