/*
 * Builds the two VR screens and one banner page under Robolectric. VrVideoActivity must hand its
 * "url" extra to its VrVideoView and finish on its close button. PanoramicActivity must load a
 * small PNG, written to a temporary file, into its VrPanoramaView through ImageLoader. A page of
 * ArticlePagerAdapter for a panoramic item must open ShiYeBigImgActivity at that item's position
 * when tapped.
 */
package com.ralsatro.metacity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.robolectric.RuntimeEnvironment;

import cn.com.obrafen.model.ArticleItem;
import com.google.vr.sdk.widgets.pano.VrPanoramaView;
import com.google.vr.sdk.widgets.video.VrVideoView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralsatro.metacity.adapter.ArticlePagerAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VrScreensTest {
    /**
     * Gives each test a fresh folder, removed afterwards, for the panorama file.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void vrVideoScreenHandsTheVideoToTheView() {
        String url = "http://127.0.0.1:1/vr/clip.mp4";
        VrVideoActivity activity = Robolectric.buildActivity(VrVideoActivity.class,
                new Intent().putExtra("url", url)).setup().get();
        VrVideoView view = activity.findViewById(R.id.vrVideoView);
        // The view's shadow reports the URI string it was given, so the check needs no playback.
        assertEquals(url, Shadows.shadowOf(view).getVideoURIString());

        activity.findViewById(R.id.close_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void panoramaScreenHandsThePictureToTheView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The shared ImageLoader is initialised before the screen loads its picture; destroy() at
        // the end resets the singleton so it does not carry into other tests.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        File png = tmp.newFile("pano.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PanoramicActivity activity = Robolectric.buildActivity(PanoramicActivity.class,
                new Intent().putExtra("url", "file://" + png.getAbsolutePath())).setup().get();
        VrPanoramaView view = activity.findViewById(R.id.vrPanoramaView);
        // Polls up to 100 times at 50 ms, about 5 s in all, idling the main looper each round so
        // that work posted back to the main thread runs.
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(view.getDrawable());
        ImageLoader.getInstance().destroy();
    }

    @Test
    public void tappingTheLastPanoramaOfABannerOpensThatPicture() {
        ScreenSetup.imageLoaders();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment banner = new Fragment();
        // commitNow attaches the empty banner fragment at once, so it belongs to host when the
        // page is tapped and the started activity is recorded on host.
        host.getSupportFragmentManager().beginTransaction().add(banner, "banner").commitNow();
        ArrayList<ArticleItem> items = new ArrayList<>();
        // Two panoramic items with one picture each, so position 1 is the last item.
        for (int i = 0; i < 2; i++) {
            ArticleItem.Picture picture = new ArticleItem.Picture();
            picture.setUrl("file:///pano" + i + ".png");
            ArticleItem item = new ArticleItem();
            item.setIsPanoramic(1);
            item.setPicList(new ArrayList<>(Arrays.asList(picture)));
            items.add(item);
        }
        ViewPager pager = new ViewPager(host);
        // Builds page 1 directly; the ViewPager only serves as the container and is never added to
        // the host's layout.
        View page = (View) new ArticlePagerAdapter(items, banner, true, 400).instantiateItem(pager, 1);
        page.findViewById(R.id.vrPanoramaView).performClick();
        Intent opened = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(ShiYeBigImgActivity.class.getName(), opened.getComponent().getClassName());
        // The opened screen gets the tapped item's index as "position".
        assertEquals(1, opened.getIntExtra("position", -1));
    }
}
