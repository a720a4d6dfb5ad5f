/*
 * Checks ZoomImageView's fitting, zoom and drag limits, and LandViewController's landscape pager.
 * layoutImage places a 200x100 bitmap in a view laid out at exactly 400x400, and scaleOf reads the
 * horizontal scale back from the image matrix, so each result can be measured in pixels. The last
 * test gives the controller three empty items and follows its current index and the pager's
 * visibility.
 */
package com.ralsatro.metacity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.view.View.MeasureSpec;

import androidx.viewpager.widget.ViewPager;

import com.ralsatro.metacity.widget.LandViewController;
import com.ralsatro.metacity.zoom.CSTImageView;
import com.ralsatro.metacity.zoom.ZoomImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ZoomAndLandViewTest {

    /**
     * Reads only MSCALE_X from the nine matrix values; the tests compare that figure alone.
     */
    private static float scaleOf(Matrix m) {
        float[] v = new float[9];
        m.getValues(v);
        return v[Matrix.MSCALE_X];
    }

    /**
     * Each call uses a fresh activity; the exact 400x400 measure and layout give the view the size
     * against which its scale type is applied.
     */
    private ZoomImageView layoutImage(int type) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZoomImageView view = new ZoomImageView(activity);
        view.setCusScaleType(type);
        view.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        view.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        return view;
    }

    @Test
    public void scaleTypesFitOrFillTheView() {
        // 200x100 in 400x400: INSIDE fits the width (x2), CROP fills the height (x4).
        assertEquals(2f, scaleOf(layoutImage(CSTImageView.CusScaleType.INSIDE.getValue()).getImageMatrix()), 0.01f);
        assertEquals(4f, scaleOf(layoutImage(CSTImageView.CusScaleType.CROP.getValue()).getImageMatrix()), 0.01f);
    }

    @Test
    public void aDragWhileZoomedKeepsThePictureOnScreen() {
        // 200x100 at x2 fits 400x200; zoomed x2 more it is 800x400, and a long drag left stops at its edge.
        ZoomImageView view = layoutImage(CSTImageView.CusScaleType.INSIDE.getValue());
        // Zooms about the view's centre: the 400x200 picture spanning x 0..400 becomes 800x400
        // spanning -200..600.
        view.zoomTo(2f, 200, 200);
        long t = android.os.SystemClock.uptimeMillis();
        // Down at x=300, then moves to 200 and to -1700: 2000 px left in all, while the right edge
        // at 600 can travel only 200 px before it reaches the view's right side at 400.
        view.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 300, 200, 0));
        view.onTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, 200, 200, 0));
        view.onTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_MOVE, -1700, 200, 0));
        view.onTouchEvent(android.view.MotionEvent.obtain(t, t + 30, android.view.MotionEvent.ACTION_UP, -1700, 200, 0));
        android.graphics.RectF shown = new android.graphics.RectF(0, 0, 200, 100);
        view.getImageMatrix().mapRect(shown);
        // Mapping the bitmap's own bounds through the final matrix gives where it is drawn; a
        // right edge of exactly 400 shows the drag was stopped there instead of leaving the edge
        // at -1400.
        assertEquals(400f, shown.right, 0.01f);
    }

    @Test
    public void landscapeViewOpensAtTheArticleAndReportsWhereItEnded() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        LandViewController controller = new LandViewController(activity, pager);
        ArrayList<cn.com.obrafen.model.ArticleItem> items = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            items.add(new cn.com.obrafen.model.ArticleItem());
        }
        controller.setItems(items);
        controller.setLandscape(true);
        assertEquals(View.VISIBLE, pager.getVisibility());
        controller.scrollToIndex(2);
        assertEquals(2, controller.getCurrentIndex());
        // Index 5 lies past the last item, index 2, so the current index stays at 2.
        controller.scrollToIndex(5);
        assertEquals(2, controller.getCurrentIndex());
        controller.setLandscape(false);
        // Leaving landscape hides the pager as GONE rather than INVISIBLE.
        assertEquals(View.GONE, pager.getVisibility());
    }
}
