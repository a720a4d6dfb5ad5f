/*
 * Asks DataLoader for a tag's info list, preferring the network, and hands the first entry to the
 * caller's callback.
 */
package cn.com.obrafen.util;

import android.content.Context;

import cn.com.drararel.api.BaseRequest.FetchPolicy;
import cn.com.drararel.model.Entry;
import cn.com.drararel.util.ListUtils;
import cn.com.obrafen.api.DataLoader;
import cn.com.obrafen.listener.DataCallback;
import cn.com.obrafen.model.TagInfoList;
import cn.com.obrafen.model.TagInfoList.TagInfo;

/**
 * Fetches one tag's info from the API; the callback gets it, or null when there is none.
 */
public class TagInfoFetcher {
    private Context context;
    /**
     * Must be non-null, since setData calls it without a check.
     */
    private Callback callback;

    public interface Callback {
        void onFetched(TagInfo tagInfo);
    }

    public TagInfoFetcher(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void fetch(String tagName) {
        DataLoader.getInstance(context).getTagInfoList(tagName, FetchPolicy.USE_HTTP_FIRST, new DataCallback() {
            @Override
            public void setData(Entry entry) {
                TagInfo info = null;
                // An entry that is not a TagInfoList, or a list with no items, leaves info null,
                // so the callback still runs once for each setData.
                if (entry instanceof TagInfoList && ListUtils.isNotEmpty(((TagInfoList) entry).getList())) {
                    info = ((TagInfoList) entry).getList().get(0);
                }
                callback.onFetched(info);
            }
        });
    }
}
