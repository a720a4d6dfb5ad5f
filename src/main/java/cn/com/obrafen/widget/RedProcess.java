/*
 * Draws a turning 270-degree red arc while running. Each onDraw draws at the current angle,
 * advances it 8 degrees and asks for the next frame, so the spin lasts until stop, after which
 * nothing is drawn.
 */
package cn.com.obrafen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A red spinning arc shown while a picture loads.
 */
public class RedProcess extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean running;
    private float angle;

    public RedProcess(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#D03030"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void start() {
        running = true;
        invalidate();
    }

    public void stop() {
        running = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!running) {
            return;
        }
        float s = paint.getStrokeWidth();
        // Insets the arc by the stroke width so the 4 dp line is not clipped at the view's edges.
        rect.set(s, s, getWidth() - s, getHeight() - s);
        canvas.drawArc(rect, angle, 270, false, paint);
        // Wraps at 360, so 356 plus 8 becomes 4.
        angle = (angle + 8) % 360;
        postInvalidateOnAnimation();
    }
}
