/*
 * Backs a ViewPager with one page per article plus one extra trailing page. Article pages show the
 * description, the publish date and the first picture, drawn as a VR panorama when the item is
 * marked panoramic and as a plain image otherwise. The trailing page hosts a three-column grid
 * (DayFeedAdapter) over loadedItems. When the grid is scrolled to its end, loadMoreArticles
 * fetches the next batch, appends it and refreshes the grid. The grid adapter exists only after
 * the trailing page has been built, so loading depends on that page being instantiated first.
 */
package com.ralsatro.metacity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import cn.com.obrafen.api.DataLoader;
import cn.com.obrafen.listener.DataCallback;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.model.TagArticleList;
import cn.com.obrafen.views.ViewsApplication;
import cn.com.drararel.api.BaseRequest;
import cn.com.drararel.util.AppUtil;
import cn.com.drararel.util.ListUtils;
import cn.com.drararel.model.Entry;

import com.google.vr.sdk.widgets.pano.VrPanoramaView;
import com.ralsatro.metacity.R;
import com.ralsatro.metacity.ShiYeBigImgActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BigImagePagerAdapter extends PagerAdapter {

    /**
     * Source of the article pages; loading more never changes it, so the page count stays fixed
     * while the grid grows.
     */
    private List<ArticleItem> articles;
    /**
     * Copy of the initial articles that grows with each loaded batch and feeds the grid.
     */
    private List<ArticleItem> loadedItems = new ArrayList<>();
    private Context context;
    private String categoryId;
    private SimpleDateFormat dateFormat = null;
    private int imageWidth;
    /**
     * Set only when the trailing page is created; loadMoreArticles writes to it, and that page's
     * scroll listener is the only caller.
     */
    private DayFeedAdapter adapter;
    /**
     * Stops a second request while one is in flight; it is cleared only inside the setData
     * callback.
     */
    private boolean loading = false;

    public BigImagePagerAdapter(List<ArticleItem> articles, Context context, String categoryId, int imageWidth) {
        this.articles = articles;
        for (ArticleItem article : articles) {
            loadedItems.add(article);
        }
        this.context = context;
        this.categoryId = categoryId;
        this.imageWidth = imageWidth;
    }

    /**
     * Requests the next batch for the fixed tag "cat_191", HTTP first, using the offset of the
     * last loaded item as the cursor, so loadedItems must not be empty. On success it appends the
     * batch and rebinds the grid.
     */
    private void loadMoreArticles() {
        if (loading) {
            return;
        }
        loading = true;
        Handler handler = new Handler();
        handler.post(new Runnable(){
            @Override
            public void run() {
                DataLoader.getInstance(context).getTagArticles(0, "cat_191", loadedItems.get(loadedItems.size() - 1).getOffset(), "", null, BaseRequest.FetchPolicy.USE_HTTP_FIRST, new DataCallback() {

                    @Override
                    public void setData(Entry object) {
                        loading = false;
                        if (object instanceof TagArticleList) {
                            TagArticleList tagArticleList = ((TagArticleList) object);
                            // An empty result map adds nothing, but the grid is still refreshed.
                            if (!tagArticleList.getMap().isEmpty()) {
                                for (ArticleItem article : tagArticleList.getArticleList()) {
                                    loadedItems.add(article);
                                }
                            }
                            adapter.setItems(loadedItems);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, categoryId, AppUtil.getUid(context));
            }
        });
    }

    /**
     * Builds a fresh page on each call: the trailing grid page when position equals the article
     * count, otherwise the page for that article.
     */
    public View createPageView(int position) {
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.shiye_item_bigimg, null);


        RecyclerView recyclerView = relativeLayout.findViewById(R.id.dialog_shiye_list);
        TextView description = relativeLayout.findViewById(R.id.dialog_shiye_describe);
        TextView publishTime = relativeLayout.findViewById(R.id.dialog_shiye_date);
        VrPanoramaView panoView = relativeLayout.findViewById(R.id.vrPanoramaView);
        final ImageView imageView = relativeLayout.findViewById(R.id.shiye_item_Img);

        if (position == articles.size()) {
            final GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
            recyclerView.setLayoutManager(layoutManager);
            // The context must be a ShiYeBigImgActivity, because the grid adapter is built with
            // that cast.
            adapter = new DayFeedAdapter((ShiYeBigImgActivity)context);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);

            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Header cells take all 3 columns; every other cell takes one.
                    return adapter.isHeaderPosition(position) ? 3 : 1;
                }
            });

            adapter.setItems(loadedItems);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Fires once scrolling stops with the last grid item visible; the loading flag
                    // absorbs repeat triggers.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1) {
                        loadMoreArticles();
                    }
                }
            });

            recyclerView.setVisibility(RecyclerView.VISIBLE);
            description.setVisibility(TextView.GONE);
            publishTime.setVisibility(TextView.GONE);
            imageView.setVisibility(ImageView.GONE);
            panoView.setVisibility(VrPanoramaView.GONE);
            adapter.notifyDataSetChanged();
        } else {
            final ArticleItem item = articles.get(position);
            // A null article gets an empty placeholder view, so the pager still has a page at that
            // position.
            if (item == null) {
                return new View(context);
            }

            // Only items with isAdv 0 are filled in; for other items the inflated layout is
            // returned as it is.
            if (item.isAdv() == 0) {
                description.setVisibility(TextView.VISIBLE);
                publishTime.setVisibility(TextView.VISIBLE);
                description.setText(item.getDesc());
                // inputtime is epoch seconds, scaled to milliseconds for Date.
                Date d = new Date(ListUtils.parseLong(item.getInputtime()) * 1000L);
                dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
                publishTime.setText(dateFormat.format(d));

                imageView.setOnClickListener(view -> {
                    // Tapping the picture starts an activity with a one-element URL_LIST plus the
                    // first picture's TITLE and DESC.
                    Intent intent = new Intent(context, ViewsApplication.unusedClass);
                    Bundle bundle = new Bundle();
                    ArrayList<String> imageList = new ArrayList<>();
                    imageList.add(item.getPicList().get(0).getUrl());
                    bundle.putStringArrayList("URL_LIST", imageList);
                    bundle.putString("TITLE", item.getPicList().get(0).getTitle());
                    bundle.putString("DESC", item.getPicList().get(0).getDesc());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                });

                if (item.getIsPanoramic() == 1) {
                    panoView.setTouchTrackingEnabled(true);
                    panoView.setFullscreenButtonEnabled(false);
                    panoView.setInfoButtonEnabled(false);
                    panoView.setStereoModeButtonEnabled(false);

                    ImageLoader.getInstance().loadImage(item.getPicList().get(0).getUrl(), new ImageLoadingListener() {
                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingStarted(String s, View view) {
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            VrPanoramaView.Options options = new VrPanoramaView.Options();
                            options.inputType = VrPanoramaView.Options.TYPE_MONO;
                            // The panorama is sized to imageWidth with the bitmap's aspect ratio:
                            // imageWidth 1080 and a 4000×2000 bitmap give a height of 540.
                            panoView.setLayoutParams(new RelativeLayout.LayoutParams(imageWidth, imageWidth * bitmap.getHeight() / bitmap.getWidth()));
                            panoView.loadImageFromBitmap(bitmap, options);

                            imageView.setVisibility(ImageView.GONE);
                            panoView.setVisibility(VrPanoramaView.VISIBLE);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
                } else {
                    panoView.setVisibility(VrPanoramaView.GONE);
                    imageView.setVisibility(ImageView.VISIBLE);

                    // Glide delivers the decoded bitmap here; the view is then resized to
                    // imageWidth with the same aspect-ratio rule as the panorama.
                    SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation animation) {
                            imageView.setLayoutParams(new RelativeLayout.LayoutParams(imageWidth, imageWidth * bitmap.getHeight() / bitmap.getWidth()));
                            imageView.setImageBitmap(scaleBitmap(bitmap, 100, 100));
                        }
                    };

                    Glide.with(context).load(item.getPicList().get(0).getUrl()).asBitmap().into(target);
                }
            }
        }

        return relativeLayout;
    }



    @Override
    public int getCount() {
        // The extra 1 is the trailing grid page.
        return articles.size() + 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // No views are reused; each page is rebuilt and added to the container.
        View view = createPageView(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
        // Shuts the panorama view down when its page leaves the pager, after removing it from the
        // container.
        VrPanoramaView panoView = ((View) object).findViewById(R.id.vrPanoramaView);
        if (panoView != null) {
            panoView.shutdown();
        }
    }

    // Re-encodes the bitmap as JPEG at quality 40; the size arguments are not used.
    private Bitmap scaleBitmap(Bitmap bm, int newHeight, int newWidth) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 40, out);

        ByteArrayInputStream isBm = new ByteArrayInputStream(out.toByteArray());
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);

        return bitmap;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own view, as returned from instantiateItem.
        return view == object;
    }

}
