/*
 * Builds full-size pages for article items, using a layout that carries title and description
 * text. For each item it plays an advert video, shows an advert GIF or JPG, or else shows the
 * item's title, in bold, and its description, with either the layout's panorama view or the first
 * picture. Video and image loading is posted through a Handler so it runs after the page has been
 * built. When the pager's focus moves, the shown picture is reported to CacheUtils and the page's
 * view map is kept for getViews; destroyItem shuts down any panorama in the page.
 */
package com.ralsatro.metacity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import cn.com.obrafen.adapter.ImagePagerAdapter;
import cn.com.obrafen.CommonApplication;
import cn.com.obrafen.util.CacheUtils;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.widget.GifView;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.util.ListUtils;

import com.google.vr.sdk.widgets.pano.VrPanoramaView;
import com.ralsatro.metacity.R;
import com.ralsatro.metacity.ShiYeActivity;
import com.ralsatro.metacity.widget.ShiYeViewBigImgPager;
import com.ralsatro.metacity.widget.TouchLoadingImage;

import common.image.cache.CacheManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BigImageAdapter extends ImagePagerAdapter<ArticleItem> {

    private int startIndex = 0, pageCount = 0;
    /**
     * Starts at -1 so the first focus callback always passes the equality check.
     */
    private int lastPosition = -1;
    private Context context;
    private HorizontalScrollView scrollView;

    private int type;
    private ShiYeViewBigImgPager pager;
    public List<ArticleItem> items;
    /**
     * Stored from the constructor; none of the page-building code in this class reads it.
     */
    private boolean autoPlay;
    /**
     * The view map of the most recently focused page that carried a focus_article tag; it stays
     * null until then.
     */
    private HashMap<String, View> views;

    public HashMap<String, View> getViews() {
        return views;
    }


    public BigImageAdapter(Context context, List<ArticleItem> items, int type, int startIndex, int pageCount, boolean autoPlay) {
        super(context, items);
        this.context = context;
        this.type = type;
        this.startIndex = startIndex;
        this.pageCount = pageCount;
        this.items = items;
        this.autoPlay = autoPlay;
        scrollViews = new HashMap<Integer, HorizontalScrollView>();
    }

    public void setPager(ShiYeViewBigImgPager pager) {
        this.pager = pager;
    }

    public Map<Integer, HorizontalScrollView> scrollViews;
    public boolean isLoaded = false;

    @Override
    public View createPageView(final ArticleItem item) {
        if (item == null) {
            return new View(context);
        }
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.shiye_bigimg_item, null);
        final TextView describeView = (TextView) layout.findViewById(R.id.dialog_shiye_describe);
        final TextView titleView = (TextView) layout.findViewById(R.id.dialog_shiye_title);
        // A null or empty video link falls through to the image branches.
        if(item.getAdvSource()!=null && !TextUtils.isEmpty(item.getAdvSource().getVideolink())){
            // Advert pages hide the title and description; only the picture branch shows them.
            titleView.setVisibility(View.GONE);
            describeView.setVisibility(View.GONE);
            final VideoView video = (VideoView) layout.findViewById(R.id.shiye_item_video);
            // The video link is resolved to a cached URL before posting, so the runnable only
            // captures the string.
            final String videoUrl = CommonApplication.getImageLoader(context.getApplicationContext()).getCachedUrl(item.getAdvSource().getVideolink());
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
                            // Returning true marks the error as handled, which suppresses
                            // VideoView's own error dialog and the completion callback.
                            return true;
                        }
                    });
                }
            });
            return layout;
        }else{
            // The suffix tests are case-sensitive: an advert URL ending ".PNG" passes neither test
            // and gets the title-and-picture page.
            if(item.getAdvSource()!=null && item.getAdvSource().getUrl().endsWith(".gif")){
                titleView.setVisibility(View.GONE);
                describeView.setVisibility(View.GONE);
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
                titleView.setVisibility(View.GONE);
                describeView.setVisibility(View.GONE);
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
                titleView.setText(item.getTitle());
                // setFakeBoldText changes this TextView's own paint, so only the title is drawn
                // bold.
                TextPaint paint = titleView.getPaint();
                //加粗
                paint.setFakeBoldText(true);
                describeView.setText(item.getDesc());
                titleView.setVisibility(View.VISIBLE);
                describeView.setVisibility(View.VISIBLE);
                if(item.getIsPanoramic() == 1){
                    // The panorama comes from the inflated layout under vrPanoramaView, the same
                    // id that destroyItem looks up.
                    final VrPanoramaView panorama = (VrPanoramaView) layout.findViewById(R.id.vrPanoramaView);
                    panorama.setTouchTrackingEnabled(true); //可以
                    panorama.setFullscreenButtonEnabled(false);  //全屏不可用
                    panorama.setInfoButtonEnabled(false); //去掉提示
                    panorama.setStereoModeButtonEnabled(false); //关闭双屏VR模式
                    // getInstance is static, so the null local is never dereferenced.
                    com.nostra13.universalimageloader.core.ImageLoader imageLoader = null;
                    // Both this branch and the picture branch read the first picture, so they
                    // expect a non-empty picture list.
                    imageLoader.getInstance().loadImage(item.getPicList().get(0).getUrl(), new ImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            VrPanoramaView.Options options = new VrPanoramaView.Options();
                            options.inputType = VrPanoramaView.Options.TYPE_MONO;
                            panorama.loadImageFromBitmap(loadedImage, options);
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
                }else{
                    // Plain pictures reuse the advert image view from the layout.
                    final ImageView picImage = (ImageView) layout.findViewById(R.id.shiye_item_advImg);
                    Handler handler = new Handler();        //创建一个handler对象
                    //调用Handler对象的post方法，线程会将runnable对象中的线程对象放到UI线程中执行
                    handler.post(new Runnable(){
                        @Override
                        public void run() {
                            CacheManager cacheManager = SlateApplication.cacheManager;
                            cacheManager.loadImage(picImage, item.getPicList().get(0).getUrl());
                        }
                    });
                }
            }
            return layout;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inside ShiYeActivity, the cache is cleared before each page is instantiated.
        if (context instanceof ShiYeActivity) {
            CacheUtils.clearCache(context);
        }
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // findViewById returns null when the page has no panorama view, for example the bare View
        // built for a null item, so shutdown is skipped.
        VrPanoramaView panorama = ((View) object).findViewById(R.id.vrPanoramaView);
        if (panorama != null) {
            panorama.shutdown();
        }
    }

    @Override
    public void onPrimaryItemChanged(ViewGroup container, int index,
                                     int position, Object object) {
        // Repeat calls for the same position are ignored, so each change is handled once.
        if (lastPosition == position) {
            return;
        }
        lastPosition = position;
        // Range guard: with three items, only positions 0 to 2 reach items.get.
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
            // Pages built by this class set no focus_article tag, so views changes only if the
            // focused object carries one from elsewhere.
            if (view.getTag(R.id.focus_article) instanceof HashMap) {
                views = (HashMap<String, View>) view.getTag(R.id.focus_article);
            }
        }
    }
}
