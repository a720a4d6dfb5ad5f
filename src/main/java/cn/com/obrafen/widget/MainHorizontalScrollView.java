/*
 * A plain HorizontalScrollView with the layout-inflation constructor and no behaviour of its own.
 */
package cn.com.obrafen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The main screen's sideways menu scroller.
 */
public class MainHorizontalScrollView extends HorizontalScrollView {

    public MainHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
