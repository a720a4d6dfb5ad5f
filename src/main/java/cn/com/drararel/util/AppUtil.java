package cn.com.drararel.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.provider.Settings;
import android.widget.Toast;

import java.io.File;
import java.util.UUID;

import cn.com.drararel.SlateApplication;
import cn.com.drararel.dialog.DialogHelper;

/**
 * App-level helpers: device ids and version, the logged-in user's id and token (from the stored
 * login in NetworkUtils), network state, toasts and the loading dialog.
 */
public class AppUtil {

	public static String getUid(Context context) {
		return NetworkUtils.getUid(context);
	}

	public static String getToken(Context context) {
		return NetworkUtils.getToken(context);
	}

	public static boolean isNetworkAvailable(Context context) {
		return NetworkUtils.isNetworkAvailable(context);
	}

	/**
	 * A random id made on first use and kept for this install.
	 */
	public static String getUuid(Context context) {
		SharedPreferences sp = context.getApplicationContext()
				.getSharedPreferences("slate_device", Context.MODE_PRIVATE);
		String uuid = sp.getString("uuid", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			sp.edit().putString("uuid", uuid).apply();
		}
		return uuid;
	}

	public static String getAndroidToken(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * True when an su binary is present.
	 */
	public static boolean isJailbroken() {
		for (String path : new String[] { "/system/bin/su", "/system/xbin/su", "/sbin/su" }) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}

	public static boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows or hides the one loading dialog over context.
	 */
	public static void showLoading(Context context, boolean show) {
		if (SlateApplication.dialogHelper == null) {
			SlateApplication.dialogHelper = new DialogHelper();
		}
		if (show) {
			SlateApplication.dialogHelper.showLoading(context);
		} else {
			SlateApplication.dialogHelper.hideLoading();
		}
	}
}
