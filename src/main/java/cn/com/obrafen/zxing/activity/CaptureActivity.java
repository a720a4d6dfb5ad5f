/*
 * Opens the camera once the preview surface exists, then asks for one preview frame at a time. A
 * frame holding a QR code is handled and the activity finishes, while a miss asks for the next
 * frame. Text starting with the app's link scheme or with http is routed as a link, and other text
 * is shown in a toast. The camera is stopped and released when the surface goes away.
 */
package cn.com.obrafen.zxing.activity;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import cn.com.drararel.model.Entry;
import cn.com.obrafen.R;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.util.ActionRouter;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Scans a QR code with the device camera: preview frames are decoded with zxing until one holds a
 * code, whose text is then opened as a link.
 */
@SuppressWarnings("deprecation")
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private Camera camera;
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_activity);
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // Only QR codes are looked for in each frame.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        reader.setHints(hints);
        ((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);
    }

    /**
     * The text of the QR code in a YUV (NV21) frame, or null when the frame holds none.
     */
    public String decode(byte[] data, int width, int height) {
        // Any exception, including the one zxing throws when the frame has no code, yields null,
        // and the reader is reset after every attempt.
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
                    width, height, false);
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (Exception e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    /**
     * Opens the scanned text (an app link or a web address) and closes the scanner.
     */
    public void handleResult(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (text.startsWith("slate://") || text.startsWith("http")) {
            ActionRouter.route(this, text, new Entry[]{new ArticleItem()}, null);
        } else {
            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
        }
        // Both branches finish, so a result that is not a link also ends scanning.
        finish();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // The frame size comes from the camera's current preview parameters, which match the
        // layout of data.
        Camera.Size size = cam.getParameters().getPreviewSize();
        String text = decode(data, size.width, size.height);
        if (text != null) {
            handleResult(text);
        } else {
            // One-shot callbacks must be set again after each miss, or scanning stops after the
            // first frame.
            cam.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            // This rotates only the displayed preview; the frame data passed to decode is not
            // rotated.
            camera.setDisplayOrientation(90);
            camera.startPreview();
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            Toast.makeText(this, R.string.camera_unavailable, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // The pending callback is cleared before stopping and releasing, and camera is set to
            // null so a second call does nothing.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
