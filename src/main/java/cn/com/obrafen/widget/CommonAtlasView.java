package cn.com.obrafen.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

import cn.com.obrafen.model.ArticleItem;

/**
 * An article shown as an atlas (a pager of its pages) inside the reader.
 */
public abstract class CommonAtlasView extends RelativeLayout {

    public CommonAtlasView(Context context) {
        super(context);
    }

    public abstract AtlasViewPager getAtlasViewPager();

    /**
     * The page shown, -1 before data is set.
     */
    public abstract int getCurrentIndex();

    protected abstract void setValuesForWidget(ArticleItem data);

    /**
     * Called once the subclass added its layout: the atlas shows on black.
     */
    protected void initContentView() {
        setBackgroundColor(Color.BLACK);
    }

    public void setData(ArticleItem data) {
        setValuesForWidget(data);
    }

    /**
     * Frees the pages when the view leaves the window.
     */
    protected void releaseResources() {
        if (getAtlasViewPager() != null) {
            getAtlasViewPager().removeAllViews();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseResources();
    }
}
