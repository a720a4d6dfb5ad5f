/*
 * Pages the columns of the index: each TagInfo becomes a column view, and the adapter tracks which
 * page is selected so views that can play are paused or resumed and the selected column is opened.
 * instantiateItem registers any view whose tag is a PauseResumable, destroyItem releases
 * IndexColumnItem tags and unregisters them, and onPrimaryItemChanged updates the selection,
 * applies it to every registered view and stores the new current column.
 */
package cn.com.obrafen.views.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.com.obrafen.adapter.ImagePagerAdapter;
import cn.com.obrafen.model.TagInfoList;
import cn.com.obrafen.views.index.IndexColumnItem;
import cn.com.obrafen.views.index.IndexUriColumnItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 栏目文章加载适配器
 *
 */
public class TagPagerAdapter extends ImagePagerAdapter<TagInfoList.TagInfo> {
    private Context context2;
    private IndexColumnItem currentView;
    private int selectedPosition = -1;
    @SuppressLint("UseSparseArrays")
    private Map<Integer, PauseResumable> pausableViews = new HashMap<Integer, PauseResumable>();

    public TagPagerAdapter(Context context, List<TagInfoList.TagInfo> pages) {
        super(context, pages);
        this.context2 = context;
        pausableViews.clear();
    }

    private void updatePlaybackState() {
        for (Integer position : pausableViews.keySet()) {
            PauseResumable value = pausableViews.get(position);
            if (value == null) {
                continue;
            }
            // The view at selectedPosition, if registered, is resumed and every other one is
            // paused; while selectedPosition is still -1 all are paused.
            if (position != selectedPosition) {
                value.onPause();
            } else {
                value.onResume();
            }
        }
    }

    @Override
    public View createPageView(TagInfoList.TagInfo page) {
        // URI tags get their own column type; both types are built with this adapter passed in.
        if (page.isUriTag()) {
            return new IndexUriColumnItem(context2, page, this).getView();
        }
        return new IndexColumnItem(context2, page, this).getView();
    }

    public IndexColumnItem getCurrentView() {
        return currentView;
    }

    public List<View> getChildViews() {
        if (currentView == null) {
            // Null before any column has been selected.
            return null;
        }
        return currentView.getSubViews();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object holder = super.instantiateItem(container, position);
        if (holder instanceof View) {
            View view = (View) holder;
            if (view.getTag() instanceof PauseResumable) {
                pausableViews.put(position, (PauseResumable) view.getTag());
            }
        }
        return holder;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            View view = (View) object;
            if (view.getTag() instanceof IndexColumnItem) {
                ((IndexColumnItem) view.getTag()).release();
                // The entry is dropped only when the tag is an IndexColumnItem, after it has been
                // released.
                pausableViews.remove(position);
            }
        }
        super.destroyItem(container, position, object);
    }

    @Override
    public void onPrimaryItemChanged(ViewGroup container, int position, int oldPosition, Object object) {
        // Returns early when oldPosition is already the stored selection, so repeated calls for
        // the same change do not reopen the column.
        if (selectedPosition == oldPosition) {
            return;
        }
        selectedPosition = oldPosition;
        updatePlaybackState();
        if (object instanceof View) {
            View view = (View) object;
            if (view.getTag() instanceof IndexColumnItem) {
                currentView = (IndexColumnItem) view.getTag();
                currentView.open("", false, false, null, null);
            }
        }
    }

    /**
     * 播放控制接口
     *
     */
    public interface PauseResumable {
        void onPause();

        void onResume();
    }
}
