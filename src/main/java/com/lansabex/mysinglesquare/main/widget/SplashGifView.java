/*
 * Draws a GIF decoded with Movie, scaled to fit and placed slightly above center, over a fixed
 * 1500 ms window. loadMovie decodes a raw resource and keeps it only if its size is positive, then
 * rebuilds the matrix. Each onDraw advances playback by the time since the first drawn frame and
 * asks for another frame until the window ends. If staticBitmap is set, it is drawn with the same
 * matrix in place of the movie.
 */
package com.lansabex.mysinglesquare.main.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

import androidx.core.view.ViewCompat;

import unnamed.Logger2;

public class SplashGifView extends View {

    public static final String logTag = SplashGifView.class.getSimpleName();
    public Movie movie;
    public int movieWidth = 0;
    public int movieHeight = 0;
    public int duration;
    public long startTime;

    public boolean stopped = false;

    public Bitmap staticBitmap = null;

    public final Matrix matrix = new Matrix();

    public long elapsedTime = 0;

    public SplashGifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplashGifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (Build.VERSION.SDK_INT <= 23) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public void loadMovie(int imgId) {

        try (InputStream is = getResources().openRawResource(imgId)) {
            Movie tempMovie = Movie.decodeStream(is);

            if (tempMovie == null) {
                return;
            }

            // A GIF with zero or negative size is dropped, so a later scale division never uses a
            // zero movie size.
            int tempWidth = tempMovie.width();
            int tempHeight = tempMovie.height();
            if (tempWidth <= 0 || tempHeight <= 0) {
                return;
            }

            movieWidth = tempWidth;
            movieHeight = tempHeight;
            movie = tempMovie;

            // The window is fixed at 1500 ms whatever the GIF's own duration; the real value is
            // only logged.
            int duration = 1500;
            Logger2.logError("REal mDuration : "+tempMovie.duration(), logTag);
            this.duration = duration;

            Logger2.logError("mDuration : "+duration, logTag);

            // Before layout the view size is 0, giving a scale of 0; onLayout rebuilds the matrix
            // once real bounds exist.
            updateMatrix(getWidth(), getHeight());
            invalidate();

        } catch (Exception e) {
            Logger2.logException(e, logTag);
        }
    }

    public final void drawMovie(Canvas canvas) {
        if (stopped || movie == null || movieWidth <= 0 || movieHeight <= 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // The clock starts on the first frame drawn, not when loadMovie runs.
        if (startTime == 0) {
            startTime = now;
        }

        // Elapsed time is capped at the window. For example, after 2000 ms, min(2000, 1500) keeps
        // the movie on its 1500 ms frame.
        elapsedTime = Math.min(now - startTime, duration);
        movie.setTime((int) elapsedTime);
        canvas.setMatrix(matrix);

        movie.draw(canvas, 0, 0);

        // Redraws stop once the cap is reached, so the last frame stays on screen.
        if (elapsedTime < duration) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public final void drawStaticImage(Canvas canvas) {
        if (stopped || staticBitmap == null || movieWidth <= 0 || movieHeight <= 0) {
            return;
        }

        canvas.drawBitmap(staticBitmap, matrix, null);
    }

    /**
     * Scales to fit inside the view while keeping the aspect ratio. For a 1080x1920 view and a
     * 540x540 GIF, scale is min(2, 3.56) = 2, so transx is 0 and transy is (1920 - 1080) / 2 =
     * 420, reduced by 0.7 to 294.
     */
    public final void updateMatrix(int viewWidth, int viewHeight) {
        this.matrix.reset();

        float scalex = viewWidth / (float) movieWidth;
        float scaley = viewHeight / (float) movieHeight;
        float scale = Math.min(scalex, scaley);

        matrix.postScale(scale, scale);
        float transx = (viewWidth - (movieWidth * scale)) / 2f;
        float transy = (viewHeight - (movieHeight * scale)) / 2f;

        float trans_dimp = 0.7f;
        matrix.postTranslate(transx, transy *= trans_dimp);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // onLayout can run before a movie is loaded, when movieWidth is 0; loadMovie rebuilds the
        // matrix once real sizes exist.
        if (changed) {
            updateMatrix(right - left, bottom - top);
        }
    }



    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (staticBitmap == null) {
            drawMovie(canvas);
        } else {
            drawStaticImage(canvas);
        }
    }

    public long getLeftTime() {
        // Before the first frame elapsedTime is 0, so the full window is returned. Before
        // loadMovie both values are 0, so 0 is returned.
        return duration - elapsedTime;
    }
}
