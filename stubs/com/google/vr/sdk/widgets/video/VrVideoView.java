// Stand-in for the Google VR video widget: a plain VideoView that plays the video it is given and
// reports load, completion and tap events (no registry serves the VR SDK renderer).
package com.google.vr.sdk.widgets.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

import java.io.IOException;

/**
 * Plays the video flat through VideoView. It ignores Options (the HLS format and the stereo type),
 * touch tracking, the button setters and rendering pause or resume. The Google VR widget instead
 * renders a 360-degree video that the user can look around in, and honours those settings.
 */
public class VrVideoView extends VideoView {
    public static class Options {
        public static final int FORMAT_DEFAULT = 1;
        public static final int FORMAT_HLS = 2;
        public static final int TYPE_MONO = 1;
        public static final int TYPE_STEREO_OVER_UNDER = 2;
        public int inputFormat = FORMAT_DEFAULT;
        public int inputType = TYPE_MONO;
    }

    private VrVideoEventListener eventListener;

    public VrVideoView(Context context) {
        this(context, null);
    }

    public VrVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null) {
                    eventListener.onClick();
                }
            }
        });
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (eventListener != null) {
                    eventListener.onLoadSuccess();
                }
            }
        });
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (eventListener != null) {
                    eventListener.onLoadError("error " + what);
                }
                return true;
            }
        });
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (eventListener != null) {
                    eventListener.onCompletion();
                }
            }
        });
    }

    public void setEventListener(VrVideoEventListener listener) {
        eventListener = listener;
    }

    public void loadVideo(Uri uri, Options options) throws IOException {
        if (uri == null) {
            throw new IOException("no video");
        }
        setVideoURI(uri);
    }

    public void playVideo() {
        start();
    }

    public void pauseVideo() {
        pause();
    }

    public void setTouchTrackingEnabled(boolean enabled) {
    }

    public void setFullscreenButtonEnabled(boolean enabled) {
    }

    public void setInfoButtonEnabled(boolean enabled) {
    }

    public void setStereoModeButtonEnabled(boolean enabled) {
    }

    public void pauseRendering() {
    }

    public void resumeRendering() {
    }

    public void shutdown() {
        stopPlayback();
    }
}
