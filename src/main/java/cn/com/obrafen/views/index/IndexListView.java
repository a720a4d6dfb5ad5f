/*
 * Wraps an issue ListView in a plain callback object that the host reaches through getRootView.
 * Loads go through the shared DataLoader, and its callback lands in handleResult. A TagInfoList
 * result is appended locally and pushed to IssueListAdapter; anything else marks failure. The
 * state field ties these together: loadData sets loading, handleResult sets idle or failed, and
 * the footer retries only while failed. When the context is a CommonMainActivity, a non-footer
 * load switches it to tab 1, then to tab 0 on success or tab 2 on failure.
 */
package cn.com.obrafen.views.index;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.obrafen.CommonMainActivity;
import cn.com.obrafen.api.DataLoader;
import cn.com.obrafen.listener.DataCallback;
import cn.com.obrafen.model.TagInfoList;
import cn.com.obrafen.views.ResourceIds.Id;
import cn.com.obrafen.views.ResourceIds.Layout;
import cn.com.obrafen.views.ResourceIds.ResString;
import cn.com.obrafen.views.adapter.IssueListAdapter;
import cn.com.drararel.util.ListUtils;
import cn.com.drararel.model.Entry;

/**
 * 列表流View
 */
public class IndexListView implements DataCallback {
    private View rootView;

    private ListView listView;
    private IssueListAdapter adapter;

    private DataLoader dataLoader;
    private Context context;
    private LayoutInflater inflater;
    /**
     * 下拉加载的组件
     */
    private ProgressBar footerProgressBar;
    private TextView footerText;
    private View footerView;

    /**
     * Holds every successfully loaded item across loads; nothing here clears it.
     */
    private TagInfoList tagInfoList = new TagInfoList();

    /**
     * 状态
     */

    private static final int STATE_LOADING = 1;// 加载中
    private static final int STATE_FAILED = 2;// 加载失败
    private static final int STATE_IDLE = 3;// 加载结束
    private int state = STATE_IDLE;
    public IndexListView(Context context) {
        this.context = context;
        initView();
    }

    @Override
    public void setData(Entry entry) {
        // The incoming entry is ignored; the call only starts a fresh non-footer load.
        loadData(false, "0");
    }
    private void initView() {
        dataLoader = DataLoader.getInstance(context);
        inflater = LayoutInflater.from(context);
        // Inflated with a null parent, so the view is not attached; the host must add getRootView
        // to its own hierarchy.
        rootView = inflater.inflate(Layout.index_issue_list_view, null);
        listView = (ListView) rootView.findViewById(Id.issue_list);
        initFooter();
        adapter = new IssueListAdapter(context);
        listView.setAdapter(adapter);
    }

    private void initFooter() {
        footerView = inflater.inflate(Layout.pull_to_load_footer, null);
        footerText = (TextView) footerView.findViewById(Id.footer_text);
        footerText.setText(ResString.pull_to_loading);
        footerView.findViewById(Id.footer_arrowImageView).setVisibility(View.GONE);
        footerProgressBar = (ProgressBar) footerView.findViewById(Id.footer_progressBar);
        footerProgressBar.setVisibility(View.VISIBLE);
        // Taps while loading or idle do nothing. After a failed footer load, a tap restarts the
        // load and restores the spinner and text that handleResult replaced.
        footerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 加载失败时点击重新加载
                if (state == STATE_FAILED) {
                    loadData(true, "0");
                    footerProgressBar.setVisibility(View.VISIBLE);
                    footerText.setText(ResString.pull_to_loading);
                }
            }
        });
        footerView.setVisibility(View.GONE);
    }

    public View getRootView() {
        return rootView;
    }

    // fromFooter为true表示下拉
    public void loadData(final boolean fromFooter, String page) {
        // Set before the request, so a footer tap made while the request is pending is ignored.
        state = STATE_LOADING;
        if (!fromFooter && context instanceof CommonMainActivity) {
            ((CommonMainActivity) context).selectTab(1);
        }

        // fromFooter is captured by the anonymous callback so handleResult can tell a footer load
        // from a full one.
        dataLoader.load("", new DataCallback() {

            @Override
            public void setData(Entry entry) {
                handleResult(entry, fromFooter);
            }
        });
    }

    private void handleResult(Entry entry, boolean fromFooter) {
        // Any other entry, including null, takes the failure branch.
        if (entry instanceof TagInfoList) {
            TagInfoList list = (TagInfoList)entry;
            tagInfoList.getList().addAll(list.getList());
            state = STATE_IDLE;
            if (!fromFooter && context instanceof CommonMainActivity) {
                ((CommonMainActivity) context).selectTab(0);
            }
            // An empty result leaves the adapter untouched but still counts as success.
            if (ListUtils.isNotEmpty(list.getList()) && this.adapter != null) {
                this.adapter.addTags(list);
            }
        } else {
            // Both branches set the failed state. They differ only in where the failure shows: the
            // activity tab for a full load, the footer for a footer load.
            if (!fromFooter) {
                state = STATE_FAILED;
                if (context instanceof CommonMainActivity) {
                    ((CommonMainActivity) context).selectTab(2);
                }
            } else {// 下拉
                state = STATE_FAILED;
                footerProgressBar.setVisibility(View.GONE);
                footerText.setText(ResString.click_to_load);
            }
        }
    }
}
