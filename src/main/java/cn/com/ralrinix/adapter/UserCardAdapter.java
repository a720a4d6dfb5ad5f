/*
 * Shows a user's cards as list rows with the author's name, avatar and time, the card text and a
 * favorite toggle, and sends favorite, unfavorite and comment actions. setCardList must run before
 * rows with items are bound, because bindUser looks up each author in that CardList's user map. A
 * favorite click swaps the icon at once, then collect or uncollect calls CardService. Each
 * callback redraws from the stored favState, so a failed or refused request puts the icon back.
 * Each action first checks for a logged-in user and, if there is none, starts a login screen with
 * REQUEST_LOGIN.
 */
package cn.com.ralrinix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.drararel.adapter.CommonViewHolder;
import cn.com.drararel.model.ArticleInfo;
import cn.com.drararel.model.Entry;
import cn.com.drararel.model.OperationResult;
import cn.com.drararel.util.AppUtil;
import cn.com.drararel.util.NetworkUtils;
import cn.com.ralrinix.R;
import cn.com.ralrinix.api.CardService;
import cn.com.ralrinix.listener.CardActionListener;
import cn.com.ralrinix.listener.DataCallback;
import cn.com.ralrinix.model.CardList;
import cn.com.ralrinix.model.CardList.CardItem;
import cn.com.ralrinix.util.InputValidator;
import cn.com.ralrinix.util.LoginNavigator;
import cn.com.ralrinix.util.ScrollHelper;

import java.util.List;

public class UserCardAdapter extends ScrollStateAdapter<CardItem> {

	/**
	 * Request code passed to the login screen that getCurrentUid and isLoggedIn start.
	 */
	public final static int REQUEST_LOGIN = 100;
	private Context context;
	/**
	 * Overwritten by each collect or uncollect call with the uid that call acts for.
	 */
	private String currentUid;
	private CardActionListener actionListener;
	private CardList cardList;
	private ScrollHelper scrollHelper;

	public UserCardAdapter(Context context, CardActionListener actionListener) {
		super(context);
		this.context = context;
		this.actionListener = actionListener;
		scrollHelper = new ScrollHelper(context, this);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CardItem item = getItem(position);
		CommonViewHolder holder = CommonViewHolder.get(context, convertView,
				R.layout.user_card_list_item);
		ImageView divider = (ImageView) holder.getView(R.id.divider);
		TextView content = (TextView) holder.getView(R.id.item_card_content);
		ImageView comment = (ImageView) holder.getView(R.id.user_card_comment_button);
		final ImageView fav = (ImageView) holder.getView(R.id.user_card_fav_button);
		View userInfoLayout = holder.getView(R.id.user_info_layout);
		ImageView avatar = (ImageView) holder.getView(R.id.item_avatar);
		TextView user = (TextView) holder.getView(R.id.item_user_name);
		TextView time = (TextView) holder.getView(R.id.time);
		userInfoLayout.setVisibility(View.VISIBLE);

		// The placeholder is set first so that a recycled row does not keep an old avatar when
		// bindUser skips loading or finds no user.
		InputValidator.setImageResource(context, R.drawable.avatar_placeholder, avatar);
		// The first row has no divider above it.
		divider.setVisibility(position == 0 ? View.GONE
				: View.VISIBLE);
		if (item == null) {
			return holder.getConvertView();
		}
		bindUser(user, avatar, time, item);
		if (!TextUtils.isEmpty(item.getContents())) {
			content.setText(item.getContents());
		} else {
			content.setText("");
		}
		fav.setImageResource(item.getFavState() == 1 ? R.drawable.comment_like
				: R.drawable.comment_dislike);
		fav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isLoggedIn()) {
					return;
				}
				// The icon is swapped before the request finishes; if favState does not change,
				// the redraw in the callback restores the icon.
				if (item.getFavState() == 1) {
					fav.setImageResource(R.drawable.comment_dislike);
					uncollect(item);
				} else {
					fav.setImageResource(R.drawable.comment_like);
					collect(item);
				}
			}
		});
		comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isLoggedIn()) {
					return;
				}
				// Only reached when a user is logged in; the listener decides what a comment click
				// opens.
				actionListener.onCommentClick(item);
			}
		});
		return holder.getConvertView();
	}

	/**
	 * Returns the logged-in uid, or an empty string after starting the login screen when no user
	 * is stored.
	 */
	private String getCurrentUid() {
		if (NetworkUtils.getUser(context) == null) {
			LoginNavigator.startLogin(context, REQUEST_LOGIN);
			return "";
		}
		return AppUtil.getUid(context);
	}

	private boolean isLoggedIn() {
		if (NetworkUtils.getUser(context) == null) {
			LoginNavigator.startLogin(context, REQUEST_LOGIN);
			return false;
		}
		return true;
	}

	private void collect(final CardItem item) {
		currentUid = getCurrentUid();
		// No request is sent for an empty uid or for the viewer's own card, and the redraw undoes
		// the icon swap made in the click handler.
		if (TextUtils.isEmpty(currentUid) || currentUid.equals(item.getUid())) {
			notifyDataSetChanged();
			return;
		}
		AppUtil.showLoading(context, true);
		// Success (code 0) sets isFav to 1, redraws and shows a toast. A result that is not an
		// OperationResult only hides the loading indicator and redraws.
		CardService.getInstance(context).favorite(currentUid, item.getId(),
				new DataCallback() {
					@Override
					public void setData(Entry entry) {
						AppUtil.showLoading(context, false);
						// This redraw comes before the result check, so after a failure code the
						// icon again matches the unchanged favState.
						notifyDataSetChanged();
						if (entry instanceof OperationResult) {
							if (((OperationResult) entry).getCode() == 0) {
								item.setFavState(1);
								notifyDataSetChanged();
								AppUtil.showToast(context,
										R.string.collect_success);
							} else {
								AppUtil.showToast(context, R.string.collect_failed);
							}
						}
					}
				});
	}

	private void uncollect(final CardItem item) {
		currentUid = getCurrentUid();
		// Same guard as in collect: no request for an empty uid or for the viewer's own card, and
		// the redraw restores the icon.
		if (TextUtils.isEmpty(currentUid) || currentUid.equals(item.getUid())) {
			notifyDataSetChanged();
			return;
		}
		AppUtil.showLoading(context, true);
		CardService.getInstance(context).cancelFavorite(currentUid, item.getId(),
				new DataCallback() {

					@Override
					public void setData(Entry entry) {
						AppUtil.showLoading(context, false);
						notifyDataSetChanged();
						if (entry instanceof OperationResult) {
							if (((OperationResult) entry).getCode() == 0) {
								// Code 0 clears favState to 0; any other code leaves it at 1, so
								// the earlier redraw has already shown the liked icon again.
								item.setFavState(0);
								notifyDataSetChanged();
								AppUtil.showToast(context,
										R.string.uncollect_success);
							} else {
								AppUtil.showToast(context, R.string.uncollect_failed);
							}
						}
					}
				});
	}

	private void bindUser(TextView userNameText, final ImageView avatarView,
			TextView timeText, final CardItem cardItem) {
		String userUid = cardItem.getUid();
		// Type 2 cards show the user from getOriginalUid instead of the card's uid.
		if (cardItem.getType() == 2) {
			userUid = cardItem.getOriginalUid();
		}
		// cardList must already be set. The author is looked up by uid in its map and the value is
		// cast to ArticleInfo, whose extra field holds the name and url field holds the avatar.
		final ArticleInfo user = (ArticleInfo) cardList.getUserInfoMap().get(userUid);
		// If the uid is missing from the map, name, time and avatar click are cleared.
		if (user != null) {
			userNameText.setText(user.getExtra());
			// The avatar is loaded only when the list is not scrolling; otherwise the placeholder
			// set in getView stays.
			if (!isScrolling) {
				InputValidator.setAvatar(context, user.getUrl(), avatarView);
			}
			avatarView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isLoggedIn()) {
						return;
					}
					LoginNavigator.showUserCard(context, user, false);
				}
			});
			timeText.setText(InputValidator.formatTime(cardItem
					.getTime()));
		} else {
			userNameText.setText("");
			timeText.setText("");
			// Clearing the listener stops a recycled row from opening another user's card.
			avatarView.setOnClickListener(null);
		}

	}

	public void setCardList(CardList cardList) {
		this.cardList = cardList;
	}

	public void appendCards(List<CardItem> list) {
		isScrolling = false;
		// Locks on the caller's list while copying it; isScrolling is cleared first so the new
		// rows load their avatars.
		synchronized (list) {
			for (CardItem cardItem : list) {
				add(cardItem);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The positions passed in are ignored; the ScrollHelper was given this adapter in the
		// constructor.
		scrollHelper.handleScroll();
	}
}
