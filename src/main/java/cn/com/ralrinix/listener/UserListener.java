package cn.com.ralrinix.listener;

/**
 * Told when the logged-in user's follow and card counts change; type is the number changed.
 */
public interface UserListener {
	void onFollow(int type);

	void onUnfollow(int type);

	void onCardAdded(int type);

	void onCardDeleted(int type);
}
