/*
 * Key strings for the head view pager, dot and anim views.
 */
package cn.com.obrafen.views.article2;

public class HeadTags {
    public static final String headViewPager = "head_view_pager";
    public static final String headDot = "head_dot";
    public static final String headAnim = "head_anim";
}
