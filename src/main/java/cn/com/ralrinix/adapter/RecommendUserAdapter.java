/*
 * Binds recommended users to list rows, each with an avatar, a nickname, a card count and a follow
 * button, and changes following through CardService. A click on the button sends a follow or
 * unfollow request for that one user. Its callback runs onFollowResult, which on success flips the
 * user's isFollowed flag, sets followChanged and redraws through notifyDataSetChanged. Avatars are
 * fetched only while the inherited isScrolling flag is false, and appendUsers clears that flag
 * before adding rows.
 */
package cn.com.ralrinix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.drararel.adapter.CommonViewHolder;
import cn.com.drararel.model.ArticleInfo;
import cn.com.drararel.model.Entry;
import cn.com.drararel.model.OperationResult;
import cn.com.drararel.util.AppUtil;
import cn.com.ralrinix.R;
import cn.com.ralrinix.api.CardService;
import cn.com.ralrinix.listener.DataCallback;
import cn.com.ralrinix.model.RecommendUserList;
import cn.com.ralrinix.model.RecommendUserList.RecommendUser;
import cn.com.ralrinix.util.InputValidator;
import cn.com.ralrinix.util.LoginNavigator;

import java.util.List;

public class RecommendUserAdapter extends ScrollStateAdapter<RecommendUser> {

	/**
	 * Set once any follow or unfollow succeeds and never cleared in this class, so isFollowChanged
	 * reports whether at least one change happened while the adapter existed.
	 */
	private boolean followChanged = false;// 关注状态切换发生

	private CardService userManager;
	private Context context;
	private String currentUid = "";
	/**
	 * Only checked for null in onFollowResult; when it is null, a successful result leaves both
	 * the rows and followChanged unchanged.
	 */
	private ArticleInfo callback;
	/**
	 * A nonzero value makes a click on a row open that user's profile card.
	 */
	private int clickToProfile;

	public RecommendUserAdapter(Context context, int clickToProfile,
			ArticleInfo callback) {
		super(context);
		this.context = context;
		this.clickToProfile = clickToProfile;
		currentUid = AppUtil.getUid(context);
		userManager = CardService.getInstance(this.context);
		this.callback = callback;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final RecommendUser user = getItem(position);
		CommonViewHolder holder = CommonViewHolder.get(context, convertView,
				R.layout.recommenduser_list_item);
		ImageView imageView = (ImageView) holder.getView(R.id.recommend_avatar);
		TextView name = (TextView) holder.getView(R.id.recommend_user_name);
		TextView info = (TextView) holder.getView(R.id.recommend_user_info);
		Button button = (Button) holder.getView(R.id.recommend_checkbox);
		// The avatar is reset before the null check so that a recycled row never keeps the
		// previous user's picture, also while scrolling skips the real load.
		InputValidator.setAvatar(context, "", imageView);

		if (user == null) {
			return convertView;
		}

		name.setText(user.getNickName());
		if (!isScrolling && !TextUtils.isEmpty(user.getAvatar())) {
			InputValidator.setAvatar(context, user.getAvatar(), imageView);
		}
		info.setText(String.format(context.getString(R.string.card_num),
				user.getCardNum()));

		// The viewer's own row gets an invisible button, which keeps its space in the layout, and
		// the click handler below ignores clicks on it.
		final boolean isSelf = user.getUid().equals(currentUid);
		button.setVisibility(isSelf ? View.INVISIBLE : View.VISIBLE);
		// Any value other than 0 is shown as followed, and a click on such a row unfollows.
		if (user.getIsFollowed() == 0) {
			button.setText(R.string.follow);
			button.setTextColor(context.getResources().getColor(
					R.color.follow_all));
		} else {
			button.setText(R.string.followed);
			button.setTextColor(context.getResources().getColor(
					R.color.listitem_des));
		}
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isSelf) {
					return;
				}
				if (user.getIsFollowed() != 0) {
					unfollow(user);
				} else {
					follow(user);
				}
			}
		});
		// 是否直接打开Profile
		if (clickToProfile != 0) {
			// clickToProfile is fixed at construction, so either every recycled row gets this
			// listener or none does, and no row keeps a stale one.
			holder.getConvertView().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ArticleInfo info = new ArticleInfo();
					info.setUid(user.getUid());
					info.setExtra(user.getNickName());
					info.setUrl(user.getAvatar());
					LoginNavigator.showUserCard(context, info, false);
				}
			});
		}
		return holder.getConvertView();
	}

	private void unfollow(final RecommendUser user) {
		if (user == null) {
			return;
		}
		// The single user is wrapped in a list because unfollowUsers takes a list; this adapter
		// always passes false as the third argument.
		RecommendUserList recommondList = new RecommendUserList();
		recommondList.getList().add(user);
		AppUtil.showLoading(context, true);
		userManager.unfollowUsers(AppUtil.getUid(context), recommondList.getList(), false,
				new DataCallback() {

					@Override
					public void setData(Entry entry) {
						// Action 3 tells onFollowResult to clear the followed flag.
						onFollowResult(entry, user, 3);
					}
				});
	}

	public boolean isFollowChanged() {
		return followChanged;
	}

	public void appendUsers(List<RecommendUser> list) {
		isScrolling = false;
		// Locks on the caller's list while copying it, so a thread holding the same lock cannot
		// change the list during the loop.
		synchronized (list) {
			for (RecommendUser recommenduser : list) {
				add(recommenduser);
			}
		}
	}

	/**
	 * 执行follow动作
	 * 
	 * @param user
	 */
	private void follow(final RecommendUser user) {
		if (user == null) {
			return;
		}
		RecommendUserList recommondList = new RecommendUserList();
		recommondList.getList().add(user);
		AppUtil.showLoading(context, true);
		userManager.followUsers(AppUtil.getUid(context), recommondList.getList(), false,
				new DataCallback() {

					@Override
					public void setData(Entry entry) {
						onFollowResult(entry, user, 2);
					}
				});
	}

	// action: 2 关注, 3 取消关注
	private void onFollowResult(Entry entry, RecommendUser user, int action) {
		// The loading indicator is hidden first, so it closes even when the request fails or
		// returns another Entry type.
		AppUtil.showLoading(context, false);
		if (entry instanceof OperationResult) {
			OperationResult result = (OperationResult) entry;
			if (result.getCode() == 0) {
				if (callback == null) {
					return;
				}
				followChanged = true;
				// Example: a follow (action 2) that returns code 0 sets isFollowed to 1, and the
				// redraw shows the followed text and color; action 3 sets it to 0.
				user.setIsFollowed(action == 2 ? 1 : 0);
				notifyDataSetChanged();
			}
		}
	}

}
