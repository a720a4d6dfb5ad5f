/*
 * Adds a user zoom to the scale type's fit: a zoom matrix in view coordinates is post-concatenated
 * onto the base matrix, and the product becomes the image matrix. Pinches and double taps change
 * the factor through zoomTo, while drags translate the zoom matrix and clampPan then pulls the
 * picture back against the view edges. Each touch also sets whether the parent may intercept, and
 * a rebuilt base matrix is reapplied under the current zoom rather than replacing it.
 */
package com.ralsatro.metacity.zoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * A CSTImageView that zooms with a pinch (1x to 4x of its scale type), pans while zoomed and
 * toggles 2x / 1x on a double tap.
 */
public class ZoomImageView extends CSTImageView {
    private static final float MAX_ZOOM = 4f;

    /**
     * Holds only the user's pinch and pan; baseMatrix keeps the fit, so each can change without
     * disturbing the other.
     */
    private final Matrix zoomMatrix = new Matrix();
    /**
     * Scratch matrix reused for each composition instead of allocating one per gesture frame.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Zoom relative to the base fit, kept in 1..MAX_ZOOM by zoomTo.
     */
    private float zoom = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(zoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // At the base fit there is nothing to pan, so the drag is left unhandled.
                if (zoom <= 1f) {
                    return false;
                }
                // The detector reports the distance as old minus new position, so negating it
                // makes the picture follow the finger.
                zoomMatrix.postTranslate(-dx, -dy);
                clampPan();
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomTo(zoom > 1f ? 1f : 2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // onTouchEvent never calls the ImageView handler, so a confirmed single tap is
                // turned into a click here.
                return performClick();
            }
        });
    }

    /** Zooms to the given factor (kept in 1..4) around a point of the view. */
    public void zoomTo(float target, float focusX, float focusY) {
        // Example: at zoom 2 a pinch factor of 3 targets 6, which is clamped to 4, so the matrix
        // is scaled by 4 / 2 = 2 around the focus.
        target = Math.max(1f, Math.min(MAX_ZOOM, target));
        float factor = target / zoom;
        zoom = target;
        // Back at 1 the matrix is cleared rather than scaled, which also drops any pan so the
        // picture returns exactly to its fit.
        if (zoom == 1f) {
            zoomMatrix.reset();
        } else {
            zoomMatrix.postScale(factor, factor, focusX, focusY);
        }
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed the parent pager must not take the drag.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(zoom > 1f);
        }
        // The event is always consumed so both detectors see the whole gesture from its first down
        // onward.
        return true;
    }

    @Override
    protected void onBaseMatrixChanged() {
        // Keeps the zoom and pan when the fit changes, where the base class would set the bare
        // base matrix.
        applyMatrix();
    }

    private void clampPan() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        // The drawable's bounds are mapped through the full current transform to find where the
        // picture lies in view pixels.
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        drawMatrix.mapRect(r);
        zoomMatrix.postTranslate(shift(r.left, r.right, getWidth()), shift(r.top, r.bottom, getHeight()));
    }

    /**
     * Returns the move that clamps one axis. A picture at least as large as the view may leave no
     * gap at either edge: with size 1000, start 50 and end 1250 it moves by -50. A smaller one
     * must stay inside: with start -20 and end 780 it moves by 20.
     */
    private static float shift(float start, float end, float size) {
        if (end - start >= size) {
            return start > 0 ? -start : (end < size ? size - end : 0);
        }
        return start < 0 ? -start : (end > size ? size - end : 0);
    }

    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        setImageMatrix(drawMatrix);
    }
}
