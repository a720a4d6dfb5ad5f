/*
 * An image view that fixes its size, with zero or negative meaning fill the parent. It crops to
 * fill, shows a placeholder, and on setUrl asks the application's cache manager to load the
 * address into itself; an empty address keeps the placeholder.
 */
package cn.com.obrafen.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.drararel.SlateApplication;

/**
 * A picture of a set size that shows a placeholder until its address is loaded.
 */
public class LoadingImage extends ImageView {

    public LoadingImage(Context context, int width, int height) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT));
        setScaleType(ScaleType.CENTER_CROP);
        setImageResource(cn.com.obrafen.R.drawable.placeholder);
    }

    public void setUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            SlateApplication.cacheManager.loadImage(this, url);
        }
    }
}
