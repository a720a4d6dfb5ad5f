/*
 * Starts a WeChat authorization request through the WeChat open SDK, using a single lazily created
 * instance. login() builds the API object on its first call, then either shows a toast when WeChat
 * is not installed or registers the app id and sends an auth request.
 */
package com.ralsatro.metacity.util;

import android.content.Context;

import cn.com.obrafen.auth.listener.LoginCallback;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.util.AppUtil;

import com.ralsatro.metacity.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatLogin {
    private Context context;
    private IWXAPI api;
    /**
     * Read once when the class is initialized, so SlateApplication.userInfo must already be set
     * when this class is first used.
     */
    public static String
            appId = SlateApplication.userInfo.getWeixinAppId();
    private static WeChatLogin instance;
    private LoginCallback callback;

    private WeChatLogin(Context context) {
        this.context = context;
    }

    /**
     * The first caller's context is kept for the life of the singleton; contexts passed later are
     * ignored.
     */
    public static WeChatLogin getInstance(Context context) {
        if (instance == null) {
            instance = new WeChatLogin(context);
        }
        return instance;
    }

    public void login() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, appId, true);
        }
        System.out.print(SlateApplication.userInfo.getWeixinAppId());
        if (!api.isWXAppInstalled()) {
            AppUtil.showToast(context, R.string.no_weixin);
        } else {
            api.registerApp(appId);
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "weixin_login";
            api.sendReq(req);
        }
    }

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }
}
