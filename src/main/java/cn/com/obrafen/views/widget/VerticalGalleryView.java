/*
 * Builds the gallery drawer: a VerticalViewPager of article cards, sized from the screen height
 * left below the index header. setTagData fills it from a TagArticleList filtered through a
 * ColumnConfig. Touches on the surrounding frame are forwarded to the pager, and the pager's
 * scroll offsets are reported to ViewsMainActivity unless setLocked(true) is in effect.
 * scrollToPosition keeps the pager's offset in step with the header, and selectedIndex remembers
 * the last header position applied so that repeated calls are skipped. The constructor installs a
 * global ColumnCache that moves this pager, so the most recently built instance receives those
 * calls.
 */
package cn.com.obrafen.views.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.NinePatchDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.obrafen.CommonApplication;
import cn.com.obrafen.db.HistoryManager;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.model.TagArticleList;
import cn.com.obrafen.config.AppConfig;
import cn.com.obrafen.util.CacheUtils;
import cn.com.obrafen.views.ResourceIds;
import cn.com.obrafen.views.ViewsApplication;
import cn.com.obrafen.views.ViewsMainActivity;
import cn.com.obrafen.views.template.ColumnConfig;
import cn.com.obrafen.views.index.IndexView;
import cn.com.obrafen.views.listener.ColumnCache;
import cn.com.obrafen.views.listener.Refreshable;
import cn.com.obrafen.views.video.ArticleHelper;
import cn.com.obrafen.widget.RedProcess;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.listener.ImageDownloadStateListener;
import cn.com.drararel.model.Entry;
import cn.com.drararel.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图集抽屉view
 * 
 */
public class VerticalGalleryView {

  private VerticalViewPager pager;
  private ArticleGalleryAdapter adapter;
  private Context context;
  private View root, framePager;
  /**
   * The adapter reads this list directly, and setTagData rebuilds it in place, so getCount and
   * instantiateItem always see the current contents.
   */
  private List<ArticleItem> articles = new ArrayList<ArticleItem>();
  private TagArticleList tagArticles;
  private int pagerWidth, pagerHeight, pageMargin;
  /**
   * Stays -1 until scrollToPosition first applies a header position; onScroll only starts tracking
   * after that.
   */
  private int selectedIndex = -1;
  private boolean locked = false;

  public VerticalGalleryView(Context context) {
    this.context = context;
    initViews();
    // Static hook: each new instance replaces the previous instance's cache.
    ViewsApplication.columnCache = new ColumnCache() {

      @Override
      public void setCurrentIndex(int index) {
        if (pager != null) {
          // Jumps without animation, then reapplies the header-driven offset.
          pager.setCurrentItem(index, false);
          scrollToPosition(IndexView.currentPosition);
        }
      }
    };
  }

  @SuppressLint("InflateParams")
  private void initViews() {
    int pagerAreaHeight = SlateApplication.screenHeight
            - IndexView.headHeight;
    // Example with screen height 1920 and header 200: the area is 1720, the pager height is 1204,
    // the width is 802 and the margin is 42, all by integer division.
    pagerHeight = pagerAreaHeight * 7 / 10;
    pagerWidth = pagerHeight * 2 / 3;
    pageMargin = pagerHeight * 3 / 85;
    root = LayoutInflater.from(context).inflate(
            ResourceIds.Layout.vertical_gallery, null);
    framePager = root.findViewById(ResourceIds.Id.gallery_view_pager_frame);
    pager = (VerticalViewPager) root
            .findViewById(ResourceIds.Id.gallery_view_pager);
    pager.getLayoutParams().width = pagerWidth;
    // The height includes one margin for the gap between pages. The top margin places the pager
    // one gap below the header, which is 242 px in the example above.
    pager.getLayoutParams().height = pagerHeight + pageMargin;
    ((LinearLayout.LayoutParams) pager.getLayoutParams()).topMargin = pageMargin
            + IndexView.headHeight;
    // The init flag stays set until the first page scroll clears it below.
    pager.setInit(true);
    adapter = new ArticleGalleryAdapter();
    pager.setAdapter(adapter);
    pager.setPageMargin(pageMargin);
    pager.setOffscreenPageLimit(3);
    framePager.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View arg0, MotionEvent arg1) {
        // Forwarding lets drags on the frame outside the narrow pager move it; the pager's result
        // tells the frame whether the touch was consumed.
        return pager.dispatchTouchEvent(arg1);
      }
    });
    pager.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {

      @Override
      public void onPageScrolled(int arg0, float arg1, int arg2) {
        // Each scroll step redraws the frame and clears the init flag set during setup.
        framePager.invalidate();
        pager.setInit(false);
      }

      @Override
      public void onPageSelected(int arg0) {

      }

      @Override
      public void onPageScrollStateChanged(int arg0) {

      }
    });
    pager.setScrollListener(new VerticalViewPager.OnScrollListener() {

      // The offset is negated before it reaches the activity. After scrollToPosition has run once,
      // selectedIndex follows the header position, so a later scrollToPosition with that same
      // value does nothing.
      @Override
      public void onScroll(int scroll) {
        // While locked, scroll offsets are not reported to the activity and selectedIndex is not
        // updated.
        if (locked) {
          return;
        }
        ((ViewsMainActivity) context).onItemSelected(-scroll);
        if (selectedIndex != -1) {
          selectedIndex = IndexView.currentPosition;
        }

      }
    });
  }

  public VerticalViewPager getPager() {
    return pager;
  }

  public void setTagData(Entry result, ColumnConfig config) {
    articles.clear();
    if (result instanceof TagArticleList) {
      tagArticles = (TagArticleList) result;
      // Lists are concatenated in the order of the config's positions. Positions missing from the
      // map are skipped, and a repeated position adds its articles twice.
      for (int position : config.getList().getPosition()) {
        if (ListUtils.containsKey(tagArticles.getMap(), position)) {
          articles.addAll(tagArticles.getMap().get(position));
        }
      }
      // Notifying first means the pager has the new pages before scrollToPosition jumps to the
      // first one.
      adapter.notifyDataSetChanged();
      scrollToPosition(IndexView.currentPosition);
    }
  }

  public View getRootView() {
    return root;
  }

  @SuppressLint("InflateParams")
  private class ArticleGalleryAdapter extends ItemPagerAdapter {

    private int refreshCount = 0;

    @Override
    public int getItemPosition(Object object) {
      // After each notify, the next refreshCount position queries answer POSITION_NONE, so up to
      // that many existing pages are reported as changed.
      if (refreshCount > 0) {
        refreshCount--;
        return POSITION_NONE;
      }
      return super.getItemPosition(object);
    }

    @Override
    public void notifyDataSetChanged() {
      // getCount() is read before super notifies, so it reflects the new list. The live page count
      // covers pages left over when the new list is shorter.
      refreshCount = Math.max(getCount(), pager.getChildCount());
      super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
      return articles.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
      final ArticleItem article = articles.get(position);
      View view = createItemView(article);
      view.setOnClickListener(new View.OnClickListener() {

        // Opens the article with the whole list and its index. It then records the article in
        // history; for app id 20 this happens only when the id is in the latest unread id set.
        // Finally it clears the cache.
        @Override
        public void onClick(View v) {
          ((ViewsMainActivity) context).openArticle(articles, article,
                  position);
          if (AppConfig.getAppId() != 20) {
            HistoryManager.getInstance(context).addHistory(article.getArticleId());

          } else {
            if (CommonApplication.lastestArticleId != null
                    && CommonApplication.lastestArticleId.getUnReadedId()
                            .contains(article.getArticleId()))
              HistoryManager.getInstance(context).addHistory(article.getArticleId());
          }
          CacheUtils.clearCache(context);
        }
      });
      container.addView(view);
      return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
    }

    private View createItemView(final ArticleItem item) {
      View view = LayoutInflater.from(context).inflate(
              ResourceIds.Layout.vertical_gallery_item, null);
      final ImageView imageView = (ImageView) view
              .findViewById(ResourceIds.Id.vertical_gallery_img);
      final View newImage = view
              .findViewById(ResourceIds.Id.vertical_gallery_new_img);
      TextView textView = (TextView) view
              .findViewById(ResourceIds.Id.vertical_gallery_title);
      TextView descView = (TextView) view
              .findViewById(ResourceIds.Id.vertical_gallery_desc);
      final RedProcess process = (RedProcess) view
              .findViewById(ResourceIds.Id.vertical_gallery_process);
      boolean hasRead = ArticleHelper.isRead(item);
      // The NEW badge shows only for articles that ArticleHelper does not report as read.
      newImage.setVisibility(hasRead ? View.GONE : View.VISIBLE);// 显示NEW标志
      process.setVisibility(View.VISIBLE);
      process.start();
      // Clears any previous bitmap so nothing stale shows while the new image loads.
      imageView.setImageBitmap(null);
      // Picture first, thumbnail second; the url stays an empty string when neither list has an
      // entry.
      String url = "";
      if (ListUtils.isNotEmpty(item.getPicList())) {
        url = item.getPicList().get(0).getUrl();
      } else if (ListUtils.isNotEmpty(item.getThumbList())) {
        url = item.getThumbList().get(0).getUrl();
      }
      SlateApplication.cacheManager.loadImage(imageView, url,
              new ImageDownloadStateListener() {

                @Override
                public void onLoading() {
                  process.setVisibility(View.VISIBLE);
                  process.start();
                }

                @Override
                public void onFailed() {
                  process.setVisibility(View.VISIBLE);
                  process.start();
                }

                @Override
                public void onSuccess(Bitmap bitmap, NinePatchDrawable img,
                        byte[] bytes) {
                  process.stop();
                  process.setVisibility(View.GONE);
                }
              });
      textView.setText(item.getTitle());
      descView.setText(item.getDesc());
      // Unread cards register a refresher under the image url. When the refresher runs, the NEW
      // badge is hidden once the article id appears in ViewsApplication.unReadIds.
      if (!hasRead) {
        // 异步加载刷新抽屉列表未读状态
        ViewsApplication.registerRefresher(url, new Refreshable() {

          @Override
          public void refresh() {
            if (ViewsApplication.unReadIds.contains(item.getArticleId())) {
              newImage.setVisibility(View.GONE);
            }
          }
        });
      }
      return view;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
      // instantiateItem returns the card view itself, so identity matches view to key.
      return arg0 == arg1;
    }

  }

  /**
   * 滚动条跟随顶部伸缩
   */
  public void scrollToPosition(int headHeight) {
    // Style 0 never moves the pager here. For other styles, only a header position different from
    // the last one applied resets the pager to the first page and scrolls it.
    if (SlateApplication.userInfo.getStyle() != 0
            && selectedIndex != headHeight) {
      selectedIndex = headHeight;
      pager.setCurrentItem(0, false);
      if (((ViewsMainActivity) context).canShowMenu()) {
        // With header 200 and current position 50, the offset is 200 - 50 = 150; when the menu
        // cannot show, it is the full header height.
        pager.scrollTo(0, IndexView.headHeight - IndexView.currentPosition);
      } else {
        pager.scrollTo(0, IndexView.headHeight);
      }
    }
  }

  /**
   * Only checked in onScroll; page changes and scrollToPosition are unaffected.
   */
  public void setLocked(boolean locked) {
    this.locked = locked;
  }
}
