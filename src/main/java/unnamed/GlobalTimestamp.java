/*
 * Holds one process-wide timestamp whose getter and setter are synchronized on the class, so both
 * go through one lock.
 */
package unnamed;

public class GlobalTimestamp {
    public static long timestamp;

    public static synchronized long getTimestamp() {
        return timestamp;
    }

    public static synchronized void setTimestamp(long value) {
        GlobalTimestamp.timestamp = value;
    }
}
