/*
 * A CircularViewPager of ArticleItem pages that never intercepts touches, leaving them to its
 * children. It holds either an ArticleDetailItem or an AtlasViewPager, never both, since setting
 * one clears the other. Its gesture detector only records whether a scroll gesture was seen.
 */
package cn.com.obrafen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import cn.com.obrafen.model.ArticleItem;

/**
 * 图集中的公共容器类
 *
 */
public class CommonViewPager extends CircularViewPager<ArticleItem> {
    /**
     * 记录X的值
     */
    private float lastX;
    /**
     * 图集容器类
     */
    private AtlasViewPager atlasPager;

    /**
     * 文章item
     */
    public ArticleDetailItem articleDetailItem;
    /**
     * 是否滑动过
     */
    private boolean scrolled;

    public CommonViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Every callback returns false, so the detector consumes nothing; onScroll only sets scrolled.
     */
    private GestureDetector gestureDetector = new GestureDetector(
            new GestureDetector.OnGestureListener() {

                @Override
                public boolean onDown(MotionEvent e) {
                    return false;
                }

                @Override
                public void onShowPress(MotionEvent e) {
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return false;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                        float distanceX, float distanceY) {
                    scrolled = true;
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent e) {

                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2,
                                       float velocityX, float velocityY) {
                    return false;
                }
            });

    public CommonViewPager(Context context) {
        super(context);
    }

    /**
     * Clears atlasPager so that only the article target is held.
     */
    public void setArticleDetailItem(ArticleDetailItem articleDetailItem) {
        this.articleDetailItem = articleDetailItem;
        atlasPager = null;
    }

    /**
     * Clears articleDetailItem, the mirror of setArticleDetailItem.
     */
    public void setPager(AtlasViewPager atlasPager) {
        this.atlasPager = atlasPager;
        this.articleDetailItem = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false means touches always reach child views first. The pager itself moves
        // only through its own touch handling, when children leave events unconsumed.
        return false;
    }

}
