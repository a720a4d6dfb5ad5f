package cn.com.ralrinix.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import cn.com.drararel.model.ArticleInfo;
import cn.com.drararel.model.Entry;
import cn.com.drararel.util.NetworkUtils;
import cn.com.ralrinix.api.CardService;
import cn.com.ralrinix.listener.DataCallback;
import cn.com.ralrinix.listener.LoginListener;

/**
 * Keeps the stored login fresh: logs in again with the stored account and password, and tells
 * the listeners waiting for a login.
 */
public class LoginHelper {

	private static LoginHelper instance;
	private Context context;
	private final List<LoginListener> waiting = new ArrayList<LoginListener>();

	private LoginHelper(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized LoginHelper getInstance(Context context) {
		if (instance == null) {
			instance = new LoginHelper(context);
		}
		return instance;
	}

	/**
	 * A logged-in user is checked against the server before listener hears of it; otherwise, with
	 * openLogin, the login screen opens and listener waits for its success.
	 */
	public void checkLogin(LoginListener listener, boolean openLogin) {
		if (NetworkUtils.getUser(context) != null) {
			refreshLogin(listener, false, openLogin);
		} else if (openLogin) {
			if (listener != null) {
				waiting.add(listener);
			}
			LoginNavigator.startLogin(context, LoginNavigator.REQUEST_LOGIN);
		}
	}

	/**
	 * Logs in again with the stored account (icon, or title) and password (subtitle) and stores
	 * the fresh user; a refused login forgets the stored one. With notifyAll the waiting listeners
	 * hear of a success too.
	 */
	public void refreshLogin(final LoginListener listener, final boolean notifyAll) {
		refreshLogin(listener, notifyAll, false);
	}

	private void refreshLogin(final LoginListener listener, final boolean notifyAll, final boolean openLogin) {
		final ArticleInfo stored = NetworkUtils.getUser(context);
		if (stored == null) {
			return;
		}
		final String account = stored.getIcon().isEmpty() ? stored.getTitle() : stored.getIcon();
		CardService.getInstance(context).login(context, account, stored.getSubtitle(), new DataCallback() {
			@Override
			public void setData(Entry entry) {
				if (!(entry instanceof ArticleInfo)) {
					return;
				}
				ArticleInfo user = (ArticleInfo) entry;
				if (user.getResult().getCode() != 0) {
					NetworkUtils.logout(context);
					if (openLogin) {
						if (listener != null) {
							waiting.add(listener);
						}
						LoginNavigator.startLogin(context, LoginNavigator.REQUEST_LOGIN);
					}
					return;
				}
				user.setSubtitle(stored.getSubtitle());
				user.setIcon(account);
				user.setEnabled(true);
				NetworkUtils.saveUser(context, user);
				if (listener != null) {
					listener.onLogin(0);
				}
				if (notifyAll) {
					loginSucceeded(0);
				}
			}
		});
	}

	/**
	 * The login screen closed without a login: the waiting listeners are dropped.
	 */
	public void loginCancelled() {
		waiting.clear();
	}

	/**
	 * Tells the waiting listeners that a login succeeded.
	 */
	public void loginSucceeded(int requestCode) {
		List<LoginListener> listeners = new ArrayList<LoginListener>(waiting);
		waiting.clear();
		for (LoginListener listener : listeners) {
			listener.onLogin(requestCode);
		}
	}
}
