// Part of the Weibo stand-in: Weibo sign-in is not available here.
package cn.com.obrafen.util.weibo;

/**
 * Told whether a Weibo sign-in succeeded.
 */
public interface WeiboAuthListener {
    void onAuth(boolean isLogin);
}
