/*
 * Shows the splash layout and, after a 2000 ms Timer delay, opens MainActivity2 and finishes
 * itself. loadFavorites converts a serialized favourites list from app storage into ArticleItem
 * records in the article database. finish marks the splash inactive and clears the "Splash" state
 * flag only when splashLogged is set. onDestroy cancels the timer and recycles any held bitmap.
 */
package com.ralsatro.metacity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import cn.com.obrafen.CommonApplication;
import cn.com.obrafen.CommonSplashActivity;
import cn.com.obrafen.db.ArticleDataManager;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.util.AppLog;
import cn.com.drararel.util.ActivityStateManager;
import cn.com.drararel.util.ListUtils;

import com.ralsatro.metacity.model.ArticleInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends CommonSplashActivity {
	private static final int[] SPLASH_IMAGES = { R.drawable.splash1,
			R.drawable.splash2, R.drawable.splash3, R.drawable.splash4,
			R.drawable.splash5, R.drawable.splash6 };
	private Bitmap bitmap;
	private Handler handler = new Handler();
	public int minDuration = 200;
	private boolean active = true;
	private ImageView splashImage;
	private boolean splashLogged = false;
	public static final int SPLASH_DURATION = 3000;
	private ArrayList<ArticleInfo> favorites;
	private Timer timer;

	@Override
	public String getActivityName() {
		return SplashActivity.class.getName();
	}

	@Override
	public void finish() {
		active = false;
		if (splashLogged) {
			ActivityStateManager.getInstance().setFlag("Splash", false);
		}
		super.finish();
	}

	@SuppressWarnings("unchecked")
	public void loadFavorites() {
		ObjectInputStream in = null;
		ArticleDataManager dataManager = ArticleDataManager.getInstance(SplashActivity.this);
		// The file lives at <files dir>/favorite/favorite.data, and the directory is created if
		// missing. A missing file ends in a logged FileNotFoundException with nothing added.
		String path = getFilesDir().getAbsolutePath() + File.separator
				+ "favorite";
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdir();
		}
		path = path + File.separator + "favorite.data";
		try {
			in = new ObjectInputStream(new FileInputStream(path));
			Object o = in.readObject();
			if (o != null) {
				favorites = (ArrayList<ArticleInfo>) o;
			}
			if (ListUtils.isNotEmpty(favorites)) {
				synchronized (favorites) {
					// Items are added from last to first. The summary becomes the article id (0 as
					// fallback), the description becomes the title, and the image URL becomes the
					// slate link. The category becomes the description, and the link becomes a
					// thumbnail picture URL.
					for (int i = favorites.size() - 1; i >= 0; i--) {
						ArticleInfo info = favorites.get(i);
						ArticleItem item = new ArticleItem();
						item.setArticleId(ListUtils.toInt(info.getSummary(), 0));
						item.setTitle(info.getDescription());
						item.setSlateLink(info.getImageUrl());
						item.getProperty().setType(1);
						item.setDesc(info.getCategory());

						ArticleItem.Picture pic = new ArticleItem.Picture();
						pic.setUrl(info.getLink());
						item.getThumbList().add(pic);
						dataManager.addArticle(item, "0", false);
					}
				}
			}
		} catch (FileNotFoundException e) {
			// Each read failure is only logged; items already added before the failure stay in the
			// database.
			AppLog.log("loadFavoriteEntries " + e.getMessage());
		} catch (IOException e) {
			AppLog.log("loadFavoriteEntries " + e.getMessage());
		} catch (ClassNotFoundException e) {
			AppLog.log("loadFavoriteEntries " + e.getMessage());
		} finally {
			// The stream is closed whether reading succeeded or not.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		timer = new Timer();
		// The task runs on the Timer's own background thread. Cancelling the timer after finish
		// ends that thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Intent intent = new Intent(SplashActivity.this, MainActivity2.class);
				startActivity(intent);
				finish();
				timer.cancel();
			}
		}, 2000);
	}

	@Override
	protected void onDestroy() {
		// Cancelling first stops a pending task from launching the main screen after this activity
		// is gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
		// The bitmap is recycled and a collection forced only if one was held.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
			CommonApplication.forceGc();
		}
	}

	@Override
	public void reloadData() {
	}

	@Override
	public Activity getActivity() {
		return this;
	}
}
