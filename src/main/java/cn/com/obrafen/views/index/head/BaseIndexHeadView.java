/*
 * Base for the carousel head above a column. The constructor builds an AutoScrollHandler that
 * advances viewPager, then has the subclass create its views and assign viewPager, then binds the
 * pager. setDataToGallery copies the data, decides whether there are several pages, and binds
 * title, pager and dots. onPageSelected updates title, dots and focus tracking. startAutoScroll
 * and stopAutoScroll gate the handler.
 */
package cn.com.obrafen.views.index.head;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.com.obrafen.CommonArticleActivity;
import cn.com.obrafen.CommonMainActivity;
import cn.com.obrafen.listener.HeadViewListener;
import cn.com.obrafen.util.AdTracker;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.model.TagInfoList;
import cn.com.obrafen.share.ShareHelper;
import cn.com.obrafen.views.ResourceIds;
import cn.com.obrafen.views.ViewsMainActivity;
import cn.com.obrafen.views.template.ColumnConfig;
import cn.com.obrafen.widget.BaseView;
import cn.com.drararel.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseIndexHeadView extends BaseView implements
        HeadViewListener {
    protected IndexHeadCircularViewPager viewPager; // 焦点区域

    protected Context context5;
    private AutoScrollHandler autoScrollHandler;
    private List<ImageView> dotViews = new ArrayList<ImageView>();
    protected List<ArticleItem> dataList = new ArrayList<ArticleItem>();// 轮播滚动数据
    private boolean multiPage; // 是否是多页
    protected ColumnConfig template;

    public BaseIndexHeadView(Context context, ColumnConfig template) {
        super(context);
        this.context5 = context;
        this.template = template;
        // Each tick moves the pager one page; the null check covers a subclass that never assigns
        // viewPager.
        autoScrollHandler = new AutoScrollHandler(context) {

            @Override
            public void onAutoScroll() {
                if (null != viewPager) {
                    viewPager.scrollToNext();
                }
            }
        };
        // createViews must assign viewPager before bindPager runs. This happens inside the
        // superclass constructor, so a subclass field with its own initializer would overwrite a
        // value set in createViews.
        createViews();
        bindPager();
    }

    protected abstract void createViews();

    /**
     * 绑定viewpager的监听和模板
     */
    private void bindPager() {
        if (viewPager != null) {
            viewPager.setListener(this);
            viewPager.setTemplate(template);
        }
    }

    @Override
    public void onPageSelected(int i) {
        // An out-of-range index or a one-item list changes nothing. Example: with three items and
        // i = 1, dot 1 becomes active and dots 0 and 2 inactive.
        if (dataList != null && dataList.size() > i) {
            if (dataList.size() > 1) {
                ArticleItem bindData = dataList.get(i);
                onBindTitle(bindData);
                // The dot list is filled by the subclass's bindDots; a dot list shorter than the
                // data just leaves later pages without a dot.
                for (int j = 0; j < dotViews.size(); ++j) {
                    if (j == i) {
                        dotViews.get(j).setImageResource(
                                ResourceIds.DrawableIds.dot_active);
                    } else {
                        dotViews.get(j).setImageResource(
                                ResourceIds.DrawableIds.dot);
                    }
                }
                AdTracker.trackFocus(bindData);
            }
        }
    }

    /**
     * 子类中设置标题数据
     *
     * @param bindData
     */
    protected void onBindTitle(ArticleItem bindData) {
    }

    /**
     * 获得数据
     *
     * @return
     */
    public List<ArticleItem> getDataList() {
        return dataList;
    }

    /**
     * 获得焦点区域控件
     */
    public View getViewPager() {
        return viewPager;
    }

    /**
     * 当头图在Column顶部时，屏蔽去向上滑动时的空白,从完全显示到完全隐藏高度和view高度相等
     */
    public void adjustPadding() {
        if (null != viewPager) {
            // Needs a fixed pixel height. Example: height 300 gives top padding -300. MATCH_PARENT
            // and WRAP_CONTENT are negative constants and would give a small positive padding.
            int ajustPadding = viewPager.getLayoutParams().height;
            setPadding(0, -ajustPadding, 0, 0);
            invalidate();
        }
    }

    /**
     * 分享当前焦点文章
     */
    protected void openCurrentArticle() {
        if (context5 instanceof ViewsMainActivity) {
            int position = viewPager.getCurrentItem();
            // Guards against the pager's current index lying beyond the data.
            if (null != dataList && dataList.size() > position)
                ShareHelper.shareArticle(context5,
                        dataList.get(position));
        }
    }

    @Override
    protected void onRetry() {

    }

    public boolean isMultiPage() {
        return multiPage;
    }

    protected void setPageTitle(String pageName, String columnTitle) {

    }

    /**
     * 开始滚动
     */
    public void startAutoScroll() {
        // A one-item list leaves multiPage false, so it never auto-scrolls.
        if (null != viewPager && ListUtils.isNotEmpty(dataList) && multiPage) {
            autoScrollHandler.startScroll();
        }
    }

    /**
     * 停止滚动
     */
    public void stopAutoScroll() {
        autoScrollHandler.stopScroll();
    }

    /**
     * 给轮播控件赋值
     *
     * @param list
     * @param tag
     */
    public void setData(List<ArticleItem> list, TagInfoList.TagInfo tag) {
        // The tag is ignored here.
        setDataToGallery(list);
    }

    public boolean hasData() {
        return ListUtils.isNotEmpty(dataList);
    }

    /** Empties the head; a template head then hides (HeadViewController.setFocusData). */
    public void clearData() {
        stopAutoScroll();
        dataList.clear();
        // In the base the empty list returns before title, pager or dots are rebound;
        // IndexViewHead's override still passes it to its controller.
        setDataToGallery(new ArrayList<ArticleItem>());
    }

    public void release() {
        stopAutoScroll();
    }

    protected void bindDots(List<ArticleItem> subjectList,
                            List<ImageView> imageViews) {

    }

    protected void setDataToGallery(List<ArticleItem> list) {
        // A null list or a missing pager leaves the previous data in place.
        if (null != list && null != viewPager) {
            viewPager.setArticleType(CommonArticleActivity.ArticleEntryType.Default);
            dataList.clear();
            dataList.addAll(list);
            if (!ListUtils.isNotEmpty(dataList))
                return;
            // Only a CommonMainActivity host recomputes multiPage: one item gives false, two or
            // more give true. Any other host keeps the earlier value, initially false, so it never
            // auto-scrolls.
            if (context5 instanceof CommonMainActivity) {
                if (dataList.size() == 0 || dataList.size() == 1) {
                    multiPage = false;
                } else {
                    multiPage = true;
                }
            }
            // Order: title from the first item, then the pager pages, then the dots.
            onBindTitle(dataList.get(0));// 通知页面设置标题
            viewPager.setDataForPager(dataList);
            bindDots(dataList, dotViews);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
