/*
 * View keys CategoryBinder uses for the content frame, the add-subscribe view and the two category
 * dividers.
 */
package cn.com.obrafen.views.article2;

public class CategoryTags {
    public static final String contentFrame = "content_frame";

    public static final String addSubscribe = "add_subscribe";

    public static final String catHeadDivider = "cat_head_divider";

    public static final String catHeadEndDivider = "cat_head_end_divider";
}
