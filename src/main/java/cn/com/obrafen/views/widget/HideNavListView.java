/*
 * A CheckFooterListView that decides, on every touch event and before the list handles it, whether
 * the pull indicator may be shown.
 */
package cn.com.obrafen.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.com.obrafen.views.index.IndexView;
import cn.com.obrafen.widget.CheckFooterListView;
import cn.com.drararel.SlateApplication;

public class HideNavListView extends CheckFooterListView {

  public HideNavListView(Context context) {
    this(context, null);
  }

  public HideNavListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    // Style 0 always allows pull; any other style allows it only while IndexView.currentPosition
    // equals IndexView.headHeight.
    if (SlateApplication.userInfo.getStyle() == 0)
      setShowPull(true);
    else {
      setShowPull(IndexView.currentPosition == IndexView.headHeight);
    }
    return super.onTouchEvent(ev);
  }
}
