package cn.com.drararel.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import cn.com.drararel.SlateApplication;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Local copies of remote files (ad videos): one file per URL in the app's cache folder.
 */
public class FileUtils {
	private static final OkHttpClient client = new OkHttpClient();

	/**
	 * The cache path for url, named by the MD5 of the URL.
	 */
	public static String getCachedFilePath(String url) {
		File dir = new File(SlateApplication.appContext.getCacheDir(), "files");
		dir.mkdirs();
		return new File(dir, md5(url)).getAbsolutePath();
	}

	public static boolean exists(String url) {
		return new File(getCachedFilePath(url)).exists();
	}

	public static void delete(String url) {
		new File(getCachedFilePath(url)).delete();
	}

	/**
	 * Downloads url into its cache path (blocking; call it off the main thread).
	 */
	public static boolean download(String url, Context context) {
		return download(url, new File(getCachedFilePath(url)));
	}

	/**
	 * Downloads url into target (blocking; call it off the main thread). The file only appears
	 * under its name once complete; a failed download leaves nothing.
	 */
	public static boolean download(String url, File target) {
		File part = new File(target.getPath() + ".part");
		try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
			if (!response.isSuccessful() || response.body() == null) {
				return false;
			}
			try (InputStream in = response.body().byteStream();
					OutputStream out = new FileOutputStream(part)) {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			}
			return part.renameTo(target);
		} catch (Exception e) {
			part.delete();
			Logger.log("download failed", url + " " + e);
			return false;
		}
	}

	static String md5(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return String.format("%032x", new BigInteger(1, md.digest(text.getBytes("UTF-8"))));
		} catch (Exception e) {
			return String.valueOf(text.hashCode());
		}
	}
}
