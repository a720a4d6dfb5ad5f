/*
 * Shows the user's coin balance and a list made of recommender entries followed by club user
 * entries, all fetched through CardService. Loading runs as a strict chain: the login check, then
 * the balance, then the recommend list, then the user list, then updateList, and each step starts
 * the next from its callback. Because of this, the list is built only after all three requests
 * have answered, and a failed request still lets the chain go on with an empty result. If no user
 * is stored, initView returns before inflating, so rootView stays null. showExchangeDialog checks
 * a price against the cached coinCount, and exchangeCoin lowers that count locally when a purchase
 * succeeds.
 */
package cn.com.ralrinix.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.obrafen.widget.CheckScrollListview;
import cn.com.drararel.model.ArticleInfo;
import cn.com.drararel.model.Entry;
import cn.com.drararel.model.OperationResult;
import cn.com.drararel.util.AppUtil;
import cn.com.drararel.util.ListUtils;
import cn.com.drararel.util.NetworkUtils;
import cn.com.ralrinix.R;
import cn.com.ralrinix.adapter.MyCoinAdapter;
import cn.com.ralrinix.api.CardService;
import cn.com.ralrinix.listener.ContentPage;
import cn.com.ralrinix.listener.DataCallback;
import cn.com.ralrinix.listener.LoginListener;
import cn.com.ralrinix.model.CoinBalance;
import cn.com.ralrinix.model.CoinInfo;
import cn.com.ralrinix.model.RecommendList;
import cn.com.ralrinix.util.LoginHelper;

import java.util.ArrayList;
import java.util.List;

public class MyCoinView implements ContentPage {
    private Context context;
    private View rootView;
    private TextView coinNumberView;
    private CheckScrollListview listView;
    private MyCoinAdapter adapter;
    private RecommendList recommendList;
    private CoinInfo userList;
    private ArticleInfo user;
    /**
     * Stays 0 until the balance callback stores a value; after that it changes only through
     * successful exchanges.
     */
    private int coinCount = 0;
    private LayoutInflater inflater;
    private CardService coinService;

    public MyCoinView(Context context) {
        this.context = context;
        initView();
    }

    /**
     * 更新列表。将推荐者信息和掌上俱乐部用户列表信息放到listview中
     */
    private void updateList() {
        List<Entry> list = new ArrayList<>();
        // Holds the id of each section's first entry, or a single space when that section is
        // empty; both are handed to the adapter before the combined list is appended.
        String rdItemId = " ", clubItemId = " ";
        if (ListUtils.isNotEmpty(recommendList.getList())) {
            list.addAll(recommendList.getList());
            rdItemId = recommendList.getList().get(0).getId();
        }
        if (ListUtils.isNotEmpty(userList.getList())) {
            list.addAll(userList.getList());
            clubItemId = userList.getList().get(0).getId();
        }
        adapter.setHeadIds(rdItemId, clubItemId);
        adapter.appendItems(list);
        // The footer is added after the items, each time updateList runs.
        View footer = inflater.inflate(R.layout.my_coin_listview_footer, null);
        listView.addFooterView(footer);
    }

    /**
     * 加载推荐者列表
     */
    private void loadRecommendList() {
        AppUtil.showLoading(context, true);
        coinService.getRecommendList(new DataCallback() {
            @Override
            public void setData(Entry entry) {
                // Any reply that is not a RecommendList, including null, becomes an empty
                // RecommendList, and the user list is requested either way.
                if (entry != null && entry instanceof RecommendList) {
                    recommendList = (RecommendList) entry;
                } else {
                    recommendList = new RecommendList();
                }
                loadUserList();
            }
        });
    }

    /**
     * 加载掌上俱乐部用户列表
     */
    private void loadUserList() {
        coinService.getUserList(new DataCallback() {
            @Override
            public void setData(Entry entry) {
                // Hides the loading indicator that loadRecommendList turned on, before updateList
                // runs.
                AppUtil.showLoading(context, false);
                if (entry instanceof CoinInfo) {
                    userList = (CoinInfo) entry;
                } else {
                    userList = new CoinInfo();
                }
                updateList();
            }
        });
    }

    /**
     * 查询用户积分余额
     */
    private void loadCoinCount() {
        // The user is known to be non-null here, because initView returns before the login check
        // when none is stored.
        coinService.getUserCoin(user.getUid(), user.getShareUrl(), new DataCallback() {
            @Override
            public void setData(Entry entry) {
                // If the reply is not a CoinBalance, the previous count (0 on first load) is
                // shown, and the recommend list still loads.
                if (entry instanceof CoinBalance)
                    coinCount = ((CoinBalance) entry).getCoin();
                coinNumberView.setText(coinCount + "");
                loadRecommendList();
            }
        });
    }

    private void initView() {
        coinService = CardService.getInstance(context);
        inflater = LayoutInflater.from(context);
        user = NetworkUtils.getUser(context);
        // Leaves rootView, listView and the other views unset when there is no stored user.
        if (user == null)
            return;
        rootView = inflater.inflate(R.layout.activity_my_coin, null);
        listView = (CheckScrollListview) rootView.findViewById(R.id.my_coin_listview);
        View header = inflater.inflate(R.layout.my_coin_listview_head, null);
        coinNumberView = (TextView) header.findViewById(R.id.my_coin_number);
        // The header holds the balance text and is added as not selectable, with no data object.
        listView.addHeaderView(header, null, false);
        adapter = new MyCoinAdapter(context);
        listView.setAdapter(adapter);
        // Nothing loads until the login listener's onLogin fires; that callback starts the load
        // chain.
        LoginHelper.getInstance(context).checkLogin(new LoginListener() {
            @Override
            public void onLogin(int requestCode) {
                loadCoinCount();
            }
        }, false);
    }

    public View getBackButton() {
        return rootView.findViewById(R.id.my_coin_button_back);
    }

    /**
     * For a price of 50 and a balance of 80, the dialog shows a confirm title, a message with the
     * price and item name, and a cancel button. For a price of 100, it shows an error title and a
     * not-enough message with only the positive button. The positive button exchanges only in the
     * first case.
     */
    public void showExchangeDialog(final CoinInfo.CoinItem item) {
        final int price = item.getPrice();
        final boolean canExchange = price <= coinCount;
        int titleResource = canExchange ? R.string.sure : R.string.msg_has_error;
        String message = context.getString(R.string.msg_your_coin_is_not_enough);
        if (canExchange)
            message = ListUtils.formatString(context, R.string.msg_if_exchange, price + "", item.getName());
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titleResource).setMessage(message)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (canExchange) {
                            exchangeCoin(item.getId(), price);
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
        AlertDialog dialog = builder.create();
        if (canExchange) {
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        }
        // An exception from show is printed and swallowed, so the dialog just does not appear.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the stored user again; if none is found, it returns without showing the loading
     * indicator or a toast.
     */
    private void exchangeCoin(String goodsId, final int coin) {
        ArticleInfo user = NetworkUtils.getUser(context);
        if (user == null) {
            return;
        }
        AppUtil.showLoading(context, true);
        CardService.getInstance(context).exchangeGoods(user.getUid(), user.getShareUrl(), goodsId, new DataCallback() {
            @Override
            public void setData(Entry entry) {
                AppUtil.showLoading(context, false);
                if (entry != null && entry instanceof OperationResult) {
                    // Only result code 1 counts as success, and the price is then subtracted
                    // locally, e.g. 80 - 50 leaves 30 on screen. Any other code, result type or
                    // null gives the failure toast and leaves the count unchanged.
                    if (((OperationResult) entry).getCode() == 1) {
                        coinCount -= coin;
                        coinNumberView.setText(coinCount + "");
                        AppUtil.showToast(context, R.string.exchange_success);
                    } else {
                        AppUtil.showToast(context, R.string.exchange_failed);
                    }
                } else {
                    AppUtil.showToast(context, R.string.exchange_failed);
                }

            }
        });
    }

    @Override
    public void setBarVisible(boolean visible) {
        rootView.findViewById(R.id.my_coin_bar_layout).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public View getRootView() {
        return rootView;
    }


}
