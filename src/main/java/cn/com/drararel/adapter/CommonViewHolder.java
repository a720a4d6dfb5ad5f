package cn.com.drararel.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

/**
 * The view holder of list adapters: one per row view, kept in the row's tag, caching the child
 * views looked up by id.
 */
public class CommonViewHolder {
	private final View convertView;
	private final SparseArray<View> views = new SparseArray<View>();

	private CommonViewHolder(View convertView) {
		this.convertView = convertView;
		convertView.setTag(this);
	}

	/**
	 * The holder of convertView, or of a new row inflated from layoutId when convertView is null
	 * or holds no holder.
	 */
	public static CommonViewHolder get(Context context, View convertView, int layoutId) {
		if (convertView != null && convertView.getTag() instanceof CommonViewHolder) {
			return (CommonViewHolder) convertView.getTag();
		}
		return new CommonViewHolder(LayoutInflater.from(context).inflate(layoutId, null));
	}

	public View getView(int id) {
		View view = views.get(id);
		if (view == null) {
			view = convertView.findViewById(id);
			views.put(id, view);
		}
		return view;
	}

	public View getConvertView() {
		return convertView;
	}
}
