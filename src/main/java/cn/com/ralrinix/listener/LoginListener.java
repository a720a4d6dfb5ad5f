package cn.com.ralrinix.listener;

/**
 * Told when a login check or login succeeds.
 */
public interface LoginListener {
	void onLogin(int requestCode);
}
