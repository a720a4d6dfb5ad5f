// Weibo stand-in: no Weibo service is reachable, so a post fails and no token is held.
package cn.com.obrafen.util.weibo;

import android.content.Context;

/**
 * Posts to Weibo with the signed-in token.
 */
public class WeiboApi {
    static String token = "";
    private static WeiboApi instance;

    public static WeiboApi getInstance(Context context) {
        if (instance == null) {
            instance = new WeiboApi();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }

    public void sendText(String text, WeiboShareListener listener) {
        listener.onFailed("Weibo is not available");
    }
}
