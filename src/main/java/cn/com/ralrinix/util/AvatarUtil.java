/*
 * Puts a bitmap into an ImageView, either unchanged or cropped to a circle.
 */
package cn.com.ralrinix.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

/**
 * Shows an avatar bitmap, cut to a circle unless square is set.
 */
public class AvatarUtil {

	public static void setAvatar(Bitmap bitmap, ImageView view, boolean square) {
		if (bitmap == null || view == null) {
			return;
		}
		if (square) {
			view.setImageBitmap(bitmap);
			return;
		}
		// The diameter is the shorter side, so a 200x120 bitmap gives a 120x120 result with radius
		// 60 centred at (60,60). The shader maps the bitmap from its top-left corner, so the left
		// 120 columns are kept.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap round = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(round).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		view.setImageBitmap(round);
	}
}
