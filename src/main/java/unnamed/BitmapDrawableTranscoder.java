/*
 * Adapts a bitmap result into a BitmapDrawableResource result for the loader: transform wraps the
 * bitmap in the drawable, using the given Resources for density, and returns a holder that reports
 * the bitmap's byte size and frees it on release.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;

/** Turns a decoded bitmap into the loader's drawable type, {@link BitmapDrawableResource}. */
public class BitmapDrawableTranscoder implements ResourceTransformation2<Bitmap, BitmapDrawableResource> {
    public final Resources resources;
    public final BitmapPool3 bitmapPool;

    public BitmapDrawableTranscoder(Resources resources, BitmapPool3 bitmapPool) {
        this.resources = resources;
        this.bitmapPool = bitmapPool;
    }

    @Override
    public ResultHolder<BitmapDrawableResource> transform(ResultHolder<Bitmap> toTransform) {
        final BitmapDrawableResource drawable = new BitmapDrawableResource(resources, toTransform.get());
        final BitmapPool3 pool = bitmapPool;
        return new ResourceHolder<BitmapDrawableResource>(drawable) {
            @Override
            public int getSize() {
                return MiscUtils.getBitmapByteCount(resource.getBitmap());
            }

            @Override
            public void release() {
                // A bitmap the pool could take is left alone; any other is recycled, so the
                // drawable must not be drawn after release.
                if (!pool.canReuse(resource.getBitmap())) {
                    resource.getBitmap().recycle();
                }
            }
        };
    }

    @Override
    public String getId() {
        return "GlideBitmapDrawableTranscoder.com.bumptech.glide.load.resource.transcode";
    }
}
