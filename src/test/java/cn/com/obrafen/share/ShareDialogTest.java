package cn.com.obrafen.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    private static GridView findGrid(View v) {
        if (v instanceof GridView) {
            return (GridView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                GridView g = findGrid(((ViewGroup) v).getChildAt(i));
                if (g != null) {
                    return g;
                }
            }
        }
        return null;
    }

    @Test
    public void theDialogListsItsTargetsAndSavingWritesThePicture() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] saved = new int[1];
        ShareDialog dialog = new ShareDialog(activity) {
            public void onShareWeibo(String id, String tag) {
            }

            public void onShareWechat(String id, String tag) {
            }

            public void onShareQq(String id, String tag) {
            }

            public void onShareWechatMoments(String id, String tag) {
            }

            public void onSaveImage() {
                saved[0]++;
            }
        };
        Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        dialog.showDialog(bitmap);
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        GridView grid = findGrid(shown.getWindow().getDecorView());
        assertEquals(4, grid.getAdapter().getCount());
        View row = grid.getAdapter().getView(3, null, grid);
        assertEquals("相册", ((TextView) row.findViewById(cn.com.obrafen.R.id.app_name)).getText().toString());

        grid.performItemClick(row, 3, 3);
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File[] files = dir.listFiles();
        assertEquals(1, saved[0]);
        assertEquals(1, files.length);
        assertTrue(files[0].length() > 0);
        assertTrue(!shown.isShowing());
    }
}
