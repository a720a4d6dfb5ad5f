/*
 * Shows one tag column as a pull-to-refresh, load-more article list with stacked header views.
 * loadColumn takes a column config, or fetches one through ColumnConfigLoader, then runs
 * prepareColumn, renderColumn and loadSubscribedArticles in that order. renderColumn builds the
 * headers and the adapter once per instance. The page then passes, possibly merged with subscribed
 * articles, to appendArticles, which updates the head articles, the footer state and the adapter.
 * Pull-to-refresh goes through loadTagInfo and checkUpdateTime, and load-more goes through the
 * listener or loadColumnPage; all of these share endOffset, tagArticles and articles.
 */
package cn.com.obrafen.views.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageView;

import cn.com.obrafen.CommonArticleActivity;
import cn.com.obrafen.OnlineVideoActivity;
import cn.com.obrafen.api.ArticleSummaryRequest;
import cn.com.obrafen.api.DataLoader;
import cn.com.obrafen.api.SubscribeRequest;
import cn.com.obrafen.db.helper.ArticleDbHelper;
import cn.com.obrafen.db.helper.SubscribeDbHelper;
import cn.com.obrafen.listener.DataCallback;
import cn.com.obrafen.model.AppValue;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.model.TagArticleList;
import cn.com.obrafen.model.TagInfoList;
import cn.com.obrafen.util.AdTracker;
import cn.com.obrafen.util.ArticleActions;
import cn.com.obrafen.util.ArticleAnalytics;
import cn.com.obrafen.util.PrefHelper;
import cn.com.obrafen.views.ResourceIds;
import cn.com.obrafen.views.ViewsMainActivity;
import cn.com.obrafen.views.article2.ArticleViewBuilder;
import cn.com.obrafen.views.index.adapter.ArticleAdapter;
import cn.com.obrafen.views.index.adapter.ArticleItemHolder;
import cn.com.obrafen.views.index.head.BaseIndexHeadView;
import cn.com.obrafen.views.index.head.IndexViewHead;
import cn.com.obrafen.views.listener.IndexPage;
import cn.com.obrafen.views.template.ColumnConfig;
import cn.com.obrafen.views.solo.SoloView;
import cn.com.obrafen.views.solo.SoloColumnView;
import cn.com.obrafen.views.video.ArticleHelper;
import cn.com.obrafen.views.loader.ColumnConfigLoader;
import cn.com.obrafen.views.video.VideoController;
import cn.com.obrafen.views.widget.HideNavListView;
import cn.com.obrafen.widget.CheckFooterListView;
import cn.com.obrafen.widget.PullToRefreshListView;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.api.BaseRequest.FetchPolicy;
import cn.com.drararel.listener.FetchDataListener;
import cn.com.drararel.model.Entry;
import cn.com.drararel.util.ActivityStateManager;
import cn.com.drararel.util.AppUtil;
import cn.com.drararel.util.ListUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * tag 栏目
 * 
 */
public class TagColumnIndexView implements IndexPage,
		AbsListView.OnScrollListener {
	/**
	 * Must be an Activity: initListView casts it to read the window, and the background header
	 * click starts activities from it.
	 */
	private Context context;
	// 栏目 tag 名称
	private String tagName = "";
	// 头部文章列表
	private List<ArticleItem> articles = new ArrayList<ArticleItem>();
	// 文章适配器
	private ArticleAdapter adapter;
	// 文章完整数据
	private TagArticleList tagArticles;
	// 栏目视图是否已创建
	private boolean loading = false;
	/**
	 * Null when built with the one-argument constructor; calls on it in this class are guarded by
	 * null checks.
	 */
	private IndexColumnItem listener;

	/**
	 * Built in the constructor, so it exists before any column data arrives.
	 */
	public HideNavListView listView;

	/**
	 * Created in renderColumn from the column config; onActivityStateChanged forwards lifecycle
	 * changes to it only when it is an IndexViewHead.
	 */
	private BaseIndexHeadView headView;

	/**
	 * Paging cursor taken from the last appended page; load-more requests only while it is
	 * non-empty, and an empty value turns load-more off.
	 */
	private String endOffset = "";

	private VideoController columnHelper;
	/**
	 * 存储使用到的tag headerview 的集合
	 */
	public List<View> headerViews = new ArrayList<View>();

	/**
	 * Read from the article database on every loadColumn call and bound to the template header and
	 * the head view.
	 */
	private TagInfoList.TagInfo tagInfo;

	/**
	 * When true, appendArticles clears the head view instead of filling it with head articles.
	 */
	public boolean useCompactLayout = false;

	/**
	 * When true and the page has a background picture, renderColumn adds a picture header that
	 * opens a video or a link.
	 */
	public boolean showBgPic = false;

	private ColumnConfig columnConfig;

	/**
	 * Top of the window's visible display frame, read once in initListView; onScroll subtracts it
	 * from the activity header's screen y.
	 */
	private int listTopOffset;

	/**
	 * Header supplied by the activity's checkUpdate; its position on screen drives the header
	 * offset in onScroll.
	 */
	private View topHeaderView;
	// 记录滑动到的位置，避免重复滚动操作
	private int lastScrollPosition = -1;
	// 为 true 时滚动不再调整头部位置
	private boolean scrollLocked = false;
	/**
	 * When false, a pull-to-refresh ends at once without a request.
	 */
	public boolean canRefresh=true;

	/**
	 * Without a listener, load-more never starts a request, and a detected update does not reload
	 * the column.
	 */
	public TagColumnIndexView(Context context) {
		this(context, null);
	}

	/**
	 * initListView runs last because it reads the window through the stored context.
	 */
	public TagColumnIndexView(Context context, IndexColumnItem listener) {
		this.context = context;
		this.listener = listener;
		tagArticles = new TagArticleList();
		columnHelper = new VideoController(context);
		initListView();
	}

	/**
	 * 找到当前可见视频文章
	 */
	private ArticleItem findVisibleVideoArticle() {
		ArticleItem visibleArticle = null;
		for (int i = 0; i < listView.getChildCount(); i++) {
			View view = listView.getChildAt(i);
			if (view.getTop() >= 0 && !(view instanceof IndexViewHead)) {
				Object tag = view.getTag(ResourceIds.Id.adapter_article);
				if (tag instanceof ArticleItem) {
					ArticleItem article = (ArticleItem) tag;
					if (!ListUtils.isNotEmpty(article.getPicList())) {
						continue;
					}
					if (TextUtils.isEmpty(article.getPicList().get(0)
							.getVideolink())) {
						return null;
					}
					if (view.getBottom() <= SlateApplication.screenHeight) {
						if (view.getTag() instanceof ArticleItemHolder) {
							ArticleItemHolder holder = (ArticleItemHolder) view
									.getTag();
							if (holder.getViewBuilder() != null) {
								visibleArticle = article;
							}
						}
					}
				}
			}
		}
		return visibleArticle;
	}

	/**
	 * Gives 0 when no activity header was added, otherwise the header's y on screen.
	 */
	private int getListScreenTop() {
		if (topHeaderView == null)
			return 0;
		int[] location = new int[2];
		topHeaderView.getLocationOnScreen(location);
		return location[1];
	}

	/**
	 * Always goes to the network; only the first tag info is compared, and an empty or unexpected
	 * result just ends the refresh.
	 */
	private void loadTagInfo() {
		DataLoader.getInstance(context).getTagInfoList(tagName, FetchPolicy.USE_HTTP_ONLY,
				new DataCallback() {

					@Override
					public void setData(Entry obj) {
						// 获取成功则检查更新时间
						if (obj instanceof TagInfoList) {
							TagInfoList taginfos = (TagInfoList) obj;
							if (ListUtils.isNotEmpty(taginfos.getList())) {
								checkUpdateTime(taginfos.getList().get(0));
							} else {
								stopRefreshing(false);
							}

						} else {
							stopRefreshing(false);
						}
					}
				});
	}

	/**
	 * With layout style 1 the activity header is added here, before any other header; style 0 adds
	 * it later in renderColumn.
	 */
	private void initListView() {
		Rect rect = new Rect();
		Window window = ((Activity) context).getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rect);
		listTopOffset = rect.top;
		listView = new HideNavListView(context);
		if (SlateApplication.userInfo.getLayoutStyle() == 1) {
			addActivityHeader();
		}
		listView.setParam(true, true, true);
		listView.setPullMode(true, false);
		listView.setCheck_angle(true);
		listView.setCheckScrollView(this);
		listView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onPullEnd() {

			}

			@Override
			public void onPullStart() {

			}

			@Override
			public void onRefresh() {
				// tagName is empty until loadColumn runs, so a pull before then ends without a
				// request.
				if (TextUtils.isEmpty(tagName)||!canRefresh) {
					stopRefreshing(false);
				} else {
					refreshData();
				}
			}

			@Override
			public void onRefreshFinish() {

			}

			@Override
			public void onRefreshStart() {

			}
		});
		listView.setCallBack(new CheckFooterListView.LoadCallback() {

			@Override
			public void onLoadMore() {
				// adapter is only set by renderColumn, so load-more does nothing before the first
				// column render.
				if (!TextUtils.isEmpty(endOffset) && adapter != null)
					loadNextPage();
			}
		});
	}

	/**
	 * Without a listener a load-more pull starts no request.
	 */
	private void loadNextPage() {
		if (listener != null) {
			// Columns sorted by input time pass the loaded list to openWithText. Other columns pass
			// null.
			if (TextUtils.equals(tagArticles.getViewbygroup(), "byinputtime")) {
				// 按照时间排序的栏目，上拉加载更多时，使用tagArticles做为参数
				listener.openWithText(this, endOffset, tagArticles);
			} else
				listener.openWithText(this, endOffset, null);
		}
	}

	/**
	 * 刷新当前栏目数据
	 */
	private void refreshData() {
		// Only the update time is checked here; the actual reload happens through
		// listener.openWithListener in checkUpdateTime.
		loadTagInfo();
	}

	/**
	 * 刷新头部内容
	 */
	private void updateHeadView() {
		// A head that reports no data is dropped from headerViews but stays attached to the
		// ListView.
		if (headView != null) {
			headView.setPadding(0, 0, 0, 0);
			headView.invalidate();
			headView.setData(articles, tagInfo);
			if (!headView.hasData()) {
				if (headerViews.contains(headView))
					headerViews.remove(headView);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The activity header is left alone during a refresh, in layout style 0, or while
		// scrollLocked is set.
		if (!listView.isRefreshing()) {
			if (SlateApplication.userInfo.getLayoutStyle() == 0 || scrollLocked) {
				return;
			}
			if (context instanceof ViewsMainActivity) {
				// Past the first two rows the header moves up by the full title bar height;
				// otherwise it follows the activity header. For example, with listTopOffset 75 and
				// the header scrolled to screen y 25, the offset is 25 - 75 = -50.
				if (firstVisibleItem > 1) {
					((ViewsMainActivity) context).setHeaderOffset(-IndexView.titleBarHeight);
				} else {
					int listViewTop = getListScreenTop();
					((ViewsMainActivity) context)
							.setHeaderOffset(listViewTop - listTopOffset);
				}

			}
		}
	}

	/**
	 * 向栏目中添加文章
	 * 
	 * @param datas
	 * @param more
	 *            【true 上拉加载,false下拉刷新】
	 */
	private void fillArticles(TagArticleList datas, boolean more) {
		// An empty page on load-more means the end of the column.
		if (more && datas.getMap().isEmpty()) {
			listView.setLoadMoreEnabled(false);
		}
		List<ArticleItem> list = new ArrayList<ArticleItem>();
		// When the config has head positions, only groups at the list positions are gathered;
		// otherwise every group is added in map key order.
		if (ListUtils.isNotEmpty(columnConfig.getHead().getPosition())) {
			for (int i : columnConfig.getList().getPosition()) {
				if (ListUtils.containsKey(datas.getMap(), i)) {
					list.addAll(datas.getMap().get(i));
				}
			}

		} else {
			for (int i : datas.getMap().keySet()) {
				list.addAll(datas.getMap().get(i));
			}
		}
		// Collects every article's tagname into one comma list, newest first. For example, "a,b,"
		// and then "c" give "a,b" and then "c,a,b".
		String isMergeSubscriptTag = "";
		for (int i = 0; i < list.size(); i++) {
			try {
				JSONObject jsobject = new JSONObject(list.get(i)
						.getJsonObject());
				// A missing tagname key throws JSONException, which is caught and logged, so that
				// article adds no tag.
				if (!jsobject.getString("tagname").equals("")
						&& !jsobject.getString("tagname").equals(" ")) {
					String tags = jsobject.getString("tagname");
					if (tags.endsWith(","))
						tags = tags.substring(0, tags.length() - 1);
					if (isMergeSubscriptTag.equals("")) {
						isMergeSubscriptTag = tags;
					} else {
						isMergeSubscriptTag = tags + "," + isMergeSubscriptTag;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (!isMergeSubscriptTag.equals("")) {
			String getTagname = isMergeSubscriptTag;
			List<String> getTag = new ArrayList<String>();
			// Removes duplicates and keeps first occurrences. For example, "b,a,b" splits into b,
			// a and a final b that is already present, giving "b,a".
			if (getTagname.contains(",")) {
				do {
					int indext = getTagname.indexOf(",");
					if (!getTag.contains(getTagname.substring(0, indext)))
						getTag.add(getTagname.substring(0, indext));
					getTagname = getTagname.substring(indext + 1,
							getTagname.length());
				} while (getTagname.contains(","));
				if (!getTag.contains(getTagname))
					getTag.add(getTagname);
			} else {
				getTag.add(getTagname);
			}
			isMergeSubscriptTag = "";
			for (int x = 0; x < getTag.size(); x++) {
				if (x == 0)
					isMergeSubscriptTag = getTag.get(x);
				else
					isMergeSubscriptTag = isMergeSubscriptTag + ","
							+ getTag.get(x);
			}

			// The summaries arrive asynchronously and are applied to the adapter after the list is
			// filled; a failed request leaves the adapter unchanged.
			final ArticleSummaryRequest request = new ArticleSummaryRequest(
					isMergeSubscriptTag);
			request.load(context, FetchPolicy.USE_HTTP_ONLY, new FetchDataListener() {

				@Override
				public void fetchFinished(boolean success, boolean modify) {
					if (success) {
						Map<String, String> summaryMap = request.getSummaryMap();
						adapter.setParams(summaryMap, tagName);
					}

				}
			});
		}
		// A refresh empties the adapter and, when there are articles, scrolls to the default
		// offset; load-more passes the page to setArticles without clearing.
		if (!more) {
			adapter.clear();
			if (ListUtils.isNotEmpty(list)) {
				adapter.setArticles(list);
				scrollToPosition(-1);
			}
		} else {
			adapter.setArticles(list);
		}
	}

	/**
	 * Only ViewsMainActivity supplies this header; any other context adds nothing.
	 */
	private void addActivityHeader() {
		if (context instanceof ViewsMainActivity) {
			topHeaderView = ((ViewsMainActivity) context)
					.checkUpdate();
			if (topHeaderView != null)
				listView.addHeaderView(topHeaderView);
		}
	}

	/**
	 * Hides the listener's content state and resets ArticleActions before a column is rendered.
	 */
	private void prepareColumn() {
		if (listener != null)
			listener.hideContent();
		ArticleActions.reset(context);
	}

	private void refreshHeadView() {
		if (headView != null)
			headView.clearData();

	}

	public List<View> getHeaderViews() {
		return headerViews;
	}

	public void scrollToTop() {
		listView.setSelection(0);
	}

	/**
	 * The loading flag is never reset here, so headers and the adapter are built only on the first
	 * load. All headers are added before setAdapter, which older Android versions require.
	 */
	private void renderColumn(final TagArticleList datas,
			final TagInfoList taginfos) {
		if (loading)
			return;
		else
			loading = true;

		if (SlateApplication.userInfo.getLayoutStyle() == 0) {
			addActivityHeader();
		}
		if (!TextUtils.isEmpty(columnConfig.getTemplate().getData())) {
			ArticleViewBuilder mArticleViewBuilder = new ArticleViewBuilder(
					context, null);
			View contentView = mArticleViewBuilder.buildView(columnConfig.getTemplate()
					.getData(), null, columnConfig.getTemplateAttrs());
			contentView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			mArticleViewBuilder.bindTagInfo(tagInfo);
			listView.addHeaderView(contentView);
		}
		SoloView soloHelper = null;
		// 独家刊登
		if (taginfos != null && ListUtils.isNotEmpty(taginfos.getList())
				&& columnConfig.getSoloConfig().getType() == 0) {
			soloHelper = new SoloColumnView(context, listener, columnConfig);
		}
		if (listener != null) {
			listener.setSoloInfo(columnConfig);
		}
		if (soloHelper != null) {
			soloHelper.setData(taginfos, datas.getTagName());
			listView.addHeaderView(soloHelper.getView());
			listView.setScrollView(soloHelper.getView());
			headerViews.add(soloHelper.getView());
		}
		headView = ArticleHelper.createHeadView(context, columnConfig);
		if (headView != null) {
			listView.addHeaderView(headView);
			listView.setScrollView(headView);
			headerViews.add(headView);
		}

		if (showBgPic) {
			if (datas.getBgPic() != null) {
				final LayoutInflater inflater = LayoutInflater.from(context);
				View headView = inflater.inflate(
						ResourceIds.Layout.zhuanti_layout, null);
				final ImageView iv = (ImageView) headView
						.findViewById(ResourceIds.Id.zhuanti_layout_pic);
				Bitmap bitmap = SlateApplication.cacheManager.getCachedBitmap(datas
						.getBgPic());
				if (bitmap != null) {
					// Scales the picture to the screen width and keeps its aspect ratio. For
					// example, a 640x320 bitmap on a screen 1080 pixels wide becomes 1080*320/640
					// = 540 pixels high.
					int zhuanTiHeigth = SlateApplication.screenWidth
							* bitmap.getHeight() / bitmap.getWidth();
					iv.getLayoutParams().height = zhuanTiHeigth;
					iv.setImageBitmap(bitmap);
				} else {
					// An uncached bitmap is loaded off the main thread and applied in
					// onPostExecute; a null result leaves the image unset.
					new AsyncTask<Object, Object, Object>() {
						protected Object doInBackground(Object... params) {
							return SlateApplication.cacheManager.loadBitmap(datas
									.getBgPic());
						}

						protected void onPostExecute(Object result) {
							super.onPostExecute(result);
							Bitmap map = (Bitmap) result;
							if (map == null)
								return;
							int zhuanTiHeigth = SlateApplication.screenWidth
									* map.getHeight() / map.getWidth();
							iv.getLayoutParams().height = zhuanTiHeigth;
							iv.setImageBitmap(map);
						}
					}.execute();
				}

				if (datas.getVideos() != null) {
					ImageView vid = (ImageView) headView
							.findViewById(ResourceIds.Id.zhuanti_layout_vid);
					vid.setVisibility(View.VISIBLE);
				}
				listView.addHeaderView(headView);
				headView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (datas.getVideos() != null) {
							Intent it_vid = new Intent();
							it_vid.setClass(context,
									OnlineVideoActivity.class);
							// The path starts at the first "http". If "http" begins at index 3,
							// the three characters before it are dropped; if it is absent, indexOf
							// gives -1, so the whole string is used.
							int pos = Math.max(0, datas.getVideos().indexOf("http"));
							String path = datas.getVideos().substring(pos,
									datas.getVideos().length());
							it_vid.putExtra("vpath", path);
							context.startActivity(it_vid);

						} else if (datas.getLinks() != null) {
							// The link is used only when there is no video.
							Uri uri = Uri.parse(datas.getLinks());
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							((Activity) context).startActivity(it);
						}

					}
				});
			}
		}

		adapter = ArticleHelper.createAdapter(context, columnConfig,
				CommonArticleActivity.ArticleEntryType.Default);
		listView.setAdapter(adapter);
	}

	/**
	 * Passing a null config makes the other overload fetch one through ColumnConfigLoader.
	 */
	public void loadColumn(TagArticleList datas, TagInfoList taginfos) {
		loadColumn(datas, taginfos, false, null);
	}

	/**
	 * 加载栏目
	 */
	public void loadColumn(final TagArticleList datas,
			final TagInfoList taginfos, final boolean more,
			ColumnConfig columnConfig) {
		// Replaced on every call; a null value sends the work through the asynchronous loader
		// below.
		this.columnConfig = columnConfig;

		tagName = datas.getTagName();

		tagInfo = ArticleDbHelper.getInstance(context).getTagInfo(tagName, "", true);
		if (this.columnConfig != null) {
			prepareColumn();
			renderColumn(datas, taginfos);
			loadSubscribedArticles(datas, more);
			return;
		}
		// The callback stores the config before renderColumn, which reads it.
		new ColumnConfigLoader(context, datas, new ColumnConfigLoader.ConfigCallback() {

			@Override
			public void onConfigLoaded(ColumnConfig config) {
				prepareColumn();
				TagColumnIndexView.this.columnConfig = config;
				renderColumn(datas, taginfos);
				loadSubscribedArticles(datas, more);
			}
		}).load();

	}

	/**
	 * Only a first page of a subscribe column looks for subscribed articles, first in the
	 * subscribe database and then on the network; every other case merges with null.
	 */
	private void loadSubscribedArticles(TagArticleList datas, boolean more) {
		if (!more && ArticleHelper.isSubscribeColumn(context, tagInfo.getTagName())) {
			Entry entry = SubscribeDbHelper.getInstance(context).getEntry(
					new SubscribeRequest(tagInfo, "", "5", null), "", "",
					false, "subscribe_top_article");
			if (entry instanceof TagArticleList) {
				TagArticleList sub = (TagArticleList) entry;
				if (ListUtils.isNotEmpty(sub.getArticleList())) {
					mergeSubscribeArticles(datas, sub, more);
					return;
				}
			}
			loadSubscribeData(datas, more, tagInfo);
		} else {
			mergeSubscribeArticles(datas, null, more);
		}
	}

	private void loadSubscribeData(final TagArticleList articles,
			final boolean more, final TagInfoList.TagInfo tagInfo) {
		// With no merged subscript name the request is skipped and the page is shown unmerged.
		if (TextUtils.isEmpty(AppValue.ensubscriptColumnList
				.getSubscriptTagMergeName())) {
			mergeSubscribeArticles(articles, null, more);
			return;
		}
		if (listener != null) {
			listener.showContent();
		} else {
			AppUtil.showLoading(context, true);
		}
		DataLoader.getInstance(context).getTagArticles(tagInfo, "", "5", null, new DataCallback() {

			@Override
			public void setData(Entry obj) {
				// On an unexpected result the listener shows an error and appendArticles is not
				// called, so the page is not shown.
				AppUtil.showLoading(context, false);
				if (obj instanceof TagArticleList) {
					if (listener != null)
						listener.hideContent();
					mergeSubscribeArticles(articles, (TagArticleList) obj,
							more);
				} else {
					if (listener != null)
						listener.showError();
				}

			}
		});
	}

	/**
	 * 合并订阅文章
	 * 
	 * @param datas
	 * @param sub
	 */
	private void mergeSubscribeArticles(TagArticleList datas,
			TagArticleList sub, boolean more) {
		// The subscribed articles are inserted into datas.copy() rather than into datas itself.
		TagArticleList copy = datas.copy();
		copy.insertSubscribeArticle(context, sub, true);
		appendArticles(copy, more);
	}

	/**
	 * Layout style 0 always jumps to the top. Otherwise -1 means the default offset, and values
	 * below 2 become 0. A repeat of the last position is ignored; for example, a second call with
	 * 30 does nothing. The selection is always list item 2 at that pixel offset.
	 */
	public void scrollToPosition(int position) {
		if (SlateApplication.userInfo.getLayoutStyle() == 0) {
			listView.setSelection(0);
			return;
		}
		if (position == -1) {
			position = IndexView.defaultScrollOffset;
		}
		if (position < 2) {
			position = 0;
		}
		if (lastScrollPosition == position)
			return;
		lastScrollPosition = position;
		listView.setSelectionFromTop(2, position);
	}

	/**
	 * 栏目展示广告曝光上报
	 * 
	 * @param impressionList
	 */
	private void reportImpressions(List<String> impressionList) {
		// A null or empty list reports nothing.
		if (!ListUtils.isNotEmpty(impressionList)) {
			return;
		}
		for (String s : impressionList) {
			AdTracker.trackImpression(s);
		}
	}

	/**
	 * 添加文章
	 * 
	 * @param datas
	 * @param more
	 */
	private void appendArticles(TagArticleList datas, boolean more) {
		// hasArticleData sets the footer state; its result is not used here. tagArticles
		// accumulates every appended page.
		hasArticleData(datas);
		tagArticles.addTagArticleList(datas);

		// Columns grouped by catname never page.
		if (TextUtils.equals(datas.getViewbygroup(), "bycatname"))
			listView.setLoadMoreEnabled(false);

		endOffset = datas.getEndOffset();
		if (!TextUtils.isEmpty(endOffset)) {
			listView.showLoadMoreFooter();
		} else {
			listView.setLoadMoreEnabled(false);
		}
		// A refresh starts the head articles over, while load-more adds to them.
		if (!more) {
			articles.clear();
		}
		if (!ListUtils.isNotEmpty(columnConfig.getHead()
				.getPosition())) {
			refreshHeadView();
		} else {
			// 按栏目配置的位置添加头部文章
			for (int i : columnConfig.getHead().getPosition()) {
				if (datas.hasData(i)) {
					// With more than five articles, the head takes items up to the fifth non-ad
					// article, meaning one whose advSource is null. For example, with 8 items and
					// ads at indexes 1 and 3, the fifth non-ad is at index 6, so temp becomes 7
					// and items 0 to 6 are taken. With fewer than five non-ads, temp stays below 5
					// and the whole group is taken.
					if (datas.getMap().get(i).size() > 5) {
						// 超过5篇时，找到第5篇非广告文章之后的位置
						List<ArticleItem> array = datas.getMap().get(i);
						int temp = 0;
						for (int j = 0; j < array.size(); j++) {
							ArticleItem object = array.get(j);
							if (object.getAdvSource() == null) {
								temp++;
								if (temp == 5) {
									temp = j + 1;
									break;
								}
							}
						}
						if (temp < 5) {
							articles.addAll(array);
						} else {
							articles.addAll(array.subList(0, temp));
						}
					} else
						articles.addAll(datas.getMap().get(i));
				}
			}
			// The head is filled only when there are head articles and the compact layout is off.
			if (articles.size() > 0 && !useCompactLayout)
				updateHeadView();
			else
				refreshHeadView();
		}
		fillArticles(datas, more);
		ArticleAnalytics.trackColumn(context, datas.getTagName());
		reportImpressions(datas.getImpressionUrlList());
		// After 100 ms, a footer still showing its loading state is hidden.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (listView.isFooterLoading()
						&& listView.getFooterViewsCount() > 0) {
					listView.hideFooter();
				}
			}
		}, 100);

		// Clears the OpenColumn_ flag for this tag once its articles are shown.
		if (tagInfo != null) {
			ActivityStateManager.getInstance().setFlag(
					"OpenColumn_" + tagInfo.getTagName(), false);
		}

	}

	/**
	 * 向列表加载下一页文章
	 * 
	 * @param taginfo
	 */
	private void loadNextArticles(final TagInfoList.TagInfo taginfo) {
		// Columns ordered by input time send the accumulated list with the request; the page then
		// passes through loadSubscribedArticles with more set, so no subscribed articles are
		// merged.
		if (taginfo == null)
			return;
		TagArticleList list = TextUtils.equals(tagArticles.getViewbygroup(),
				"byinputtime") ? tagArticles : null;
		DataLoader.getInstance(context).getTagArticles(taginfo, endOffset, "", list,
				new DataCallback() {

					@Override
					public void setData(Entry obj) {
						if (obj instanceof TagArticleList) {
							TagArticleList datas = (TagArticleList) obj;
							loadSubscribedArticles(datas, true);
						} else {
							setFooterLoading(false);
						}
					}
				});
	}

	/**
	 * 在栏目首页加载下一页文章
	 * 
	 * @param taginfo
	 */
	public void loadColumnPage(final TagInfoList.TagInfo taginfo) {
		// Preloads from endOffset first; a non-empty page triggers loadNextArticles, an empty one
		// turns load-more off, and an unexpected result marks the load as failed.
		if (taginfo == null)
			return;
		DataLoader.getInstance(context).preloadTagArticles(taginfo, endOffset, "", null,
				new DataCallback() {

					@Override
					public void setData(Entry entry) {
						if (entry instanceof TagArticleList) {
							TagArticleList loaded = (TagArticleList) entry;
							if (ListUtils.isNotEmpty(loaded.getArticleList()))
								loadNextArticles(taginfo);
							else {
								// 没有更多数据
								listView.setLoadMoreEnabled(false);
							}
						} else {
							setFooterLoading(false);
						}
					}
				});

	}

	public HideNavListView getListView() {
		return listView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * 判断当前栏目中是否有数据，有则显示下一页按钮，否则没有
	 * 
	 * @param datas
	 */
	private boolean hasArticleData(TagArticleList datas) {
		// Returns true if any group has data, which also enables load-more; an empty map returns
		// false and leaves the footer untouched.
		if (!datas.getMap().isEmpty()) {
			boolean hasArticleData = false;
			for (Integer posi : datas.getMap().keySet()) {
				if (datas.hasData(posi)) {
					hasArticleData = true;
					break;
				}
			}
			if (!hasArticleData) {
				listView.setLoadMoreEnabled(false);
			} else {
				setFooterLoading(true);
			}
			return hasArticleData;
		}
		return false;
	}

	/**
	 * 为 true 时滚动不再调整头部位置
	 * 
	 * @param scrollLocked
	 */
	public void setScrollLocked(boolean scrollLocked) {
		this.scrollLocked = scrollLocked;
	}

	public View getContentView() {
		return listView;
	}

	@Override
	public void stopRefreshing(boolean b) {
		// The argument is ignored; every call stops the refresh the same way.
		listView.stopRefresh(false, 0);
	}

	public void onActivityStateChanged(ViewsMainActivity.LifecycleState state) {
		// Only an IndexViewHead head is notified of lifecycle changes.
		if (!(headView instanceof IndexViewHead))
			return;
		// States other than PAUSE and RESUME are not forwarded.
		if (state == ViewsMainActivity.LifecycleState.PAUSE) {
			((IndexViewHead) headView).onLifecycleChange(state);
		} else if (state == ViewsMainActivity.LifecycleState.RESUME) {
			((IndexViewHead) headView).onLifecycleChange(state);
		}
	}

	private void checkUpdateTime(TagInfoList.TagInfo taginfo) {
		String coloumnupdatetime = taginfo.getColoumnupdatetime();;
		String articleupdatetime = taginfo.getArticleupdatetime();;
		PrefHelper.getColumnUpdateTime(context, tagName);
		String oldArticleUpdateTime = PrefHelper.getArticleUpdateTime(context, tagName);
		// The column reloads only when the stored article update time differs from the server's.
		// An equal value just ends the pull-to-refresh.
		if (TextUtils.equals(oldArticleUpdateTime, articleupdatetime)) {
			stopRefreshing(true);
		} else {
			// Updates the global tag info and the listener's copy before openWithListener reloads
			// the column.
			AppValue.updateTagInfoUpdateTime(taginfo);
			if (listener != null && listener.getTagInfo() != null) {
				listener.getTagInfo().setColoumnupdatetime(coloumnupdatetime);
				listener.getTagInfo().setArticleupdatetime(articleupdatetime);
			}
			if (listener != null)
				listener.openWithListener(this);
		}
	}

	public BaseIndexHeadView getHeadView() {
		return headView;
	}

	@Override
	public void setFooterLoading(boolean b) {
		if (b) {
			listView.setLoadMoreEnabled(true);
		} else {
			listView.onLoadFailed();
		}
	}

}
