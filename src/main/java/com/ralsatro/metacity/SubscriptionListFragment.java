/*
 * Shows the user's subscription columns in three groups (fixed defaults, subscribed and
 * unsubscribed) in a list whose header holds a search entry and a wide grid of origin columns.
 * onCreate restores each group from the "subscription" SharedPreferences as Gson JSON.
 * onCreateView flattens defaults, subscribed and unsubscribed, in that order, into allColumns, and
 * the list adapter reads that same list. Toggle taps reported by the list adapter arrive on the
 * handler as message 1000 and move a column between the subscribed and unsubscribed groups, while
 * long-press drags reorder only inside the subscribed block. saveSubscriptions sends the chosen
 * tags and their order to the server and writes every group back under the keys onCreate reads.
 */
package com.ralsatro.metacity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import b.m.a.a.a_2;
import b.m.a.b.e.b_2;

import cn.com.obrafen.api.ApiUrls;
import cn.com.obrafen.model.SubscribeOrderList;
import cn.com.drararel.model.ArticleInfo;
import cn.com.drararel.util.AppUtil;
import cn.com.drararel.util.NetworkUtils;
import cn.com.ralrinix.util.LoginNavigator;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralsatro.metacity.adapter.SubscribeListAdapter;
import com.ralsatro.metacity.util.DragHelper;
import com.ralsatro.metacity.helper.DragTouchCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubscriptionListFragment extends Fragment {

    private b_2 headerAdapter;
    private RecyclerView recyclerView;
    private ItemTouchHelper itemTouchHelper;
    private ArrayList<SubscribeOrderList.SubscribeColumn> defaultColumns = new ArrayList<>();
    private ArrayList<SubscribeOrderList.SubscribeColumn> subscribedColumns = new ArrayList<>();//已订阅
    private ArrayList<SubscribeOrderList.SubscribeColumn> unsubscribedColumns = new ArrayList<>();//未订阅
    /**
     * Gson results land in these List fields and are then copied element by element into the
     * matching ArrayList groups above, which hold the working state.
     */
    private List<SubscribeOrderList.SubscribeColumn> defaultList = new ArrayList<>();
    private List<SubscribeOrderList.SubscribeColumn> subscribedList = new ArrayList<>();
    private List<SubscribeOrderList.SubscribeColumn> unsubscribedList = new ArrayList<>();
    private List<SubscribeOrderList.SubscribeColumn> originList = new ArrayList<>();
    private List<SubscribeOrderList.SubscribeColumn> originSubscribedList = new ArrayList<>();
    /**
     * Flattened view of defaultColumns, subscribedColumns and unsubscribedColumns in that order.
     * The list adapter holds this same instance, so it is cleared and refilled in place rather
     * than replaced.
     */
    private ArrayList<SubscribeOrderList.SubscribeColumn> allColumns = new ArrayList<>();//保存所有订阅栏目
    /**
     * Grid data for the header; each column's issubscribe flag is flipped in place by grid taps
     * and read back by saveSubscriptions.
     */
    private ArrayList<SubscribeOrderList.SubscribeColumn> originColumns = new ArrayList<>();//原栏目
    private ArrayList<SubscribeOrderList.SubscribeColumn> selectedColumns = new ArrayList<>();
    private SubscribeListAdapter subscriptionAdapter;
    private Handler handler;
    private Map<Integer, SubscribeOrderList.SubscribeColumn> positionMap = new HashMap<>();
    private List<Integer> positions = new ArrayList<>();
    private ArticleInfo user = null;
    private String uid = "";
    private View searchLayout;
    private GridView gridView;
    private View headView;
    private boolean initialized = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Receives toggle events from SubscribeListAdapter, which is given this handler in
        // setupRecyclerView; msg.obj is an index into allColumns.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1000) {
                    int position = (int) msg.obj;
                    // Indices below defaults plus subscribed are treated as subscribed. For
                    // example, with 2 defaults and 3 subscribed, index 3 becomes subscribed index
                    // 1, while index 6 falls to the else branch and becomes unsubscribed index 1.
                    if (position < defaultColumns.size() + subscribedColumns.size()) {
                        int nposition = position - defaultColumns.size();
                        SubscribeOrderList.SubscribeColumn subscribedColumn = subscribedColumns.remove(nposition);
                        subscribedColumn.setIssubscribe("0");
                        // The moved column is appended to the end of the other group, so a
                        // re-subscribed column goes last in the subscribed order.
                        unsubscribedColumns.add(subscribedColumn);
                        ((MainActivity2) getActivity()).changeSubscriptionState("1", nposition);
                    } else {
                        int unposition = position - (defaultColumns.size() + subscribedColumns.size());
                        SubscribeOrderList.SubscribeColumn unsubscribedColumn = unsubscribedColumns.remove(unposition);
                        unsubscribedColumn.setIssubscribe("1");
                        subscribedColumns.add(unsubscribedColumn);
                        ((MainActivity2) getActivity()).changeSubscriptionState("0", unposition);
                    }

                    // buildColumnList only appends, so the list must be emptied first or every
                    // column would appear twice.
                    allColumns.clear();
                    buildColumnList();
                    // Both groups change size, so every later position shifts and the whole
                    // wrapper is refreshed.
                    headerAdapter.notifyDataSetChanged();

                }
            }

        };

        // user stays null when not logged in, and saveSubscriptions then identifies the device by
        // uuid instead of a user id.
        if (LoginNavigator.isLoggedIn(getActivity())) {
            user = NetworkUtils.getUser(getActivity());
            uid = user.getUid();
        }
        defaultColumns.clear();
        unsubscribedColumns.clear();
        subscribedColumns.clear();
        originColumns.clear();

        Gson gson = new Gson();
        // The keys "default", "is", "isnot" and "origin" match those written by saveSubscriptions;
        // a missing key leaves that group empty.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("subscription", Context.MODE_PRIVATE);
        String default_str = sharedPreferences.getString("default", null);
        String is_str = sharedPreferences.getString("is", null);
        String origin_str = sharedPreferences.getString("origin", null);
        String isnot_str = sharedPreferences.getString("isnot", null);

        // A TypeToken is needed because a plain class literal cannot carry the generic List
        // element type for Gson.
        Type subscriptionType = new TypeToken<List<SubscribeOrderList.SubscribeColumn>>() {
        }.getType();
        if (default_str != null) {
            defaultList = gson.fromJson(default_str, subscriptionType);
            for (SubscribeOrderList.SubscribeColumn column : defaultList) {
                defaultColumns.add(column);
            }
        }
        if (is_str != null) {
            subscribedList = gson.fromJson(is_str, subscriptionType);
            for (SubscribeOrderList.SubscribeColumn column : subscribedList) {
                subscribedColumns.add(column);
            }
        }
        if (isnot_str != null) {
            unsubscribedList = gson.fromJson(isnot_str, subscriptionType);
            for (SubscribeOrderList.SubscribeColumn column : unsubscribedList) {
                unsubscribedColumns.add(column);
            }
        }
        if (origin_str != null) {
            originList = gson.fromJson(origin_str, subscriptionType);
            for (SubscribeOrderList.SubscribeColumn column : originList) {
                originColumns.add(column);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.subscription_list, container, false);
        // The header view is inflated on its own and attached to the list through the wrapping
        // adapter in setupRecyclerView.
        headView = inflater.inflate(R.layout.subscription_list_head_view, container, false);
        searchLayout = headView.findViewById(R.id.search_layout);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(getActivity(), SearchActivity.class);
                // The search screen receives the origin columns with their current subscribe
                // flags.
                it.putExtra("origin", originColumns);
                startActivity(it);
            }
        });
        gridView = (GridView) headView.findViewById(R.id.gridView);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.head_view_subscription);

        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // This must run before setupRecyclerView, because the adapter is built around allColumns
        // and shows whatever it holds.
        buildColumnList();
        setupGridView();
        setupRecyclerView();
        return rootView;
    }

    /**
     * Appends the three groups to allColumns in display order without clearing it; the handler
     * clears the list before calling this again.
     */
    private void buildColumnList() {
        for (SubscribeOrderList.SubscribeColumn column : defaultColumns) {
            allColumns.add(column);
        }
        for (SubscribeOrderList.SubscribeColumn column : subscribedColumns) {
            allColumns.add(column);
        }
        for (SubscribeOrderList.SubscribeColumn column : unsubscribedColumns) {
            allColumns.add(column);
        }
    }

    private void setupRecyclerView() {
        subscriptionAdapter = new SubscribeListAdapter(allColumns, handler);
        // The wrapper puts the header at adapter position 0, which is why the drag callback maps
        // adapter position p to allColumns index p - 1.
        headerAdapter = new b_2<>(subscriptionAdapter);
        headerAdapter.b(headView);
        recyclerView.setAdapter(headerAdapter);
        headerAdapter.notifyDataSetChanged();


        DragHelper dragHelper = new DragHelper(dragCallback);
        dragHelper.attachToRecyclerView(recyclerView);
        // Items are reordered by long press only, and swiping is turned off.
        dragHelper.setLongPressDragEnabled(true);
        dragHelper.setSwipeEnabled(false);
    }

    /**
     * Lays the origin grid out as one wide row of screen-width columns inside a horizontally sized
     * container.
     */
    private void setupGridView() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        b.m.a.a.b_2 viewHolderAdapter = new a_2(getActivity(), R.layout.subscription_list_head_view_item, originColumns) {
            @Override
            protected void a(final b.m.a.a.c_2 holder, Object o, final int position) {
                // Each cell reads its column straight from originColumns by position, so taps and
                // later saves act on that shared list.
                SubscribeOrderList.SubscribeColumn column = originColumns.get(position);
                // The icon is loaded asynchronously and set on the holder only once loading
                // completes; the other callbacks do nothing.
                ImageLoader.getInstance().loadImage(column.getUrl(), new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        holder.a(R.id.origin_icon, bitmap);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
                // Only the exact value "1" shows the subscribed badge; any other value shows the
                // unsubscribed badge.
                if ("1".equals(column.getIssubscribe())) {
                    holder.c(R.id.origin_subscribe, R.drawable.item_has_subscribe);
                } else {
                    holder.c(R.id.origin_subscribe, R.drawable.item_has_not_subscribe);
                }
                holder.a(R.id.origin_title, column.getEnName() + "    " + column.getCnName());
                holder.a(R.id.origin_desc, column.getDesc());
                holder.a(R.id.gridView_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Flips only the values "1" and "0", updating the badge and the shared
                        // flag together; any other value is left unchanged. Nothing is sent until
                        // saveSubscriptions runs.
                        if ("1".equals(originColumns.get(position).getIssubscribe())) {
                            holder.c(R.id.origin_subscribe, R.drawable.item_has_not_subscribe);
                            originColumns.get(position).setIssubscribe("0");
                        } else if ("0".equals(originColumns.get(position).getIssubscribe())) {
                            holder.c(R.id.origin_subscribe, R.drawable.item_has_subscribe);
                            originColumns.get(position).setIssubscribe("1");
                        }
                    }
                });

            }
        };
        // The container width is screen width times ceil(counts / 2). For example, 5 origins give
        // multiple 3, a width of three screens and 3 columns. 2 origins give multiple 1 but 2
        // columns, because counts of 3 or fewer use counts as the column number.
        int counts = viewHolderAdapter.getCount();
        int multiple;
        if (counts % 2 == 0) {
            multiple = counts / 2;
        } else {
            multiple = counts / 2 + 1;
        }

        gridView.setAdapter(viewHolderAdapter);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dm.widthPixels * multiple, LinearLayout.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(params);
        gridView.setColumnWidth(dm.widthPixels);
        gridView.setStretchMode(gridView.NO_STRETCH);
        if (counts <= 3) {
            gridView.setNumColumns(counts);
        } else {
            gridView.setNumColumns(multiple);
        }
    }

    public static SubscriptionListFragment newInstance(Bundle args) {
        SubscriptionListFragment fragment = new SubscriptionListFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Record where the current drag began and where it last reached; 0 means unset, which works
     * because position 0 is the header and never a draggable start.
     */
    private int dragFromPosition = 0;
    private int dragToPosition = 0;

    private DragTouchCallback.DragCallback dragCallback = new DragTouchCallback.DragCallback() {
        @Override
        public void onSwiped(int position) {

        }

        @Override
        public boolean onMove(int fromPosition, int toPosition) {
            // onMove fires once per step during a drag, so only the first call records the origin,
            // while the target is overwritten each time.
            if (dragFromPosition == 0) dragFromPosition = fromPosition;
            dragToPosition = toPosition;
            // Moves are accepted only when both adapter positions lie inside the subscribed block.
            // With 2 defaults and 3 subscribed, that means positions 3 to 5; returning false keeps
            // defaults and unsubscribed items fixed.
            if (allColumns != null && fromPosition > defaultColumns.size() && fromPosition < defaultColumns.size() + subscribedColumns.size() + 1 &
                    toPosition < defaultColumns.size() + subscribedColumns.size() + 1 & toPosition > defaultColumns.size()) {
                // Subtracting the defaults and the header turns adapter positions into
                // subscribedColumns indices; for example, position 3 becomes index 0.
                int fromPos = fromPosition - defaultColumns.size() - 1;
                int toPos = toPosition - defaultColumns.size() - 1;
                SubscribeOrderList.SubscribeColumn moveColumn = subscribedColumns.remove(fromPos);
                subscribedColumns.add(toPos, moveColumn);

                // Adjacent swaps carry the item through allColumns one step at a time. A move from
                // position 3 to 5 swaps indices 2↔3 and then 3↔4, so the item ends at index 4, in
                // step with subscribedColumns.
                if (fromPosition < toPosition) {
                    for (int i = fromPosition - 1; i < toPosition - 1; i++) {
                        Collections.swap(allColumns, i, i + 1);
                    }

                } else {
                    for (int i = fromPosition - 1; i > toPosition - 1; i--) {
                        Collections.swap(allColumns, i, i - 1);
                    }

                }
                headerAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            } else return false;
        }

        @Override
        public void onItemSelected(RecyclerView.ViewHolder viewHolder, int actionState) {
            // Highlights the row while it is being dragged.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {

                viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
            }
        }

        @Override
        public void onItemCleared(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            viewHolder.itemView.setBackgroundColor(0);
            // Reports one net move per drag, from the first origin to the last target, and only
            // when both ends lie in the subscribed block. For example, with 2 defaults, a drag
            // from position 3 through 4 to 5 reports moveSubscription(0, 2).
            if (dragFromPosition != dragToPosition) {
                if (dragFromPosition > defaultColumns.size() && dragFromPosition < defaultColumns.size() + subscribedColumns.size() + 1 &
                        dragToPosition < defaultColumns.size() + subscribedColumns.size() + 1 & dragToPosition > defaultColumns.size()) {
                    ((MainActivity2) getActivity()).moveSubscription(dragFromPosition - defaultColumns.size() - 1, dragToPosition - defaultColumns.size() - 1);
                }
            }
            // Reset so the next drag records a fresh origin in onMove.
            dragFromPosition = 0;
            dragToPosition = 0;
        }
    };


    /**
     * Sends the subscription choices to the server and persists all four groups locally.
     */
    public void saveSubscriptions() {
        // selectedColumns holds the subscribed origin columns followed by the subscribed columns,
        // joined by commas. Example: "a,b,c".
        selectedColumns.clear();
        originSubscribedList.clear();
        for (SubscribeOrderList.SubscribeColumn column : originColumns) {
            if ("1".equals(column.getIssubscribe())) {
                originSubscribedList.add(column);
            }
        }
        for (SubscribeOrderList.SubscribeColumn column : originSubscribedList) {
            selectedColumns.add(column);
        }
        for (SubscribeOrderList.SubscribeColumn column : subscribedColumns) {
            selectedColumns.add(column);
        }
        StringBuffer originGuid = new StringBuffer();
        if (selectedColumns.size() > 0) {
            for (int i = 0; i < selectedColumns.size(); i++) {
                if (i == 0) {
                    originGuid.append(selectedColumns.get(i).getOriginsubscribe());
                } else {
                    originGuid.append(",");
                    originGuid.append(selectedColumns.get(i).getOriginsubscribe());
                }

            }
        }
        // The subscribed columns are sent again with their order, numbered from 2; three columns
        // give positions "2,3,4".
        StringBuffer subscribeGuid = new StringBuffer();
        StringBuffer position = new StringBuffer();
        // The network requests go out only when at least one column is subscribed, while the local
        // save below runs regardless.
        if (subscribedColumns.size() > 0) {
            for (int i = 0; i < subscribedColumns.size(); i++) {
                if (i == 0) {
                    subscribeGuid.append(subscribedColumns.get(i).getOriginsubscribe());
                    position.append(String.valueOf(i + 2));
                } else {
                    subscribeGuid.append(",");
                    position.append(",");
                    subscribeGuid.append(subscribedColumns.get(i).getOriginsubscribe());
                    position.append(String.valueOf(i + 2));
                }

            }

            // Logged-in users are identified by user id; otherwise the device uuid from AppUtil is
            // sent. In both cases there is one tag request with the joined list and one order
            // request with tags plus positions.
            if (user != null) {
                b.h.a.b_2.<String>f(ApiUrls.getTagSubscribeUrl())
                        .a("userid", user.getUid())
                        .a("tagname", originGuid.toString())
                        .a(new b.h.a.f.e_2() {
                            @Override
                            public void a(b.h.a.m.f<String> response) {
                                super.a(response);
                            }

                            @Override
                            public void b(b.h.a.m.f<String> response) {
                            }
                        });
                b.h.a.b_2.<String>f(ApiUrls.getTagOrderUrl())
                        .a("userid", user.getUid())
                        .a("tagname", subscribeGuid.toString())
                        .a("position", position.toString())
                        .a(new b.h.a.f.e_2() {
                            @Override
                            public void a(b.h.a.m.f<String> response) {
                                super.a(response);
                            }

                            @Override
                            public void b(b.h.a.m.f<String> response) {
                            }
                        });

            } else {
                b.h.a.b_2.<String>f(ApiUrls.getTagSubscribeUrl())
                        .a("uuid", AppUtil.getUuid(getActivity()))
                        .a("tagname", originGuid.toString())
                        .a(new b.h.a.f.e_2() {
                            @Override
                            public void a(b.h.a.m.f<String> response) {
                                super.a(response);
                            }

                            @Override
                            public void b(b.h.a.m.f<String> response) {
                            }
                        });

                b.h.a.b_2.<String>f(ApiUrls.getTagOrderUrl())
                        .a("uuid", AppUtil.getUuid(getActivity()))
                        .a("tagname", subscribeGuid.toString())
                        .a("position", position.toString())
                        .a(new b.h.a.f.e_2() {
                            @Override
                            public void a(b.h.a.m.f<String> response) {
                                super.a(response);
                            }

                            @Override
                            public void b(b.h.a.m.f<String> response) {
                            }
                        });
            }
        }

        // The save is skipped when the fragment is detached. commit writes synchronously, under
        // the keys onCreate reads.
        if (getActivity() != null) {
            SharedPreferences.Editor editor = getActivity().getSharedPreferences(
                    "subscription", Context.MODE_PRIVATE).edit();
            Gson gson = new Gson();
            String defaultjson = gson.toJson(defaultColumns);
            String isjson = gson.toJson(subscribedColumns);
            String isnotjson =  gson.toJson(unsubscribedColumns);
            String originj =  gson.toJson(originColumns);
            editor.putString("default", defaultjson);
            editor.putString("is", isjson);
            editor.putString("isnot", isnotjson);
            editor.putString("origin", originj);
            editor.commit();
        }

    }


    /**
     * Scrolls the list back to the top and refreshes it; does nothing to the list before the view
     * exists.
     */
    public void scrollToTop() {
        if (recyclerView != null) {
            // The scroll is posted to the current thread's looper, so it runs after the work
            // already queued there.
            new Handler().post(new Runnable() {

                @Override
                public void run() {

                    recyclerView.getLayoutManager().scrollToPosition(0);
                }
            });
        }
        if (headerAdapter != null) {
            headerAdapter.notifyDataSetChanged();
        }
    }
}
