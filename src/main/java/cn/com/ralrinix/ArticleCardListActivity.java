/*
 * Shows the cards attached to one article and lets the user add a card or reply to one. onCreate
 * reads the article id, then initViews builds a CardListController whose loadPage override runs
 * the base load and also an asynchronous CardService fetch that binds back into the controller.
 * The bottom bar swaps a tap prompt for one of two input bars: the main one posts a card through
 * addCard, the other replies to the tapped card through addComment.
 */
package cn.com.ralrinix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.obrafen.widget.CheckFooterListView;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.SlateBaseActivity;
import cn.com.drararel.util.AppUtil;
import cn.com.drararel.model.Entry;
import cn.com.drararel.model.OperationResult;
import cn.com.ralrinix.api.CardService;
import cn.com.ralrinix.db.ArticleRepository;
import cn.com.ralrinix.listener.CardActionListener;
import cn.com.ralrinix.listener.DataCallback;
import cn.com.ralrinix.model.CardList;
import cn.com.ralrinix.model.CommentData.ReplyRequest;
import cn.com.obrafen.config.AppConfig;
import cn.com.ralrinix.util.LoginHelper;
import cn.com.ralrinix.widget.CardListController;

import java.util.Calendar;

public class ArticleCardListActivity extends SlateBaseActivity implements OnClickListener {

	private CheckFooterListView listView;
	private CardListController cardController;
	private CardService cardService;

	private String articleId;

	/**
	 * Extras key under which the launching Intent supplies the article id as a String.
	 */
	public String articleIdKey = "articleId";

	private TextView sendCommentButton;
	private EditText commentInput;
	private TextView commentPrompt;
	private View commentLayout;

	private View otherCommentLayout;
	private TextView sendOtherButton;
	private EditText otherCommentInput;

	private InputMethodManager inputMethodManager;

	/**
	 * Id of the card whose comment action was last tapped; null until onCommentClick runs.
	 */
	private String replyToId;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 111 is handled: it reloads page "0" as a fresh load whatever the
		// resultCode, which also fires the network fetch through the loadPage override.
		switch (requestCode) {
		case 111:
			cardController.loadPage("0", false, false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.articlecard_back) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_cardlist);
		// articleId must be read first, because initViews starts the first load, which uses it.
		readArticleId();
		initViews();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void loadArticleCards(final boolean isLoadMore) {
		cardService.fetchCardList(articleId, AppUtil.getUid(this), new DataCallback() {

			@Override
			public void setData(Entry itemEntry) {
				// The entry goes to bindData with an empty page id; isLoadMore is passed through
				// unchanged from loadPage.
				cardController.bindData(itemEntry, "", false, isLoadMore);
			}

		});
	}

	private void submitComment() {
		CardList.CardItem cardItem = new CardList.CardItem();
		cardItem.setUid(AppUtil.getUid(ArticleCardListActivity.this));
		cardItem.setAppId(AppConfig.getAppId());
		// Whole seconds as a string: 1234567 ms divides to 1234, giving "1234".
		String time = "" + Calendar.getInstance().getTimeInMillis() / 1000l;
		cardItem.setTime(time);
		cardItem.setContent(commentInput.getText().toString());
		// articleId must be a decimal integer string; Integer.valueOf throws NumberFormatException
		// on null or non-numeric text.
		cardItem.setArticleId(Integer.valueOf(articleId));
		// The progress indicator stays up until the callback hides it, before the result is
		// examined.
		showProgress(true);
		CardService.getInstance(ArticleCardListActivity.this).addCard(cardItem, new DataCallback() {
			@Override
			public void setData(final Entry itemEntry) {
				ArticleCardListActivity.this.showProgress(false);
				handleSendResult(itemEntry);
			}
		});
	}

	private void initViews() {
		listView = (CheckFooterListView) findViewById(R.id.articlecard_list_view);
		commentPrompt = (TextView) findViewById(R.id.comment_text);
		sendCommentButton = (TextView) findViewById(R.id.send_comment_real);
		commentLayout = findViewById(R.id.comment_layout);
		commentInput = (EditText) findViewById(R.id.comment_content_edit);

		sendOtherButton = (TextView) findViewById(R.id.send_comment_other_real);
		otherCommentLayout = findViewById(R.id.comment_other_layout);
		otherCommentInput = (EditText) findViewById(R.id.comment_other_content_edit);

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// Losing focus collapses the reply bar back to the tap prompt and hides the keyboard.
		otherCommentInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					commentPrompt.setVisibility(View.VISIBLE);
					otherCommentLayout.setVisibility(View.GONE);

					inputMethodManager.hideSoftInputFromWindow(otherCommentInput.getWindowToken(), 0);
				}
			}
		});

		sendOtherButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(otherCommentInput.getText().toString())) {
					sendReply(replyToId);
				} else {
					showToast("评论不能空");
				}
			}

		});

		sendCommentButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(commentInput.getText().toString())) {
					submitComment();
				} else {
					showToast("评论不能空");
				}

			}

		});

		commentPrompt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Swaps the prompt for the main input bar, focuses its EditText and toggles the
				// soft keyboard.
				commentPrompt.setVisibility(View.GONE);
				commentLayout.setVisibility(View.VISIBLE);
				commentInput.setFocusable(true);
				commentInput.requestFocus();
				inputMethodManager.toggleSoftInput(0, inputMethodManager.HIDE_NOT_ALWAYS);
			}

		});

		commentInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					commentPrompt.setVisibility(View.VISIBLE);
					commentLayout.setVisibility(View.GONE);
					inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
				}
			}
		});

		findViewById(R.id.articlecard_back).setOnClickListener(this);

		// cardService must exist before the loadPage call below, since the overridden loadPage
		// calls loadArticleCards, which uses it.
		cardService = CardService.getInstance(this);

		cardController = new CardListController(this, listView, new CardActionListener() {

			@Override
			public void onCommentClick(final CardList.CardItem cardItem) {
				// Remembers the tapped card so the reply bar's send button targets it.
				replyToId = cardItem.getId();
				commentPrompt.setVisibility(View.GONE);
				otherCommentLayout.setVisibility(View.VISIBLE);
				otherCommentInput.setFocusable(true);
				otherCommentInput.requestFocus();
				inputMethodManager.toggleSoftInput(0, inputMethodManager.HIDE_NOT_ALWAYS);
			}

		}) {
			@Override
			public CardList requestCardList(final String pageId) {
				// Ignores pageId and reads the article's card list from the local
				// ArticleRepository.
				return ArticleRepository.getInstance(ArticleCardListActivity.this).getCardList(articleId);
			}

			@Override
			public void setNoTipVisible(final boolean visible) {
				ArticleCardListActivity.this.findViewById(R.id.articlecard_no_tip).setVisibility(
						visible ? View.VISIBLE : View.GONE);
			}

			@Override
			public void loadPage(final String pageId,
					final boolean hasCache, final boolean isLoadMore) {
				// Runs the base load, then a CardService fetch, so every load, the 111 reload
				// included, also reaches the service.
				super.loadPage(pageId, hasCache, isLoadMore);
				loadArticleCards(isLoadMore);
			}

		};
		// Auto-loading is off and the footer removed; the list loads once here as page "0", not as
		// load-more.
		cardController.setAutoLoad(false);
		cardController.loadPage("0", false, false);
		listView.removeFooter();
	}

	private void readArticleId() {
		if (getIntent() != null && getIntent().getExtras() != null) {
			articleId = getIntent().getExtras().getString(articleIdKey);
		}
		if (TextUtils.isEmpty(articleId)) {
		}
	}

	@Override
	public String getActivityKey() {
		return ArticleCardListActivity.class.getName();
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	/**
	 * Builds a reply to the given card from the reply bar's text, the current uid and a seconds
	 * timestamp. Only an OperationResult gets a toast; unlike handleSendResult, it neither clears
	 * the input nor collapses the bar.
	 */
	public void sendReply(final String articleCommentId) {
		ReplyRequest replyRequest = new ReplyRequest();
		replyRequest.setContent(otherCommentInput.getText().toString());
		replyRequest.setUid(AppUtil.getUid(this));
		replyRequest.setCardId(articleCommentId);
		String time = "" + Calendar.getInstance().getTimeInMillis() / 1000l;
		replyRequest.setTime(time);
		showProgress(true);
		CardService.getInstance(this).addComment(replyRequest, new DataCallback() {
			@Override
			public void setData(final Entry itemEntry) {
				showProgress(false);
				if (itemEntry instanceof OperationResult) {
					if (((OperationResult) itemEntry).getCode() == 0) {
						showToastResId(R.string.write_success);
					} else {
						showToastResId(R.string.write_failed);
					}
				}
			}
		});
	}

	/**
	 * Success means a non-null OperationResult with code 0: it sets RESULT_OK for the caller,
	 * clears and collapses the main bar and shows a toast. Other codes show a failure toast; null
	 * or other entry types show nothing.
	 */
	private void handleSendResult(final Entry itemEntry) {
		if (itemEntry != null) {
			if (itemEntry instanceof OperationResult) {
				if (((OperationResult) itemEntry).getCode() == 0) {
					setResult(RESULT_OK);
					commentInput.setText("");
					commentPrompt.setVisibility(View.VISIBLE);
					commentLayout.setVisibility(View.GONE);

					// A successful post refreshes the login only for users whose stored login type
					// is 1.
					if (SlateApplication.userInfo.getLoginType() == 1 ) {
						LoginHelper.getInstance(this).refreshLogin(null, true);
					}
					showToast("成功");
				} else {
					showToast("失败");
				}
			}
		}
	}

	// true when the touch lies outside the bounds of the given EditText
	public static boolean isTouchOutside(View view, MotionEvent event) {
		// Null or non-EditText views count as inside. Example: an EditText at window position (10,
		// 200) sized 300x50 spans left 10, right 310, top 200, bottom 250; a touch at y = 250 is
		// outside because the comparisons are strict.
		if (view == null || !(view instanceof EditText)) {
			return false;
		}

		int[] loc = { 0, 0 };
		view.getLocationInWindow(loc);
		int left = loc[0];
		int top = loc[1];
		int bottom = top + view.getHeight();
		int right = left + view.getWidth();
		return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
	}
}
