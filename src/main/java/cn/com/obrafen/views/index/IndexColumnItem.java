/*
 * Builds and drives one page of the index pager: it inflates a layout, then shows either a linked
 * web page (group 7) or an article list fetched through DataLoader. Control runs open →
 * loadSubColumns or openTag → loadTag → showArticleList → ColumnConfigLoader on first use →
 * dispatchList → optional loadMarquee → showList. showList builds either a VerticalGalleryView
 * (showType 1) or a TagColumnIndexView in the content frame. For non-web columns the loaded flag
 * makes open return early once a list is shown, so the openWith* and openChild entry points clear
 * it first. The item observes the index and splash observables, and release detaches it.
 */
package cn.com.obrafen.views.index;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.com.obrafen.CommonMainActivity;
import cn.com.obrafen.config.AppConfig;
import cn.com.obrafen.api.DataLoader;
import cn.com.obrafen.db.helper.ArticleDbHelper;
import cn.com.obrafen.listener.DataCallback;
import cn.com.obrafen.listener.ProcessListener;
import cn.com.obrafen.model.AppValue;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.model.TagArticleList;
import cn.com.obrafen.model.TagInfoList;
import cn.com.obrafen.model.TagInfoList.TagInfo;
import cn.com.obrafen.views.R;
import cn.com.obrafen.views.ViewsApplication;
import cn.com.obrafen.views.ViewsMainActivity;
import cn.com.obrafen.views.ViewsMainActivity.LifecycleState;
import cn.com.obrafen.views.adapter.TagPagerAdapter;
import cn.com.obrafen.views.adapter.TagPagerAdapter.PauseResumable;
import cn.com.obrafen.views.listener.IndexPage;
import cn.com.obrafen.views.loader.ColumnConfigLoader;
import cn.com.obrafen.views.loader.ColumnConfigLoader.OnLoaded;
import cn.com.obrafen.views.template.ColumnConfig;
import cn.com.obrafen.views.solo.SoloColumnView;
import cn.com.obrafen.views.solo.SoloView;
import cn.com.obrafen.views.widget.VerticalGalleryView;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.model.Entry;
import cn.com.drararel.util.ActivityStateManager;
import cn.com.drararel.util.DateUtils;
import cn.com.drararel.util.ListUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 首页栏目model
 */
public class IndexColumnItem implements Observer, PauseResumable {
    /**
     * 整个item的view
     */
    private RelativeLayout itemView;
    /**
     * 上下文
     */
    protected Context context;
    /**
     * 头部的子栏目view
     */
    private SoloView soloView;
    /**
     * 展示多文章的view
     */
    public TagColumnIndexView articleView;
    /**
     * 展示单文章的view
     */
    private VerticalGalleryView singleView;
    /**
     * 专题的配置信息
     */
    private ColumnConfig soloInfo;
    /**
     * 当前栏目的tagInfo
     */
    protected TagInfo tagInfo;
    /**
     * 某个专区下面的子栏目taginfo
     */
    protected TagInfoList subTagList;
    /**
     * 单文章专题栏目相对于父专区中的索引值
     */
    private int currentIndex;
    /**
     * 是否加载过
     */
    protected boolean loaded;
    /**
     * group为7时展示链接的webview {@link IndexWebView}
     */
    private IndexWebView webView;
    /**
     * 加载数据出错显示
     */
    private View errorView;
    /**
     * 头部容器
     */
    private FrameLayout headFrame;
    /**
     * 内容部分的容器
     */
    private FrameLayout contentFrame;
    /**
     * head view下的分隔线
     */
    private View headDivider;

    protected TagPagerAdapter listener;
    /**
     * 在加载过程中显示的webview
     */
    private WebView loadingWebView;
    /**
     * 该item中的loading 和相关信息
     */
    private View contentLayout;

    /**
     * Copied into useCompactLayout only when showList creates a new TagColumnIndexView, so set it
     * before the list is first shown.
     */
    public boolean scrollEnabled = false;

    /**
     * Copied into showBgPic when showList creates a new TagColumnIndexView; an already built list
     * view keeps its old value.
     */
    public boolean pageEnabled = false;

    /**
     * Builds the views before registering as an observer, so the view fields are set (when tagInfo
     * is non-null) by the time update can be called.
     */
    public IndexColumnItem(Context context, TagInfo tagInfo,
                           TagPagerAdapter listener) {
        this.context = context;
        this.listener = listener;
        this.tagInfo = tagInfo;
        loaded = false;
        // selectedIndex is static, so constructing any item resets the selection shared by every
        // SoloView.
        SoloView.selectedIndex = -1;
        initViews();
        // release() unregisters without a status check, so the observer is removed even if the
        // status changes between the two calls.
        if (SlateApplication.userInfo.getStatus() == 1) {
            ViewsApplication.indexObservable.addObserver(this);
        }
        // The splash observable comes from the hosting ViewsMainActivity; any other Context skips
        // this registration.
        if (context instanceof ViewsMainActivity)
            ((ViewsMainActivity) context).showSplash().addObserver(this);
    }

    /**
     * 展示一个栏目的列表
     *
     * @param refresh 是否是下拉刷新
     */
    private void showList(TagArticleList list, boolean refresh) {
        // Hides the loading web view and error view before the new content is swapped in.
        hideContent();
        // showType 1 means a single-article column: a black vertical gallery replaces the frame's
        // content, and the solo header is built first via setSoloInfo.
        if (soloInfo.getList().getShowType() == 1) {
            setSoloInfo(soloInfo);
            contentFrame.removeAllViews();
            itemView.setBackgroundColor(Color.BLACK);
            singleView = new VerticalGalleryView(context);
            contentFrame.addView(singleView.getRootView());
            singleView.setTagData(list, soloInfo);
            // Clears the OpenColumn_ flag that open and openChild set to true, but only for the
            // gallery branch.
            ActivityStateManager.getInstance().setFlag(
                    "OpenColumn_" + tagInfo.getTagName(), false);
        } else {
            // A pull refresh on an existing list reloads it in place; otherwise, including a
            // refresh with no list yet, a new TagColumnIndexView replaces the frame's content.
            if (articleView != null && refresh)
                articleView.loadColumn(list, subTagList, true, soloInfo);
            else {
                contentFrame.removeAllViews();
                articleView = new TagColumnIndexView(context, this);
                articleView.useCompactLayout = scrollEnabled;
                articleView.showBgPic = pageEnabled;
                contentFrame.addView(articleView.getContentView());
                articleView.loadColumn(list, subTagList, refresh,
                        soloInfo);
            }
        }
        loaded = true;
    }

    /**
     * 初始化view
     */
    @SuppressLint("InflateParams")
    private void initViews() {
        // With no tagInfo nothing is inflated, so getView returns null and every view field stays
        // null.
        if (tagInfo == null)
            return;
        itemView = (RelativeLayout) LayoutInflater.from(context).inflate(
                R.layout.index_view_pager_item, null);
        // Tagging the root view with this item lets code that only holds the view get back to it.
        itemView.setTag(this);
        // 筛选通路
        if (AppConfig.getAppType() == 20) {
            // App type 20 uses the weekly layout and never looks up an error view, so errorView
            // stays null and the error-view branches in showError, showContent and hideContent are
            // skipped.
            contentLayout = itemView
                    .findViewById(R.id.pager_item_layout_weekly);
            loadingWebView = (WebView) itemView
                    .findViewById(R.id.pager_item_loading_webview);
            loadingWebView.setBackgroundColor(Color.BLACK);
            loadingWebView.setHorizontalScrollBarEnabled(false);
            loadingWebView.setVerticalScrollBarEnabled(false);
            loadingWebView.loadUrl("file:///android_asset/bg_column_activity.svg");
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            contentLayout = itemView.findViewById(R.id.pager_item_layout);
            loadingWebView = (WebView) itemView
                    .findViewById(R.id.pager_item_loading_webview);
            loadingWebView.loadUrl("file:///android_asset/bg_column_activity.svg");
            loadingWebView.setBackgroundColor(Color.BLACK);
            loadingWebView.setHorizontalScrollBarEnabled(false);
            loadingWebView.setVerticalScrollBarEnabled(false);
            errorView = itemView
                    .findViewById(R.id.pager_item_error);
        }
        headFrame = (FrameLayout) itemView
                .findViewById(R.id.pager_item_head_frame);
        contentFrame = (FrameLayout) itemView
                .findViewById(R.id.pager_item_frame);
        headDivider = itemView
                .findViewById(R.id.pager_item_head_frame_divider);
        // Tapping the error view retries open with no next URL, no loading indicator and no page
        // listener; it proceeds only if no list has been shown yet.
        if (errorView != null)
            errorView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    open("", false, false, null, null);
                }
            });
        webView = (IndexWebView) itemView
                .findViewById(R.id.pager_item_webview);
        // Maps the web view's status codes to this item's states: 0 hides everything, 1 shows the
        // loading layout, 2 shows the error.
        webView.setProcessListener(new ProcessListener() {

            @Override
            public void statusChange(int state) {
                if (state == 0)
                    hideContent();
                else if (state == 1)
                    showContent();
                else if (state == 2)
                    showError();
            }
        });
        // Group 7 columns show the web view in place of the content frame; all other groups start
        // in the loading state at once.
        if (tagInfo.getGroup() == 7) {
            contentFrame.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        } else {
            contentFrame.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            showContent();
        }
    }

    /**
     * 获得view
     */
    public View getView() {
        return itemView;
    }

    /**
     * 得到展示的标题
     *
     * @return 合并名称，为空时返回tagName
     */
    protected String getTitle() {
        // Example: an empty merge name falls back to the tag name.
        String mergeName = tagInfo.getMergeName(true);
        if (TextUtils.isEmpty(mergeName))
            mergeName = tagInfo.getTagName();
        return mergeName;
    }

    /**
     * 获得子专区相对于父专区的索引值
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * 加载子栏目数据
     */
    protected void loadSubColumns() {
        // Takes this tag's children from the subscribed column list and opens the first one; with
        // no children nothing is fetched.
        subTagList = AppValue.ensubscriptColumnList
                .getChildHasSubscriptTagInfoList(tagInfo.getTagName());
        if (ListUtils.isNotEmpty(subTagList.getList()))
            openTagInfo(subTagList.getList().get(0));
    }

    /**
     * 得到该专区的子view
     */
    public List<View> getSubViews() {
        // Always contains headFrame, plus the list's header views when a multi-article list
        // exists, or else the gallery pager if one exists.
        List<View> list = new ArrayList<View>();
        list.add(headFrame);
        if (articleView != null)
            list.addAll(articleView.getHeaderViews());
        else {
            if (singleView != null)
                list.add(singleView.getPager());
        }
        return list;
    }

    public TagInfoList.TagInfo getTagInfo() {
        return tagInfo;
    }

    public void showError() {
        // A web-view column has no error view of its own, so an error just hides the loading
        // layout.
        if (tagInfo.getGroup() == 7) {
            hideContent();
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            // Without an error view only the layout is made visible, and the loading web view
            // keeps its current visibility.
            if (errorView != null) {
                loadingWebView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
        // The loading web view is shown together with the layout; showList hides both again
        // through hideContent once content arrives.
        loadingWebView.setVisibility(View.VISIBLE);
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        // The multi-article list takes precedence; the gallery is locked only when no list view
        // exists.
        if (articleView != null) {
            articleView.setScrollLocked(true);
            articleView.onActivityStateChanged(LifecycleState.PAUSE);
        } else {
            if (singleView != null)
                singleView.setLocked(true);
        }
    }

    @Override
    public void onResume() {
        if (articleView != null) {
            articleView.setScrollLocked(false);
            articleView.onActivityStateChanged(LifecycleState.RESUME);
        } else {
            if (singleView != null)
                singleView.setLocked(false);
        }
    }

    @Override
    public void update(Observable arg0, Object arg1) {
        // Lifecycle states are forwarded to the list view only; any other notification is treated
        // as a scroll reset, to -1 for the list or RESET_POSITION for the gallery.
        if (arg1 instanceof LifecycleState) {
            if (articleView != null)
                articleView.onActivityStateChanged((LifecycleState) arg1);
        } else {
            if (articleView != null)
                articleView.scrollToPosition(-1);
            else {
                if (singleView != null)
                    singleView.scrollToPosition(IndexView.RESET_POSITION);
            }
        }
    }

    /**
     * 根据专区的TagInfo获取该专区下面文章的列表
     */
    private void loadTag(TagInfo tagInfo, String nextUrl,
                         final boolean showLoading, final boolean isRefresh, final IndexPage page,
                         final TagArticleList list) {
        // Overwrites this.tagInfo, so after opening a child column, getTitle, open and the
        // OpenColumn_ flag names use the child tag.
        this.tagInfo = tagInfo;
        // The caller's list is passed through to getTagArticles, unlike the probing request in
        // openTag, which passes null.
        DataLoader.getInstance(context).getTagArticles(tagInfo, nextUrl, "",
                list, new DataCallback() {

                    @Override
                    public void setData(Entry entry) {
                        boolean isOk = true;
                        if (entry instanceof TagArticleList) {
                            showArticleList((TagArticleList) entry, isRefresh);
                        } else {
                            isOk = false;
                            // While a loading indicator or refresh is active, a failure is
                            // reported only to the page listener, and the current content stays in
                            // place.
                            if (showLoading || isRefresh) {
                            } else
                                showError();
                        }
                        // The page is notified on success and failure alike, with isOk carrying
                        // the outcome.
                        notifyListener(page, showLoading, isRefresh, isOk);
                    }
                });
    }

    /**
     * 根据专区的列表类型，展示一个文章列表（多文章和单文章专题）
     */
    private void showArticleList(final TagArticleList list, final boolean refresh) {
        // The column config is loaded once and cached in soloInfo; later calls go straight to
        // showList and skip dispatchList, so the marquee is considered only on the first load.
        if (soloInfo != null)
            showList(list, refresh);
        else {
            new ColumnConfigLoader(context, list, new OnLoaded() {

                @Override
                public void onLoaded(ColumnConfig info) {
                    soloInfo = info;
                    dispatchList(list, refresh);
                }
            }).load();
        }
    }

    /**
     * 加载所有文章轮播头条
     *
     * @param refresh 是否是下拉刷新
     */
    private void loadMarquee(final TagArticleList list, final boolean refresh) {
        // Fetches the marquee tag's articles separately and merges them into the list before
        // showing it.
        DataLoader.getInstance(context).getTagArticles(AppValue.getMarqueeTagInfo(), "", "",
                null, new DataCallback() {

                    @Override
                    public void setData(Entry entry) {
                        if (entry instanceof TagArticleList) {
                            TagArticleList articleList = (TagArticleList) entry;
                            if (ListUtils.isNotEmpty(articleList.getArticleList())) {
                                // Each article adds "HH:mm·desc" plus four spaces, with inputtime
                                // read as seconds and multiplied by 1000 for milliseconds; two
                                // articles give for example "09:30·A    10:15·B    ".
                                String outline = "";
                                for (ArticleItem item : articleList.getArticleList()) {
                                    outline += DateUtils.format(
                                            ListUtils.parseLong(item.getInputtime()) * 1000L,
                                            "HH:mm") + "·" + item.getDesc() + "    ";
                                }
                                // The first marquee article carries the combined outline and is
                                // given position style 102.
                                ArticleItem item = articleList.getArticleList().get(0);
                                item.setOutline(outline);
                                item.getPosition().setStyle(102);
                                Context concrete = IndexColumnItem.this.context;
                                if (concrete instanceof CommonMainActivity) {
                                    CommonMainActivity mainAct = (CommonMainActivity) concrete;
                                    // The static currentTag is set to the marquee list's link only
                                    // when the context is a CommonMainActivity.
                                    CommonMainActivity.currentTag = (articleList.getLink());
                                }

                                // The marquee item is inserted at the front of section 2 when
                                // section 3 or section 2 has entries; otherwise it is not added.
                                if (list.getMap().containsKey(3)
                                        && ListUtils.isNotEmpty(list.getMap().get(
                                        3)))
                                    list.getMap().get(2)
                                            .add(0, item);
                                else if (list.getMap().containsKey(
                                        2)
                                        && ListUtils
                                        .isNotEmpty(list
                                                .getMap()
                                                .get(2)))
                                    list.getMap()
                                            .get(2)
                                            .add(0, item);
                            }

                        }
                        // The list is shown whether or not the marquee request returned articles.
                        showList(list, refresh);
                    }
                });
    }

    public void open(String nextUrl, final boolean showLoading,
                     final boolean isRefresh, IndexPage page, TagArticleList list) {
        // Web-view columns ignore the loaded flag and reload the link on every call; an empty link
        // shows the error state.
        if (tagInfo.getGroup() == 7) {
            if (!TextUtils.isEmpty(tagInfo.getLink()))
                webView.setData(tagInfo.getLink());
            else
                showError();
        } else {
            if (loaded)
                return;
            // Sets the OpenColumn_ flag for this tag name before any request is made.
            ActivityStateManager.getInstance().setFlag(
                    "OpenColumn_" + tagInfo.getTagName(), true);
            // Columns with children open their first child through loadSubColumns, which ignores
            // nextUrl, page and list.
            if (tagInfo.showChildren())
                loadSubColumns();
            else
                openTag(tagInfo, nextUrl, showLoading, isRefresh, page, list);
        }
    }

    public void release() {
        // Resetting loaded lets the next open fetch again.
        loaded = false;
        if (articleView != null && articleView.getHeadView() != null)
            articleView.getHeadView().release();
        ViewsApplication.indexObservable.deleteObserver(this);
        if (context instanceof ViewsMainActivity)
            ((ViewsMainActivity) context).showSplash().deleteObserver(
                    IndexColumnItem.this);
    }

    public void hideContent() {
        contentLayout.setVisibility(View.GONE);
        loadingWebView.setVisibility(View.GONE);
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    public void refresh(TagArticleList list) {
        // Shows the given list directly without a request; notifyListener with a null page does
        // nothing.
        showContent();
        showArticleList(list, false);
        notifyListener(null, false, false, true);
        // After one second, pull refresh is disabled on the list view. new Handler() binds to the
        // calling thread's Looper, so this must run on a thread that has one, such as the main
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (articleView != null) {
                    articleView.canRefresh = false;
                }
            }
        }, 1000);
    }

    public void openWithListener(IndexPage page) {
        // Forces a reload with the loading indicator, so the result reaches page.stopRefreshing.
        loaded = false;
        open("", true, false, page, null);
    }

    public boolean isWebViewShown() {
        return webView.getVisibility() == View.VISIBLE && webView.isAtTop();
    }

    public void openWithText(IndexPage parent, String nextUrl,
                             TagArticleList list) {
        // Loads nextUrl as a refresh; notifyListener then reports to page.setFooterLoading,
        // because showLoading is false.
        loaded = false;
        open(nextUrl, false, true, parent, list);
    }

    /**
     * Requires subTagList to have been set by loadSubColumns; an index past its end is ignored,
     * apart from the reset of loaded and currentIndex.
     */
    public void openChild(int index, int currentIndex) {
        loaded = false;
        this.currentIndex = currentIndex;
        if (subTagList.getList().size() > index) {
            ActivityStateManager.getInstance().setFlag(
                    "OpenColumn_" + tagInfo.getTagName(), true);
            openTagInfo(subTagList.getList().get(index));
        }
    }

    /**
     * 初始化专题居顶的专区中的 栏目部分
     */
    public void setSoloInfo(ColumnConfig info) {
        // The header is built at most once and only when sub tags exist and the style type is not
        // 0.
        if (subTagList == null) return;
        if (info.getStyle().getType() == 0)
            return;
        if (soloView != null)
            return;
        // The header is cleared and the divider hidden before the children check, so a column that
        // shows no children ends with an empty header.
        headFrame.removeAllViews();
        headDivider.setVisibility(View.GONE);
        if (!shouldShowChildren())
            return;
        soloView = new SoloColumnView(context, this, info);
        soloView.setData(subTagList, tagInfo.getTagName());
        headFrame.addView(soloView.getView(), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        String color = info.getStyle().getColor();
        // The divider shows for an empty or opaque white header color; for example "#ffffffff"
        // matches, since the comparison ignores case.
        if (TextUtils.isEmpty(color) || color.equalsIgnoreCase("#FFFFFFFF"))
            headDivider.setVisibility(View.VISIBLE);
    }

    protected boolean shouldShowChildren() {
        // A level-2 tag follows its parent's showChildren setting, read from ArticleDbHelper.
        if (tagInfo.getTagLevel() == 2) {
            return ArticleDbHelper
                    .getInstance(context)
                    .getTagInfo(tagInfo.getParent(), "", true).showChildren();
        }
        return tagInfo.showChildren();
    }

    protected void openTagInfo(TagInfo tagInfo) {
        openTag(tagInfo, "", false, false, null, null);
    }

    protected void openTag(final TagInfo tagInfo, final String nextUrl,
                           final boolean showLoading, final boolean isRefresh, final IndexPage page,
                           final TagArticleList list) {
        // The loading layout is shown only for a plain open, with no loading indicator and no
        // refresh.
        if (showLoading || isRefresh) {
        } else
            showContent();
        // This first request passes null as the list and is used to broadcast the column title and
        // check for articles; only a non-empty result leads to the full request in loadTag.
        DataLoader.getInstance(context).getTagArticles(tagInfo, nextUrl, "",
                null, new DataCallback() {

                    @Override
                    public void setData(Entry entry) {
                        if (entry instanceof TagArticleList) {
                            TagArticleList tag = (TagArticleList) entry;
                            Intent intent = new Intent("action.zhuanqu.title");
                            intent.putExtra("title", tag.getProperty().getCname());
                            context.sendBroadcast(intent);
                            if (ListUtils.isNotEmpty(tag.getArticleList())) {
                                loadTag(tagInfo, nextUrl, showLoading, isRefresh,
                                        page, list);
                            } else if (isRefresh && articleView != null) {
                                // An empty result during a refresh stops the list's pull refresh
                                // with (false, 0). In the other empty cases nothing is shown and
                                // the page is not notified.
                                if (articleView.getListView() != null)
                                    articleView.getListView().stopRefresh(
                                            false, 0);
                            }
                        } else {
                            if (showLoading || isRefresh) {
                            } else
                                showError();
                        }
                    }
                });
    }

    /**
     * 通知页面刷新或加载更多的结果
     */
    private void notifyListener(IndexPage page, boolean refreshHead,
                                boolean refreshFoot, boolean value) {
        // refreshHead takes priority: it reports to stopRefreshing; otherwise refreshFoot reports
        // to setFooterLoading; with both false nothing is reported.
        if (page == null)
            return;
        if (refreshHead)
            page.stopRefreshing(value);
        else if (refreshFoot)
            page.setFooterLoading(value);
    }

    private void dispatchList(TagArticleList list, boolean refresh) {
        if (refresh)
            showList(list, refresh);
        else {
            // The marquee is merged only on a non-refresh load when the config's showMarquee is 1
            // and the list's tag name is "cat_15".
            if (soloInfo != null && soloInfo.getList().getShowMarquee() == 1 && list.getTagName().equals("cat_15")) {
                loadMarquee(list, refresh);
            } else
                showList(list, refresh);
        }
    }
}
