// Part of the Weibo stand-in: Weibo sharing is not available here.
package cn.com.obrafen.util.weibo;

/**
 * Result of a Weibo post.
 */
public interface WeiboShareListener {
    void onSuccess(String response);

    void onFailed(String msg);
}
