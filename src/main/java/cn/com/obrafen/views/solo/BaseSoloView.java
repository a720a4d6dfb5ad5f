package cn.com.obrafen.views.solo;

import android.content.Context;
import android.widget.LinearLayout;

import cn.com.obrafen.model.TagInfoList;
import cn.com.obrafen.model.TagInfoList.TagInfo;
import cn.com.obrafen.widget.AtlasViewPager;

/**
 * A swipeable strip of sub-columns: a pager of child pages, each a ChildCatItem. Choosing an
 * entry reports it to the tag select listener.
 */
public abstract class BaseSoloView extends LinearLayout {

    public interface OnTagSelectListener {
        void onTagSelected(TagInfo info, int position);
    }

    protected AtlasViewPager viewPager;
    protected ChildCatItem headView;
    protected int childSize;
    protected LinearLayout.LayoutParams childParam = new LinearLayout.LayoutParams(
            0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
    protected OnTagSelectListener tagSelectListener;
    protected int viewType;
    protected int selectedPosition = -1;

    public BaseSoloView(Context context) {
        super(context);
        viewPager = new AtlasViewPager(context);
        addView(viewPager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (48 * context.getResources().getDisplayMetrics().density)));
    }

    protected void setViewType(int type) {
        viewType = type;
    }

    public void setData(TagInfoList data) {
        selectedPosition = -1;
    }

    public void onItemSelected(int position) {
        selectedPosition = position;
    }

    /**
     * A sub-column changed (renamed, re-ordered): the pages show it at index.
     */
    public void updateChildItem(int index, TagInfo info) {
    }
}
