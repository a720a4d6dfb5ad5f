package cn.com.drararel.listener;

import android.graphics.Bitmap;
import android.graphics.drawable.NinePatchDrawable;

/**
 * Events of one image load by URL.
 */
public interface ImageCallback {
	void onStart();

	void onFailed();

	/**
	 * np is null unless the image is a nine-patch; raw is the downloaded bytes when known.
	 */
	void onSuccess(Bitmap bitmap, NinePatchDrawable np, byte[] raw);
}
