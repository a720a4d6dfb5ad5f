/*
 * Runs the focus carousel that a template built: the circular pager, the title of the current
 * article and a row of dots. It finds the pager and the dot container in the viewMap shared with
 * the builder. initDots must run before selectPage can update the dots; until then selectPage only
 * changes the title.
 */
package cn.com.obrafen.views.article2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.views.ResourceIds;
import cn.com.obrafen.views.index.head.IndexHeadCircularViewPager;

import java.util.HashMap;
import java.util.List;

/**
 * Drives the head (focus carousel) views a template built: the pager, the title of the shown
 * article and one dot per article.
 */
public class HeadViewController {
    private Context context;
    private HashMap<String, View> viewMap;
    private List<ImageView> dots;

    public HeadViewController(Context context, HashMap<String, View> viewMap) {
        this.context = context;
        this.viewMap = viewMap;
    }

    public IndexHeadCircularViewPager getViewPager() {
        return (IndexHeadCircularViewPager) viewMap.get(HeadTags.headViewPager);
    }

    public void setTitle(ArticleItem item) {
        View title = viewMap.get(ArticleTags.title);
        if (title instanceof TextView && item != null) {
            ((TextView) title).setText(item.getTitle());
        }
    }

    /**
     * The dots show only when there is more than one article to scroll through; the whole head
     * only when there is one at least.
     */
    public void setFocusData(List<ArticleItem> list) {
        View pager = getViewPager();
        // The pager's parent is shown or hidden, so the whole head section disappears when the
        // list is empty or null.
        if (pager != null && pager.getParent() instanceof View) {
            ((View) pager.getParent()).setVisibility(list != null && !list.isEmpty() ? View.VISIBLE : View.GONE);
        }
        View dot = viewMap.get(HeadTags.headDot);
        if (dot != null) {
            dot.setVisibility(list != null && list.size() > 1 ? View.VISIBLE : View.GONE);
        }
    }

    public void selectPage(List<ArticleItem> list, int position) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // The pager is circular, so the position can go past the list size. For example, with 3
        // articles position 7 gives index 1.
        int index = position % list.size();
        setTitle(list.get(index));
        if (dots != null) {
            for (int i = 0; i < dots.size(); i++) {
                dots.get(i).setImageResource(i == index ? ResourceIds.DrawableIds.dot_active
                        : ResourceIds.DrawableIds.dot);
            }
        }
    }

    /**
     * Puts one dot per article into the head_dot container and hands them to imageViews.
     */
    public void initDots(List<ArticleItem> list, List<ImageView> imageViews) {
        View container = viewMap.get(HeadTags.headDot);
        // imageViews is cleared and kept as dots even when there is no container. In that case
        // selectPage finds no dots to update.
        imageViews.clear();
        dots = imageViews;
        if (!(container instanceof ViewGroup) || list == null) {
            return;
        }
        ((ViewGroup) container).removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            ImageView dot = new ImageView(context);
            // The first dot starts active, to match the pager's first page.
            dot.setImageResource(i == 0 ? ResourceIds.DrawableIds.dot_active
                    : ResourceIds.DrawableIds.dot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // These margins are in pixels, not dp.
            params.setMargins(4, 0, 4, 0);
            ((ViewGroup) container).addView(dot, params);
            imageViews.add(dot);
        }
    }
}
