/*
 * Maps schedule range choices to stable integer codes and back, e.g. 2 maps to
 * SCHEDULE_BEFORE_WEEK.
 */
package unnamed;

public enum ScheduleRange {
    SCHEDULE_TODAY(0),
    SCHEDULE_CURRENT_WEEK(1),
    SCHEDULE_BEFORE_WEEK(2),
    SCHEDULE_AFTER_WEEK(3),
    SCHEDULE_3_WEEKS(4);

    public int value;

    ScheduleRange(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans every constant for a matching code. An unknown code such as 7 falls back to
     * SCHEDULE_TODAY rather than returning null.
     */
    public static ScheduleRange fromValue(int value) {
        for (ScheduleRange range : ScheduleRange.values()) {
            if (range.getValue() == value) {
                return range;
            }
        }
        return SCHEDULE_TODAY;
    }
}
