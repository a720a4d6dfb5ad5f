/*
 * Static entry points that open a ShareDialog for an article, each with its own analytics
 * callbacks. shareWithBottomRes handles picture-set articles through an image share action.
 * shareArticle first applies a pay check and then shares through ShareIntentHandler.
 */
package cn.com.obrafen.share;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cn.com.obrafen.R;
import cn.com.obrafen.util.ArticleAnalytics;
import cn.com.obrafen.util.CacheUtils;
import cn.com.obrafen.model.ArticleItem;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.util.NetworkUtils;

/**
 * 分享帮助类
 */
public class ShareHelper {

	/**
	 * 分享图集文章
	 * 
	 * @param context
	 * @param articleItem
	 * @param bottomRes
	 */
	public static void shareWithBottomRes(Context context,
			ArticleItem articleItem, int bottomRes) {
		// A null item is still passed on, but without the bottom resource set.
		if (null != articleItem) {
			articleItem.setBottomResId(bottomRes);
		}
		shareImageWithDialog(context, articleItem);
	}

	/**
	 * 分享图文和新闻
	 * 
	 * @param context
	 * @param item
	 */
	public static void shareArticle(Context context, ArticleItem item) {
		shareWithPayCheck(context, item);
	}

	/**
	 * 分享图集
	 * 
	 * @param context
	 * @param item
	 */
	private static void shareImageWithDialog(Context context, ArticleItem item) {
		// Picture-set dialog: the Moments callback does nothing here, and the Weibo and save
		// callbacks log through CacheUtils without the article id.
		new ShareDialog(context) {
			@Override
			public void onShareWeibo(String articleId, String tagName) {
				CacheUtils.logShareWeibo(context);
			}

			@Override
			public void onShareWechat(String articleId, String tagName) {
				ArticleAnalytics.logShareWechat(context, articleId,
						tagName);
			}

			@Override
			public void onShareWechatMoments(String articleId, String tagName) {
			}

			@Override
			public void onShareQq(String articleId, String tagName) {
				ArticleAnalytics.logShareQq(context, articleId,
						tagName);
			}

			@Override
			public void onSaveImage() {
				CacheUtils.logSaveImage(context);
			}
		}.shareImage(item);
	}

	private static void shareWithPayCheck(final Context context,
			final ArticleItem item) {
		// Blocked only when all three hold: pendingRequestCode is 1, the article level is 1, and
		// the pay status is not "1". In that case a toast is shown instead of the dialog.
		if (SlateApplication.pendingRequestCode == 1
				&& item.getProperty().getLevel() == 1
				&& !TextUtils.equals("1", NetworkUtils.getPayStatus(context))) {
			Toast.makeText(context, R.string.pay_for_share,
					Toast.LENGTH_SHORT).show();
		} else {
			// Article dialog: each share callback logs through ArticleAnalytics with the id and
			// tag, and saving an image records nothing.
			new ShareDialog(context) {
				@Override
				public void onShareWeibo(String articleId, String tagName) {
					ArticleAnalytics.logShareWeibo(context, articleId,
							tagName);
				}

				@Override
				public void onShareWechat(String articleId, String tagName) {
					ArticleAnalytics.logShareWechat(context, articleId,
							tagName);
				}

				@Override
				public void onShareWechatMoments(String articleId, String tagName) {
					ArticleAnalytics.logShareWechatMoments(context, articleId,
							tagName);
				}

				@Override
				public void onShareQq(String articleId, String tagName) {
					ArticleAnalytics.logShareQq(context, articleId,
							tagName);
				}

				@Override
				public void onSaveImage() {

				}
			}.shareArticle(item);
		}
	}
}
