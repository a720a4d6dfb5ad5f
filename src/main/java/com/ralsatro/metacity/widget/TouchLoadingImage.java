package com.ralsatro.metacity.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.drararel.SlateApplication;
import cn.com.drararel.listener.ImageCallback;

import com.ralsatro.metacity.zoom.CSTImageView;

/**
 * A pager image loaded by URL through the image cache, with a loading picture shown until the
 * bitmap arrives. With useCache (the panning mode) the view keeps the given height and takes the
 * picture's own width, so a horizontal scroll view around it can pan across it.
 */
public class TouchLoadingImage extends CSTImageView {
    public boolean useCache;
    private final int width;
    private final int height;
    private final ImageView loadingView;
    private String url;

    public TouchLoadingImage(Context context, int scaleType, int width, int height, ImageView loadingView) {
        super(context);
        this.width = width;
        this.height = height;
        this.loadingView = loadingView;
        setCusScaleType(scaleType);
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(final String url) {
        this.url = url;
        SlateApplication.cacheManager.loadImage(url, new ImageCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailed() {
            }

            @Override
            public void onSuccess(Bitmap bitmap, NinePatchDrawable np, byte[] raw) {
                if (!url.equals(TouchLoadingImage.this.url) || bitmap == null) {
                    return;
                }
                if (useCache && bitmap.getHeight() > 0) {
                    int w = Math.max(width, bitmap.getWidth() * height / bitmap.getHeight());
                    // The parent converted the params when adding this view: keep their type.
                    ViewGroup.LayoutParams params = getLayoutParams();
                    params.width = w;
                    params.height = height;
                    setLayoutParams(params);
                }
                setImageBitmap(bitmap);
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        });
    }
}
