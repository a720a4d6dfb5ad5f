/*
 * Builds one page of the sub-column strip: a centred, dark-grey label with the column's display
 * name, added with the strip's shared weighted layout params. A tap reports the strip's current
 * pager page to BaseSoloView.onItemSelected. The entries list is what lets updateTag rename a
 * label in place.
 */
package cn.com.obrafen.views.solo;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.obrafen.model.TagInfoList.TagInfo;
import cn.com.obrafen.views.video.ArticleHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the sub-column strip: the column's entry; a tap selects it in the strip.
 */
public class ChildCatItem extends LinearLayout {
    private List<TextView> entries = new ArrayList<TextView>();

    public ChildCatItem(Context context, AttributeSet attrs, TagInfo info,
                        LinearLayout.LayoutParams childParam, final BaseSoloView parent) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView entry = new TextView(context);
        entry.setGravity(Gravity.CENTER);
        entry.setTextColor(Color.DKGRAY);
        entry.setText(ArticleHelper.columnName(info));
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected position comes from the pager's current page, not from this label,
                // so the strip always selects the page that is showing.
                parent.onItemSelected(parent.viewPager.getCurrentItem());
            }
        });
        addView(entry, childParam);
        entries.add(entry);
    }

    public ChildCatItem getHeadView() {
        return this;
    }

    public int getChildSize() {
        return entries.size();
    }

    public void updateTag(int index, TagInfo info) {
        // The constructor adds one label, so only index 0 falls in range; any other index is
        // ignored without error.
        if (index >= 0 && index < entries.size()) {
            entries.get(index).setText(ArticleHelper.columnName(info));
        }
    }
}
