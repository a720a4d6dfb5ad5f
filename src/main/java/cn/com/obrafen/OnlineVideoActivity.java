/*
 * Plays one video from the vpath extra in a VideoView with standard controls. The screen closes
 * when playback completes or when no path was given.
 */
package cn.com.obrafen;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video at the address passed as "vpath", full screen, and closes when it ends.
 */
public class OnlineVideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_video_activity);
        String path = getIntent().getStringExtra("vpath");
        if (TextUtils.isEmpty(path)) {
            finish();
            // The return stops the view setup, because finish alone does not end onCreate.
            return;
        }
        VideoView videoView = (VideoView) findViewById(R.id.online_video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        // Trimmed so stray whitespace around the address does not break the parsed URI.
        videoView.setVideoURI(Uri.parse(path.trim()));
        videoView.start();
    }
}
