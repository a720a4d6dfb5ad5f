/*
 * List adapter for the coin screen that mixes two kinds of entry. Earning rules are shown with a
 * green "+coins" value, and exchange items with a red price and an exchange button. appendItems
 * adds entries in order, and setHeadIds names the entry of each kind that gets a section header
 * above it. A tap on the button hands its item to MyCoinActivity.setCoinInfo.
 */
package cn.com.ralrinix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.com.drararel.adapter.CommonViewHolder;
import cn.com.drararel.model.Entry;
import cn.com.drararel.util.ListUtils;
import cn.com.ralrinix.MyCoinActivity;
import cn.com.ralrinix.R;
import cn.com.ralrinix.model.CoinInfo;
import cn.com.ralrinix.model.CoinRuleList;

import java.util.List;

public class MyCoinAdapter extends ScrollStateAdapter<Entry> {

    private Context context;
    // 若各item的的id和其一致则显示对应的head
    /**
     * 赚取更多金币
     */
    private String moreCoinHeadId = "";
    /**
     * 兑换
     */
    private String exchangeHeadId = "";


    public MyCoinAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Entry item = getItem(position);
        CommonViewHolder holder = CommonViewHolder.get(context,
                convertView, R.layout.my_coin_listview_item);
        View headLayout = holder.getView(R.id.my_coin_item_head_layout);
        TextView headTitle = (TextView) holder.getView(R.id.my_coin_item_head_title);
        TextView titleView = (TextView) holder.getView(R.id.my_coin_item_title);

        TextView descView = (TextView) holder.getView(R.id.my_coin_item_desc);
        TextView coinView = (TextView) holder.getView(R.id.my_coin_item_number);
        Button exchangeBtn = (Button) holder.getView(R.id.my_coin_item_button);

        // Entries of any other type leave the recycled row's views as they were.
        if (item instanceof CoinRuleList.CoinRule) { // 获取金币
            CoinRuleList.CoinRule info = (CoinRuleList.CoinRule) item;
            if (info.getId().equals(moreCoinHeadId)) {// 是否有head
                headLayout.setVisibility(View.VISIBLE);
                headTitle.setText(R.string.get_more_coin);
            } else {
                // Hidden explicitly because the row may be recycled from a header row.
                headLayout.setVisibility(View.GONE);
            }

            titleView.setText(info.getTitle());
            descView.setText(info.getDesc());
            descView.setTextColor(context.getResources().getColor(
                    R.color.my_coin_green_color));
            // A rule worth 5 coins shows "+5".
            coinView.setText("+" + info.getCoin());
            coinView.setTextColor(context.getResources().getColor(
                    R.color.my_coin_green_color));
            coinView.setVisibility(View.VISIBLE);
            // Hides the button that a recycled exchange row may have shown.
            exchangeBtn.setVisibility(View.GONE);

        } else if (item instanceof CoinInfo.CoinItem) {
            final CoinInfo.CoinItem info = (CoinInfo.CoinItem) item;
            if (info.getId().equals(exchangeHeadId)) {
                headLayout.setVisibility(View.VISIBLE);
                headTitle.setText(R.string.exchange);
            } else {
                headLayout.setVisibility(View.GONE);
            }

            titleView.setText(info.getName());
            // The price is formatted into the R.string.coin text.
            descView.setText(ListUtils.formatString(context,
                    R.string.coin, info.getPrice() + ""));
            descView.setTextColor(context.getResources().getColor(
                    R.color.my_coin_red_color));
            // Rule rows show the coin count in its place, so it is hidden here.
            coinView.setVisibility(View.GONE);
            exchangeBtn.setVisibility(View.VISIBLE);
            // The context must be a MyCoinActivity for this cast to succeed.
            exchangeBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((MyCoinActivity) context).setCoinInfo(info);
                }
            });
        }
        return holder.getConvertView();
    }

    /**
     * 添加各个item
     */
    public void appendItems(List<Entry> list) {
        // Adds the entries in list order after any rows already present; nothing is cleared.
        synchronized (list) {
            for (Entry r : list) {
                add(r);
            }
        }
    }


    /**
     * This does not refresh the list; headers change only when rows are next drawn.
     */
    public void setHeadIds(String moreCoinId, String exchangeId) {
        this.moreCoinHeadId = moreCoinId;
        this.exchangeHeadId = exchangeId;
    }

}
