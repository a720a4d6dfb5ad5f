/*
 * Checks the share dialog opened by ShareHelper.shareWithBottomRes. When the user's Weibo share
 * type is set to 1, the dialog shows five tiles and the Weibo one sends the picture to another app
 * as a content URI the app is allowed to read. The album tile saves the picture into the app's
 * pictures folder, downloading one not yet shown and reading one already shown from the image
 * cache even after the server stops. share() opens the dialog, waits for a new dialog, finds its
 * grid, checks the tile count and label, then clicks the tile. open() starts the server and sets
 * up the cache manager and image loader that sharing relies on.
 */
package cn.com.obrafen.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.lang.reflect.Field;

import apiserver.ApiServer;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.model.UserInfo;
import cn.com.obrafen.api.Await;
import cn.com.obrafen.model.ArticleItem;
import common.image.cache.CacheManager;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    /**
     * Depth-first search that returns the first GridView under v, or null if there is none.
     */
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

    /** Shares the item as a screen's share button does and taps the tile named tile in the dialog. */
    private static AlertDialog share(Activity activity, String picture, int tiles, int index, String tile) throws Exception {
        // Kept so the wait below can tell a new dialog from one left by an earlier share.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        ArticleItem item = new ArticleItem();
        ArticleItem.Picture pic = new ArticleItem.Picture();
        pic.setUrl(picture);
        item.getPicList().add(pic);
        ShareHelper.shareWithBottomRes(activity, item, 0);
        Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        GridView grid = findGrid(shown.getWindow().getDecorView());
        // The tests expect 4 tiles normally and 5 when the Weibo share type is 1.
        assertEquals(tiles, grid.getAdapter().getCount());
        View row = grid.getAdapter().getView(index, null, grid);
        assertEquals(tile, ((TextView) row.findViewById(cn.com.obrafen.R.id.app_name)).getText().toString());
        // Clicks the tile, using its index as both position and id.
        grid.performItemClick(row, index, index);
        return shown;
    }

    private static AlertDialog shareAndSave(Activity activity, String picture) throws Exception {
        // The tile labelled 相册 is the fourth, index 3, of four.
        return share(activity, picture, 4, 3, "相册");
    }

    /** The stand-in, and the image loader as the splash sets it up: its default options keep nothing. */
    private static Activity open() throws Exception {
        ApiServer.start();
        Application app = RuntimeEnvironment.getApplication();
        SlateApplication.cacheManager = CacheManager.getInstance(app);
        // Any earlier setup is destroyed first so the default configuration is the one in use.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void withoutWeiboThePictureGoesToAnotherAppAsContentItMayRead() throws Exception {
        Activity activity = open();
        // The field is private, so reflection sets it on the shared user info; the finally block
        // puts back 0 and stops the server, since both are static state later tests see.
        Field type = UserInfo.class.getDeclaredField("weiboShareType");
        type.setAccessible(true);
        type.setInt(SlateApplication.userInfo, 1);
        try {
            share(activity, System.getProperty("api.base") + "img/share_big.png", 5, 4, "新浪微博");
            Intent sent = shadowOf(activity).getNextStartedActivity();
            Uri picture = sent.getParcelableExtra(Intent.EXTRA_STREAM);
            // The picture is passed as a content URI with the read-permission flag, and the
            // receiving side can read at least one byte from it.
            assertEquals("content", picture.getScheme());
            assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            assertTrue(activity.getContentResolver().openInputStream(picture).read() >= 0);
        } finally {
            type.setInt(SlateApplication.userInfo, 0);
            ApiServer.stop();
        }
    }

    @Test
    public void savingWritesAShownPictureFromTheCacheAndLoadsOneNotShown() throws Exception {
        Activity activity = open();
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        // A big image (shown through Glide, not the cache) is loaded before the dialog opens.
        AlertDialog first = shareAndSave(activity, System.getProperty("api.base") + "img/share_big.png");
        // One saved file with bytes in it, and the dialog is no longer showing.
        assertEquals(1, dir.listFiles().length);
        assertTrue(dir.listFiles()[0].length() > 0);
        assertTrue(!first.isShowing());

        // A picture a screen has shown comes from the cache, even with the server gone.
        String shown = System.getProperty("api.base") + "img/share_shown.png";
        // Loading the picture into a view through the cache manager puts it in the cache; stopping
        // the server afterwards means the second save can only be served from the cache.
        ImageView view = new ImageView(activity);
        SlateApplication.cacheManager.loadImage(view, shown, null);
        Await.until(() -> view.getDrawable() != null);
        ApiServer.stop();
        shareAndSave(activity, shown);
        // The second save adds a file beside the first.
        assertEquals(2, dir.listFiles().length);
    }
}
