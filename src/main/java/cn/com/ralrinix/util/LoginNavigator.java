package cn.com.ralrinix.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.com.drararel.SlateApplication;
import cn.com.drararel.model.ArticleInfo;
import cn.com.drararel.util.NetworkUtils;
import cn.com.ralrinix.CardDetailActivity;
import cn.com.ralrinix.LoginActivity;
import cn.com.ralrinix.MyCoinActivity;
import cn.com.ralrinix.RecommendUserActivity;
import cn.com.ralrinix.UserCardInfoActivity;
import cn.com.ralrinix.WriteCommentActivity;
import cn.com.ralrinix.WriteNewCardActivity;

/**
 * Opens the user-centre screens. Where needLogin is set and nobody is logged in, the login screen
 * opens instead.
 */
public class LoginNavigator {

	public static final int REQUEST_LOGIN = 100;
	public static final int REQUEST_WRITE_CARD = 1002;

	public static boolean isLoggedIn(Context context) {
		return NetworkUtils.getUser(context) != null;
	}

	/**
	 * Remembers which screen asked for the login (1: the side menu).
	 */
	public static void setLoginType(Context context, int type) {
		context.getSharedPreferences("user_center", Context.MODE_PRIVATE).edit()
				.putInt("login_type", type).apply();
	}

	public static void startLogin(Context context, int requestCode) {
		start(context, new Intent(context, LoginActivity.class), requestCode);
	}

	private static void start(Context context, Intent intent, int requestCode) {
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, requestCode);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	private static boolean loginFirst(Context context, boolean needLogin) {
		if (needLogin && !isLoggedIn(context)) {
			startLogin(context, REQUEST_LOGIN);
			return true;
		}
		return false;
	}

	/**
	 * Opens the card editor; always needs a logged-in user.
	 */
	public static void showWriteCard(Context context, boolean needLogin) {
		if (loginFirst(context, true)) {
			return;
		}
		start(context, new Intent(context, WriteNewCardActivity.class), REQUEST_WRITE_CARD);
	}

	public static void showUserCard(Context context, ArticleInfo user, boolean needLogin) {
		if (loginFirst(context, needLogin)) {
			return;
		}
		Intent intent = new Intent(context, UserCardInfoActivity.class);
		intent.putExtra("USER", user);
		start(context, intent, 0);
	}

	public static void showCardDetail(Context context, String cardId, boolean needLogin) {
		if (loginFirst(context, needLogin)) {
			return;
		}
		Intent intent = new Intent(context, CardDetailActivity.class);
		intent.putExtra(CardDetailActivity.EXTRA_IS_SINGLE, true);
		intent.putExtra(CardDetailActivity.EXTRA_CARD_ID, cardId);
		start(context, intent, CardDetailActivity.REQUEST_COMMENT_DELETE);
	}

	/**
	 * Opens user's list of type 0 (recommended), 1 (friends) or 2 (fans).
	 */
	public static void showUserList(Context context, ArticleInfo user, int type, boolean needLogin) {
		if (loginFirst(context, needLogin)) {
			return;
		}
		Intent intent = new Intent(context, RecommendUserActivity.class);
		intent.putExtra("page_type", type);
		intent.putExtra("user_key", user);
		start(context, intent, 0);
	}

	/**
	 * Opens the coin shop; finishCaller closes the calling screen.
	 */
	public static void gotoShop(Context context, boolean needLogin, boolean finishCaller) {
		if (loginFirst(context, needLogin)) {
			return;
		}
		start(context, new Intent(context, MyCoinActivity.class), 0);
		if (finishCaller && context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	/**
	 * Back to the main screen; clearTop closes the screens above it.
	 */
	public static void gotoHome(Context context, boolean clearTop) {
		if (SlateApplication.mainActivityClass == null) {
			return;
		}
		Intent intent = new Intent(context, SlateApplication.mainActivityClass);
		if (clearTop) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		start(context, intent, 0);
	}

	/**
	 * Opens the comment editor for a card; the written comment comes back under "comment".
	 */
	public static void openComment(Activity activity, int requestCode, String cardId, boolean showToast) {
		Intent intent = new Intent(activity, WriteCommentActivity.class);
		intent.putExtra(WriteCommentActivity.CARD_ID, cardId);
		intent.putExtra(WriteCommentActivity.IS_SHOW_TOAST, showToast);
		activity.startActivityForResult(intent, requestCode);
	}
}
