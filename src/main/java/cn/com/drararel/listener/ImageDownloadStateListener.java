package cn.com.drararel.listener;

import android.graphics.Bitmap;
import android.graphics.drawable.NinePatchDrawable;

/**
 * Events of one image loaded into a view.
 */
public interface ImageDownloadStateListener {
	void onLoading();

	void onFailed();

	void onSuccess(Bitmap bitmap, NinePatchDrawable np, byte[] raw);
}
