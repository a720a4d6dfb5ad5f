/*
 * Callbacks from BreakPointDownloader; each first argument receives the breakpoint's tag name.
 */
package cn.com.obrafen.breakpoint;

public interface DownloadListener {

	public void onProgress(String url, long complete, long total);

	public void onComplete(String url, String path);

	public void onError(String url);

	public void onPause(String url);
}
