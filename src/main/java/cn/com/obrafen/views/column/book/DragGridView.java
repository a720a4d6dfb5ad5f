package cn.com.obrafen.views.column.book;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A grid that shows all its rows (it sits in a scroll view) and lets a long-pressed column be
 * dragged to another place: lifting the finger over another column moves it there.
 */
public class DragGridView extends GridView {
    private int dragPosition = INVALID_POSITION;

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                dragPosition = position;
                view.setAlpha(0.5f);
                return true;
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    /**
     * Moves the dragged column to the place of target.
     */
    public boolean drop(int target) {
        int from = dragPosition;
        dragPosition = INVALID_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(1f);
        }
        return from != INVALID_POSITION && getAdapter() instanceof BookColumnAdapter
                && ((BookColumnAdapter) getAdapter()).move(from, target);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition != INVALID_POSITION) {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                drop(pointToPosition((int) ev.getX(), (int) ev.getY()));
            } else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
                drop(INVALID_POSITION);
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
