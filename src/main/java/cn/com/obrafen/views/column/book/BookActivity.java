/*
 * Lets the user manage subscribed columns in two drag grids: booked and available. Each resume
 * runs refreshData, re-fetching from the server first when SlateApplication.exiting is set. It
 * then copies the global AppValue lists into local lists, drops already-booked entries from the
 * available one, and posts a handler message to redraw both grids. Edit mode requires a logged-in
 * user. Entering it checks the non-fixed booked items. While it is on, items move between the
 * lists (tapping an available item, or removeBookedItem). Leaving it saves the order to the
 * server; on success this rewrites the global list and the database, sets exiting and finishes.
 * Outside edit mode, tapping an available item opens its detail page.
 */
package cn.com.obrafen.views.column.book;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obrafen.BaseActivity;
import cn.com.obrafen.api.DataLoader;
import cn.com.obrafen.db.helper.ColumnStore;
import cn.com.obrafen.listener.DataCallback;
import cn.com.obrafen.model.AppValue;
import cn.com.obrafen.model.SubscribeOrderList;
import cn.com.obrafen.model.TagInfoList;
import cn.com.obrafen.config.AppConfig;
import cn.com.obrafen.util.ArticleAnalytics;
import cn.com.obrafen.util.ArticleCleaner;
import cn.com.obrafen.views.ResourceIds;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.api.BaseRequest.FetchPolicy;
import cn.com.drararel.model.Entry;
import cn.com.drararel.util.AppUtil;
import cn.com.drararel.util.NetworkUtils;
import cn.com.ralrinix.LoginActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class BookActivity extends BaseActivity implements View.OnClickListener {

    /**
     * This list object and bookedList are handed to the adapters in initViews. Edits to them
     * followed by notifyDataSetChanged are how both grids update.
     */
    private List<TagInfoList.TagInfo> availableList = new ArrayList<TagInfoList.TagInfo>();// 可订阅
    private List<TagInfoList.TagInfo> bookedList = new ArrayList<TagInfoList.TagInfo>();// 已订阅
    public boolean isEdit = false;
    private TextView orderBtn;
    private DragGridView bookedGrid;
    private DragGridView bookingGrid;
    private BookColumnAdapter bookedAdapter;
    private BookColumnAdapter bookingAdapter;
    private ImageView titleImg;
    private ImageView backBtn;
    /**
     * Created without a Looper argument, so it runs on the thread that constructs the activity. It
     * ignores the message contents and just redraws both grids.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 刷新显示
            bookedAdapter.notifyDataSetChanged();
            bookingAdapter.notifyDataSetChanged();
        };
    };

    /**
     * Builds the upload in grid order. Booked items get flag 0 and available items get flag 1;
     * fixed booked items are left out. tagName becomes a comma-joined string with a trailing
     * comma, e.g. booked A, B and available C give "A,B,C,".
     */
    private void changeOrder() {
        // 排序
        List<SubscribeOrderList.SubscribeColumn> list = new ArrayList<SubscribeOrderList.SubscribeColumn>();
        String tagName = "";
        // 已订阅
        for (TagInfoList.TagInfo info : bookedAdapter.getList()) {
            if (info.getIsFix() == 1) {
                continue;
            }
            SubscribeOrderList.SubscribeColumn column = new SubscribeOrderList.SubscribeColumn(info.getTagName(),
                    null, 0);
            tagName = tagName + info.getTagName() + ",";
            list.add(column);
        }
        // 可订阅
        for (TagInfoList.TagInfo info : bookingAdapter.getList()) {
            SubscribeOrderList.SubscribeColumn column = new SubscribeOrderList.SubscribeColumn(info.getTagName(),
                    null, 1);
            tagName = tagName + info.getTagName() + ",";
            list.add(column);
        }
        // Tracked before the login check, so it is recorded even when the save is not attempted.
        ArticleAnalytics.trackColumnOrder(this, tagName);
        // Without a user, the login screen opens and this activity stays open with nothing saved.
        if (NetworkUtils.getUser(this) != null) {
            showProgress(true);
            DataLoader
                    .getInstance(this)
                    .saveSubscribeOrder(AppUtil.getUid(this),
                            NetworkUtils.getToken(this), list,
                            new DataCallback() {

                                @Override
                                public void setData(Entry obj) {
                                    // Runs on any response, as the callback does not inspect obj.
                                    // The global booked list is replaced with the local one, and
                                    // the user's database rows are deleted before the new list is
                                    // added, so old rows do not remain alongside. exiting = true
                                    // makes the next refreshData re-fetch from the server.
                                    clearChecks();
                                    AppValue.bookColumnList.getList().clear();
                                    AppValue.bookColumnList.getList().addAll(
                                            bookedList);
                                    // 刷新数据库
                                    ColumnStore.getInstance(BookActivity.this)
                                            .deleteByUid(AppUtil.getUid(
                                                    BookActivity.this));
                                    ColumnStore.getInstance(BookActivity.this)
                                            .add(AppValue.bookColumnList);
                                    SlateApplication.exiting = true;
                                    finish();
                                }
                            });
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * The TagInfo objects are shared with the AppValue lists, so their check flags must be reset
     * before leaving. Only booked items are reset here; items moved to available are unchecked in
     * removeBookedItem.
     */
    private void clearChecks() {
        // 关闭编辑所有的编辑状态
        for (int index = 0; index < bookedList.size(); index++) {
            bookedList.get(index).setCheck(false);
        }
    }

    /**
     * Copies the global lists so that moves in edit mode leave them unchanged until changeOrder
     * succeeds. removeAll relies on TagInfo equality to drop booked entries from the available
     * list.
     */
    private void loadLists() {
        availableList.clear();
        bookedList.clear();
        for (int index = 0; index < AppValue.ensubscriptColumnList.getList()
                .size(); index++) {
            availableList.add(AppValue.ensubscriptColumnList.getList()
                    .get(index));
        }
        for (int index = 0; index < AppValue.bookColumnList.getList().size(); index++) {
            bookedList.add(AppValue.bookColumnList.getList().get(index));
        }
        availableList.removeAll(bookedList);
        // Redraw is posted to the handler instead of done inline.
        handler.sendEmptyMessage(0);
    }

    private void initViews() {
        orderBtn = (TextView) findViewById(ResourceIds.Id.orderordelete);
        orderBtn.setOnClickListener(this);
        backBtn = (ImageView) findViewById(ResourceIds.Id.book_back);
        backBtn.setOnClickListener(this);
        titleImg = (ImageView) findViewById(ResourceIds.Id.iweekly_book_title_img);
        // App id 20 gets its own title color, back icon and nav bar; all other apps show the
        // default nav bar.
        if (AppConfig.getAppId() == 20) {
            findViewById(ResourceIds.Id.select_column_title_frame).setBackgroundColor(
                    getResources().getColor(ResourceIds.ResColor.column_head));
            backBtn.setImageResource(ResourceIds.DrawableIds.book_back_weekly);
            findViewById(ResourceIds.Id.book_weekly_nav_bar).setVisibility(View.VISIBLE);
        } else {
            findViewById(ResourceIds.Id.book_nav_bar).setVisibility(View.VISIBLE);
        }
        bookedGrid = (DragGridView) findViewById(ResourceIds.Id.booked_gridview);
        bookingGrid = (DragGridView) findViewById(ResourceIds.Id.booking_gridview);
        bookedAdapter = new BookColumnAdapter(this, bookedList,
                BookColumnAdapter.TYPE_BOOKED);
        bookedGrid.setAdapter(bookedAdapter);

        bookingAdapter = new BookColumnAdapter(this,
                availableList, BookColumnAdapter.TYPE_BOOKING);
        bookingGrid.setAdapter(bookingAdapter);

        bookingGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view,
                    int index, long arg3) {
                // 编辑模式下加入已订阅，否则跳转至详情页
                if (isEdit) {
                    // index is the grid position, which matches availableList's order. The moved
                    // tag is checked so it shows the edit state in the booked grid.
                    TagInfoList.TagInfo tag = availableList.get(index);
                    tag.setCheck(true);
                    bookedList.add(tag);
                    availableList.remove(index);
                    bookedAdapter.notifyDataSetChanged();
                    bookingAdapter.notifyDataSetChanged();
                } else {
                    Intent intent = new Intent(BookActivity.this,
                            BookColumnActivity.class);
                    // TagInfo must be Serializable for this cast to succeed.
                    intent.putExtra("book_deatail", (Serializable) availableList.get(index));
                    startActivity(intent);
                }

            }
        });

    }


    public void refreshData() {
        // Set after a successful save: the order is fetched over HTTP first, then ArticleCleaner
        // runs, and loadLists reads the AppValue lists.
        if (SlateApplication.exiting) {
            showProgress(true);
            DataLoader.getInstance(this).getSubscribeOrderList(AppUtil.getUid(this),
                    NetworkUtils.getToken(this), FetchPolicy.USE_HTTP_FIRST, new DataCallback() {

                        @Override
                        public void setData(Entry obj) {
                            showProgress(false);
                            ArticleCleaner.clean(BookActivity.this);
                            loadLists();
                        }

                    });
        } else {
            loadLists();
        }
    }

    public void changeEditMode() {
        // 编辑栏目
        if (NetworkUtils.getUser(this) == null) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            return ;
        }
        if (!isEdit) {
            // 进入编辑模式
            orderBtn.setText(ResourceIds.ResString.complete);
            // Fixed items never enter edit state, matching removeBookedItem, which refuses to move
            // them.
            for (int index = 0; index < bookedList.size(); index++) {
                if (bookedList.get(index).getIsFix() == 1) {
                    continue;
                }
                bookedList.get(index).setCheck(true);
            }
            bookedAdapter.notifyDataSetChanged();
        } else {
            // 退出编辑，保存排序
            changeOrder();
        }
        // Flips after either branch, so leaving edit mode clears isEdit even while the save
        // request is still pending.
        isEdit = !isEdit;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.Id.book_back) {
            // Checks are cleared on the back button as well as in onBackPressed, because the check
            // flags live on shared TagInfo objects.
            clearChecks();
            finish();
        } else if (v.getId() == ResourceIds.Id.orderordelete) {
            changeEditMode();
        }

    }

    @Override
    public void onBackPressed() {
        clearChecks();
        super.onBackPressed();
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.activity_book);
        ArticleAnalytics.trackBookOpen(this);
        initViews();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including the first one after onCreate, so the lists are filled
        // only after initViews has created the adapters.
        refreshData();
        super.onResume();
    }

    @Override
    public String getActivityName() {
        return BookActivity.class.getName();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Fixed items cannot be removed, and outside edit mode the call does nothing. The moved tag is
     * unchecked because clearChecks only covers bookedList.
     */
    public void removeBookedItem(int index) {
        if (bookedList.get(index).getIsFix() == 1) {
            return;
        }

        if (isEdit) {
            TagInfoList.TagInfo tag = bookedList.get(index);
            tag.setCheck(false);
            availableList.add(tag);
            bookedList.remove(index);
            bookedAdapter.notifyDataSetChanged();
            bookingAdapter.notifyDataSetChanged();
        }
    }

}
