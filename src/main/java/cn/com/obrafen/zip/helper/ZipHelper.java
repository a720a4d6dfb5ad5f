package cn.com.obrafen.zip.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.com.obrafen.CommonArticleActivity.ArticleEntryType;
import cn.com.obrafen.model.TagInfoList.TagInfo;
import cn.com.obrafen.util.ActionRouter;
import cn.com.obrafen.util.PageTransfer;

/**
 * What happens with an issue whose zip is downloaded and unpacked.
 */
public class ZipHelper {

    public enum ClickAction {
        /** Open the articles in the reader. */
        Zip_GO_TO_ARTICLE
    }

    public static void open(Context context, TagInfo tagInfo, ClickAction action) {
        if (action == ClickAction.Zip_GO_TO_ARTICLE) {
            Intent intent = new Intent();
            intent.setClassName(context, ActionRouter.ARTICLE_ACTIVITY);
            intent.putExtra(PageTransfer.EXTRA,
                    new PageTransfer.TransferArticle(tagInfo.getTagName(), -1, ArticleEntryType.Default));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
