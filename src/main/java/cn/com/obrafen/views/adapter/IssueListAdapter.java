/*
 * Shows issues three to a row in a ListView and overlays each issue with its download state. The
 * constructor installs a DownloadListener as the application-wide breakpoint listener, and its
 * callbacks update three pieces of shared state: the id being downloaded, the list of finished ids
 * and a map of progress angles per URL. bindDownload seeds the progress map from BreakPointStore
 * and then picks the visible control through updateDownloadState. Each callback that changes state
 * calls notifyDataSetChanged so the rows rebind and read the new values.
 */
package cn.com.obrafen.views.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.obrafen.CommonApplication;
import cn.com.obrafen.breakpoint.DownloadListener;
import cn.com.obrafen.breakpoint.DownloadProcessView;
import cn.com.obrafen.db.BreakPointStore;
import cn.com.obrafen.model.TagInfoList;
import cn.com.obrafen.views.ResourceIds;
import cn.com.obrafen.views.index.IssueItemView;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.adapter.CommonViewHolder;
import cn.com.drararel.util.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 期刊列表适配器
 * 
 */
@SuppressLint("UseSparseArrays")
public class IssueListAdapter extends BaseAdapter {
    protected Context context;
    protected List<TagInfoList.TagInfo> tags;
    /**
     * Only URLs already passed to bindDownload have an entry here, and only those entries receive
     * progress updates.
     */
    private Map<String, DownloadProgress> progressMap = new HashMap<String, DownloadProgress>();
    private List<String> finishedKeys = new ArrayList<String>();
    private BreakPointStore downloadManager;
    private String downloadingKey;

    public IssueListAdapter(Context context) {
        this.tags = new ArrayList<TagInfoList.TagInfo>();
        this.context = context;
        this.downloadManager = BreakPointStore.getInstance(context);

        // Assigning a static field means the most recently constructed adapter replaces any
        // listener set before it.
        CommonApplication.breakpointManager = new DownloadListener() {

            @Override
            public void onPause(String downloadId) {

            }

            @Override
            public void onError(String downloadId) {
                // An error clears the active download so no row keeps showing the progress view
                // for it.
                downloadingKey = "";
                notifyDataSetChanged();
            }

            @Override
            public void onProgress(String downloadId, long completed,
                                   long total) {
                // Refreshes the list when a different download becomes active, and again after each
                // progress update of a bound URL.
                if (!TextUtils.equals(downloadId, downloadingKey)) {
                    downloadingKey = downloadId;
                    notifyDataSetChanged();
                }
                // Progress for an id marked finished means it is downloading again, so the
                // finished mark is dropped.
                unmarkFinished(downloadId);
                if (progressMap.containsKey(downloadId)) {
                    // Computed in long arithmetic before the float conversion, e.g. completed 50
                    // of total 200 gives 18000 / 200 = 90 degrees.
                    float sweepAngle = completed * 360 / total;
                    DownloadProgress download = progressMap.get(downloadId);
                    download.sweepAngle = sweepAngle;
                    progressMap.put(downloadId, download);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onComplete(String downloadId, String path) {
                markFinished(downloadId);
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getCount() {
        // Rounds up to whole rows of three: 7 tags give (7 + 2) / 3 = 3 rows, 6 tags give 2.
        return ListUtils.isNotEmpty(tags) ? (tags.size() + 2) / 3 : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean reset = convertView == null;
        CommonViewHolder holder = CommonViewHolder.get(context, convertView,
                ResourceIds.Layout.issue_list_item_lohas);

        IssueItemView left = (IssueItemView) holder.getView(ResourceIds.Id.issuelist_rl_left);
        IssueItemView center = (IssueItemView) holder
                .getView(ResourceIds.Id.issuelist_rl_center);
        IssueItemView right = (IssueItemView) holder.getView(ResourceIds.Id.issuelist_rl_right);
        // Image sizes are set only on a freshly inflated row; a recycled row already has them.
        if (reset) {
            left.setImgSize(SlateApplication.screenWidth);
            center.setImgSize(SlateApplication.screenWidth);
            right.setImgSize(SlateApplication.screenWidth);
        }

        bindRow(new IssueItemView[] { left, center, right }, position);

        return holder.getConvertView();
    }

    private void updateDownloadState(DownloadProcessView downloadView,
                                     ImageView downloadButton, String url) {
        // The order decides the control shown: finished hides both, the active download shows only
        // the progress view, and anything else shows only the download button.
        if (finishedKeys.contains(url)) {
            downloadView.setVisibility(View.GONE);
            downloadButton.setVisibility(View.GONE);
        } else if (TextUtils.equals(url, downloadingKey)) {
            downloadView.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
        } else {
            downloadView.setVisibility(View.GONE);
            downloadButton.setVisibility(View.VISIBLE);
        }
    }

    public void addTags(TagInfoList list) {
        this.tags.addAll(list.getList());
        this.notifyDataSetChanged();
    }

    private void bindRow(IssueItemView[] views, int position) {
        if (views == null || views.length < 3) {
            return;
        }

        // The first slot of a row always holds a tag, since getCount only counts rows that start
        // within the list. Example: with 7 tags row 2 shows tag 6 and hides the other two slots
        // with INVISIBLE, which keeps their space in the layout.
        views[0].setData(tags.get(0 + 3 * position), this);
        if (tags.size() > 1 + 3 * position) {
            views[1].setVisibility(View.VISIBLE);
            views[1].setData(tags.get(1 + 3 * position), this);
        } else {
            views[1].setVisibility(View.INVISIBLE);
        }
        if (tags.size() > 2 + 3 * position) {
            views[2].setVisibility(View.VISIBLE);
            views[2].setData(tags.get(2 + 3 * position), this);
        } else {
            views[2].setVisibility(View.INVISIBLE);
        }
    }

    private class DownloadProgress {
        float sweepAngle;

        public DownloadProgress(float sweepAngle) {
            this.sweepAngle = sweepAngle;
        }
    }

    @SuppressLint("UseValueOf")
    private void unmarkFinished(String downloadId) {
        if (finishedKeys.contains(downloadId)) {
            finishedKeys.remove(downloadId);
            notifyDataSetChanged();
        }
    }

    public void bindDownload(DownloadProcessView processView,
                             ImageView downloadView, String url) {

        // An existing entry only refreshes the angle; reaching 360 marks the URL finished.
        if (progressMap.containsKey(url)) {
            DownloadProgress download = progressMap.get(url);
            processView.setSweepAngle(download.sweepAngle);
            if (download.sweepAngle >= 360) {
                markFinished(url);
            }
        } else {
            long download = downloadManager.getDownloadedSize(url);
            long total = downloadManager.getTotalSize(url);
            float angle = 0;
            // Both sizes must be non-zero, so a URL with no stored sizes counts as not started and
            // gets angle 0; the progress view's angle is set only in the finished case.
            if (total != 0 && download != 0 && download >= total) {
                markFinished(url);
                angle = 360;
                processView.setSweepAngle(angle);
            }
            progressMap.put(url, new DownloadProgress(angle));
        }
        updateDownloadState(processView, downloadView, url);
    }

    private void markFinished(String downloadId) {
        // Skips duplicates so each id appears at most once.
        if (!finishedKeys.contains(downloadId)) {
            finishedKeys.add(downloadId);
        }
    }
}
