/*
 * Decodes one tile of a large image for a given zoom level, row and column. decode remaps the tile
 * rect for rotation, decodes it through a BitmapRegionDecoder, draws it rotated into a pooled
 * bitmap and records the drawn size in outRect. Tasks are identified by a key packed from level,
 * row, column and sample shift, which both getKey and equals use. pendingCount is a counter object
 * supplied by the caller.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;

import java.util.concurrent.atomic.AtomicInteger;

public final class RegionDecodeTask {
    // Wrappers for convenience
    public final BitmapRegionDecoder decoder;
    public final int level;
    public final int imageWidth;
    public final int imageHeight;

    // Variables
    public final Rect outRect = new Rect();
    public final Rect region;           // decoderRegion 에 도남기는 rect
    public Bitmap canvasBitmap = null;
    public final int row, col;
    public final int sampleShift;
    public final int rotation;

    public final int index;
    public final AtomicInteger pendingCount;

    /**
     * The rect is copied into region, so later changes by the caller do not affect this task.
     */
    public RegionDecodeTask(int level, int width, int height, Rect rect, int row, int column, int sample, int index, BitmapRegionDecoder decoder, AtomicInteger pendingCount, int rotation) {
        this.level = level;
        this.imageWidth = width;
        this.imageHeight = height;
        region = new Rect();
        region.set(rect);
        this.row = row;
        this.col = column;
        this.sampleShift = sample;
        this.index = index;
        this.decoder = decoder;
        this.pendingCount = pendingCount;
        this.rotation = rotation;
    }

    public void decode() {
        Bitmap bitmap;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // The sample size is a power of two; a shift of 2 gives 4, which decodes every 4th pixel
        // in each direction.
        opts.inSampleSize = 1 << sampleShift;

        //이미지 캔버스에 표시된 상태 대신에, 현재 rect 기준으로 rotation 적용시 어떤 이미지가 사용되어야하는지를 그리는)
        if (rotation == 90)
            region.set(region.top, imageWidth - region.right,
                    region.bottom, imageWidth - region.left);
        else if (rotation == 180)
            region.set(imageWidth - region.right, imageHeight - region.bottom,
                    imageWidth - region.left, imageHeight - region.top);
        else if (rotation == 270)
            region.set(imageHeight - region.bottom, region.left,
                    imageHeight - region.top, region.right);

        // region has just been rewritten in place into unrotated source coordinates. For rotation
        // 90 with width 100, (10,20,30,40) becomes (20,70,40,90), so decode is meant to run once
        // per task. Decoding is synchronized on the decoder and is skipped once the decoder is
        // recycled.
        synchronized (decoder) {
            if (!decoder.isRecycled()) {
                bitmap = decoder.decodeRegion(region, opts);
            } else {
                bitmap = null;
            }
        }

        // A recycled decoder or a failed decode leaves canvasBitmap null and outRect unchanged.
        if (bitmap == null) {
            return;
        }

        Matrix matrix = new Matrix();

        // Rotating about the origin moves the content into negative coordinates, and the
        // translation shifts it back. At 90 degrees, for example, x spans from minus the bitmap
        // height to 0, and moving by that height returns it to 0 to height.
        if (rotation == 90) {
            matrix.postRotate(90);
            matrix.postTranslate(bitmap.getHeight(), 0);
        } else if (rotation == 180) {
            matrix.postRotate(180);
            matrix.postTranslate(bitmap.getWidth(), bitmap.getHeight());
        } else if (rotation == 270) {
            matrix.postRotate(270);
            matrix.postTranslate(0, bitmap.getWidth());
        }

        // From API 29, the pooled bitmap takes the decoded bitmap's color space before drawing.
        canvasBitmap = BitmapPool2.getInstance().borrow();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            canvasBitmap.setColorSpace(bitmap.getColorSpace());
        }
        Canvas canvas = new Canvas(canvasBitmap);
        canvas.drawBitmap(bitmap, matrix, null);

        // Calculate actual rendered rect.
        // outRect 는 현재 canvas 에 보여지는 rect이다.
        if (rotation == 90 || rotation == 270) {
            // A quarter turn swaps the width and height of the drawn area.
            outRect.set(0, 0, bitmap.getHeight(), bitmap.getWidth());
        } else {
            outRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }

        // bitmap 사용했기때문에 더이상 이 object 사용 하지 않는다.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public Bitmap getBitmap() {
        return canvasBitmap;
    }

    public int getPendingCount() {
        return pendingCount.get();
    }

    public long getKey() {
        return computeKey(level, row, col, sampleShift);
    }

    public int getIndex() {
        return index;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj instanceof RegionDecodeTask) {
            return getKey() == ((RegionDecodeTask) obj).getKey();
        }
        return false;
    }

    public Rect getOutRect() {
        return outRect;
    }

    @Override
    public int hashCode() {
        // Tasks that are equal by key share their top 16 key bits, and so share a level whenever
        // all fields fit in 16 bits, which keeps hashCode consistent with equals.
        return level;
    }

    public static long computeKey(int level, int row, int column, int sampleShift) {
        // Each field takes 16 bits, so values must stay below 65536 to remain distinct;
        // computeKey(1, 2, 3, 0) is 1<<48 | 2<<32 | 3<<16.
        return ((((long) level << 16 | row) << 16 | column) << 16) | sampleShift;
    }
}
