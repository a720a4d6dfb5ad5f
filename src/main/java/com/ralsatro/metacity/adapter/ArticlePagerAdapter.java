/*
 * Builds the pages of an endlessly looping ViewPager of articles, each inflated from the
 * shiye_item layout and filled, depending on the item, with a 360° VR video, a plain video, a GIF,
 * a VR panorama image or a still image. instantiateItem wraps the pager position onto the article
 * list and calls createItemView; destroyItem shuts down any VR views in the page and removes it.
 * Views that the host fragment must reach later are stored in public maps keyed by position, or by
 * article id for scroll views. When a video ends or fails, a TagHomeFragment parent is told so it
 * can resume auto-scrolling, and the started flags stop page 0's video from being started again.
 */
package com.ralsatro.metacity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import cn.com.obrafen.CommonApplication;
import cn.com.obrafen.util.ActionRouter;
import cn.com.obrafen.util.PreferenceUtils;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.views.video.ArticleHelper;
import cn.com.obrafen.views.widget.FullScreenVideoView;
import cn.com.obrafen.widget.CommonWebView;
import cn.com.obrafen.widget.GifView;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.util.ListUtils;
import cn.com.drararel.model.Entry;

import com.google.vr.sdk.widgets.pano.VrPanoramaEventListener;
import com.google.vr.sdk.widgets.pano.VrPanoramaView;
import com.google.vr.sdk.widgets.video.VrVideoEventListener;
import com.google.vr.sdk.widgets.video.VrVideoView;
import com.ralsatro.metacity.MainActivity2;
import com.ralsatro.metacity.PanoramicActivity;
import com.ralsatro.metacity.R;
import com.ralsatro.metacity.ShiYeActivity;
import com.ralsatro.metacity.ShiYeBigImgActivity;
import com.ralsatro.metacity.TagHomeFragment;
import com.ralsatro.metacity.VrVideoActivity;
import com.ralsatro.metacity.widget.TouchLoadingImage;
import com.ralsatro.metacity.zoom.CSTImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Title: 页卡适配器 <br>
 */
public class ArticlePagerAdapter extends PagerAdapter {
    /**
     * Taken from the fragment's activity in the constructor; used to inflate layouts, start
     * activities and check for ShiYeActivity.
     */
    private Context context;
    private Fragment parentFragment;
    private ArrayList<ArticleItem> articles;
    /**
     * Never reassigned in this class, so the big-image choice depends only on the context type and
     * whether a big image URL exists.
     */
    private boolean allowBigImage = true;
    /**
     * Passed to each TouchLoadingImage together with the screen width.
     */
    private int imageSize = 0;
    private int currentPosition = -1;
    /**
     * Keyed by article id rather than position, so two pages showing the same article share one
     * key and the last page built wins.
     */
    public Map<Integer, HorizontalScrollView> scrollViews;
    /**
     * When true, still images are wrapped in a touch-ignoring HorizontalScrollView and use the
     * image cache; when false they are added directly.
     */
    public boolean horizontalScroll = true;
    /**
     * Set once page 0's plain video has been started, so re-creating page 0 while swiping around
     * the loop does not restart it.
     */
    public boolean videoStarted = false;
    /**
     * Cleared at the start of every instantiateItem and destroyItem, so it holds at most the
     * panorama of the page built last.
     */
    public HashMap<Integer, VrPanoramaView> panoramaViews;
    /**
     * VR video views by article position; destroyItem removes the entry for a page's view before
     * shutting that view down.
     */
    public HashMap<Integer, VrVideoView> videoViews;
    /**
     * Plain video views by article position; a page later built at the same position replaces the
     * entry.
     */
    public HashMap<Integer, FullScreenVideoView> fullScreenVideoViews;
    public HashMap<Integer, ImageView> audioImageViews;
    /**
     * Same role as videoStarted, but for the VR video on page 0.
     */
    public boolean panoramicVideoStarted = false;

    /**
     * 构造函数
     * @param articles
     */
    public ArticlePagerAdapter(ArrayList<ArticleItem> articles, Fragment parentFragment, Boolean horizontalScroll,
            int imageSize) {
        // The list is kept by reference, so changes to it change getCount and the modulo used in
        // instantiateItem.
        this.articles = articles;
        // getActivity returns null if the fragment is not attached, so the adapter must be built
        // after attachment.
        this.context = parentFragment.getActivity();
        this.parentFragment = parentFragment;
        this.scrollViews = new HashMap();
        // Unboxing the Boolean throws NullPointerException if null is passed.
        this.horizontalScroll = horizontalScroll;
        this.imageSize = imageSize;
        panoramaViews = new HashMap();
        videoViews = new HashMap();
        fullScreenVideoViews = new HashMap();
        audioImageViews = new HashMap<Integer, ImageView>();
    }

    @Override
    public int getCount() {
        // With two or more articles the pager reports Integer.MAX_VALUE pages so it can scroll
        // endlessly, and instantiateItem folds positions back with modulo; with zero or one
        // article the real size is used and nothing loops.
        if (articles.size() > 1)
            return Integer.MAX_VALUE;
        else
            return articles.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as the key object.
        return arg0 == arg1;
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Dropping old entries here keeps panoramaViews limited to the page being created.
        panoramaViews.clear();
        View view = null;
        if (articles.size() > 1) {
            // For example, with 3 articles pager position 1000 becomes 1000 % 3 = 1; this wrapped
            // index is what createItemView uses for map keys and the position == 0 checks.
            position = position % articles.size();
        }
        view = createItemView(articles.get(position), position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Both VR views are looked up in the page by id and shut down so their renderers are
        // released before the page is detached.
        panoramaViews.clear();
        View page = (View) object;
        VrPanoramaView pano = page.findViewById(R.id.vrPanoramaView);
        if (pano != null) {
            pano.shutdown();
        }
        VrVideoView vrVideo = page.findViewById(R.id.vr_VideoView);
        if (vrVideo != null) {
            // Removing through values() drops one mapping whose value is this view, whatever its
            // key.
            videoViews.values().remove(vrVideo);
            vrVideo.shutdown();
        }
        container.removeView(page);
    }

    /**
     * 图片VIEW
     * @return
     */
    public View createItemView(ArticleItem item, int position) {
        // A null item still yields a page (an empty View) so the pager always gets something to
        // add.
        if (item == null) {
            return new View(context);
        }
        // Ads (non-null advSource) branch on video link, then on URL suffix; normal articles
        // branch on isPanoramic, then on the first picture's suffix. Suffix tests are
        // case-sensitive, and an ad URL with none of the listed suffixes leaves the layout as
        // inflated.
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.shiye_item, null);
        // 360全景VIEW
        final VrPanoramaView panoramaView = layout.findViewById(R.id.vrPanoramaView);
        // 360视频VIEW
        final VrVideoView videoView = layout.findViewById(R.id.vr_VideoView);
        // 广告
        if (item.getAdvSource() != null) {
            // 广告视频
            if (!TextUtils.isEmpty(item.getAdvSource().getVideolink())) {
                // 全景视频
                if (item.getIsPanoramic() == 1) {
                    // VR ad video: touch tracking and all SDK buttons are turned off, so a tap
                    // reaches the listener's onClick instead of the widget's own controls.
                    panoramaView.setVisibility(View.GONE);
                    videoView.setVisibility(View.VISIBLE);
                    videoView.setTouchTrackingEnabled(false);
                    videoView.setFullscreenButtonEnabled(false);
                    videoView.setInfoButtonEnabled(false);
                    videoView.setStereoModeButtonEnabled(false);
                    // Mono input with the default format; these options are used only when page 0
                    // loads its video below.
                    final VrVideoView.Options options = new VrVideoView.Options();
                    options.inputType = VrPanoramaView.Options.TYPE_MONO;
                    options.inputFormat = VrVideoView.Options.FORMAT_DEFAULT;
                    videoView.setEventListener(new VrVideoEventListener() {
                        /**
                         * Called by video widget on the UI thread when it's done loading the
                         * video.
                         */
                        @Override
                        public void onLoadSuccess() {
                            super.onLoadSuccess();
                        }

                        @Override
                        public void onClick() {
                            super.onClick();
                            // A tap opens VrVideoActivity with the ad's video link under "url".
                            Intent mIntet = new Intent(context, VrVideoActivity.class);
                            mIntet.putExtra("url", item.getAdvSource().getVideolink());
                            context.startActivity(mIntet);
                        }

                        @Override
                        public void onLoadError(String errorMessage) {
                            super.onLoadError(errorMessage);
                            // Failing to load ends the playing state in the same way as
                            // completion, so the carousel does not stall on a broken video.
                            if (parentFragment instanceof TagHomeFragment) {
                                ((TagHomeFragment) parentFragment).isVideoPlaying = false;
                                ((TagHomeFragment) parentFragment).scheduleAutoScrollNow();
                            }
                        }

                        /**
                         * Called by video widget on the UI thread when the video has finished playing.
                         */
                        @Override
                        public void onCompletion() {
                            super.onCompletion();
                            if (parentFragment instanceof TagHomeFragment) {
                                ((TagHomeFragment) parentFragment).isVideoPlaying = false;
                                ((TagHomeFragment) parentFragment).scheduleAutoScrollNow();
                            }
                        }
                    });
                    // 播放声音全景视频
                    if (position == 0 && !panoramicVideoStarted) {
                        try {
                            videoView.loadVideo(Uri.parse(item.getAdvSource().getVideolink()), options);
                            videoView.playVideo();
                            // Marks the parent as playing; onCompletion and onLoadError reset this
                            // flag.
                            if (parentFragment instanceof TagHomeFragment) {
                                ((TagHomeFragment) parentFragment).isVideoPlaying = true;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        panoramicVideoStarted = true;
                    }
                    // 声图
                    final ImageView audioView = layout
                            .findViewById(R.id.shiye_item_audio);
                    // 声音开关
                    Boolean volume = (Boolean) PreferenceUtils.get(context, "volume", true);
                    if (volume) {
                        audioView.setImageResource(R.drawable.mute_yes);
                        ArticleHelper.setMute(context, true, false);
                    } else {
                        audioView.setImageResource(R.drawable.mute_no);
                        ArticleHelper.setMute(context, false, false);
                    }
                    // 声图点击事件
                    audioView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Negates the static ArticleHelper.isMute shared by every page, then
                            // reads it back to pick the icon, so the icon matches the state after
                            // setMute.
                            ArticleHelper.setMute(context, !ArticleHelper.isMute, true);
                            if (ArticleHelper.isMute) {
                                audioView.setImageResource(R.drawable.mute_yes);
                            } else {
                                audioView.setImageResource(R.drawable.mute_no);
                            }
                        }
                    });
                    // 声图和滑动效果的关系
                    videoViews.put(position, videoView);
                    audioImageViews.put(position, audioView);
                }
                // 普通视频
                else {
                    // Plain ad video: the link is resolved through the application's image loader
                    // getCachedUrl before being used as the video path.
                    final FullScreenVideoView fullScreenVideoView = layout
                            .findViewById(R.id.shiye_item_video);
                    final String url = CommonApplication.getImageLoader(context.getApplicationContext())
                            .getCachedUrl(item.getAdvSource().getVideolink());
                    // 广告视频加载
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            fullScreenVideoView.setVideoPath(url);
                            // 播放第一个视频
                            if (position == 0 && !videoStarted) {
                                fullScreenVideoView.start();
                                if (parentFragment instanceof TagHomeFragment) {
                                    ((TagHomeFragment) parentFragment).isVideoPlaying = true;
                                }
                                videoStarted = true;
                            }
                            // 视频播放完毕
                            fullScreenVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    if (parentFragment instanceof TagHomeFragment) {
                                        ((TagHomeFragment) parentFragment).isVideoPlaying = false;
                                        ((TagHomeFragment) parentFragment).scheduleAutoScrollNow();
                                    }
                                }
                            });
                            // 播放错误
                            fullScreenVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                @Override
                                public boolean onError(MediaPlayer mp, int what, int extra) {
                                    if (parentFragment instanceof TagHomeFragment) {
                                        ((TagHomeFragment) parentFragment).isVideoPlaying = false;
                                        ((TagHomeFragment) parentFragment).scheduleAutoScrollNow();
                                    }
                                    // Returning true marks the error as handled, so MediaPlayer
                                    // does not also call the OnCompletionListener.
                                    return true;
                                }
                            });
                        }
                    });
                    // 声图
                    final ImageView audioView = layout
                            .findViewById(R.id.shiye_item_audio);
                    // 声音开关
                    Boolean volume = (Boolean) PreferenceUtils.get(context, "volume", true);
                    if (volume) {
                        audioView.setImageResource(R.drawable.mute_yes);
                        ArticleHelper.setMute(context, true, false);
                    } else {
                        audioView.setImageResource(R.drawable.mute_no);
                        ArticleHelper.setMute(context, false, false);
                    }
                    // 声图点击事件
                    audioView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ArticleHelper.setMute(context, !ArticleHelper.isMute, true);
                            if (ArticleHelper.isMute) {
                                audioView.setImageResource(R.drawable.mute_yes);
                            } else {
                                audioView.setImageResource(R.drawable.mute_no);
                            }
                        }
                    });
                    // 声图和滑动效果的关系
                    fullScreenVideoViews.put(position, fullScreenVideoView);
                    audioImageViews.put(position, audioView);
                }
            }
            // 广告GIF
            else if (item.getAdvSource().getUrl().endsWith(".gif")) {
                // GIF ads load through the shared cacheManager on a posted runnable.
                final GifView iv = layout.findViewById(R.id.shiye_item_gifview);
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        SlateApplication.cacheManager.loadImage(iv, item.getAdvSource().getUrl());
                    }
                });
            }
            // 广告图片
            // 图片(jpg png jpeg)
            else if (item.getAdvSource().getUrl().endsWith(".jpg")
                    || item.getAdvSource().getUrl().endsWith(".png")
                    || item.getAdvSource().getUrl().endsWith(".jpeg")) {
                // 全景图
                if (item.getIsPanoramic() == 1) {
                    // Panorama ad: a tap routes through ActionRouter to MainActivity2 when the
                    // item has slate links, otherwise it opens PanoramicActivity with the image
                    // URL.
                    videoView.setVisibility(View.GONE);
                    panoramaView.setVisibility(View.VISIBLE);
                    panoramaView.setTouchTrackingEnabled(false);
                    panoramaView.setFullscreenButtonEnabled(false);
                    panoramaView.setInfoButtonEnabled(false);
                    panoramaView.setStereoModeButtonEnabled(false);
                    panoramaView.setEventListener(new VrPanoramaEventListener() {
                        @Override
                        public void onClick() {
                            if (item.getSlateLinkList().size() > 0) {
                                ActionRouter.route(context, new Entry[] { item }, null,
                                        MainActivity2.class);
                            } else {
                                Intent mIntent = new Intent();
                                mIntent.setClass(context, PanoramicActivity.class);
                                mIntent.putExtra("url", item.getAdvSource().getUrl());
                                context.startActivity(mIntent);
                            }
                        }
                    });
                    // The image is fetched as a Bitmap and handed to the panorama as mono input;
                    // on failure or cancel nothing is loaded and the panorama stays blank.
                    ImageLoader.getInstance().loadImage(item.getAdvSource().getUrl(),
                            new ImageLoadingListener() {

                                @Override
                                public void onLoadingStarted(String arg0, View arg1) {

                                }

                                @Override
                                public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

                                }

                                @Override
                                public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                                    VrPanoramaView.Options options = new VrPanoramaView.Options();
                                    options.inputType = VrPanoramaView.Options.TYPE_MONO;
                                    panoramaView.loadImageFromBitmap(arg2, options);
                                    panoramaView.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoadingCancelled(String arg0, View arg1) {

                                }
                            });
                    panoramaViews.put(position, panoramaView);
                }
                // 普通图
                else {
                    // 广告图
                    final ImageView advImageView = layout
                            .findViewById(R.id.shiye_item_advImg);
                    // 广告图片加载
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            SlateApplication.cacheManager.loadImage(advImageView, item.getAdvSource().getUrl());
                        }
                    });
                }
            }
        }
        // 正常文章
        else if (item.getIsPanoramic() == 1) {
            // Only the first picture is checked, so the picture list must be non-empty or get(0)
            // throws; a panoramic article whose first picture has another suffix keeps the layout
            // as inflated.
            if (item.getPicList().get(0).getUrl().endsWith(".jpg")
                    || item.getPicList().get(0).getUrl().endsWith(".png")
                    || item.getPicList().get(0).getUrl().endsWith(".jpeg")) {
                panoramaView.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.GONE);
                panoramaView.setTouchTrackingEnabled(false);
                panoramaView.setFullscreenButtonEnabled(false);
                panoramaView.setInfoButtonEnabled(false);
                panoramaView.setStereoModeButtonEnabled(false);
                panoramaView.setEventListener(new VrPanoramaEventListener() {
                    @Override
                    public void onClick() {
                        // Turns the article index into an index among non-ad articles by
                        // subtracting the ads before it. For example, with [ad, A, B, C] at index
                        // 2, the ad at 0 drops index to 1, so B opens at
                        // position 1 of [A, B, C].
                        int index = position % articles.size();
                        for (int i = 0; i < position; i++) {
                            if (articles.get(i).getAdvSource() != null) {
                                index--;
                            }
                        }
                        // Collects articles whose isAdv() is 0 and opens ShiYeBigImgActivity with
                        // them under "data" and the adjusted index under "position".
                        ArrayList<ArticleItem> normalArticles = new ArrayList<>();
                        for (ArticleItem item : articles) {
                            if (0 == item.isAdv()) {
                                normalArticles.add(item);
                            }
                        }
                        Intent intent = new Intent(context, ShiYeBigImgActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", normalArticles);
                        bundle.putInt("position", index);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
                // 转换成bitmap
                ImageLoader.getInstance().loadImage(item.getPicList().get(0).getUrl(),
                        new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String arg0, View arg1) {

                            }

                            @Override
                            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

                            }

                            @Override
                            public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                                VrPanoramaView.Options options = new VrPanoramaView.Options();
                                options.inputType = VrPanoramaView.Options.TYPE_MONO;
                                panoramaView.loadImageFromBitmap(arg2, options);
                                panoramaView.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingCancelled(String arg0, View arg1) {

                            }
                        });
                panoramaViews.put(position, panoramaView);
            }
        }
        // 正常图
        else {
            panoramaView.setVisibility(View.GONE);
            // Normal article: a GIF first picture goes to the GifView; any other picture is shown
            // through a TouchLoadingImage.
            if (item.getPicList().get(0).getUrl().endsWith(".gif")) {
                final GifView iv = layout.findViewById(R.id.shiye_item_gifview);
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        SlateApplication.cacheManager.loadImage(iv, item.getPicList().get(0).getUrl());
                    }
                });
            } else {
                final View louimgem_image_item_layout_weeklydingLayout = layout
                        .findViewById(R.id.image_item_layout_weekly);
                final ImageView louding_img = layout
                        .findViewById(R.id.shiye_item_loading_img);
                // The loading_img drawable is shown in the loading layout and passed to the image,
                // which is built with the INSIDE scale type, screen width and imageSize.
                Glide.with(context).load(Integer.valueOf(R.drawable.loading_img))
                        .into(louding_img);
                louimgem_image_item_layout_weeklydingLayout.setVisibility(View.VISIBLE);
                final TouchLoadingImage image = new TouchLoadingImage(context,
                        CSTImageView.CusScaleType.INSIDE.getValue(),
                        SlateApplication.screenWidth, imageSize, louding_img);
                image.setBackgroundColor(Color.BLACK);
                image.useCache = horizontalScroll;
                RelativeLayout relativeLayout = new RelativeLayout(context);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                relativeLayout.setLayoutParams(params);
                layout.addView(relativeLayout);
                if (horizontalScroll) {
                    // Returning false from onTouchEvent means the scroll view consumes no touches,
                    // so drags pass up to the ViewPager; the view scrolls only when code moves it
                    // through scrollViews.
                    HorizontalScrollView scrollView = new HorizontalScrollView(context) {

                        @Override
                        public boolean onTouchEvent(MotionEvent ev) {
                            return false;
                        }
                    };
                    LinearLayout.LayoutParams params_scrollView = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    params_scrollView.gravity = Gravity.CENTER;
                    scrollView.setLayoutParams(params_scrollView);
                    scrollView.setHorizontalScrollBarEnabled(true);
                    scrollView.addView(image);
                    layout.addView(scrollView);
                    // 声图和滑动效果的关系
                    scrollViews.put(item.getArticleId(), scrollView);
                    scrollViews.put(item.getArticleId(), scrollView);
                } else {
                    layout.addView(image);
                }
                final VideoView video = (VideoView) layout.findViewById(R.id.shiye_item_video);
                final ImageView audioImageView = (ImageView) layout
                        .findViewById(R.id.shiye_item_audio);
                final ImageView videoSwitch = (ImageView) layout
                        .findViewById(R.id.shiye_video_switch);
                videoSwitch.setImageResource(R.drawable.ico_video_large);
                // This toggle uses the mute and volume drawables, unlike the mute_yes/mute_no
                // icons of the ad branches.
                audioImageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ArticleHelper.setMute(context, !ArticleHelper.isMute, true);
                        if (ArticleHelper.isMute) {
                            audioImageView.setImageResource(R.drawable.mute);
                        } else {
                            audioImageView.setImageResource(R.drawable.volume);
                        }
                    }
                });
                final CommonWebView webView = (CommonWebView) layout
                        .findViewById(R.id.shiye_item_webview);
                // Deferred load: inside ShiYeActivity with a non-empty big image URL the big image
                // is used and the other views keep their visibility; otherwise video, audio,
                // switch and web view are hidden and the normal URL is loaded. An empty picture
                // list loads nothing.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        List<ArticleItem.Picture> picList = item.getPicList();
                        if (ListUtils.isNotEmpty(picList)) {
                            boolean allowLoadBigImage = false;
                            // 大图模式下的加载
                            if (context instanceof ShiYeActivity
                                    && !TextUtils.isEmpty(picList.get(0).getBigimgurl())
                                    && allowBigImage) {
                                allowLoadBigImage = true;
                                image.setUrl(picList.get(0).getBigimgurl());
                            }

                            // 如果无法大图模式加载，则加载普通图模式
                            if (!allowLoadBigImage) {
                                video.setVisibility(View.GONE);
                                audioImageView.setVisibility(View.GONE);
                                videoSwitch.setVisibility(View.GONE);
                                webView.setVisibility(View.GONE);
                                image.setUrl(picList.get(0).getUrl());
                            }
                        }
                    }
                });
                // The page's widgets are tagged on the layout under focus_article with fixed
                // string keys so other code can fetch them from the page view.
                Map<String, View> map = new HashMap<String, View>();
                map.put("image", image);
                map.put("video", video);
                map.put("audio_img", audioImageView);
                map.put("video_switch", videoSwitch);
                map.put("adv_webview", webView);
                layout.setTag(R.id.focus_article, map);
            }
        }
        return layout;
    }

    public int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to nearest for positive values: 5dp at density 1.5
        // is 7.5 + 0.5 = 8.0, giving 8, while 3dp at 2.75 is 8.25 + 0.5 = 8.75, giving 8.
        return (int) ((dp * density) + 0.5f);
    }
}
