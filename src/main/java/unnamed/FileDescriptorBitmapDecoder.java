/*
 * Decodes a Bitmap from a ParcelFileDescriptor for the ResourceDecoder contract. It passes the
 * descriptor, the pool, the two int arguments and the format to a VideoFrameDecoder, then wraps
 * the result with BitmapResource.create using the same pool.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

public class FileDescriptorBitmapDecoder implements ResourceDecoder<ParcelFileDescriptor, Bitmap> {
    public final BitmapPool3 bitmapPool;
    public ImageDecodeFormat decodeFormat;
    public final VideoFrameDecoder downsampler;

    @Override // unnamed.ResourceDecoder
    public String getId() {
        // Returns the same fixed identifier for every instance, whatever its pool or format.
        return "FileDescriptorBitmapDecoder.com.bumptech.glide.load.data.bitmap";
    }

    public FileDescriptorBitmapDecoder(BitmapPool3 bitmapPool3, ImageDecodeFormat imageDecodeFormat) {
        // Creates a new VideoFrameDecoder for each instance built through this constructor.
        this(new VideoFrameDecoder(), bitmapPool3, imageDecodeFormat);
    }

    public FileDescriptorBitmapDecoder(VideoFrameDecoder videoFrameDecoder, BitmapPool3 bitmapPool3, ImageDecodeFormat imageDecodeFormat) {
        this.downsampler = videoFrameDecoder;
        this.bitmapPool = bitmapPool3;
        this.decodeFormat = imageDecodeFormat;
    }

    @Override // unnamed.ResourceDecoder
    public ResultHolder<Bitmap> decode(ParcelFileDescriptor parcelFileDescriptor, int i, int i2) throws IOException {
        return BitmapResource.create(this.downsampler.decodeFrame(parcelFileDescriptor, this.bitmapPool, i, i2, this.decodeFormat), this.bitmapPool);
    }
}
