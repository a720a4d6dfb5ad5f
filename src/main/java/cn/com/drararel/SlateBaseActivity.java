/*
 * Base for plain activities that adds each instance to the application's activity registry, styles
 * the status bar, and offers toast and progress-dialog helpers. onCreate registers the activity
 * under getActivityKey(), colors the status bar on Lollipop and later, then asks for dark
 * status-bar icons. onDestroy dismisses a showing progress dialog and unregisters. Flurry sessions
 * open in onStart and close in onStop only when the user info supplies a non-empty key.
 */
package cn.com.drararel;

import androidx.core.view.ViewCompat;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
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

import com.flurry.android.FlurryAgent;

public abstract class SlateBaseActivity extends Activity {
	private final int mode = 0;
	public abstract String getActivityKey();
	public abstract Activity getActivity();
	private Dialog progressDialog;

	/**
	 * Created while the activity is constructed on the main thread, so posting to it lets
	 * showToast and showToastResId be called from any thread.
	 */
	private Handler handler = new Handler();
	public void showToast(final String msg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(SlateBaseActivity.this, msg, Toast.LENGTH_SHORT);


				// Below API 30 the toast's default view can be reached, and it gets a translucent
				// black background. On newer levels the system toast is shown unchanged.
				if (android.os.Build.VERSION.SDK_INT < 30){
					View toastView = toast.getView(); //获得toast的view
					toastView.setBackgroundColor(Color.parseColor("#73000000"));
					toast.setView(toastView);
				}
				toast.show();
			}
		});
	}

    public void showToastResId(int id) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(SlateBaseActivity.this, id, Toast.LENGTH_SHORT);


                if (android.os.Build.VERSION.SDK_INT < 30){
                    View toastView = toast.getView(); //获得toast的view
                    toastView.setBackgroundColor(Color.parseColor("#73000000"));
                    toast.setView(toastView);
                }
                toast.show();
            }
        });
    }

	/**
	 * Uses the same key as registerCurrentActivity; the registry decides whether this call removes
	 * the entry or only consumes a stale count.
	 */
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

	/**
	 * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and the translucent flag cleared for
	 * setStatusBarColor to take effect. Resetting system UI visibility to 0 also drops any
	 * light-status-bar flag, which is why onCreate requests dark icons only after this call.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	static void applyStatusBarColor(Activity activity, int color) {
		Window win = activity.getWindow();
		win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		win.setStatusBarColor(color);
		win.getDecorView().setSystemUiVisibility(0);
		ViewGroup rootView = (ViewGroup) win.findViewById(android.R.id.content);

		// The first child of the content frame is the activity's own layout. Turning off
		// fitsSystemWindows and re-requesting insets stops it from padding itself below the status
		// bar.
		View mContentView = rootView.getChildAt(0);
		if (mContentView != null) {
			ViewCompat.setFitsSystemWindows(mContentView, false);
			ViewCompat.requestApplyInsets(mContentView);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature only works before content is set, so it runs first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// TextUtils.isEmpty in onStart and onStop treats a null key the same as an empty one, so
		// no session is opened.
		flurryKey = SlateApplication.userInfo.getFlurryKey();
		registerCurrentActivity();
		if (isKitKatOrLater()) {
			if (isLollipopOrLater()) {
			}
		}
		if (isLollipopOrLater()) {
			applyStatusBarColor(this, ContextCompat.getColor(this, R.color.article_column));
		}
		SlateBaseFragmentActivity.detectStatusBarDarkMode(this);
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so the dialog's window is not left attached to a
		// destroyed activity. The unregister afterwards is what consumes a stale count if this
		// instance was replaced.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
		unregisterCurrentActivity();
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
	 * 显示子类加载中提示框
	 * 
	 * @param loading
	 *            (boolean)
	 */
	public void showProgress(final boolean loading) {
		if (loading) {
			// The dialog is built lazily and reused while it is showing. Hiding cancels it and
			// drops the reference, so the next show builds a fresh one. show() can throw once the
			// window is gone; that is logged rather than rethrown.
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
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.cancel();
					progressDialog = null;
				}
			} catch (Exception em) {
				em.printStackTrace();
			}
		}
	}

	/**
	 * 注册新建的activity
	 */
	public void registerCurrentActivity() {

		SlateApplication.registerActivity(getActivityKey(), getActivity());
	}

}
