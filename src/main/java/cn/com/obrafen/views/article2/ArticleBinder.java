/*
 * Fills one article row's views from an ArticleItem, finding each view in viewMap by an
 * ArticleTags key. bindItem is the only public entry: it stores params and the page tag, then runs
 * private and inherited bind steps in a fixed order. Most private steps return early when their
 * view key is missing or the view has another type. The ArticleAdapter kept as callback supplies
 * loading state and picture display, and AdvTouchListener and AdvLinkRunnable reach it through
 * this binder. Type-11 items without sub-articles get only a frame, and otherwise the main image
 * or GIF is bound last.
 */
package cn.com.obrafen.views.article2;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.obrafen.CommonArticleActivity;
import cn.com.obrafen.model.AdvList;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.util.ActionRouter;
import cn.com.obrafen.config.AppConfig;
import cn.com.obrafen.views.ResourceIds;
import cn.com.obrafen.views.index.adapter.ArticleAdapter;
import cn.com.obrafen.views.video.ArticleHelper;
import cn.com.obrafen.views.widget.ArticleTitleHolder;
import cn.com.obrafen.views.widget.FullScreenVideoView;
import cn.com.obrafen.widget.CommonWebView;
import cn.com.obrafen.widget.GifView;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.model.Entry;
import cn.com.drararel.util.DateUtils;
import cn.com.drararel.util.FileUtils;
import cn.com.drararel.util.ListUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArticleBinder extends BaseViewBinder {

    /**
     * Package-visible so AdvTouchListener and AdvLinkRunnable can ask it isLoading(). While it is
     * null, bindItem binds nothing.
     */
    ArticleAdapter callback;

    public ArticleBinder(Context context, HashMap<String, View> viewMap, List<View> clickViews, List<View> tabLinkViews, ArticleAdapter adapter) {
        super(context, viewMap, clickViews, tabLinkViews);
        callback = adapter;
    }

    //如果缓存了视频返回true，否则在后台下载视频
    private boolean cacheAdVideo(final String url) {
        if (FileUtils.exists(url)) {
            return true;
        }
        Log.e("下载视频广告任务", url);
        new AsyncTask<String, Integer, Void>() {
            @Override
            protected Void doInBackground(String... params) {
                FileUtils.download(url, context);
                return null;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
                FileUtils.delete(url);
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
            }
        }.execute(new String());
        return false;
    }

    /**
     * 嵌套广告图片处理
     *
     * @param item
     */
    private void bindAdvert(final ArticleItem item) {
        if (!viewMap.containsKey(ArticleTags.advImage)) {
            return;
        }
        // 视频广告
        if (item.getAdvSource().getAutoplay() == 2 && (item.getAdvSource().getVideolink().length() > 0)
                && !item.getIsvideoPlaying()) {
            final ImageView view = (ImageView) viewMap.get(ArticleTags.videoImage);
            view.setVisibility(View.GONE);

            final FullScreenVideoView video = (FullScreenVideoView) viewMap.get(ArticleTags.video);
            video.setVisibility(View.VISIBLE);
            final String videolink = item.getAdvSource().getVideolink();
            // The result is not used: the player below is always given the parsed url.
            cacheAdVideo(videolink);
            video.setVideoURI(Uri.parse(videolink));
            video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    view.setVisibility(View.GONE);
                    Log.e("play video ", "准备完毕");
                    // Plays looped with volume 0. Marking the item as playing sends later binds of
                    // the same item to the image branch instead of preparing the video again.
                    mp.setLooping(true);
                    mp.setVolume(0, 0);
                    video.start();
                    item.setIsvideoPlaying(true);
                }
            });

            // Playback errors are absorbed here, with no retry and no fallback image.
            video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // 返回true表示错误已处理
                    return true;
                }
            });

            // Touches on the video open the advSource link through AdvTouchListener, subject to
            // its 200 ms delay and loading checks.
            video.setOnTouchListener(new AdvTouchListener(this, item));

        } else {
            // 图片广告
            try {
                final AdvList.AdvSource advSource = item.getAdvSource();
                if (viewMap.get(ArticleTags.advWebView) != null) {
                    viewMap.get(ArticleTags.advWebView).setVisibility(View.GONE);
                }
                // 按屏幕宽度等比换算广告高度
                int height = advSource.getHeight() * SlateApplication.screenWidth / advSource.getWidth();

                // Any exception thrown in this branch is only printed by the catch below, and the
                // views stay as they were.
                if (advSource != null && advSource.getWidth() > 0)
                {
                    // URLs ending in .gif go to the GifView slot, which is the only one here that
                    // gets a click handler. Other URLs go to advImage with the placeholder loaded
                    // first.
                    if (advSource.getUrl().endsWith(".gif")) {
                        GifView gifView = (GifView) viewMap.get(ArticleTags.gifImage);
                        gifView.setVisibility(View.VISIBLE);
                        gifView.getLayoutParams().height = height;
                        SlateApplication.cacheManager.loadImage(gifView, advSource.getUrl());
                        gifView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The route carries a new ArticleItem rather than this item and
                                // passes a new CommonWebView.
                                if (advSource.getLink().length() > 0) {
                                    ActionRouter.route(context, advSource.getLink(), new Entry[]{new ArticleItem()},
                                            new CommonWebView(context, true), context.getClass());
                                }
                            }
                        });
                    } else {
                        ImageView img = (ImageView) viewMap.get(ArticleTags.advImage);
                        img.setVisibility(View.VISIBLE);
                        img.getLayoutParams().height = height;
                        // CENTER keeps the placeholder at its own size. The cache manager then
                        // loads the real image into the same view.
                        img.setScaleType(ImageView.ScaleType.CENTER);
                        // 设置标准封面
                        ArticleHelper.loadImage(img, "placeholder");
                        SlateApplication.cacheManager.loadImage(img, advSource.getUrl());
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs after both branches, so rows already marked as playing also hide the video cover
        // image.
        if (item.getAdvSource().getAutoplay() == 2 && item.getAdvSource().getVideolink().length() > 0) {
            final ImageView view = (ImageView) viewMap.get(ArticleTags.videoImage);
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定包裹文章Frame
     **/
    private void bindFrame(ArticleItem article) {
        if (!ListUtils.containsKey(viewMap, ArticleTags.frame)) {
            return;
        }
        View view = viewMap.get(ArticleTags.frame);
        if (!(view instanceof RelativeLayout)) {
            return;
        }
        RelativeLayout frameLayout = (RelativeLayout) view;

        // 先移除所有子元素，保证只有一个子元素
        frameLayout.removeAllViews();

        // The holder builds its view from the article. That view becomes the frame's only child,
        // so a reused row shows no earlier content.
        ArticleTitleHolder articleTitleHolder = new ArticleTitleHolder(context, article);
        frameLayout.addView(articleTitleHolder.getView());
    }

    /**
     * 三张图片的显示
     */
    private void bindPictures(ArticleItem item) {
        // All three slots must exist and be ImageViews, or nothing is loaded. With fewer than
        // three pictures the extra slots are not touched here; for example, two pictures leave the
        // third slot as it was.
        if (!viewMap.containsKey(ArticleTags.firstImage)) {
            return;
        }
        if (!viewMap.containsKey(ArticleTags.secondImage)) {
            return;
        }
        if (!viewMap.containsKey(ArticleTags.thirdImage)) {
            return;
        }
        View firstView = viewMap.get(ArticleTags.firstImage);
        View secondView = viewMap.get(ArticleTags.secondImage);
        View thirdView = viewMap.get(ArticleTags.thirdImage);
        if (!(firstView instanceof ImageView)) {
            return;
        }
        if (!(secondView instanceof ImageView)) {
            return;
        }
        if (!(thirdView instanceof ImageView)) {
            return;
        }

        ImageView first = (ImageView) firstView;
        ImageView second = (ImageView) secondView;
        ImageView third = (ImageView) thirdView;
        if (item.getPicList().size() > 0) {
            ArticleHelper.loadImage(first, item.getPicList().get(0).getUrl());
        }
        if (item.getPicList().size() > 1) {
            ArticleHelper.loadImage(second, item.getPicList().get(1).getUrl());
        }
        if (item.getPicList().size() > 2) {
            ArticleHelper.loadImage(third, item.getPicList().get(2).getUrl());
        }
    }

    /**
     * 绑定单个图片
     **/
    private void bindImage(ArticleItem item) {
        // Hides the GIF slot, shows the image slot, then resets it before the adapter loads the
        // picture. A String img_placeholder tag is loaded centred as the placeholder. Without one,
        // theme 20 shows white_bg and any other theme an empty bitmap.
        if (!viewMap.containsKey(ArticleTags.image)) {
            return;
        }
        View view = viewMap.get(ArticleTags.image);
        if (ListUtils.containsKey(viewMap, ArticleTags.gifImage)) {
            viewMap.get(ArticleTags.gifImage).setVisibility(View.GONE);
        }
        view.setVisibility(View.VISIBLE);
        if (!(view instanceof ImageView)) {
            return;
        }
        ImageView imageView = (ImageView) view;
        // 给view标记自己的占位图
        if (imageView.getTag(ResourceIds.Id.img_placeholder) instanceof String) {
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            ArticleHelper.loadImage(imageView, imageView.getTag(ResourceIds.Id.img_placeholder).toString());
        } else {
            if (AppConfig.getThemeId() == 20) {
                imageView.setImageResource(ResourceIds.DrawableIds.white_bg);
            } else {
                imageView.setImageBitmap(null);
            }
        }
        // isBig stays true unless the img_use tag is the string thumb, and showPicture receives
        // it.
        boolean isBig = true;
        if (imageView.getTag(ResourceIds.Id.img_use) instanceof String) {
            isBig = !TextUtils.equals("thumb", imageView.getTag(ResourceIds.Id.img_use)
                    .toString());
        }
        callback.showPicture(item, imageView, isBig);
    }

    /**
     * 初始化row字段
     */
    private void bindRow(ArticleItem item) {
        if (!viewMap.containsKey(ArticleTags.row)) {
            return;
        }
        View view = viewMap.get(ArticleTags.row);
        if (!(view instanceof ImageView)) {
            return;
        }
        ImageView rowView = (ImageView) view;
        ArticleHelper.loadRow(rowView, item);
    }

    /**
     * 初始化title bar文字
     */
    private void bindTitleBar(ArticleItem item) {
        // Needs all three title bar keys. When inputtime equals the theme_magazine string, the bar
        // shows that text on red and the two secondary views are left as they are. Otherwise all
        // three take the group display colour and the bar shows the group name.
        if (!viewMap.containsKey(ArticleTags.titleBar)) {
            return;
        }
        if (!viewMap.containsKey(ArticleTags.titleBarPrimary)) {
            return;
        }
        if (!viewMap.containsKey(ArticleTags.titleBarSecondary)) {
            return;
        }
        View view = viewMap.get(ArticleTags.titleBar);
        View view2 = viewMap.get(ArticleTags.titleBarPrimary);
        View view3 = viewMap.get(ArticleTags.titleBarSecondary);
        if (!(view instanceof TextView)) {
            return;
        }

        TextView textView = (TextView) view;
        // 数字刊主题使用红色背景
        if (item.getInputtime().equals(context.getString(ResourceIds.ResString.theme_magazine))) {
            textView.setBackgroundColor(Color.RED);
            textView.setText(item.getInputtime());
            return;
        }
        view2.setBackgroundColor(item.getGroupdisplaycolor());

        view3.setBackgroundColor(item.getGroupdisplaycolor());

        textView.setText(item.getGroupdisplayname());
        textView.setTextColor(item.getGroupdisplaycolor());
    }

    /**
     * 按日期格式显示title bar
     *
     * @param item
     */
    private void bindTitleDate(ArticleItem item) {
        if (!viewMap.containsKey(ArticleTags.titleBar)) {
            return;
        }
        View view = viewMap.get(ArticleTags.titleBar);
        if (!(view instanceof TextView)) {
            return;
        }
        TextView titleBar = (TextView) view;
        // bindItem calls this only when the date_format tag is a String, and the toString below
        // relies on that.
        if (item.getInputtime().equals(context.getString(ResourceIds.ResString.theme_magazine))) {
            titleBar.setText(context.getString(ResourceIds.ResString.theme_magazine));
        } else {
            String language = "";
            if (view.getTag(ResourceIds.Id.date_format_language) != null) {
                language = view.getTag(ResourceIds.Id.date_format_language).toString();
            }
            // inputtime is read as seconds and multiplied into milliseconds; for example "60"
            // becomes 60000 before it is formatted with the view's date_format tag.
            titleBar.setText(DateUtils.formatDate(ListUtils.parseLong(item.getInputtime()) * 1000L, view.getTag(ResourceIds.Id.date_format).toString(), language));
        }
    }

    /**
     * 绑定文章{@see ArticleItem}
     */
    public void bindItem(final ArticleItem item, int position, CommonArticleActivity.ArticleEntryType entryType
            , Map<String, String> params, String pageTag) {
        // In this case params and tag keep the values from the previous bind.
        if (viewMap == null || viewMap.isEmpty() || item == null || callback == null) {
            return;
        }
        // These replace the values left on the inherited fields by the item previously bound to
        // this binder.
        this.params = params;
        this.tag = pageTag;

        // Type 11 with no sub-articles takes the frame path and skips every other step.
        if (item.getProperty().getType() == 11 && !ListUtils.isNotEmpty(item.getSubArticleLists())) {
            bindFrame(item);
            return;
        }

        // The title bar is bound only for style-0 items that ask for it. A String date_format tag
        // on the bar selects the date form over the group-name form.
        if (item.isShowTitleBar() && item.getPosition().getStyle() == 0
                && viewMap.containsKey(ArticleTags.titleBar)) {
            if (viewMap.get(ArticleTags.titleBar).getTag(ResourceIds.Id.date_format) instanceof String) {
                bindTitleDate(item);
            } else {
                bindTitleBar(item);
            }

        }
        bindVideo(item);
        bindTextViews(item, callback);
        bindListTags(item, position, callback);
        bindFavorite(item);
        bindOutline(item, callback);
        bindShadow(item, callback);
        bindSubTitle(item);
        // isAdv 1 uses this class's bindAdvert and 2 uses the inherited bindAdv; any other value
        // binds nothing here.
        if (item.getAdvSource() != null) {
            if (item.isAdv() == 1) {
                bindAdvert(item);
            } else if (item.isAdv() == 2) {
                bindAdv(item);
            }
        }
        bindAudio(item, position, callback);
        bindDate(item, position, callback);
        bindRow(item);
        bindCreateUser(item);
        bindModifyUser(item);
        bindFrameContent(item, position, callback);
        bindSecondImage(item, position, callback);
        bindTag(item, position, callback);
        clearViews();
        bindPictures(item);
        bindClicks(item, entryType);
        List<ArticleItem.Picture> pics = item.getPicList();
        // Only the first picture's URL decides GIF or static. A first URL ending in .gif goes to
        // bindGif even if later pictures are not GIFs. An empty list gives a URL without that
        // ending, so it goes to bindImage.
        String imageLink = ListUtils.isNotEmpty(pics) ? pics.get(0).getUrl() : "";
        if (imageLink.endsWith(".gif")) {
            bindGif(imageLink);
        } else {
            bindImage(item);
        }

    }

    /**
     * Swaps visibility the opposite way to bindImage: hides the image slot and shows the GIF slot.
     * It loads only if the view really is a GifView.
     */
    private void bindGif(String imageLink) {
        if (!ListUtils.containsKey(viewMap, ArticleTags.gifImage)) {
            return;
        }
        View view = viewMap.get(ArticleTags.gifImage);
        if (ListUtils.containsKey(viewMap, ArticleTags.image)) {
            viewMap.get(ArticleTags.image).setVisibility(View.GONE);
        }
        view.setVisibility(View.VISIBLE);
        if (!(view instanceof GifView)) {
            return;
        }
        GifView gifView = (GifView) view;
        SlateApplication.cacheManager.loadImage(gifView, imageLink);
    }
}
