package com.ralsatro.metacity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.vr.sdk.widgets.pano.VrPanoramaView;
import com.google.vr.sdk.widgets.video.VrVideoView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class VrScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void vrVideoScreenHandsTheVideoToTheView() {
        String url = "http://127.0.0.1:1/vr/clip.mp4";
        VrVideoActivity activity = Robolectric.buildActivity(VrVideoActivity.class,
                new Intent().putExtra("url", url)).setup().get();
        VrVideoView view = activity.findViewById(R.id.vrVideoView);
        assertEquals(url, Shadows.shadowOf(view).getVideoURIString());

        activity.findViewById(R.id.close_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void panoramaScreenHandsThePictureToTheView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        File png = tmp.newFile("pano.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PanoramicActivity activity = Robolectric.buildActivity(PanoramicActivity.class,
                new Intent().putExtra("url", "file://" + png.getAbsolutePath())).setup().get();
        VrPanoramaView view = activity.findViewById(R.id.vrPanoramaView);
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(view.getDrawable());
        ImageLoader.getInstance().destroy();
    }
}
