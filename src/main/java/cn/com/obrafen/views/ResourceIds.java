/*
 * Gathers this package's generated resource ids into nested holder classes, one per kind: view
 * ids, layouts, dimensions, strings, colours, drawables and animations. View code reads ids
 * through these holders instead of through R directly. Each field copies the R constant of the
 * same name, so adding a resource here means adding a line with that name. A name that R does not
 * define stops the build.
 */
package cn.com.obrafen.views;

/**
 * The resource ids of this package under the names the views use: each field is R's id.
 */
public final class ResourceIds {

    /**
     * View ids. Some of them are also used as keys for View.getTag and View.setTag rather than as
     * ids of views in a layout.
     */
    public static final class Id {
        public static final int adapter_article = R.id.adapter_article;
        public static final int add_column_frame = R.id.add_column_frame;
        public static final int add_column_text = R.id.add_column_text;
        public static final int atlas_layout = R.id.atlas_layout;
        public static final int book_back = R.id.book_back;
        public static final int book_nav_bar = R.id.book_nav_bar;
        public static final int book_weekly_nav_bar = R.id.book_weekly_nav_bar;
        public static final int booked_gridview = R.id.booked_gridview;
        public static final int booking_gridview = R.id.booking_gridview;
        /**
         * The article binder uses this id as a tag key. A text view carrying a tag under it counts
         * as clickable, so it stays visible even when its text is empty.
         */
        public static final int click = R.id.click;
        public static final int column_contain = R.id.column_contain;
        public static final int column_head = R.id.column_head;
        public static final int column_list = R.id.column_list;
        public static final int column_tip = R.id.column_tip;
        public static final int date_format = R.id.date_format;
        public static final int date_format_language = R.id.date_format_language;
        public static final int focus_article = R.id.focus_article;
        public static final int footer_arrowImageView = R.id.footer_arrowImageView;
        public static final int footer_progressBar = R.id.footer_progressBar;
        public static final int footer_text = R.id.footer_text;
        public static final int gallery_view_pager = R.id.gallery_view_pager;
        public static final int gallery_view_pager_frame = R.id.gallery_view_pager_frame;
        public static final int head_progressBar = R.id.head_progressBar;
        public static final int head_tipsTextView = R.id.head_tipsTextView;
        public static final int horizontal_title_desc = R.id.horizontal_title_desc;
        public static final int horizontal_title_image = R.id.horizontal_title_image;
        public static final int horizontal_title_recyclerview = R.id.horizontal_title_recyclerview;
        public static final int horizontal_title_text = R.id.horizontal_title_text;
        public static final int img_placeholder = R.id.img_placeholder;
        public static final int img_use = R.id.img_use;
        public static final int index_web_refresh_layout = R.id.index_web_refresh_layout;
        public static final int index_web_webview = R.id.index_web_webview;
        public static final int issue_desc = R.id.issue_desc;
        public static final int issue_down = R.id.issue_down;
        public static final int issue_list = R.id.issue_list;
        public static final int issue_pic = R.id.issue_pic;
        public static final int issue_pro = R.id.issue_pro;
        public static final int issue_process = R.id.issue_process;
        public static final int issue_title = R.id.issue_title;
        public static final int issuelist_rl_center = R.id.issuelist_rl_center;
        public static final int issuelist_rl_left = R.id.issuelist_rl_left;
        public static final int issuelist_rl_right = R.id.issuelist_rl_right;
        public static final int item_horizontal_frame = R.id.item_horizontal_frame;
        public static final int item_horizontal_gif = R.id.item_horizontal_gif;
        public static final int item_horizontal_image = R.id.item_horizontal_image;
        public static final int item_horizontal_text = R.id.item_horizontal_text;
        public static final int iweekly_book_title_img = R.id.iweekly_book_title_img;
        public static final int marquee_desc = R.id.marquee_desc;
        public static final int orderordelete = R.id.orderordelete;
        public static final int select_bg = R.id.select_bg;
        public static final int select_color = R.id.select_color;
        public static final int select_column_title_frame = R.id.select_column_title_frame;
        /**
         * The article binder uses this id as a tag key. The tag holds a "#..." colour string that
         * the title gets when the article has not been read.
         */
        public static final int title_default_color = R.id.title_default_color;
        public static final int title_default_font = R.id.title_default_font;
        /**
         * A tag key like title_default_color. This tag's colour is used for the title only when a
         * callback adapter is given and the article is marked as read.
         */
        public static final int title_readed_color = R.id.title_readed_color;
        public static final int title_readed_font = R.id.title_readed_font;
        public static final int unselect_bg = R.id.unselect_bg;
        public static final int unselect_color = R.id.unselect_color;
        public static final int vertical_gallery_desc = R.id.vertical_gallery_desc;
        public static final int vertical_gallery_img = R.id.vertical_gallery_img;
        public static final int vertical_gallery_new_img = R.id.vertical_gallery_new_img;
        public static final int vertical_gallery_process = R.id.vertical_gallery_process;
        public static final int vertical_gallery_title = R.id.vertical_gallery_title;
        public static final int zhuanti_layout_pic = R.id.zhuanti_layout_pic;
        public static final int zhuanti_layout_vid = R.id.zhuanti_layout_vid;
    }

    /**
     * Layout resource ids, one for each layout the views inflate.
     */
    public static final class Layout {
        public static final int activity_book = R.layout.activity_book;
        public static final int atlas = R.layout.atlas;
        public static final int horizontal_article_title = R.layout.horizontal_article_title;
        public static final int index_issue_list_view = R.layout.index_issue_list_view;
        public static final int index_web_view = R.layout.index_web_view;
        public static final int issue_list_item_lohas = R.layout.issue_list_item_lohas;
        public static final int issue_list_item_single = R.layout.issue_list_item_single;
        public static final int item_horizontal_article = R.layout.item_horizontal_article;
        public static final int item_marquee = R.layout.item_marquee;
        public static final int new_column_view = R.layout.new_column_view;
        public static final int pull_to_load_footer = R.layout.pull_to_load_footer;
        public static final int vertical_gallery = R.layout.vertical_gallery;
        public static final int vertical_gallery_item = R.layout.vertical_gallery_item;
        public static final int zhuanti_layout = R.layout.zhuanti_layout;
    }

    /**
     * Dimension resource ids. Read them through Resources to get sizes that scale with screen
     * density.
     */
    public static final class ResDimen {
        public static final int dp10 = R.dimen.dp10;
        public static final int issue_pic_marginleft = R.dimen.issue_pic_marginleft;
        public static final int issue_pic_marginright = R.dimen.issue_pic_marginright;
        public static final int issue_pic_spacing = R.dimen.issue_pic_spacing;
        public static final int issue_process_size = R.dimen.issue_process_size;
    }

    /**
     * String resource ids, such as the labels for pull-to-refresh and load-more.
     */
    public static final class ResString {
        public static final int click_to_load = R.string.click_to_load;
        public static final int complete = R.string.complete;
        public static final int pull_to_loading = R.string.pull_to_loading;
        public static final int pull_to_refresh_pull_label = R.string.pull_to_refresh_pull_label;
        public static final int pull_to_refresh_refreshing_label = R.string.pull_to_refresh_refreshing_label;
        public static final int pull_to_refresh_release_label = R.string.pull_to_refresh_release_label;
        public static final int theme_magazine = R.string.theme_magazine;
    }

    /**
     * Colour resource ids.
     */
    public static final class ResColor {
        public static final int column_head = R.color.column_head;
    }

    /**
     * Drawable ids. The head controller alternates dot and dot_active to mark which carousel page
     * is currently shown.
     */
    public static final class DrawableIds {
        public static final int book_back_weekly = R.drawable.book_back_weekly;
        public static final int dot = R.drawable.dot;
        public static final int dot_active = R.drawable.dot_active;
        public static final int ico_video_large = R.drawable.ico_video_large;
        public static final int mute = R.drawable.mute;
        public static final int video_pause = R.drawable.video_pause;
        public static final int volume = R.drawable.volume;
        public static final int white_bg = R.drawable.white_bg;
    }

    /**
     * Animation resource ids, for use as view or activity transition animations.
     */
    public static final class ResAnim {
        public static final int down_in = R.anim.down_in;
        public static final int hold = R.anim.hold;
    }
}
