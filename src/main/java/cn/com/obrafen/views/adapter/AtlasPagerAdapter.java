/*
 * Pages the pictures of one atlas in a ViewPager. setPages swaps the page list and refreshes,
 * instantiateItem builds or reuses a view per page through ArticleViewBuilder and the provider's
 * data, and destroyItem drops that view from the cache and the container. setPrimaryItem records
 * which page is showing so callers can read it with getCurrentPosition. Clicks on any page are
 * forwarded with its position to the listener set through setItemClickListener.
 */
package cn.com.obrafen.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import cn.com.obrafen.CommonApplication;
import cn.com.obrafen.adapter.ImagePagerAdapter;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.views.article2.ArticleViewBuilder;
import cn.com.obrafen.views.provider.TagListProvider;
import cn.com.drararel.util.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图集分页适配器
 *
 */
public class AtlasPagerAdapter extends PagerAdapter {
    private Context context;
    private TagListProvider dataProvider;
    private List<ArticleItem.PhonePageList> pages = new ArrayList<>();
    private ImagePagerAdapter.ItemClickListener itemClickListener;
    /**
     * Page views are cached by position and page URL. A cached view is returned as it is and not
     * added to the container again, so each position has its own view.
     */
    private Map<String, View> viewCache = new HashMap<>();

    private int currentPosition;

    public AtlasPagerAdapter(Context context, TagListProvider dataProvider) {
        this.context = context;
        this.dataProvider = dataProvider;
    }


    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Updated on every primary-item call, so it holds the last position the pager reported as
        // current.
        this.currentPosition = position;
    }

    public int getCurrentPosition() {
        return this.currentPosition;
    }

    public void setPages(List<ArticleItem.PhonePageList> pages) {
        this.pages = pages;
        notifyDataSetChanged();
    }

    public void setItemClickListener(ImagePagerAdapter.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ArticleItem.PhonePageList page = pages.get(position);
        // The key joins position and URL, for example page 2 with URL u gives "2:u", so two pages
        // sharing one URL still get separate views.
        String url = position + ":" + page.getUrl();

        View v = null;
        if (viewCache.containsKey(url)) {
            v = viewCache.get(url);
        } else {
            v = createPageView(page);
            viewCache.put(url, v);
            container.addView(v);
        }

        // The listener is set on every instantiate, including for a cached view, and reads
        // itemClickListener at click time, so a listener set later is still used.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });

        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        String url = position + ":" + pages.get(position).getUrl();
        // Only a view found in the cache is removed from the container; a position with no cache
        // entry is left untouched.
        if (ListUtils.containsKey(viewCache, url)) {
            viewCache.remove(url);
            container.removeView((View) object);
            CommonApplication.forceGc();
        }
    }

    private View createPageView(ArticleItem.PhonePageList page) {
        // Without a provider there is no data to build from, so an empty plain View is returned as
        // the page.
        if (dataProvider == null) {
            return new View(context);
        }

        ArticleViewBuilder builder = new ArticleViewBuilder(context, null);
        View v = builder.buildView(dataProvider.getSource().getData(), null, "");
        builder.bindPage(page);
        return v;
    }
}
