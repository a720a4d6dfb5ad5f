package cn.com.ralrinix.listener;

import cn.com.drararel.model.Entry;

/**
 * Receives the result of a user-centre request on the main thread.
 */
public interface DataCallback {
	void setData(Entry entry);
}
