/*
 * Draws a rounded on/off switch and flips it on each tap. onClick changes the state through
 * setChecked, which redraws, and then reports the new state, so the listener sees the value
 * already drawn; calling setChecked directly redraws without telling the listener.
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
 * An on/off switch: a tap flips it and tells the listener.
 */
public class EvaSwitchBar extends View implements View.OnClickListener {
    private boolean checked;
    private OnSwitchChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public interface OnSwitchChangeListener {
        void onSwitchChanged(EvaSwitchBar switchBar, boolean isChecked);
    }

    public EvaSwitchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setOnChangeListener(OnSwitchChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        setChecked(!checked);
        if (listener != null) {
            listener.onSwitchChanged(this, checked);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // The default size is 52 by 30 dp, scaled by screen density; resolveSize lets an exact or
        // smaller size from the parent win.
        setMeasuredDimension(resolveSize((int) (52 * d), widthMeasureSpec), resolveSize((int) (30 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        rect.set(0, 0, getWidth(), h);
        paint.setColor(checked ? Color.parseColor("#4CD964") : Color.LTGRAY);
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // The knob's centre sits half a height in from the right end when on and from the left end
        // when off, so a circle of radius h/2 - 2 fits inside the track's rounded end.
        float cx = checked ? getWidth() - h / 2 : h / 2;
        canvas.drawCircle(cx, h / 2, h / 2 - 2, paint);
    }
}
