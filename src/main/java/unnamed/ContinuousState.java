/*
 * Marks an item's place in a run: outside one, first, middle or last.
 */
package unnamed;

public enum ContinuousState {
    NOT_CONTINUOUS,
    START_CONTINUOUS,
    MIDDLE_CONTINUOUS,
    END_CONTINUOUS;

    ContinuousState() {
    }
}
