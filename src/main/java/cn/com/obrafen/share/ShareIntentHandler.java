/*
 * ShareAction for regular articles. It builds the share text from the title, description and web
 * URL. It opens the shared ShareDialog with the loaded bitmap, and it also shares to Weibo and to
 * system share targets.
 */
package cn.com.obrafen.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.com.obrafen.R;
import cn.com.obrafen.model.ArticleItem;
import cn.com.drararel.util.ListUtils;

public class ShareIntentHandler extends ShareAction {

	public ShareIntentHandler(Context context, ArticleItem item,
			ShareDialog dialog) {
		super(context, item, dialog);
	}

	private String getEmailTitle() {
		return ListUtils.formatString(context, R.string.share_by_email_title,
				context.getString(R.string.app_name));
	}

	private String getWpContent() {
		return ListUtils.formatString(context, R.string.share_wp_content, item.getTitle(), item.getDesc(), item.getWeburl());
	}

	@Override
	protected void showShareDialog() {
		// Passes the loaded bitmap, which may be null; in that case the save-picture entry shows
		// its failure toast.
		dialog.showDialog(bitmap);
	}

	@Override
	protected void shareBitmap(String path) {
		// Falls back to defaultBitmap when no article image was loaded.
		Bitmap shareBitmap = bitmap;
		if (shareBitmap == null) {
			shareBitmap = defaultBitmap;
		}
		shareTool.shareBitmap(path, shareBitmap);
	}

	@Override
	public void shareWeixinFriend() {
		super.shareWeixinFriend();
	}

	@Override
	public void shareWeixinMoments() {
		super.shareWeixinMoments();
	}

	@Override
	public void shareWeibo() {
		// The article id is turned into a string by concatenating it with "".
		dialog.onShareWeibo("" + item.getArticleId(), item.getTagName());
		shareWeiboContent(getWpContent(), false);
	}

	@Override
	public void shareByIntent(Intent intent) {
		// Targets without a package are ignored, since getShareType is given the package.
		if (intent == null || TextUtils.isEmpty(intent.getPackage())) {
			return;
		}
		// When getShareType returns "01", the email-style title is added and the Moments callback
		// is fired.
		if (getShareType(intent, intent.getPackage()).equals("01")) {
			shareTool.shareIntentWithTitle(intent, getEmailTitle(), getWpContent(),
					null);
			dialog.onShareWechatMoments(item.getArticleId() + "",
					item.getTagName());
		} else {
			// Any other target gets only the article text, with no title.
			shareTool.shareIntent(intent, getWpContent(), null);
		}

	}

}
