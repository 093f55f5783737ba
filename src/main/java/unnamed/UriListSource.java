/*
 * Meets the RingtoneVibrationAlert overrides by delegating to the parent's sound-URI and vibration
 * helpers.
 */
package unnamed;

import android.net.Uri;

public class UriListSource extends RingtoneVibrationAlert {
    @Override
    public Uri getSoundUri() {
        return resolveSoundUri();
    }

    @Override
    public long[] getDefaultVibrationPattern() {
        return getVibrationPattern();
    }
}
