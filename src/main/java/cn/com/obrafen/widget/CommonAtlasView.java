package cn.com.obrafen.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import cn.com.obrafen.model.ArticleItem;

/**
 * An article shown as an atlas (a pager of its pages) inside the reader.
 */
public abstract class CommonAtlasView extends RelativeLayout {
    private float downX;

    public CommonAtlasView(Context context) {
        super(context);
    }

    public abstract AtlasViewPager getAtlasViewPager();

    /**
     * The page shown, -1 before data is set.
     */
    public abstract int getCurrentIndex();

    protected abstract void setValuesForWidget(ArticleItem data);

    /**
     * Called once the subclass added its layout: the atlas shows on black.
     */
    protected void initContentView() {
        setBackgroundColor(Color.BLACK);
    }

    public void setData(ArticleItem data) {
        setValuesForWidget(data);
    }

    /**
     * Frees the pages when the view leaves the window.
     */
    protected void releaseResources() {
        if (getAtlasViewPager() != null) {
            getAtlasViewPager().removeAllViews();
        }
    }

    /**
     * The reader's pager never intercepts and the atlas pager takes every sideways drag, so the
     * reader is handed, in screen coordinates, each touch the atlas pager can't scroll with.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getRawX();
        }
        if (getParent() instanceof ViewPager
                && !getAtlasViewPager().canScrollHorizontally((int) (downX - ev.getRawX()))) {
            MotionEvent e = MotionEvent.obtain(ev);
            e.setLocation(ev.getRawX(), ev.getRawY());
            ((ViewPager) getParent()).onTouchEvent(e);
            e.recycle();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseResources();
    }
}
