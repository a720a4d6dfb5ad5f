/*
 * Downloads a zip file over HTTP into a local file and resumes from the bytes already on disk with
 * a Range header. It then unzips the file into a folder and reports progress, completion, pause
 * and error through DownloadListener. setBreakPoint chooses the path from the saved status:
 * paused, waiting or restart records first fetch the content length on a worker thread, while done
 * records go straight to extraction. The AsyncTask streams bytes, adding to the shared complete
 * counter, and stops when pause sets the pausing state. The handler saves totals and progress to
 * BreakPointStore, starts extraction on MSG_START and resets the state to idle.
 */
package cn.com.obrafen.breakpoint;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import cn.com.obrafen.CommonApplication;
import cn.com.obrafen.db.BreakPointStore;
import cn.com.obrafen.util.ArticleActions;
import cn.com.obrafen.util.FileUtil;
import cn.com.obrafen.model.BreakPoint;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class BreakPointDownloader {
	private DownloadListener listener;
	private BreakPoint breakPoint;
	private BreakPointStore store;
	private File file;
	/**
	 * Written by the fetch thread and the download task, and read by the handler when it saves
	 * progress to the store.
	 */
	private long complete;
	private long total;

	public static final int MSG_START = 1;
	public static final int MSG_UPDATE_TOTAL = 5;
	public static final int MSG_ERROR = 3;
	public static final int MSG_NO_LENGTH = 6;
	public static final int MSG_PROGRESS = 7;

	public static final int STATE_IDLE = 10;
	public static final int STATE_RUNNING = 11;
	public static final int STATE_PAUSING = 12;
	/**
	 * Guards startDownloadTask against a second concurrent task; pause sets pausing, and setIdle
	 * sets idle again after completion or error.
	 */
	private int state = STATE_IDLE;

	public static final int STATUS_WAITING = 1;
	public static final int STATUS_PAUSED = 2;
	public static final int STATUS_DONE = 3;
	public static final int STATUS_RESTART = 4;
	/**
	 * Shares the value 4 with STATUS_RESTART, so a restart record is also treated as forced: it
	 * downloads from offset zero and unzips again even if the folder exists.
	 */
	public static final int STATUS_FORCE_DOWNLOAD = 4;

	public BreakPointDownloader(Context context, DownloadListener listener) {
		store = BreakPointStore.getInstance(context);
		this.listener = listener;
	}

	/**
	 * Created without a looper argument, so it handles messages on the thread that constructed the
	 * downloader, whichever worker thread sent them.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (listener == null)
				return;
			switch (msg.what) {
			case MSG_START:
				CommonApplication.controlDownload(breakPoint.getTagName(), 0);
				String fileName = ArticleActions.getFileName(breakPoint.getUrl());
				final String folderName = ArticleActions.getFolderName(breakPoint.getUrl());
				String zipPath = FileUtil.getPath(fileName);
				String dirPath = FileUtil.getPath(folderName) + "/";
				File dir = new File(dirPath);
				// already extracted and no forced download: skip unzipping
				if (dir.exists() && breakPoint.getStatus() != STATUS_FORCE_DOWNLOAD) {
					FileUtil.finishDownload(breakPoint.getUrl());
					listener.onComplete(breakPoint.getTagName(), folderName);
				} else {
					// mkdir creates only the last path level, so the parent from FileUtil.getPath
					// must already exist.
					dir.mkdir();
					new ZipExtractor().extract(zipPath, dirPath, new ZipExtractor.UnzipListener() {

						@Override
						public void onFinished(boolean success) {
							if (success) {
								FileUtil.finishDownload(breakPoint.getUrl());
								listener.onComplete(breakPoint.getTagName(), folderName);
							} else {
								listener.onError(breakPoint.getTagName());
							}
						}
					});
				}
				// Runs as soon as extraction is launched, not when it ends, because ZipExtractor
				// works on its own thread.
				setIdle();
				break;
			case MSG_UPDATE_TOTAL:
				BreakPoint point = breakPoint;
				point.setTotal(total);
				point.setComplete(complete);
				store.update(point);
				break;
			case MSG_ERROR:
				listener.onError(breakPoint.getTagName());
				CommonApplication.controlDownload(breakPoint.getTagName(), 2);
				setIdle();
				break;
			case MSG_PROGRESS:
				// The store takes the byte count as a string.
				store.updateComplete(breakPoint.getUrl(), complete + "");
				break;
			}
		}
	};

	private void resume() {
		fetchLength();
	}

	private void startDownload() {
		handler.sendEmptyMessage(MSG_NO_LENGTH);
		System.out.println("none");
		fetchLength();
	}

	private void fetchLength() {
		new Thread() {
			public void run() {
				HttpURLConnection connection = null;
				try {
					connection = (HttpURLConnection) new URL(breakPoint
							.getUrl()).openConnection();
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					connection.setRequestMethod("GET");
					// HttpURLConnection returns -1 here when the server sends no length.
					total = connection.getContentLength();
					// Posting moves startDownloadTask onto the handler's thread, so the state
					// check and the AsyncTask launch happen there and not on this worker.
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							startDownloadTask();
						}
					});
					
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_ERROR);
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		}.start();
	}

	private void startDownloadTask() {
		if(state == STATE_RUNNING) return;
		state = STATE_RUNNING;
		String path = FileUtil.getPath(ArticleActions.getFileName(breakPoint.getUrl()));
		// Resumes from the size of the file at the zip path; for example, 4096 bytes on disk give
		// complete 4096 and a request for "bytes=4096-", while a forced download starts at 0.
		complete = breakPoint.getStatus() == STATUS_FORCE_DOWNLOAD ? 0 : new File(path).length();
		handler.sendEmptyMessage(MSG_UPDATE_TOTAL);
		new DownloadTask().execute(breakPoint.getStatus() == STATUS_FORCE_DOWNLOAD ? 0
						: complete);
	}

	/**
	 * 启动下载
	 */
	public void start2() {
		CommonApplication.addBreakpointTask(breakPoint.getTagName(), this);
		CommonApplication.controlDownload(breakPoint.getTagName(), 1);
		startDownloadTask();
	}

	public void setIdle() {
		state = STATE_IDLE;
	}

	/**
	 * 初始化
	 * 
	 */
	public void setBreakPoint(BreakPoint point) {
		// Must run before start2, which reads breakPoint without a null check.
		if (point == null)
			return;
		breakPoint = point;// 点
		file = FileUtil.getBreakPointFile(point.getUrl());
		switch (point.getStatus()) {
		case STATUS_PAUSED:
			resume();
			break;
		case STATUS_RESTART:
		case STATUS_WAITING:
			startDownload();
			break;
		case STATUS_DONE:
			System.out.println("done");
			handler.sendEmptyMessage(MSG_START);
		default:
			break;
		}
	}

	public void pause() {
		if(listener != null && breakPoint != null)
			listener.onPause(breakPoint.getTagName());
		// Only sets a flag; the download loop checks it after each chunk, so at most one more 4 KB
		// buffer is written before it stops.
		state = STATE_PAUSING;
	}

	private class DownloadTask extends AsyncTask<Long, Void, Boolean> {
		private long offset;

		@Override
		protected Boolean doInBackground(Long... params) {
			offset = params[0];
			if (download()) {
				return true;
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				// 1 is MSG_START, which starts extraction on the handler.
				handler.sendEmptyMessage(1);
			} else {
				// A paused or short download returns false and only frees the state for the next
				// start.
				setIdle();
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			listener.onProgress(breakPoint.getTagName(), complete, total);
			CommonApplication.setDownloadRange(breakPoint.getTagName(), complete, total);
		}

		private boolean download() {
			InputStream istream = null;
			RandomAccessFile raf = null;
			HttpURLConnection connection = null;
			try {
				connection = (HttpURLConnection) new URL(breakPoint.getUrl())
						.openConnection();
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(10000);
				connection.setRequestMethod("GET");
				String range = offset + "-";
				// Open-ended range from offset to the end, so the server sends only the missing
				// bytes.
				connection.setRequestProperty("RANGE", "bytes=" + range);
				// "rwd" writes each content update synchronously to storage, and the seek makes
				// resumed bytes land after those already saved.
				raf = new RandomAccessFile(file, "rwd");
				raf.seek(offset);
				istream = connection.getInputStream();
				byte[] data = new byte[1024 * 4];
				int len = -1;
				while ((len = istream.read(data)) != -1) {
					raf.write(data, 0, len);
					complete += len;
					publishProgress();
					if (state == STATE_PAUSING) {
						break;
					}
				}

				// Clamps overshoot: with total 10000 and complete 10240, complete becomes 10000
				// and the download counts as finished.
				complete = complete >= total ? total : complete;
				// The delay lets the last progress update reach the store shortly after the loop
				// ends.
				handler.sendEmptyMessageDelayed(MSG_PROGRESS, 100);
				if (complete == total) {
					return true;
				}else{
					return false;
				}

			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(MSG_ERROR);
				// Progress is saved on failure too, so a later resume starts near where this
				// attempt stopped.
				handler.sendEmptyMessageDelayed(MSG_PROGRESS, 100);
			} finally {
				try {
					if (istream != null)
						istream.close();
					if (raf != null) {
						raf.close();
					}

					if (connection != null) {
						connection.disconnect();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			return false;
		}
	}

	public int getState() {
		return state;
	}
	
	
}
