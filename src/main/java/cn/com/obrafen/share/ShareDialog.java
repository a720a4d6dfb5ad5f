/*
 * Builds a bottom-anchored grid dialog of share targets for an article and routes each tap to a
 * ShareAction. shareArticle or shareImage first creates the action for the item, then asks it to
 * load the article's lead picture; ShareIntentHandler calls showDialog from its showShareDialog,
 * which fills the grid from list and opens the dialog. The item list, its adapter and
 * sharedPackages are shared state: the constructor adds the default entries, and loadShareTargets
 * rebuilds them together with installed share apps. Subclasses supply the abstract callbacks,
 * which record shares and are called by the actions and by the save-picture branch.
 */
package cn.com.obrafen.share;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.obrafen.R;
import cn.com.obrafen.adapter.ShareTargetAdapter;
import cn.com.obrafen.config.AppConfig;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.model.ShareDialogItem;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.util.AppUtil;
import cn.com.drararel.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享面板调用类
 */
public abstract class ShareDialog {
	private AlertDialog dialog;// 弹出框
	private ListView listView;
	private Context context;
	private GridView gridView;// 分享模块
	private List<ShareDialogItem> list;// 分享条目
	private ShareTargetAdapter adapter;// GridView适配器
	private PictureSaver pictureSaver;// 保存图片
	/**
	 * Computed once in the constructor and checked before each of the three WeChat entries acts.
	 */
	private boolean weixinInstalled;// 是否安装微信
	private ShareAction shareAction;
	public static final int TYPE_WEIXIN = 1;// 微信
	public static final int TYPE_WEIXIN_FRIENDS = 2;// 微信朋友圈
	public static final int TYPE_WEIBO = 3;// 微博
	public static final int TYPE_SYSTEM_SHARE = 4;// 其他分享客户端
	public static final int TYPE_SAVE_PICTURE = 5;// 保存图片
	public static final int TYPE_WEIXIN_FAVORITE = 6;// 微信收藏

	// 保存分享客户端的包名
	List<String> sharedPackages = new ArrayList<String>();

	public ShareDialog(Context context) {
		super();
		this.context = context;
		// Checked only at construction, so a WeChat install or removal after this point is not
		// seen by this instance.
		weixinInstalled = isAppInstalled(context, "com.tencent.mm");
		gridView = new GridView(this.context);
		gridView.setCacheColorHint(Color.WHITE);
		gridView.setFadingEdgeLength(context.getResources()
				.getDimensionPixelOffset(R.dimen.share_list_fade_length));
		gridView.setBackgroundColor(Color.WHITE);
		// Four columns fit the four or five default entries in one or two rows.
		gridView.setNumColumns(4);
		list = new ArrayList<ShareDialogItem>();
		adapter = new ShareTargetAdapter(this.context);
		gridView.setAdapter(adapter);
		pictureSaver = new PictureSaver(context);
		// Only list is filled here; the adapter receives the items in showDialog.
		addDefaultItems(true);
	}

	public abstract void onShareWeibo(String id, String tag);

	public abstract void onShareWechat(String id, String tag);

	public abstract void onShareQq(String id, String tag);

	public abstract void onShareWechatMoments(String id, String tag);

	public abstract void onSaveImage();

	/**
	 * Picks the first picture URL, else the first thumbnail URL if that entry is not null. For
	 * example, no pictures and one thumbnail means the thumbnail URL is loaded.
	 */
	private void loadShareImage(ArticleItem item) {
		String path = "";
		// 如果文章有图片，则选第一张图
		if (ListUtils.isNotEmpty(item.getPicList())) {
			path = item.getPicList().get(0).getUrl();
		} else if (ListUtils.isNotEmpty(item.getThumbList())
				&& null != item.getThumbList().get(0)) {
			// 主文件没有图片的情况下，加载缩略图
			path = item.getThumbList().get(0).getUrl();
		}
		// path stays "" when neither list has entries. shareAction must already be set, which both
		// public share methods do before calling this.
		shareAction.loadImage(path);
	}

	/**
	 * 分享图集文章
	 * 
	 * @param item
	 */
	public void shareImage(ArticleItem item) {
		shareAction = new ShareImageAction(context, item, this);
		loadShareImage(item);
	}

	/**
	 * 检查应用是否已经安装
	 * 
	 * @param ctx
	 * @param packageName
	 * @return
	 */
	private boolean isAppInstalled(Context ctx, String packageName) {
		// Treats WeChat as installed when its package is among the activities that resolve an
		// image ACTION_SEND.
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/*");
		List<ResolveInfo> resInfos = context.getPackageManager()
				.queryIntentActivities(shareIntent, 0);
		if (!resInfos.isEmpty()) {
			for (ResolveInfo resInfo : resInfos) {
				if (resInfo.activityInfo.packageName.equals("com.tencent.mm")) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * 加载第三方应用
	 * 
	 * @param bitmap
	 */
	private void loadShareTargets(Bitmap bitmap) {
		// Rebuild order: defaults go back in first, and the package set is emptied so every
		// resolver is considered again.
		list.clear();
		addDefaultItems(false);
		sharedPackages.clear();
		Intent normalShareIntent = new Intent(Intent.ACTION_SEND);
		normalShareIntent.setType("text/*");
		List<ResolveInfo> resInfo = context.getPackageManager()
				.queryIntentActivities(normalShareIntent, 0);
		if (!resInfo.isEmpty()) {
			for (ResolveInfo resolveInfo : resInfo) {
				addResolvedTarget(resolveInfo, normalShareIntent.getAction());
			}
		}
		// Only when a bitmap exists and the app id is 20; only the first image viewer found is
		// added.
		if (bitmap != null && AppConfig.getAppId() == 20) {
			// 查询所有支持查看的应用,取第一个
			Intent normalViewIntent = new Intent(Intent.ACTION_VIEW);
			normalViewIntent.setType("image/*");
			resInfo = context.getPackageManager().queryIntentActivities(
					normalViewIntent, 0);
			if (!resInfo.isEmpty()) {
				addResolvedTarget(resInfo.get(0), normalViewIntent.getAction());
			}
		}
		// Refills the adapter so the already open grid shows the rebuilt list.
		adapter.clear();
		adapter.addAllItems(list);
	}

	/**
	 * 增加默认分享条目
	 * 
	 * @param isInit
	 */
	private void addDefaultItems(boolean isInit) {
		// Fixed order: WeChat chat, Moments, Favorites, save to album, then optionally Weibo. So
		// the save entry is always at index 3.
		ShareDialogItem shareWX = new ShareDialogItem();
		shareWX.setId(TYPE_WEIXIN);
		shareWX.setIcon(R.drawable.wx);
		shareWX.setName(context.getString(R.string.weixin_friend));
		this.list.add(shareWX);
		ShareDialogItem shareFriend = new ShareDialogItem();
		shareFriend.setId(TYPE_WEIXIN_FRIENDS);
		shareFriend.setIcon(R.drawable.wxfriends);
		shareFriend.setName(context.getString(R.string.weixin_friends));
		this.list.add(shareFriend);
		ShareDialogItem shareWXFavorite = new ShareDialogItem();
		shareWXFavorite.setIcon(R.drawable.wxshoucang);
		shareWXFavorite
				.setName(context.getString(R.string.weixin_shoucang));
		shareWXFavorite.setId(TYPE_WEIXIN_FAVORITE);
		this.list.add(shareWXFavorite);
		ShareDialogItem savePhoto = new ShareDialogItem();
		savePhoto.setIcon(R.drawable.photo);
		savePhoto.setName(context.getString(R.string.xiangce));
		savePhoto.setId(TYPE_SAVE_PICTURE);
		this.list.add(savePhoto);
		// The Weibo entry appears only when weiboShareType is 1; addResolvedTarget then skips
		// Weibo packages so the entry is not shown twice.
		if (SlateApplication.userInfo.getWeiboShareType() == 1) {
			ShareDialogItem weibo = new ShareDialogItem();
			weibo.setId(TYPE_WEIBO);
			weibo.setIcon(R.drawable.weibonew);
			weibo.setName(context.getString(R.string.sina_weibo));
			this.list.add(weibo);
		}
	}

	/**
	 * 隐藏弹出框
	 */
	private void dismissDialog() {
		// Does nothing before showDialog has created a dialog, or after it has been dismissed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 分享图文和新闻
	 * 
	 * @param item
	 */
	public void shareArticle(final ArticleItem item) {
		shareAction = new ShareIntentHandler(context, item, this);
		loadShareImage(item);
	}

	/**
	 * 加载第三方应用
	 * 
	 * @param resInfo
	 */
	private void addResolvedTarget(ResolveInfo resInfo, String action) {
		// Each package is handled at most once. WeChat is always left out, and Weibo is left out
		// when it already has its own default entry. Every other app becomes an intent item bound
		// to its package.
		String packageName = resInfo.activityInfo.packageName;
		if (!sharedPackages.contains(packageName)) {
			Intent target = new Intent(action);
			target.setPackage(packageName);
			if (SlateApplication.userInfo.getWeiboShareType() == 1
					&& packageName.contains("com.sina")
					&& packageName.contains("weibo")) {
				// 新浪微博已单独显示，不再加入
			} else if (packageName.contains("com.tencent.mm")) {
				// 微信单独处理，不加入
			} else {
				ShareDialogItem item = new ShareDialogItem();
				item.setIntent(target);
				if (SlateApplication.userInfo.getWeiboShareType() != 1
						&& packageName.contains("com.sina")
						&& packageName.contains("weibo")
						&& list.size() > 1) {
					// With the four defaults (no Weibo entry), the Weibo app is placed at index 2,
					// between Moments and Favorites.
					list.add(2, item);
				} else {
					list.add(item);
				}
			}
			// Recorded even for skipped packages, so further activities from the same package are
			// ignored too.
			sharedPackages.add(packageName);
		}
	}

	/**
	 * Needs list to be filled already. The bitmap is kept only by the click listener, for saving
	 * and for the target rebuild.
	 */
	protected void showDialog(final Bitmap bitmap) {
		adapter.clear();
		adapter.addAllItems(list);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Replaces any earlier listener, so clicks use the bitmap from the latest showDialog call.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View list, int index,
					long id) {
				handleItemClick(index, bitmap);
			}
		});
		// 分享
		dialog = builder.create();
		dialog.setView(gridView, 0, 0, 0, 0);
		Window window = dialog.getWindow();
		// 设置显示在底部
		window.setGravity(Gravity.BOTTOM);

		// A failure in show() is only logged; the window attributes below are still applied.
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		WindowManager.LayoutParams dialogParams = dialog.getWindow()
				.getAttributes();
		// Applied after show(): full width, height wrapping the grid, with the decor padding
		// removed below.
		dialogParams.width = WindowManager.LayoutParams.FILL_PARENT;
		dialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(dialogParams);
		window.getDecorView().setPadding(0, 0, 0, 0);
		// Hides the loading indicator through AppUtil once the dialog is set up.
		AppUtil.showLoading(context, false);
	}

	/**
	 * 处理GridView的itemClick事件
	 * 
	 * @param index
	 */
	private void handleItemClick(int index, Bitmap bitmap) {
		// Ignores an index outside the adapter's current items.
		if (adapter.getCount() <= index) {
			return;
		}
		ShareDialogItem item = adapter.getItem(index);
		if (item.getId() == TYPE_WEIXIN) {

			if (weixinInstalled) {
				shareAction.shareWeixinFriend();
			} else {
				AppUtil.showToast(context, R.string.no_weixin);
			}
		} else if (item.getId() == TYPE_WEIXIN_FRIENDS) {
			if (weixinInstalled) {
				shareAction.shareWeixinMoments();
			} else {
				AppUtil.showToast(context, R.string.no_weixin);
			}
		} else if (item.getId() == TYPE_WEIXIN_FAVORITE) {
			if (weixinInstalled) {
				shareAction.shareWeixinFavorite();
			} else {
				AppUtil.showToast(context, R.string.no_weixin);
			}
		} else if (item.getId() == TYPE_WEIBO) {
			shareAction.shareWeibo();
		} else if (item.getId() == TYPE_SYSTEM_SHARE) {
			// Returns early, so the dialog stays open with the rebuilt target list.
			loadShareTargets(bitmap);
			return;
		} else if (item.getId() == TYPE_SAVE_PICTURE) {
			// With a bitmap: save it, fire the onSaveImage callback, then show the success toast.
			// Without one, only the failure toast is shown.
			if (bitmap != null) {
				pictureSaver.saveBitmap(bitmap);
				onSaveImage();
				Toast.makeText(context, R.string.save_picture_success,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, R.string.save_picture_fail,
						Toast.LENGTH_SHORT).show();
			}

		}
		// Every other branch, including ids not matched above, closes the dialog after acting.
		dismissDialog();
	}
}
