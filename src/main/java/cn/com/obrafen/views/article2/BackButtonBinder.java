/*
 * A binder whose only click action closes the host screen. triggerBack just calls the inherited
 * bindClicks with a null item and type. The handleClick override ignores any view whose click tag
 * is not the string back, and otherwise finishes the context.
 */
package cn.com.obrafen.views.article2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.com.obrafen.CommonArticleActivity;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.views.ResourceIds;

import java.util.HashMap;
import java.util.List;

public class BackButtonBinder extends BaseViewBinder {

    public BackButtonBinder(Context context, HashMap<String, View> viewMap, List<View> clickViews,
                            List<View> tabLinkViews) {
        super(context, viewMap, clickViews, tabLinkViews);
    }

    @Override
    protected void handleClick(View view, ArticleItem item,
                               CommonArticleActivity.ArticleEntryType type) {
        // The context passed in must be an Activity, or the cast below throws.
        if (!(view.getTag(ResourceIds.Id.click) instanceof String)
                || !TextUtils.equals(view.getTag(ResourceIds.Id.click)
                .toString(), "back")) {
            return;
        }
        ((Activity) context).finish();
    }

    public void triggerBack() {
        bindClicks((ArticleItem) null,
                (CommonArticleActivity.ArticleEntryType) null);
    }

}
