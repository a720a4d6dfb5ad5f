package cn.com.ralrinix.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.com.ralrinix.R;
import common.image.cache.CacheManager;

/**
 * Row helpers of the card and user lists: avatars, times and sharing.
 */
public class InputValidator {

	public static void setImageResource(Context context, int resId, ImageView view) {
		view.setImageResource(resId);
	}

	/**
	 * Loads the avatar at url into view; an empty url leaves the placeholder.
	 */
	public static void setAvatar(Context context, String url, ImageView view) {
		view.setImageResource(R.drawable.avatar_placeholder);
		if (!TextUtils.isEmpty(url)) {
			CacheManager.getInstance(context).loadImage(view, url);
		}
	}

	/**
	 * Seconds since the epoch as "yyyy-MM-dd HH:mm"; other text is returned as it is.
	 */
	public static String formatTime(String seconds) {
		try {
			long time = Long.parseLong(seconds) * 1000;
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
		} catch (NumberFormatException e) {
			return seconds == null ? "" : seconds;
		}
	}

	public static void shareCard(Activity activity, String url) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, url);
		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
	}
}
