/*
 * List adapter that shows each product as one button labelled with the product's name. Rows are
 * reused through a ProductViewHolder stored in the view's tag.
 */
package cn.com.obrafen.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import cn.com.obrafen.R;
import cn.com.obrafen.model.ProductList;

import java.util.List;

/**
 * 购买列表适配器
 *
 */
public class ProductListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;

	private List<ProductList.Product> products;

	public ProductListAdapter(Context context, List<ProductList.Product> products) {
		this.context = context;
		this.products = products;
		inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public ProductList.Product getItem(int arg0) {
		return products.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// All rows return id 0.
		return 0;
	}

	public static class ProductViewHolder {
		public Button payButton;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductViewHolder viewHolder;
		if (null == convertView) {
			// The pay_year button is looked up only once per new view, and its holder is then
			// reused whenever the view is recycled.
			convertView = inflater.inflate(R.layout.item_product, null);
			viewHolder = new ProductViewHolder();
			viewHolder.payButton = (Button)convertView.findViewById(R.id.pay_year);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ProductViewHolder) convertView.getTag();
		// Only the label is bound here, and no click handling is attached.
		viewHolder.payButton.setText( products.get(position).getName() );
		return convertView;
	}
}
