/*
 * Builds a list page of users for one given user, in one of three kinds: recommended users,
 * friends or fans. It keeps the list fed from a local cache and from the network. Construction
 * inflates the views, registers a follow listener, shows any cached users, sets the header texts
 * and starts the first network load, in that order. Network results arrive in onDataLoaded, which
 * either replaces the list or appends a page to it, depending on the shared loadingMore flag. It
 * then rebuilds the adapter from the whole list. Paging uses the server offset plus the id of the
 * last user held, with pages of 20.
 */
package cn.com.ralrinix.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obrafen.widget.CheckFooterListView;
import cn.com.obrafen.widget.CheckFooterListView.LoadCallback;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.model.ArticleInfo;
import cn.com.drararel.model.Entry;
import cn.com.drararel.model.OperationResult;
import cn.com.drararel.util.AppUtil;
import cn.com.drararel.util.ListUtils;
import cn.com.ralrinix.LoginActivity;
import cn.com.ralrinix.ModuleRefs;
import cn.com.ralrinix.R;
import cn.com.ralrinix.adapter.RecommendUserAdapter;
import cn.com.ralrinix.api.CardService;
import cn.com.ralrinix.db.RecommendUserDb;
import cn.com.ralrinix.listener.ContentPage;
import cn.com.ralrinix.listener.DataCallback;
import cn.com.ralrinix.listener.UserListener;
import cn.com.ralrinix.model.RecommendUserList;
import cn.com.ralrinix.model.RecommendUserList.RecommendUser;
import cn.com.ralrinix.util.LoginNavigator;

import java.util.List;

public class RecommendUserPage implements OnClickListener, ContentPage {

	/**
	 * The page type goes to the service as this int and to the cache as its decimal string, so the
	 * same value keys both sources.
	 */
	public final static int TYPE_RECOMMEND = 0;
	public final static int TYPE_FRIENDS = 1;

	public final static int TYPE_FANS = 2;

	public final static String PAGE_TYPE_KEY = "page_type";
	private View contentView;
	private View barLayout;
	private TextView titleView;
	private Button completeButton;
	private Button followAllButton;
	private ImageView divider;
	private CheckFooterListView listView;
	private TextView noFriendTip;
	private RecommendUserAdapter adapter;
	private int pageType;

	private ArticleInfo user;
	private CardService dataManager;

	/**
	 * Holds every user shown so far, in order, with the offset for the next page. It is null until
	 * the cache or a first network load returns a non-empty list, and onDataLoaded refills the
	 * adapter from this whole list.
	 */
	private RecommendUserList recommendUsers;

	/**
	 * Chooses between the first page and the next page. True makes loadUsers send the stored
	 * offset and last id, and makes onDataLoaded append; refresh resets it to false.
	 */
	private boolean loadingMore = false;

	/**
	 * Created with the page, so posted refreshes run on the looper of the thread that built the
	 * page.
	 */
	private Handler handler = new Handler();

	private Context context;

	/**
	 * Everything, including the first network request, starts inside initViews. A LoginActivity
	 * still on the app's activity stack is finished once the page has been built.
	 */
	public RecommendUserPage(final Context context, int pageType,
			ArticleInfo user) {
		this.context = context;
		this.pageType = pageType;
		this.user = user;

		initViews();
		if (ListUtils.containsKey(SlateApplication.activityStack,
				LoginActivity.class.getName())) {
			Activity activity = SlateApplication.activityStack
					.get(LoginActivity.class.getName());
			activity.finish();
		}
	}

	private void initData() {
		dataManager = CardService.getInstance(context);
		listView.collapseFooter();
		adapter = new RecommendUserAdapter(context, pageType,user);
		listView.setAdapter(adapter);

		applyCachedList();

		// Footer-triggered paging runs only once at least one full page of 20 is shown and a
		// non-empty list is held, because loadUsers reads the last element of that list.
		listView.setCallBack(new LoadCallback() {

			@Override
			public void onLoadMore() {
				if (adapter.getCount() >= 20
						&& recommendUsers != null) {
					if (ListUtils.isNotEmpty(recommendUsers.getList())) {
						loadingMore = true;
						loadUsers(false);
					}

				}
			}
		});

		followAllButton.setOnClickListener(this);
		completeButton.setOnClickListener(this);

		// Runs last because it calls loadUsers, which needs dataManager and the adapter set up
		// above.
		updateHeader(true);
	}

	private void initViews() {
		contentView = LayoutInflater.from(context).inflate(
				R.layout.activity_recommenduser, null);
		barLayout = contentView.findViewById(R.id.bar_layout);
		titleView = (TextView) contentView
				.findViewById(R.id.recommend_user_bar_title);
		completeButton = (Button) contentView.findViewById(R.id.complete);
		followAllButton = (Button) contentView
				.findViewById(R.id.button_follow_all);
		divider = (ImageView) contentView.findViewById(R.id.recommend_divider);
		listView = (CheckFooterListView) contentView
				.findViewById(R.id.recommend_user_list_view);
		noFriendTip = (TextView) contentView.findViewById(R.id.no_friend_tip);

		// This static listener is replaced by whichever page was built last. Only a friends page
		// reacts, reloading from the first page after any follow or unfollow.
		ModuleRefs.secondHelper = new UserListener() {

			@Override
			public void onCardDeleted(int type) {

			}

			@Override
			public void onCardAdded(int type) {

			}

			@Override
			public void onUnfollow(int type) {
				if (pageType == TYPE_FRIENDS) {
					refresh();
				}
			}

			@Override
			public void onFollow(int type) {
				if (pageType == TYPE_FRIENDS) {
					refresh();
				}
			}
		};
		// Data setup needs the views found above, so it must come after them.
		initData();
	}

	private void applyCachedList() {
		// At this point recommendUsers is still null, so the cache is asked with id -1. A
		// non-empty cached list becomes the held list and is shown before the network answers.
		RecommendUserList list = requestUsers();
		if (ListUtils.isNotEmpty(list.getList())) {
			recommendUsers = list;
			adapter.appendUsers(list.getList());
		}
	}

	/**
	 * Resets paging before posting, so the posted load asks for cursor "0" and replaces the list
	 * instead of appending to it.
	 */
	private void refresh() {
		loadingMore = false;
		handler.post(new Runnable() {

			@Override
			public void run() {
				loadUsers(false);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.complete) {
			// Complete does nothing on friends or fans pages.
			if (pageType == RecommendUserPage.TYPE_RECOMMEND) {
				onCompleteClick();
			}

		} else if (v.getId() == R.id.button_follow_all
				&& recommendUsers != null) {
			// Follow-all acts on every user currently held, not only the visible rows.
			followAll(recommendUsers.getList());
		}
	}

	private void onCompleteClick() {
		// For app id 102 the coin adapter is notified first and the hosting activity is finished;
		// home is opened in every case.
		if (cn.com.obrafen.config.AppConfig.getAppId() == 102) {
			if (ModuleRefs.myCoinAdapter != null) {
				ModuleRefs.myCoinAdapter.onComplete();
			}
			((Activity) context).finish();
		}
		LoginNavigator.gotoHome(context, true);
	}

	/**
	 * Returns the cached users that come after the last held user. nextId is the id of the last
	 * held entry, or -1 when nothing is held, and the local variable shadows the field.
	 */
	private RecommendUserList requestUsers() {
		RecommendUserList recommendUsers = this.recommendUsers;
		int nextId = -1;
		if (recommendUsers != null
				&& ListUtils.isNotEmpty(recommendUsers.getList())) {
			List<RecommendUser> list = recommendUsers.getList();
			nextId = list.get(list.size() - 1).getId();
		}
		return RecommendUserDb.getInstance(
				context)
				.getUserList(pageType + "", user.getUid(), nextId);
	}

	public View getBackButton() {
		return contentView.findViewById(R.id.button_back);
	}

	private void loadUsers(boolean showLoading) {
		if (showLoading) {
			AppUtil.showLoading(context, true);
		}
		// The offset and last id are read only when loadingMore is true, which onLoadMore sets
		// only with a non-empty held list. Otherwise the first page is requested with cursor "0"
		// and id -1.
		final String cursor = loadingMore ? recommendUsers.getOffset() : "0";
		int nextId = -1;
		if (loadingMore) {
			List<RecommendUser> users = recommendUsers.getList();
			nextId = users.get(users.size() - 1).getId();
		}
		dataManager.getRecommendUsers(user.getUid(), pageType, cursor,
				nextId, context, new DataCallback() {

					@Override
					public void setData(Entry result) {
						onDataLoaded(result, cursor);
					}
				});
	}

	private void updateHeader(boolean showLoading) {
		// Chooses between own-list and other-user texts by comparing the page user's uid with the
		// logged-in uid.
		boolean isSelf = user.getUid().equals(AppUtil.getUid(context));
		switch (pageType) {
		case TYPE_FRIENDS:
			// 朋友
			if (isSelf) {
				titleView.setText(R.string.my_friends);
				noFriendTip.setText(R.string.no_friend_tip);
			} else {
				titleView.setText(R.string.his_friends);
				// For another user, the tip's first character is dropped and the user's getExtra
				// value is put in its place. A tip of n characters thus keeps its last n-1 after
				// that value.
				noFriendTip.setText(user.getExtra()
						+ context.getString(R.string.no_friend_tip).substring(1));
			}
			break;
		case TYPE_FANS:
			// 粉丝
			if (isSelf) {
				titleView.setText(R.string.my_fans);
				noFriendTip.setText(R.string.no_fan_tip);
			} else {
				titleView.setText(R.string.his_fans);
				noFriendTip.setText(user.getExtra()
						+ context.getString(R.string.no_fan_tip).substring(1));
			}
			break;
		case TYPE_RECOMMEND:
			// 推荐用户
			// 关注全部按钮
			followAllButton.setVisibility(View.VISIBLE);
			// 分隔线
			divider.setVisibility(View.VISIBLE);
			// 完成按钮
			completeButton.setText(R.string.complete);
			titleView.setText(R.string.recommend_user);
			break;
		}
		// The empty tip stays hidden until onDataLoaded finds no users.
		noFriendTip.setVisibility(View.GONE);
		// On construction showLoading is true, so the first load shows the loading indicator.
		loadUsers(showLoading);
	}

	@Override
	public void setBarVisible(boolean visible) {
		barLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public View getRootView() {
		return contentView;
	}

	private void onDataLoaded(Entry result, String cursor) {
		if (result instanceof RecommendUserList) {

			RecommendUserList recommendUserList = (RecommendUserList) result;

			List<RecommendUser> list = recommendUserList.getList();
			// For an empty page, a first load clears the old rows and hides loading, while a
			// load-more only tells the footer that nothing was added.
			if (!ListUtils.isNotEmpty(list)) {
				if (!loadingMore) {
					adapter.clear();
					AppUtil.showLoading(context, false);
				} else {
					listView.onLoadFinished(false);
				}

				// The tip and footer depend on what remains shown: with no rows the tip appears
				// and the footer is removed.
				if (adapter.getCount() == 0) {
					noFriendTip.setVisibility(View.VISIBLE);
					// 隐藏FooterView
					listView.removeFooter();
				} else {
					noFriendTip.setVisibility(View.GONE);
				}
				return;
			}

			// A next page is appended to the held list in place, and its offset is taken from the
			// new response. A first load replaces the held list, offset included.
			if (loadingMore) { // 加载更多时

				List<RecommendUser> recommendUsers2 = recommendUsers.getList();
				recommendUsers2.addAll(list);
				recommendUsers.setOffset(recommendUserList.getOffset());
			} else {
				// 首次加载数据时
				recommendUsers = recommendUserList;
			}

			AppUtil.showLoading(context, false);
			// The adapter is cleared and refilled from the whole held list, so appending never
			// leaves a row in it twice.
			adapter.clear();
			adapter.appendUsers(recommendUsers.getList());

			listView.onLoadFinished(true);

			// A page shorter than 20 counts as the last one. For example, 20 shown plus a next
			// page of 7 gives 27 rows and the footer is removed; a full page of 20 keeps the
			// footer for more.
			if (list.size() < 20) {
				listView.removeFooter();
			} else {
				listView.expandFooter();
			}

		} else {
			// Any result that is not a user list counts as a failed load. When paging, the footer
			// switches to click-to-load; on a first load only the loading indicator is hidden.
			if (loadingMore) {
				listView.setClickToLoad();
			} else {
				AppUtil.showLoading(context, false);

			}
		}
	}

	public RecommendUserAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Sends the whole list in one call with the logged-in uid and false as the flag. Only a result
	 * code of 0 goes on as if Complete had been pressed; any other result just hides the loading
	 * indicator.
	 */
	private void followAll(
			final List<RecommendUser> userList) {
		AppUtil.showLoading(
				context, true);
		// 批量关注/取消关注用户
		dataManager.followUsers(AppUtil.getUid(context),
				userList, false, new DataCallback() {

					@Override
					public void setData(Entry result) {
						AppUtil.showLoading(context, false);
						if (result instanceof OperationResult) {
							OperationResult operationResult = (OperationResult) result;
							if (operationResult.getCode() == 0) {
								onCompleteClick();
							}
						}
					}
				});
	}

}
