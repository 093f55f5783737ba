/*
 * Pairs an InputStream with a ParcelFileDescriptor so both travel as one value; both fields are
 * final, set once in the constructor, and also public.
 */
package unnamed;

import android.os.ParcelFileDescriptor;

import java.io.InputStream;

public class StreamDescriptorPair {
    public final ParcelFileDescriptor descriptor;
    public final InputStream stream;

    public StreamDescriptorPair(InputStream stream, ParcelFileDescriptor descriptor) {
        this.stream = stream;
        this.descriptor = descriptor;
    }

    public ParcelFileDescriptor getDescriptor() {
        return this.descriptor;
    }

    public InputStream getStream() {
        return this.stream;
    }
}
