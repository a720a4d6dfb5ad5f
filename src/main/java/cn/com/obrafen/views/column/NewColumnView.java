/*
 * Builds the column page: the column config from AtlasProvider drives a header, a footer of
 * tag-style rows and a ColumnTagAdapter list. The header is either pinned in columnHead or scrolls
 * as the list's header view. The footer holds optional about and web-link rows plus one fixed row.
 * All of these are attached before setAdapter, which older Android ListView versions require.
 * setData then refills the adapter from a TagInfoList, scrolls to the top, tells the shared state
 * listener, and shows or hides the add-column button from user and app flags.
 */
package cn.com.obrafen.views.column;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.obrafen.CommonMainActivity;
import cn.com.obrafen.listener.DataCallback;
import cn.com.obrafen.model.AppValue;
import cn.com.obrafen.model.TagInfoList;
import cn.com.obrafen.config.AppConfig;
import cn.com.obrafen.views.AboutActivity;
import cn.com.obrafen.views.ResourceIds;
import cn.com.obrafen.views.ViewsApplication;
import cn.com.obrafen.views.ViewsMainActivity;
import cn.com.obrafen.views.article2.ArticleViewBuilder;
import cn.com.obrafen.views.config.ColumnConfig2;
import cn.com.obrafen.views.video.ArticleHelper;
import cn.com.obrafen.views.video.AtlasProvider;
import cn.com.obrafen.widget.BaseView;
import cn.com.obrafen.widget.BookWebLauncher;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.model.Entry;
import cn.com.drararel.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 专栏页
 */
public class NewColumnView extends BaseView implements DataCallback {
    private Context context4;
    private ColumnConfig2 columnInfo;
    private ColumnTagAdapter columnAdapter;
    private ListView columnList;
    private LinearLayout footerView;
    private TextView tipView;
    private RelativeLayout columnHead;
    private ArticleViewBuilder headerColumn;
    private View addColumnFrame;

    /**
     * setData calls the instance stored in ViewsApplication.columnListener with false.
     */
    public interface OnStateChangeListener {
        public void onStateChanged(boolean canScroll);
    }

    public NewColumnView(Context context) {
        this(context, null);
    }

    public NewColumnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context4 = context;
        initView();
    }

    /**
     * Renders one standalone row: a throwaway adapter holds a single tag carrying only the adapter
     * id, and row 0 is drawn with no convertView or parent. Each call runs the ColumnTagAdapter
     * constructor, so a CommonMainActivity host gets one more registered listener.
     */
    private View createTagView(int id) {
        ColumnTagAdapter adapter = new ColumnTagAdapter(context4, columnInfo);
        TagInfoList.TagInfo tag = new TagInfoList.TagInfo();
        tag.setAdapter_id(id);
        List<TagInfoList.TagInfo> list = new ArrayList<TagInfoList.TagInfo>();
        list.add(tag);
        adapter.addTags(list);
        return adapter.getView(0, null, null);
    }

    @SuppressLint("InflateParams")
    private void initView() {
        // Loaded first because the header, the footer rows (via createTagView) and the adapter all
        // read columnInfo.
        columnInfo = AtlasProvider.getInstance(context4).getColumnConfig();
        addView(LayoutInflater.from(context4).inflate(
                ResourceIds.Layout.new_column_view, null));
        columnHead = (RelativeLayout) findViewById(ResourceIds.Id.column_head);
        columnList = (ListView) findViewById(ResourceIds.Id.column_list);
        addColumnFrame = findViewById(ResourceIds.Id.add_column_frame);
        tipView = (TextView) findViewById(ResourceIds.Id.column_tip);
        if (AppConfig.getAppId() == 20 || AppConfig.getAppId() == 37)
                ((TextView) findViewById(ResourceIds.Id.add_column_text))
                        .setTextColor(Color.WHITE);
        // 设置容器相关样式
        ArticleHelper.setStyle(findViewById(ResourceIds.Id.column_contain),
                columnInfo.getContainer());
        // Order matters: the header and footer are added to columnList before initAdapter sets its
        // adapter.
        initHeader();
        initFooter();
        initAdapter();
    }

    private void initAdapter() {
        columnAdapter = new ColumnTagAdapter(context4, columnInfo);
        columnList.setAdapter(columnAdapter);
    }

    private void initFooter() {
        footerView = new LinearLayout(context4);
        footerView.setOrientation(LinearLayout.VERTICAL);
        int padingTop = 0;
        if (AppConfig.getAppId() != 32
                && AppConfig.getAppId() != 33) {
            padingTop = context4.getResources().getDimensionPixelSize(
                    ResourceIds.ResDimen.dp10);
        }
        footerView.setPadding(0, padingTop, 0, 0);
        // The click handler casts context4 to Activity for the transition, so this view must be
        // created with an Activity context.
        if (!TextUtils.isEmpty(columnInfo.getAbout())) {
            View v = createTagView(1);
            v.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context4, AboutActivity.class);
                    context4.startActivity(intent);
                    ((Activity) context4).overridePendingTransition(
                            ResourceIds.ResAnim.down_in, ResourceIds.ResAnim.hold);
                }
            });
            footerView.addView(v);
        }
        if (!TextUtils.isEmpty(columnInfo.getWebUrl())) {
            View v = createTagView(2);
            v.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    new BookWebLauncher(context4, columnInfo.getWebUrl(), false);
                }
            });
            footerView.addView(v);
        }
        // Id 4 row is always added and gets no click handler here.
        footerView.addView(createTagView(4));
        columnList.addFooterView(footerView);
    }

    private void initHeader() {
        // 设置头部
        headerColumn = new ArticleViewBuilder(context4, null);
        View view = headerColumn.buildView(columnInfo.getHead().getData(), null, "");
        // With fixed == 1 the head stays pinned outside the list; otherwise it scrolls with the
        // list, sized MATCH_PARENT wide (-1) and WRAP_CONTENT high (-2).
        if (columnInfo.getHead().getFixed() == 1) {
            columnHead.removeAllViews();
            columnHead.addView(view);
        } else {
            view.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
            columnList.addHeaderView(view);
        }
        // 加栏目
        addColumnFrame.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((CommonMainActivity) context4).loadData();
            }
        });
    }

    public TextView getTip() {
        return tipView;
    }

    @Override
    public void setData(Entry obj) {
        // Cleared first, so a non-TagInfoList or an empty list leaves the list empty. Only a
        // non-empty list updates totalCount; otherwise the previous value is kept.
        columnAdapter.clear();
        if (obj instanceof TagInfoList) {
            TagInfoList infos = (TagInfoList) obj;
            if (ListUtils.isNotEmpty(infos.getList())) {
                columnAdapter.addTags(infos.getList());
                columnAdapter.setTotalCount(infos.getList().size());
            }
        }
        // Scrolls back to the first row only when there are tags to show.
        if (columnAdapter.getCount() > 0) {
            columnList.setSelection(0);
        }
        // The state listener is told scrolling is off only inside ViewsMainActivity, and only when
        // one is registered.
        if (context4 instanceof ViewsMainActivity) {
            OnStateChangeListener listener = ViewsApplication.columnListener;
            if (listener != null) {
                listener.onStateChanged(false);
            }
        }
        // 设置栏目账户添加栏目按钮是否显示
        if (AppValue.appInfo.getHaveSubscribe() == 1
                && SlateApplication.userInfo.getAddColumn() == 1) {
            addColumnFrame.setVisibility(VISIBLE);
        } else {
            addColumnFrame.setVisibility(GONE);
        }

    }

    /**
     * 设置footer
     * 
     * @param v
     */
    public void setViewFooter(View v) {
        // The default footer is removed and re-added so that v sits above it. A null v changes
        // nothing.
        if (v != null) {
            columnList.removeFooterView(footerView);
            columnList.addFooterView(v);
            columnList.addFooterView(footerView);
        }
    }

    @Override
    protected void onRetry() {

    }
    /**
     * 设置宽高
     * 
     * @param h
     */
    public void setViewWidth(int h) {
        // A head scale of 0 disables rescaling.
        if (columnInfo.getHead().getScale() == 0) {
            return;
        }
        if (headerColumn != null) {
            if (headerColumn.getViewMap().containsKey("column_log")) {
                View v = (View) headerColumn.getViewMap().get("column_log");
                // Integer math multiplies before dividing, keeping precision: height 200, h 540,
                // screen width 1080 gives 200*540/1080 = 100. Only applies when the head built a
                // "column_log" view.
                v.getLayoutParams().height = v.getLayoutParams().height * h
                        / SlateApplication.screenWidth;
            }
        }
    }
}
