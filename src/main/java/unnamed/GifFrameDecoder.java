/*
 * Turns a GIF decoder input into a single Bitmap resource by taking its current frame and wrapping
 * it with the shared bitmapPool; the requested width and height are ignored.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * 단일 프레임으로 gif를 로드합니다.
 */

public class GifFrameDecoder implements ResourceDecoder<GifDecoderInput, Bitmap> {
    public final BitmapPool bitmapPool;

    public GifFrameDecoder(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public Resource<Bitmap> decode(GifDecoderInput resource, int outWidth, int outHeight) {
        return BitmapResource.obtain(resource.getFrame(), bitmapPool);
    }

    @Override
    public String getId() {
        return "GifFrameResourceDecoder.com.bumptech.glide.load.resource.gif";
    }
}
