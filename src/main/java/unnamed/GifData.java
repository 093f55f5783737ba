/*
 * Plays an animated GIF as a Drawable. The constructor parses the bytes into a decoder. start
 * schedules run on the drawable's callback after the next frame's delay. Each run advances the
 * decoder, transforms and stores the frame, invalidates, and schedules itself again until the loop
 * limit is reached. draw paints the latest frame, or the first frame before any has been decoded,
 * and frame bitmaps are taken from the shared pool through PoolBitmapProvider.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

/**
 * An animated GIF: the encoded bytes, the first frame and the transformation applied to every
 * frame. Frames are decoded one by one (Glide's GIF decoder) while the drawable runs, each shown
 * for its own delay, for the set number of loops.
 */
public class GifData extends AnimatedDrawableBase implements Runnable {

    /** Loops without end. */
    public static final int LOOP_FOREVER = -1;
    /** Loops as many times as the GIF itself says. */
    public static final int LOOP_INTRINSIC = 0;

    public final byte[] data;
    public final Bitmap firstFrame;
    public final ResourceTransformation<Bitmap> frameTransformation;
    public final BitmapPool3 bitmapPool;
    public final StandardGifDecoder decoder;
    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * The latest decoded and transformed frame; null until run first shows a frame, and again
     * after release.
     */
    public Bitmap currentFrame;
    public boolean isRunning;
    /**
     * Holds LOOP_FOREVER or a positive count once setFrameIndex has run; loopCount counts the
     * passes that reached the last frame, and start resets it to zero.
     */
    public int maxLoopCount = LOOP_FOREVER;
    public int loopCount;

    public GifData(byte[] data, Bitmap firstFrame, ResourceTransformation<Bitmap> frameTransformation,
                   final BitmapPool3 bitmapPool) {
        this.data = data;
        this.firstFrame = firstFrame;
        this.frameTransformation = frameTransformation;
        this.bitmapPool = bitmapPool;
        this.decoder = new StandardGifDecoder(new PoolBitmapProvider(bitmapPool));
        // Parsing up front lets getFrameCount and the decoder's size getters answer before any
        // frame is shown.
        decoder.read(data);
    }

    /** The same GIF with another first frame and frame transformation. */
    public GifData(GifData other, Bitmap firstFrame, ResourceTransformation<Bitmap> frameTransformation) {
        // A new decoder is built from the same byte array, so this copy steps through its frames
        // on its own.
        this(other.data, firstFrame, frameTransformation, other.bitmapPool);
    }

    public Bitmap getFirstFrame() {
        return firstFrame;
    }

    public Bitmap getBitmap() {
        return firstFrame;
    }

    /** Frees the decoder's frames; the drawable no longer animates. */
    public void release() {
        // Stopping first clears isRunning and unschedules, so a queued run does not advance the
        // decoder after it is cleared.
        stop();
        decoder.clear();
        currentFrame = null;
    }

    public byte[] getData() {
        return data;
    }

    public int getFrameCount() {
        return decoder.getFrameCount();
    }

    public ResourceTransformation<Bitmap> getFrameTransformation() {
        return frameTransformation;
    }

    @Override
    public boolean isPlaybackActive() {
        return true;
    }

    /**
     * Sets how many times the animation runs: {@link #LOOP_FOREVER}, {@link #LOOP_INTRINSIC} or a
     * positive count.
     */
    @Override
    public void setFrameIndex(int loopCount) {
        if (loopCount <= 0 && loopCount != LOOP_FOREVER && loopCount != LOOP_INTRINSIC) {
            throw new IllegalArgumentException("Loop count must be greater than 0, or equal to "
                    + "LOOP_FOREVER, or equal to LOOP_INTRINSIC");
        }
        if (loopCount == LOOP_INTRINSIC) {
            // The GIF's own count is used as it is, except that the decoder's forever value maps
            // to LOOP_FOREVER.
            int intrinsic = decoder.getTotalIterationCount();
            maxLoopCount = intrinsic == GifDecoder.TOTAL_ITERATION_COUNT_FOREVER ? LOOP_FOREVER : intrinsic;
        } else {
            maxLoopCount = loopCount;
        }
    }

    @Override
    public void start() {
        // The reset comes before the running check, so calling start on a running drawable
        // restarts the loop count without scheduling a second callback.
        loopCount = 0;
        if (isRunning) {
            return;
        }
        isRunning = true;
        // A single-frame GIF is never scheduled, and draw keeps showing the first frame.
        if (getFrameCount() > 1) {
            scheduleSelf(this, SystemClock.uptimeMillis() + decoder.getNextDelay());
        }
        invalidateSelf();
    }

    @Override
    public void stop() {
        isRunning = false;
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return isRunning;
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        if (!visible) {
            stop();
        } else if (restart || isRunning) {
            // Clearing the flag makes start schedule again instead of returning early, and also
            // resets the loop count.
            isRunning = false;
            start();
        }
        return super.setVisible(visible, restart);
    }

    /** Shows the next frame and schedules the one after it. */
    @Override
    public void run() {
        if (!isRunning) {
            return;
        }
        // The decoder moves to the next frame index, wrapping to 0 after the last one, and
        // getNextFrame renders that frame.
        decoder.advance();
        Bitmap frame = decoder.getNextFrame();
        // A null frame keeps the previous one on screen, but loop counting and rescheduling below
        // still go on.
        if (frame != null) {
            if (frameTransformation != null) {
                // Frames are transformed to the first frame's size; firstFrame is dereferenced
                // here, so a transformation needs a non-null first frame.
                frame = frameTransformation.transform(new BitmapResource(frame, bitmapPool),
                        firstFrame.getWidth(), firstFrame.getHeight()).get();
            }
            currentFrame = frame;
        }
        invalidateSelf();
        // Example: with 3 frames and maxLoopCount 2, loopCount becomes 1 and then 2 each time
        // index 2 is shown. The second time stops the animation on that last frame, while
        // LOOP_FOREVER keeps rescheduling.
        if (decoder.getCurrentFrameIndex() == getFrameCount() - 1) {
            loopCount++;
        }
        if (maxLoopCount != LOOP_FOREVER && loopCount >= maxLoopCount) {
            stop();
        } else {
            scheduleSelf(this, SystemClock.uptimeMillis() + decoder.getNextDelay());
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Before the first run, and after release, the first frame is drawn.
        Bitmap frame = currentFrame != null ? currentFrame : firstFrame;
        if (frame != null) {
            canvas.drawBitmap(frame, null, getBounds(), paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // The size comes from the first frame when there is one, else from the parsed GIF header.
        return firstFrame != null ? firstFrame.getWidth() : decoder.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return firstFrame != null ? firstFrame.getHeight() : decoder.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    /** Gives the frame decoder its bitmaps from the pool, new ones when the pool has none. */
    public static final class PoolBitmapProvider implements GifDecoder.BitmapProvider {
        public final BitmapPool3 bitmapPool;

        public PoolBitmapProvider(BitmapPool3 bitmapPool) {
            this.bitmapPool = bitmapPool;
        }

        @NonNull
        @Override
        public Bitmap obtain(int width, int height, @NonNull Bitmap.Config config) {
            // A pool miss (null) falls back to a new bitmap of the requested size and config.
            Bitmap bitmap = bitmapPool.getDirtyBitmap(width, height, config);
            return bitmap != null ? bitmap : Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(@NonNull Bitmap bitmap) {
            // A bitmap the pool reports as reusable is left alone here; any other is recycled and
            // must not be drawn again.
            if (!bitmapPool.canReuse(bitmap)) {
                bitmap.recycle();
            }
        }

        @NonNull
        @Override
        public byte[] obtainByteArray(int size) {
            // Byte and int arrays are not pooled: each request allocates a new array, and release
            // simply drops it.
            return new byte[size];
        }

        @Override
        public void release(@NonNull byte[] bytes) {
        }

        @NonNull
        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(@NonNull int[] array) {
        }
    }
}
