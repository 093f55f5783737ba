/*
 * Turns a GIF-or-bitmap wrapper into a drawable resource: a wrapped bitmap is passed through the
 * bitmap transcoder given to the constructor, and otherwise the wrapped GIF resource is returned
 * as it is.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * A {@link ResourceTransformation2} that converts a {@link GifOrBitmapWrapper} into an
 * {@link AnimatedDrawableBase} resource.
 */
public class GifBitmapWrapperDrawableTranscoder implements ResourceTransformation2<GifOrBitmapWrapper,
        AnimatedDrawableBase> {
    /**
     * Converts plain bitmaps; its result type only has to extend AnimatedDrawableBase.
     */
    public final ResourceTransformation2<Bitmap, ? extends AnimatedDrawableBase> bitmapDrawableTranscoder;

    public GifBitmapWrapperDrawableTranscoder(
            ResourceTransformation2<Bitmap, ? extends AnimatedDrawableBase> bitmapDrawableTranscoder) {
        this.bitmapDrawableTranscoder = bitmapDrawableTranscoder;
    }

    @Override
    public ResultHolder<AnimatedDrawableBase> transform(ResultHolder<GifOrBitmapWrapper> toTranscode) {
        GifOrBitmapWrapper gifBitmap = toTranscode.get();
        ResultHolder<Bitmap> bitmapResource = gifBitmap.getBitmapResource();

        // The double cast through the raw ResultHolder type is needed because generic types are
        // invariant; when the bitmap resource is null, the GIF resource is returned even if it is
        // null too.
        return bitmapResource != null
                ? (ResultHolder<AnimatedDrawableBase>) (ResultHolder) bitmapDrawableTranscoder.transform(bitmapResource)
                : (ResultHolder<AnimatedDrawableBase>) (ResultHolder) gifBitmap.getGifResource();
    }

    @Override
    public String getId() {
        // Fixed id string, the same for every instance.
        return "GifBitmapWrapperDrawableTranscoder.com.bumptech.glide.load.resource.transcode";
    }
}
