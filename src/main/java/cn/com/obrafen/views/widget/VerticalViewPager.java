/*
 * Lays out adapter pages in a vertical column, each the pager's full size and offset by one page
 * span (height plus page margin), and moves between them by scrolling the pager itself. populate
 * is the only place pages are created or destroyed; setAdapter, setOffscreenPageLimit,
 * setCurrentItem and the data observer all call it. A drag scrolls freely, and release or cancel
 * hands the nearest page to setCurrentItem, which clamps it, repopulates, snaps the scroll and
 * reports a changed page.
 */
package cn.com.obrafen.views.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A pager that stacks its pages vertically: a drag scrolls them, lifting the finger settles on
 * the nearest page. Pages come from an ItemPagerAdapter; the pages within the offscreen limit of
 * the current one are kept.
 */
public class VerticalViewPager extends ViewGroup {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float offset, int offsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public interface OnScrollListener {
        void onScroll(int scroll);
    }

    private ItemPagerAdapter adapter;
    /**
     * Maps adapter position to the object instantiateItem returned; positionOf uses it to match
     * child views back to positions.
     */
    private SparseArray<Object> items = new SparseArray<Object>();
    private int current;
    private int pageMargin;
    /**
     * With limit 1 at most three pages are kept: the current one and one on each side.
     */
    private int offscreenLimit = 1;
    private boolean init;
    private float lastY;
    private OnPageChangeListener pageListener;
    private OnScrollListener scrollListener;
    private DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Pages the adapter reports as POSITION_NONE are dropped, so populate creates them again.
            for (int i = items.size() - 1; i >= 0; i--) {
                if (adapter.getItemPosition(items.valueAt(i)) == ItemPagerAdapter.POSITION_NONE) {
                    adapter.destroyItem(VerticalViewPager.this, items.keyAt(i), items.valueAt(i));
                    items.removeAt(i);
                }
            }
            populate();
        }
    };

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInit(boolean init) {
        this.init = init;
    }

    public void setAdapter(ItemPagerAdapter adapter) {
        // The old adapter's pages are destroyed inside a start/finish update pair, and its
        // observer is removed so it no longer triggers populate.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
            this.adapter.startUpdate(this);
            for (int i = 0; i < items.size(); i++) {
                this.adapter.destroyItem(this, items.keyAt(i), items.valueAt(i));
            }
            this.adapter.finishUpdate(this);
            items.clear();
        }
        this.adapter = adapter;
        // The new adapter must not be null, since it is registered and populated straight away.
        adapter.registerDataSetObserver(observer);
        populate();
    }

    public ItemPagerAdapter getAdapter() {
        return adapter;
    }

    public void setPageMargin(int margin) {
        pageMargin = margin;
        requestLayout();
    }

    public void setOffscreenPageLimit(int limit) {
        offscreenLimit = Math.max(1, limit);
        populate();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        pageListener = listener;
    }

    public void setScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int item, boolean smooth) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        // Clamps into range, e.g. with 5 pages, item 7 becomes 4 and item -2 becomes 0.
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = item != current;
        current = item;
        populate();
        // Snaps straight to the page top, e.g. height 800, margin 20, item 2 gives scroll 1640.
        scrollTo(0, current * pageSpan());
        if (changed && pageListener != null) {
            pageListener.onPageSelected(current);
        }
    }

    private int pageSpan() {
        // Distance between page tops; it is 0 before the first layout when the margin is 0, which
        // the touch code guards against.
        return getHeight() + pageMargin;
    }

    /**
     * Adds the pages around the current one and drops the others.
     */
    private void populate() {
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        // When the adapter shrank below the current page, current moves to the last page, or to 0
        // when it is empty.
        if (current > 0 && current >= count) {
            current = Math.max(0, count - 1);
            scrollTo(0, current * pageSpan());
        }
        adapter.startUpdate(this);
        // Walks backwards so removeAt does not shift entries not yet visited.
        for (int i = items.size() - 1; i >= 0; i--) {
            int position = items.keyAt(i);
            if (position >= count || Math.abs(position - current) > offscreenLimit) {
                adapter.destroyItem(this, position, items.valueAt(i));
                items.removeAt(i);
            }
        }
        // Fills the window around current, e.g. current 3, limit 1, count 10 gives pages 2 to 4;
        // with count 0 the range is empty.
        for (int p = Math.max(0, current - offscreenLimit);
             p <= Math.min(count - 1, current + offscreenLimit); p++) {
            if (items.get(p) == null) {
                items.put(p, adapter.instantiateItem(this, p));
            }
        }
        if (items.get(current) != null) {
            adapter.setPrimaryItem(this, current, items.get(current));
        }
        adapter.finishUpdate(this);
        requestLayout();
    }

    private int positionOf(View child) {
        for (int i = 0; i < items.size(); i++) {
            if (adapter.isViewFromObject(child, items.valueAt(i))) {
                return items.keyAt(i);
            }
        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the given size for AT_MOST and EXACTLY specs and 0 for UNSPECIFIED, then every
        // child is measured to exactly this size.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = positionOf(child);
            if (position < 0) {
                continue;
            }
            // Matches the scroll offsets used elsewhere, e.g. height 800, margin 20, position 2 is
            // placed at top 1640.
            int top = position * (b - t + pageMargin);
            child.layout(0, top, r - l, top + b - t);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up, which scrolls toward later pages.
                int dy = (int) (lastY - event.getY());
                lastY = event.getY();
                int max = (adapter.getCount() - 1) * pageSpan();
                // Scroll is clamped between the first page and the top of the last page.
                scrollTo(0, Math.max(0, Math.min(max, getScrollY() + dy)));
                if (pageListener != null && pageSpan() > 0) {
                    // E.g. scrollY 1230 with span 820 reports page 1, offset 0.5 and 410 pixels.
                    pageListener.onPageScrolled(getScrollY() / pageSpan(),
                            (getScrollY() % pageSpan()) / (float) pageSpan(), getScrollY() % pageSpan());
                }
                if (scrollListener != null) {
                    scrollListener.onScroll(dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int span = pageSpan();
                // Rounds to the nearest page top: scrollY 1230 plus half a span 410 is 1640, which
                // over 820 gives page 2.
                setCurrentItem(span > 0 ? (getScrollY() + span / 2) / span : current, true);
                return true;
            default:
                return false;
        }
    }
}
