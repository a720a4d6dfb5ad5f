/*
 * Base activity for paging through articles. onCreate reads the transfer arguments from the
 * launching intent, and a later setContentView call binds the pager and loads articles according
 * to the entry type: favorites come from the local store, last-read goes through LastReadOpener,
 * and anything else loads a tag's article list through DataLoader. Loaded items are split into one
 * page per URL where that applies, and scroll-hidden entries other than the requested one are
 * dropped. The list is then handed to a new ArticlePagerAdapter positioned on the requested
 * article or advert. Page-selection callbacks keep currentPosition, currentArticleId, favorite
 * state, history and media playback in step, while lifecycleViews collects instantiated pages that
 * get resume, brightness and font-size notifications.
 */
package cn.com.obrafen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.obrafen.adapter.ImagePagerAdapter;
import cn.com.obrafen.api.DataLoader;
import cn.com.obrafen.db.helper.ArticleDbHelper;
import cn.com.obrafen.listener.ArticleCallback;
import cn.com.obrafen.listener.ArticleLifecycle;
import cn.com.obrafen.listener.DataCallback;
import cn.com.obrafen.listener.HeadViewListener;
import cn.com.obrafen.listener.ToggleListener;
import cn.com.obrafen.db.ArticleDataManager;
import cn.com.obrafen.db.HistoryManager;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.model.TagArticleList;
import cn.com.obrafen.model.TagInfoList;
import cn.com.obrafen.util.ArticleActions;
import cn.com.obrafen.util.ArticleAnalytics;
import cn.com.obrafen.util.DensityUtil;
import cn.com.obrafen.util.LastReadOpener;
import cn.com.obrafen.util.NetworkUtils;
import cn.com.obrafen.util.PageTransfer;
import cn.com.obrafen.widget.ArticleDetailItem;
import cn.com.obrafen.widget.AtlasViewPager;
import cn.com.obrafen.widget.CommonAtlasView;
import cn.com.obrafen.widget.CommonViewPager;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.api.BaseRequest.FetchPolicy;
import cn.com.drararel.model.Entry;
import cn.com.drararel.util.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Subclasses must call setContentView after onCreate has read the intent; passing -1 selects the
 * default article layout, and the abstract hooks supply page views, atlas pagers and bar state.
 */
public abstract class CommonArticleActivity extends BaseActivity {
    /**
     * Fav loads the user's favorites and Last opens through LastReadOpener; any other value,
     * Default included, loads the tag's article list (see loadByEntryType).
     */
    public enum ArticleEntryType {
        Default, Fav, Last
    }

    /**
     * Read from the intent extra "transferarticle"; it stays null when the intent has no extras,
     * and then setContentView skips view setup and loading.
     */
    protected PageTransfer.TransferArticle articleArgs;
    /**
     * viewpager
     */
    protected CommonViewPager viewPager;
    /**
     * Replaced by a new instance on every setupPager call, so it always wraps the list most
     * recently passed there.
     */
    private ArticlePagerAdapter adapter;
    /**
     * 收藏管理
     */
    private ArticleDataManager favoriteManager;
    /**
     * Obtained in initPageListener, so it is null until setContentView has run with non-null
     * articleArgs.
     */
    private HistoryManager historyManager;
    /**
     * 当前文章id
     */
    private int currentArticleId;
    /**
     * 文章列表
     */
    protected List<ArticleItem> articleItems = new ArrayList<ArticleItem>();
    /**
     * Held in whole seconds, not milliseconds; initPageListener seeds it, so a back press in the
     * same or the next second after setup is ignored.
     */
    private long lastBackPressTime = 0;// 上一页面按下时间
    /**
     * Filled by markArticleRead and emptied by closeArticle; it gates history logging and media
     * pause/resume, and since it is a List the same id may appear more than once.
     */
    private List<Integer> readArticleIds = new ArrayList<Integer>();
    /**
     * Index in articleItems of the requested article when that article is flagged scroll-hidden,
     * otherwise -1; onPageSelectedCallback drops that item once the user moves more than one page
     * away.
     */
    private int hiddenIndex = -1;// 滚动隐藏索引

    /**
     * Keys are pager positions; a page is added when its view implements ArticleLifecycle and
     * removed in destroyItem unless it is the current position.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, ArticleLifecycle> lifecycleViews = new HashMap<Integer, ArticleLifecycle>();

    /**
     * Position last accepted by onPrimaryItemChanged; -1 means none yet, which makes
     * getCurrentArticle return null.
     */
    protected int currentPosition = -1;

    protected View currentView;
    private ArticleCallback articleCallback;
    private WebView loadingWebView;
    private ImageView errorImage;
    private View loadingView;
    private RelativeLayout container;
    /**
     * Limits setupArticleList to one by-id fetch of a requested article missing from the list;
     * only reloadData clears it.
     */
    private boolean hasRetried;
    private Context context;
    /**
     * The same listener instance is passed to requestAudioFocus and abandonAudioFocus, so
     * onDestroy releases focus taken in closeAndRequestAudioFocus; focus changes themselves are
     * ignored.
     */
    private AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Clears the list before the intent is read, so every load in this instance starts from an
        // empty list.
        articleItems.clear();
        // Must run before setContentView, which returns right after inflating when articleArgs is
        // null.
        readIntentArgs();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(focusChangeListener);
        if (!lifecycleViews.isEmpty()) {
            lifecycleViews.clear();
        }
        articleItems.clear();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first key-down of a back press is handled; repeats from holding the key
                // fall through to super. The first press is always consumed: it closes the article
                // when the debounce allows, and otherwise does nothing.
                if (event.getRepeatCount() == 0) {
                    if (!isDebounceElapsed())
                        return true;
                    else {
                        closeArticle();
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!lifecycleViews.isEmpty()) {
            // HashMap key order is unspecified, so pages are resumed in no particular order.
            for (int key : lifecycleViews.keySet()) {
                lifecycleViews.get(key).onResumeView();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * true if the current time - lastPressTime >= 1
     */
    protected boolean isDebounceElapsed() {
        // Integer division drops the fraction, so the check compares whole-second buckets.
        // Example: an accepted press at 100.9 s stores 100; a press at 101.1 s gives 101 - 100 = 1
        // and is accepted although only 0.2 s passed.
        long currentTime = System.currentTimeMillis() / 1000;
        if (currentTime - lastBackPressTime >= 1) {
            lastBackPressTime = currentTime;
            return true;
        } else
            return false;
    }

    public void toggleReadMode() {
        // Switches between sizes 1 and 2; any other stored size, 3 to 5 included, becomes 1.
        if (NetworkUtils.getFontSize(this) == 1) {
            NetworkUtils.setFontSize(this, 2);
        } else {
            NetworkUtils.setFontSize(this, 1);
        }
        // Logs the change and rebuilds the pager at the same index so pages render with the new
        // size.
        recordCurrentArticle();
    }

    /**
     * 统计并重新加载当前页
     */
    private void recordCurrentArticle() {
        if (!ListUtils.isNotEmpty(articleItems))
            return;
        // The pager's current item can be past the list end after the list is replaced; such an
        // index is ignored.
        int index = viewPager.getCurrentItem();
        if (articleItems.size() <= index)
            return;
        ArticleAnalytics.logReadModeChange(this, "" + articleItems.get(index).getArticleId(),
                articleArgs.getTagName());
        // A new adapter and rebinding are needed because already created pages keep their old
        // rendering.
        setupPager(articleItems, index);
    }

    /**
     * 结束文章
     */
    protected void closeArticle() {
        // Read ids belong to this session only and are dropped before the activity finishes.
        readArticleIds.clear();
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(R.anim.zoom_in,
                R.anim.right_out);
    }

    public int getCurrentArticleId() {
        return currentArticleId;
    }

    @Override
    public void setContentView(int layoutResID) {
        // -1 is a sentinel for the default layout.
        if (layoutResID == -1) {
            layoutResID = R.layout.default_article_activity;
        }
        super.setContentView(layoutResID);
        // Without arguments only the layout is set, and no views are bound or loaded.
        if (articleArgs == null) {
            return;
        }
        // Order matters: initViews finds the pager and container, initPageListener obtains the
        // favorite and history managers, and only then does loading start, because selection
        // callbacks use those managers.
        initViews();
        initPageListener();
        loadByEntryType(false);
    }

    /**
     * read intent
     */
    private void readIntentArgs() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            // Unchecked cast: a missing key leaves articleArgs null, and an extra of another type
            // throws ClassCastException.
            articleArgs = (PageTransfer.TransferArticle) getIntent().getExtras().get(
                    "transferarticle");
        }
    }

    /**
     * Pushes the pager below the article bar; it requires initViews to have run and the pager's
     * parent to be a RelativeLayout, or the cast fails.
     */
    protected void applyArticleBarMargin() {
        ((RelativeLayout.LayoutParams) viewPager.getLayoutParams()).topMargin = getResources()
                .getDimensionPixelSize(R.dimen.article_bar_height);
    }

    /**
     * 在间隔允许时关闭页面，并申请临时音频焦点
     */
    public void closeAndRequestAudioFocus() {
        // Closing is debounced, but audio focus is requested on every call;
        // AUDIOFOCUS_GAIN_TRANSIENT asks other players to yield only briefly.
        if (isDebounceElapsed()) {
            closeArticle();
        }
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(
                focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    public View getCurrentView() {
        return currentView;
    }

    protected ArticleItem getCurrentArticle() {
        return getArticleItem(currentPosition);
    }

    public ToggleListener getToggleListener() {
        return toggleListener;
    }

    /**
     * 获取article key
     *
     * @return
     */
    public String getArticleKey() {
        // Throws NullPointerException if the intent carried no transfer arguments.
        return articleArgs.getArticleKey();
    }

    protected abstract View createArticleView(ArticleItem article);

    /**
     * set atlas 图集viewpager
     */
    protected abstract AtlasViewPager createAtlasPager(Object o);

    protected abstract void setFavoriteChecked(boolean checked);

    protected abstract void setSpecialTypeMode(boolean enabled);

    protected abstract void setAdBarVisible(boolean visible);

    /**
     * Only flips the barVisible flag.
     */
    private ToggleListener toggleListener = new ToggleListener() {
        @Override
        public void onToggle() {
            if (barVisible) {
                barVisible = false;
            } else {
                barVisible = true;
            }
        }

    };

    public void setArticleArgs(PageTransfer.TransferArticle args) {
        // Blanks the current detail web view and clears its history so the old article neither
        // shows nor stays reachable by back navigation while the new set loads.
        if (viewPager.articleDetailItem != null) {
            viewPager.articleDetailItem.webView.clearHistory();
            viewPager.articleDetailItem.webView.loadUrl("about:blank");
        }
        // Resets the counter so the next adapter again skips its first two instantiations.
        pageLoadCount = 0;
        this.articleArgs = args;
        loadByEntryType(false);
    }

    protected void setupArticleList() {
        // Cleared first so an empty list or a retry never leaves an index from a previous list.
        hiddenIndex = -1;
        if (!ListUtils.isNotEmpty(articleItems))
            return;
        // A single item is shown as it is: no page splitting, hidden filtering or selection
        // search.
        if (articleItems.size() == 1) {
            setupPager(articleItems, 0);
            return;
        }
        List<ArticleItem> list = new ArrayList<ArticleItem>();
        int size = articleItems.size();
        for (int i = 0; i < size; i++) {
            ArticleItem item = articleItems.get(i);
            // Scroll-hidden items are skipped except the requested article itself, which is kept
            // and tracked through hiddenIndex.
            if (item.getProperty().getScrollHidden() == 1
                    && item.getArticleId() != articleArgs.getArticleId()) {
                continue;
            }
            list.addAll(expandPages(item));
        }
        articleItems.clear();
        // Rebuilt in place so fields and callbacks that hold articleItems see the expanded list.
        articleItems.addAll(list);
        int selectIndex = 0;// 默认选中第一页
        // When either id is set, the search starts from -1 and the first match wins. A positive
        // advId is matched against each item's advert id; otherwise article ids are compared.
        if (articleArgs.getArticleId() != -1 || articleArgs.getAdvId() != -1) {
            size = articleItems.size();
            selectIndex = -1;
            for (int i = 0; i < size; i++) {
                if (articleArgs.getAdvId() > 0) {
                    if (articleItems.get(i).getAdvId() == articleArgs.getAdvId()) {
                        selectIndex = i;
                        break;
                    }
                } else if (articleItems.get(i).getArticleId() == articleArgs
                        .getArticleId()) {
                    selectIndex = i;
                    break;
                }
            }
        }
        // The requested item is fetched by id only once per load. reloadData clears hasRetried,
        // and a second miss falls back to the first page.
        if (selectIndex == -1 && !hasRetried) {
            // 未获取到需要展示的文章，尝试重新单独请求指定文章
            hasRetried = true;
            // With setupPager true, the fetched article's pages are appended to the list and the
            // pager is rebuilt starting at the first of them, so setup is skipped here.
            loadArticleById(articleArgs.getArticleId(), true);
            return;
        }
        // After one failed retry, the first page is shown.
        if (selectIndex == -1) {
            selectIndex = 0;
        }
        // Computed after the list is rebuilt so hiddenIndex indexes the final list.
        updateScrollHiddenIndex();
        setupPager(articleItems, selectIndex);
    }

    private void updateScrollHiddenIndex() {
        // Only the first item carrying the requested id is checked, and the loop stops there even
        // when it is not hidden; split pages share one id, so only the first page can become
        // hiddenIndex.
        hiddenIndex = -1;
        for (int i = 0; i < articleItems.size(); i++) {
            if (articleItems.get(i).getArticleId() == articleArgs.getArticleId()) {
                if (articleItems.get(i).getProperty().getScrollHidden() == 1)
                    hiddenIndex = i;
                break;
            }
        }
    }

    /**
     * Returns false for -1 or an out-of-range index because getArticleItem yields null.
     */
    protected boolean isArticleFavorite(int index) {
        ArticleItem item = getArticleItem(index);
        return item != null
                && favoriteManager.containFav(item.getArticleId(),
                articleArgs.getUid());
    }

    private class ArticlePagerAdapter extends ImagePagerAdapter<ArticleItem> {

        public ArticlePagerAdapter(Context context, List<ArticleItem> items) {
            super(context, items);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The current page's lifecycle entry is kept even when its view is destroyed, so
            // notifications still reach it.
            super.destroyItem(container, position, object);
            if (lifecycleViews.containsKey(position)
                    && position != currentPosition) {
                lifecycleViews.remove(position);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // 前两次实例化不创建页面
            pageLoadCount++;
            if (pageLoadCount < 3)
                return null;
            ArticleItem item = items.get(position);
            View view = createPageView(item);
            // Subclasses may return null from createArticleView; nothing is added or tracked then.
            if (view == null)
                return view;
            // add hiden tag
            view.setTag(item.getProperty().getScrollHidden());
            container.addView(view);
            if (view instanceof ArticleLifecycle) {
                lifecycleViews.put(position, (ArticleLifecycle) view);
            }
            return view;
        }

        @Override
        public View createPageView(ArticleItem item) {
            return createArticleView(item);
        }

        @Override
        public void onPrimaryItemChanged(ViewGroup container, int position,
                                         int currentPosition, Object object) {
            // The parameter currentPosition shadows the field; repeated notifications for the same
            // position are ignored.
            if (CommonArticleActivity.this.currentPosition == currentPosition) {
                return;
            }
            // Pauses media on the outgoing detail page before the current view is replaced.
            setDetailVisibility(currentView, false);
            if (object instanceof CommonAtlasView) {
                viewPager.setPager(createAtlasPager(object));
                currentView = (View) object;
            } else if (object instanceof ArticleDetailItem) {
                currentView = (View) object;
                viewPager.setArticleDetailItem((ArticleDetailItem) object);
                setDetailVisibility(currentView, true);
            } else {
                // Views of any other kind leave no atlas pager or detail item bound to the pager.
                currentView = null;
                viewPager.setPager(null);
                viewPager.setArticleDetailItem(null);
            }
            CommonArticleActivity.this.currentPosition = currentPosition;
        }

        private void setDetailVisibility(View view, boolean showing) {
            if (!(view instanceof ArticleDetailItem))
                return;
            ArticleDetailItem item = (ArticleDetailItem) view;
            if (item == null || item.getDetail() == null
                    || item.getWebView() == null)
                return;
            // Media is paused or resumed only on pages whose article was passed to
            // markArticleRead.
            if (readArticleIds.contains(item.getDetail().getArticleId())) {
                if (showing)
                    item.getWebView().resumeMedia();
                else
                    item.getWebView().pauseMedia();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page view doubles as its own key object.
            return view == object;
        }
    }

    private boolean barVisible = false;
    private Handler handler = new Handler();
    /**
     * Public and reset by setArticleArgs and showAdvArticle; it counts instantiateItem calls
     * across adapters.
     */
    public int pageLoadCount = 0;

    public boolean isCurrentArticleFavorite() {
        return isArticleFavorite(viewPager.getCurrentItem());
    }

    /**
     * Viewpager 页面显示回调
     *
     * @param position
     */
    protected void onPageSelected(int position) {

    }

    private void onPageSelectedCallback(int position) {
        // Positions past the list end can arrive after the list shrinks; they are ignored.
        if (articleItems.size() <= position)
            return;
        // The hidden item is dropped once the user is more than one page from it. Example: with
        // hiddenIndex 2 and position 4, removing index 2 shifts later items down, so the pager
        // reopens at 3; with position 0, it stays at 0.
        if (hiddenIndex != -1
                && Math.abs(position - hiddenIndex) > 1) {
            // 当滑动距离大于1时移除原来被滑动隐藏的view
            int newPosition = hiddenIndex < position ? position - 1 : position;
            articleItems.remove(articleItems.get(hiddenIndex));
            adapter.destroyItem(viewPager, hiddenIndex,
                    viewPager.findViewWithTag(1));
            hiddenIndex = -1;
            // Reset so the next onPrimaryItemChanged is not skipped as a repeat of the old
            // position.
            currentPosition = -1;
            setupPager(articleItems, newPosition);
            return;
        }
        final ArticleItem item = articleItems.get(position);
        // The current title is published in a static field on CommonApplication.
        CommonApplication.cachedToken = item.getTitle();

        int type = item.getProperty().getType();
        // Property type 2 turns on the subclass's special mode, and any non-zero isAdv shows the
        // ad bar.
        setSpecialTypeMode(type == 2);
        setAdBarVisible(item.isAdv() == 0 ? false
                : true);
        onArticleSelected(position);
        onPageSelected(position);
        currentArticleId = item.getArticleId();
        // History and read analytics are recorded only for articles already passed to
        // markArticleRead.
        if (readArticleIds.contains(currentArticleId)) {
            historyManager.addHistory(item.getArticleId());
            ArticleAnalytics.logArticleRead(context, articleArgs.getTagName(), item.getArticleId() + "");
        }
    }

    /**
     * 初始化
     */
    protected void initViews() {
        viewPager = (CommonViewPager) findViewById(R.id.default_article_viewpager);
        container = (RelativeLayout) findViewById(R.id.default_article_view);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        // Inflated without a parent; showTagArticles adds it to the container each time a tag load
        // starts.
        loadingView = getLayoutInflater().inflate(
                R.layout.progress_activity, null, false);
        loadingWebView = (WebView) loadingView
                .findViewById(R.id.loading_activity);
        loadingWebView.setHorizontalScrollBarEnabled(false);
        loadingWebView.setVerticalScrollBarEnabled(false);
        // The loading animation is an SVG asset shown in a WebView.
        loadingWebView.loadUrl("file:///android_asset/bg_column_activity.svg");
        errorImage = (ImageView) loadingView
                .findViewById(R.id.error_activity);
        // Tapping the error image restores the spinner and removes the loading view before
        // reloading, because showTagArticles adds it again and a view that still has a parent
        // cannot be added.
        errorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingWebView.setVisibility(View.VISIBLE);
                errorImage.setVisibility(View.GONE);
                container.removeView(loadingView);
                reloadData();
            }
        });
    }

    /**
     * 初始化ViewPager监听事件
     */
    private void initPageListener() {
        favoriteManager = ArticleDataManager.getInstance(this);
        historyManager = HistoryManager.getInstance(this);
        // Seconds, matching isDebounceElapsed, so back is ignored until the next second bucket.
        lastBackPressTime = System.currentTimeMillis() / 1000;
        viewPager.setListener(new HeadViewListener() {

            @Override
            public void onPageSelected(int position) {
                onPageSelectedCallback(position);
            }

            @Override
            public void onPageScrolled(int position) {
            }
        });
    }

    /**
     * Brightness is kept within 1 to 5 (a step past either end does nothing) and only changes once
     * articles are loaded; pages are told through onBrightnessChanged.
     */
    public void adjustBrightnessLevel(boolean increase) {
        if (!ListUtils.isNotEmpty(articleItems))
            return;

        int level = NetworkUtils.getBrightnessLevel(this);

        if (increase) {
            if (level == 5) {
                return;
            }
            ++level;
        } else {
            if (level == 1) {
                return;
            }
            --level;
        }

        NetworkUtils.setBrightnessLevel(this, level);
        resumeAllViews();
    }

    /**
     * Font size uses the same 1 to 5 range, but it changes even with no articles loaded; pages are
     * told through onFontSizeChanged.
     */
    public void adjustFontSize(boolean increase) {
        int level = NetworkUtils.getFontSize(this);

        if (increase) {
            if (level == 5) {
                return;
            }
            ++level;
        } else {
            if (level == 1) {
                return;
            }
            --level;
        }
        NetworkUtils.setFontSize(this, level);
        pauseAllViews();
    }

    private void pauseAllViews() {
        if (!lifecycleViews.isEmpty()) {
            for (int key : lifecycleViews.keySet()) {
                lifecycleViews.get(key).onFontSizeChanged();
            }
        }
    }

    private void resumeAllViews() {
        if (!lifecycleViews.isEmpty()) {
            for (int key : lifecycleViews.keySet()) {
                lifecycleViews.get(key).onBrightnessChanged();
            }
        }
    }

    public void markArticleRead(int articleId) {
        readArticleIds.add(articleId);
    }

    public void showAdvArticle(int advId) {
        // Resets the instantiate counter, jumps without animation to the first item carrying
        // advId, and does nothing when no item matches.
        pageLoadCount = 0;
        int selectIndex = -1;
        int size = articleItems.size();
        for (int i = 0; i < size; i++) {
            if (articleItems.get(i).getAdvId() == advId) {
                selectIndex = i;
                break;
            }
        }
        if (selectIndex != -1) {
            onArticleSelected(selectIndex);
            viewPager.setCurrentItem(selectIndex, false);
        }
    }

    /**
     * Syncs the favorite checkbox with the favorite store for the item at position; nothing
     * happens for -1 or an out-of-range index.
     */
    protected void onArticleSelected(int position) {
        ArticleItem item = getArticleItem(position);
        if (item != null) {
            if (favoriteManager.containFav(item.getArticleId(),
                    articleArgs.getUid()))
                setFavoriteChecked(true);
            else
                setFavoriteChecked(false);
            refreshFavoriteState();
        }
    }

    public void refreshFavoriteState() {
        isCurrentArticleFavorite();
    }

    public void toggleFavorite() {
        if (!ListUtils.isNotEmpty(articleItems))
            return;
        int index = viewPager.getCurrentItem();
        String uid = articleArgs.getUid();
        if (articleItems.size() > index) {
            ArticleItem item = articleItems.get(index);
            // Paywall: with pendingRequestCode 1 or 18, a level-1 article and a pay status other
            // than "1", a toast is shown instead of toggling.
            if ((SlateApplication.pendingRequestCode == 1 || SlateApplication.pendingRequestCode == 18)
                    && item.getProperty().getLevel() == 1 && !TextUtils.equals("1", cn.com.drararel.util.NetworkUtils.getPayStatus(context))) {
                Toast.makeText(context, R.string.pay_for_fav, Toast.LENGTH_SHORT).show();
            } else
                ArticleActions.handleFav(this, item, uid,
                        articleCallback);
        }
        // Refreshes the checkbox even when the index was out of range; onArticleSelected then
        // ignores it.
        onArticleSelected(index);
    }

    /**
     * 收藏动作并返回状态
     */
    public boolean toggleFavoriteForResult() {
        if (!ListUtils.isNotEmpty(articleItems))
            return false;
        int index = viewPager.getCurrentItem();
        String uid = articleArgs.getUid();
        if (articleItems.size() > index) {
            ArticleItem item = articleItems.get(index);
            if ((SlateApplication.pendingRequestCode == 1 || SlateApplication.pendingRequestCode == 18)
                    && item.getProperty().getLevel() == 1 && !TextUtils.equals("1", cn.com.drararel.util.NetworkUtils.getPayStatus(context))) {
                Toast.makeText(context, R.string.pay_for_fav, Toast.LENGTH_SHORT).show();
            } else
                ArticleActions.handleFav(this, item, uid,
                        articleCallback);
        }
        // State is read back from the favorite store after handleFav for the same index.
        return isArticleFavorite(index);
    }

    private void loadFavoriteArticles() {
        // Replaces the list object, so setupArticleList and the adapter work on the favorites list
        // from here on.
        this.articleItems = favoriteManager
                .getUserFav(articleArgs.getUid());
        setupArticleList();
    }

    /**
     * 获取tagInfo对象并加载文章
     */
    private void loadTagInfo() {
        // Cache-first lookup; the first tag info found drives a default-policy article load, and
        // an empty or unexpected result shows the error image.
        DataLoader
                .getInstance(this)
                .getTagInfoList(articleArgs.getTagName(), FetchPolicy.USE_CACHE_FIRST,
                        new DataCallback() {

                            @Override
                            public void setData(Entry entry) {
                                if (entry instanceof TagInfoList) {
                                    TagInfoList list = (TagInfoList) entry;
                                    if (ListUtils.isNotEmpty(list.getList())) {
                                        loadTagArticles((TagInfoList.TagInfo) list.getList().get(0),
                                                false);
                                    } else {
                                        loadingWebView.setVisibility(View.GONE);
                                        errorImage.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    loadingWebView.setVisibility(View.GONE);
                                    errorImage.setVisibility(View.VISIBLE);
                                }
                            }
                        });
    }

    /**
     * 加载进度条
     */
    private void showTagArticles() {
        container.addView(loadingView);
        RelativeLayout.LayoutParams lli = (RelativeLayout.LayoutParams) loadingView
                .getLayoutParams();
        // Height is the screen height minus the status bar and 80 dp, which matches the 40 dp top
        // and bottom margins set below; width -1 is MATCH_PARENT.
        lli.height = SlateApplication.screenHeight
                - SlateApplication.statusBarHeight
                - DensityUtil.dpToPx(CommonArticleActivity.this, 80f);
        lli.width = -1;
        lli.setMargins(0, DensityUtil.dpToPx(CommonArticleActivity.this,
                        40f), 0,
                DensityUtil.dpToPx(CommonArticleActivity.this, 40f));
        TagInfoList.TagInfo info;
        // No parent tag: the lookup gets an empty parent and true; otherwise the parent is passed
        // with false.
        if (TextUtils.isEmpty(articleArgs.getParent())) {
            info = ArticleDbHelper.getInstance(CommonArticleActivity.this).getTagInfo(
                    articleArgs.getTagName(), "", true);
        } else
            info = ArticleDbHelper.getInstance(CommonArticleActivity.this).getTagInfo(
                    articleArgs.getTagName(), articleArgs.getParent(), false);
        // When the database returns no tag name, the info is filled from the intent arguments so
        // the request still names the tag.
        if (TextUtils.isEmpty(info.getTagName())) {
            info.setTagName(articleArgs.getTagName());
            info.setPublishTime(articleArgs.getPublishTime());
        }
        loadTagArticles(info.getMergeParentTagInfo(this), true);
    }

    /**
     * 按入口类型加载文章
     */
    private void loadByEntryType(boolean startDown) {
        if (articleArgs.getArticleType() == ArticleEntryType.Fav)
            loadFavoriteArticles();
        else if (articleArgs.getArticleType() == ArticleEntryType.Last)
            new LastReadOpener(this, articleArgs).open();
        else {
            // When startDown is true, showing the loading view and loading are delayed 500 ms on
            // the main-thread handler.
            if (startDown)
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showTagArticles();
                    }
                }, 500);
            else
                showTagArticles();
        }
    }

    /**
     * 加载文章
     */
    private void loadTagArticles(TagInfoList.TagInfo tagInfo, boolean isLocal) {
        // The local path asks for network-first data; the other path uses the loader's default
        // policy.
        if (isLocal) {
            DataLoader.getInstance(this).getTagArticles(tagInfo, "", "", null,
                    FetchPolicy.USE_HTTP_FIRST, new DataCallback() {

                        @Override
                        public void setData(Entry entry) {
                            onEntryLoaded(entry);
                        }
                    });
        } else {
            DataLoader.getInstance(this).getTagArticles(tagInfo, "", "", null,
                    new DataCallback() {

                        @Override
                        public void setData(Entry entry) {
                            onEntryLoaded(entry);
                        }
                    });
        }
    }

    @Override
    public void reloadData() {
        // A manual reload allows one more by-id retry in setupArticleList.
        hasRetried = false;
        loadByEntryType(false);
    }

    protected void onTagArticleList(TagArticleList taglist) {

    }

    /**
     * A TagArticleList goes to the subclass hook and then the loading view is removed; any other
     * entry leaves it in place showing the error image.
     */
    public void onEntryLoaded(Entry entry) {
        if (entry instanceof TagArticleList) {
            onTagArticleList((TagArticleList) entry);
            container.removeView(loadingView);
        } else {
            loadingWebView.setVisibility(View.GONE);
            errorImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 通过id加载文章
     *
     * @param articleId
     */
    protected void loadArticleById(int articleId, final boolean setupPager) {
        // Appends the first returned article's pages to the end of the list; index is the old
        // size, so it points at the first new page. Example: 10 items plus a 3-page article puts
        // the new pages at 10 to 12 and shows 10. Empty or non-list results change nothing.
        DataLoader.getInstance(this).getArticleById(articleId, new DataCallback() {

            @Override
            public void setData(Entry entry) {
                if (entry instanceof TagArticleList) {
                    TagArticleList list = ((TagArticleList) entry);
                    if (ListUtils.isNotEmpty(list.getArticleList())) {
                        ArticleItem item = list.getArticleList().get(0);
                        int index = articleItems.size();
                        articleItems.addAll(expandPages(item));
                        if (setupPager) {
                            setupPager(articleItems, index);
                        } else {
                            viewPager.setCurrentItem(index, false);
                        }
                    }
                }
            }
        });
    }

    /**
     * An empty or null list leaves the current adapter in place; otherwise the new adapter is
     * bound at index and favorite state is synced.
     */
    private void setupPager(List<ArticleItem> list, int index) {
        if (ListUtils.isNotEmpty(list)) {
            adapter = new ArticlePagerAdapter(context, list);
            viewPager.setDataForPager(list, index, adapter);
            onArticleSelected(index);
        }
    }

    protected void shareArticle(ArticleItem item, Class<?> cls) {
        Intent t = new Intent(Intent.ACTION_SEND);
        t.setClass(this, cls);
        // The share text prefixes the description with the article id in braces and colons; id 42
        // gives "{:42:}".
        String s = "{" + ":" + item.getArticleId() + ":" + "}";
        t.putExtra(Intent.EXTRA_TEXT, s + item.getDesc());
        startActivity(t);
        overridePendingTransition(R.anim.activity_open_enter,
                R.anim.activity_open_exit);
    }

    protected ArticleItem getArticleItem(int position) {
        // -1 is the "no current page" value from currentPosition.
        if (position == -1)
            return null;
        if (articleItems != null && articleItems.size() > position) {
            return articleItems.get(position);
        }
        return null;
    }

    public void setArticleCallback(ArticleCallback callback) {
        this.articleCallback = callback;
    }

    /**
     * Only type 1 items with more than one page URL are split, into one copy per URL; for example,
     * 3 URLs give 3 items that share the article id. The loop walks the URLs held by oldItem
     * rather than item's own list while each copy's list is cleared and refilled.
     */
    private List<ArticleItem> expandPages(ArticleItem item) {
        List<ArticleItem> list = new ArrayList<ArticleItem>();
        // 仅type为1且多页时拆分
        if (item.getPageUrlList().size() > 1
                && item.getProperty().getType() == 1) {
            ArticleItem oldItem = new ArticleItem();
            oldItem.getPageUrlList().clear();
            oldItem.getPageUrlList().addAll(item.getPageUrlList());
            for (ArticleItem.PhonePageList p : oldItem.getPageUrlList()) {
                ArticleItem temp = item.copy();
                temp.getPageUrlList().clear();
                temp.getPageUrlList().add(p);
                list.add(temp);
            }
        } else {
            list.add(item);
        }
        return list;
    }
}
