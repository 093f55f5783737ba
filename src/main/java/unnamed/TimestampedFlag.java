/*
 * Mutable holder pairing an active flag with a long timestamp and a pending marker; the
 * two-argument constructor leaves pending false.
 */
package unnamed;

public class TimestampedFlag {
    public boolean active;
    public long timestamp;
    public boolean pending = false;

    public TimestampedFlag(boolean active, long timestamp) {
        this.active = active;
        this.timestamp = timestamp;
    }

    public TimestampedFlag(boolean active, long timestamp, boolean pending) {
        this.active = active;
        this.timestamp = timestamp;
        this.pending = pending;
    }
}
