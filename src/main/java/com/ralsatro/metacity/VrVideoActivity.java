/*
 * Plays the video named by the "url" intent extra in a Google VR video view, with a close button
 * that finishes the activity. The view's rendering follows the activity lifecycle: paused in
 * onPause, resumed in onResume and shut down in onDestroy.
 */
package com.ralsatro.metacity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.vr.sdk.widgets.video.VrVideoEventListener;
import com.google.vr.sdk.widgets.video.VrVideoView;

import java.io.IOException;

public class VrVideoActivity extends Activity {

	private VrVideoView bigVr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vr_video);
		Intent intent = getIntent();
		String mUrl = intent.getStringExtra("url");

		ImageView close = (ImageView) findViewById(R.id.close_btn);

		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		bigVr = (VrVideoView) findViewById(R.id.vrVideoView);
		bigVr.setTouchTrackingEnabled(true);
		bigVr.setFullscreenButtonEnabled(false);// 充满全屏按钮
		bigVr.setInfoButtonEnabled(false); // 是否开启信息按钮.
		bigVr.setStereoModeButtonEnabled(false); // 立体模式按钮
		// The options describe the source as the default input format with a mono picture rather
		// than a stereo pair.
		VrVideoView.Options options = new VrVideoView.Options();
		options.inputFormat = VrVideoView.Options.FORMAT_DEFAULT;
		options.inputType = VrVideoView.Options.TYPE_MONO;

		bigVr.setEventListener(new VrVideoEventListener() {

			@Override
			public void onClick() {
				super.onClick();
				Log.e("1111","点击vr大图");
			}

			@Override
			public void onLoadSuccess() {
				super.onLoadSuccess();
			}

			@Override
			public void onCompletion() {
				super.onCompletion();
			}
		});

				try {
					// On IOException only the stack trace is printed, and the activity stays open.
					bigVr.loadVideo(Uri.parse(mUrl), options);
				} catch (IOException e) {
					e.printStackTrace();
				}

	}

	@Override
	protected void onPause() {
		// Rendering is paused before the activity leaves the foreground. onResume restarts it only
		// after the superclass has resumed.
		bigVr.pauseRendering();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		bigVr.resumeRendering();
	}

	@Override
	protected void onDestroy() {
		// The view is shut down while the activity is still intact, before the superclass destroys
		// it.
		bigVr.shutdown();
		super.onDestroy();
	}
}
