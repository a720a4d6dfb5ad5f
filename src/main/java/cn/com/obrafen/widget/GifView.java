/*
 * Plays a GIF decoded from a raw resource and falls back to normal image drawing when none is set.
 * Each onDraw takes the frame time from the clock, draws that frame scaled to fit, and asks for
 * the next draw while playing.
 */
package cn.com.obrafen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * An image view that also plays a GIF from a raw resource (setMovieResource); images loaded into
 * it otherwise show as in any image view.
 */
public class GifView extends ImageView {
    private Movie movie;
    private long movieStart;
    private int pausedTime;
    private boolean paused;

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setMovieResource(int resId) {
        InputStream in = getResources().openRawResource(resId);
        try {
            movie = Movie.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
        // A zero start makes the next onDraw restart the animation from the current time.
        movieStart = 0;
        requestLayout();
        invalidate();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        if (!paused) {
            // Moving the start back by the frozen offset resumes on the frame shown when paused:
            // paused at 300 ms and resumed at clock 10000, the start becomes 9700.
            movieStart = SystemClock.uptimeMillis() - pausedTime;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            super.onDraw(canvas);
            return;
        }
        if (!paused) {
            long now = SystemClock.uptimeMillis();
            if (movieStart == 0) {
                movieStart = now;
            }
            // A GIF that reports no duration loops over 1000 ms, so the modulo never divides by
            // zero.
            int duration = movie.duration() > 0 ? movie.duration() : 1000;
            pausedTime = (int) ((now - movieStart) % duration);
        }
        movie.setTime(pausedTime);
        // Scales uniformly so the whole frame fits, and Math.max(1, ...) guards a zero-sized
        // movie; for example, a 200x100 movie in a 400x400 view scales by 2.
        float scale = Math.min(getWidth() / (float) Math.max(1, movie.width()),
                getHeight() / (float) Math.max(1, movie.height()));
        canvas.save();
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        if (!paused && getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
