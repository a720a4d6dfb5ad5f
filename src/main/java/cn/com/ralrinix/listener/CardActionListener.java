package cn.com.ralrinix.listener;

import cn.com.ralrinix.model.CardList;

/**
 * Told when the comment button of a card row is pressed.
 */
public interface CardActionListener {
	void onCommentClick(CardList.CardItem item);
}
