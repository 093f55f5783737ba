/*
 * Tells whether a day falls in the previous, current or next month.
 */
package unnamed;

public enum DayPosition {
    PREVIOUS_MONTH,
    THIS_MONTH,
    NEXT_MONTH
}
