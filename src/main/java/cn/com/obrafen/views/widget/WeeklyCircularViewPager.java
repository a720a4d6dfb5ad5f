/*
 * A circular header pager whose adapter is a LoadingImageAdapter, built from the article list, the
 * view's tag text and the page size given through setSize.
 */
package cn.com.obrafen.views.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.obrafen.adapter.ImagePagerAdapter;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.views.adapter.LoadingImageAdapter;
import cn.com.obrafen.views.index.head.IndexHeadCircularViewPager;

import java.util.List;

public class WeeklyCircularViewPager extends IndexHeadCircularViewPager {

  private int pageWidth = 0;
  private int pageHeight = 0;

  public WeeklyCircularViewPager(Context context) {
    this(context, null);
  }

  public WeeklyCircularViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public ImagePagerAdapter<ArticleItem> createAdapter(Context context,
          List<ArticleItem> list) {
    String tag = "";
    // With no tag set, an empty string is passed instead.
    if (getTag() != null)
      tag = getTag().toString();
    return new LoadingImageAdapter(context, list, tag, pageWidth, pageHeight);
  }

  /**
   * These values are read only when createAdapter runs, so setSize must be called before that.
   * Until then both are 0.
   */
  public void setSize(int pageWidth, int pageHeight) {
    this.pageWidth = pageWidth;
    this.pageHeight = pageHeight;
  }

}
