/*
 * Shows article pictures in a RecyclerView, grouped under day headers, and opens a full-screen
 * detail dialog when a picture is tapped. setItems filters the incoming articles, groups them by
 * day and flattens the groups into displayList, where each day string comes just before that day's
 * articles, while headerPositions records where those strings sit. getItemCount, getItemViewType
 * and onBindViewHolder all index displayList, so row positions only make sense after setItems has
 * built it. Tapping a picture passes its position to showDetailDialog, which reads the same
 * displayList entry to fill the dialog with text, a flat or panoramic image, and link, video and
 * share buttons.
 */
package com.ralsatro.metacity.adapter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.share.ShareHelper;
import cn.com.obrafen.util.DensityUtil;
import cn.com.obrafen.util.TimeUtil;
import cn.com.drararel.SlateApplication;

import com.google.vr.sdk.widgets.pano.VrPanoramaView;
import com.ralsatro.metacity.R;
import com.ralsatro.metacity.ShiYeBigImgActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DayFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // region fields
    private List<ArticleItem> items;

    /**
     * 日期头在displayList中的位置
     */
    private List<Integer> headerPositions;
    /**
     * 这个链表比item多了所有的日期，所有的index都应该从这个表中获得，否则会错乱
     */
    private List<Object> displayList;
    /**
     * 存储表中的日期字段
     */
    private List<String> dayKeys;

    /**
     * Pixel size of each picture cell, set once in the constructor and applied to every item row
     * in onBindViewHolder.
     */
    private int itemWidth, itemHeight;

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so the order must stay Sunday first to match
     * Calendar's 1 for Sunday through 7 for Saturday.
     */
    private String[] WEEK_NAMES = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

    private String[] MONTH_NAMES = {"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月"};

    /**
     * Reused by weekdayOf on every header bind instead of creating a new instance each time; it
     * carries no state between calls beyond the last parsed date.
     */
    private Calendar calendar = null;

    /**
     * Parses the yyyy-MM-dd day keys that setItems stores in displayList, which is the only format
     * weekdayOf can read.
     */
    private SimpleDateFormat dateFormat = null;

    private ShiYeBigImgActivity activity;
    // endregion
    private static final int TYPE_HEADER = 0;

    private static final int TYPE_ITEM = 1;

    /**
     * Starts with empty lists, so getItemCount returns 0 until setItems is called.
     */
    public DayFeedAdapter(ShiYeBigImgActivity activity) {
        this.activity = activity;
        items = new ArrayList<ArticleItem>();
        headerPositions = new ArrayList<>();
        displayList = new ArrayList<>();
        dayKeys = new ArrayList<>();

        calendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        // Splits the screen width, minus a 60dp margin, into three equal cells; e.g. a 1080px
        // screen with a 180px margin gives 300px wide cells, and the next line makes them 225px
        // high for a 4:3 ratio.
        itemWidth = (SlateApplication.screenWidth - DensityUtil.dpToPx(activity, 60)) / 3;
        itemHeight = (itemWidth * 3) / 4;
    }

    // region adapter 调用方法
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type comes from getItemViewType, so a header slot always gets a
        // DayHeaderViewHolder and every other slot an ItemViewHolder, which makes the casts in
        // onBindViewHolder match.
        if (viewType == TYPE_HEADER) {
            View headerView = LayoutInflater.from(activity)
                    .inflate(R.layout.item_shiye_recycleview_header, null);
            return new DayHeaderViewHolder(headerView);
        } else {
            View itemView = LayoutInflater.from(activity).inflate(R.layout.item_shiye_recyclerview, null);
            return new ItemViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Header slots hold a yyyy-MM-dd String and item slots hold an ArticleItem, so the
        // position decides both the holder cast and the cast of the displayList entry.
        if (isHeaderPosition(position)) {
            final String date = displayList.get(position).toString();
            final DayHeaderViewHolder headerViewHolder = (DayHeaderViewHolder) holder;

            // Fixed substring offsets assume exactly the yyyy-MM-dd layout; e.g. "2017-03-05"
            // gives day "05" and month text "2017年03月".
            headerViewHolder.dayText.setText(date.substring(8, 10));
            headerViewHolder.monthText.setText(date.substring(0, 4) + "年" + date.substring(5, 7) + "月");
            headerViewHolder.weekText.setText(weekdayOf(date));
        } else {
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Sets the cell size on every bind, because holders are recycled and the layout may
            // not carry these sizes itself.
            itemViewHolder.pictureView.getLayoutParams().height = itemHeight;
            itemViewHolder.pictureView.getLayoutParams().width = itemWidth;

            // 强制只加载第一张图片
            SlateApplication.cacheManager.loadImage(itemViewHolder.pictureView,
                    ((ArticleItem) displayList.get(position)).getPicList().get(0).getUrl());

            itemViewHolder.pictureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Captures the position as it was when this row was bound and passes it to the
                    // dialog, which uses it to index displayList.
                    showDetailDialog(position);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position))
            return TYPE_HEADER;

        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // Counts header strings plus articles, so the count is the number of day groups more than
        // the number of kept articles.
        return items == null ? 0 : displayList.size();
    }
    // endregion

    // region method
    public boolean isHeaderPosition(int position) {
        // Linear search over the recorded header slots; the result drives both the view type and
        // the bind path.
        if (headerPositions.contains(position))
            return true;

        return false;
    }

    /**
     * Rebuilds all four lists from scratch, so each call replaces the previous content rather than
     * appending to it.
     */
    public void setItems(List<ArticleItem> items) {
        this.items.clear();
        headerPositions.clear();
        displayList.clear();
        dayKeys.clear();
        // 过滤挂件类广告
        for (int i = 0; i < items.size(); i++) {
            // Keeps only entries whose isAdv() is 0 and whose update time is non-empty; everything
            // else never reaches the grouped lists.
            if (items.get(i).isAdv() == 0) {
                if (items.get(i).getUpdateTime().length() > 0) {
                    this.items.add(items.get(i));
                }
            }
        }

        // 将所有item根据日期进行分类,每个map中存放一天的内容
        Map<String, List<ArticleItem>> keyListMap = new HashMap<>();

        // 这里每个key对应的链表放的是articles对象
        for (int i = 0; i < this.items.size(); i++) {
            ArticleItem curArticle = this.items.get(i);
            // The day key is a yyyy-MM-dd string; a missing or empty input time falls back to
            // today's date, so such articles join the current day's group.
            String key = "";
            // 获得投稿时间，并转换为日期格式，如2017-01-01
            if (curArticle.getInputtime() == null || curArticle.getInputtime().equals("")) {
                key = TimeUtil.formatCurrentTime("yyyy-MM-dd");
            } else {
                key = formatTimestamp(curArticle.getInputtime());
            }
            // 根据date生成map索引
            if (!keyListMap.containsKey(key)) {
                // The first article seen for a day creates its group and appends the day to
                // dayKeys, so groups keep the order in which their days first appear, not HashMap
                // or date order.
                List<ArticleItem> mapList = new ArrayList<>();
                mapList.add(curArticle);
                // 给map赋值
                keyListMap.put(key, mapList);

                // 形成链表，链表中的字段是日期，与map一一对应
                dayKeys.add(key);
            } else
                keyListMap.get(key).add(curArticle);
        }

        // Running displayList index where the next header will be placed.
        int count = 0;

        // items is refilled below in grouped order, so afterwards it holds the same articles as
        // displayList minus the header strings.
        this.items.clear();

        // 循环输出所有map，同时记录头部位置索引
        for (int i = 0; i < keyListMap.size(); i++) {
            // Each group is written as its day string followed by its articles; e.g. articles A
            // (day 1), B (day 2), C (day 1) give [day1, A, C, day2, B].
            displayList.add(dayKeys.get(i));
            displayList.addAll(keyListMap.get(dayKeys.get(i)));

            // 和上面的大小相同，但只存在item数据
            this.items.addAll(keyListMap.get(dayKeys.get(i)));
            // Records the header's index before advancing; for the example above the headers land
            // at 0 and 3.
            headerPositions.add(count);
            // Skips past this group's articles plus its own header slot, e.g. 0 + 2 + 1 = 3 for a
            // day with two articles.
            count += keyListMap.get(dayKeys.get(i)).size() + 1;
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * The single picture view of an item row, sized and loaded in onBindViewHolder.
         */
        ImageView pictureView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            pictureView = (ImageView) itemView.findViewById(R.id.item_shiye_recycleview_picture);
        }
    }

    public static class DayHeaderViewHolder extends RecyclerView.ViewHolder {
        /**
         * The three text fields of a day header, filled from the day key in onBindViewHolder.
         */
        TextView weekText;
        TextView monthText;
        TextView dayText;

        public DayHeaderViewHolder(View headerView) {
            super(headerView);
            dayText = (TextView) headerView.findViewById(R.id.item_shiye_recycleview_day);
            monthText = (TextView) headerView.findViewById(R.id.item_shiye_recycleview_month);
            weekText = (TextView) headerView.findViewById(R.id.item_shiye_recycleview_week);
        }
    }

    /**
     * Converts a yyyy-MM-dd string to an English weekday name through the shared dateFormat and
     * calendar.
     */
    private String weekdayOf(String datetime) {
        int week = 0;
        try {
            Date date = dateFormat.parse(datetime);
            calendar.setTime(date);
            week = calendar.get(Calendar.DAY_OF_WEEK);
        } catch (ParseException e) {
            e.printStackTrace();
            // A parse failure falls back to 1, so the header shows "Sunday" instead of throwing.
            week = 1;
        }
        // DAY_OF_WEEK runs 1 to 7, so subtracting one always gives a valid index into the seven
        // names.
        return WEEK_NAMES[week - 1];
    }

    /**
     * Turns a numeric timestamp string into a yyyy-MM-dd day key in the device's default time
     * zone.
     */
    private String formatTimestamp(String timestamp) {
        String formatTime = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long lcc_time = 0;
        // 13位为毫秒，否则按秒处理
        if (timestamp.length() == 13) {
            // A 13-digit value is read as milliseconds; any other length is read as seconds, so
            // "1500000000" becomes 1500000000000 ms.
            lcc_time = Long.parseLong(timestamp);
        } else {
            // Long.parseLong throws NumberFormatException for non-numeric input, which setItems
            // does not catch.
            lcc_time = Long.parseLong(timestamp) * 1000L;
        }
        formatTime = sdf.format(new Date(lcc_time));
        return formatTime;
    }

    /**
     * Builds and shows a full-screen dialog for the article at this displayList position, which
     * must be an item slot, not a header.
     */
    private void showDetailDialog(final int position) {
        final List<String> urlList = new ArrayList<String>();
        final List<String> videoList = new ArrayList<String>();

        // 全屏对话框
        final View view = activity.getLayoutInflater().inflate(R.layout.dialog_shiye2, null, false);
        final Dialog dialog = new Dialog(activity, R.style.FullScreenDialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // The dialog is shown before its views are filled, so images load asynchronously into an
        // already visible dialog.
        dialog.show();

        // 点小×就关闭对话框
        view.findViewById(R.id.dialog_shiye_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView dialog_Textcontent = (TextView) view.findViewById(R.id.dialog_shiye_date);
        TextView tv_title = (TextView) view.findViewById(R.id.dialog_shiye_describe);
        ImageView dialog_shareButton = (ImageView) view.findViewById(R.id.dialog_shiye_share);
        ImageView dialog_closeButton = (ImageView) view.findViewById(R.id.dialog_shiye_close);
        ImageView dialog_linkButton = (ImageView) view.findViewById(R.id.dialog_shiye_link);
        ImageView dialog_videoButton = (ImageView) view.findViewById(R.id.dialog_shiye_video);
        ImageView dialog_panoramicButton = (ImageView) view.findViewById(R.id.dialog_shiye_panoramic);

        final ImageView dialog_Imagecontent = (ImageView) view.findViewById(R.id.shiye_item_Img);

        final VrPanoramaView panoramaView = view.findViewById(R.id.vrPanoramaView);

        ArticleItem item = (ArticleItem) displayList.get(position);

        // 判断是否开启vr panoramic模式
        if (item.getIsPanoramic() == 1) {
            dialog_panoramicButton.setVisibility(View.VISIBLE);
        } else {
            dialog_panoramicButton.setVisibility(View.GONE);
        }

        // Sorts each link: any link containing "video" or "mp4" counts as a video, every other
        // link counts as a plain link.
        for (int i = 0; i < item.getSlateLinkList().size(); i++) {
            String link = item.getSlateLinkList().get(i);
            if (link.contains("video") || link.contains("mp4")) {
                dialog_videoButton.setVisibility(View.VISIBLE);
                // Trims the text before the first "http"; Math.max keeps the whole link when
                // "http" is absent and indexOf returns -1.
                videoList.add(link.substring(Math.max(0, link.indexOf("http")), link.length()));
            } else {
                urlList.add(link);
                dialog_linkButton.setVisibility(View.VISIBLE);
            }
        }

        // Only when no link was a video does the first picture's own video link get used, and only
        // if it is non-empty.
        if (videoList.size() == 0) {    //数组为空
            if (!item.getPicList().get(0).getVideolink().equals("")) {
                //单视频状态
                videoList.add(item.getPicList().get(0).getVideolink());
                dialog_videoButton.setVisibility(View.VISIBLE);
            }
        }

        // Final visibility comes from the list sizes, so these checks override the per-link
        // settings made in the loop above.
        if (videoList.size() > 0) {
            dialog_videoButton.setVisibility(View.VISIBLE);
        } else
            dialog_videoButton.setVisibility(View.GONE);

        if (urlList.size() > 0) {
            dialog_linkButton.setVisibility(View.VISIBLE);
        } else
            dialog_linkButton.setVisibility(View.GONE);

        // Panoramic articles show the picture in the VR view; all others use the plain image view.
        if (item.getIsPanoramic() == 1) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    // Releases the panorama view whenever the dialog closes, whether by a button
                    // or by the back key.
                    panoramaView.shutdown();
                }
            });
            panoramaView.setTouchTrackingEnabled(true);
            panoramaView.setFullscreenButtonEnabled(false);
            panoramaView.setInfoButtonEnabled(false);
            panoramaView.setStereoModeButtonEnabled(false);

            com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(item.getPicList().get(0).getUrl(), new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    VrPanoramaView.Options options = new VrPanoramaView.Options();
                    options.inputType = VrPanoramaView.Options.TYPE_MONO;
                    // Fits the image to the screen width and keeps its aspect ratio; e.g. a
                    // 4000×2000 image on a 1080px screen gets 540px height.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(SlateApplication.screenWidth, SlateApplication.screenWidth * loadedImage.getHeight() / loadedImage.getWidth());
                    panoramaView.setLayoutParams(layoutParams);
                    panoramaView.loadImageFromBitmap(loadedImage, options);
                    // The flat image view is hidden only after the panorama has loaded, so a
                    // failed load leaves the panorama hidden and shows no image.
                    dialog_Imagecontent.setVisibility(View.GONE);
                    panoramaView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            panoramaView.setVisibility(View.GONE);

            dialog_Imagecontent.setVisibility(View.VISIBLE);

            // Glide delivers the bitmap to this target, which sizes the image view itself with the
            // same width-based ratio as the panorama path.
            com.bumptech.glide.request.target.SimpleTarget target = new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(final Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation cc) {

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(SlateApplication.screenWidth, SlateApplication.screenWidth * bitmap.getHeight() / bitmap.getWidth());
                    dialog_Imagecontent.setLayoutParams(layoutParams);

                    dialog_Imagecontent.setTop(-10);
                    // The picture shown is a re-encoded copy of the loaded bitmap, not the bitmap
                    // itself.
                    Bitmap bitmap2 = recompressBitmap(bitmap, 100, 100);
                    dialog_Imagecontent.setImageBitmap(bitmap2);
                }
            };

            com.bumptech.glide.Glide.with(activity).load(item.getPicList().get(0).getUrl()).asBitmap().into(target);
        }

        tv_title.setText(item.getDesc());

        dialog_Textcontent.setText(((ArticleItem) displayList.get(position)).getTitle());

        dialog_closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog_shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the same displayList entry the dialog was opened for.
                ShareHelper.shareWithBottomRes(activity, (ArticleItem) displayList.get(position), 0);
            }
        });
    }

    /**
     * Re-encodes the bitmap as JPEG at quality 80 and decodes it back, returning a new bitmap; the
     * two int arguments do not affect the result.
     */
    private Bitmap recompressBitmap(Bitmap bitmap, int wh, int wh2) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);

        Bitmap bitmap2 = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
        return bitmap2;
    }
    // endregion
}
