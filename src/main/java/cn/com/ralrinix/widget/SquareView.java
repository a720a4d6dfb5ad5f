/*
 * Shows the current user's card list page with write and back buttons. An anonymous
 * CardListController subclass supplies the data: requestCardList reads a stored list from
 * CommentDbHelper, and loadPage does nothing when the uid is empty or "0". Otherwise loadPage runs
 * the base loadPage and then asks CardService.getUserCards for the user's cards, passing the reply
 * to bindData. Page "0" is requested on construction with auto-load turned off, and
 * onActivityResult requests it again for request codes 1002 and 111.
 */
package cn.com.ralrinix.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.obrafen.widget.CheckFooterListView;
import cn.com.drararel.model.Entry;
import cn.com.drararel.util.AppUtil;
import cn.com.ralrinix.R;
import cn.com.ralrinix.api.CardService;
import cn.com.ralrinix.db.CommentDbHelper;
import cn.com.ralrinix.listener.CardActionListener;
import cn.com.ralrinix.listener.ContentPage;
import cn.com.ralrinix.listener.DataCallback;
import cn.com.ralrinix.model.CardList;
import cn.com.ralrinix.util.LoginNavigator;

public class SquareView implements View.OnClickListener, ContentPage {
    private Context context;
    private View rootView;
    private View barLayout;
    private CheckFooterListView listView;
    private CardListController adapter;
    private TextView noTipView;
    private CardService service;

    public SquareView(Context context) {
        this.context = context;
        initView();
    }

    /**
     * Buttons are told apart by id; the back button casts the context, so it requires an Activity.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.square_write_card) {
            LoginNavigator.showWriteCard(context, false);
        } else if (view.getId() == R.id.square_back) {
            ((Activity) context).finish();
        }
    }

    private void initAdapter() {
        service = CardService.getInstance(context);
        // The comment-click callback is left empty, so tapping a card's comment action does
        // nothing on this page.
        adapter = new CardListController(context, listView, new CardActionListener() {
            @Override
            public void onCommentClick(CardList.CardItem card) {

            }
        }) {

            @Override
            public CardList requestCardList(String strId) {
                return CommentDbHelper.getInstance(context).getCardList(strId);
            }

            @Override
            public void setNoTipVisible(boolean empty) {
                noTipView.setVisibility(empty ? View.VISIBLE : View.GONE);

            }

            @Override
            public void loadPage(final String type, final boolean showProgress, final boolean isMore) {
                String userId = AppUtil.getUid(context);
                // An empty uid or the literal "0" stops the load before the base class or the
                // service is called.
                if (TextUtils.isEmpty(userId) || userId.equals("0"))
                    return;
                // The base class's loadPage runs before the request is sent.
                super.loadPage(type, showProgress, isMore);
                loadCards(userId, type, showProgress, isMore);
            }
        };
        // Turned off before the first loadPage call, so only the explicit requests made in this
        // class load pages.
        adapter.setAutoLoad(false);
        adapter.loadPage("0", false, false);
    }

    private void initView() {
        // The views are found before initAdapter because the controller needs listView and
        // setNoTipVisible uses noTipView.
        rootView = LayoutInflater.from(context).inflate(R.layout.activity_square, null);
        barLayout = rootView.findViewById(R.id.square_bar_layout);
        noTipView = (TextView) rootView.findViewById(R.id.square_no_tip);
        listView = (CheckFooterListView) rootView.findViewById(R.id.square_list_view);
        rootView.findViewById(R.id.square_write_card).setOnClickListener(this);
        rootView.findViewById(R.id.square_back).setOnClickListener(this);
        noTipView.setText(R.string.user_no_card);
        ((TextView) rootView.findViewById(R.id.square_bar_title)).setText(R.string.my_homepage);
        initAdapter();
    }

    @Override
    public void setBarVisible(boolean visible) {
        barLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    /**
     * 加载卡片列表
     */
    private void loadCards(String clubUserId, final String type,
                           final boolean isUpdatecache, final boolean isMore) {
        // The showProgress flag arrives here as isUpdatecache and is passed on unchanged to
        // bindData.
        service.getUserCards(clubUserId,type, false,
                new DataCallback() {

                    @Override
                    public void setData(Entry entry) {
                        // The type and flags captured from the request are passed back with the
                        // reply.
                        adapter.bindData(entry, type, isUpdatecache, isMore);
                    }
                });
    }


    /**
     * For request code 1002 or 111, page "0" reloads whatever the result code is; other codes are
     * ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1002
                || requestCode == 111) {
            adapter.loadPage("0", false, false);
        }
    }
}
