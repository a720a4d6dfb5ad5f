/*
 * Builds the index screen in code. A horizontally scrolling row of column names sits in a bar 48
 * dp high, and the IndexViewPager is placed below it by a top margin of that height. A tap on a
 * name asks the pager to select that tag. setTopMenuSelect only recolours the names and does not
 * move the pager. The constructor also writes the static head sizes that other screens read.
 */
package cn.com.obrafen.views.index;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.obrafen.model.TagInfoList.TagInfo;
import cn.com.obrafen.views.video.ArticleHelper;
import cn.com.obrafen.widget.BaseView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * The index screen: a top menu with one entry per column (the shown one highlighted) over the
 * pager of the booked columns' pages; tapping an entry shows that column. The static
 * sizes are the index head's, shared by the galleries and lists that scroll under it.
 */
public class IndexView extends BaseView {
    public static final int RESET_POSITION = 0;
    /**
     * These statics are written by every constructor call, so the most recently built IndexView
     * decides their values; here all four get the title bar height.
     */
    public static int height;
    public static int headHeight;
    public static int titleBarHeight;
    public static int defaultScrollOffset;
    public static int currentPosition;

    /**
     * tags and menuItems are parallel lists: menuItems.get(i) shows tags.get(i).
     */
    private List<TagInfo> tags = new ArrayList<TagInfo>();
    private List<TextView> menuItems = new ArrayList<TextView>();
    private IndexViewPager pager;

    /**
     * Tells the open column pages that the index changed.
     */
    public static class IndexObservable extends Observable {
        /**
         * Observable delivers nothing unless setChanged is called first, so the two calls must
         * stay together and in this order.
         */
        public void notifyChange() {
            setChanged();
            notifyObservers();
        }
    }

    public IndexView(Context context, List<TagInfo> tagList) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // At density 3 the bar is 144 px, and the head, height and starting position match it.
        titleBarHeight = (int) (48 * density);
        headHeight = titleBarHeight;
        height = titleBarHeight;
        currentPosition = headHeight;
        LinearLayout menu = new LinearLayout(context);
        menu.setGravity(Gravity.CENTER_VERTICAL);
        for (TagInfo tag : tagList) {
            final TextView item = new TextView(context);
            final String tagName = tag.getTagName();
            // pager is assigned only after this loop, but taps can only arrive after the
            // constructor has finished, when it is set.
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.selectTag(tagName, false);
                }
            });
            item.setText(ArticleHelper.columnName(tag));
            item.setPadding((int) (12 * density), 0, (int) (12 * density), 0);
            menu.addView(item);
            menuItems.add(item);
            tags.add(tag);
        }
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.addView(menu);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, titleBarHeight));
        pager = new IndexViewPager(context);
        LayoutParams pagerParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // The pager starts below the menu bar, whose height is the same titleBarHeight.
        pagerParams.topMargin = titleBarHeight;
        addView(pager, pagerParams);
        pager.setCatList();
        // With no tags, nothing is highlighted.
        if (!tags.isEmpty()) {
            setTopMenuSelect(tags.get(0));
        }
    }

    public void setTopMenuSelect(TagInfo tagInfo) {
        for (int i = 0; i < tags.size(); i++) {
            // Tags match by name, and TextUtils.equals also treats two null names as equal.
            boolean selected = TextUtils.equals(tags.get(i).getTagName(), tagInfo.getTagName());
            menuItems.get(i).setTextColor(selected ? Color.RED : Color.DKGRAY);
        }
    }

    @Override
    protected void onRetry() {
    }
}
