/*
 * List adapter for a card's comments. getView draws each reply with its author's name and avatar,
 * looked up in the user map given to setComments, and skips avatar loading while the list flings.
 * onScroll asks the owning CardDetailActivity for more comments once the list reaches its end,
 * paging from the id of the second-to-last item.
 */
package cn.com.ralrinix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.drararel.adapter.CommonViewHolder;
import cn.com.drararel.model.ArticleInfo;
import cn.com.ralrinix.CardDetailActivity;
import cn.com.ralrinix.R;
import cn.com.ralrinix.model.CommentData;
import cn.com.ralrinix.util.InputValidator;
import cn.com.ralrinix.util.LoginNavigator;

import java.util.Map;

public class CardDetailAdapter extends ScrollStateAdapter<CommentData.ReplyRequest> {
    private Context context;
    private Map<String, ArticleInfo> userMap;
    /**
     * Swallows the first end-of-list event, so the first qualifying scroll does not load.
     */
    private boolean skipNextLoad = true;

    public CardDetailAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CommentData.ReplyRequest item = getItem(position);
        CommonViewHolder holder = CommonViewHolder.get(context,
                convertView, R.layout.card_detatil_list_item);
        ImageView avatar = (ImageView) holder.getView(R.id.card_detail_avatar);
        TextView name = (TextView) holder.getView(R.id.card_detail_user_name);
        TextView content = (TextView) holder
                .getView(R.id.card_detail_comment_content);
        // Rows are recycled, so the placeholder and a null click listener are reset before this
        // item's data is applied.
        InputValidator.setImageResource(context, R.drawable.avatar_placeholder, avatar);
        avatar.setOnClickListener(null);
        if (item != null) {
            // userMap is keyed by uid and must be set through setComments before rows are drawn.
            final ArticleInfo user = userMap.get(item.getUid());
            if (user != null) {
                name.setText(user.getExtra());
                if (!isScrolling) // 在滑动中不加载图片
                    InputValidator.setAvatar(context, user.getUrl(), avatar);
                avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (context instanceof CardDetailActivity)
                            LoginNavigator.showUserCard(context,
                                    user, false);
                    }
                });
            }
            String info = item.getContent();
            String time = InputValidator.formatTime(item
                    .getTime());
            // A reply whose isDel is 1 shows the deletion text in place of its content, followed
            // by the formatted time in parentheses.
            content.setText((item.getIsDel() == 1 ? context
                    .getString(R.string.comment_delete_toast) : info)
                    + "(" + time + ")");
        }
        return holder.getConvertView();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        View last = view.getChildAt(visibleItemCount - 1);
        // Loads only when the last child's bottom equals the list's bottom, the last item is
        // visible, there are at least 10 items and the list is not flinging. For example, 7 + 5
        // visible of 12 total qualifies.
        if (last != null && last.getBottom() == view.getBottom()
                && (firstVisibleItem + visibleItemCount) == totalItemCount
                && totalItemCount >= 10 && !isScrolling) {// 至少有10条评论才会触发加载更多
            if (skipNextLoad) {
                skipNextLoad = false;
            } else {
                // With 12 items this reads the item at index 10.
                int cmtId = getItem(totalItemCount - 2).getId();
                if (context instanceof CardDetailActivity) {
                    ((CardDetailActivity) context).loadComments(
                            cmtId, true);
                }
            }
        }
    }

    public void setComments(CommentData.CommentItem list,
                            Map<String, ArticleInfo> userMap) {
        // Appends to the existing rows without clearing them, and ends any fling state so avatars
        // load on the next draw.
        isScrolling = false;
        this.userMap = userMap;
        synchronized (list) {
            for (CommentData.ReplyRequest r : list.getReplies()) {
                add(r);
            }
        }
    }

}
