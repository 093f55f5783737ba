/*
 * Reads the whole stream into memory and parses it with a throwaway Glide decoder. That decoder
 * checks the status and frame count and renders the first frame. The bytes and that frame are then
 * wrapped in a GifData, which builds its own decoder from the same bytes.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a GIF stream into {@link GifData}: reads all its bytes, checks the header and decodes the
 * first frame. A stream that is no readable GIF gives null.
 */
public class GifStreamDecoder implements ResourceDecoder<InputStream, GifData> {
    public static final String TAG = "GifResourceDecoder";

    public final Context context;
    public final BitmapPool3 bitmapPool;

    public GifStreamDecoder(Context context, BitmapPool3 bitmapPool) {
        this.context = context.getApplicationContext();
        this.bitmapPool = bitmapPool;
    }

    @Override
    public ResultHolder<GifData> decode(InputStream source, int width, int height) throws IOException {
        byte[] data = readAll(source);
        StandardGifDecoder decoder = new StandardGifDecoder(new GifData.PoolBitmapProvider(bitmapPool));
        int status = decoder.read(data);
        // A bad status or a GIF with no frames gives null instead of an exception.
        if (status != GifDecoder.STATUS_OK || decoder.getFrameCount() <= 0) {
            Log.w(TAG, "Failed to decode gif, status " + status);
            return null;
        }
        // The decoder starts before the first frame, so one advance makes getNextFrame render
        // frame 0.
        decoder.advance();
        Bitmap firstFrame = decoder.getNextFrame();
        if (firstFrame == null) {
            return null;
        }
        // No frame transformation is applied at this stage.
        return new GifDataHolder(new GifData(data, firstFrame, null, bitmapPool));
    }

    public static byte[] readAll(InputStream source) throws IOException {
        // Copies at most 16 KB per read until read returns -1; the output buffer grows as needed,
        // so the whole stream ends up in one array.
        ByteArrayOutputStream out = new ByteArrayOutputStream(16 * 1024);
        byte[] buffer = new byte[16 * 1024];
        int read;
        while ((read = source.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    @Override
    public String getId() {
        return "";
    }
}
