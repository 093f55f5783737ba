/*
 * Holds a start time and an end time as plain long fields with getters.
 */
package unnamed;

public class TimeSpan {

    public long startTime;
    public long endTime;

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setLabel(String displayedTimeSpan) {

    }


}
