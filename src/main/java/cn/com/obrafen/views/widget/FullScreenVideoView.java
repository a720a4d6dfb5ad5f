/*
 * A VideoView that takes whatever size its parent allows instead of measuring itself to the
 * video's aspect ratio.
 */
package cn.com.obrafen.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class FullScreenVideoView extends VideoView {

  public FullScreenVideoView(Context context) {
    this(context, null);
  }

  public FullScreenVideoView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // getDefaultSize with 0 returns the spec's size for EXACTLY and AT_MOST, and 0 when the spec
    // is UNSPECIFIED.
    setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
            getDefaultSize(0, heightMeasureSpec));
  }
}
