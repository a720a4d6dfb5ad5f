/*
 * Full-screen panorama viewer. onCreate downloads the image at the url extra with Universal Image
 * Loader and, once the bitmap arrives, gives it to a VrPanoramaView as a mono panorama and makes
 * the view visible. Rendering is paused and resumed with the activity and shut down in onDestroy.
 * Load failures and cancellations leave the view unchanged.
 */
package com.ralsatro.metacity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import com.google.vr.sdk.widgets.pano.VrPanoramaView;

public class PanoramicActivity extends Activity {
    private String imageUrl = "";
    private com.nostra13.universalimageloader.core.ImageLoader loader;
    private com.ralsatro.metacity.util.GlTextureManager panoramaHolder;
    private long elapsedTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panoramic);

        String imageUrl = getIntent().getStringExtra("url");

        ImageView btn = (ImageView) findViewById(R.id.close_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        VrPanoramaView panoramaView = (VrPanoramaView) findViewById(R.id.vrPanoramaView);
        // Touch tracking lets drags pan the panorama; the fullscreen, info and stereo buttons are
        // all hidden.
        panoramaView.setTouchTrackingEnabled(true);
        panoramaView.setFullscreenButtonEnabled(false);
        panoramaView.setInfoButtonEnabled(false);
        panoramaView.setStereoModeButtonEnabled(false);

        // loadImage has no target ImageView, so the bitmap arrives only through this listener.
        ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                VrPanoramaView.Options options = new VrPanoramaView.Options();
                // TYPE_MONO treats the bitmap as one panorama rather than a stacked stereo pair.
                options.inputType = VrPanoramaView.Options.TYPE_MONO;
                panoramaView.loadImageFromBitmap(bitmap,options);
                // The view is only made visible after a bitmap has been loaded into it.
                panoramaView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });
    }




    /**
     * Shuts the panorama renderer down before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        ((VrPanoramaView) findViewById(R.id.vrPanoramaView)).shutdown();
        super.onDestroy();
    }

    /**
     * Pauses rendering before super.onPause, mirroring onResume, which resumes it after
     * super.onResume.
     */
    @Override
    protected void onPause() {
        ((VrPanoramaView) findViewById(R.id.vrPanoramaView)).pauseRendering();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((VrPanoramaView) findViewById(R.id.vrPanoramaView)).resumeRendering();
    }
}
