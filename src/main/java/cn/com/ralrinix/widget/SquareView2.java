/*
 * Shows the public card feed as a page with a write-card button and a back button. Its list is
 * driven by an anonymous CardListController that reads cached cards from UserDbHelper. On every
 * loadPage it also fetches square cards from CardService and passes the result to bindData. Auto
 * loading is off, so pages load only through the explicit calls here: once when the view is built,
 * with uid "0", and again after each handled activity result.
 */
package cn.com.ralrinix.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;

import cn.com.obrafen.widget.CheckFooterListView;
import cn.com.drararel.model.ArticleInfo;
import cn.com.drararel.model.Entry;
import cn.com.drararel.util.NetworkUtils;
import cn.com.ralrinix.R;
import cn.com.ralrinix.api.CardService;
import cn.com.ralrinix.db.UserDbHelper;
import cn.com.ralrinix.listener.CardActionListener;
import cn.com.ralrinix.listener.ContentPage;
import cn.com.ralrinix.listener.DataCallback;
import cn.com.ralrinix.model.CardList;
import cn.com.ralrinix.model.CardList.CardItem;
import cn.com.ralrinix.util.LoginNavigator;

public class SquareView2 implements OnClickListener, ContentPage {

	/**
	 * Request code passed to the login screen when no user is stored, and matched in
	 * onActivityResultHandled.
	 */
	public final static int REQUEST_LOGIN = 100;

	private Context context;
	private View contentView;
	private View barLayout;
	private CheckFooterListView listView;
	private CardService dataManager;
	/**
	 * Receives the network result through bindData.
	 */
	private CardListController squareAdapter;

	public SquareView2(Context context) {
		this.context = context;

		initViews();
	}

	private void initAdapter() {
		dataManager = CardService.getInstance(context);
		squareAdapter = new CardListController(context, listView,
				new CardActionListener() {

					@Override
					public void onCommentClick(CardItem item) {

					}
				}) {

			@Override
			public CardList requestCardList(String uid) {
				return UserDbHelper.getInstance(SquareView2.this.context).getCardList(uid);
			}

			@Override
			public void loadPage(String uid, boolean showLoading, boolean loadMore) {
				// The parent's loadPage runs first, then the square cards are fetched from the
				// network and handed back to bindData.
				super.loadPage(uid, showLoading, loadMore);
				loadSquare(uid, showLoading, loadMore);
			}

			@Override
			public void setNoTipVisible(boolean flag) {

			}
		};
		// Turned off before the first load, so nothing loads except the calls made here.
		squareAdapter.setAutoLoad(false);
		squareAdapter.loadPage("0", false, false);
	}

	private void initViews() {
		contentView = LayoutInflater.from(context).inflate(
				R.layout.activity_square, null);
		barLayout = contentView
				.findViewById(R.id.square_bar_layout);
		listView = (CheckFooterListView) contentView
				.findViewById(R.id.square_list_view);
		contentView.findViewById(
				R.id.square_write_card)
				.setOnClickListener(this);
		contentView.findViewById(R.id.square_back)
				.setOnClickListener(this);
		initAdapter();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.square_write_card) {
			// 发广场卡片
			LoginNavigator.showWriteCard(context, false);
		} else if (v.getId() == R.id.square_back) {
			((Activity) context).finish();
		}
	}

	/**
	 * With no stored user, the login screen is opened for a result and an empty uid is returned
	 * instead of a real one.
	 */
	public String getCurrentUid() {
		ArticleInfo user = NetworkUtils
				.getUser(context);
		if (user == null) {
			LoginNavigator.startLogin(context, REQUEST_LOGIN);
			return "";
		}
		return user.getUid();
	}

	@Override
	public void setBarVisible(boolean visible) {
		barLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public View getRootView() {
		return contentView;
	}

	private void loadSquare(final String uid, final boolean isRefresh,
			final boolean loadMore) {
		// The uid goes unchanged to the service and to bindData, and the false argument is the
		// same for every call here.
		dataManager.getSquareCards(uid, false, new DataCallback() {

			@Override
			public void setData(Entry result) {
				// The showLoading flag from loadPage reaches bindData as its refresh argument.
				squareAdapter.bindData(result, uid, isRefresh, loadMore);
			}
		});
	}

	public void onActivityResultHandled(int requestCode, int resultCode,
			Intent data) {

		// Codes 111 and REQUEST_LOGIN take no extra step, and 1001 reopens the write-card screen.
		// Every code ends by reloading the feed from uid "0".
		if (requestCode == 111) {

		} else if (requestCode == REQUEST_LOGIN) { // 用户登录

		} else if (requestCode == 1001) { // 发广场卡片
			LoginNavigator.showWriteCard(context, false);
		}

		squareAdapter.loadPage("0", false, false);

	}
}
