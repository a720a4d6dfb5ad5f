/*
 * Builds ViewPager pages for a list of items: each ArticleItem becomes a full-size ImageView, and
 * any other item type becomes an empty View. The image URL is the item's advertisement source URL,
 * or the first picture's URL if that is empty. instantiateItem creates the page through
 * createPageView, attaches a click handler that reports the page and its position to the optional
 * listener, and adds the page to the container. destroyItem removes the page and then calls
 * forceGc. The scale-type string is matched against ImageView.ScaleType names with underscores
 * dropped, ignoring case.
 */
package cn.com.obrafen.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import cn.com.obrafen.CommonApplication;
import cn.com.obrafen.R;
import cn.com.obrafen.model.ArticleItem;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片滑动适配器
 */
public class ImagePagerAdapter<T> extends PagerAdapter {

	private String scaleType;
	/**
	 * Replaced by the list passed to the constructor, so getCount and instantiateItem read the
	 * caller's list directly.
	 */
	protected List<T> items = new ArrayList<T>();
	protected Context context;
	protected ItemClickListener listener;
	/**
	 * Defaults to -1 through the two-argument constructor; only positive values are used as a
	 * placeholder.
	 */
	private int placeholderRes;

	public ImagePagerAdapter(Context context, List<T> item) {
		this(context, item, -1);
	}

	public ImagePagerAdapter(Context context, List<T> item, int placeholderRes) {
		// "centerCrop" resolves to ScaleType.CENTER_CROP in resolveScaleType.
		this(context, item, placeholderRes, "centerCrop");
	}

	public ImagePagerAdapter(Context context, List<T> item, int placeholderRes,
			String stype) {
		super();
		this.context = context;
		this.items = item;
		this.placeholderRes = placeholderRes;
		this.scaleType = stype;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so an identity check is enough.
		return view == object;
	}

	@Override
	@Deprecated
	public void setPrimaryItem(ViewGroup container, int position, Object object) {

	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final View pageView = createPageView(items.get(position));
	
		final int pos = position;
		pageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is read when the click happens, so calling setListener after pages
				// exist still takes effect.
				if (null == listener)
					return;
				listener.onItemClick(pageView, pos);
			}
		});
		container.addView(pageView);

		return pageView;
	}

	public View createPageView(T item) {
		if(!(item instanceof ArticleItem)){
						return new View(context);
		}
		ArticleItem articleItem=( ArticleItem)item;
		String url = "";
		if(articleItem != null){
			if(articleItem.getAdvSource() != null){
			    url = articleItem.getAdvSource().getUrl();
			}
			// Falls back to the first picture when there is no advertisement source or its URL is
			// null or empty.
			if (TextUtils.isEmpty(url)) {
				List<ArticleItem.Picture> list = articleItem.getPicList();
				if (ListUtils.isNotEmpty(list)) {
					url = list.get(0).getUrl();
				}
			}
		}
		ImageView iv = new ImageView(context);
		iv.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
				Gallery.LayoutParams.MATCH_PARENT));
		// The placeholder stays visible until the cache manager supplies the real image.
		if (placeholderRes > 0)
			iv.setImageResource(placeholderRes);
		ImageView.ScaleType type = resolveScaleType();
		iv.setScaleType(type);
		iv.setTag(R.id.scale_type, type);
		SlateApplication.cacheManager.loadImage(iv, url);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// object is the view returned by instantiateItem for this position.
		container.removeView((View) object);
		CommonApplication.forceGc();
	}

	public void onPrimaryItemChanged(ViewGroup container, int position,
			int oldPageIndex, Object object) {
	}

	private ImageView.ScaleType resolveScaleType() {
		if (scaleType != null) {
			for (ImageView.ScaleType t : ImageView.ScaleType.values()) {
				// Stripping underscores lets camel-case input match: "fitXY" matches FIT_XY
				// because "FITXY" equals "fitXY" when case is ignored.
				if (t.name().replace("_", "").equalsIgnoreCase(scaleType))
					return t;
			}
		}
		// Used when scaleType is null or matches no enum name.
		return ImageView.ScaleType.CENTER_CROP;
	}

	public ItemClickListener getListener() {
		return listener;
	}

	public void setListener(ItemClickListener listener) {
		this.listener = listener;
	}

	public interface ItemClickListener {
		void onItemClick(View view, int postion);
	}
}
