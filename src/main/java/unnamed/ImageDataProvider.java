/*
 * Merges a stream-based DecoderProvider and a file-descriptor-based DecoderProvider for Bitmap
 * into one provider keyed on StreamDescriptorPair. The constructor fetches each part once and
 * stores it. The encoder and file decoder come from the stream provider alone. The model and
 * source parts wrap the matching parts of both providers in ImageResourceEncoder and
 * ImageVideoBitmapDecoder, and the getters just return the stored objects.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.InputStream;

public class ImageDataProvider implements DecoderProvider<StreamDescriptorPair, Bitmap> {
    public final ResourceDecoder<File, Bitmap> fileDecoder;
    public final ImageResourceEncoder modelDecoder;
    /**
     * Taken from the stream provider as is; the descriptor provider's encoder is not fetched.
     */
    public final ResultListSource<Bitmap> encoder;
    public final ImageVideoBitmapDecoder sourceDecoder;

    public ImageDataProvider(DecoderProvider<InputStream, Bitmap> streamProvider, DecoderProvider<ParcelFileDescriptor, Bitmap> fileDescriptorProvider) {
        this.encoder = streamProvider.getEncoder();
        this.modelDecoder = new ImageResourceEncoder(streamProvider.getModelDecoder(), fileDescriptorProvider.getModelDecoder());
        this.fileDecoder = streamProvider.getFileDecoder();
        this.sourceDecoder = new ImageVideoBitmapDecoder(streamProvider.getSourceDecoder(), fileDescriptorProvider.getSourceDecoder());
    }

    @Override
    public StreamWritable<StreamDescriptorPair> getModelDecoder() {
        return this.modelDecoder;
    }

    @Override
    public ResultListSource<Bitmap> getEncoder() {
        return this.encoder;
    }

    @Override
    public ResourceDecoder<StreamDescriptorPair, Bitmap> getSourceDecoder() {
        return this.sourceDecoder;
    }

    @Override
    public ResourceDecoder<File, Bitmap> getFileDecoder() {
        return this.fileDecoder;
    }
}
