// Stand-in for MagicIndicator's CommonPagerTitleView (library not served): a frame holding any content view, reporting selection to a listener.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class CommonPagerTitleView extends FrameLayout implements IPagerTitleView {
    private OnPagerTitleChangeListener listener;

    public CommonPagerTitleView(Context context) {
        super(context);
    }

    public void setContentView(View contentView) {
        removeAllViews();
        addView(contentView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
    }

    public void setOnPagerTitleChangeListener(OnPagerTitleChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (listener != null) {
            listener.b(index, totalCount);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (listener != null) {
            listener.a(index, totalCount);
        }
    }

    /** a(index, count): deselected; b(index, count): selected; the four-argument forms: leave and enter progress. */
    public interface OnPagerTitleChangeListener {
        void a(int index, int totalCount);

        void b(int index, int totalCount);

        /**
         * The four-argument methods are never called here, while the library's title reports leave
         * and enter progress during the scroll.
         */
        void a(int index, int totalCount, float leavePercent, boolean leftToRight);

        void b(int index, int totalCount, float enterPercent, boolean leftToRight);
    }
}
