/*
 * Fills a category row from a TagInfo and switches tab views between selected and unselected
 * styles. bindTagInfo first shows either the content frame or the add-subscribe view; rows with
 * adapter_id 3 stop there and show only the add-subscribe view. Other rows get their column name
 * through the inherited text binding, a cover image and divider visibility from their position,
 * then clearViews. applySelection runs separately and reads backgrounds and colours from tags on
 * each tab view.
 */
package cn.com.obrafen.views.article2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.model.TagInfoList;
import cn.com.obrafen.views.ResourceIds;
import cn.com.obrafen.views.video.ArticleHelper;
import cn.com.drararel.util.ListUtils;

import java.util.HashMap;
import java.util.List;

public class CategoryBinder extends BaseViewBinder {

    /**
     * Views restyled by applySelection; they are not passed to the base class.
     */
    private List<View> tabViews;

    public CategoryBinder(Context context, HashMap<String, View> viewMap, List<View> tabViews, List<View> clickViews) {
        // The argument order differs from the base constructor: the base gets null for clickViews,
        // and this constructor's clickViews fill the base's tabLinkViews position.
        super(context, viewMap, null, clickViews);
        this.tabViews = tabViews;
    }

    // adapter_id为3时只显示添加订阅
    private void bindSubscribeViews(TagInfoList.TagInfo tagInfo) {
        if (ListUtils.containsKey(viewMap, CategoryTags.contentFrame)) {
            viewMap.get(CategoryTags.contentFrame).setVisibility(tagInfo.getAdapter_id() == 3 ? View.GONE : View.VISIBLE);
        }
        if (ListUtils.containsKey(viewMap, CategoryTags.addSubscribe)) {
            viewMap.get(CategoryTags.addSubscribe).setVisibility(tagInfo.getAdapter_id() == 3 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 栏目名称
     *
     * @param tagInfo
     */
    private void bindColumnTitle(TagInfoList.TagInfo tagInfo) {
        // A new ArticleItem carries only the column name so the inherited bindTextViews can fill
        // the text views, with null passed as the adapter.
        ArticleItem bean = new ArticleItem();
        bean.setTitle(tagInfo.getColumnProperty().getCname());
        super.bindTextViews(bean, null);
    }

    /**
     * 栏目封面图片
     *
     * @param tagInfo
     */
    private void bindCoverImage(TagInfoList.TagInfo tagInfo) {
        if (!ListUtils.containsKey(viewMap, ArticleTags.image)) {
            return;
        }
        View view = viewMap.get(ArticleTags.image);
        if (!(view instanceof ImageView)) {
            return;
        }
        ImageView imgView = (ImageView) view;
        ArticleHelper.loadCover(context, tagInfo, imgView);
    }

    /**
     * 第一项隐藏顶部分割线
     *
     * @param position
     */
    private void bindHeadDivider(int position) {
        if (!ListUtils.containsKey(viewMap, CategoryTags.catHeadDivider)) {
            return;
        }
        View view = viewMap.get(CategoryTags.catHeadDivider);
        // Only position 0 is hidden, and other positions are not set visible here, so a reused row
        // keeps whatever visibility it had.
        if (position == 0) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 在子栏目最后一篇文章下面显示一条分割线
     *
     * @param position
     */
    private void bindHeadEndDivider(int position, int size) {
        if (!ListUtils.containsKey(viewMap, CategoryTags.catHeadEndDivider)) {
            return;
        }
        View view = viewMap.get(CategoryTags.catHeadEndDivider);
        // For example, with size 5 only position 4 is made visible, and other rows are left
        // unchanged.
        if (position == (size - 1)) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 给分类绑定标签
     */
    public void bindTagInfo(TagInfoList.TagInfo tagInfo, int position, int size) {
        if (tagInfo == null)
            return;
        bindSubscribeViews(tagInfo);
        if (tagInfo.getAdapter_id() == 3) {
            return;
        }
        bindColumnTitle(tagInfo);
        bindCoverImage(tagInfo);
        bindHeadDivider(position);
        bindHeadEndDivider(position, size);
        clearViews();
    }

    /**
     * 选中/取消选中变化背景和文字颜色
     *
     * @param select
     */
    public void applySelection(boolean select) {
        if (!ListUtils.isNotEmpty(tabViews))
            return;
        for (View view : tabViews) {
            if (select) {
                // Background and text colour are each optional. Text colour applies only to
                // TextViews and only when the tag starts with #, so "#FF0000" is parsed and "red"
                // is skipped.
                if (view.getTag(ResourceIds.Id.select_bg) instanceof String) {
                    ArticleHelper.setBackground(view, view.getTag(ResourceIds.Id.select_bg).toString());
                }
                if (view instanceof TextView && view.getTag(ResourceIds.Id.select_color) instanceof String &&
                        view.getTag(ResourceIds.Id.select_color).toString().startsWith("#")) {
                    ((TextView) view).setTextColor(Color.parseColor(view.getTag(ResourceIds.Id.select_color).toString()));
                }
            } else {
                // Same rules as the selected branch, using the unselect_ tags.
                if (view.getTag(ResourceIds.Id.unselect_bg) instanceof String)
                    ArticleHelper.setBackground(view, view.getTag(ResourceIds.Id.unselect_bg).toString());
                if (view instanceof TextView && view.getTag(ResourceIds.Id.unselect_color) instanceof String &&
                        view.getTag(ResourceIds.Id.unselect_color).toString().startsWith("#")) {
                    ((TextView) view).setTextColor(Color.parseColor(view.getTag(ResourceIds.Id.unselect_color).toString()));
                }
            }
        }
    }

}
