/*
 * Contract for a ringtone source: it reports whether ringtones are enabled, and it fills a
 * caller-supplied list and a URI-keyed default map from a RingtoneManager, given an int limit.
 */
package unnamed;

import android.media.RingtoneManager;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;

public interface RingtonePicker {

    boolean isRingtoneEnabled();

    void populateRingtones(final RingtoneManager ringtoneManager, ArrayList<RingtoneHelper.RingtoneItem> ringtoneItems, HashMap<Uri, RingtoneHelper.RingtoneItem> defaultRingtoneMap, int limit);

}
