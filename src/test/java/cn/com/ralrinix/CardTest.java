/*
 * Tests cards end to end. In the first test, two users register; the author writes a card that
 * appears on the square and on the author's home page, then comments on it. The reader then
 * favourites the card, and finally the author deletes it. The second test comments on an article
 * and replies to that comment. NetworkUtils.saveUser switches the signed-in user between the two
 * ArticleInfo values, so each screen opened afterwards acts as that user. square() reads the
 * server through CardService to check state apart from the UI.
 */
package cn.com.ralrinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.drararel.model.ArticleInfo;
import cn.com.drararel.util.NetworkUtils;
import cn.com.ralrinix.api.CardService;
import cn.com.ralrinix.model.CardList;
import cn.com.ralrinix.widget.CardDetailItemView;

@RunWith(RobolectricTestRunner.class)
public class CardTest extends UserCenterTestBase {

	/**
	 * Counts only data rows by subtracting header and footer views. It returns 0 while no adapter
	 * is set yet, so waitFor can poll it before the list loads.
	 */
	private static int rows(Activity a, int listId) {
		ListView list = (ListView) a.findViewById(listId);
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * Opens the detail screen for one card id with the single-card flag set.
	 */
	private CardDetailActivity openCard(String cardId) {
		Intent intent = new Intent(app, CardDetailActivity.class)
				.putExtra(CardDetailActivity.EXTRA_IS_SINGLE, true).putExtra(CardDetailActivity.EXTRA_CARD_ID, cardId);
		return Robolectric.buildActivity(CardDetailActivity.class, intent).setup().get();
	}

	private CardList square() throws InterruptedException {
		// Fetches the square cards with the arguments "0" and false through the shared await
		// helper, blocking until the listener answers.
		return (CardList) await(l -> CardService.getInstance(app).getSquareCards("0", false, l));
	}

	@Test
	public void writeCardSeeItCommentFavouriteDelete() throws Exception {
		ArticleInfo reader = registerAndLogin("13800000012", "reader1");
		// The author registers second, so the author is the signed-in user when the card is
		// written.
		ArticleInfo author = registerAndLogin("13800000011", "author1");

		WriteNewCardActivity write = Robolectric.buildActivity(WriteNewCardActivity.class).setup().get();
		((EditText) write.findViewById(R.id.write_card_content)).setText("第一张卡片");
		write.findViewById(R.id.write_card_complete).performClick();
		waitFor(write::isFinishing);
		// The square holds exactly this one card, and it must carry the text typed and the
		// author's uid.
		CardList.CardItem card = square().getCards().get(0);
		assertEquals("第一张卡片", card.getContents());
		assertEquals(author.getUid(), card.getUid());

		MyHomePageActivity mine = Robolectric.buildActivity(MyHomePageActivity.class).setup().get();
		waitFor(() -> rows(mine, R.id.square_list_view) == 1);
		SquareActivity squarePage = Robolectric.buildActivity(SquareActivity.class).setup().get();
		waitFor(() -> rows(squarePage, R.id.square_list_view) == 1);

		Intent comment = new Intent(app, WriteCommentActivity.class).putExtra(WriteCommentActivity.CARD_ID, card.getId());
		WriteCommentActivity writeComment = Robolectric.buildActivity(WriteCommentActivity.class, comment).setup().get();
		((EditText) writeComment.findViewById(R.id.write_comment_content)).setText("说得好");
		writeComment.findViewById(R.id.write_comment_complete).performClick();
		waitFor(writeComment::isFinishing);
		CardDetailActivity detail = openCard(card.getId());
		ViewPager pager = (ViewPager) detail.findViewById(R.id.card_detail_viewpager);
		// Waits until the pager shows one page and that page's adapter holds the single comment.
		waitFor(() -> pager.getChildCount() == 1
				&& ((CardDetailItemView) pager.getChildAt(0)).getAdapter().getCount() == 1);
		assertEquals("说得好", ((CardDetailItemView) pager.getChildAt(0)).getAdapter().getItem(0).getContent());
		assertEquals("第一张卡片",
				((TextView) pager.getChildAt(0).findViewById(R.id.card_detail_head_content)).getText().toString());

		// From here on the screens act as the reader.
		NetworkUtils.saveUser(app, reader);
		CardDetailActivity readerView = openCard(card.getId());
		waitFor(() -> ((ViewPager) readerView.findViewById(R.id.card_detail_viewpager)).getChildCount() == 1);
		readerView.findViewById(R.id.card_detail_nav_fav).performClick();
		// The favourite click completes asynchronously, so the server is polled until favNum
		// reaches 1. InterruptedException is wrapped because a BooleanSupplier cannot throw a
		// checked exception.
		waitFor(() -> {
			try {
				return square().getCards().get(0).getFavNum() == 1;
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		});
		SquareActivity readerSquare = Robolectric.buildActivity(SquareActivity.class).setup().get();
		waitFor(() -> rows(readerSquare, R.id.square_list_view) == 1);
		ListView squareList = (ListView) readerSquare.findViewById(R.id.square_list_view);
		android.widget.ImageView fav = (android.widget.ImageView) squareList
				.getChildAt(squareList.getHeaderViewsCount()).findViewById(R.id.user_card_fav_button);
		// In a freshly opened square, the reader's first data row shows the favourite button drawn
		// from comment_like.
		assertEquals(R.drawable.comment_like, org.robolectric.Shadows.shadowOf(fav.getDrawable()).getCreatedFromResId());

		// Switched back to the author, whose own card offers delete; once the screen finishes, the
		// square is empty.
		NetworkUtils.saveUser(app, author);
		CardDetailActivity own = openCard(card.getId());
		waitFor(() -> ((ViewPager) own.findViewById(R.id.card_detail_viewpager)).getChildCount() == 1);
		own.findViewById(R.id.card_detail_nav_delete).performClick();
		waitFor(own::isFinishing);
		assertTrue(square().getCards().isEmpty());
	}

	@Test
	public void commentOnAnArticleThenReplyToTheComment() throws Exception {
		registerAndLogin("13800000013", "reader1");
		// The article id is passed as the string extra "articleId".
		Intent intent = new Intent(app, ArticleCardListActivity.class).putExtra("articleId", "4001");
		ArticleCardListActivity list = Robolectric.buildActivity(ArticleCardListActivity.class, intent).setup().get();
		// Tapping comment_text opens the input, and the tap on the edit box must give it focus
		// before text is typed.
		tap(list.findViewById(R.id.comment_text));
		EditText comment = (EditText) list.findViewById(R.id.comment_content_edit);
		tap(comment);
		assertTrue(comment.isFocused());
		comment.setText("好文章");
		tap(list.findViewById(R.id.send_comment_real));
		waitFor(() -> "成功".equals(ShadowToast.getTextOfLatestToast()));

		// A second screen for the same article reloads the list, so the new comment is read back
		// as the one data row.
		ArticleCardListActivity again = Robolectric.buildActivity(ArticleCardListActivity.class, intent).setup().get();
		waitFor(() -> rows(again, R.id.articlecard_list_view) == 1);
		ListView cards = (ListView) again.findViewById(R.id.articlecard_list_view);
		assertEquals("好文章", ((TextView) cards.getChildAt(cards.getHeaderViewsCount()).findViewById(R.id.item_card_content)).getText().toString());
		// The comment button on that row opens the reply box, which gets focus, and sending the
		// reply ends with its own success toast.
		tap(cards.getChildAt(cards.getHeaderViewsCount()).findViewById(R.id.user_card_comment_button));
		EditText reply = (EditText) again.findViewById(R.id.comment_other_content_edit);
		tap(reply);
		assertTrue(reply.isFocused());
		reply.setText("同意");
		tap(again.findViewById(R.id.send_comment_other_real));
		waitFor(() -> "发表成功".equals(ShadowToast.getTextOfLatestToast()));
	}
}
