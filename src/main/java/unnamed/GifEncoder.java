/*
 * Saves a GifData by writing its encoded bytes unchanged, so neither the first frame nor the frame
 * transformation is part of the output.
 */
package unnamed;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;

/** Writes a {@link GifData} to the disk cache as its GIF bytes. */
public class GifEncoder implements ResultListSource<GifData> {
    public static final String TAG = "GifEncoder";

    public final BitmapPool3 bitmapPool;

    public GifEncoder(BitmapPool3 bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public boolean writeTo(ResultHolder<GifData> resource, OutputStream os) {
        try {
            // A write error returns false, and it is logged only when debug logging is on for the
            // tag.
            os.write(resource.get().getData());
            return true;
        } catch (IOException e) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "Failed to encode gif", e);
            }
            return false;
        }
    }

    @Override
    public String getId() {
        return "";
    }
}
