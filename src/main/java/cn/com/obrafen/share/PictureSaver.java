package cn.com.obrafen.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves pictures into the app's pictures folder, and keeps the images written for sharing in a
 * cache folder that release empties.
 */
public class PictureSaver {
	private Context context;

	public PictureSaver(Context context) {
		this.context = context;
	}

	/**
	 * Writes the bitmap as a JPEG under a new name; returns the file, or null when writing failed.
	 */
	public File saveBitmap(Bitmap bitmap) {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = new File(context.getFilesDir(), "pictures");
		}
		return write(bitmap, new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg"));
	}

	/**
	 * Writes the bitmap into the share cache, for handing to another app.
	 */
	File saveShareImage(Bitmap bitmap) {
		return write(bitmap, new File(getShareDir(), "share_" + System.currentTimeMillis() + ".jpg"));
	}

	private File getShareDir() {
		return new File(context.getCacheDir(), "share");
	}

	private File write(Bitmap bitmap, File file) {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Deletes the images written for sharing.
	 */
	public void release() {
		File[] files = getShareDir().listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
