/*
 * Produces a bitmap from a source that may carry both an input stream and a file descriptor. The
 * stream decoder is tried first, and the descriptor decoder is used only when that yields nothing.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class ImageVideoBitmapDecoder implements ResourceDecoder<StreamDescriptorPair, Bitmap>
{
    public final ResourceDecoder<InputStream, Bitmap> streamDecoder;
    public final ResourceDecoder<ParcelFileDescriptor, Bitmap> fileDescriptorDecoder;

    public ImageVideoBitmapDecoder(ResourceDecoder<InputStream, Bitmap> streamDecoder, ResourceDecoder<ParcelFileDescriptor, Bitmap> fileDescriptorDecoder)
    {
        this.streamDecoder = streamDecoder;
        this.fileDescriptorDecoder = fileDescriptorDecoder;
    }

    @Override
    public ResultHolder<Bitmap> decode(StreamDescriptorPair source, int width, int height) throws IOException
    {
        ResultHolder<Bitmap> result = null;
        InputStream stream = source.getStream();
        if (stream != null)
            try
            {
                // An IOException here is swallowed, with a verbose log at most, so decoding can
                // fall back to the descriptor.
                result = streamDecoder.decode(stream, width, height);
            }
            catch (IOException e)
            {
                if ((Log.isLoggable("ImageVideoDecoder", 2)))
                {
                    Log.v("ImageVideoDecoder", "Failed to load image from stream, trying FileDescriptor", e);
                }
            }

        // A null result from the stream decoder also triggers the fallback, not just a thrown
        // IOException.
        if (result == null)
        {
            ParcelFileDescriptor fileDescriptor = source.getDescriptor();
            // Failures from the descriptor decoder propagate to the caller. If both sources are
            // absent, null is returned.
            if (fileDescriptor != null) result = fileDescriptorDecoder.decode(fileDescriptor, width, height);

        }

        return result;
    }

    @Override
    public String getId()
    {
        return "ImageVideoBitmapDecoder.com.bumptech.glide.load.resource.bitmap";
    }
}
