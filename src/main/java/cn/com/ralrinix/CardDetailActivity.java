/*
 * Shows a swipeable pager of cards with their comments, taking either a whole card list from the
 * launching intent or one card fetched by id. Once the cards are known, initViews wires the nav
 * buttons and the pager and loads comments for every card. currentIndex, kept up to date by the
 * page listener, picks which card the share, delete, favorite and comment actions act on. cards
 * and commentData.getItems() are kept parallel by index, so a delete removes from both. Actions
 * that need a signed-in user go to login first and resume through onActivityResult with the
 * matching request code.
 */
package cn.com.ralrinix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import cn.com.drararel.SlateBaseActivity;
import cn.com.drararel.util.AppUtil;
import cn.com.drararel.util.ListUtils;
import cn.com.drararel.util.NetworkUtils;
import cn.com.drararel.model.ArticleInfo;
import cn.com.drararel.model.Entry;
import cn.com.drararel.model.OperationResult;
import cn.com.ralrinix.adapter.CardDetailPagerAdapter;
import cn.com.ralrinix.api.CardService;
import cn.com.ralrinix.listener.DataCallback;
import cn.com.ralrinix.model.CardList;
import cn.com.ralrinix.model.CommentData;
import cn.com.ralrinix.util.InputValidator;
import cn.com.ralrinix.util.LoginNavigator;

import java.util.ArrayList;
import java.util.List;

public class CardDetailActivity extends SlateBaseActivity implements View.OnClickListener {

    public static final String EXTRA_CARD_ID = "card_id";
    public static final String EXTRA_IS_SINGLE = "key_is_single";
    public static final String EXTRA_CARD = "card";
    public static final String EXTRA_CARD_INDEX = "card_index";

    private ViewPager viewPager;
    private CardDetailPagerAdapter pageAdapter;
    private CardService dataManager;
    /**
     * Starts as an empty container so padCommentList, addComment and deleteCard have an item list
     * to work on before any comment load has returned.
     */
    private CommentData commentData = new CommentData();
    private CardList cardGroup;
    /**
     * Position of the page on screen, used as an index into both cards and commentData items; it
     * stays 0 unless the intent or the pager sets it.
     */
    private int currentIndex;
    private List<CardList.CardItem> cards;
    /**
     * Set only after a delete or favorite call succeeds; finish turns it into RESULT_OK so the
     * caller can tell that something changed.
     */
    private boolean changed = false;
    private ImageView navBack, navShare, navDelete, navFav;
    private String cardId;
    /**
     * These codes are passed to the login screen, and REQUEST_COMMENT to the comment screen, so
     * onActivityResult can tell which action to resume.
     */
    public static final int REQUEST_COMMENT = 110;
    public static final int REQUEST_COMMENT_DELETE = 111;
    public static final int REQUEST_FAVORITE = 112;
    public static final int REQUEST_WRITE_COMMENT = 113;
    private Button writeCommentButton;

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public String getActivityKey() {
        return CardDetailActivity.class.getName();
    }

    @Override
    public void finish() {
        if (changed) {
            setResult(Activity.RESULT_OK);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }

        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results resume anything. A comment result must carry a
        // CommentData.ReplyRequest under "comment", while the favorite and write-comment codes
        // come back from login and simply rerun the action the user first tapped.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_COMMENT) {
                if (data != null) {
                    if (data.getExtras().getSerializable("comment") instanceof CommentData.ReplyRequest) {
                        addComment((CommentData.ReplyRequest) data.getExtras().getSerializable("comment"));
                    }
                }
            } else if (requestCode == REQUEST_FAVORITE) {
                toggleFavorite();
            } else if (requestCode == REQUEST_WRITE_COMMENT) {
                writeComment();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.card_detail_nav_back) {
            finish();
            return;
        }

        // Back is handled before these guards because it needs no card; every other button indexes
        // cards at currentIndex and stops here if the list is empty or the index is past its end.
        if (!ListUtils.isNotEmpty(cards)) {
            return;
        }

        if (cards.size() <= currentIndex) {
            return;
        }

        if (v.getId() == R.id.card_detail_nav_share) {
            InputValidator.shareCard(this, cards.get(currentIndex).getShareUrl());
        } else if (v.getId() == R.id.card_detail_nav_delete) {
            // The numeric card id is turned into a String by concatenating it with an empty
            // string, because deleteCard takes a String.
            deleteCard(AppUtil.getUid(this), cards.get(currentIndex).getId() + "");
        } else if (v.getId() == R.id.card_detail_nav_fav) {
            if (checkLogin(REQUEST_FAVORITE)) {
                toggleFavorite();
            }
        } else if (v.getId() == R.id.card_detail_page_write_comment) {
            if (checkLogin(REQUEST_WRITE_COMMENT)) {
                writeComment();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_detail);
        initIntentInfoReady();
    }

    /**
     * Returns true when a saved user exists. Otherwise it opens login with requestCode and returns
     * false, and onActivityResult later reruns the action for that code.
     */
    private boolean checkLogin(int requestCode) {
        if (NetworkUtils.getUser(this) == null) {
            LoginNavigator.startLogin(this, requestCode);
            return false;
        }

        return true;
    }

    private void toggleFavorite() {
        String uid = AppUtil.getUid(this);
        CardList.CardItem mCard = cards.get(currentIndex);
        // A favState of 0 means not yet favorited, so the tap adds it; any other value cancels it.
        // On success the callbacks set the state back to 1 or 0.
        if (mCard.getFavState() == 0) {
            addFavorite(uid, mCard.getId() + "");
        } else {
            cancelFavorite(uid, mCard.getId() + "");
        }
    }

    private void writeComment() {
        if (cards.size() > currentIndex) {
            // The comment screen returns with REQUEST_COMMENT, and the reply it sends back is
            // added to the current page by addComment.
            LoginNavigator.openComment(this, REQUEST_COMMENT, cards.get(currentIndex).getId(), false);
        }
    }

    /**
     * Shows a spinner while the delete runs. On code 0 it removes the card at currentIndex and its
     * comment item, then redraws the pager at the same index, which now shows the next card
     * (deleting index 2 of 5 leaves the former index 3 on screen). Any other code shows a failure
     * toast.
     */
    public void deleteCard(String userId, String cardId) {
        showProgress(true);
        dataManager.deleteCard(userId, cardId, new DataCallback() {
            @Override
            public void setData(Entry data) {
                showProgress(false);
                if (data instanceof OperationResult) {
                    if (((OperationResult) data).getCode() == 0) {
                        changed = true;
                        cardGroup.getCards().remove(currentIndex);
                        // The comment list can be shorter than the card list, so its item is
                        // removed only when one exists at that index.
                        if (commentData.getItems().size() > currentIndex) {
                            commentData.getItems().remove(currentIndex);
                        }
                        cards = cardGroup.getCards();
                        // refreshNav returns early when the deleted card was the last in the list
                        // and currentIndex now points past the end.
                        refreshNav();
                        if (cardGroup.getCards().size() != 0) {
                            pageAdapter.setData(cardGroup, commentData);
                            pageAdapter.notifyDataSetChanged();
                            viewPager.setCurrentItem(currentIndex);
                        } else {
                            // With no cards left the screen closes, and because changed is already
                            // true the caller receives RESULT_OK.
                            finish();
                        }
                    } else {
                        showToastResId(R.string.delete_card_failed);
                    }
                }
            }
        });
    }

    /**
     * On code 0 the card is marked favorited locally and the icon switches; otherwise the server's
     * description is shown. A response that is not an OperationResult only hides the spinner.
     */
    public void addFavorite(String userId, String cardId) {
        showProgress(true);
        dataManager.favorite(userId, cardId, new DataCallback() {
            @Override
            public void setData(Entry data) {
                showProgress(false);
                if (data instanceof OperationResult) {
                    OperationResult result = (OperationResult) data;
                    if (result.getCode() == 0) {
                        changed = true;
                        cards.get(currentIndex).setFavState(1);
                        updateFavIcon(1);
                    } else {
                        showToast(result.getDesc());
                    }
                }
            }
        });
    }

    /**
     * Mirrors addFavorite: on code 0 the local state goes back to 0 and the icon to the
     * unfavorited image.
     */
    public void cancelFavorite(String userId, String cardId) {
        showProgress(true);
        dataManager.cancelFavorite(userId, cardId, new DataCallback() {
            @Override
            public void setData(Entry data) {
                showProgress(false);
                OperationResult result = null;
                if (data instanceof OperationResult) {
                    if ((result = (OperationResult) data).getCode() == 0) {
                        changed = true;
                        cards.get(currentIndex).setFavState(0);
                        updateFavIcon(0);
                    } else {
                        showToast(result.getDesc());
                    }
                }
            }
        });
    }

    public void updateFavIcon(int favState) {
        // 0 shows the unfavorited icon; any other value shows the favorited one.
        if (favState == 0) {
            navFav.setImageResource(R.drawable.nav_un_fav);
        } else {
            navFav.setImageResource(R.drawable.nav_has_fav);
        }
    }

    /**
     * A card whose private flag is 1 hides share, delete and favorite. Any other card shows share,
     * plus delete for its owner or favorite for everyone else. Type-2 cards are matched on their
     * original uid rather than their own.
     */
    public void refreshNav() {
        if (!ListUtils.isNotEmpty(cards)) {
            return;
        }

        if (cards.size() <= currentIndex) {
            return;
        }

        CardList.CardItem mCard = cards.get(currentIndex);
        if (mCard.getPrivateFlag() == 1) {
            navDelete.setVisibility(View.GONE);
            navShare.setVisibility(View.GONE);
            navFav.setVisibility(View.GONE);
        } else {
            navShare.setVisibility(View.VISIBLE);
            // The owner can delete the card, everyone else can only favorite it
            String uid = mCard.getType() == 2 ? mCard.getOriginalUid() : mCard.getUid();
            if (uid.equals(AppUtil.getUid(this))) {
                navFav.setVisibility(View.GONE);
                navDelete.setVisibility(View.VISIBLE);
            } else {
                navDelete.setVisibility(View.GONE);
                navFav.setVisibility(View.VISIBLE);
                updateFavIcon(mCard.getFavState());
            }
        }
    }

    /**
     * Needs cards to be set first, since refreshNav and loadComments read them. Both intent paths
     * call it once their card list is ready.
     */
    private void initViews() {
        navBack = (ImageView) findViewById(R.id.card_detail_nav_back);
        navDelete = (ImageView) findViewById(R.id.card_detail_nav_delete);
        navFav = (ImageView) findViewById(R.id.card_detail_nav_fav);
        navShare = (ImageView) findViewById(R.id.card_detail_nav_share);

        viewPager = (ViewPager) findViewById(R.id.card_detail_viewpager);
        writeCommentButton = (Button) findViewById(R.id.card_detail_page_write_comment);
        pageAdapter = new CardDetailPagerAdapter(this);

        viewPager.setAdapter(pageAdapter);

        navBack.setOnClickListener(this);
        navDelete.setOnClickListener(this);
        navFav.setOnClickListener(this);
        navShare.setOnClickListener(this);
        writeCommentButton.setOnClickListener(this);

        refreshNav();
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                // currentIndex is updated before refreshNav so the nav buttons reflect the page
                // that was just selected.
                currentIndex = index;
                refreshNav();
                viewPager.setCurrentItem(index, false);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
        loadComments(0, false);
    }

    /**
     * A full load (isSingle false) requests every card, shows a spinner and replaces commentData.
     * A single load requests only the current card and appends its replies to that card's existing
     * item, refreshing only the visible page.
     */
    public void loadComments(int page, boolean isSingle) {
        if (!isSingle) {
            showProgress(true);
        }
        List<CardList.CardItem> cits = new ArrayList<CardList.CardItem>();
        if (isSingle) {
            cits.add(cards.get(currentIndex));
        } else {
            cits.addAll(cards);
        }
        dataManager.getComments(cits, page, false, new DataCallback() {

            @Override
            public void setData(Entry data) {
                if (!isSingle) {
                    showProgress(false);
                }

                if (data instanceof CommentData) {
                    if (isSingle) {
                        CommentData cd = ((CommentData) data);
                        if (ListUtils.isNotEmpty(cd.getItems())) {
                            // The single-card response holds one item for the current card; its
                            // replies are appended and its users merged, so earlier replies and
                            // authors are kept.
                            commentData.getItems().get(currentIndex).getReplies().addAll(cd.getItems().get(0).getReplies());
                            commentData.getUsers().putAll(cd.getUsers());
                        } else {
                            // An empty single-card response only pads the list and returns,
                            // leaving the visible page untouched.
                            padCommentList();
                            return;
                        }
                    } else {
                        commentData = (CommentData) data;
                    }

                    // Padding happens before the adapter gets data, so every page has a comment
                    // item even when the server returned none.
                    padCommentList();

                    if (isSingle) {
                        pageAdapter.getCurrentView().setData(commentData.getItems().get(currentIndex), commentData.getUsers());
                    } else {
                        pageAdapter.setData(cardGroup, commentData);
                        viewPager.setCurrentItem(currentIndex, false);
                    }
                } else {
                    // On a failed full load the cards are still shown, each with an empty comment
                    // item; a failed single load changes nothing.
                    if (!isSingle) {
                        padCommentList();
                        pageAdapter.setData(cardGroup, commentData);
                        viewPager.setCurrentItem(currentIndex, false);
                        showProgress(false);
                    }
                }
            }
        });
    }

    // Gives every card an empty comment item when no comments were loaded
    private void padCommentList() {
        // Padding happens only when the list is completely empty: 3 cards with 0 items get 3 empty
        // items, but 3 cards with 2 items are left at 2.
        if (!ListUtils.isNotEmpty(commentData.getItems())) {
            for (int i = 0; i < cards.size(); i++) {
                commentData.getItems().add(new CommentData.CommentItem());
            }
        }
    }

    private void loadSingleCard() {
        // With no id nothing is loaded, so initViews never runs and the views stay unwired.
        if (TextUtils.isEmpty(cardId)) {
            return;
        }
        showProgress(true);

        dataManager.getCard(cardId, new DataCallback() {

            @Override
            public void setData(Entry data) {
                showProgress(false);
                if (data instanceof CardList) {
                    CardList cg = (CardList) data;
                    // Only a result code of 0 sets the cards and builds the views; currentIndex
                    // keeps its default of 0, so the single card is page 0.
                    if (cg.getResult().getCode() == 0) {
                        cardGroup = cg;
                        cards = cardGroup.getCards();
                        initViews();
                    } else {
                        showProgress(false);
                    }
                } else {
                    showProgress(false);
                }
            }
        });

    }

    private void initIntentInfoReady() {
        // The service is created first because both branches below use it, either directly or
        // through initViews.
        dataManager = CardService.getInstance(this);
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().getBoolean(EXTRA_IS_SINGLE, false)) {
                cardId = getIntent().getExtras().getString(EXTRA_CARD_ID);
                loadSingleCard();
            } else {
                // In list mode the whole card group arrives serialized in the intent, together
                // with the starting page; getInt falls back to 0 when no index is given.
                cardGroup = (CardList) getIntent().getExtras().getSerializable(EXTRA_CARD);
                if (cardGroup != null) {
                    cards = cardGroup.getCards();
                }
                currentIndex = getIntent().getExtras().getInt(EXTRA_CARD_INDEX);

                initViews();
            }
        }
    }

    /**
     * Puts the new reply at position 0 so it is listed first, and adds the signed-in user to the
     * users map so the page can show its author. It does nothing when there is no comment item for
     * the current card.
     */
    private void addComment(CommentData.ReplyRequest comment) {
        if (commentData.getItems().size() <= currentIndex) {
            return;
        }
        ArticleInfo user = NetworkUtils.getUser(this);
        if (!commentData.getUsers().containsKey(user.getUid())) {
            commentData.getUsers().put(user.getUid(), user);
        }
        CommentData.CommentItem currentCommentItem = commentData.getItems().get(currentIndex);
        currentCommentItem.getReplies().add(0, comment);
        pageAdapter.getCurrentView().setData(currentCommentItem, commentData.getUsers());
    }
}
