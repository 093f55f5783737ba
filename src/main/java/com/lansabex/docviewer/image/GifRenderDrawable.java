/*
 * Draws an animated Movie for one page, looping it up to PLAY_COUNT times while that page is the
 * viewer's current page. Each draw picks the frame from the uptime elapsed since the first drawn
 * frame and, while playback continues, asks the page view for another frame on the next animation
 * tick. The zoom tile hooks are empty, and detach drops the movie so later draws do nothing.
 */
package com.lansabex.docviewer.image;

import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;

import androidx.core.view.ViewCompat;

import com.lansabex.docviewer.pdf.AccMatrix;
import com.lansabex.docviewer.pdf.PdfPageView;
import com.lansabex.docviewer.view.ContentDrawable;
import com.lansabex.docviewer.view.ViewerInfo;

public class GifRenderDrawable extends ContentDrawable {
    private static final String TAG = "GifRenderDrawable";

    private static final int PLAY_COUNT = 2;

    private final ViewerInfo mViewerInfo;
    private final int mContentWidth;
    private final int mContentHeight;
    private Movie mMovie;
    private long mMoviestart;
    private boolean mPlayCompleted;

    private final int mPageIndex;

    private boolean mIsDetached = false;

    public GifRenderDrawable(ViewerInfo viewerInfo, int pageIndex, int contentWidth, int contentHeight, Movie movie) {
        this.mViewerInfo = viewerInfo;
        this.mPageIndex = pageIndex;
        this.mContentWidth = contentWidth;
        this.mContentHeight = contentHeight;
        this.mMovie = movie;

    }

    @Override
    public void detach() {
        this.mIsDetached = true;
        this.mMovie = null;
    }

    @Override
    public boolean isThumbnail() {
        return false;
    }

    @Override
    public void draw(PdfPageView pdfPageView, Canvas canvas, AccMatrix mat) {
        if(this.mIsDetached) return;

        if (mMovie != null) {
            long now = SystemClock.uptimeMillis();
            // A start of zero means playback begins on this frame.
            if (mMoviestart == 0) {
                mMoviestart = now;
            }

            // Clamped to 1 so the modulo below never divides by zero when the movie reports a zero
            // duration.
            int dur = Math.max(mMovie.duration(), 1);
            int time = (int) (now - mMoviestart);

            // With a 1000 ms movie, 1500 ms elapsed gives frame time 500; past 2000 ms playback is
            // marked complete and the raw elapsed time is passed to setTime.
            if (time > dur * PLAY_COUNT) {
                mPlayCompleted = true;
            } else {
                time = (int) ((now - mMoviestart) % dur);
            }

            mMovie.setTime(time);

            canvas.setMatrix(mat);
            mMovie.draw(canvas, 0, 0);

            // Once playback completes, or when another page is current, no further frame is
            // requested and the start time and flag reset, so the next draw of this page plays
            // from the beginning.
            if (!mPlayCompleted && this.mViewerInfo.getCurrentPageNo() == this.mPageIndex) {
                ViewCompat.postInvalidateOnAnimation(pdfPageView);
            } else {
                mMoviestart = 0L;
                mPlayCompleted = false;
            }
        }
    }

    @Override
    public float getContentHeight() {
        return this.mContentHeight;
    }

    @Override
    public float getContentWidth() {
        return this.mContentWidth;
    }

    @Override
    public int getPageNum() {
        return this.mPageIndex;
    }

    @Override
    public void saveRenderTilesForZoom(PdfPageView pdfPageView) {

    }

    @Override
    public void clearRenderTilesForZoom(int zoom) {

    }

    /**
     * Clears a completed state so the next draw starts again from the first frame.
     */
    public void startGif() {
        if (mPlayCompleted) {
            mPlayCompleted = false;
            mMoviestart = 0;
        }
    }

    @Override
    public void setOnScale(boolean isScaling) {
    }

    @Override
    public boolean onScale() {
        return false;
    }
}
