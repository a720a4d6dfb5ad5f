/*
 * Shows an atlas article as a swipeable set of pictures with a caption panel and a row of page
 * dots. The constructor runs initView, which builds the layout through ArticleViewBuilder and
 * takes the pager, caption layout and AtlasController from the builder, so it must run before
 * setValuesForWidget. setValuesForWidget then installs an AtlasPagerAdapter over the article's
 * pages, and the page listener keeps the controller, the dots and the caption position in step
 * with the shown page. A tap on a picture toggles the caption panel between two offsets, and
 * selecting page 0 moves it to the hidden offset while any other page moves it back.
 */
package cn.com.obrafen.views.article;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.obrafen.adapter.ImagePagerAdapter;
import cn.com.obrafen.listener.HeadViewListener;
import cn.com.obrafen.util.DensityUtil;
import cn.com.obrafen.util.ViewLocationUtils;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.views.ResourceIds;
import cn.com.obrafen.views.adapter.AtlasPagerAdapter;
import cn.com.obrafen.views.article2.ArticleViewBuilder;
import cn.com.obrafen.views.provider.TagListProvider;
import cn.com.obrafen.views.article2.controller.AtlasController;
import cn.com.obrafen.views.video.AtlasProvider;
import cn.com.obrafen.widget.AtlasViewPager;
import cn.com.obrafen.widget.CommonAtlasView;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图集展示View
 */
public class BaseAtlasView extends CommonAtlasView {
    /*上下文*/
    protected Context context;
    /*图集ViewPager*/
    protected AtlasViewPager viewPager;
    /*图集加载器*/
    private AtlasPagerAdapter pagerAdapter;
    /*图集文章*/
    private ArticleItem article;
    /*图集信息*/
    private List<ArticleItem.PhonePageList> pageList;
    /*图片说明*/
    private RelativeLayout atlasLayout;
    /*图集文章加载provider*/
    private TagListProvider dataProvider;
    /*图集加载布局UI*/
    private AtlasController atlasController;
    /*图片点点数组*/
    private List<ImageView> dotViews = new ArrayList<>();
    /*图片说明是否隐藏*/
    private boolean infoHidden = false;
    /*图片说明默认的纵向平移距离*/
    private int maxTranslation;

    public BaseAtlasView(Context context, boolean isRefresh) {
        super(context);
        this.context = context;
        initView(isRefresh);
    }

    @Override
    public AtlasViewPager getAtlasViewPager() {
        return this.viewPager;
    }

    @Override
    public int getCurrentIndex() {
        // Returns -1 until an adapter exists, which happens only for an article with at least one
        // page.
        return this.pagerAdapter == null ? -1 : this.pagerAdapter.getCurrentPosition();
    }

    @Override
    protected void setValuesForWidget(ArticleItem data) {
        this.article = data;
        this.pageList = this.article.getPageUrlList();
        // An article without pages leaves the pager without an adapter.
        if (ListUtils.isNotEmpty(pageList)) {
            // 初始化pager适配器
            this.pagerAdapter = new AtlasPagerAdapter(context, dataProvider);
            this.pagerAdapter.setPages(pageList);
            this.pagerAdapter
                    .setItemClickListener(new ImagePagerAdapter.ItemClickListener() {
                        @Override
                        public void onItemClick(View v, int position) {
                            // top is the panel's on-screen y; animating between maxTranslation and
                            // maxTranslation - top shifts it by top pixels, e.g. between 1620 and
                            // 1020 when top is 600.
                            int top = ViewLocationUtils
                                    .getLocation(atlasLayout)[1];
                            if (infoHidden) {
                                infoHidden = false;
                                ObjectAnimator myAnimator = ObjectAnimator.ofFloat(atlasLayout, "translationY", maxTranslation - top, maxTranslation);
                                myAnimator.setDuration(200);
                                myAnimator.setInterpolator(new LinearInterpolator());
                                myAnimator.start();
                            } else {
                                infoHidden = true;
                                ObjectAnimator myAnimator = ObjectAnimator.ofFloat(atlasLayout, "translationY", maxTranslation, maxTranslation - top);
                                myAnimator.setDuration(200);
                                myAnimator.setInterpolator(new LinearInterpolator());
                                myAnimator.start();
                            }
                        }
                    });
            this.viewPager.setAdapter(pagerAdapter);
            // The pager is told the page count, and the listener drives the per-page updates
            // below.
            this.viewPager.setValue(pageList.size());
            this.viewPager.setListener(pageChangeListener);

            // dotViews is handed to the controller here; the page listener later reads it by
            // index.
            atlasController.initPages(pageList, dotViews);
            atlasController.setPages(pageList);
        }
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
    }

    private HeadViewListener pageChangeListener = new HeadViewListener() {

        @Override
        public void onPageSelected(int position) {
            // Guards against positions past the end, e.g. position 5 with 5 pages, which needs 6.
            if (pageList == null || pageList.size() < 1 + position) {
                return;
            }

            ArticleItem.PhonePageList page = pageList.get(position);
            atlasController.bindPage(page, article);
            atlasController.setPages(pageList, position);
            for (int i = 0; i < dotViews.size(); i++) {
                // The dot at position modulo the page count is active and all others inactive;
                // with 4 pages, position 2 activates dot 2.
                if (i == position % pageList.size()) {
                    dotViews.get(i).setImageResource(
                            ResourceIds.DrawableIds.dot_active);
                } else {
                    dotViews.get(i).setImageResource(
                            ResourceIds.DrawableIds.dot);
                }
            }
            int top = ViewLocationUtils.getLocation(atlasLayout)[1];
            // Only a change is animated: page 0 hides the caption if shown, other pages show it if
            // hidden, and the infoHidden flag keeps taps and page changes in step.
            if (position == 0 && !infoHidden) {
                infoHidden = true;
                ObjectAnimator myAnimator = ObjectAnimator.ofFloat(atlasLayout, "translationY", maxTranslation, maxTranslation - top);
                myAnimator.setDuration(200);
                myAnimator.setInterpolator(new LinearInterpolator());
                myAnimator.start();
            } else if (position != 0 && infoHidden) {
                infoHidden = false;
                ObjectAnimator myAnimator = ObjectAnimator.ofFloat(atlasLayout, "translationY", maxTranslation - top, maxTranslation);
                myAnimator.setDuration(200);
                myAnimator.setInterpolator(new LinearInterpolator());
                myAnimator.start();
            }
        }

        @Override
        public void onPageScrolled(int state) {

        }
    };


    protected void initView(boolean isLocal) {
        // Resting caption offset: screen height minus status bar minus 80dp, e.g. 1920 - 60 - 240
        // = 1620 pixels on a 3x density screen.
        maxTranslation = SlateApplication.screenHeight - SlateApplication.statusBarHeight - DensityUtil.dpToPx(context, 80F);
        View view = LayoutInflater.from(context).inflate(ResourceIds.Layout.atlas, null);
        addView(view);
        initContentView();
        // A local lookup used only to host the built view; the field atlasLayout is set from the
        // controller afterwards.
        RelativeLayout atlasLayout = (RelativeLayout) findViewById(ResourceIds.Id.atlas_layout);

        // The provider chosen by isLocal is kept in dataProvider, which setValuesForWidget later
        // hands to the AtlasPagerAdapter.
        dataProvider = AtlasProvider.getInstance(context).getProvider(isLocal);
        ArticleViewBuilder builder = new ArticleViewBuilder(context, null);
        View atlasView = builder.buildView(dataProvider.getData(), null, "");
        atlasLayout.addView(atlasView);
        atlasController = builder.getController();

        // The pager and caption layout come from the controller, so both are available only after
        // buildView has run.
        this.viewPager = atlasController.getViewPager();
        this.atlasLayout = atlasController.getLayout();
    }
}
