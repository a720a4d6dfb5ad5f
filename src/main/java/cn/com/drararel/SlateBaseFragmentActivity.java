/*
 * Base for fragment-hosting activities, with the same registry, Flurry and progress-dialog
 * behavior as the plain base, plus fragment switching and vendor-specific dark status-bar icons.
 * onCreate registers the activity, hides every fragment named by getFragmentTags(), colors the
 * status bar and then runs detectStatusBarDarkMode. That method tries MIUI, then Flyme, then the
 * Android M light-status flag, and returns a mode code that applyStatusBarDarkMode accepts later.
 * switchFragment shows or adds one tagged fragment in a container, hides the rest of the given
 * tags, and tells BaseFragment instances whether they own the dark status bar.
 */
package cn.com.drararel;

import androidx.core.view.ViewCompat;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.com.drararel.fragment.BaseFragment;

import com.flurry.android.FlurryAgent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class SlateBaseFragmentActivity extends FragmentActivity{
    private static final Object REQUEST_CODE_FIRST = 100;
    private static final Object REQUEST_CODE_SECOND = 200;

	
	/**
	 * Bound to the thread that constructs the activity, so the toast helpers can be called from
	 * background threads.
	 */
	private Handler handler = new Handler();
    public void showToast(final String msg) {
    	handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(SlateBaseFragmentActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
    
    public void showToastResId(final int id) {
    	handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(SlateBaseFragmentActivity.this, id, Toast.LENGTH_SHORT).show();
			}
		});
	}

	
	public abstract String getActivityKey();

	public abstract Activity getActivity();

	public abstract String[] getFragmentTags();

	/**
	 * If the key is already registered, the older activity is finished, and its later unregister
	 * is absorbed by the application's stale counter.
	 */
	public void registerCurrentActivity() {
		
		SlateApplication.registerActivity(getActivityKey(), getActivity());
	}
	
	/**
	 * Called from onDestroy after super.onDestroy. Subclasses may override it, and should still
	 * unregister so the registry entry does not outlive the activity.
	 */
	protected void releaseActivity(){
		unregisterCurrentActivity();
	}
	
	public void unregisterCurrentActivity() {
		SlateApplication.unregisterActivity(getActivityKey());
	}

	/**
	 * Determine whether this phone is KitKat or later.
	 */
	public static boolean isKitKatOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	/**
	 * Determine whether this phone is Lollipop or later.
	 */
	public static boolean isLollipopOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	static void applyStatusBarColor(Activity activity, int color) {
		Window win = activity.getWindow();
		win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		win.setStatusBarColor(color);
		win.getDecorView().setSystemUiVisibility(0);
		ViewGroup rootView = (ViewGroup) win.findViewById(android.R.id.content);

		View mContentView = rootView.getChildAt(0);
		if (mContentView != null) {
			ViewCompat.setFitsSystemWindows(mContentView, false);
			ViewCompat.requestApplyInsets(mContentView);
		}
	}
    
    /**
     * Set in onCreate. Before that it is null, and switchFragment returns without changing
     * anything.
     */
    private Context activityContext;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.activityContext = this;
		flurryKey = SlateApplication.userInfo.getFlurryKey();
		registerCurrentActivity();
		// 移除所有的管理的Fragment
		removeFragments(getFragmentTags());
		if (isKitKatOrLater()) {
			if (isLollipopOrLater()) {
			}
		}
		if(isLollipopOrLater()){
			applyStatusBarColor(this, ContextCompat.getColor(this, R.color.activity_column));
		}
		// Runs after applyStatusBarColor because that call resets system UI visibility to 0, which
		// would clear a light-status flag set here.
		detectStatusBarDarkMode(this);
	}
	
	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so the dialog's window does not outlive the activity.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
		releaseActivity();
	}
	
	private String flurryKey = "";
	@Override
	protected void onStart() {
		super.onStart();
		if (!TextUtils.isEmpty(flurryKey)) {
			FlurryAgent.onStartSession(this, flurryKey);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (!TextUtils.isEmpty(flurryKey)) {
			FlurryAgent.onEndSession(this);
		}
	}
	
	/**
	 * 移除指定的Fragment
	 * @param tags
	 */
	protected void removeFragments(String[] tags){
		// Hides, rather than removes, each fragment found under the given tags, so their state
		// survives and switchFragment can show them again. A null array skips the transaction
		// entirely, and tags with no fragment are ignored.
		if(tags == null){
			return;
		}
		FragmentManager fm = this.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (String tag : tags) {
			Fragment fragment = fm.findFragmentByTag(tag);
			if(fragment != null){
				ft.hide(fragment);
			}
		}
		// commit() throws once the activity's state has been saved. The exception is logged, and
		// the hide is dropped.
		try{
			ft.commit();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * 
	 * @param fragment
	 * @param tag
	 * @param container
	 * @param tags 当前管理的所有的tag，在这些范围内，进行管理控制
	 */
	protected void switchFragment(Fragment fragment, String tag , int container, String[] tags){
		if(!(activityContext instanceof SlateBaseFragmentActivity)){
			return;
		}
		// The fragment being shown is marked as owning the dark status bar; every other tagged
		// fragment that is hidden below is unmarked.
		setFragmentStatusBarDark(fragment, true);
		SlateBaseFragmentActivity context = (SlateBaseFragmentActivity)this.activityContext;
		FragmentManager fm = context.getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		Fragment fragmentBean = fm.findFragmentByTag(tag);
		// Example: with tags {"home","me"}, switching to "me" for the first time adds it to
		// container. Switching back to "home" shows the existing one, calls its onReshow and hides
		// "me".
		if(fragmentBean == null){
			transaction.add(container, fragment, tag);
		}else{
			setFragmentStatusBarDark(fragmentBean, true);
			transaction.show(fragmentBean);
			if(fragmentBean instanceof BaseFragment){
				((BaseFragment) fragmentBean).onReshow();
			}
		}
		for (String s : tags) {
			if(!s.equals(tag)){
				Fragment f2 = fm.findFragmentByTag(s);
				if(f2 != null){
					setFragmentStatusBarDark(f2, false);
					transaction.hide(f2);
				}
			}
		}
		try{
			// commitAllowingStateLoss lets the switch go through even after onSaveInstanceState,
			// though that change may then not be restored with the saved state.
			transaction.commitAllowingStateLoss();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	protected void setFragmentStatusBarDark(Fragment f, boolean dark){
		if(f instanceof BaseFragment){
			((BaseFragment)f).setStatusBarDark(dark);
		}
	}
	
    public static int detectStatusBarDarkMode(Activity activity){
        // Return codes: 1 for MIUI, 2 for Flyme, 3 for the Android M light-status flag, 0 when
        // nothing applied; below API 19 nothing is tried. Example: on an API 23+ device without
        // either vendor hook, both reflective calls fail and return false, the decor view gets
        // flag 8192, and 3 is returned.
        if( android.os.Build.VERSION.SDK_INT >= 19 ) {

            // going for the MIUI hack first.
            if (setMiuiStatusBarDarkMode(activity.getWindow(), true)) {
                return 1;
            }

            // going for the FlymeOS hack next.
            if (setFlymeStatusBarDarkMode(activity.getWindow(), true)) {
                return 2;
            }

            // going for the Android M hack last.
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                activity.getWindow().getDecorView().setSystemUiVisibility(8192);
                return 3;    // 8192 = SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
        return 0;
    }

    /**
     * Reapplies a mode returned by detectStatusBarDarkMode without probing again. A mode of 0 or
     * any other value leaves the window unchanged.
     */
    public static void applyStatusBarDarkMode(Activity activity, int mode){
        if( mode == 1 ) {
            setMiuiStatusBarDarkMode(activity.getWindow(), true);
        }else if( mode == 2 ) {
            setFlymeStatusBarDarkMode(activity.getWindow(), true);
        }else if( mode == 3 ) {
            activity.getWindow().getDecorView().setSystemUiVisibility(8192);    // 8192 = SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    // MIUI: 返回：true
    // others:                    返回：false
    public static boolean setMiuiStatusBarDarkMode(Window window, boolean darkMode){
        boolean result = false;
        if( window != null ){
            // The flag is a public static field, so the object passed to getInt is ignored.
            // setExtraFlags takes (value, mask): (flag, flag) sets the dark bit and (0, flag)
            // clears it. Any reflection failure, such as the class not existing, leaves result
            // false.
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if( darkMode ) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);    // 状态栏透明且黑色字体
                }else{
                    extraFlagField.invoke(window, 0, darkModeFlag);                    // 清除黑色字体
                }
                result = true;
            }catch (Exception e){

            }
        }
        return result;
    }

    public static boolean setFlymeStatusBarDarkMode(Window window, boolean darkMode){
        boolean result = false;
        if( window != null ){
            try {
                // Both fields are looked up on the platform LayoutParams class; if either is
                // missing, the lookup throws and the method returns false. Example: meizuFlags 0
                // with bit b becomes b for dark mode, and b becomes 0 when dark mode is off.
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if( darkMode ) {
                    value |= bit;
                }else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // setAttributes is what makes the window apply the changed flags.
                window.setAttributes(lp);
                result = true;
            }catch (Exception e){

            }
        }
        return result;
    }

	/**
	 * 设置statusbar的样式，适用于5.0以上和4.4以上
	 * @param activity
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static void setTransparentStatusBar(Activity activity){
		// On Lollipop and later, the layout extends under a fully transparent status bar;
		// LAYOUT_STABLE keeps the insets steady. On KitKat only the translucent status flag
		// exists. Earlier versions are left unchanged.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			Window window = activity.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
		}else
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
				Window window = activity.getWindow();
				window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
									WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}
	}
	
	private Dialog progressDialog;

	/**
	 * 子类加载中提示框
	 * 
	 * @param loading
	 *            (boolean)
	 */
	public void showProgress(final boolean loading) {
		// Same lazy create-and-reuse as the plain base, except that hiding cancels the dialog even
		// when it is not showing, then drops the reference.
		if (loading) {
			if (progressDialog == null) {
				progressDialog = new Dialog(this, R.style.NobackDialog);
				progressDialog.setContentView(R.layout.processbar);
				progressDialog.setCancelable(true);
			}

			try {
				progressDialog.show();
			} catch (Exception em) {
				em.printStackTrace();
			}
		} else {
			try {
				if (progressDialog != null) {
					progressDialog.cancel();
					progressDialog = null;
				}
			} catch (Exception em) {
				em.printStackTrace();
			}
		}
	}
}
