/*
 * Static checks used by the account forms. An account passes as a phone number or an e-mail
 * address. An empty field fails and may be shaken. A password outside 4 to 16 characters fails
 * with a toast. A plain one-button dialog is also offered.
 */
package cn.com.ralrinix.util;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.Toast;

import java.util.regex.Pattern;

import cn.com.ralrinix.R;

/**
 * Rules for the account forms: accounts are a mainland phone number or an e-mail address,
 * passwords 4 to 16 characters.
 */
public class UserTools {

	/**
	 * matches() tests the whole string, so a value passes only as "1" followed by exactly ten
	 * digits: "12345678901" passes, "+8612345678901" fails.
	 */
	private static final Pattern PHONE = Pattern.compile("1\\d{10}");
	private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");

	public static boolean isPhoneNumber(Context context, String account) {
		return account != null && PHONE.matcher(account).matches();
	}

	public static boolean isValidAccount(Context context, String account) {
		// A null account fails both tests and gives false.
		return isPhoneNumber(context, account) || (account != null && EMAIL.matcher(account).matches());
	}

	/**
	 * False, with the field shaken, when text is empty.
	 */
	public static boolean checkInput(String text, EditText edit, Animation shake) {
		if (TextUtils.isEmpty(text)) {
			if (edit != null && shake != null) {
				edit.startAnimation(shake);
			}
			return false;
		}
		return true;
	}

	public static boolean isValidPassword(Context context, String password) {
		// Both ends are inclusive, counted in Java chars: "abc" fails, "abcd" passes.
		if (password == null || password.length() < 4 || password.length() > 16) {
			Toast.makeText(context, R.string.password_length_error, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	public static void showDialog(Context context, String title, String message) {
		// The button has no listener, so it only closes the dialog.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.sure, null).show();
	}
}
