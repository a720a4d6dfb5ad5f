// Weibo stand-in: no Weibo service is reachable, so a sign-in always ends unsigned.
package cn.com.obrafen.util.weibo;

import android.content.Context;

/**
 * Weibo sign-in.
 */
public class WeiboAuth {
    private WeiboAuthListener authListener;

    public WeiboAuth(Context context) {
    }

    public void setAuthListener(WeiboAuthListener listener) {
        this.authListener = listener;
    }

    public boolean isLogin() {
        return !WeiboApi.token.isEmpty();
    }

    public void login() {
        if (authListener != null) {
            authListener.onAuth(isLogin());
        }
    }
}
