/*
 * Key strings under which a layout's views are stored in the binders' viewMap. ArticleBinder looks
 * up frame, title bar, image, video and adv slots by these keys, and CategoryBinder reuses image.
 */
package cn.com.obrafen.views.article2;

public class ArticleTags {
/**
 * Holds the RelativeLayout that is filled for type-11 items without sub-articles.
 */
public static final String frame = "frame";
	
	public static final String titleBar = "title_bar";

	/**
	 * bindTitleBar tints this view and title_bar_2 with the group colour, and all three title keys
	 * must be present.
	 */
	public static final String titleBarPrimary = "title_bar_1";

	public static final String titleBarSecondary = "title_bar_2";

	public static final String titleBarDivider = "titlebar_divider";

	public static final String title = "title";

	public static final String desc = "desc";

	public static final String shadow = "shadow";

	public static final String tag = "tag";

	public static final String listTag = "list_tag";

	public static final String subTitle = "sub_title";

	public static final String createUser = "create_user";

	public static final String modifyUser = "modify_user";

	public static final String date = "date";

	public static final String fav = "fav";

	/**
	 * Static image slot, whose visibility bindImage and bindGif toggle against gifImage.
	 */
	public static final String image = "image";

	public static final String gifImage = "gif_img";

	public static final String firstImage = "image_1";

	public static final String secondImage = "image_2";

	public static final String thirdImage = "image_3";

	/**
	 * Cover over the video view, which bindAdvert hides.
	 */
	public static final String videoImage = "video_img";

	public static final String video = "video";

	public static final String videoSwitch = "video_switch";

	public static final String audioImage = "audio_img";

	public static final String audioView = "audio_view";

	public static final String advImage = "adv_image";

	public static final String advWebView = "adv_webview";

	public static final String outline = "outline";

	public static final String hkPayImage = "hk_pay_img";

	public static final String frameContent = "frame_content";

	public static final String row = "row";

	public static final String atPrefix = "@";
}
