/*
 * Keeps process-wide state: screen metrics read when the application is created, the user info,
 * the settings store and a key-to-activity registry. Base activities call registerActivity from
 * onCreate and unregisterActivity from onDestroy. Registering a key that is already held finishes
 * the old activity, and a per-key counter makes that old activity's later unregister do nothing,
 * so it cannot remove its replacement. finishOtherActivities and exitApp walk the same registry to
 * finish activities in bulk.
 */
package cn.com.drararel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import cn.com.drararel.dialog.DialogHelper;
import cn.com.drararel.model.UserInfo;
import cn.com.drararel.util.Logger;
import cn.com.drararel.util.SettingsStore;

import java.util.HashMap;
import java.util.Map;

public class SlateApplication extends Application{
	
	public static final String defaultValue = "0" ;
	public static Context appContext;
	public static Class<?> mainActivityClass;
	public static Class<?> loginActivityClass;
	/**文章详情activity*/
	public static Class<?> detailActivityClass;
	/**搜索页activity*/
	public static Class<?> searchActivityClass;
	public static Class<?> settingsActivityClass;
	public static Class<?> webActivityClass;
	/**设备屏幕宽度像素*/
	public static int screenWidth;
	/**设备屏幕高度像素*/
	public static int screenHeight;
	/**通知栏高度 */
	public static int statusBarHeight;
	/**屏幕密度*/
	public static float screenDensity;


	public static int pendingRequestCode = 0;
	public static int pendingResultCode;

	public static common.image.cache.CacheManager cacheManager;
	/** Bytes of memory the image cache may use (set at start). */
	public static int retryCount;
	/** Observers of changes to the favourites. */
	public static java.util.Observable favObservable = new java.util.Observable();

	/**
	 * Holds at most one activity per key. Entries leave through unregisterActivity, exitApp, or
	 * replacement in registerActivity.
	 */
	public static Map<String, Activity> activityStack = new HashMap<String, Activity>();
	/** Per key, how many replaced activities have yet to unregister in their onDestroy. */
	private static Map<String, Integer> staleUnregisters = new HashMap<String, Integer>();
	public static String lastUserId = null;
	public static String lastToken = null;
	/**
	 * 用户信息
	 */
	public static UserInfo userInfo = new UserInfo();

	/**
	 * finish() only schedules destruction, so no entry is removed while the key set is iterated.
	 * Each finished activity leaves the map later through its own unregister. A null or empty key
	 * returns without finishing anything.
	 */
	public static void finishOtherActivities(String notFinishKey){
		if(TextUtils.isEmpty(notFinishKey))return;

		if(!activityStack.isEmpty()){
			for (String s : activityStack.keySet()) {
				System.out.println(s);
				if(s.equals(notFinishKey)){
					continue;
				}
				Activity activity = activityStack.get(s);
				if(activity!=null&&!activity.isFinishing()){
					activity.finish();
				}
			}
		}
	}

	public static SettingsStore settingsStore = new SettingsStore();
	//获取屏幕分辨率
	public void initScreenMetrics() {
		// Needs the window service and resources, so it can only run once the application is
		// attached; onCreate calls it right after setting appContext.
		WindowManager wm = (WindowManager) this
		.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);

		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		//获取status_bar_height资源的ID
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		//根据资源ID获取响应的尺寸值
		statusBarHeight = getResources().getDimensionPixelSize(resourceId);
		// Density is the dp-to-pixel scale, e.g. 2.0 means one dp is two pixels.
		screenDensity = displayMetrics.density;
	}
	@Override
	public void onCreate() {	
		super.onCreate();
		appContext = this;
		initScreenMetrics();
	}
	
	public static boolean exiting = false;
	/**
	 * 完全退出程序
	 */
	public static void exitApp(){
		Logger.log("SlateApplication exit");
		if(!activityStack.isEmpty()){
			for (String s : activityStack.keySet()) {
				Activity activity = activityStack.get(s);
				if(activity!=null&&!activity.isFinishing()){
					activity.finish();
				}
			}			
		}
		// After the clear, the unregister calls made later from the finished activities' onDestroy
		// find no entry to remove.
		activityStack.clear();
		exiting = false;
	}
	/**
	 * 注册activity，同key的旧activity将被关闭
	 * @param key
	 * @param activity
	 */
	public static void registerActivity(String key, Activity activity) {

		if(TextUtils.isEmpty(key))return;
		if (activity == null) {
			return;
		}
		// Example: A is registered under "main", then B under "main". A is finished,
		// staleUnregisters["main"] becomes 1 and B replaces A. When A's onDestroy unregisters
		// "main", the count is consumed and B stays registered.
		if (activityStack.containsKey(key)) {
			if (activityStack.get(key) != null) {
				activityStack.get(key).finish();
				Integer pending = staleUnregisters.get(key);
				staleUnregisters.put(key, pending == null ? 1 : pending + 1);
			}
			activityStack.remove(key);
		}
		activityStack.put(key, activity);
	}

	/**
	 * 移除已注册的activity
	 * @param key
	 */
	public static void unregisterActivity(String key) {
		if(TextUtils.isEmpty(key))return;
		// A pending count means this call comes from an activity that was already replaced. Only
		// the count is lowered, and the current entry is left in place.
		Integer pending = staleUnregisters.get(key);
		if (pending != null) {
			if (pending > 1) {
				staleUnregisters.put(key, pending - 1);
			} else {
				staleUnregisters.remove(key);
			}
			return;
		}
		
		if ( !activityStack.isEmpty()&&activityStack.containsKey(key)) {
			activityStack.remove(key);
		}
	}
	
	/**
	 * dialog
	 */
	public static DialogHelper dialogHelper;
}
