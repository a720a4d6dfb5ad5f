/*
 * Shows a one-field profile editor as a dialog as soon as it is built, with the field chosen by an
 * int type. Types 1 to 4 edit text (nickname, signature, real name, address), and types 5 and 6
 * pick from a fixed list (gender, education). The current value is read from the stored user to
 * prefill the text box or preselect the picker. Confirming writes the new value into the stored
 * user object and passes it to the hosting UserInfoActivity. Both buttons end by cancelling the
 * dialog.
 */
package cn.com.ralrinix.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.drararel.model.ArticleInfo;
import cn.com.drararel.util.NetworkUtils;
import cn.com.ralrinix.R;
import cn.com.ralrinix.UserInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class SignEditDialog implements OnClickListener {
	private int editType;// 2表示签名，1表示昵称
	private EditText editText;
	private LinearLayout wheelLayout;
	private Context context;
	private Dialog dialog;
	private Window window;
	private TextView titleText;

	/**
	 * Stays null for the text types, and onClick uses that to decide whether to read the picker.
	 */
	private NumberPicker numberPicker;

	/**
	 * Holds the picked label for types 5 and 6; the text types read the EditText directly.
	 */
	private String inputValue = "";
	private String[] educationLevels;

	public SignEditDialog(Context context, int editType) {
		this.context = context;
		this.editType = editType;
		initDialog();

	}

	private void initDialog() {
		dialog = new Dialog(context);
		dialog.setCancelable(true);
		// Back dismisses the dialog, but touches outside it do not.
		dialog.setCanceledOnTouchOutside(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		window = dialog.getWindow();
		window.setContentView(R.layout.dialog_motify_sign);
		WindowManager m = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics d = new DisplayMetrics();
		m.getDefaultDisplay().getMetrics(d);
		// Width is four fifths of the screen width, so 1080 px gives 864 px; height follows the
		// content.
		dialog.getWindow().setLayout(d.widthPixels * 4 / 5,
				WindowManager.LayoutParams.WRAP_CONTENT);
		editText = (EditText) window
				.findViewById(R.id.motify_sign_edit);
		titleText = (TextView) window
				.findViewById(R.id.motify_sign_title);
		wheelLayout = (LinearLayout) window
				.findViewById(R.id.wheelview_layout);

		educationLevels = new String[] { "博士", "硕士", "大学本科", 
				"高中", "其他" };

		// Any type other than 1 to 6 keeps the layout's own title and hint, and only the buttons
		// get wired.
		if (editType == 1) {
			// 昵称
			titleText.setText(R.string.motify_nickname);
			editText.setHint(R.string.userinfo_nickname);
			editText.setText(NetworkUtils.getNickName(context));
		} else if (editType == 2) {
			// 签名
			titleText.setText(R.string.motify_sign);
			editText.setHint(R.string.user_sign);
			editText.setText(NetworkUtils.getDesc(context));
		} else if (editType == 3) {// 真实姓名
			titleText.setText("修改真实姓名");
			editText.setHint("真实姓名");
			editText.setText(NetworkUtils.getRealName(context));
		} else if (editType == 4) {
			titleText.setText("修改地址");
			editText.setHint("地址");
			editText.setText(NetworkUtils
					.getAddress(context));
		} else if (editType == 5) {
			// 性别
			
			titleText.setText("修改性别");
			editText.setVisibility(View.GONE);
			wheelLayout.setVisibility(View.VISIBLE);
			List<String> list = new ArrayList<String>();
			list.add("男");
			list.add("女");
			// Gender is preselected from the value kept in the user's source field.
			initPicker(list, NetworkUtils.getUser(context).getSource());
		} else if (editType == 6) {
			// 学历
			titleText.setText("修改学历");
			editText.setVisibility(View.GONE);
			wheelLayout.setVisibility(View.VISIBLE);
			List<String> list = new ArrayList<String>();
			list.add("博士");
			list.add("硕士");
			list.add("大学本科");
			list.add("高中");
			list.add("其他");
			// Education is preselected from the value kept in the user's date field.
			initPicker(list, NetworkUtils.getUser(context).getDate());
			
		}
		window.findViewById(
				R.id.motify_sign_sure).setOnClickListener(
				this);
		window.findViewById(
				R.id.motify_sign_cancle)
				.setOnClickListener(this);
		dialog.show();

	}

	/**
	 * The labels fill positions 0 to size-1. A stored value not in the list makes indexOf return
	 * -1, so it falls back to position 0.
	 */
	private void initPicker(List<String> list, String stored) {
		numberPicker = (NumberPicker) window.findViewById(R.id.motify_sign_picker);
		numberPicker.setDisplayedValues(list.toArray(new String[list.size()]));
		numberPicker.setMinValue(0);
		numberPicker.setMaxValue(list.size() - 1);
		numberPicker.setValue(Math.max(0, list.indexOf(stored)));
	}

	private void showKeyboard() {
		if (editText != null) {
			// 设置可获得焦点
			editText.setFocusable(true);
			editText.setFocusableInTouchMode(true);
			// 请求获得焦点
			editText.requestFocus();
			// 调用系统输入法
			InputMethodManager inputManager = (InputMethodManager) (editText
					.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
			inputManager.showSoftInput(editText, 0);
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.motify_sign_sure) {
			ArticleInfo info = NetworkUtils
					.getUser(context);
			// The picker value is an index into the displayed labels, so the label itself is
			// saved, not the index.
			if (numberPicker != null) {
				inputValue = numberPicker.getDisplayedValues()[numberPicker.getValue()];
			}
			if (editType == 5) {
				info.setSource(inputValue);
				saveAndClose(info);
			} else if (editType == 6) {
				info.setDate(inputValue);
				saveAndClose(info);
			} else {
				String s = editText.getEditableText().toString();
				// A text edit is dropped without notice when the box is empty or the dialog is not
				// hosted by a UserInfoActivity.
				if (!TextUtils.isEmpty(s)
						&& context instanceof UserInfoActivity) {
					if (editType == 1) {
						// 昵称
						if (s.getBytes().length > 24) {
							Toast.makeText(context,
									R.string.nick_name_length_error,
									Toast.LENGTH_SHORT).show();
						} else {
							info.setExtra(s);

							saveAndClose(info);
						}

					} else if (editType == 2) {
						// 签名
						info.setDesc(s);

						saveAndClose(info);

					} else if (editType == 3) {
						// 真实姓名
						info.setAuthor(s);
						saveAndClose(info);
					} else if (editType == 4) {
						// 地址
						info.setTag(s);
						saveAndClose(info);
					}
				}
			}
		}
		// Runs for both buttons and for rejected input alike.
		dialog.cancel();
	}

	/**
	 * Only hands the updated user to the activity; the dialog itself is closed by onClick.
	 */
	private void saveAndClose(ArticleInfo info) {

		((UserInfoActivity) context).modifyUserInfo(info, "", "", false);
	}
}
