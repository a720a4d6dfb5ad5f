/*
 * Base RelativeLayout for content views, with a loading/error overlay and tag-based fragment
 * switching inside a BaseFragmentActivity. The overlay's loading picture is an ImageView filled by
 * Glide, and the overlay container uses the process_layout_new id. initViews must run after the
 * subclass adds its layout; before that, the show and hide methods do nothing. A tap on the
 * overlay while the error image is visible calls onRetry.
 */
package cn.com.obrafen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;

import cn.com.obrafen.BaseFragmentActivity;
import cn.com.obrafen.R;
import cn.com.obrafen.entryview.EntryView;
import cn.com.obrafen.util.ActionRouter;
import cn.com.drararel.model.Entry;

/**
 * 所有view的基类，主要用于封装初始化布局
 */
public abstract class BaseViewNew extends RelativeLayout {
    /**
     * Stays null until initViews runs, which is what the show and hide guards test.
     */
    private RelativeLayout processLayout;
    private ImageView loadingImage;

// ------------------------------------文章加载布局---------------------------

    private ImageView errorImage;
    private Context context;

    public BaseViewNew(Context context) {
        this(context, null);
    }

    /**
     * 隐藏加载中和加载错误的布局
     */
    public void hideLoadState() {
        if (processLayout == null) {
            return;
        }
        processLayout.setVisibility(GONE);
        loadingImage.setVisibility(GONE);
        errorImage.setVisibility(GONE);
    }

    /**
     * 初始化加载信息布局
     */
    public void initViews() {
        // findViewById searches the children, so the layout containing these ids must already be
        // added.
        processLayout = (RelativeLayout) findViewById(R.id.process_layout_new);
        loadingImage = (ImageView) findViewById(R.id.loading);
        // Glide fills the loading image with the loading_img drawable.
        Glide.with(context)
                .load(R.drawable.loading_img)
                .into(loadingImage);
        errorImage = (ImageView) findViewById(R.id.error);
        processLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only retries from the error state; taps while loading are ignored.
                if (errorImage.getVisibility() == View.VISIBLE) {
                    onRetry();
                }
            }
        });
    }

    /**
     * Fragments that are not EntryView are ignored.
     */
    protected void setFragmentVisible(Fragment fragment, boolean visible) {
        if (fragment instanceof EntryView) {
            EntryView entryView = (EntryView) fragment;
            entryView.setShowing(visible);
        }
    }

    /**
     * 显示加载错误的布局
     */
    public void showError() {
        if (processLayout == null) {
            return;
        }

        processLayout.setVisibility(VISIBLE);
        loadingImage.setVisibility(GONE);
        errorImage.setVisibility(VISIBLE);

    }

    /**
     * 显示加载中布局
     */
    public void showLoading() {
        if (processLayout == null) {
            return;
        }
        processLayout.setVisibility(VISIBLE);
        loadingImage.setVisibility(VISIBLE);
        errorImage.setVisibility(GONE);
    }

    public BaseViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 打开入口
     */
    public void openEntries(Entry[] entries, Class<?>... homePageClass) {
        Log.e("BaseView click", "BaseView");
        // Routes using the context passed to the constructor.
        ActionRouter.route(context, entries, homePageClass);
    }

    /**
     * 面板首页切换某个fragment
     *
     * @param f            要展示的fragment
     * @param tag          要切换的fragment的tag标志
     * @param container    要切换的fragment在布局中占据的位置
     * @param removeViewId 所有条目的集合
     */
    protected void switchFragment(final Fragment f, final String tag,
                                  final int container, String[] removeViewId) {
        // Without a BaseFragmentActivity there is no support fragment manager, so nothing happens.
        if (!(context instanceof BaseFragmentActivity)) {
            return;
        }
        setFragmentVisible(f, true);
        // fragment管理类
        FragmentManager manager = ((BaseFragmentActivity) context).getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // 根据tag标志，查询fragment
        Fragment fragment = manager.findFragmentByTag(tag);
        // A new tag is added into container with f. An existing fragment is shown instead and, if
        // it is an EntryView, told through onReshow that it is visible again.
        if (fragment == null) {
            // 如果为空，则添加该fragment到布局中
            transaction.add(container, f, tag);
        } else {
            // 如果存在，显示出来
            setFragmentVisible(fragment, true);
            transaction.show(fragment);
            if (fragment instanceof EntryView) {
                ((EntryView) fragment).onReshow();
            }
        }
        // 将其他fragment的可视化状态恢复到最初
        for (String s : removeViewId) {
            // The target tag is skipped. removeViewId and its entries must be non-null.
            if (s.equals(tag)) {
                continue;
            }
            fragment = manager.findFragmentByTag(s);
            // Tags with no fragment yet are ignored.
            if (fragment != null) {
                // 隐藏fragment
                setFragmentVisible(fragment, false);
                transaction.hide(fragment);
            }
        }
        try {
            // Commits even if the activity's state has been saved; exceptions are printed and
            // swallowed.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Subclasses reload here after a load failure.
     */
    protected abstract void onRetry();
}
