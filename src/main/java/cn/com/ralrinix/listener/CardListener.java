package cn.com.ralrinix.listener;

/**
 * Marker for the card-change slot kept in ModuleRefs.
 */
public interface CardListener {
}
