package cn.com.obrafen.startup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.com.obrafen.config.AppConfig;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The splash (or advert) picture: load fetches it into the app's files (splash.img, with its
 * version), show puts the kept picture over the screen for AppConfig.defaultAdvSeconds seconds
 * or until tapped.
 */
public class SplashLoader {
	private static final OkHttpClient client = new OkHttpClient();
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public SplashLoader(Context context) {
		this.context = context;
	}

	private File file() {
		return new File(context.getFilesDir(), "splash.img");
	}

	/** Fetches url in the background; with showWhenDone it is shown once kept. */
	public void load(final String url, final boolean showWhenDone, final int version) {
		if (TextUtils.isEmpty(url))
			return;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try (Response response = client.newCall(new Request.Builder().url(url).build())
						.execute()) {
					if (!response.isSuccessful())
						return;
					byte[] bytes = response.body().bytes();
					try (FileOutputStream out = new FileOutputStream(file())) {
						out.write(bytes);
					}
					context.getSharedPreferences("splash", Context.MODE_PRIVATE).edit()
							.putInt("version", version).apply();
					if (showWhenDone) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								show();
							}
						});
					}
				} catch (IOException e) {
					// no picture this time
				}
			}
		}).start();
	}

	/** Shows the kept picture, if there is one that decodes. */
	public void show() {
		Bitmap bitmap = BitmapFactory.decodeFile(file().getPath());
		if (bitmap == null)
			return;
		final Dialog dialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
		ImageView view = new ImageView(context);
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		view.setImageBitmap(bitmap);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (dialog.isShowing())
					dialog.dismiss();
			}
		}, AppConfig.defaultAdvSeconds * 1000L);
	}
}
