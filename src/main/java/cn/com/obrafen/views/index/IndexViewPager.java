/*
 * Shows the home screen's columns as pages of a circular pager. setCatList loads the tag list from
 * AppValue, drops the first entry when the user's skip flag is 1, hands the list to the pager and
 * announces the current page's tag. Page changes and selectTag both go through setTitle, which
 * passes the selected tag to the hosting CommonMainActivity, to ArticleHelper and, when it is
 * showing, to IndexView's top menu. selectTag falls back to an asynchronous TagInfoFetcher when a
 * name is not in the list. The pager skips intercepting a touch when isTouchInsideItem reports
 * that the touch belongs to an adapter child.
 */
package cn.com.obrafen.views.index;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import cn.com.obrafen.CommonMainActivity;
import cn.com.obrafen.adapter.ImagePagerAdapter;
import cn.com.obrafen.listener.HeadViewListener;
import cn.com.obrafen.model.AppValue;
import cn.com.obrafen.model.TagInfoList.TagInfo;
import cn.com.obrafen.util.TagInfoFetcher;
import cn.com.obrafen.views.ViewsApplication;
import cn.com.obrafen.views.adapter.TagPagerAdapter;
import cn.com.obrafen.views.video.ArticleHelper;
import cn.com.obrafen.views.widget.VerticalViewPager;
import cn.com.obrafen.widget.CircularViewPager;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.util.ListUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页viewpager栏目
 * 
 * 
 */
public class IndexViewPager extends
                           CircularViewPager<TagInfo> implements HeadViewListener {

    /**
     * Working copy of the columns shown; it is what setDataForPager receives, so positions here
     * match pager positions used by setTitle and selectTag.
     */
    private List<TagInfo> tagList = new ArrayList<TagInfo>();
    /**
     * Must be a CommonMainActivity, since setTitle casts it to one.
     */
    private Context context;
    private View menuView;
    private TagPagerAdapter adapter;

    public IndexViewPager(Context context) {
        this(context, null);
    }

    public IndexViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.menuView = menuView;
        initPager();
    }

    /**
     * 初始化pager
     */
    private void initPager() {
        // Keeps one page on each side of the current one alive.
        setOffscreenPageLimit(1);
        setListener(this);
        // 通过反射修改ViewPager内部字段
        try {
            // Writes 20 into ViewPager's declared int field named "C" by reflection; if the field
            // is missing or not an int, the exception is printed and the pager keeps its default.
            Field field = ViewPager.class.getDeclaredField("C");
            field.setAccessible(true);
            field.setInt(this, 20);
            field.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载栏目
     */
    private void loadTagList() {
        // Rebuilt from scratch on each call, so a tag that selectTag's fetch callback inserted at
        // the front is gone after the next setCatList.
        tagList.clear();
        tagList.addAll(AppValue.bookColumnList.getList());
        // With the skip flag at 1 the first column is hidden, e.g. [A, B, C] becomes [B, C],
        // shifting every index by one.
        if (SlateApplication.userInfo.getSkipFirstTag() == 1) {
            if (tagList.size() > 0)
                tagList.remove(0);
        }
    }

    private void setTitle(int page) {
        // Ignores an empty list and out-of-range pages, e.g. page 3 when there are 3 tags.
        if (!ListUtils.isNotEmpty(tagList)
                || tagList.size() <= page) {
            return;
        }
        TagInfo tagInfo = tagList.get(page);
        ((CommonMainActivity) context).notifyListeners(tagInfo
                .getTagName());
        ArticleHelper.updateTag(context, tagInfo);
        // Only an IndexView has its top menu highlight moved; any other current view is left
        // alone.
        if (((CommonMainActivity) context).getCurrentView() != null
                && ((CommonMainActivity) context).getCurrentView() instanceof IndexView) {
            ((IndexView) (((CommonMainActivity) context)
                    .getCurrentView())).setTopMenuSelect(tagInfo);
        }
    }

    public boolean isCurrentPageActive() {
        IndexColumnItem page = adapter.getCurrentView();
        // No current item view counts as not active.
        return page == null ? false : page.isWebViewShown();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 触摸在子view内时不拦截
        if (adapter != null && adapter.getChildViews() != null
                && isTouchInsideItem(ev)) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setCatList() {
        // The list must be loaded before setDataForPager, and the title is then set for whichever
        // item the pager is on.
        loadTagList();
        setDataForPager(tagList);
        setTitle(getCurrentItem());
    }

    /**
     * 选择某栏目
     * 
     * @param selectTag
     *            未找到且不检索时默认选中第一栏目
     * @param needCheck
     *            未找到时是否请求更新栏目
     */
    public void selectTag(String selectTag, boolean needCheck) {
        if (!ListUtils.isNotEmpty(tagList)) {
            return;
        }
        int index = -1;
        // First exact name match wins; TextUtils.equals also treats two nulls as equal.
        for (int i = 0; i < tagList.size(); i++) {
            if (TextUtils.equals(tagList.get(i).getTagName(),
                    selectTag)) {
                index = i;
                break;
            }
        }
        // The fetch is asynchronous; its callback puts the fetched tag at position 0 and resets
        // pager data, but does not move the current item or call setTitle.
        if (index == -1 && needCheck) {
            // 如果用于检索的索引不存在, needcheck为true,更新数据
            new TagInfoFetcher(context,
                    new TagInfoFetcher.Callback() {

                        @Override
                        public void onFetched(TagInfo tagInfo) {
                            if (tagInfo != null) {
                                loadTagList();
                                tagList.add(0, tagInfo);
                                setDataForPager(tagList);
                                ArticleHelper.updateTag(
                                    context, tagInfo);
                            }
                        }
                    }).fetch(selectTag);
        } else {
            // Name not found and no fetch wanted: fall back to the first column. setTitle is
            // called directly because ViewPager does not call onPageSelected when the item is
            // already current.
            if (index == -1) {
                index = 0;
            }
            setCurrentItem(index, false);
            setTitle(index);
        }
    }

    @Override
    public void onPageSelected(int position) {
        setTitle(position);
    }

    /**
     * 判断触屏是否是在item当中，如果是的，就阻止
     * 
     * @param ev
     * @return true处于item中，false不是
     */
    private boolean isTouchInsideItem(MotionEvent ev) {
        // A VerticalViewPager child decides the result on its own from the swipe angle; any other
        // child matches when its visible rectangle holds the raw touch point.
        for (View v : adapter.getChildViews()) {
            if (v instanceof VerticalViewPager) {
                return isVerticalSwipe(ev);
            }
            final Rect bounds = new Rect();
            v.getGlobalVisibleRect(bounds);
            if (bounds.contains((int) ev.getRawX(),
                    (int) ev.getRawY())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public ImagePagerAdapter<TagInfo> createAdapter(
            Context context, List<TagInfo> list) {
        // Built with the view's own context rather than the parameter, and kept in the field so
        // touch checks and isCurrentPageActive can reach its views.
        adapter = new TagPagerAdapter(this.context,
                list);
        return adapter;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Fires on every scroll state change (dragging, settling, idle) while the notify flag is
        // 1.
        if (SlateApplication.userInfo.getNotifyOnScroll() == 1) {
            ViewsApplication.indexObservable.notifyChange();
        }
    }

    /**
     * Last touch point seen by isVerticalSwipe, updated on down and on each move.
     */
    private float downX, downY;
    private double swipeAngle;

    /**
     * 滑动角度大于30度时返回true
     */
    private boolean isVerticalSwipe(MotionEvent ev) {
        float currentY = ev.getRawY();
        float currentX = ev.getRawX();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = currentX;
            downY = currentY;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Angle from horizontal, in degrees, for the step since the last event: dx 10, dy 10
            // gives atan(1) = 45 > 30, so vertical; dx 20, dy 5 gives about 14, so not. Zero dx
            // gives 90 through float division; no movement at all gives NaN, which compares false.
            swipeAngle = Math.atan(Math.abs(currentY - downY)
                    / Math.abs(currentX - downX)) / Math.PI * 180;
            // Reset so that the next move measures only its own step, not the distance from the
            // first touch.
            downX = currentX;
            downY = currentY;
            if (swipeAngle > 30) {
                return true;
            }
        }
        // Down, up and all other actions never count as vertical.
        return false;
    }
}
