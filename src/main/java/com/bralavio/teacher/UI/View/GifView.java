/*
 * Plays a GIF as an android.graphics.Movie, scaled so its width fills the width the view is given
 * and its height follows the aspect ratio. The movie is decoded from a raw resource at
 * construction, taken from the gifSource attribute or a default loading animation, or it is
 * supplied later. Each onDraw works out the frame time from the uptime clock and draws that frame.
 * It then asks for another draw while the view counts as visible, so the visibility callbacks
 * start and stop the loop.
 */
package com.bralavio.teacher.UI.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import com.bralavio.teacher.R;

public class GifView extends View {
    private Movie movie;
    private int movieTime = 0;
    private long startTime;
    private boolean visible = true;
    private float offsetX, offsetY, movieScale;
    private int viewWidth, movieHeight;
    private int resId;

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    @SuppressLint("NewApi")
    private void initView(Context context, AttributeSet attrs, int defStyle) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FSGifViewStyle, defStyle, 0);
        // Layouts that set no gifSource get the loading animation.
        resId = a.getResourceId(R.styleable.FSGifViewStyle_gifSource, R.drawable.gif_loading);
        a.recycle();

        if (resId != -1) {
            movie = decodeRawMovie(resId);
        }
    }

    /**
     * Decodes a raw resource into a Movie and closes the stream whether decoding succeeds or not,
     * ignoring a failed close; a null result leaves onDraw drawing nothing.
     */
    private Movie decodeRawMovie(int id) {
        InputStream is = getResources().openRawResource(id);
        try {
            return Movie.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void drawFrame(Canvas canvas) {
        movie.setTime(movieTime);
        canvas.save();
        canvas.scale(movieScale, movieScale);
        // The offsets are in view pixels and the canvas is already scaled, so they are divided by
        // the scale.
        movie.draw(canvas, offsetX / movieScale, offsetY / movieScale);
        canvas.restore();
    }

    private void updateMovieTime() {
        long now = SystemClock.uptimeMillis();
        // A startTime of 0 means no frame has been shown yet, so the first draw starts the clock
        // at now.
        if (startTime == 0) {
            startTime = now;
        }
        int dur = movie.duration();
        if (dur == 0) {
            // A zero duration would make the modulo below divide by zero, so a 2000 ms loop is
            // used instead.
            dur = 2000;
        }
        // Elapsed time wraps by the duration so playback loops; for example, startTime 1000, now
        // 4500 and duration 1500 give frame time 500.
        movieTime = (int) ((now - startTime) % dur);
    }

    public Movie getMovie() {
        return movie;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie != null) {
            updateMovieTime();
            drawFrame(canvas);
            // Requesting a redraw from inside onDraw keeps the animation running frame after frame
            // until visible turns false.
            scheduleRedraw();

        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Centres the measured movie area within the actual bounds; both offsets are 0 when the
        // parent gives exactly the measured size.
        offsetX = (getWidth() - viewWidth) / 2f;
        offsetY = (getHeight() - movieHeight) / 2f;
        visible = getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie != null) {
            int movieWidth = movie.width();
            int movieHeight = movie.height();
            int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
            // The scale is the given width over the movie width; for example, a 200 px wide movie
            // in a 600 px spec gets scale 3, and a 100 px tall movie becomes 300 px high.
            movieScale = 1.0f / ((float) (movieWidth) / (float) maxWidth);
            viewWidth = maxWidth;
            this.movieHeight = (int) (movieHeight * movieScale);
            setMeasuredDimension(viewWidth, this.movieHeight);
        } else {
            setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        visible = screenState == SCREEN_STATE_ON;
        scheduleRedraw();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        visible = visibility == VISIBLE;
        scheduleRedraw();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visible = visibility == VISIBLE;
        scheduleRedraw();
    }

    /**
     * A new movie changes the measured size, so a layout pass is requested rather than only a
     * redraw.
     */
    public void setImageResource(int resId) {
        this.resId = resId;
        movie = decodeRawMovie(this.resId);
        requestLayout();
    }

    public void setMovie(Movie movie) {
        this.movie = movie;
        requestLayout();
    }

    public void setMovieResource(int movieResId) {
    }

    @SuppressLint("NewApi")
    private void scheduleRedraw() {
        if (visible) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                postInvalidateOnAnimation();
            } else {
                invalidate();
            }
        }
    }

    /**
     * Backdates startTime so the next updateMovieTime continues from this time instead of
     * restarting.
     */
    public void setMovieTime(int time) {
        movieTime = time;
        startTime = SystemClock.uptimeMillis() - time;
        invalidate();
    }
}
