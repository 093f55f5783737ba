/*
 * Immutable label and count pair stamped with the local time of its creation.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimedLabelCount {
    public final String label;
    public final int count;
    public final String createdAt;

    public TimedLabelCount(String label, int count) {
        this.label = label;
        this.count = count;
        // Uses the default locale and time zone, hours through milliseconds, so the stamp holds no
        // date part.
        this.createdAt = new SimpleDateFormat("HH:mm:ss.SSS").format(Calendar.getInstance().getTime());
    }

    public int getCount() {
        return count;
    }

    public String getLabel() {
        return label;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
