/*
 * Decodes drawable resources as 16-bit RGB_565 bitmaps, half the memory of the default 32-bit
 * format, at the cost of transparency.
 */
package cn.com.obrafen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Reads bitmaps with a small memory footprint.
 */
public class BitmapUtil {
    public static Bitmap readBitmap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeResource(context.getResources(), resId, opt);
    }
}
