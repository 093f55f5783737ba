/*
 * Casts an untyped object to PlaybackState and returns its extras Bundle; any other type throws
 * ClassCastException.
 */
package unnamed;

import android.media.session.PlaybackState;
import android.os.Bundle;

public class MediaSessionUtils {
    public static Bundle getPlaybackExtras(Object playbackState) {
        PlaybackState s = (PlaybackState) playbackState;
        return s.getExtras();
    }
}
