/*
 * Variant of the index column item whose child columns come from the child map of
 * AppValue.uriTagInfoList, and whose open never uses the web view or the OpenColumn_ flag and
 * branches on getHaveChildren instead.
 */
package cn.com.obrafen.views.index;

import android.content.Context;
import android.text.TextUtils;

import cn.com.obrafen.model.AppValue;
import cn.com.obrafen.model.TagArticleList;
import cn.com.obrafen.model.TagInfoList;
import cn.com.obrafen.model.TagInfoList.TagInfo;
import cn.com.obrafen.views.adapter.TagPagerAdapter;
import cn.com.obrafen.views.listener.IndexPage;
import cn.com.drararel.util.ListUtils;

import java.util.List;
import java.util.Map;

public class IndexUriColumnItem extends IndexColumnItem {

    public IndexUriColumnItem(Context context, TagInfo tagInfo,
                              TagPagerAdapter listener) {
        super(context, tagInfo, listener);
    }

    @Override
    protected boolean shouldShowChildren() {
        // A parent that is empty or starts with "app" shows children only when haveChildren is 1;
        // any other parent always shows them.
        return TextUtils.isEmpty(tagInfo.getParent()) || tagInfo.getParent().startsWith("app")
                ? tagInfo.getHaveChildren() == 1 : true;
    }

    @Override
    protected String getTitle() {
        String title = tagInfo.getTagName();
        return title;
    }

    @Override
    protected void loadSubColumns() {
        // A fresh list is built on each call, so repeated calls do not add duplicates.
        subTagList = new TagInfoList();
        Map<String, List<TagInfo>> map = AppValue.uriTagInfoList
                .getChildMap();
        if (ListUtils.containsKey(map, tagInfo.getTagName())) {
            for (TagInfo tag : map.get(tagInfo.getTagName()))
                subTagList.getList().add(tag);
        }
        if (ListUtils.isNotEmpty(subTagList.getList()))
            openTagInfo(subTagList.getList().get(0));
    }

    @Override
    public void open(String nextUrl, boolean showLoading, boolean isRefresh,
                     IndexPage page, TagArticleList list) {
        // Returns before touching tagInfo, because initViews skips all setup when it is null.
        if (tagInfo == null)
            return;
        if (loaded)
            return;
        if (tagInfo.getHaveChildren() == 1)
            loadSubColumns();
        else
            openTag(tagInfo, nextUrl, showLoading, isRefresh, page, list);
    }
}
