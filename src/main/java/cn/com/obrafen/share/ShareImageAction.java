/*
 * Sends the picture itself, not the article's page, to every target, and falls back to the base
 * class's plain white picture when none loaded.
 */
package cn.com.obrafen.share;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import cn.com.obrafen.model.ArticleItem;

/**
 * Share action for gallery pictures: the picture itself goes out.
 */
public class ShareImageAction extends ShareAction {

	public ShareImageAction(Context context, ArticleItem item, ShareDialog dialog) {
		super(context, item, dialog);
	}

	@Override
	protected void showShareDialog() {
		// The dialog may get null here when the picture failed to load or the path was empty.
		dialog.showDialog(bitmap);
	}

	@Override
	protected WXMediaMessage.IMediaObject createWeixinMedia() {
		return new WXImageObject(bitmapOrDefault());
	}

	@Override
	protected void shareBitmap(String path) {
		shareTool.shareBitmap(path, bitmapOrDefault());
	}

	@Override
	public void shareByIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		// If saving fails, the intent goes out as text/plain with only the title.
		shareTool.shareIntent(intent, item.getTitle(), shareTool.saveImage(bitmapOrDefault()));
	}

	@Override
	public void shareWeibo() {
		// Reports the Weibo share before posting, which the base shareWeibo does not do.
		dialog.onShareWeibo("" + item.getArticleId(), item.getTagName());
		shareWeiboContent(item.getTitle(), true);
	}
}
