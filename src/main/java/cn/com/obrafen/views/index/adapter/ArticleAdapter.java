/*
 * Backs an article list. setArticles feeds each item to the inherited add, and puts a generated
 * group-header item in front of every item whose isShowTitleBar is true. When the host is a
 * CommonMainActivity, a listener registered with it refreshes the list on onChanged. Positions
 * recorded with addPosition, the showAll flag, the entry type and the params map are kept here for
 * subclasses and row holders to read.
 */
package cn.com.obrafen.views.index.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.com.obrafen.CommonArticleActivity;
import cn.com.obrafen.CommonMainActivity;
import cn.com.obrafen.adapter.ScrollStateAdapter;
import cn.com.obrafen.db.ArticleDataManager;
import cn.com.obrafen.listener.ArticleListener;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.views.template.ColumnConfig;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.util.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArticleAdapter extends ScrollStateAdapter<ArticleItem> {
    /**
     * Positions recorded by addPosition, kept without duplicates; setArticles and resetArticles
     * empty it.
     */
    private List<Integer> mAddedList = new ArrayList<Integer>(); // 已添加position
    protected List<ArticleItem> articles = new ArrayList<ArticleItem>();
    protected Context context;
    private boolean showAll = false;// 是否显示全部文章
    protected CommonArticleActivity.ArticleEntryType articleType = CommonArticleActivity.ArticleEntryType.Default;// 默认进入文章页
    protected boolean newView; // 当前view是否新创建
    protected ColumnConfig template = new ColumnConfig();
    private ArticleDataManager dataManager;
    protected Map<String, String> paramMap = new HashMap<String, String>();
    protected String paramValue = "";
    /**
     * Only onChanged does anything: it refreshes the list through the adapter field.
     */
    private ArticleListener listener = new ArticleListener() {

        @Override
        public void onStart() {
        }

        @Override
        public void onChanged() {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onResult(Object obj) {
        }
    };
    /**
     * Field initializers run in order, so this is still null while the listener above is built;
     * the listener reads it only when onChanged runs, after construction.
     */
    private ArticleAdapter adapter = this;

    public ArticleAdapter(Context context, ColumnConfig template) {
        super(context);
        this.context = context;
        this.template = template;
        dataManager = ArticleDataManager.getInstance(context);
        // Hosts of any other type never register the listener, so they get no onChanged refresh.
        if (context instanceof CommonMainActivity) {
            ((CommonMainActivity) context).addListener(listener);

        }

        articles.clear();
    }

    public boolean isPositionAdded(int position) {
        return mAddedList.contains(position);
    }

    public boolean isLoading() {
        // Reports the inherited flinging flag, which setArticles resets to false.
        return flinging;
    }

    public boolean isShowAll() {
        return showAll;
    }

    /**
     * Adds one header copy per title-bar item plus every item itself: three items where only the
     * first shows a title bar give four add calls. A null or empty list adds nothing but still
     * clears the positions and the flag.
     */
    public void setArticles(List<ArticleItem> list) {
        mAddedList.clear();
        flinging = false;
        if (ListUtils.isNotEmpty(list)) {
            // Locks the caller's list, so a writer that locks the same list cannot change it
            // during the loop.
            synchronized (list) {
                for (ArticleItem item : list) {
                    if (item.isShowTitleBar()) { // 添加分组
                        ArticleItem item1 = new ArticleItem();
                        item1.setShowTitleBar(true);
                        item1.setGroupname(item.getGroupname());
                        // A header for tag name "cat_244" gets style 103 and the author; any other
                        // gets style 100 with time, display colour and display name.
                        if (TextUtils
                                .equals(item.getFromtagname(), "cat_244")) {
                            item1.getPosition().setStyle(103);
                            item1.setZhuanlanAuthor(item.getZhuanlanAuthor());
                        } else {
                            item1.getPosition().setStyle(100);
                            item1.setInputtime(item.getInputtime());
                            item1.setGroupdisplaycolor(item
                                    .getGroupdisplaycolor());
                            item1.setGroupdisplayname(item
                                    .getGroupdisplayname());
                        }

                        add(item1);
                    }

                    // Example: an item with adv 1 and style 101, and a template map holding only
                    // keys 1 and 2, is added with adv set to 0.
                    if (item.isAdv() != 0
                            && item.getPosition().getStyle() == 101
                            && !ListUtils.containsKey(template.getList().getMap(), 101)) { // 判断大焦点是否在栏目中存在，不存在，去掉广告字段
                        item.setAdv(0);
                    }
                    add(item);
                }
            }
        }
    }

    public boolean isNewView() {
        return newView;
    }

    protected boolean hasCachedData(int position, String columnId) {
        // Asks the shared ArticleDataManager instance whether the position in that column already
        // has data.
        return dataManager.hasData(position, columnId);
    }

    public void addPosition(int position) {
        try {
            // Calling it twice with the same position stores it once.
            if (!mAddedList.contains(position)) {
                mAddedList.add(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void resetArticles() {
        // Empties the articles list, which GroupArticleAdapter uses, and the recorded positions.
        articles.clear();
        mAddedList.clear();
    }

    public void setShowAll(boolean show) {
        showAll = show;
    }

    public void setArticleType(CommonArticleActivity.ArticleEntryType type) {
        articleType = type;
    }

    /**
     * showLarge为true时显示第一张大图，否则显示第一张缩略图
     */
    public void showPicture(ArticleItem item, View view, boolean showLarge) {
        // Only the first picture or first thumbnail is loaded; an empty list leaves the view
        // untouched.
        if (showLarge) {
            if (ListUtils.isNotEmpty(item.getPicList())) {
                SlateApplication.cacheManager.loadImage(view, item.getPicList()
                        .get(0).getUrl());
            }
        } else {
            if (ListUtils.isNotEmpty(item.getThumbList())) {
                SlateApplication.cacheManager.loadImage(view, item.getThumbList().get(0)
                        .getUrl());
            }
        }

    }

    public void setParams(Map<String, String> paramMap, String paramValue) {
        // Keeps the map as given; MixedArticleAdapter hands it to each row holder before binding.
        this.paramMap = paramMap;
        this.paramValue = paramValue;
    }
}
