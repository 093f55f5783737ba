package unnamed;

import java.io.IOException;
import java.io.InputStream;

/** Decodes a stream as a GIF or still picture through the decoder of stream and descriptor pairs. */
public class StreamGifDecoder implements ResourceDecoder<InputStream, GifOrBitmapWrapper> {
    public final ResourceDecoder<StreamDescriptorPair, GifOrBitmapWrapper> pairDecoder;

    public StreamGifDecoder(ResourceDecoder<StreamDescriptorPair, GifOrBitmapWrapper> pairDecoder) {
        this.pairDecoder = pairDecoder;
    }

    @Override
    public ResultHolder<GifOrBitmapWrapper> decode(InputStream source, int width, int height) throws IOException {
        return pairDecoder.decode(new StreamDescriptorPair(source, null), width, height);
    }

    @Override
    public String getId() {
        return pairDecoder.getId();
    }
}
