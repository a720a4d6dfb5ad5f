package cn.com.obrafen.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.util.weibo.WeiboApi;
import cn.com.obrafen.util.weibo.WeiboShareListener;
import cn.com.drararel.SlateApplication;

import java.io.File;

/**
 * What the share dialog does with an item: WeChat through the WeChat SDK (which hands over to the
 * WeChat app), Weibo, or another app through an intent.
 */
public abstract class ShareAction {
	protected Context context;
	protected ArticleItem item;
	protected ShareDialog dialog;
	/** The item's picture, or null. */
	protected Bitmap bitmap;
	/** A plain picture for targets that need one when the item has none. */
	protected Bitmap defaultBitmap;
	protected ShareTool shareTool;

	public ShareAction(Context context, ArticleItem item, ShareDialog dialog) {
		this.context = context;
		this.item = item;
		this.dialog = dialog;
		this.shareTool = new ShareTool(context);
		defaultBitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.RGB_565);
		defaultBitmap.eraseColor(Color.WHITE);
	}

	/**
	 * Takes the picture from the image cache (none for an empty path), or loads it off the main
	 * thread when it isn't there, and opens the dialog.
	 */
	public void loadImage(final String path) {
		bitmap = TextUtils.isEmpty(path) ? null : SlateApplication.cacheManager.getCachedBitmap(path);
		if (bitmap != null || TextUtils.isEmpty(path)) {
			showShareDialog();
			return;
		}
		new AsyncTask<Void, Void, Bitmap>() {
			protected Bitmap doInBackground(Void... none) {
				return SlateApplication.cacheManager.loadBitmap(path);
			}

			protected void onPostExecute(Bitmap loaded) {
				bitmap = loaded;
				showShareDialog();
			}
		}.execute();
	}

	/** The item's picture, or the plain one when it has none. */
	protected Bitmap bitmapOrDefault() {
		return bitmap != null ? bitmap : defaultBitmap;
	}

	protected abstract void showShareDialog();

	protected abstract void shareBitmap(String path);

	public abstract void shareByIntent(Intent intent);

	public void shareWeixinFriend() {
		sendWeixin(SendMessageToWX.Req.WXSceneSession);
	}

	public void shareWeixinMoments() {
		sendWeixin(SendMessageToWX.Req.WXSceneTimeline);
	}

	public void shareWeixinFavorite() {
		sendWeixin(SendMessageToWX.Req.WXSceneFavorite);
	}

	public void shareWeibo() {
		shareWeiboContent(item.getTitle(), true);
	}

	/**
	 * The media WeChat gets: the article's web page; image actions send the picture instead.
	 */
	protected WXMediaMessage.IMediaObject createWeixinMedia() {
		WXWebpageObject web = new WXWebpageObject();
		web.webpageUrl = item.getWeburl();
		return web;
	}

	private void sendWeixin(int scene) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, SlateApplication.userInfo.getWeixinAppId(), true);
		api.registerApp(SlateApplication.userInfo.getWeixinAppId());
		WXMediaMessage msg = new WXMediaMessage(createWeixinMedia());
		msg.title = item.getTitle();
		msg.description = item.getDesc();
		msg.setThumbImage(Bitmap.createScaledBitmap(bitmapOrDefault(), 120, 120, true));
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "share" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		api.sendReq(req);
		if (scene == SendMessageToWX.Req.WXSceneTimeline) {
			dialog.onShareWechatMoments("" + item.getArticleId(), item.getTagName());
		} else {
			dialog.onShareWechat("" + item.getArticleId(), item.getTagName());
		}
	}

	/**
	 * Posts the text to Weibo; withImage adds the picture through the system share instead when
	 * Weibo cannot post.
	 */
	protected void shareWeiboContent(String content, final boolean withImage) {
		WeiboApi.getInstance(context).sendText(content, new WeiboShareListener() {
			@Override
			public void onSuccess(String response) {
			}

			@Override
			public void onFailed(String msg) {
				shareTool.shareIntent(new Intent(Intent.ACTION_SEND), content,
						withImage && bitmap != null ? shareTool.saveImage(bitmap) : null);
			}
		});
	}

	/**
	 * "01" for mail apps (they get a subject line), "00" for the rest.
	 */
	protected String getShareType(Intent intent, String packageName) {
		return packageName.contains("mail") ? "01" : "00";
	}

	/**
	 * Hands text and pictures to other apps through ACTION_SEND intents.
	 */
	public static class ShareTool {
		private Context context;
		private PictureSaver saver;

		ShareTool(Context context) {
			this.context = context;
			this.saver = new PictureSaver(context);
		}

		Uri saveImage(Bitmap bitmap) {
			File file = saver.saveShareImage(bitmap);
			return file == null ? null : FileProvider.getUriForFile(context, context.getPackageName() + ".share", file);
		}

		public void shareBitmap(String path, Bitmap bitmap) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			if (!TextUtils.isEmpty(path)) {
				intent.setPackage(path);
			}
			shareIntent(intent, null, bitmap == null ? null : saveImage(bitmap));
		}

		public void shareIntent(Intent intent, String content, Uri image) {
			shareIntentWithTitle(intent, null, content, image);
		}

		public void shareIntentWithTitle(Intent intent, String title, String content, Uri image) {
			intent.setAction(Intent.ACTION_SEND);
			if (title != null) {
				intent.putExtra(Intent.EXTRA_SUBJECT, title);
			}
			if (content != null) {
				intent.putExtra(Intent.EXTRA_TEXT, content);
			}
			if (image != null) {
				intent.putExtra(Intent.EXTRA_STREAM, image);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setType("image/*");
			} else {
				intent.setType("text/plain");
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
