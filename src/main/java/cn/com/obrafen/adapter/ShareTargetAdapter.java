/*
 * Lists share targets. An entry without an intent shows its own name and icon resource. An entry
 * with an intent shows the icon and label of the app named by that intent's package, looked up
 * through PackageManager. Views come from CommonViewHolder using the share_item layout.
 */
package cn.com.obrafen.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obrafen.R;
import cn.com.obrafen.model.ShareDialogItem;
import cn.com.drararel.adapter.CommonViewHolder;

import java.util.List;

public class ShareTargetAdapter extends ArrayAdapter<ShareDialogItem> {
	private Context context;

	public ShareTargetAdapter(Context context) {
		super(context, 0);
		this.context = context;
	}

	public void addAllItems(List<ShareDialogItem> lists) {
		// The lock is taken on the caller's list, so it only excludes other code that synchronizes
		// on that same list.
		synchronized (lists) {
			for (ShareDialogItem item : lists) {
				this.add(item);
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShareDialogItem item = this.getItem(position);
		CommonViewHolder viewHodler = CommonViewHolder.get(context, convertView,
				R.layout.share_item);

		ImageView app_iv = (ImageView) viewHodler.getView(R.id.app_icon);
		TextView app_tv = (TextView) viewHodler.getView(R.id.app_name);
		Intent targInt = item.getIntent();
		// With no intent, the entry's own name and icon resource are shown.
		if (targInt == null) {
			app_tv.setText(item.getName());
			app_iv.setImageResource(item.getIcon());
		} else {
			// This lookup fills the icon and label. An ACTION_VIEW intent then has its text
			// replaced with share_to_gallery whether or not the lookup succeeded.
			ApplicationInfo appInfo = null;
			try {
				String pack = targInt.getPackage();
				// An intent without an explicit package leaves appInfo null, which blanks the icon
				// and the text.
				if (!TextUtils.isEmpty(pack))
					appInfo = context.getPackageManager().getApplicationInfo(
							pack, 0);
			} catch (PackageManager.NameNotFoundException e) {
				// A package that is not installed lands here and falls through to the blank icon
				// and text.
				e.printStackTrace();
			}
			if (appInfo != null) {
				app_iv.setImageDrawable(appInfo
						.loadIcon(context.getPackageManager()));
				String name = (String) appInfo.loadLabel(context.getPackageManager());
				app_tv.setText(name != null ? name : "");
			} else {
				app_iv.setImageDrawable(null);
				app_tv.setText("");
			}
			// 分享至手机从新设置显示文字
			if (Intent.ACTION_VIEW.equals(targInt.getAction()))
				app_tv.setText(R.string.share_to_gallery);
		}
		return viewHodler.getConvertView();
	}
}
