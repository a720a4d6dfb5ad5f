package cn.com.obrafen.listener;

import cn.com.drararel.model.Entry;

/**
 * Receives the result of a data request (null or a non-matching entry on failure).
 */
public interface DataCallback {
    void setData(Entry entry);
}
