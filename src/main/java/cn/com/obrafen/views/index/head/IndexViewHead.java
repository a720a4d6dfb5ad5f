/*
 * The concrete index head. It inflates the head layout through an ArticleViewBuilder and takes its
 * pager from the builder's HeadViewController. Title, dots, page selection and focus data are all
 * handed to that controller. After new data, a page selection, a settling scroll or a resume, it
 * posts a delayed check: auto-scroll stops while a video page is showing and starts otherwise.
 */
package cn.com.obrafen.views.index.head;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.views.ViewsMainActivity;
import cn.com.obrafen.views.article2.ArticleViewBuilder;
import cn.com.obrafen.views.article2.HeadViewController;
import cn.com.obrafen.views.template.ColumnConfig;
import cn.com.obrafen.widget.LoopPagerAdapter;
import cn.com.drararel.util.ListUtils;

import java.util.HashMap;
import java.util.List;

public class IndexViewHead extends BaseIndexHeadView {
    private ArticleViewBuilder viewBuilder;
    private HeadViewController controller; // 控制器
    /**
     * Built with the constructing thread's looper, so the delayed checks run on that thread.
     */
    private Handler handler = new Handler();

    public IndexViewHead(Context context, ColumnConfig template) {
        super(context, template);
    }

    @Override
    protected void createViews() {
        // Runs inside the superclass constructor; viewPager must be assigned here because
        // bindPager follows right away.
        viewBuilder = new ArticleViewBuilder(context5, null);
        addView(viewBuilder.buildView(template.getHead().getData(),
                null, template.getTemplateName()));
        controller = viewBuilder.getHeadViewController();
        viewPager = controller.getViewPager();
    }

    public boolean isCurrentVideo() {
        return hasVideoAt(viewPager.getCurrentItem());
    }

    @Override
    public void onPageSelected(final int position) {
        super.onPageSelected(position);
        // The base updates title, dots and tracking first; then the controller; then the video
        // check is posted.
        controller.selectPage(dataList, position);
        postVideoCheck(position);
    }

    /**
     * view setData
     */
    @Override
    protected void setDataToGallery(List<ArticleItem> list) {
        super.setDataToGallery(list);
        // The controller receives the list as passed, even when the base returned early for a null
        // or empty list.
        controller.setFocusData(list);
        // New data starts on page 0, so that page is checked.
        postVideoCheck(0);
    }

    @Override
    protected void onBindTitle(ArticleItem bindData) {
        controller.setTitle(bindData);
    }

    @Override
    protected void bindDots(List<ArticleItem> subjectList, List<ImageView> imageViews) {
        controller.initDots(subjectList, imageViews);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        super.onPageScrollStateChanged(state);
        switch (state) {
            case ViewPager.SCROLL_STATE_DRAGGING:
                break;
            case ViewPager.SCROLL_STATE_IDLE:
                break;
            // Only settling posts a check; dragging and idle do nothing, and onPageSelected posts
            // its own.
            case ViewPager.SCROLL_STATE_SETTLING:
                // 页面滑动到一半，延时判断是否是视频页
                postVideoCheck(viewPager.getCurrentItem());
                break;
            default:
                break;
        }
    }

    /**
     * 判断当前页是否是视频页
     *
     * @param position
     * @return
     */
    private boolean hasVideoAt(int position) {
        // A video page needs three things: the item's first picture has a video link, the pager's
        // inner adapter is an IndexHeadPagerAdapter, and its videoViews holds a VideoView under
        // "video". Those views belong to the last primary page, not necessarily to this position.
        if (dataList != null && dataList.size() > position) {
            ArticleItem subject = dataList.get(position);
            if (!ListUtils.isNotEmpty(subject.getPicList()))
                return false;
            if (TextUtils.isEmpty(subject.getPicList().get(0).getVideolink()))
                return false;
            if (viewPager != null
                    && viewPager.getAdapter() instanceof LoopPagerAdapter) {
                LoopPagerAdapter pager = (LoopPagerAdapter) viewPager
                        .getAdapter();
                if (pager.getInnerAdapter() instanceof IndexHeadPagerAdapter) {
                    HashMap<String, View> map = ((IndexHeadPagerAdapter)
                            pager
                                    .getInnerAdapter())
                            .getVideoViews();
                    if (map == null)
                        return false;
                    if (!ListUtils.containsKey(map, "video"))
                        return false;
                    if (!(map.get("video") instanceof VideoView))
                        return false;
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * 延时判断视频页并开始滚动
     *
     * @param position
     */
    private void postVideoCheck(final int position) {
        // Each call posts a new runnable and never cancels earlier ones. After 500 ms each one
        // calls startAutoScroll unless the page is a video page, which restarts the 5 s scroll delay;
        // on a video page it stops the running auto-scroll instead.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!hasVideoAt(position)) {
                    startAutoScroll();
                } else {
                    stopAutoScroll();
                }
            }
        }, 500);
    }

    public void onLifecycleChange(final ViewsMainActivity.LifecycleState state) {
        if (state == ViewsMainActivity.LifecycleState.PAUSE) {
            Log.e("stop**************", "66666666");
        } else if (state == ViewsMainActivity.LifecycleState.RESUME) {
            // Resume rechecks the current page and so restarts or stops scrolling; pause does not
            // stop scrolling here.
            postVideoCheck(viewPager.getCurrentItem());
        }
    }
}
