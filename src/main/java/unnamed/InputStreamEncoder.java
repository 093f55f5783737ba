/*
 * Copies every byte of an input stream to an output stream in 64 KB chunks. It returns true at end
 * of stream and false on an IOException, and never closes either stream.
 */
package unnamed;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies a source stream to the disk cache. */
public class InputStreamEncoder implements StreamWritable<InputStream> {
    public static final String TAG = "StreamEncoder";

    @Override
    public boolean writeTo(InputStream data, OutputStream os) {
        byte[] buffer = new byte[64 * 1024];
        try {
            int read;
            while ((read = data.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            // Logged only when debug logging is on for the tag; otherwise false is the only sign
            // of failure.
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "Failed to encode data onto the OutputStream", e);
            }
            return false;
        }
    }

    @Override
    public String getId() {
        return "";
    }
}
