package cn.com.obrafen.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.obrafen.util.ActionRouter;
import cn.com.obrafen.util.PageTransfer;
import cn.com.obrafen.zxing.activity.CaptureActivity;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    @Test
    public void aFrameWithACodeIsDecodedAndItsLinkOpened() throws Exception {
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        int size = 240;
        BitMatrix matrix = new QRCodeWriter().encode("slate://article/101", BarcodeFormat.QR_CODE, size, size);
        // 240 * 240 * 3 / 2 = 86400 bytes, of which only the first 57600 (the luma plane) are
        // filled. A dark module becomes 0 and a light one 255.
        byte[] frame = new byte[size * size * 3 / 2];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                frame[y * size + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        // A blank frame of the same size holds no code, so decode gives null instead of throwing.
        assertNull(scanner.decode(new byte[size * size * 3 / 2], size, size));
        String text = scanner.decode(frame, size, size);
        assertEquals("slate://article/101", text);

        scanner.handleResult(text);
        Intent opened = shadowOf(scanner).getNextStartedActivity();
        assertEquals(ActionRouter.ARTICLE_ACTIVITY, opened.getComponent().getClassName());
        // The id 101 is taken from the link's path and carried in the TransferArticle extra.
        assertEquals(101, ((PageTransfer.TransferArticle) opened.getSerializableExtra(PageTransfer.EXTRA)).getArticleId());
        assertTrue(scanner.isFinishing());
    }
}
