package cn.com.obrafen.breakpoint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import cn.com.obrafen.db.BreakPointStore;
import cn.com.obrafen.model.BreakPoint;
import cn.com.obrafen.model.TagInfoList.TagInfo;
import cn.com.obrafen.util.FileUtil;
import cn.com.obrafen.zip.helper.ZipHelper;

/**
 * An issue's download ring: a tap downloads the zip (its link), resuming a paused
 * download, shows the progress as an arc, unpacks it and then runs the click action.
 */
public class DownloadProcessView extends View {
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_DONE = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float sweepAngle;
    private int status = STATUS_IDLE;

    public DownloadProcessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.parseColor("#D03030"));
    }

    public void setSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;
        invalidate();
    }

    /**
     * Makes the ring size by size pixels.
     */
    public void setSize(int size) {
        getLayoutParams().width = size;
        getLayoutParams().height = size;
        requestLayout();
    }

    public int getStatus() {
        return status;
    }

    public void startDownload(final TagInfo tagInfo, final ZipHelper.ClickAction action, final ProgressBar progressBar) {
        final String url = tagInfo.getLink();
        if (FileUtil.isCached(url)) {
            ZipHelper.open(getContext(), tagInfo, action);
            return;
        }
        if (status == STATUS_DOWNLOADING) {
            return;
        }
        status = STATUS_DOWNLOADING;
        progressBar.setVisibility(VISIBLE);
        BreakPoint point = new BreakPoint(url, tagInfo.getTagName());
        point.setStatus(BreakPointStore.getInstance(getContext()).getDownloadedSize(url) > 0
                ? BreakPointDownloader.STATUS_PAUSED : BreakPointDownloader.STATUS_WAITING);
        new BreakPointDownloader(getContext(), new DownloadListener() {
            @Override
            public void onProgress(String key, long complete, long total) {
                if (total > 0) {
                    setSweepAngle(360f * complete / total);
                }
            }

            @Override
            public void onComplete(String key, String path) {
                status = STATUS_DONE;
                progressBar.setVisibility(GONE);
                setSweepAngle(360);
                ZipHelper.open(getContext(), tagInfo, action);
            }

            @Override
            public void onError(String key) {
                status = STATUS_IDLE;
                progressBar.setVisibility(GONE);
            }

            @Override
            public void onPause(String key) {
                status = STATUS_IDLE;
                progressBar.setVisibility(GONE);
            }
        }).setBreakPoint(point);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float s = paint.getStrokeWidth();
        rect.set(s, s, getWidth() - s, getHeight() - s);
        canvas.drawArc(rect, -90, sweepAngle, false, paint);
    }
}
