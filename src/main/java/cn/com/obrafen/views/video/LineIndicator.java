/*
 * Grows or shrinks an indicator line's width over 300 ms by animating an int between the two
 * widths.
 */
package cn.com.obrafen.views.video;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Animates the width of an indicator line from one value to another.
 */
public class LineIndicator {

    public static void animateLine(final View line, int fromWidth, int toWidth) {
        ValueAnimator animator = ValueAnimator.ofInt(fromWidth, toWidth);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated value into the view's existing layout params and
                // requests a layout to apply it, so the line must already have layout params.
                line.getLayoutParams().width = (Integer) animation.getAnimatedValue();
                line.requestLayout();
            }
        });
        animator.start();
    }
}
