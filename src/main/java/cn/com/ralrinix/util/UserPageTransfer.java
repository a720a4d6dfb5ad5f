package cn.com.ralrinix.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.com.drararel.model.ArticleInfo;
import cn.com.ralrinix.RecommendUserActivity;
import cn.com.ralrinix.widget.RecommendUserPage;

/**
 * After a register: records where the login came from and opens the recommended users of user
 * (null: the logged-in user); finishCaller 1 closes the calling screen.
 */
public class UserPageTransfer {

	public static void open(Context context, int loginType, ArticleInfo user, String password,
			int finishCaller) {
		LoginNavigator.setLoginType(context, loginType);
		Intent intent = new Intent(context, RecommendUserActivity.class);
		intent.putExtra(RecommendUserPage.PAGE_TYPE_KEY, RecommendUserPage.TYPE_RECOMMEND);
		if (user != null) {
			intent.putExtra("user_key", user);
		}
		context.startActivity(intent);
		if (finishCaller == 1 && context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
