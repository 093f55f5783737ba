package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The time zones a user can pick for the profile: one entry per region zone ("Area/City") of the
 * device, ordered by UTC offset and then by id.
 */
public class TimezoneUtil {

    /**
     * firstValue is the zone id, secondValue the name its row shows ("Seoul/Asia" for "Asia/Seoul",
     * which the search matches) and thirdValue its offset as "GMT+09:00"; a zone that observes
     * daylight saving time has "*" appended to the offset.
     */
    public static ArrayList<TextTriplet> getTimezoneList() {
        ArrayList<String> ids = new ArrayList<>();
        for (String id : TimeZone.getAvailableIDs()) {
            if (id.indexOf('/') > 0 && !id.startsWith("Etc/") && !id.startsWith("SystemV/")) {
                ids.add(id);
            }
        }
        Collections.sort(ids, (a, b) -> {
            int byOffset = Integer.compare(TimeZone.getTimeZone(a).getRawOffset(), TimeZone.getTimeZone(b).getRawOffset());
            return byOffset != 0 ? byOffset : a.compareTo(b);
        });
        ArrayList<TextTriplet> list = new ArrayList<>();
        for (String id : ids) {
            TimeZone zone = TimeZone.getTimeZone(id);
            TextTriplet item = new TextTriplet();
            item.firstValue = id;
            String[] parts = id.split("/");
            StringBuilder name = new StringBuilder(parts[parts.length - 1]);
            for (int i = parts.length - 2; i >= 0; i--) {
                name.append('/').append(parts[i]);
            }
            item.secondValue = name.toString();
            item.thirdValue = formatOffset(zone.getRawOffset()) + (zone.useDaylightTime() ? "*" : "");
            list.add(item);
        }
        return list;
    }

    /**
     * 32400000 ms gives "GMT+09:00", -12600000 ms gives "GMT-03:30".
     */
    private static String formatOffset(int offsetMillis) {
        int minutes = Math.abs(offsetMillis) / 60000;
        return String.format(Locale.US, "GMT%c%02d:%02d", offsetMillis < 0 ? '-' : '+', minutes / 60, minutes % 60);
    }

    /**
     * The zone list is built from the device's own zones, so it is there whenever the device knows
     * any region zone.
     */
    public static boolean hasLocalTimezoneFile() {
        return !getTimezoneList().isEmpty();
    }

    /**
     * "(GMT+09:00) Seoul/Asia" for "Asia/Seoul"; an empty or unknown zone id gives "".
     */
    public static String getTimezoneSummary(String zoneId) {
        if (zoneId == null || zoneId.isEmpty()) {
            return "";
        }
        for (TextTriplet item : getTimezoneList()) {
            if (zoneId.equals(item.firstValue)) {
                return "(" + item.thirdValue + ") " + item.secondValue;
            }
        }
        return "";
    }
}
