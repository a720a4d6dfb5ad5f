package cn.com.drararel.dialog;

import android.app.Dialog;
import android.content.Context;

import cn.com.drararel.R;

/**
 * Holds the app's loading dialog; one is shown at a time, over the context that asked for it.
 */
public class DialogHelper {
	private Dialog loading;
	private Context owner;

	public void showLoading(Context context) {
		if (loading != null && owner != context) {
			hideLoading();
		}
		if (loading == null) {
			loading = new Dialog(context, R.style.NobackDialog);
			loading.setContentView(R.layout.processbar);
			loading.setCancelable(true);
			owner = context;
		}
		try {
			loading.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void hideLoading() {
		if (loading != null) {
			try {
				loading.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		loading = null;
		owner = null;
	}
}
