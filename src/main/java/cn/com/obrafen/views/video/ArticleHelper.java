package cn.com.obrafen.views.video;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.com.obrafen.CommonArticleActivity;
import cn.com.obrafen.db.ArticleDataManager;
import cn.com.obrafen.model.AppValue;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.model.TagInfoList;
import cn.com.obrafen.util.PageTransfer;
import cn.com.obrafen.views.ArticleActivity;
import cn.com.obrafen.views.index.adapter.ArticleAdapter;
import cn.com.obrafen.views.index.adapter.GroupArticleAdapter;
import cn.com.obrafen.views.index.adapter.MixedArticleAdapter;
import cn.com.obrafen.views.index.head.BaseIndexHeadView;
import cn.com.obrafen.views.index.head.IndexViewHead;
import cn.com.obrafen.views.template.ColumnConfig;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.util.AppUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Static helpers of the column views: the sound switch of videos, read marks, images by address
 * or by drawable name, opening an article, and the adapter and head view a template asks for.
 */
public class ArticleHelper {
    private static final String PREFS = "views_article";
    /**
     * Loaded column templates by tag name.
     */
    public static final Map<String, Object> cache = new HashMap<String, Object>();
    public static boolean isMute = true;
    public static TagInfoList.TagInfo currentTag;
    private static Context appContext;
    private static Set<String> readIds = new HashSet<String>();

    /**
     * Reads the stored sound switch (defaultMute when none is stored) and the read marks;
     * saveDefault stores the default right away.
     */
    public static void init(Context context, boolean defaultMute, boolean saveDefault) {
        appContext = context.getApplicationContext();
        SharedPreferences prefs = prefs(appContext);
        isMute = prefs.getBoolean("mute", defaultMute);
        readIds = new HashSet<String>(prefs.getStringSet("read", new HashSet<String>()));
        if (saveDefault) {
            prefs.edit().putBoolean("mute", defaultMute).apply();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Turns video sound off or on; save keeps the choice for the next start.
     */
    public static void setMute(Context context, boolean mute, boolean save) {
        isMute = mute;
        if (save) {
            prefs(context).edit().putBoolean("mute", mute).apply();
        }
    }

    public static boolean isRead(ArticleItem item) {
        return item != null && readIds.contains(key(item));
    }

    private static String key(ArticleItem item) {
        return item.getTagName() + "_" + item.getArticleId();
    }

    private static void markRead(Context context, ArticleItem item) {
        readIds.add(key(item));
        prefs(context).edit().putStringSet("read", new HashSet<String>(readIds)).apply();
    }

    /**
     * Whether the signed-in user keeps the article among the favourites.
     */
    public static boolean isFavorite(Context context, ArticleItem item) {
        return ArticleDataManager.getInstance(context).containFav(item.getArticleId(),
                AppUtil.getUid(context));
    }

    /**
     * A column is subscribed when it is in the user's booked columns.
     */
    public static boolean isSubscribeColumn(Context context, String tagName) {
        if (AppValue.bookColumnList == null || AppValue.bookColumnList.getList() == null) {
            return false;
        }
        for (TagInfoList.TagInfo info : AppValue.bookColumnList.getList()) {
            if (TextUtils.equals(info.getTagName(), tagName)) {
                return true;
            }
        }
        return false;
    }

    public static void updateTag(Context context, TagInfoList.TagInfo tagInfo) {
        currentTag = tagInfo;
    }

    /**
     * An address loads through the image cache; any other value names a drawable of the app.
     */
    public static void loadImage(ImageView view, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.contains("://") || url.startsWith("/")) {
            SlateApplication.cacheManager.loadImage(view, url);
        } else {
            setPlaceholder(view, url);
        }
    }

    public static void setPlaceholder(ImageView view, String name) {
        int res = drawable(view.getContext(), name);
        if (res != 0) {
            view.setImageResource(res);
        }
    }

    private static int drawable(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * The name a column shows: its column name, or its tag name when it has none.
     */
    public static String columnName(TagInfoList.TagInfo info) {
        return info.getColumnProperty() != null
                && !TextUtils.isEmpty(info.getColumnProperty().getCname())
                ? info.getColumnProperty().getCname() : info.getTagName();
    }

    /**
     * A column's cover picture, the placeholder while it has none.
     */
    public static void loadCover(Context context, TagInfoList.TagInfo tagInfo, ImageView view) {
        String cover = tagInfo.getColumnProperty() == null ? null
                : tagInfo.getColumnProperty().getCoverImg();
        loadImage(view, TextUtils.isEmpty(cover) ? "placeholder" : cover);
    }

    /**
     * The small picture of a row: the article's first thumbnail, none when it has no thumbnail.
     */
    public static void loadRow(ImageView view, ArticleItem item) {
        if (item.getThumbList() != null && !item.getThumbList().isEmpty()) {
            view.setVisibility(View.VISIBLE);
            loadImage(view, item.getThumbList().get(0).getUrl());
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * "#rrggbb" is a colour, any other value a drawable by name.
     */
    public static void setBackground(View view, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (value.startsWith("#")) {
            view.setBackgroundColor(Color.parseColor(value));
        } else {
            int res = drawable(view.getContext(), value);
            if (res != 0) {
                view.setBackgroundResource(res);
            }
        }
    }

    /**
     * The container style of a template is its background.
     */
    public static void setStyle(View view, String style) {
        if (view != null) {
            setBackground(view, style);
        }
    }

    /**
     * "yyyy-MM-dd HH:mm" of an input time in seconds; "" when it is no number.
     */
    public static String formatTime(String seconds) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                    .format(new Date(Long.parseLong(seconds) * 1000L));
        } catch (Exception e) {
            return "";
        }
    }

    public static void open(Context context, ArticleItem item,
                            CommonArticleActivity.ArticleEntryType type) {
        openArticle(context, item, type);
    }

    /**
     * Opens the reader on the article and marks it read.
     */
    public static void openArticle(Context context, ArticleItem item,
                                   CommonArticleActivity.ArticleEntryType type, Class<?>... from) {
        PageTransfer.TransferArticle args = new PageTransfer.TransferArticle(item.getTagName(),
                item.getArticleId(), type);
        Intent intent = new Intent(context, ArticleActivity.class);
        intent.putExtra(PageTransfer.EXTRA, args);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        markRead(context, item);
        context.startActivity(intent);
    }

    /**
     * Rows of several articles (columnCount over 1) take the group adapter, others the mixed one.
     */
    public static ArticleAdapter createAdapter(Context context, ColumnConfig config,
                                               CommonArticleActivity.ArticleEntryType type) {
        if (config.getList().getColumnCount() > 1) {
            return new GroupArticleAdapter(context, config, type);
        }
        return new MixedArticleAdapter(context, config, type);
    }

    /**
     * The focus carousel, when the template has a head.
     */
    public static BaseIndexHeadView createHeadView(Context context, ColumnConfig config) {
        if (TextUtils.isEmpty(config.getHead().getData())) {
            return null;
        }
        return new IndexViewHead(context, config);
    }
}
