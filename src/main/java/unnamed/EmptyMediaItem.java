/*
 * A NotificationSound whose sound URI and default vibration pattern are both null.
 */
package unnamed;

import android.net.Uri;

public class EmptyMediaItem extends NotificationSound {

    @Override
    public Uri getSoundUri() {
        return null;
    }

    @Override
    public long[] getDefaultVibrationPattern() {
        return null;
    }

}
