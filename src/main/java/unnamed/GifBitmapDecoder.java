/*
 * Decodes a source made of a stream and a descriptor into a wrapper holding either a bitmap or a
 * GIF. When a stream is present, it is buffered and its header is read to detect a GIF, then reset
 * so the chosen decoder starts from the first byte. A GIF with more than one frame stays a GIF. A
 * single-frame GIF becomes a bitmap resource backed by the pool. A non-GIF, or a GIF the GIF
 * decoder returns null for, falls back to the bitmap decoder. decode borrows a byte array from
 * ByteArrayPool for the duration of the call.
 */
package unnamed;

import android.graphics.Bitmap;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;

import java.io.BufferedInputStream;

import java.io.IOException;
import java.io.InputStream;

public class GifBitmapDecoder implements ResourceDecoder<StreamDescriptorPair, GifOrBitmapWrapper> {
    /**
     * These shared factories are used by the three-argument constructor.
     */
    public static final ImageHeaderParserFactory DEFAULT_HEADER_PARSER_FACTORY = new ImageHeaderParserFactory();
    public static final BufferedStreamFactory DEFAULT_STREAM_FACTORY = new BufferedStreamFactory();
    /**
     * Built on the first getId call and reused after that.
     */
    public String cachedId;
    public final ResourceDecoder<StreamDescriptorPair, Bitmap> bitmapDecoder;
    public final BitmapPool3 bitmapPool;
    public final ImageHeaderParserFactory headerParserFactory;
    public final ResourceDecoder<InputStream, GifData> gifDecoder;
    public final BufferedStreamFactory streamFactory;

    public GifBitmapDecoder(ResourceDecoder<StreamDescriptorPair, Bitmap> bitmapDecoder, ResourceDecoder<InputStream, GifData> gifDecoder, BitmapPool3 bitmapPool) {
        this(bitmapDecoder, gifDecoder, bitmapPool, DEFAULT_HEADER_PARSER_FACTORY, DEFAULT_STREAM_FACTORY);
    }

    public GifBitmapDecoder(ResourceDecoder<StreamDescriptorPair, Bitmap> bitmapDecoder, ResourceDecoder<InputStream, GifData> gifDecoder, BitmapPool3 bitmapPool, ImageHeaderParserFactory headerParserFactory, BufferedStreamFactory streamFactory) {
        this.bitmapDecoder = bitmapDecoder;
        this.gifDecoder = gifDecoder;
        this.bitmapPool = bitmapPool;
        this.headerParserFactory = headerParserFactory;
        this.streamFactory = streamFactory;
    }

    public final GifOrBitmapWrapper decodeSource(StreamDescriptorPair source, int width, int height, byte[] buffer) throws IOException {
        // With no stream, the source goes straight to the bitmap decoder and header sniffing is
        // skipped.
        return source.getStream() != null ? decodeStream(source, width, height, buffer) : decodeBitmap(source, width, height);
    }

    @Override // unnamed.ResourceDecoder
    public ResultHolder<GifOrBitmapWrapper> decode(StreamDescriptorPair source, int width, int height) throws IOException {
        ByteArrayPool byteArrayPool = ByteArrayPool.getInstance();
        // The array's length sets the buffer size for the stream. The finally block releases it
        // whether decoding returns normally or throws.
        byte[] buffer = byteArrayPool.acquire();
        try {
            GifOrBitmapWrapper wrapper = decodeSource(source, width, height, buffer);
            // A null wrapper from either decode path becomes a null result, not an empty resource.
            return wrapper != null ? new CompositeResource(wrapper) : null;
        } finally {
            byteArrayPool.release(buffer);
        }
    }

    public final GifOrBitmapWrapper decodeBitmap(StreamDescriptorPair source, int width, int height) throws IOException {
        ResultHolder<Bitmap> result = this.bitmapDecoder.decode(source, width, height);
        if (result != null) {
            return new GifOrBitmapWrapper(result, null);
        }
        return null;
    }

    public final GifOrBitmapWrapper decodeGif(InputStream inputStream, int width, int height) throws IOException {
        ResultHolder<GifData> result = this.gifDecoder.decode(inputStream, width, height);
        if (result != null) {
            GifData gifData = result.get();
            // A GIF with two or more frames keeps the GIF resource. With one frame, only its first
            // frame is kept, as a bitmap tied to the pool.
            if (gifData.getFrameCount() > 1) {
                return new GifOrBitmapWrapper(null, result);
            }
            BitmapResource bitmapResource = new BitmapResource(gifData.getFirstFrame(), this.bitmapPool);
            return new GifOrBitmapWrapper(bitmapResource, null);
        }
        return null;
    }

    public final GifOrBitmapWrapper decodeStream(StreamDescriptorPair source, int width, int height, byte[] buffer) throws IOException {
        GifOrBitmapWrapper gifWrapper;
        InputStream stream = this.streamFactory.wrap(source.getStream(), buffer);
        // The header parser may read ahead before reset. BufferedInputStream's reset throws
        // IOException if more than 2048 bytes were read after the mark.
        stream.mark(2048);
        ImageHeaderParser.ImageType imageType = this.headerParserFactory.getImageType(stream);
        stream.reset();
        if (imageType == ImageHeaderParser.ImageType.GIF) {
            gifWrapper = decodeGif(stream, width, height);
        } else {
            gifWrapper = null;
        }
        // The fallback reuses the buffered, already-reset stream with the original descriptor,
        // because bytes read from the raw stream now sit in the buffer.
        return gifWrapper == null ? decodeBitmap(new StreamDescriptorPair(stream, source.getDescriptor()), width, height) : gifWrapper;
    }

    @Override // unnamed.ResourceDecoder
    public String getId() {
        if (this.cachedId == null) {
            // The GIF decoder id comes first, followed by the bitmap decoder id.
            this.cachedId = this.gifDecoder.getId() + this.bitmapDecoder.getId();
        }
        return this.cachedId;
    }

    public static class BufferedStreamFactory {
        public InputStream wrap(InputStream inputStream, byte[] buffer) {
            // Only the array's length is used. BufferedInputStream allocates its own internal
            // array of that size.
            return new BufferedInputStream(inputStream, buffer.length);
        }
    }

    public static class ImageHeaderParserFactory {
        public ImageHeaderParser.ImageType getImageType(InputStream inputStream) throws IOException {
            // A new DefaultImageHeaderParser is created for each call.
            return new DefaultImageHeaderParser().getType(inputStream);
        }
    }
}
