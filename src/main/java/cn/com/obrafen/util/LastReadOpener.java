package cn.com.obrafen.util;

import cn.com.drararel.model.Entry;
import cn.com.obrafen.CommonArticleActivity;
import cn.com.obrafen.api.DataLoader;
import cn.com.obrafen.listener.DataCallback;

/**
 * Opens the reader on the article read last (its id is in the transfer arguments): the article is
 * fetched by id and handed to the reader.
 */
public class LastReadOpener {
    private CommonArticleActivity activity;
    private PageTransfer.TransferArticle args;

    public LastReadOpener(CommonArticleActivity activity, PageTransfer.TransferArticle args) {
        this.activity = activity;
        this.args = args;
    }

    public void open() {
        DataLoader.getInstance(activity).getArticleById(args.getArticleId(), new DataCallback() {
            @Override
            public void setData(Entry entry) {
                activity.onEntryLoaded(entry);
            }
        });
    }
}
