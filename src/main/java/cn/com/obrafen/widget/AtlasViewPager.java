/*
 * A ViewPager holding an atlas that passes page-selected and scroll-state events to one
 * HeadViewListener. It can be told to stop intercepting touches so that its children keep them.
 */
package cn.com.obrafen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import cn.com.obrafen.listener.HeadViewListener;

/**
 * 图集的容器类，主要用于多个页面在图集外层加一层viewpager
 *
 */
public class AtlasViewPager extends ViewPager {
    private HeadViewListener listener;

    public int getTotalNum() {
        return totalNum;
    }

    private int totalNum = 0;
    private boolean intercept = false;

    public AtlasViewPager(Context context) {
        this(context, null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While intercept is true, the pager never takes touches from its children, so they can
        // handle swipes themselves.
        if (intercept) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    public AtlasViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only selection and scroll-state changes are forwarded; scroll offsets are dropped.
        // Events that arrive before setListener is called are ignored.
        setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
                if (listener != null) {
                    listener.onPageScrollStateChanged(arg0);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                if (listener != null) {
                    listener.onPageSelected(arg0);
                }
            }
        });
    }

    public void setListener(HeadViewListener listener) {
        this.listener = listener;
        // Reports page 0 right away so the listener starts in step. The listener must not be null
        // here.
        listener.onPageSelected(0);
    }

    /**
     * Only stored for getTotalNum; it does not affect paging.
     */
    public void setValue(int totalNum) {
        this.totalNum = totalNum;
    }
}
