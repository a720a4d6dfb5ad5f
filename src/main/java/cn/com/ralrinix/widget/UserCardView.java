/*
 * A user's page, built from a layout, with the back, friends and fans buttons routed to onClick.
 * An anonymous CardListController fills the card list. Its loadPage first runs the base step,
 * which finds no kept copy here because requestCardList returns null. It then asks CardService for
 * the user's cards and hands the answer to bindData. Page "0" is loaded on construction and again
 * after any result from a card page.
 */
package cn.com.ralrinix.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.drararel.model.ArticleInfo;
import cn.com.drararel.model.Entry;
import cn.com.obrafen.widget.CheckFooterListView;
import cn.com.ralrinix.R;
import cn.com.ralrinix.api.CardService;
import cn.com.ralrinix.listener.CardActionListener;
import cn.com.ralrinix.listener.DataCallback;
import cn.com.ralrinix.model.CardList;
import cn.com.ralrinix.util.LoginNavigator;

/**
 * A user's page: the user's name, links to the user's friends and fans, and the user's cards.
 */
public class UserCardView implements View.OnClickListener {

	private Context context;
	private ArticleInfo user;
	private View contentView;
	private CardListController controller;

	public UserCardView(Context context, ArticleInfo user) {
		this.context = context;
		this.user = user;
		// Inflated with no parent. The caller places the result through getContentView.
		contentView = LayoutInflater.from(context).inflate(R.layout.activity_user_card, null);
		((TextView) contentView.findViewById(R.id.user_card_name)).setText(user.getExtra());
		contentView.findViewById(R.id.user_card_back).setOnClickListener(this);
		contentView.findViewById(R.id.user_card_friends).setOnClickListener(this);
		contentView.findViewById(R.id.user_card_fans).setOnClickListener(this);
		final View noTip = contentView.findViewById(R.id.user_card_no_tip);
		CheckFooterListView listView = (CheckFooterListView) contentView.findViewById(R.id.user_card_list_view);
		controller = new CardListController(context, listView, new CardActionListener() {
			@Override
			public void onCommentClick(CardList.CardItem item) {
				// A tap on a card's comment opens that card's detail by its id.
				LoginNavigator.showCardDetail(UserCardView.this.context, item.getId(), true);
			}
		}) {
			@Override
			public CardList requestCardList(String pageId) {
				// Null means the base loadPage never shows a kept copy, so every page comes from
				// the service.
				return null;
			}

			@Override
			public void setNoTipVisible(boolean visible) {
				// GONE, so the hidden tip takes no space in the layout.
				noTip.setVisibility(visible ? View.VISIBLE : View.GONE);
			}

			@Override
			public void loadPage(final String pageId, boolean hasCache, final boolean isLoadMore) {
				// For a first page, the base step is what would show a kept copy before the fetch.
				super.loadPage(pageId, hasCache, isLoadMore);
				// The fetch takes this user's uid and the page id. A further page's id is the last
				// shown card's id, passed in by the controller.
				CardService.getInstance(UserCardView.this.context).getUserCards(UserCardView.this.user.getUid(),
						pageId, false, new DataCallback() {
							@Override
							public void setData(Entry entry) {
								// The field controller is assigned before the load at 420 starts,
								// so it is set when the answer arrives. The captured pageId and
								// isLoadMore decide whether the page replaces the list or is
								// appended.
								controller.bindData(entry, pageId, false, isLoadMore);
							}
						});
			}
		};
		// "0" is the id of the first page; isLoadMore false makes bindData replace the list.
		controller.loadPage("0", false, false);
	}

	public View getContentView() {
		return contentView;
	}

	@Override
	public void onClick(View v) {
		// The context must be an Activity here, since it is cast to finish it.
		if (v.getId() == R.id.user_card_back) {
			((Activity) context).finish();
		} else if (v.getId() == R.id.user_card_friends) {
			LoginNavigator.showUserList(context, user, RecommendUserPage.TYPE_FRIENDS, false);
		} else if (v.getId() == R.id.user_card_fans) {
			LoginNavigator.showUserList(context, user, RecommendUserPage.TYPE_FANS, false);
		}
	}

	/**
	 * A result from a card page reloads the cards.
	 */
	public void onActivityResultHandled(int requestCode, int resultCode, Intent data) {
		// The request code, result code and data are not examined: any result reloads the first
		// page and replaces the shown cards.
		controller.loadPage("0", false, false);
	}
}
