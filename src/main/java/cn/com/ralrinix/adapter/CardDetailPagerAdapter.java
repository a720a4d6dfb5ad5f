/*
 * Pager adapter that builds one CardDetailItemView per card. setData swaps in the card list and
 * the comment data, then refreshes. instantiateItem fills each page's header from its card and
 * author, and hands the comment group at the same index to the page's own comment adapter.
 * setPrimaryItem records the page on screen for getCurrentView.
 */
package cn.com.ralrinix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import cn.com.drararel.model.ArticleInfo;
import cn.com.drararel.util.ListUtils;
import cn.com.ralrinix.model.CardList;
import cn.com.ralrinix.model.CommentData;
import cn.com.ralrinix.widget.CardDetailItemView;

public class CardDetailPagerAdapter extends PagerAdapter {
    private Context context;
    private CommentData commentData = new CommentData();
    private CardList cardDetail = new CardList();
    private CardDetailItemView currentView;// 记录当前视图

    public CardDetailPagerAdapter(Context context) {
        this.context = context;
    }

    public void setData(CardList list, CommentData data) {
        cardDetail = list;
        commentData = data;
        notifyDataSetChanged();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (object instanceof CardDetailItemView)
            currentView = (CardDetailItemView) object;
    }

    /**
     * Null until the pager has set a primary item.
     */
    public CardDetailItemView getCurrentView() {
        return currentView;
    }

    @Override
    public int getCount() {
        return cardDetail.getCards().size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CardList.CardItem data = cardDetail.getCards().get(position);
        CardDetailItemView view = new CardDetailItemView(context);
        String time = data.getTime();
        // Cards of type 2 take the author from getOriginalUid rather than getUid.
        String userId = data.getType() == 2 ? data.getOriginalUid() : data.getUid();
        ArticleInfo articleInfo = cardDetail.getUserInfoMap().get(userId);
        view.setHeadData(time, articleInfo, data.getFavNum(), data.getContents());

        // Comment groups are matched to cards by position, so the items list must line up with the
        // card list.
        if (ListUtils.isNotEmpty(commentData.getItems())) {
            view.getAdapter().setComments(
                    commentData.getItems().get(position),
                    commentData.getUsers());
        }

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every page be rebuilt after notifyDataSetChanged, so setData also
        // refreshes pages already shown.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
