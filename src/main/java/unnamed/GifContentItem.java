/*
 * Paged gallery item that plays a Movie by setting its time from elapsed uptime on each draw. The
 * first draw records a start time, frames wrap modulo the movie's duration, and while this page's
 * index matches the shared loadCount counter draw keeps scheduling itself via
 * postInvalidateOnAnimation. recycle stops all drawing by dropping the movie.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.view.ViewCompat;

import com.lansabex.common.resource.media.gallery.ContentPageView;
import com.lansabex.common.resource.media.gallery.PageDrawable;

import java.util.concurrent.atomic.AtomicInteger;

public class GifContentItem extends PageDrawable {
    public final int heightPx;
    public final int index;
    public boolean loopEnded;
    public Movie movie;
    public boolean released = false;
    /**
     * Zero means not started; the next draw takes the current uptime as the start.
     */
    public long startTimeMs;
    public final int widthPx;

    public GifContentItem(AtomicInteger atomicInteger, int index, int heightPx, int widthPx, Movie movie) {
        // The counter handed to the superclass is read back as loadCount in draw to decide whether
        // this page keeps animating.
        super(atomicInteger);
        this.index = index;
        this.heightPx = heightPx;
        this.widthPx = widthPx;
        this.movie = movie;
    }

    @Override
    public void recycle() {
        // Once released, draw returns at once, even if a movie were assigned again.
        this.released = true;
        this.movie = null;
    }

    @Override
    public void draw(ContentPageView contentPageView, Canvas canvas, CachedMatrix cachedMatrix) {
        if (this.released) {
            return;
        }
        if (this.movie != null) {
            long uptimeMillis = SystemClock.uptimeMillis();
            if (this.startTimeMs == 0) {
                this.startTimeMs = uptimeMillis;
            }
            // At least 1 so the modulo below never divides by zero when the movie reports a zero
            // duration.
            int max = Math.max(this.movie.duration(), 1);
            int relTime = (int) (uptimeMillis - this.startTimeMs);
            // With a 1000 ms movie, 1500 ms elapsed plays frame 500, while 2500 ms exceeds two
            // durations, so the time is passed unwrapped and the loop is marked ended.
            if (relTime > max * 2) {
                this.loopEnded = true;
                Log.d(GifContentItem.class.getSimpleName(), "relTime >= dur");
            } else {
                relTime = (int) ((uptimeMillis - this.startTimeMs) % max);
            }
            this.movie.setTime(relTime);
            canvas.setMatrix(cachedMatrix);
            this.movie.draw(canvas, 0.0f, 0.0f);
            // When the loop ended or another page is current, no new frame is requested and the
            // start time is cleared, so the next draw starts again from time zero.
            if (!this.loopEnded && this.loadCount.get() == this.index) {
                ViewCompat.postInvalidateOnAnimation(contentPageView);
            } else {
                this.startTimeMs = 0L;
                this.loopEnded = false;
            }
        }
    }

    @Override
    public int getPageWidth() {
        return this.widthPx;
    }

    @Override
    public int getPageHeight() {
        return this.heightPx;
    }

    @Override
    public int getPageIndex() {
        return this.index;
    }

    @Override
    public boolean isLoading() {
        // Both load flags always report false.
        return false;
    }

    @Override
    public boolean isLoaded() {
        return false;
    }

    public void restartLoop() {
        // Has an effect only while loopEnded is set; it then clears it and the start time so the
        // next draw begins at zero.
        if (this.loopEnded) {
            this.loopEnded = false;
            this.startTimeMs = 0L;
        }
    }

    @Override
    public void setScrolling(boolean scrolling) {
    }
}
