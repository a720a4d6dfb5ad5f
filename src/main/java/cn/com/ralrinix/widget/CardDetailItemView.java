/*
 * One page of the card detail. The constructor inflates the layout into this LinearLayout, looks
 * up the head views once, and gives the comment list a CardDetailAdapter that also gets the list's
 * scroll events. setHeadData fills the head. setData swaps the adapter's comments. Callers reach
 * the adapter through getAdapter.
 */
package cn.com.ralrinix.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import cn.com.drararel.model.ArticleInfo;
import cn.com.ralrinix.R;
import cn.com.ralrinix.adapter.CardDetailAdapter;
import cn.com.ralrinix.model.CommentData;
import cn.com.ralrinix.util.InputValidator;

/**
 * One page of the card detail: the author, time and favourite count, the card's text, then the comments.
 */
public class CardDetailItemView extends LinearLayout {

	private CardDetailAdapter adapter;
	private ImageView avatarView;
	private TextView nameView;
	private TextView timeView;
	private TextView favView;
	private TextView contentView;

	public CardDetailItemView(Context context) {
		super(context);
		// attachToRoot is true, so the layout's views become children of this view, and the
		// findViewById calls below can find them.
		LayoutInflater.from(context).inflate(R.layout.card_detail_item, this, true);
		setOrientation(VERTICAL);
		avatarView = (ImageView) findViewById(R.id.card_detail_head_avatar);
		nameView = (TextView) findViewById(R.id.card_detail_head_name);
		timeView = (TextView) findViewById(R.id.card_detail_head_time);
		favView = (TextView) findViewById(R.id.card_detail_head_fav);
		contentView = (TextView) findViewById(R.id.card_detail_head_content);
		ListView listView = (ListView) findViewById(R.id.card_detail_comment_list);
		adapter = new CardDetailAdapter(context);
		listView.setAdapter(adapter);
		// The same adapter is the list's scroll listener, so it hears each scroll of the comments
		// it shows.
		listView.setOnScrollListener(adapter);
	}

	public void setHeadData(String time, ArticleInfo user, int favNum, String contents) {
		timeView.setText(InputValidator.formatTime(time));
		contentView.setText(contents);
		// The count is put into the card_fav_num format string.
		favView.setText(getContext().getString(R.string.card_fav_num, favNum));
		// With a null user, the name and avatar keep whatever they showed before.
		if (user != null) {
			nameView.setText(user.getExtra());
			InputValidator.setAvatar(getContext(), user.getUrl(), avatarView);
		}
	}

	/**
	 * The same adapter instance serves for the view's whole life.
	 */
	public CardDetailAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Shows item's comments in place of those shown.
	 */
	public void setData(CommentData.CommentItem item, Map<String, ArticleInfo> users) {
		adapter.clear();
		adapter.setComments(item, users);
	}
}
