package com.us.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.view.View;

import java.io.InputStream;

/**
 * Plays an animated GIF (the detail screen's gif creative) with android.graphics.Movie, scaled to
 * the view's width.
 */
public class GifMovieView extends View {
    private Movie movie;
    private long movieStart;

    public GifMovieView(Context context) {
        super(context);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /** False when the stream holds no decodable GIF. */
    public boolean loadStream(InputStream stream) {
        movie = Movie.decodeStream(stream);
        movieStart = 0;
        requestLayout();
        invalidate();
        return movie != null && movie.width() > 0 && movie.height() > 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null || movie.width() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (width == 0) {
            width = movie.width();
        }
        setMeasuredDimension(width, width * movie.height() / movie.width());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null || movie.width() <= 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        movie.setTime((int) ((now - movieStart) % duration));
        float scale = (float) getWidth() / movie.width();
        canvas.save();
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        invalidate();
    }
}
