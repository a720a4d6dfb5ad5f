/*
 * Builds the pager pages for a list of article items, choosing for each item one of these: an
 * advert video, an advert GIF or JPG, a GIF or panoramic first picture, or a picture page with
 * video, audio and web controls. createPageView inflates one page and defers most loading through
 * a Handler post. When the pager's focus moves, onPrimaryItemChanged reports the shown picture to
 * CacheUtils, keeps the focused page's view map for getViews, and resumes any panorama.
 * destroyItem pauses and shuts that panorama down. The lastPosition field is shared state: it
 * suppresses repeated focus callbacks and also keys the panorama map.
 */
package com.ralsatro.metacity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import cn.com.obrafen.CommonApplication;
import cn.com.obrafen.adapter.ImagePagerAdapter;
import cn.com.obrafen.util.CacheUtils;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.views.video.ArticleHelper;
import cn.com.obrafen.views.widget.FullScreenVideoView;
import cn.com.obrafen.widget.CommonWebView;
import cn.com.obrafen.widget.GifView;
import cn.com.obrafen.widget.RedProcess;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.util.ListUtils;

import com.google.vr.sdk.widgets.pano.VrPanoramaView;
import com.ralsatro.metacity.R;
import com.ralsatro.metacity.ShiYeActivity;
import com.ralsatro.metacity.util.GlTextureManager;
import com.ralsatro.metacity.widget.ShiYeViewPager;
import com.ralsatro.metacity.widget.TouchLoadingImage;

import common.image.cache.CacheManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArticleItemPagerAdapter extends ImagePagerAdapter<ArticleItem> {

    /**
     * Passed unchanged, with type, to every TouchLoadingImage built in the picture branch.
     */
    private int width = 0, height = 0;
    /**
     * Starts at -1, which never equals a real pager position, so the first focus callback always
     * goes through.
     */
    private int lastPosition = -1;
    private Context context;
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    /**
     * Read only when a picture page is built: true sets the image's useCache and wraps it in a
     * horizontal scroll view, so changing it affects only pages created afterwards.
     */
    public boolean autoPlay = false;
    private int type;
    private ShiYeViewPager pager;
    /**
     * The same list handed to the base class; onPrimaryItemChanged indexes it directly by pager
     * position.
     */
    public List<ArticleItem> items;
    /**
     * Together with a ShiYeActivity context and a non-empty big-image URL, allows the first
     * picture's big image to be shown instead of its normal URL.
     */
    private boolean loop;
    /**
     * The view map of the most recently focused page that carried one; it is null until then and
     * keeps its old value when a focused page has no map.
     */
    private HashMap<String, View> views;
    private long itemId;
    /**
     * Keyed by whatever lastPosition holds when the panorama page is built, not by that page's own
     * position.
     */
    private HashMap<Integer, VrPanoramaView> panoramaViews;

    public HashMap<String, View> getViews() {
        return views;
    }

    public ArticleItemPagerAdapter(Context context, List<ArticleItem> items, int type, int width, int height, boolean loop) {
        super(context, items);
        this.context = context;
        this.type = type;
        this.width = width;
        this.height = height;
        this.items = items;
        this.loop = loop;
        scrollViews = new HashMap<Integer, HorizontalScrollView>();
        panoramaViews = new HashMap<Integer, VrPanoramaView>();
    }

    /**
     * Filled only for picture pages built while autoPlay is true, keyed by article id, so a second
     * item with the same id replaces the earlier scroll view.
     */
    public Map<Integer, HorizontalScrollView> scrollViews;
    private GlTextureManager videoController;

    public void setPager(ShiYeViewPager pager) {
        this.pager = pager;
    }

    @Override
    public View createPageView(final ArticleItem item) {
        // The bare View has no tag and no children, so the focus and destroy callbacks find
        // nothing page-specific in it.
        if (item == null) {
            return new View(context);
        }
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.shiye_item, null);
        // A null or empty video link skips this branch.
        if(item.getAdvSource()!=null && !TextUtils.isEmpty(item.getAdvSource().getVideolink())){
            final FullScreenVideoView video = (FullScreenVideoView) layout.findViewById(R.id.shiye_item_video);
            // The link is resolved to a cached URL here, on the calling thread, and only the
            // resulting string is captured by the posted runnable.
            final String videoUrl = CommonApplication.getImageLoader(context.getApplicationContext()).getCachedUrl(item.getAdvSource().getVideolink());
            // Without an explicit Looper, the Handler posts to the creating thread's queue, so the
            // playback setup runs after this method has returned the layout.
            Handler handler = new Handler();        //创建一个handler对象
            //调用Handler对象的post方法，线程会将runnable对象中的线程对象放到UI线程中执行
            handler.post(new Runnable(){
                @Override
                public void run() {
                    video.setVideoPath(videoUrl);
                    video.start();

                    video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                        }
                    });
                    video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            // Returning true marks the error as handled, so VideoView shows no
                            // error dialog of its own and does not call the completion listener.
                            return true;
                        }
                    });
                }
            });
            return layout;
        }else{
            // The suffix tests are exact and case-sensitive: an advert URL such as "a.png" or
            // "a.GIF" fails both this test and the ".jpg" test and falls to the picture-list
            // branches.
            if(item.getAdvSource()!=null && item.getAdvSource().getUrl().endsWith(".gif")){
                final GifView gifView = (GifView) layout.findViewById(R.id.shiye_item_gifview);
                Handler handler = new Handler();        //创建一个handler对象
                //调用Handler对象的post方法，线程会将runnable对象中的线程对象放到UI线程中执行
                handler.post(new Runnable(){
                    @Override
                    public void run() {
                        CacheManager cacheManager = SlateApplication.cacheManager;
                        cacheManager.loadImage(gifView, item.getAdvSource().getUrl());
                    }
                });
                return layout;
            }else if(item.getAdvSource()!=null && item.getAdvSource().getUrl().endsWith(".jpg")) {
                final ImageView advImage = (ImageView) layout.findViewById(R.id.shiye_item_advImg);
                Handler handler = new Handler();        //创建一个handler对象
                //调用Handler对象的post方法，线程会将runnable对象中的线程对象放到UI线程中执行
                handler.post(new Runnable(){
                    @Override
                    public void run() {
                        CacheManager cacheManager = SlateApplication.cacheManager;
                        cacheManager.loadImage(advImage, item.getAdvSource().getUrl());
                    }
                });
            }else{
                // An empty picture list falls through to the last branch. A GIF first picture
                // takes precedence over the panorama flag.
                if(ListUtils.isNotEmpty(item.getPicList()) && item.getPicList().get(0).getUrl().endsWith(".gif")){
                    final GifView gifView = (GifView) layout.findViewById(R.id.shiye_item_gifview);
                    Handler handler = new Handler();        //创建一个handler对象
                    //调用Handler对象的post方法，线程会将runnable对象中的线程对象放到UI线程中执行
                    handler.post(new Runnable(){
                        @Override
                        public void run() {
                            CacheManager cacheManager = SlateApplication.cacheManager;
                            cacheManager.loadImage(gifView, item.getPicList().get(0).getUrl());
                        }
                    });
                }else if(item.getIsPanoramic() == 1 && ListUtils.isNotEmpty(item.getPicList())){

                    // The view is created in code and added as a direct child of the layout, which
                    // is the only place findPanorama looks.
                    final VrPanoramaView panorama = new VrPanoramaView(context);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);

                    panorama.setTouchTrackingEnabled(true); //可以
                    panorama.setFullscreenButtonEnabled(false);  //全屏不可用
                    panorama.setInfoButtonEnabled(false); //去掉提示
                    panorama.setStereoModeButtonEnabled(false); //关闭双屏VR模式
                    // getInstance is static, so calling it through this null local does not
                    // dereference it; the shared loader instance fetches the bitmap.
                    com.nostra13.universalimageloader.core.ImageLoader imageLoader = null;
                    imageLoader.getInstance().loadImage(item.getPicList().get(0).getUrl(), new ImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            VrPanoramaView.Options options = new VrPanoramaView.Options();
                            // TYPE_MONO tells the viewer the bitmap is a single panorama, not a
                            // stereo pair.
                            options.inputType = VrPanoramaView.Options.TYPE_MONO;
                            panorama.loadImageFromBitmap(loadedImage, options);
                            // Only the success callback changes anything; after a failed or
                            // cancelled load the panorama stays without an image.
                            panorama.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                    // Nothing reads the map back: onPrimaryItemChanged and destroyItem find the
                    // panorama in the page's own view.
                    panoramaViews.put(lastPosition, panorama);
                    layout.addView(panorama, params);

                }else{
                    // Also reached when the picture list is empty: the spinner and loading image
                    // still appear, but the posted runnable then sets no URL on the image.
                    final View weeklyLayout = layout.findViewById(R.id.image_item_layout_weekly);
                    final RedProcess redProcess = (RedProcess) layout
                            .findViewById(R.id.image_item_loading_weekly);
                    redProcess.start();
                    weeklyLayout.setVisibility(View.VISIBLE);
                    ImageView loadingImage = (ImageView) layout.findViewById(R.id.shiye_item_loading_img);
                    // Glide.with is static, so the null local is never dereferenced.
                    com.bumptech.glide.Glide loader = null;
                    loader.with(context).load(R.drawable.loading_img).into(loadingImage);
                    final TouchLoadingImage image = new TouchLoadingImage(context, type,
                            width, height, loadingImage);
                    image.setBackgroundColor(Color.BLACK);
                    image.useCache = autoPlay;

                    // With caching on, the image sits inside a scroll view with its bar hidden, so
                    // an image wider than the page can be panned sideways.
                    if (image.useCache) {
                        HorizontalScrollView scrollView = new HorizontalScrollView(context);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        scrollView.setLayoutParams(params);
                        scrollView.setHorizontalScrollBarEnabled(false);
                        scrollView.addView(image);
                        layout.addView(scrollView);
                        scrollViews.put(item.getArticleId(), scrollView);
                    } else {
                        layout.addView(image);
                    }

                    final VideoView video = (VideoView) layout.findViewById(R.id.shiye_item_video);
                    final ImageView audioImage = (ImageView) layout.findViewById(R.id.shiye_item_audio);
                    final ImageView videoSwitch = (ImageView) layout.findViewById(R.id.shiye_video_switch);
                    videoSwitch.setImageResource(R.drawable.ico_video_large);
                    audioImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The icon is chosen from ArticleHelper.isMute as read back after
                            // setMute returns, so it shows whatever state the call leaves.
                            ArticleHelper.setMute(context, !ArticleHelper.isMute, true);
                            boolean isOn = ArticleHelper.isMute;
                            if (isOn) {
                                audioImage.setImageResource(R.drawable.mute);
                            } else {
                                audioImage.setImageResource(R.drawable.volume);
                            }
                        }
                    });
                    final CommonWebView webView = (CommonWebView) layout.findViewById(R.id.shiye_item_webview);
                    Handler handler = new Handler();        //创建一个handler对象
                    //调用Handler对象的post方法，线程会将runnable对象中的线程对象放到UI线程中执行
                    handler.post(new Runnable(){
                        @Override
                        public void run() {
                            List<ArticleItem.Picture> list = item.getPicList();
                            if (ListUtils.isNotEmpty(list)) {
                                boolean hasBigImg = false;
                                // Example: when loop is false, hasBigImg stays false, so the
                                // normal URL is used and the video, audio, switch and web views
                                // are hidden. When the big image is chosen, those views keep their
                                // layout visibility.
                                if (context instanceof ShiYeActivity
                                        && !TextUtils.isEmpty(list.get(0).getBigimgurl())
                                        && loop) {
                                    hasBigImg = true;
                                    image.setUrl(list.get(0).getBigimgurl());
                                }
                                if (!hasBigImg) {
                                    video.setVisibility(View.GONE);
                                    audioImage.setVisibility(View.GONE);
                                    videoSwitch.setVisibility(View.GONE);
                                    webView.setVisibility(View.GONE);
                                    image.setUrl(list.get(0).getUrl());
                                }
                            }
                        }
                    });
                    // Tagged under focus_article so that onPrimaryItemChanged can publish it
                    // through getViews; callers look up the views by these string keys.
                    Map map = new HashMap<String, View>();
                    map.put("image", image);
                    map.put("video", video);
                    map.put("audio_img", audioImage);
                    map.put("video_switch", videoSwitch);
                    map.put("adv_webview", webView);

                    layout.setTag(R.id.focus_article, map);
                }
            }
            return layout;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inside ShiYeActivity, the cache is cleared before every page is instantiated.
        if (context instanceof ShiYeActivity) {
            CacheUtils.clearCache(context);
        }
        return super.instantiateItem(container, position);
    }

    @Override
    public void onPrimaryItemChanged(ViewGroup container, int index,
                                     int position, Object object) {
        // Repeated calls for the same position return here, so the cache report, the view-map
        // update and the panorama resume happen once per position change.
        if (lastPosition == position) {
            return;
        }
        lastPosition = position;
        // The bounds check skips out-of-range positions: with five items, position 5 and position
        // -1 are both ignored.
        if (context instanceof ShiYeActivity
                && object instanceof TouchLoadingImage
                && ListUtils.isNotEmpty(items)
                && items.size() > position && position > -1) {
            ArticleItem item = items.get(position);
            TouchLoadingImage i = (TouchLoadingImage) object;
            if (ListUtils.isNotEmpty(item.getPicList())) {
                CacheUtils.onItemShown(context, i.getUrl(), position);
            }
        }
        if (object instanceof View) {
            View view = (View) object;
            if (view.getTag(R.id.focus_article) instanceof HashMap) {
                views = (HashMap<String, View>) view.getTag(R.id.focus_article);
            }
        }
        View view = (View) object;
        // findPanorama returns null for pages without a direct VrPanoramaView child, so only
        // panorama pages are resumed.
        VrPanoramaView panoramaView = findPanorama(view);
        if(panoramaView != null) {
            panoramaView.resumeRendering();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        View view = (View) object;
        VrPanoramaView panoramaView = findPanorama(view);
        if(panoramaView != null) {
            // Rendering is paused before shutdown, and both happen after the base class has
            // handled removal.
            panoramaView.pauseRendering();
            panoramaView.shutdown();
        }
    }

    /**
     * Only direct children are scanned and the first match is returned; any object that is not a
     * ViewGroup yields null.
     */
    private VrPanoramaView findPanorama(Object object) {
        if (object instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) object;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof VrPanoramaView) {
                    return (VrPanoramaView) group.getChildAt(i);
                }
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        // Reports Integer.MAX_VALUE pages whatever the list size, so the pager's position range is
        // not limited by items.
        return Integer.MAX_VALUE;
    }
}
