package cn.com.obrafen.views.solo;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.obrafen.model.TagInfoList.TagInfo;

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
        entry.setText(name(info));
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.onItemSelected(parent.viewPager.getCurrentItem());
            }
        });
        addView(entry, childParam);
        entries.add(entry);
    }

    private static String name(TagInfo info) {
        return info.getColumnProperty() != null
                && !TextUtils.isEmpty(info.getColumnProperty().getCname())
                ? info.getColumnProperty().getCname() : info.getTagName();
    }

    public ChildCatItem getHeadView() {
        return this;
    }

    public int getChildSize() {
        return entries.size();
    }

    public void updateTag(int index, TagInfo info) {
        if (index >= 0 && index < entries.size()) {
            entries.get(index).setText(name(info));
        }
    }
}
