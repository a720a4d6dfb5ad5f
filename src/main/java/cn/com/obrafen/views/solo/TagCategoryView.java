/*
 * Shows each tag of a TagInfoList as one swipeable page, built by an inner PagerAdapter, with
 * every page a ChildCatItem that is given this view as its owner. setData must run before paging
 * starts, because the adapter reads tagInfos both for its count and for each page. The adapter
 * copies the visible page's head view and child size into inherited fields. Created pages are kept
 * in childItems so that tag updates reach all of them. Page selections are passed on to
 * tagSelectListener together with the matching tag.
 */
package cn.com.obrafen.views.solo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import cn.com.obrafen.model.TagInfoList;
import cn.com.obrafen.model.TagInfoList.TagInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 左右滑动的二级标签view
 * 
 */
public class TagCategoryView extends BaseSoloView {
    private Context context;
    private List<TagInfo> tagInfos;
    @SuppressLint("UseSparseArrays")
    private Map<Integer, ChildCatItem> childItems = new HashMap<Integer, ChildCatItem>();

    public TagCategoryView(Context context) {
        super(context);
        this.context = context;
        childItems.clear();
        setViewType(1);
    }

    @Override
    public void setData(TagInfoList data) {
        super.setData(data);
        tagInfos = data.getList();
        viewPager.setValue(tagInfos.size());
        // A new adapter is made on each call, so the pager builds its pages from the new list
        // instead of reusing views made for the old one.
        ChildCatPagerAdapter adapter = new ChildCatPagerAdapter();
        viewPager.setAdapter(adapter);
    }

    private class ChildCatPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return tagInfos.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself, so identity is enough to match a view
            // to its key.
            return arg0 == arg1;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                Object object) {
            super.setPrimaryItem(container, position, object);
            View view = (View) object;
            // Only ChildCatItem pages carry a head view and child size; any other view leaves the
            // inherited fields as they were.
            if (view instanceof ChildCatItem) {
                headView = ((ChildCatItem) view).getHeadView();
                childSize = ((ChildCatItem) view).getChildSize();
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TagInfo info = tagInfos.get(position);
            ChildCatItem childCatItem = new ChildCatItem(context, null, info,
                    childParam, TagCategoryView.this);
            container.addView(childCatItem);
            childItems.put(position, childCatItem);
            return childCatItem;
        }
    }

    @Override
    public void onItemSelected(int position) {
        super.onItemSelected(position);
        // Positions past the end of the list are ignored instead of throwing, and so is any call
        // made before setData.
        if (tagInfos != null && tagInfos.size() > position) {
            TagInfo info = tagInfos.get(position);
            if (tagSelectListener != null) {
                tagSelectListener.onTagSelected(info, position);

            }
        }
    }

    @Override
    public void updateChildItem(int index, TagInfo info) {
        super.updateChildItem(index, info);
        // Each page created so far receives the same index and tag.
        if (!childItems.isEmpty()) {
            for (int position : childItems.keySet()) {
                ChildCatItem item = childItems.get(position);
                item.updateTag(index, info);
            }
        }
    }
}
