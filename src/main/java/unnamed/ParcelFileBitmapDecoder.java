/*
 * Bundles the parts used to turn parcel file descriptors into bitmaps: a file decoder, a
 * descriptor decoder, a bitmap encoder, and the empty encoder from EmptyEncoder.getEmpty, which is
 * returned as the model decoder. All four are built once in the constructor, and each getter
 * returns the same instance every time.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import java.io.File;

public class ParcelFileBitmapDecoder implements DecoderProvider<ParcelFileDescriptor, Bitmap> {

    public final ResourceDecoder<File, Bitmap> fileDecoder;
    public final FileDescriptorBitmapDecoder descriptorDecoder;
    public final BitmapEncoder encoder;
    public final StreamWritable<ParcelFileDescriptor> fetcher;

    public ParcelFileBitmapDecoder(BitmapPool3 bitmapPool, ImageDecodeFormat defaultFormat) {
        // The file decoder wraps a stream loader built on the same pool and format as the
        // descriptor decoder.
        fileDecoder = new FileModelLoader<>(new StreamResourceLoader(bitmapPool, defaultFormat));
        descriptorDecoder = new FileDescriptorBitmapDecoder(bitmapPool, defaultFormat);
        encoder = new BitmapEncoder();
        fetcher = EmptyEncoder.getEmpty();
    }

    @Override
    public StreamWritable<ParcelFileDescriptor> getModelDecoder() {
        return fetcher;
    }

    @Override
    public ResultListSource<Bitmap> getEncoder() {
        return encoder;
    }

    @Override
    public ResourceDecoder<ParcelFileDescriptor, Bitmap> getSourceDecoder() {
        return descriptorDecoder;
    }

    @Override
    public ResourceDecoder<File, Bitmap> getFileDecoder() {
        return fileDecoder;
    }
}
