/*
 * Full-screen pager over the shared MainActivity.galleryItems list, with one TileGalleryDetailView
 * per article and opening at the "POSITION" extra. Swiping to an article refreshes its title,
 * description and page count and brings the info bars back. The pager's primary-item callback
 * records the current view, hands its inner page pager to the outer pager and updates the page
 * indicator and link preview. The bars can be shown, hidden or toggled and also gate the back and
 * share buttons, and finish returns the current article index to the caller.
 */
package com.ralsatro.metacity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.com.obrafen.BaseActivity;
import cn.com.obrafen.CommonApplication;
import cn.com.obrafen.share.ShareHelper;
import cn.com.obrafen.model.ArticleItem;
import cn.com.drararel.util.ListUtils;

import com.ralsatro.metacity.util.LinkPreviewLoader;
import com.ralsatro.metacity.widget.TileGalleryDetailView;
import com.ralsatro.metacity.widget.TileGalleryPager;

public class TileGalleryDetailActivity extends BaseActivity implements View.OnClickListener {

    private TileGalleryPager viewPager;
    /**
     * startPosition starts as the launch extra and is then overwritten by setPrimaryItem with the
     * current article index, which showPage reads. pageCount is set by updateArticleInfo.
     */
    private int startPosition, pageCount;
    private Context context;
    private String columnName;
    private TextView contentView, titleView, pageIndicator;
    private View backButton, shareButton, navBar, bottomFrame;
    private ImageView linkView;
    private TileGalleryDetailView currentDetailView;

    public static enum BarVisibility {
        SHOW, GONE, TOGGLE
    }

    /**
     * Tracks the bar state so that repeated show or hide requests return early.
     */
    private boolean barsVisible = true;

    @Override
    @SuppressLint("UseSparseArrays")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.tile_gallery_detail_activity);
        // When a restart is needed the activity closes before reading extras or binding views.
        if (needsRestart(SplashActivity.class)) {
            finish();
            return;
        }
        readIntentExtras();
        initViews();
    }

    private void readIntentExtras() {
        // Without extras, startPosition stays 0 and columnName is never set.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            startPosition = bundle.getInt("POSITION");
            columnName = ListUtils.safeString(bundle.getString("COLUMN_NAME"));
        }
        CommonApplication.forceGc();
    }

    private void initViews() {
        viewPager = (TileGalleryPager) findViewById(R.id.gallery_detail_viewpager);
        navBar = findViewById(R.id.gallery_detail_navbar);
        titleView = (TextView) findViewById(R.id.gallery_detail_title);
        contentView = (TextView) findViewById(R.id.gallery_detail_content);
        backButton = findViewById(R.id.gallery_detail_back);
        shareButton = findViewById(R.id.gallery_detail_share);
        pageIndicator = (TextView) findViewById(R.id.gallery_detail_page);
        linkView = (ImageView) findViewById(R.id.gallery_detail_link);
        bottomFrame = findViewById(R.id.gallery_detail_bottom_frame);

        // Content view should handle scrolling for large amounts of text
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());

        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        // With no gallery items the pager gets no adapter or listener, though back and share are
        // already wired.
        if (!ListUtils.isNotEmpty(MainActivity.galleryItems))
            return;

        // Keeps one neighbouring article on each side alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Update title, description and page count for the new article
                updateArticleInfo(arg0);
                // Make sure info bars show when swiping to a new article
                TileGalleryDetailActivity.this.setBarState(BarVisibility.SHOW);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
        });
        viewPager.setAdapter(new DetailPagerAdapter());
        viewPager.setCurrentItem(startPosition, false);
        // The info for the starting article is filled in directly here, not left to the page
        // listener.
        updateArticleInfo(startPosition);
    }

    private void updateArticleInfo(int articleIndex) {
        // Indices past the end of the list leave the previous text and page count in place.
        if (MainActivity.galleryItems.size() > articleIndex) {
            ArticleItem item = MainActivity.galleryItems.get(articleIndex);
            contentView.scrollTo(0, 0);
            contentView.setText(item.getDesc());
            titleView.setText(columnName + " \u00b7 " + item.getTitle());
            // This page count feeds the "n of N" indicator in showPage.
            pageCount = item.getPageUrlList().size();
        }
    }

    /**
     * Update the page indicator and link for the given page.
     *
     * @param currentPage zero-based page index
     */

    private void showPage(int currentPage) {
        // The index is zero-based, so page 0 of an article with 4 pages reads "1 of 4".
        pageIndicator.setText((currentPage + 1) + " of " + pageCount);

        // startPosition here is the current article index, as last set by setPrimaryItem.
        if (MainActivity.galleryItems.size() > startPosition) {
            ArticleItem item = MainActivity.galleryItems.get(startPosition);
            if (item.getPageUrlList().size() > currentPage) {
                String url  = ((ArticleItem.PhonePageList)item.getPageUrlList().get(currentPage)).getUrl();
                // The page URL is stored on the item as its slate link before the preview loader
                // receives both.
                item.setSlateLink(url);
                LinkPreviewLoader.load(TileGalleryDetailActivity.this, url, item, linkView);
            }
        }
    }

    /**
     * Manage the bars showing/hiding.
     *
     * @param state requested visibility of the bars
     */

    public void setBarState(BarVisibility state) {
        if (state == BarVisibility.SHOW) {
            // Short circuit if the bars are already visible
            if (barsVisible) {
                return;
            }
            contentView.setVisibility(View.VISIBLE);
            navBar.setVisibility(View.VISIBLE);
            bottomFrame.setVisibility(View.VISIBLE);
            barsVisible = true;
        } else if (state == BarVisibility.GONE) {
            // Short circuit if the bars are already gone
            if (!barsVisible) {
                return;
            }
            contentView.setVisibility(View.GONE);
            // The nav bar becomes INVISIBLE and keeps its layout space, while the text and bottom
            // frame become GONE.
            navBar.setVisibility(View.INVISIBLE);
            bottomFrame.setVisibility(View.GONE);
            barsVisible = false;
        } else {
            // TOGGLE applies the opposite of the current state and then flips the flag.
            if (barsVisible) {
                contentView.setVisibility(View.GONE);
                navBar.setVisibility(View.INVISIBLE);
                bottomFrame.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                navBar.setVisibility(View.VISIBLE);
                bottomFrame.setVisibility(View.VISIBLE);
            }
            barsVisible = !barsVisible;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.gallery_detail_back:
                // Back and share act only while the nav bar is visible, so taps on hidden bars are
                // ignored.
                if (navBar.getVisibility() == View.VISIBLE) {
                    finish();
                }
                break;
            case R.id.gallery_detail_share:
                if (navBar.getVisibility() == View.VISIBLE) {
                    if (currentDetailView != null && currentDetailView.getItem() != null) {
                        int position = currentDetailView.getCurrentPosition();
                        // Shares only when the current page index is within the item's page list.
                        if (currentDetailView.getItem().getPageUrlList().size() > position)
                            ShareHelper.shareArticle(this, currentDetailView.getItem().convertToShare(position));
                    }
                }
                break;
        }
    }

    private class DetailPagerAdapter extends PagerAdapter {

        public DetailPagerAdapter() {
            super();
        }

        @Override
        public int getCount() {
            return MainActivity.galleryItems.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }



        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // A new detail view is built for each article the pager asks for and is returned as
            // the page key, which isViewFromObject compares by identity.
            TileGalleryDetailView detailView = new TileGalleryDetailView(context, MainActivity.galleryItems.get(position));
            container.addView(detailView);
            return detailView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view is followed by a forced GC through CommonApplication.
            container.removeView((View) object);
            CommonApplication.forceGc();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int pos, Object object) {
            // The pager calls this whenever the shown page settles, so startPosition and
            // currentDetailView always follow the visible article.
            startPosition = pos;

            if (object instanceof TileGalleryDetailView) {
                currentDetailView = (TileGalleryDetailView)object;
                // Hands the article's inner page pager to the outer pager before the page
                // indicator is refreshed.
                viewPager.setAtlasViewPager(currentDetailView.getItemPager());
                showPage(currentDetailView.getCurrentPosition());
            }
        }

    }

    @Override
    public void finish() {
        // The result carries the article shown at closing time when the pager exists, and is
        // returned with RESULT_OK in both cases.
        Intent intent = new Intent();
        if (viewPager != null) {
            intent.putExtra("CURRENT_POSITION", viewPager.getCurrentItem());
        }
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public String getActivityName() {
        return TileGalleryDetailActivity.class.getName();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void reloadData() {

    }
}
