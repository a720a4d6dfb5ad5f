/*
 * View keys for the index page: top menu, column, issue list, fav_or_user, nav logo, nav
 * background and bar, divider and column mask.
 */
package cn.com.obrafen.views.article2;

public class IndexTags {
	public static final String topMenu = "top_menu";

	public static final String column = "column";

	public static final String issueList = "issue_list";

	public static final String favOrUser = "fav_or_user";

	public static final String navLogo = "nav_logo";

	public static final String navBg = "nav_bg";

	public static final String navBar = "nav_bar";

	public static final String divider = "divider";

	public static final String columnMask = "column_mask";
}
