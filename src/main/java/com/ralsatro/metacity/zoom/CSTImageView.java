/*
 * Fits a drawable into the view by building a base matrix from the view's padded size and the
 * drawable's intrinsic size, then handing it to onBaseMatrixChanged, which by default sets it as
 * the image matrix. The matrix is rebuilt whenever the scale type, the drawable or the view size
 * changes, so it follows the latest of the three. Subclasses override the hook to compose their
 * own transform on top of it.
 */
package com.ralsatro.metacity.zoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view with its own scale types, applied through the image matrix: INSIDE fits the whole
 * picture, CROP fills the view, WIDTH fills the width. The picture is centred in each case.
 */
public class CSTImageView extends ImageView {

    /**
     * The int values are what setCusScaleType takes and what updateBaseMatrix compares against.
     */
    public enum CusScaleType {
        INSIDE(0), CROP(1), WIDTH(2);

        private final int value;

        CusScaleType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    protected int cusScaleType = CusScaleType.INSIDE.getValue();
    /** The matrix of the scale type; subclasses zoom on top of it. */
    protected final Matrix baseMatrix = new Matrix();

    public CSTImageView(Context context) {
        this(context, null);
    }

    public CSTImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The image matrix is used only in MATRIX mode, so the inherited scale type is fixed to it
        // here.
        super.setScaleType(ScaleType.MATRIX);
    }

    public void setCusScaleType(int type) {
        cusScaleType = type;
        updateBaseMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    protected void updateBaseMatrix() {
        Drawable d = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        baseMatrix.reset();
        // With no drawable, an unlaid view or a drawable without an intrinsic size, the matrix
        // stays at identity.
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            float sx = (float) vw / d.getIntrinsicWidth();
            float sy = (float) vh / d.getIntrinsicHeight();
            float scale;
            // Example: a 1000x500 view and a 2000x2000 drawable give sx 0.5 and sy 0.25; CROP and
            // WIDTH scale by 0.5 and translate by (0, -250), while INSIDE and any unknown type
            // scale by 0.25 and translate by (250, 0).
            if (cusScaleType == CusScaleType.CROP.getValue()) {
                scale = Math.max(sx, sy);
            } else if (cusScaleType == CusScaleType.WIDTH.getValue()) {
                scale = sx;
            } else {
                scale = Math.min(sx, sy);
            }
            // Scaling comes before the translation so the offsets are in scaled pixels, centring
            // the picture on both axes.
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate((vw - d.getIntrinsicWidth() * scale) / 2f,
                    (vh - d.getIntrinsicHeight() * scale) / 2f);
        }
        onBaseMatrixChanged();
    }

    protected void onBaseMatrixChanged() {
        setImageMatrix(baseMatrix);
    }
}
