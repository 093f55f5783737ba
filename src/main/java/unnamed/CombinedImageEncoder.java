/*
 * Writes an image wrapper that holds either a bitmap or a GIF resource by handing it to one of two
 * encoders. writeTo uses bitmapEncoder whenever the wrapper has a bitmap resource and
 * streamEncoder otherwise. getId joins both encoders' ids.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.OutputStream;

public class CombinedImageEncoder implements ResultListSource<GifOrBitmapWrapper> {
    public final ResultListSource<Bitmap> bitmapEncoder;
    public String cachedId;
    public final ResultListSource<GifData> streamEncoder;

    public CombinedImageEncoder(ResultListSource<Bitmap> bitmapEncoder, ResultListSource<GifData> streamEncoder) {
        this.bitmapEncoder = bitmapEncoder;
        this.streamEncoder = streamEncoder;
    }

    @Override
    public boolean writeTo(ResultHolder<GifOrBitmapWrapper> data, OutputStream os) {
        GifOrBitmapWrapper image = data.get();
        ResultHolder<Bitmap> bitmapResource = image.getBitmapResource();
        return bitmapResource != null ? this.bitmapEncoder.writeTo(bitmapResource, os) : this.streamEncoder.writeTo(image.getGifResource(), os);
    }

    @Override
    public String getId() {
        // The joined id is built on the first call and cached; encoder ids "A" and "B" give "AB"
        // from then on.
        if (this.cachedId == null) {
            this.cachedId = this.bitmapEncoder.getId() + this.streamEncoder.getId();
        }
        return this.cachedId;
    }
}
