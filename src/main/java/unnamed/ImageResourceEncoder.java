/*
 * Writes an image source to an output stream by choosing between two encoders: the stream encoder
 * when the pair holds a stream, otherwise the descriptor encoder.
 */
package unnamed;

import android.os.ParcelFileDescriptor;

import java.io.InputStream;
import java.io.OutputStream;

public class ImageResourceEncoder implements StreamWritable<StreamDescriptorPair> {

    public final StreamWritable<InputStream> streamEncoder;
    public final StreamWritable<ParcelFileDescriptor> fileDescriptorEncoder;
    public String id;

    public ImageResourceEncoder(StreamWritable<InputStream> streamEncoder, StreamWritable<ParcelFileDescriptor> fileDescriptorEncoder) {
        this.streamEncoder = streamEncoder;
        this.fileDescriptorEncoder = fileDescriptorEncoder;
    }

    @Override
    public boolean writeTo(StreamDescriptorPair data, OutputStream os) {
        if (data.getStream() != null) {
            return streamEncoder.writeTo(data.getStream(), os);
        } else {
            return fileDescriptorEncoder.writeTo(data.getDescriptor(), os);
        }
    }

    @Override
    public String getId() {
        // Built once from both encoder ids, stream first, and cached; later changes to the
        // encoders' ids are not seen.
        if (id == null) {
            id = streamEncoder.getId() + fileDescriptorEncoder.getId();
        }
        return id;
    }
}
