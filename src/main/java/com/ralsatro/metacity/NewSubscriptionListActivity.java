/*
 * Full-screen picker for subscription columns that returns the user's choices to the calling
 * activity. onCreate reads the uid when logged in, then loadSubscribeColumns requests the column
 * list. The callback keeps columns whose enablesubscribe is "1". filterColumns narrows them to
 * five fixed Chinese names in resultColumns and sets up the commit button, and setupGrid binds
 * resultColumns to the grid. Taps toggle issubscribe on those same objects, and the commit button
 * returns the list under the key subscription with RESULT_OK.
 */
package com.ralsatro.metacity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import b.m.a.a.a_2;

import cn.com.obrafen.CommonApplication;
import cn.com.obrafen.api.DataLoader;
import cn.com.obrafen.listener.DataCallback;
import cn.com.obrafen.model.SubscribeOrderList;
import cn.com.drararel.api.BaseRequest;
import cn.com.drararel.util.AppUtil;
import cn.com.drararel.util.NetworkUtils;
import cn.com.drararel.model.Entry;
import cn.com.drararel.model.ArticleInfo;
import cn.com.ralrinix.util.LoginNavigator;

import java.util.ArrayList;

public class NewSubscriptionListActivity extends Activity {
    private GridView gridView;
    /**
     * Enabled columns from the latest response; cleared at the start of each callback.
     */
    private ArrayList<SubscribeOrderList.SubscribeColumn> subscribeColumns = new ArrayList<>();
    private ArrayList<SubscribeOrderList.SubscribeColumn> columnList = new ArrayList<>();
    private ArrayList<SubscribeOrderList.SubscribeColumn> selectedColumns = new ArrayList<>();
    private ArrayList<SubscribeOrderList.SubscribeColumn> extraColumns = new ArrayList<>();
    private ArrayList<SubscribeOrderList.SubscribeColumn> resultColumns = new ArrayList<>();
    private TextView commitButton;
    private ArticleInfo user = null;
    /**
     * Stays an empty string when not logged in and is sent to the request as is.
     */
    private String uid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*隐藏状态栏*/
        //定义全屏参数
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        //获得当前窗体对象
        Window window = this.getWindow();
        //设置当前窗体为全屏显示
        window.setFlags(flag, flag);

        /*隐藏 end*/

        if (LoginNavigator.isLoggedIn(this)) {
            // Only fetched when logged in, and getUid is called on the result directly.
            user = NetworkUtils.getUser(this);
            uid = user.getUid();
        }
        setContentView(R.layout.new_subscription_list);
        initViews();
        loadSubscribeColumns();

    }


    private void loadSubscribeColumns() {
        DataLoader.getInstance(this).getSubscribeOrderList(BaseRequest.FetchPolicy.USE_HTTP_FIRST, new DataCallback() {
            @Override
            public void setData(Entry entity) {
                // Any other Entry type is ignored, leaving the grid unset and the commit button
                // without a listener.
                if (entity instanceof SubscribeOrderList) {
                    SubscribeOrderList data = (SubscribeOrderList) entity;
                    subscribeColumns.clear();
                    for (SubscribeOrderList.SubscribeColumn item : data.getColumnList()) {
                        // Putting the literal first means a null flag excludes the column instead
                        // of throwing.
                        if("1".equals(item.getEnablesubscribe())){
                            subscribeColumns.add(item);
                        }
                    }
                    filterColumns();
                    setupGrid();
                }
            }
        }, uid, AppUtil.getToken(this), CommonApplication.cachedName);
    }

    private void initViews() {
        gridView = (GridView) findViewById(R.id.mGridView);
        commitButton = (TextView) findViewById(R.id.commit_button);
    }

    private void filterColumns(){
        for (SubscribeOrderList.SubscribeColumn column : subscribeColumns) {
            // Matching is by exact Chinese name. Columns matching none of the five are dropped,
            // and the kept ones follow the server's order, not the order of these checks.
            if (column.getCnName().equals("商智")) {
                selectedColumns.add(column);
            }
            if (column.getCnName().equals("汽车")) {
                selectedColumns.add(column);
            }
            if (column.getCnName().equals("美容")) {
                selectedColumns.add(column);
            }
            if (column.getCnName().equals("艺术")) {
                selectedColumns.add(column);
            }
            if (column.getCnName().equals("星座")) {
                selectedColumns.add(column);
            }
        }

        // resultColumns holds the same objects, so grid toggles change what the commit button
        // returns.
        for (SubscribeOrderList.SubscribeColumn column : selectedColumns) {
            resultColumns.add(column);
        }
        // The listener is attached only here, so the commit button does nothing until data has
        // arrived.
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("subscription",resultColumns);

                Intent intent =new Intent();
                intent.putExtras(bundle);

                // Caller receives RESULT_OK plus the subscription extra; backing out another way
                // sends neither.
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    private void setupGrid() {
        a_2 adapter = new a_2(this, R.layout.subscription_gridview_item, resultColumns) {
            @Override
            protected void a(final b.m.a.a.c_2 holder, Object data, final int position) {
                // An empty URL uses the bundled default image. Otherwise Glide decodes the URL to
                // a bitmap asynchronously and passes it on in onResourceReady.
                if("".equals(resultColumns.get(position).getUrl())) {
                    holder.c(R.id.subscribe_img, R.drawable.subscription_list_default);
                }else {
                    com.bumptech.glide.request.target.SimpleTarget target = new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation transition) {
                            holder.a(R.id.subscribe_img, resource);
                        }
                    };
                    com.bumptech.glide.Glide.with(NewSubscriptionListActivity.this)
                            .load(resultColumns.get(position).getUrl())
                            .asBitmap().into(target);
                }
                    // A column with deaultsubscribe "1" always shows the clicked drawable and gets
                    // no click listener. Other columns pick their drawable from issubscribe.
                    if (resultColumns.get(position).getDeaultsubscribe().equals("1")) {
                        holder.c(R.id.subscribe_btn, R.drawable.new_subscription_item_click);
                    }
                    else {
                        if (resultColumns.get(position).getIssubscribe().equals("0")) {
                            holder.c(R.id.subscribe_btn, R.drawable.new_subscription_disclicked);
                        } else {
                            holder.c(R.id.subscribe_btn, R.drawable.new_subscription_item_click);
                        }
                        // Toggles issubscribe between "0" and "1" on the shared object and swaps
                        // the drawable to match. For example, "0" becomes "1" and shows
                        // new_subscription_item_click.
                        holder.a(R.id.subscribe_btn, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (resultColumns.get(position).getDeaultsubscribe().equals("1")) {
                                    holder.c(R.id.subscribe_btn, R.drawable.new_subscription_item_click);
                                } else if (resultColumns.get(position).getIssubscribe().equals("0")) {
                                    resultColumns.get(position).setIssubscribe("1");
                                    holder.c(R.id.subscribe_btn, R.drawable.new_subscription_item_click);
                                } else {
                                    resultColumns.get(position).setIssubscribe("0");
                                    holder.c(R.id.subscribe_btn, R.drawable.new_subscription_disclicked);
                                }

                            }

                        });
                    }

                holder.a(R.id.subscribe_cname, resultColumns.get(position).getCnName());
                // An English name "Art" is shown as "#Art".
                holder.a(R.id.subscribe_ename,"#"+resultColumns.get(position).getEnName());

            }
        };

        gridView.setAdapter(adapter);
    }


}
