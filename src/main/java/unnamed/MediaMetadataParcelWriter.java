/*
 * Casts the given object to MediaMetadata, throwing ClassCastException for any other type, and
 * writes it into the Parcel with the given flags.
 */
package unnamed;

import android.media.MediaMetadata;
import android.os.Parcel;

public class MediaMetadataParcelWriter {

    public static void writeMetadata(Object metadata, Parcel dest, int flags) {
        ((MediaMetadata) metadata).writeToParcel(dest, flags);
    }
}
