/*
 * Shows one full-screen advertisement taken from the launching intent, then leaves either to
 * MainActivity2 or back to the caller. onCreate binds the views and calls loadAdv, which records
 * an impression, fixes the countdown length and posts MSG_SHOW_ADV to messageHandler. That handler
 * picks a player from the first source URL's extension and the panoramic flag, then starts the
 * countdown. A countdown reaching zero or a tap on skip sends MSG_SKIP_ADV, which stops the
 * countdown and calls goToMain while the activity is active. A click on the ad goes through
 * finishWithClick instead, passing the link on, and isActive (cleared in onPause) makes onResume
 * leave the ad once the user returns.
 */
package com.ralsatro.metacity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import b.f.a.i;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import cn.com.obrafen.BaseActivity;
import cn.com.obrafen.CommonApplication;
import cn.com.obrafen.util.AdTracker;
import cn.com.obrafen.config.AppConfig;
import cn.com.obrafen.util.ArticleActions;
import cn.com.obrafen.util.FileUtil;
import cn.com.obrafen.model.AdvList;
import cn.com.obrafen.views.widget.FullScreenVideoView;
import cn.com.obrafen.webridge.WBWebView;
import cn.com.obrafen.widget.GifView;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.util.ActivityStateManager;

import com.google.vr.sdk.widgets.pano.VrPanoramaEventListener;
import com.google.vr.sdk.widgets.pano.VrPanoramaView;
import com.google.vr.sdk.widgets.video.VrVideoEventListener;
import com.google.vr.sdk.widgets.video.VrVideoView;
import com.ralsatro.metacity.util.EventTracker;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The boolean extra FU_DONG_ADV decides every exit: when true the activity only finishes
 * (returning a result on click), otherwise it opens MainActivity2 with a fade transition.
 */
@SuppressLint("SetJavaScriptEnabled")
public class AdvActivity extends BaseActivity {

    /**
     * 广告显示
     */
    public static final int MSG_SHOW_ADV = 1;
    /**
     * 广告跳过
     */
    public static final int MSG_SKIP_ADV = 2;

    /**
     * Starts true and is cleared only in onPause; MSG_SKIP_ADV navigates only while it is true,
     * and onResume uses false to leave the ad at once.
     */
    private boolean isActive = true;
    /**
     * Set together with cachedVideoPath only in the flat (non-panoramic) video branch.
     */
    private boolean videoFromCache = false;
    private String cachedVideoPath = "";
    /**
     * loadAdv replaces this default with the item's auto-close value, turning 0 into 4;
     * startCountdown copies it into countdown.
     */
    private int autoCloseSeconds = AppConfig.defaultAdvSeconds;
    private TextView skipButton;
    private TextView jumpButton;
    /**
     * Recreated by each startCountdown call; MSG_SKIP_ADV and onDestroy clear its queue so no
     * further tick can fire.
     */
    private Handler countdownHandler;
    /**
     * Seconds left, decremented once per tick and shown on the skip label.
     */
    private int countdown;
    private FullScreenVideoView videoView;
    private GifView gifView;
    private ImageView imageView;
    private WBWebView webView;
    /**
     * Stays null when the intent carries no AdvItem under IN_APP_ADV.
     */
    private AdvList.AdvItem advItem;
    private RelativeLayout panoramaLayout;
    private RelativeLayout vrVideoLayout;
    /**
     * The VR widgets are created on demand and kept only so onDestroy can shut them down.
     */
    private VrVideoView vrVideoWidget;
    private VrPanoramaView panoWidget;

    /**
     * A Handler built with no looper argument binds to the thread constructing the activity, so
     * these messages run on the UI thread where views may be touched.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_SHOW_ADV:
                    // Every branch reads only the first source entry; a null item or source list
                    // skips all display and just runs the countdown.
                    if (null != advItem && null != advItem.getSourceList()) {
                        // Dispatch is by URL suffix: ".mp4" is video, ".gif" animated image,
                        // ".png"/".jpg"/".jpeg" still image, anything else a local HTML package.
                        // endsWith is case-sensitive, so "ad.MP4" takes the HTML branch.
                        if (advItem.getSourceList().get(0).getUrl().endsWith(".mp4")) {
                            // A panoramic flag of 1 plays a 360 video in a new VrVideoView; any
                            // other value uses the flat videoView from the layout.
                            if (advItem.getIsPanoramic() == 1) {
                                VrVideoView videoWidgetView = new VrVideoView(AdvActivity.this);
                                vrVideoWidget = videoWidgetView;
                                // -1 is MATCH_PARENT, so the widget fills vrVideoLayout.
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
                                // Touch tracking and the built-in fullscreen, info and stereo
                                // buttons are off, so a tap only triggers the click listener.
                                videoWidgetView.setTouchTrackingEnabled(false);
                                videoWidgetView.setFullscreenButtonEnabled(false);
                                videoWidgetView.setInfoButtonEnabled(false);
                                videoWidgetView.setStereoModeButtonEnabled(false);
                                videoWidgetView.setEventListener(new VrVideoEventListener() {
                                    @Override
                                    public void onClick() {
                                        super.onClick();
                                        AdTracker.trackClick(advItem.convertToArticleItem(), AdvActivity.this);
                                        finishWithClick(advItem.getSourceList().get(0).getLink());
                                    }
                                });
                                VrVideoView.Options options = new VrVideoView.Options();
                                // TYPE_MONO treats the source as a single equirectangular picture
                                // rather than a stereo pair.
                                options.inputType = VrVideoView.Options.TYPE_MONO;
                                options.inputFormat = VrVideoView.Options.FORMAT_DEFAULT;
                                // A click on the 360 video records the click and leaves with the
                                // source's link; load success and error just defer to the base
                                // class.
                                videoWidgetView.setEventListener(new VrVideoEventListener() {
                                    @Override
                                    public void onClick() {
                                        super.onClick();
                                        AdTracker.trackClick(advItem.convertToArticleItem(), AdvActivity.this);
                                        finishWithClick(advItem.getSourceList().get(0).getLink());
                                    }

                                    @Override
                                    public void onLoadSuccess() {
                                        super.onLoadSuccess();

                                    }

                                    @Override
                                    public void onLoadError(String errorMessage) {
                                        super.onLoadError(errorMessage);

                                    }
                                });
                                // loadVideo can throw IOException; it is only printed, and the
                                // widget is still added to the layout below.
                                try {
                                    videoWidgetView.loadVideo(Uri.parse(advItem.getSourceList().get(0).getUrl()), options);
                                    videoWidgetView.setVisibility(View.VISIBLE);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                vrVideoLayout.addView(videoWidgetView, params);
                            } else {

                                // The string returned by getCachedUrl for the remote URL, not the
                                // remote URL itself, is what the video view plays.
                                final i proxy = getProxyServer();
                                cachedVideoPath = proxy.getCachedUrl(advItem.getSourceList().get(0).getUrl());
                                videoFromCache = true;
                                videoView.setVideoPath(cachedVideoPath);
                                videoView.start();
                                videoView.setVisibility(View.VISIBLE);
                                videoView.setFocusable(true);
                                videoView.setFocusableInTouchMode(true);
                                // Hides the web view so it cannot sit over the playing video.
                                webView.setVisibility(View.GONE);
                            }
                        } else if (advItem.getSourceList().get(0).getUrl().endsWith(".gif")) {
                            gifView.setVisibility(View.VISIBLE);
                            // The GIF is handed to the shared cacheManager, which loads it into
                            // gifView.
                            SlateApplication.cacheManager.loadImage(gifView, advItem.getSourceList().get(0).getUrl());
                        } else if (advItem.getSourceList().get(0).getUrl().endsWith(".png") || advItem.getSourceList().get(0).getUrl().endsWith(".jpg") || advItem.getSourceList().get(0).getUrl().endsWith(".jpeg")) {
                            if (advItem.getIsPanoramic() == 1) {
                                final VrPanoramaView panoWidgetView = new VrPanoramaView(AdvActivity.this);
                                panoWidget = panoWidgetView;
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
                                panoWidgetView.setTouchTrackingEnabled(false);
                                panoWidgetView.setFullscreenButtonEnabled(false);
                                panoWidgetView.setInfoButtonEnabled(false);
                                panoWidgetView.setStereoModeButtonEnabled(false);
                                panoWidgetView.setEventListener(new VrPanoramaEventListener() {
                                    @Override
                                    public void onClick() {
                                        super.onClick();
                                        AdTracker.trackClick(advItem.convertToArticleItem(), AdvActivity.this);
                                        finishWithClick(advItem.getSourceList().get(0).getLink());
                                    }
                                });
                                // The panorama bitmap is fetched first; only on completion is it
                                // passed to the widget and made visible, so failure or
                                // cancellation leaves the widget hidden.
                                ImageLoader.getInstance().loadImage(advItem.getSourceList().get(0).getUrl(), new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String s, View view) {
                                    }

                                    @Override
                                    public void onLoadingCancelled(String s, View view) {
                                    }

                                    @Override
                                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                                    }

                                    @Override
                                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                        VrPanoramaView.Options options = new VrPanoramaView.Options();
                                        options.inputType = VrPanoramaView.Options.TYPE_MONO;
                                        panoWidgetView.loadImageFromBitmap(bitmap, options);
                                        panoWidgetView.setVisibility(View.VISIBLE);
                                    }

                                });
                                // The widget joins panoramaLayout immediately, before its bitmap
                                // has arrived.
                                panoramaLayout.addView(panoWidgetView, params);
                            } else {
                                imageView.setVisibility(View.VISIBLE);
                                SlateApplication.cacheManager.loadImage(imageView, advItem.getSourceList().get(0).getUrl());
                            }
                        } else {//html
                            String urlPath = advItem.getSourceList().get(0).getUrl();
                            String folderName = ArticleActions.getFolderName(urlPath);
                            String urlBaseUrl = FileUtil.getPath(folderName);
                            String baseUrl = "file://" + urlBaseUrl + "/";
                            String htmlFileName = FileUtil.getFileName(urlPath);
                            String htmlFilePath = urlBaseUrl + "/" + htmlFileName;
                            String gdataContent = readFileToString(htmlFilePath);
                            webView.loadDataWithBaseURL(baseUrl, gdataContent, "text/html", "utf-8", null);
                            // Any navigation the page attempts counts as a click: it is tracked,
                            // the ad ends with that URL, and returning true keeps the WebView from
                            // loading it.
                            webView.setWebViewClient(new WebViewClient() {
                                @Override
                                public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                                    AdTracker.trackClick(advItem.convertToArticleItem(), AdvActivity.this);
                                    finishWithClick(s);
                                    return true;
                                }
                            });
                        }

                        // The countdown starts once the display is set up, whether or not the
                        // media actually loads.
                        startCountdown();

                        // A jump-button value other than "0" shows the button as the click target;
                        // "0" hides it and makes the video, GIF and image themselves clickable.
                        if (!advItem.getJumpButton().equals("0")) {
                            jumpButton.setVisibility(View.VISIBLE);
                            jumpButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AdTracker.trackClick(advItem.convertToArticleItem(), AdvActivity.this);
                                    finishWithClick(advItem.getSourceList().get(0).getLink());
                                }
                            });
                        } else {
                            jumpButton.setVisibility(View.GONE);
                            // onTouch fires on the first touch event, so a single press records
                            // the click and leaves; returning false does not consume the event.
                            videoView.setOnTouchListener(new View.OnTouchListener() {

                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    AdTracker.trackClick(advItem.convertToArticleItem(), AdvActivity.this);
                                    finishWithClick(advItem.getSourceList().get(0).getLink());
                                    return false;
                                }


                            });
                            // Returning true marks playback errors as handled, so the video view
                            // shows no error dialog and the ad simply stays until the countdown
                            // ends.
                            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                @Override
                                public boolean onError(MediaPlayer mp, int what, int extra) {
                                    return true;
                                }
                            });

                            gifView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AdTracker.trackClick(advItem.convertToArticleItem(), AdvActivity.this);
                                    finishWithClick(advItem.getSourceList().get(0).getLink());
                                }
                            });
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AdTracker.trackClick(advItem.convertToArticleItem(), AdvActivity.this);
                                    finishWithClick(advItem.getSourceList().get(0).getLink());
                                }
                            });

                        }
                    } else {
                        // Without a usable item the screen still waits out the countdown before
                        // moving on.
                        startCountdown();
                    }
                    break;

                case MSG_SKIP_ADV:
                    // Clearing pending ticks prevents the countdown from sending a second skip
                    // after a manual one.
                    if (countdownHandler != null) {
                        countdownHandler.removeCallbacksAndMessages(null);
                    }
                    // A new EventTracker replaces the one held in MyApplication.imageManager and
                    // is started before navigation.
                    MyApplication.imageManager=new EventTracker(AdvActivity.this);
                    MyApplication.imageManager.start();
                    // randomOffset gives 0 to 99, so the "delay" report fires 5000 to 9950 ms
                    // later; an offset of 37 gives 1850, for 6850 ms.
                    int randomQuick = randomOffset() * 50;
                    messageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MyApplication.imageManager.report("delay");
                        }
                    }, 5000 + randomQuick);
                    // While paused the activity does not navigate here; onResume handles the exit
                    // when the user comes back.
                    if (isActive) {
                        goToMain();
                    }
                    break;

                default:
                    break;
            }

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("广告Activity");
        // Hides the status bar so the ad covers the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.adv_activity);
        jumpButton = (TextView) findViewById(R.id.tv_jump);
        videoView = (FullScreenVideoView) findViewById(R.id.adv_videoview);
        gifView = (GifView) findViewById(R.id.adv_gifeview);
        imageView = (ImageView) findViewById(R.id.adv_image);
        webView = (WBWebView) findViewById(R.id.adv_webview);
        panoramaLayout = (RelativeLayout) findViewById(R.id.adv_panorama);
        vrVideoLayout = (RelativeLayout) findViewById(R.id.adv_vrVideo);
        skipButton = (TextView) findViewById(R.id.adv_activity_skip);
        // Tapping skip uses the same MSG_SKIP_ADV path as the countdown reaching zero.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageHandler.sendEmptyMessage(MSG_SKIP_ADV);
            }
        });
        loadAdv();
        // The "HTMLAdv" flag is true for the lifetime of this activity and cleared in onDestroy.
        ActivityStateManager.getInstance().setFlag("HTMLAdv", true);
    }

    @Override
    public String getActivityName() {

        return AdvActivity.class.getName();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending countdown ticks so no skip message is sent after destruction.
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
        // shutdown releases the VR widgets' rendering resources.
        if (vrVideoWidget != null) {
            vrVideoWidget.shutdown();
        }
        if (panoWidget != null) {
            panoWidget.shutdown();
        }
        ActivityStateManager.getInstance().setFlag("HTMLAdv", false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the ad as left, so a later resume or skip acts accordingly.
        isActive = false;

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // On the first resume isActive is still true and nothing happens; a resume after
            // onPause goes straight on instead of showing the ad again.
            if (!isActive) {
                goToMain();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Math.random is in [0, 1), so the result is 0 to 99.
     */
    private int randomOffset() {
        return (int) (Math.random() * 100);
    }

    private i getProxyServer() {
        return CommonApplication.getImageLoader(getApplicationContext());
    }

    /**
     * With no intent extras this does nothing and the ad screen stays; FU_DONG_ADV true just
     * finishes back to the caller, otherwise MainActivity2 opens with from_activity "splash" and a
     * fade. Exceptions are printed, not rethrown.
     */
    private void goToMain() {
        Intent intent;
        try {
            if (getIntent() != null && getIntent().getExtras() != null) {
                if (getIntent().getBooleanExtra("FU_DONG_ADV", false)) {
                    finish();
                } else {
                    Log.e("AdvActivity", "进入首页");
                    intent = new Intent(this, MainActivity2.class);
                    intent.putExtra("from_activity", "splash");
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.alpha_out_1s,
                            R.anim.alpha_in_1s);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a Serializable AdvItem under IN_APP_ADV is accepted; anything else leaves advItem null
     * and sends no MSG_SHOW_ADV, so no countdown runs and only the skip button exits.
     */
    private void loadAdv() {
        try {
            if (getIntent() != null && getIntent().getExtras() != null) {
                if (getIntent().getExtras().getSerializable("IN_APP_ADV") instanceof AdvList.AdvItem) {
                    advItem = (AdvList.AdvItem) getIntent().getExtras().getSerializable("IN_APP_ADV");
                    AdTracker.trackImpression(advItem.convertToArticleItem(), this);
                    autoCloseSeconds = advItem.getAutoClose();
                    // An auto-close of 0 becomes 4 seconds; other values are used as given.
                    if (autoCloseSeconds == 0) {
                        autoCloseSeconds = 4;
                    }
                    messageHandler.sendEmptyMessage(MSG_SHOW_ADV);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the full count at once, then each second decrements and redraws; at zero it sends
     * MSG_SKIP_ADV. With autoCloseSeconds 4 the label reads 4, 3, 2, 1, 0 at 0 to 4 seconds,
     * skipping at 4 s.
     */
    private void startCountdown() {
        countdownHandler = new Handler();
        countdown = autoCloseSeconds;
        skipButton.setText(countdown + "s 跳过");
        countdownHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                skipButton.setText(--countdown + "s 跳过");
                if (countdown == 0) {
                    messageHandler.sendEmptyMessage(MSG_SKIP_ADV);
                    // The runnable posted itself only once per tick, so at zero it stops
                    // rescheduling.
                    countdownHandler.removeCallbacks(this);
                } else {
                    countdownHandler.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    /**
     * Like goToMain but carries the clicked link: FU_DONG_ADV true returns it as "clickAdv" with
     * RESULT_OK, otherwise it rides on the MainActivity2 intent. Without extras nothing happens.
     */
    private void finishWithClick(String clickAdv) {
        Intent intent;
        try {
            if (getIntent() != null && getIntent().getExtras() != null) {
                if (getIntent().getBooleanExtra("FU_DONG_ADV", false)) {
                    intent = new Intent();
                    intent.putExtra("clickAdv", clickAdv);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Log.e("AdvActivity", "进入首页");
                    intent = new Intent(this, MainActivity2.class);
                    intent.putExtra("from_activity", "splash");
                    intent.putExtra("clickAdv", clickAdv);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.alpha_out_1s,
                            R.anim.alpha_in_1s);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole file as UTF-8 into a string; if the file cannot be opened, reading fails,
     * the exception is printed and an empty string comes back.
     */
    private String readFileToString(String path) {
        StringBuffer detailSB = new StringBuffer();
        File rawCssFile = new File(path);
        FileInputStream in = null;
        BufferedInputStream bs = null;
        try {
            in = new FileInputStream(rawCssFile);
            bs = new BufferedInputStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(bs, "UTF-8"));
            char[] by = new char[1024];
            int len = 0;
            // String.valueOf with len copies only the characters filled by this read, not the
            // whole 1024-char buffer.
            while ((len = reader.read(by)) != -1) {
                detailSB.append(String.valueOf(by, 0, len));
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            // Closing the reader also closes the wrapped buffered and file streams.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return detailSB.toString();
    }

}
