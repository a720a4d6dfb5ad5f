package com.ralsatro.metacity.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.com.drararel.model.Entry;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.util.ActionRouter;

import com.ralsatro.metacity.R;

/**
 * Shows an article's link as a button: its icon tells an article, a video or a web page apart,
 * and a tap opens the link. A link of another kind, or none, hides the button.
 */
public class LinkPreviewLoader {

    public static void load(final Activity activity, final String link, final ArticleItem item,
                            ImageView button) {
        int icon;
        if (TextUtils.isEmpty(link)) {
            icon = 0;
        } else if (link.startsWith("slate://article/")) {
            icon = R.drawable.link_article;
        } else if (link.startsWith("slate://video/")) {
            icon = R.drawable.link_video;
        } else if (link.startsWith("slate://web") || link.startsWith("http")) {
            icon = R.drawable.link_web;
        } else {
            icon = 0;
        }
        if (icon == 0) {
            button.setVisibility(View.GONE);
            button.setOnClickListener(null);
            return;
        }
        button.setImageResource(icon);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionRouter.route(activity, link, new Entry[]{item}, null);
            }
        });
    }
}
