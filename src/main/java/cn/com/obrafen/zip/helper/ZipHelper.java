package cn.com.obrafen.zip.helper;

import android.content.Context;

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
            ActionRouter.openArticle(context,
                    new PageTransfer.TransferArticle(tagInfo.getTagName(), -1, ArticleEntryType.Default));
        }
    }
}
