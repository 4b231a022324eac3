/*
 * Shows an animated GIF. The buffered stream is decoded into a Movie and the view is sized to it.
 * While animating, each draw shows the frame for the time since startAnimation and schedules
 * another draw after the set frame delay. When Movie cannot decode the data, ImageView's own
 * measuring and drawing of a still bitmap take over, and clear stops the loop and drops the movie.
 */
package com.miui.securitycore.ui.view.gif;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Plays a GIF read from a stream, redrawing the next frame after each frame's display delay.
 */
public class GifImageView extends ImageView {

    private Movie mMovie;
    private long mStartTime;
    private long mFramesDisplayDuration;
    private boolean mAnimating;

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFramesDisplayDuration(long duration) {
        mFramesDisplayDuration = duration;
    }

    /** Reads the whole stream now, so the caller may close it afterwards. */
    public void setStream(InputStream stream) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = stream.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        byte[] data = bytes.toByteArray();
        mMovie = Movie.decodeByteArray(data, 0, data.length);
        if (mMovie == null) {
            // Where Movie can't play it, the first frame shows still.
            setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
        }
        // The measured size now comes from the movie or the bitmap, so layout must run again.
        requestLayout();
    }

    public void startAnimation() {
        mAnimating = true;
        mStartTime = SystemClock.uptimeMillis();
        invalidate();
    }

    public void clear() {
        mAnimating = false;
        mMovie = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMovie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(resolveSize(mMovie.width(), widthMeasureSpec),
                resolveSize(mMovie.height(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMovie == null) {
            super.onDraw(canvas);
            return;
        }
        int duration = mMovie.duration();
        // This is the position within the loop. With a duration of 1000 and 2500 ms elapsed, the
        // movie is set to 500. A zero duration pins it to 0.
        mMovie.setTime(duration > 0 ? (int) ((SystemClock.uptimeMillis() - mStartTime) % duration) : 0);
        mMovie.draw(canvas, 0, 0);
        if (mAnimating && duration > 0) {
            // The delay is mFramesDisplayDuration, which is 0 until set, and then the next draw
            // comes on the next frame.
            postInvalidateDelayed(mFramesDisplayDuration);
        }
    }
}
