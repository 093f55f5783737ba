/*
 * Mutable record pairing an active state with a timestamp, plus a flag that stays false unless the
 * three-argument constructor sets it.
 */
package unnamed;

public class FlagWithTimestamp {
    public boolean active;
    public long timestamp;
    public boolean flagged = false;
    public FlagWithTimestamp(boolean active, long timestamp) {
        this.active = active;
        this.timestamp = timestamp;
    }
    public FlagWithTimestamp(boolean active, long timestamp, boolean flagged) {
        this.active = active;
        this.timestamp = timestamp;
        this.flagged = flagged;
    }
}
