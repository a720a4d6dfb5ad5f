package cn.com.ralrinix.listener;

/**
 * The account screens' name for a DataCallback.
 */
public interface FetchEntryListener extends DataCallback {
}
