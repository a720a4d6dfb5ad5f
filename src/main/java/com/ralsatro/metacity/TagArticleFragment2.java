/*
 * Shows a tag's articles in a RecyclerView below a header that holds a scrolling marquee, the
 * upper-cased English name and a row of sub-tag tabs. onCreate reads the arguments and collects
 * this tag's ads before onCreateView measures the screen and starts the first load, so
 * sortArticles can insert those ads into each first-page list. loadArticles fetches the first page
 * and builds the adapter. refreshArticles refetches the first page for the selected sub-tag, and
 * loadMoreArticles appends the page after the last item's offset. All three rewrite the shared
 * articles list.
 */
package com.ralsatro.metacity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.m.a.b.e.b_2;

import cn.com.obrafen.CommonApplication;
import cn.com.obrafen.api.ApiUrls;
import cn.com.obrafen.api.DataLoader;
import cn.com.obrafen.listener.DataCallback;
import cn.com.obrafen.model.AdvList;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.model.SubscribeOrderList;
import cn.com.obrafen.model.TagArticleList;
import cn.com.obrafen.model.TagInfoList;
import cn.com.obrafen.util.ActionRouter;
import cn.com.obrafen.util.AdTracker;
import cn.com.obrafen.widget.MarqueeTextView;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.api.BaseRequest;
import cn.com.drararel.model.Entry;
import cn.com.drararel.model.User;
import cn.com.drararel.util.AppUtil;
import cn.com.drararel.util.DateUtils;
import cn.com.drararel.util.ListUtils;
import cn.com.drararel.util.NetworkUtils;
import cn.com.ralrinix.util.LoginNavigator;

import com.ralsatro.metacity.adapter.VideoAdapter;
import com.ralsatro.metacity.widget.DrawableDividerDecoration;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.json.JSONObject;

/**
 * 视频页
 */
public class TagArticleFragment2 extends Fragment {
    /**
     * The displayed list: first-page loads refill it from a non-empty response and then insert
     * ads, while load more only appends to it.
     */
    private ArrayList<ArticleItem> articles = new ArrayList<>();
    /**
     * Sub-tags from the last response that had any; the entry at selectedTab supplies the sub-tag
     * id for refresh and load more.
     */
    private List<TagInfoList.SubTagItem> subTags = new ArrayList<>();
    private String tagName;
    private String englishName;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MainActivity2 activity;
    private b_2 adapter;
    private ArrayList<ArticleItem> cachedArticles = new ArrayList<>();
    private User user = null;
    private String userId = "";
    private TextView leftLabel;
    private TextView rightLabel;

    private VideoAdapter listAdapter;
    /**
     * itemWidth, halfHeight and listHeight stay 0 until onCreateView measures the display, and
     * setupListAdapter hands them to VideoAdapter.
     */
    private int itemWidth = 0;
    private int halfHeight = 0;
    private View headerView;
    private MarqueeTextView marqueeView;
    private View marqueeContainer;
    private List<AdvList.AdvItem> advItems;
    private ArrayList<ArticleItem> advArticles = new ArrayList<>();
    /**
     * Valid ads whose tag name contains tagName; advArticles keeps only those with position id
     * "2", and only advArticles is inserted into the list.
     */
    private ArrayList<ArticleItem> advCandidates = new ArrayList<>();

    private Bundle arguments;

    private MagicIndicator indicator;
    private CommonNavigatorAdapter navigatorAdapter;

    /**
     * Written only by the tab listener; stays 0, the first tab, until a tab is reported selected.
     */
    private int selectedTab;
    private int listHeight;
    private TextView titleView;
    private ArrayList<SubscribeOrderList.SubscribeColumn> subscribeColumns;

    /**
     * Inserts ads in advArticles order at the index in their sort value, so each insert shifts
     * later items, including ads placed earlier. With 10 articles, sort "3" lands at index 3, sort
     * "10" is appended at index 10, and sort "12" or an empty sort goes to index 0.
     */
    private void sortArticles() {
        for (ArticleItem item : advArticles){
            if (!TextUtils.isEmpty(item.getSort())){
                if (Integer.valueOf(item.getSort())<=articles.size()){
                    articles.add(Integer.valueOf(item.getSort()),item);
                }else {
                    articles.add(0,item);
                }
            }else {
                articles.add(0,item);
            }
        }
    }

    /**
     * Joins the fetched articles into one line: each is its input time in seconds, times 1000 to
     * get milliseconds, formatted as HH:mm, then a space, the title and four spaces. The whole
     * line gets a 12-space lead. Nothing changes if the answer has no articles.
     */
    private void loadMarquee() {
        DataLoader.getInstance(SlateApplication.appContext).getMarqueeArticles(new DataCallback() {
            @Override
            public void setData(Entry entry) {
                if (entry instanceof TagArticleList) {
                    TagArticleList data = (TagArticleList) entry;
                    if (ListUtils.isNotEmpty(data.getArticleList())) {
                        String content = "";
                        for (ArticleItem article : data.getArticleList()) {
                            content = content + DateUtils.format(ListUtils.parseLong(article.getInputtime()) * 1000L, "HH:mm") + " " + article.getTitle() + "    ";
                        }
                        marqueeView.setText("            " + content);
                        marqueeView.setSelected(true);
                        // The URL is built either way, but a click action is attached only when
                        // the link is non-empty.
                        final String url = "slate://web/" + data.getLink();
                        if (!TextUtils.isEmpty(data.getLink())) {
                            marqueeView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ActionRouter.route(activity, url, new Entry[]{new ArticleItem()}, null, MainActivity2.class);
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Fetches page one (sub-tag id 0, empty offset). When the response map is empty the old
     * articles stay, yet sub-tags, ad insertion and a fresh adapter still follow.
     */
    private void loadArticles() {
        DataLoader.getInstance(getActivity()).getTagArticles(0, tagName, "", "", null, BaseRequest.FetchPolicy.USE_HTTP_FIRST, new DataCallback() {
            @Override
            public void setData(Entry entry) {
                if (entry instanceof TagArticleList) {
                    TagArticleList data = (TagArticleList) entry;
                    if (!data.getMap().isEmpty()) {
                        articles.clear();
                        for (ArticleItem item : data.getArticleList()) {
                            articles.add(item);
                        }
                    }
                    loadSubTags(data);
                    // Ads are inserted before setupListAdapter so the new adapter starts over the
                    // finished list.
                    sortArticles();

                    setupListAdapter();
                }
            }
        }, userId, AppUtil.getToken(getActivity()));
    }

    /**
     * Builds a new VideoAdapter with half of listHeight and the measured sizes each time it runs;
     * recyclerView and headerView exist only after onCreateView.
     */
    private void setupListAdapter() {
        listAdapter = new VideoAdapter(articles, listHeight / 2, itemWidth, halfHeight, subscribeColumns, getActivity());
        adapter = new b_2(listAdapter);
        adapter.b(headerView);
        recyclerView.setAdapter(adapter);
    }

    /**
     * With no sub-tags in the response, subTags and the existing tabs are left as they were.
     */
    private void loadSubTags(TagArticleList data) {
        if (ListUtils.isNotEmpty(data.subTagItemList)) {
            subTags.clear();
            for (TagInfoList.SubTagItem item : data.subTagItemList) {
                subTags.add(item);
            }
            setupTabs();
        }
    }

    /**
     * Installs a new CommonNavigator on every call; its tab count and labels come from subTags.
     */
    private void setupTabs() {
        indicator.setVisibility(View.VISIBLE);
        CommonNavigator navigator = new CommonNavigator(indicator.getContext());
        navigator.setAdapter(navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return subTags == null ? 0 : subTags.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return null;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CommonPagerTitleView titleView = new CommonPagerTitleView(context);
                final TextView label = new TextView(context);
                label.setText(subTags.get(index).name);
                titleView.setContentView(label);
                titleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    // Gives the label the stroke background and black text, while the b callback
                    // below gives the blue background and white text.
                    @Override
                    public void a(int index, int totalCount) {
                        label.setBackgroundResource(R.drawable.shape_stroke);
                        label.setTextColor(Color.BLACK);
                    }

                    @Override
                    public void b(int index, int totalCount) {
                        label.setBackgroundResource(R.drawable.shape_blue);
                        label.setTextColor(Color.WHITE);
                        // Refresh and load more read this index to choose the sub-tag id.
                        selectedTab = index;
                    }

                    @Override
                    public void a(int index, int totalCount, float leavePercent, boolean leftToRight) {

                    }

                    @Override
                    public void b(int index, int totalCount, float enterPercent, boolean leftToRight) {

                    }
                });
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no pager attached, the tap itself moves the indicator to this tab
                        // before the refresh reads selectedTab.
                        indicator.onPageSelected(index);
                        indicator.onPageScrolled(index, 0.0F, 0);
                        refreshArticles(refreshLayout);
                    }
                });
                return titleView;
            }
        });
        indicator.setNavigator(navigator);
    }

    public void reset() {
    }

    /**
     * The scroll is posted to the calling thread's Handler so it runs after work already queued
     * there; before onCreateView, nothing is posted.
     */
    public void scrollToTop() {
        if (recyclerView != null) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.getLayoutManager().scrollToPosition(0);
                }
            });
        }
    }

    /**
     * onCreate reads "tagName" and "ename" from this bundle without a null check, and onCreateView
     * upper-cases ename, so both must be present.
     */
    public static TagArticleFragment2 newInstance(Bundle bundle) {
        TagArticleFragment2 fragment = new TagArticleFragment2();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        tagName = arguments.getString("tagName");
        englishName = arguments.getString("ename");
        if (LoginNavigator.isLoggedIn(getActivity())) {
            user = NetworkUtils.getUser(getActivity());
            userId = user.getUid();
        }
        subscribeColumns = (ArrayList<SubscribeOrderList.SubscribeColumn>) arguments.getSerializable("origin");
        // Runs here because onCreate precedes onCreateView, whose first load reaches sortArticles
        // and needs advArticles filled.
        loadAdvItems();
    }

    /**
     * For example, an ad inside its time window but with an empty source list is rejected.
     */
    protected boolean isAdvValid(AdvList.AdvItem advItem) {
        if (AdTracker.isOutOfTime(advItem.getStartTime(), advItem.getEndTime())) {
            return false;
        }
        if (!ListUtils.isNotEmpty(advItem.getSourceList())) {
            return false;
        }
        return true;
    }

    /**
     * Without an application ad list it stops after clearing. Otherwise it converts each valid
     * IN_CAT ad and keeps it when its tag name contains tagName as a substring. Then only position
     * id "2", ignoring case, reaches advArticles.
     */
    private void loadAdvItems() {
        if (advItems != null) {
            advItems.clear();
        }
        if (advArticles != null) {
            advArticles.clear();
        }
        AdvList advList = CommonApplication.advList;
        if (advList == null) {
            return;
        }
        advItems = advList.getAdvMap().get(AdvList.IN_CAT);
        if (advItems != null) {
            for (AdvList.AdvItem item : advItems) {
                if (!isAdvValid(item)) {
                    continue;
                }
                ArticleItem a = item.convertToArticleItem();
                if (a.getTagName().contains(tagName)) {
                    advCandidates.add(a);
                }
            }
        }
        for (ArticleItem advArticle:advCandidates){
            if ("2".equalsIgnoreCase(advArticle.getPosId())){
                advArticles.add(advArticle);
            }
        }
    }

    /**
     * Uses the sub-tag at selectedTab, or id 0 without sub-tags. An empty response map empties
     * articles, so the list then holds only the inserted ads. A tab tap passes the field
     * refreshLayout, so finishRefresh ends that state too.
     */
    private void refreshArticles(final RefreshLayout refreshLayout) {
        int subTagId = ListUtils.isNotEmpty(subTags) ? subTags.get(selectedTab).id : 0;
        DataLoader.getInstance(getActivity()).getTagArticles(subTagId, tagName, "", "", null, BaseRequest.FetchPolicy.USE_HTTP_FIRST, new DataCallback() {
            @Override
            public void setData(Entry entry) {
                if (entry instanceof TagArticleList) {
                    TagArticleList data = (TagArticleList) entry;
                    if (!data.getMap().isEmpty()) {
                        articles.clear();
                        for (ArticleItem item : data.getArticleList()) {
                            articles.add(item);
                        }
                    } else {
                        articles.clear();
                    }
                    sortArticles();
                    // The adapter exists only after the first load's callback has run; before
                    // that, this answer builds it as the first load would.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    } else {
                        setupListAdapter();
                    }
                    refreshLayout.finishRefresh();
                }
            }
        }, userId, AppUtil.getToken(getActivity()));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = ((MainActivity2) getActivity());
        View rootView = inflater.inflate(R.layout.fragment_custom, container, false);
        headerView = inflater.inflate(R.layout.head_view_video, container, false);

        DisplayMetrics displaysMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
        int h = displaysMetrics.heightPixels;
        // Integer halving: a 1920 px tall display gives halfHeight 960, and 1921 px also gives
        // 960.
        halfHeight = h / 2;
        int w = displaysMetrics.widthPixels;
        itemWidth = w - TagArticleFragment.dpToPx(getActivity(), 36.0F);
        headerView.getLayoutParams();

        // Four fixed dp heights and the status bar come off the display height: if they total 489
        // px on a 1920 px display, listHeight is 1431 and the adapter gets 715.
        listHeight = h - TagArticleFragment.dpToPx(getActivity(), 49.0F) - TagArticleFragment.getStatusBarHeight(getActivity()) - TagArticleFragment.dpToPx(getActivity(), 42.0F) - TagArticleFragment.dpToPx(getActivity(), 48.0F);
        marqueeView = headerView.findViewById(R.id.fragment_view_marquee);
        marqueeContainer = headerView.findViewById(R.id.fragment_view_marquee_ll);
        titleView = headerView.findViewById(R.id.time_or_tagname);
        Typeface typeface1 = Typeface.createFromAsset(getActivity().getAssets(), "fontzipMin.ttf");
        titleView.setTypeface(typeface1);
        titleView.setText(englishName.toUpperCase());
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        indicator = headerView.findViewById(R.id.sub_tag_indicator);
        recyclerView.addItemDecoration(new DrawableDividerDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Started only after recyclerView, headerView and indicator are assigned, since the load's
        // callback uses all three.
        loadArticles();
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setHeaderHeight(60.0F);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshArticles(refreshLayout);
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMoreArticles(refreshLayout);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // false means the list is at its top; the host is told on every scroll event, not
                // only when that state changes.
                boolean canScrollUp = recyclerView.canScrollVertically(-1);

                if (!canScrollUp) {
                    ((MainActivity2) TagArticleFragment2.this.getActivity()).onDataCleared();
                } else {
                    ((MainActivity2) TagArticleFragment2.this.getActivity()).onDataRefreshed();
                }
            }
        });
        ((b.h.a.n.f) b.h.a.b_2.f(ApiUrls.getMarqueeSwitchUrl()).a("tagname", this.tagName, new boolean[0])).a(new b.h.a.f.e_2() {
            @Override
            public void a(b.h.a.m.f<String> response) {
                super.a(response);
            }

            // A "data" value of "1" shows the marquee container and loads the marquee; any other
            // value hides it but keeps its space. A missing "data" or a body that fails to parse
            // leaves visibility unchanged, and the exception is printed.
            @Override
            public void b(b.h.a.m.f<String> response) {
                try {
                    if (!TextUtils.isEmpty(response.a().toString())) {
                        JSONObject jsonObject = new JSONObject(response.a().toString());
                        if (jsonObject.has("data")) {
                            if ("1".equals(jsonObject.optString("data"))) {
                                marqueeContainer.setVisibility(View.VISIBLE);
                                loadMarquee();
                            } else {
                                marqueeContainer.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return rootView;
    }

    /**
     * Needs at least one article, since the next page starts at the last article's offset. Results
     * are appended without ad insertion, and adapter must already exist. An empty map ends the
     * load-more state after 2000 ms.
     */
    private void loadMoreArticles(final RefreshLayout refreshLayout) {
        if (!ListUtils.isNotEmpty(articles)) {
            return;
        }
        int subTagId = ListUtils.isNotEmpty(subTags) ? subTags.get(selectedTab).id : 0;
        DataLoader.getInstance(getActivity()).getTagArticles(subTagId, tagName, articles.get(articles.size() - 1).getOffset(), "", null, BaseRequest.FetchPolicy.USE_HTTP_FIRST, new DataCallback() {
            @Override
            public void setData(Entry entry) {
                if (entry instanceof TagArticleList) {
                    TagArticleList data = (TagArticleList) entry;
                    if (!data.getMap().isEmpty()) {
                        for (ArticleItem item : data.getArticleList()) {
                            articles.add(item);
                        }
                        adapter.notifyDataSetChanged();
                        refreshLayout.finishLoadMore();
                    } else {
                        refreshLayout.finishLoadMore(2000);
                    }
                }
            }
        }, userId, AppUtil.getToken(getActivity()));
    }

    private String formatTimeAgo(long timestamp) {
        long now = System.currentTimeMillis() / 1000;
        long tagNow = (now - timestamp) / (24 * 60 * 60);
        if (tagNow >= 1) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
            String dateStr = simpleDateFormat.format(new Date(timestamp * 1000));
            return dateStr;
        } else {
            int j = (int) ((now - timestamp) / (60 * 60));
            return j + "小时前";
        }
    }

}
