package cn.com.obrafen.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.com.obrafen.util.ActionRouter;
import cn.com.drararel.util.AppUtil;

/**
 * Opens a book's web page; with withUser the signed-in user's id is added to the address.
 */
public class BookWebLauncher {

    public BookWebLauncher(Context context, String url) {
        this(context, url, true);
    }

    public BookWebLauncher(Context context, String url, boolean withUser) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (withUser) {
            url = Uri.parse(url).buildUpon().appendQueryParameter("uid", AppUtil.getUid(context)).toString();
        }
        ActionRouter.route(context, url, "");
    }
}
