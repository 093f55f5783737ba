/*
 * Mutable pair of start and end times as longs, with plain getters and setters and no ordering
 * check between them.
 */
package unnamed;

public class TimeRange2 {
    public long startTime;
    public long endTime;

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
