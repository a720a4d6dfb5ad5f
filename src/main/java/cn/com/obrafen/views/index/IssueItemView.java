/*
 * Renders one issue as a cover picture, a title and a date range, with download widgets wired in.
 * setData fills the views from a TagInfo and hands the download views to IssueListAdapter under
 * the tag name. It also makes a picture tap start a zip download through DownloadProcessView.
 * setImgSize sizes the picture from the available width so three covers fit across, and gives the
 * title and description the same width.
 */
package cn.com.obrafen.views.index;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.obrafen.breakpoint.DownloadProcessView;
import cn.com.obrafen.model.TagInfoList;
import cn.com.obrafen.views.ResourceIds.Id;
import cn.com.obrafen.views.ResourceIds.Layout;
import cn.com.obrafen.views.ResourceIds.ResDimen;
import cn.com.obrafen.views.adapter.IssueListAdapter;
import cn.com.obrafen.views.video.ArticleHelper;
import cn.com.obrafen.zip.helper.ZipHelper;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.util.DateUtils;
import cn.com.drararel.util.ListUtils;

public class IssueItemView extends RelativeLayout {
    /**
     * 杂志
     */
    private ImageView pictureView;
    private TextView titleView;
    private TextView descView;
    private DownloadProcessView downloadProcessView;
    private ProgressBar progressBar;
    private ImageView downloadView;

    private int itemWidth;
    private int itemHeight;
    private Context context;
    public IssueItemView(Context context) {
        this(context, null);
    }

    public IssueItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent and then added, so the layout becomes this RelativeLayout's
        // child; the findViewById calls below search through it.
        View rootView = inflater.inflate(Layout.issue_list_item_single, null);
        addView(rootView);

        pictureView = (ImageView) findViewById(Id.issue_pic);
        titleView = (TextView) findViewById(Id.issue_title);
        descView = (TextView) findViewById(Id.issue_desc);
        downloadProcessView = (DownloadProcessView) findViewById(Id.issue_pro);
        progressBar = (ProgressBar) findViewById(Id.issue_process);
        downloadView = (ImageView) findViewById(Id.issue_down);

    }

    public void setData(final TagInfoList.TagInfo tagInfo, IssueListAdapter adapter) {
        // Null input returns early and leaves the previous content in place.
        if (tagInfo == null) {
            return;
        }
        final TagInfoList.IssueProperty issueProperty = tagInfo.getIssueProperty();
        pictureView.setScaleType(ImageView.ScaleType.CENTER);
        // The placeholder is set first and stays visible when the picture list is empty.
        ArticleHelper.setPlaceholder(pictureView, "placeholder");
        if (ListUtils.isNotEmpty(issueProperty.getPictureList())) {
            SlateApplication.cacheManager.loadImage(pictureView, issueProperty.getPictureList().get(0));
        }
        titleView.setText(issueProperty.getTitle());
        descView.setText(formatDateRange(issueProperty.getStartTime(), issueProperty.getEndTime()));
        // The spinner shows only while the download view reports status 2.
        progressBar.setVisibility(downloadProcessView.getStatus() == 2 ? VISIBLE : GONE);
        if (adapter != null) {
            adapter.bindDownload(downloadProcessView, downloadView, tagInfo.getTagName());
        }
        // The click listener is attached only if the item is visible at bind time.
        if (getVisibility() == VISIBLE) {
            pictureView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadProcessView.startDownload(tagInfo, ZipHelper.ClickAction.Zip_GO_TO_ARTICLE, progressBar);
                }
            });
        }
    }

    protected String formatDateRange(String startTime, String endTime) {
        // Times arrive as strings in seconds and are scaled to milliseconds, so "60" becomes
        // 60000.
        long start = ListUtils.parseLong(startTime) * 1000L;
        long end = ListUtils.parseLong(endTime) * 1000L;
        return DateUtils.formatRange(start, end, "yyyy-MM-dd", "MM-dd", "~");
    }

    private void computeImageSize(int width) {//根据宽度计算图片尺寸
        itemWidth = width;
        itemWidth -= context.getResources().getDimensionPixelSize(ResDimen.issue_pic_marginleft);
        itemWidth -= context.getResources().getDimensionPixelSize(ResDimen.issue_pic_marginright);
        // getDimension returns a float, so this compound subtraction runs in float and truncates
        // back to int.
        itemWidth -= context.getResources().getDimension(ResDimen.issue_pic_spacing) * 2;
        itemWidth = itemWidth / 3;
        // Height keeps a 180:256 width-to-height ratio in integer math. For width 1080, margins 30
        // and 30 and spacing 20: 1080-30-30-40 = 980, 980/3 = 326, and 326*256/180 = 463.
        itemHeight = itemWidth * 256 / 180;
    }

    public void setImgSize(int width) {
        computeImageSize(width);

        // Writes into the picture's existing layout params object rather than assigning new
        // params.
        ViewGroup.LayoutParams pictureLayoutParams = pictureView.getLayoutParams();
        pictureLayoutParams.width = itemWidth;
        pictureLayoutParams.height = itemHeight;

        // 下载组件大小
        downloadProcessView.setSize(context.getResources().getDimensionPixelSize(ResDimen.issue_process_size));

        titleView.setWidth(itemWidth);
        descView.setWidth(itemWidth);
        // 文字居中
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        descView.setGravity(Gravity.CENTER_HORIZONTAL);
    }

}
