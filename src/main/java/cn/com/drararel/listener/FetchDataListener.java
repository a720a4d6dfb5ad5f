package cn.com.drararel.listener;

/**
 * Told on the main thread when a request is done: success says whether data was loaded (from the
 * network or the saved copy), modify whether it differs from the saved copy.
 */
public interface FetchDataListener {
	void fetchFinished(boolean success, boolean modify);
}
