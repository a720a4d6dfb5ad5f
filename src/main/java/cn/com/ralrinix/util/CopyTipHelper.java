package cn.com.ralrinix.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.ralrinix.R;

/**
 * Offers the clipboard's text as a tip above an editor; a tap on the tip pastes it in.
 */
public class CopyTipHelper {

	private Context context;
	private EditText edit;
	private TextView tipView;

	public CopyTipHelper(Context context, EditText edit, TextView tipView) {
		this.context = context;
		this.edit = edit;
		this.tipView = tipView;
		tipView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CharSequence text = clipText();
				if (text != null) {
					CopyTipHelper.this.edit.setText(text);
					CopyTipHelper.this.edit.setSelection(text.length());
				}
				CopyTipHelper.this.tipView.setVisibility(View.GONE);
			}
		});
		showCopyTip(edit.getText().length() == 0);
	}

	private CharSequence clipText() {
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = cmb == null ? null : cmb.getPrimaryClip();
		if (clip == null || clip.getItemCount() == 0) {
			return null;
		}
		return clip.getItemAt(0).coerceToText(context);
	}

	/**
	 * Shows the tip when show is set and the clipboard holds text; hides it otherwise.
	 */
	public void showCopyTip(boolean show) {
		CharSequence text = clipText();
		if (show && text != null && text.length() > 0) {
			tipView.setText(context.getString(R.string.paste_tip, text));
			tipView.setVisibility(View.VISIBLE);
		} else {
			tipView.setVisibility(View.GONE);
		}
	}
}
