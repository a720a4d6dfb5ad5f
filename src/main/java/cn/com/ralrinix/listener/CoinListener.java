package cn.com.ralrinix.listener;

/**
 * Told when the recommended-users step that earns coins is completed.
 */
public interface CoinListener {
	void onComplete();
}
