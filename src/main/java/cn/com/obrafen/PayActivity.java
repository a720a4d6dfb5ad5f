/*
 * Lists product offers fetched from the API and reacts to a tap on one. The list starts empty, and
 * the adapter wraps the same list object. The JSON answer is appended to that list and the adapter
 * is told to redraw. A tap looks up the product at that row and hands it to pay(), which only
 * shows a toast.
 */
package cn.com.obrafen;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.drararel.api.BaseRequest.FetchPolicy;
import cn.com.drararel.model.Entry;
import cn.com.obrafen.adapter.ProductListAdapter;
import cn.com.obrafen.api.ApiUrls;
import cn.com.obrafen.api.JsonRequest;
import cn.com.obrafen.listener.DataCallback;
import cn.com.obrafen.model.ProductList;

import java.util.ArrayList;
import java.util.List;

/**
 * The subscription offers (GET api/products). Payment is a stand-in that answers unpaid: a
 * purchase never completes, so the paid flag is not set and the pay gate stays.
 */
public class PayActivity extends Activity {
    private List<ProductList.Product> products = new ArrayList<ProductList.Product>();
    private ProductListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity);
        ListView listView = (ListView) findViewById(R.id.pay_product_list);
        adapter = new ProductListAdapter(this, products);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pay(products.get(position));
            }
        });
        new JsonRequest<ProductList>(ApiUrls.getBaseUrl() + "api/products", ProductList.class)
                .load(this, FetchPolicy.USE_HTTP_FIRST, new DataCallback() {
                    @Override
                    public void setData(Entry entry) {
                        // A failed load answers null, which this check skips, so the list stays
                        // empty.
                        if (entry instanceof ProductList) {
                            // Appended instead of replaced because the adapter holds this same
                            // list.
                            products.addAll(((ProductList) entry).getList());
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * The payment stand-in: every purchase ends unpaid.
     */
    private void pay(ProductList.Product product) {
        // The product is not used: each tap shows the same unpaid message and leaves the pay
        // status unset.
        Toast.makeText(this, R.string.pay_unpaid, Toast.LENGTH_SHORT).show();
    }
}
