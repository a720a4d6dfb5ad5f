/*
 * Builds a page listing notification items from a Message2 object, one text row per item, and
 * opens a destination screen when a row is tapped. The constructor stores the data and builds the
 * view at once, reporting the data's last id through CoinReporter before inflating. If the message
 * list is empty, the list view is hidden and a placeholder text is shown instead. An inner adapter
 * formats each row title by the item's numeric type (1 to 4) and routes taps through
 * LoginNavigator, passing the needLogin flag that setNeedLogin changes.
 */
package cn.com.ralrinix.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.obrafen.widget.CheckScrollListview;
import cn.com.drararel.model.ArticleInfo;
import cn.com.drararel.util.ListUtils;
import cn.com.drararel.util.NetworkUtils;
import cn.com.ralrinix.R;
import cn.com.ralrinix.adapter.ScrollStateAdapter;
import cn.com.ralrinix.listener.ContentPage;
import cn.com.ralrinix.model.Message2;
import cn.com.ralrinix.model.Message2.MessageItem;
import cn.com.ralrinix.util.CoinReporter;
import cn.com.ralrinix.util.LoginNavigator;

import java.util.List;

public class MessageView implements ContentPage {

    public static final String MESSAGE_TYPE = "message";
    private Context context;
    private View rootView;
    private View barLayout;
    private Message2 data = new Message2();
    private CheckScrollListview listView;
    private MessageAdapter adapter;
    private TextView noMsgView;
    /**
     * Read at click time rather than bind time, so a setNeedLogin call also affects taps on rows
     * that were already drawn.
     */
    private boolean needLogin = true;

    public MessageView(Context context, Message2 data) {
        this.context = context;
        this.data = data;
        initView();
    }

    private void initView() {
        // Runs before any view work and reads the data given to the constructor, so a null data
        // object fails here with a NullPointerException.
        CoinReporter.report(context, data.getLastId());
        // Inflated with no parent, so the view comes back unattached; the caller places it through
        // getRootView.
        rootView = LayoutInflater.from(context).inflate(R.layout.activity_message, null);
        barLayout = rootView.findViewById(R.id.message_bar_layout);
        listView = (CheckScrollListview) rootView.findViewById(R.id.message_list_view);
        noMsgView = (TextView) rootView.findViewById(R.id.message_no_msg);
        adapter = new MessageAdapter(context);
        listView.setAdapter(adapter);
        // The adapter is filled only here, once; in the empty case the list stays hidden and the
        // placeholder visible for the life of this page.
        if (ListUtils.isNotEmpty(data.getMessageList())) {
            adapter.addItems(data.getMessageList());
        } else {
            listView.setVisibility(View.GONE);
            noMsgView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setBarVisible(boolean visible) {
        barLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Looked up on every call; the caller attaches its own click handling to the returned view.
     */
    public View getBackButton() {
        return rootView.findViewById(R.id.message_button_back);
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    /**
     * Cached as the row view's tag so that a recycled row reuses its title view without another
     * findViewById.
     */
    class ViewHolder {
        TextView titleView;
    }

    private class MessageAdapter extends ScrollStateAdapter<MessageItem> {

        public MessageAdapter(Context context) {
            super(context);
        }

        /**
         * Items are appended one at a time through the inherited add, keeping the given order; the
         * lock only excludes other code that also synchronizes on this same list.
         */
        public void addItems(List<MessageItem> list) {
            synchronized (list) {
                for (MessageItem item : list) {
                    add(item);
                }
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is built only when there is no recycled view; turning off single-line mode
            // lets a long title wrap.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.favorites_item, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.favorites_item_name);
                holder.titleView.setSingleLine(false);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // For a null item the recycled row keeps whatever title and click listener it had
            // before.
            final MessageItem item = getItem(position);
            if (item != null) {
                String itemType = item.getContent();
                int type = item.getType();
                // A type outside 1 to 4 leaves the title empty, e.g. type 5 gives a blank row
                // whose tap does nothing in onItemClick.
                String title = "";
                switch (type) {
                    case 1://有评论
                        // The template gets two arguments in this order: the item's content text,
                        // then its comment count.
                        title = String.format(context.getString(R.string.message_new_comment),itemType,item.getCommentCount());
                        break;
                    case 2://有粉丝
                        title = String.format(context.getString(R.string.message_new_fans), item.getFansCount());
                        break;
                    case 3://俱乐部用户被推荐
                        title = context.getString(R.string.message_user_is_recommended);
                        break;
                    case 4://作品被推荐
                        title = String.format(context.getString(R.string.message_card_is_recommended), itemType);
                        break;
                }
                holder.titleView.setText(title);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClick(item);
                    }
                });
            }
            return convertView;
        }

        /**
         * Types 1 and 4 open card detail for the item id turned into a string; type 2 opens the
         * user list for the stored user with the literal 2; type 3 calls showUserCard and then
         * showCardDetail, in that order; any other type does nothing.
         */
        protected void onItemClick(MessageItem item) {
            int type = item.getType();
            switch (type) {
                case 1://有评论
                case 4://作品被推荐
                    LoginNavigator.showCardDetail(context, item.getId() + "", needLogin);
                    break;
                case 2://有粉丝
                    LoginNavigator.showUserList(context, NetworkUtils.getUser(context), 2, needLogin);
                    break;
                case 3://俱乐部用户被推荐
                    ArticleInfo articleInfo = NetworkUtils.getUser(context);
                    LoginNavigator.showUserCard(context, articleInfo, needLogin);
                    LoginNavigator.showCardDetail(context, item.getId() + "", needLogin);
                    break;

            }
        }
    }

    /**
     * Affects every later row tap, since the adapter reads the field at click time.
     */
    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }
}
