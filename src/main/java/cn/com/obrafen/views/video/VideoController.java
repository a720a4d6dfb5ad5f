/*
 * Drives inline video playback for one article at a time, working on a map of views keyed by names
 * such as "video", "video_switch", "image" and "audio_img". startVideo stores that map, sets the
 * video source and wires the listeners, and its prepared callback hides the cover content and
 * starts playback only when the network is available and auto-play is allowed. The state field
 * (idle, playing, paused) is shared by the switch click listener, the touch listener and the
 * audio-focus listener, and pause, resume and stop each update it and then refresh the switch
 * icon. startVideo has to run before the other methods can act on any views, and stopVideo clears
 * the views and article again. startVideo and resumeVideo return early while the application's
 * music service is playing.
 */
package cn.com.obrafen.views.video;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import cn.com.obrafen.CommonApplication;
import cn.com.obrafen.util.NetworkUtils;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.views.ResourceIds;
import cn.com.obrafen.views.widget.FullScreenVideoView;
import cn.com.drararel.util.AppUtil;
import cn.com.drararel.util.FileUtils;

import java.io.File;
import java.util.HashMap;

/**
 * 视频播放支持类
 */
public class VideoController {
    /**
     * The click listener in setupSwitchButton chooses its action from these values: paused
     * resumes, idle starts and playing pauses.
     */
    public static final int STATE_PAUSED = 2;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 1;
    //音频服务
    private AudioManager audioManager = null;
    /**
     * 状态 status
     */
    private int state = STATE_IDLE;
    /**
     * Used to get the AudioManager, to check the network and auto-play setting, and to pass to
     * ArticleHelper.setMute.
     */
    private Context context;
    /**
     * 当前文章的view集合 views for the article
     */
    private HashMap<String, View> views;
    /**
     * 当前显示的文章 Current article
     */
    private ArticleItem article;
    /**
     * 音频焦点监听设置 When other applications take the audio focus, this listener is called back
     */
    private AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        // A transient loss pauses the video but leaves it visible. A permanent loss stops the
        // video only when the music service is playing. Every other focus change is ignored.
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                pauseVideo(false);
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                Log.e("stop**************", "888888888888");
                if (CommonApplication.musicService
                        != null && CommonApplication.musicService.isPlaying) {
                    stopVideo();
                }
            }
        }
    };

    public VideoController(Context context) {
        this.context = context;
    }

    /**
     * 添加音频焦点
     */
    private void requestAudioFocus() {
        // android 2.2以后才支持 添加音频焦点
        if (Build.VERSION.SDK_INT <= 7) {
            return;
        }
        // The AudioManager is fetched once and kept, so that stopVideo can later abandon focus
        // with the same listener. If focus was never requested, stopVideo skips abandoning it.
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(
                    Context.AUDIO_SERVICE);
        }
        if (audioManager != null) {
            // The result of the request is not checked, and startVideo carries on whether or not
            // focus was granted.
            audioManager.requestAudioFocus(afChangeListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    /**
     * 更新界面上面视频开始/暂停按钮
     */
    private void refreshVideoSwitch() {
        // views is null before startVideo and after stopVideo, and in that case the switch is left
        // untouched.
        if (views == null) {
            return;
        }
        final ImageView switchView = (ImageView) views.get
                ("video_switch");
        if (switchView == null) {
            return;
        }
        switchView.setVisibility(View.VISIBLE);
        // While playing, the pause icon shows briefly and then hides. The touch listener set in
        // startVideo calls this again, so a touch re-shows it.
        if (state == STATE_PLAYING) {
            switchView.setImageResource(ResourceIds.DrawableIds.video_pause);
            // A Handler created this way binds to the calling thread's Looper, so this method must
            // run on a thread that has one, such as the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // State is checked again when the delay ends, so a pause within the 2 seconds
                    // keeps the button visible.
                    if (VideoController.this.state == STATE_PLAYING) {
                        switchView.setVisibility(View.GONE);
                    }
                }
            }, 2000);
        } else {
            switchView.setImageResource(ResourceIds.DrawableIds.ico_video_large);
        }

    }

    /**
     * 停止视频播放 stop video
     */
    public void stopVideo() {
        Log.e("play video", "触发stop");
        // The view map is still needed while the video is paused and hidden, so the map and
        // article are cleared only afterwards. The refresh during that pause shows the large play
        // icon.
        pauseVideoAndHide(true, true);
        if (audioManager != null) {
            audioManager.abandonAudioFocus(afChangeListener);
        }
        // After this, pauseVideo and resumeVideo change only the state and touch no views.
        views = null;
        article = null;
        state = STATE_IDLE;
    }

    /**
     * 视频播放的时候，设置视频封面图的可见 Visible video covers
     */
    private void setContentVisible(boolean isShow) {
        if (views == null) {
            return;
        }
        // Each cover view is optional and is toggled only when its key is present in the map.
        if (views.containsKey("image")) {
            views.get("image").setVisibility(isShow ? View.VISIBLE
                    : View.GONE);
        }
        if (views.containsKey("adv_image")) {
            views.get("adv_image").setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        if (views.containsKey("adv_webview")) {
            views.get("adv_webview").setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        if (views.containsKey("video_img")) {
            // The article field is assigned only in the prepared callback or through setArticle.
            // While startVideo runs, it still holds the previous value, which is null after
            // stopVideo, so video_img stays hidden until then.
            if (this.article != null
                && this.article.getProperty().getHasvideo() == 1) {
                if (isShow) {
                    views.get("video_img").setVisibility(View.VISIBLE);
                } else {
                    views.get("video_img").setVisibility(View.GONE);
                }
            } else {
                views.get("video_img").setVisibility(View.GONE);
            }
        }
    }

    /**
     * 重新播放视频 Replay video
     */
    public void resumeVideo() {
        // Music playback takes priority, so nothing happens here and state stays as it was.
        if (CommonApplication.musicService
                != null
            && CommonApplication.musicService.player != null
            && CommonApplication.musicService.isPlaying) {
            return;
        }
        if (views != null) {
            // The "video" entry must be a FullScreenVideoView for this cast.
            VideoView videoView = (FullScreenVideoView) views
                    .get("video");
            videoView.setVisibility(View.VISIBLE);
            setContentVisible(false);
            // An exception from start is only printed, and state still becomes playing.
            try {
                videoView.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            setAudioIconVisible(false);
        }
        // State is set to playing even when there are no views.
        state = STATE_PLAYING;
        refreshVideoSwitch();
    }

    /**
     * 音量图标：isShow 为 true 时隐藏图标，否则显示图标并按静音状态更新
     *
     * @param isShow
     */
    private void setAudioIconVisible(boolean isShow) {
        // The instanceof test also covers a missing "audio_img" key. When the icon is shown, the
        // stored ArticleHelper.isMute flag is applied again through setMute, and the matching icon
        // is chosen.
        if (views != null
            && views.get("audio_img")
               instanceof ImageView) {
            ImageView volume = (ImageView) views.get
                    ("audio_img");
            if (isShow) {
                volume.setVisibility(View.GONE);
            } else {
                volume.setVisibility(View.VISIBLE);
                if (ArticleHelper.isMute) {
                    ArticleHelper.setMute(context,
                            true, false);
                    volume.setImageResource(ResourceIds
                            .DrawableIds.mute);
                } else {
                    ArticleHelper.setMute(context,
                            false, false);
                    volume.setImageResource(ResourceIds.DrawableIds.volume);
                }
            }
        }
    }

    /**
     * 暂停视频 pausevideo
     */
    public void pauseVideo(boolean hide) {
        // Neither variant clears the views, and only stopVideo does that.
        pauseVideoAndHide(hide, false);
    }

    /**
     * 暂停视频 pausevideo
     *
     * @param hide
     * @param isStop 是否停止
     */
    private void pauseVideoAndHide(boolean hide, boolean isStop) {
        Log.e("play video", "触发暂停");
        if (views != null) {
            VideoView videoView = (VideoView) views.get("video");
            videoView.pause();
            if (hide) {
                videoView.setVisibility(View.GONE);
            } else {
                videoView.setVisibility(View.VISIBLE);
            }
            // The volume icon is hidden while the video is paused.
            setAudioIconVisible(true);
        }
        // State becomes paused even without views. stopVideo then overwrites it with idle.
        state = STATE_PAUSED;
        refreshVideoSwitch();
    }

    public HashMap<String, View> getViews() {
        return views;
    }

    public int getState() {
        return state;
    }

    /**
     * 开始播放视频
     *
     * @param views
     * @param article 对应的文章
     */
    public void startVideo(HashMap<String, View> views, final ArticleItem article) {
        if (CommonApplication.musicService
                != null
            && CommonApplication.musicService.player != null
            && CommonApplication.musicService.isPlaying) {
            return;
        }
        // Without a "video" view, nothing is requested or stored, and any earlier map is kept.
        if (views.get("video") == null) {
            return;
        }
        // Focus is requested before the source is set, and it is kept even if the setup below
        // throws.
        requestAudioFocus();
        final FullScreenVideoView videoView = (FullScreenVideoView) views
                .get("video");
        videoView.setVisibility(View.VISIBLE);
        try {
            // The first picture's link is the source. With isCachedFile as shown, exists is false,
            // so the link is parsed as a remote Uri.
            final String videolink = article.getPicList().get(0).getVideolink();
            final boolean exists = isCachedFile(videolink);
            Log.e("video view houhou", videolink);
            videoView.setVideoURI(exists ? Uri.fromFile(new File(
                    FileUtils.getCachedFilePath(videolink))) : Uri.parse
                    (videolink));
            // The map is stored only after the source is set. If reading the link throws,
            // this.views keeps its previous value.
            this.views = views;
            // The covers stay visible until the prepared callback hides them.
            setContentVisible(true);
            setupSwitchButton(videoView);
           videoView.setOnTouchListener(new View.OnTouchListener() {
               @Override
               public boolean onTouch(View view, MotionEvent motionEvent) {
                   if (state == STATE_PLAYING) {
                       refreshVideoSwitch();
                   }
                   // Returning false lets the touch continue to the VideoView's own handling.
                   return false;
               }
           });
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(final MediaPlayer arg0) {
                    Log.e("play video ", "准备完毕");
                    VideoController.this.article = article;
                    setContentVisible(false);
                    // Looping restarts the clip at its end, so the empty completion listener
                    // normally has nothing to react to.
                    arg0.setLooping(true);
                    setAudioIconVisible(false);
                    // When the network is unavailable or auto-play is not allowed, the video stays
                    // prepared but unstarted with state unchanged, and a tap on the switch in idle
                    // state starts it.
                    if (AppUtil.isNetworkAvailable(context)
                        && NetworkUtils
                                   .canAutoPlay(context)) {
                        Log.e("video view start", VideoController.this.article.getTitle());
                        videoView.start();
                        state = STATE_PLAYING;
                        refreshVideoSwitch();
                    }
                }
            });
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // On a playback error the cached copy is deleted, and the remote link is loaded
                    // again only when the cached copy was playing. Returning true marks the error
                    // as handled, so no completion callback follows.
                    FileUtils.delete(videolink);
                    if (exists) {
                        videoView.setVideoURI(Uri.parse(videolink));
                    }
                    return true;
                }
            });
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Mute is applied even when the setup above threw. The prepared callback later applies the
        // stored mute flag again through setAudioIconVisible.
        ArticleHelper.setMute(context, true, false);
    }

    /**
     * 初始化视频开始/暂停按钮及其点击事件
     */
    private ImageView setupSwitchButton(final VideoView videoView) {
        // Without a switch ImageView, no click handling is wired. startVideo ignores the returned
        // view.
        if (!(views.get("video_switch") instanceof ImageView)) {
            return null;
        }
        ImageView switchView = (ImageView) views.get("video_switch");
        switchView.setVisibility(View.VISIBLE);
        switchView.setImageResource(ResourceIds.DrawableIds.ico_video_large);
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Paused goes through resumeVideo, which checks the music service first. Idle
                // starts the view directly, which covers a video prepared without auto-play.
                if (state == STATE_PAUSED) {
                    resumeVideo();
                } else if (state == STATE_IDLE) {
                    videoView.start();
                    state = STATE_PLAYING;
                    refreshVideoSwitch();
                } else if (state == STATE_PLAYING) {
                    pauseVideo(false);
                }
            }
        });
        return switchView;
    }

    /**
     * This replaces the map without wiring any listeners to the new views.
     */
    public void setViews(HashMap<String, View> views) {
        this.views = views;
    }

    public ArticleItem getArticle() {
        return article;
    }

    public void setArticle(ArticleItem article) {
        this.article = article;
    }

    /**
     * Every link counts as uncached, so the error listener deletes the file but never reloads the
     * remote link.
     */
    private boolean isCachedFile(String videolink) {
        return false;
    }
}
