/*
 * Unzips an archive into a directory on a worker thread and reports the result through
 * UnzipListener on the handler's thread. extract keeps the callback in a field, so a second call
 * before the first ends sends both results to the newer callback. A failed entry sets a flag but
 * extraction goes on with the next entry, and failure is reported once all entries are read. A
 * failure opening the archive reports failure at once.
 */
package cn.com.obrafen.breakpoint;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压zip
 */
public class ZipExtractor {
	private UnzipListener callback;

	public interface UnzipListener {
		public void onFinished(boolean success);
	}
	
	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_FAILURE = 1;
	/**
	 * Runs on the thread that created the extractor, so onFinished runs there and not on the unzip
	 * thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (callback == null)
				return;
			switch (msg.what) {
			case RESULT_SUCCESS:
				callback.onFinished(true);
				break;

			case RESULT_FAILURE:
				callback.onFinished(false);
				break;
			}
		}
	};

	/**
	 * Entry names are joined to publisherDir directly, so the directory must end with a separator,
	 * as the caller's trailing "/" provides.
	 */
	public void extract(final String zipPath, final String publisherDir, UnzipListener callback) {
		this.callback = callback;
		new Thread() {
			public void run() {
				ZipInputStream inZip = null;
				boolean failed = false;
				try {
					FileInputStream fi = new FileInputStream(zipPath);
					inZip = new ZipInputStream(new BufferedInputStream(fi));
					ZipEntry zipEntry = null;

					while ((zipEntry = inZip.getNextEntry()) != null) {
						try {
							byte[] buffer = new byte[1024 * 4];
							String szName = zipEntry.getName();
							// Any entry name containing "../" is refused and counts as a failed
							// entry.
							if(szName.contains("../")) throw new Exception("发现不安全的 zip 文件解压路径!");
							File file = new File(publisherDir + szName);
							File fileParent = new File(file.getParent());
							if (!fileParent.exists())
								fileParent.mkdirs();
							if (zipEntry.isDirectory()) {
								if(!file.exists()){
									file.mkdir();
								}
							} else {
								if (!file.exists()) {
									file.createNewFile();
								}
								FileOutputStream fout = new FileOutputStream(file);
								BufferedOutputStream bufferOut = new BufferedOutputStream(fout,
										buffer.length);
								try {
									int len = 0;
									// ZipInputStream returns -1 at the end of the current entry,
									// not of the whole archive.
									while ((len = inZip.read(buffer, 0, buffer.length)) != -1) {
										bufferOut.write(buffer, 0, len);
									}
									bufferOut.flush();
								} finally {
									bufferOut.close();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							failed = true;
						}
					}
					inZip.close();
					handler.sendEmptyMessage(failed ? RESULT_FAILURE : RESULT_SUCCESS);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(RESULT_FAILURE);
				} finally {
					if (inZip != null) {
						try {
							inZip.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			};
		}.start();
	}
}
