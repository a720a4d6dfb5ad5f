/*
 * Carousel pager for the index head. Its pages come from an IndexHeadPagerAdapter made with the
 * template and entry type set on it. Each touch event is reported to ArticleAnalytics with the
 * current page before normal handling.
 */
package cn.com.obrafen.views.index.head;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.com.obrafen.CommonArticleActivity;
import cn.com.obrafen.adapter.ImagePagerAdapter;
import cn.com.obrafen.util.ArticleAnalytics;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.views.template.ColumnConfig;
import cn.com.obrafen.widget.CircularViewPager;

import java.util.List;

public class IndexHeadCircularViewPager extends
        CircularViewPager<ArticleItem> {
    private Context context;
    private CommonArticleActivity.ArticleEntryType articleType;
    private ColumnConfig template;

    @Override
    public ImagePagerAdapter<ArticleItem> createAdapter(Context context,
                                                        List<ArticleItem> list) {
        // The template and type are read when the adapter is made; setter calls made later don't
        // reach an adapter that already exists.
        return new IndexHeadPagerAdapter(context, list, template, articleType);
    }

    public IndexHeadCircularViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public IndexHeadCircularViewPager(Context context) {
        this(context, null);
        this.context = context;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Runs for every touch event, including moves, not just for taps.
        ArticleAnalytics.trackFocusTouch(context, getCurrentItem());
        return super.onTouchEvent(ev);
    }

    public void setArticleType(CommonArticleActivity.ArticleEntryType type) {
        articleType = type;
    }

    public void setTemplate(ColumnConfig template) {
        this.template = template;
    }
}
