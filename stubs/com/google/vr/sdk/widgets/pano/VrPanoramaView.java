// Stand-in for the Google VR panorama widget: a plain image view that shows the bitmap it is given
// and reports load and tap events (no registry serves the VR SDK renderer).
package com.google.vr.sdk.widgets.pano;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Draws the bitmap flat and center-cropped. It ignores Options, touch tracking, the button setters
 * and rendering pause or resume. The Google VR widget instead renders a 360-degree panorama, mono
 * or stereo, that the user can look around in, and honours those controls.
 */
public class VrPanoramaView extends ImageView {
    public static class Options {
        public static final int TYPE_MONO = 1;
        public static final int TYPE_STEREO_OVER_UNDER = 2;
        public int inputType = TYPE_MONO;
    }

    private VrPanoramaEventListener eventListener;

    public VrPanoramaView(Context context) {
        this(context, null);
    }

    public VrPanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null) {
                    eventListener.onClick();
                }
            }
        });
    }

    public void setEventListener(VrPanoramaEventListener listener) {
        eventListener = listener;
    }

    public void loadImageFromBitmap(Bitmap bitmap, Options options) {
        if (bitmap == null) {
            if (eventListener != null) {
                eventListener.onLoadError("no bitmap");
            }
            return;
        }
        setImageBitmap(bitmap);
        if (eventListener != null) {
            eventListener.onLoadSuccess();
        }
    }

    public void setTouchTrackingEnabled(boolean enabled) {
    }

    public void setFullscreenButtonEnabled(boolean enabled) {
    }

    public void setInfoButtonEnabled(boolean enabled) {
    }

    public void setStereoModeButtonEnabled(boolean enabled) {
    }

    public void pauseRendering() {
    }

    public void resumeRendering() {
    }

    public void shutdown() {
        setImageDrawable(null);
    }
}
