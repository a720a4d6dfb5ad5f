/*
 * Builds a horizontally scrolling bar of sub-column labels inside a HorizontalScrollView whose
 * background comes from the template's style colour or drawable name. setData rebuilds every label
 * from the list, and a tap marks that label red and asks the IndexColumnItem to open the same
 * index. The marked index lives in SoloView's static selectedIndex, so it is shared by every bar
 * and survives a rebuild. Callers place the bar through getView, which returns the scroll view,
 * not this object.
 */
package cn.com.obrafen.views.solo;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.obrafen.model.TagInfoList;
import cn.com.obrafen.views.index.IndexColumnItem;
import cn.com.obrafen.views.template.ColumnConfig;
import cn.com.obrafen.views.video.ArticleHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The sub-column bar: one entry per sub-column in the template's style colour; a tap opens
 * that sub-column in the column page and marks it.
 */
public class SoloColumnView extends SoloView {
    private IndexColumnItem listener;
    private HorizontalScrollView root;
    private LinearLayout bar;
    private List<TextView> entries = new ArrayList<TextView>();

    public SoloColumnView(Context context, IndexColumnItem listener, ColumnConfig config) {
        super(context);
        this.listener = listener;
        root = new HorizontalScrollView(context);
        bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        root.addView(bar);
        // An empty style colour leaves the default background; a value starting with "#" is parsed
        // as a colour, anything else is looked up as a drawable.
        ArticleHelper.setBackground(root, config.getStyle().getColor());
    }

    @Override
    public void setData(TagInfoList list, String tagName) {
        bar.removeAllViews();
        entries.clear();
        // Converts 10 dp to pixels for every side of each label, e.g. density 2.0 gives 20 px.
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < list.getList().size(); i++) {
            TagInfoList.TagInfo info = list.getList().get(i);
            TextView entry = new TextView(context);
            entry.setPadding(pad, pad, pad, pad);
            entry.setText(ArticleHelper.columnName(info));
            // The loop index is copied to a final local so each click listener keeps its own
            // position.
            final int index = i;
            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                    listener.openChild(index, index);
                }
            });
            bar.addView(entry);
            entries.add(entry);
        }
        // Re-applies the shared selection to the new labels; with -1, or an index past the new
        // list, every label stays dark grey.
        select(selectedIndex);
    }

    private void select(int index) {
        selectedIndex = index;
        for (int i = 0; i < entries.size(); i++) {
            entries.get(i).setTextColor(i == index ? Color.RED : Color.DKGRAY);
        }
    }

    @Override
    public View getView() {
        return root;
    }
}
