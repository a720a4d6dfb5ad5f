package cn.com.obrafen.views.solo;

import android.content.Context;
import android.view.View;

import cn.com.obrafen.model.TagInfoList;

/**
 * A bar of sub-columns shown over a column. selectedIndex is the entry chosen last, shared by
 * every bar; -1 when none is chosen.
 */
public abstract class SoloView {
    public static int selectedIndex = -1;
    protected Context context;

    public SoloView(Context context) {
        this.context = context;
    }

    /**
     * Shows the sub-columns of the column tagName.
     */
    public abstract void setData(TagInfoList list, String tagName);

    public abstract View getView();
}
