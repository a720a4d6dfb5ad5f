package cn.com.ralrinix.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.com.drararel.model.Entry;
import cn.com.drararel.util.ListUtils;
import cn.com.obrafen.widget.CheckFooterListView;
import cn.com.ralrinix.CardDetailActivity;
import cn.com.ralrinix.adapter.UserCardAdapter;
import cn.com.ralrinix.listener.CardActionListener;
import cn.com.ralrinix.model.CardList;

/**
 * Fills a card list page by page. A subclass names the kept copy of a page (requestCardList),
 * shows the empty tip, and fetches each page, handing the answer to bindData. A tap on a card opens
 * its detail with request code 111.
 */
public abstract class CardListController {

	private static final int PAGE_SIZE = 20;

	private CheckFooterListView listView;
	private UserCardAdapter adapter;
	private CardList cardList = new CardList();
	private boolean autoLoad = true;

	public CardListController(final Context context, final CheckFooterListView listView,
			CardActionListener listener) {
		this.listView = listView;
		adapter = new UserCardAdapter(context, listener);
		adapter.setCardList(cardList);
		listView.setAdapter(adapter);
		listView.setCallBack(new CheckFooterListView.LoadCallback() {
			@Override
			public void onLoadMore() {
				if (autoLoad && ListUtils.isNotEmpty(cardList.getCards())) {
					loadPage(cardList.getCards().get(cardList.getCards().size() - 1).getId(), false, true);
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int index = position - listView.getHeaderViewsCount();
				if (index < 0 || index >= cardList.getCards().size() || !(context instanceof Activity)) {
					return;
				}
				Intent intent = new Intent(context, CardDetailActivity.class);
				intent.putExtra(CardDetailActivity.EXTRA_CARD, cardList);
				intent.putExtra(CardDetailActivity.EXTRA_CARD_INDEX, index);
				((Activity) context).startActivityForResult(intent, CardDetailActivity.REQUEST_COMMENT_DELETE);
			}
		});
	}

	/**
	 * The kept copy of page pageId, or null.
	 */
	public abstract CardList requestCardList(String pageId);

	public abstract void setNoTipVisible(boolean visible);

	/**
	 * Whether reaching the list's end loads the next page.
	 */
	public void setAutoLoad(boolean autoLoad) {
		this.autoLoad = autoLoad;
	}

	/**
	 * Shows the kept copy of a first page; a subclass then fetches pageId.
	 */
	public void loadPage(String pageId, boolean hasCache, boolean isLoadMore) {
		if (!isLoadMore) {
			CardList cached = requestCardList(pageId);
			if (cached != null && ListUtils.isNotEmpty(cached.getCards())) {
				show(cached, false);
			}
		}
	}

	/**
	 * Shows a fetched page: a first page replaces the list, a further page is appended.
	 */
	public void bindData(Entry entry, String pageId, boolean hasCache, boolean isLoadMore) {
		if (!(entry instanceof CardList) || ((CardList) entry).getResult().getCode() != 0) {
			if (isLoadMore) {
				listView.setClickToLoad();
			} else {
				setNoTipVisible(adapter.getCount() == 0);
			}
			return;
		}
		CardList list = (CardList) entry;
		show(list, isLoadMore);
		boolean more = autoLoad && list.getCards().size() >= PAGE_SIZE;
		listView.onLoadFinished(more);
		if (more) {
			listView.expandFooter();
		}
	}

	private void show(CardList list, boolean append) {
		if (!append) {
			cardList.getCards().clear();
			adapter.clear();
		}
		cardList.getCards().addAll(list.getCards());
		cardList.getUserInfoMap().putAll(list.getUserInfoMap());
		adapter.appendCards(list.getCards());
		setNoTipVisible(adapter.getCount() == 0);
	}
}
