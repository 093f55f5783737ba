package unnamed;

/**
 * Marks the screen that a workspace search list reports to; the list keeps it for its rows.
 */
public interface ResultListener {
}
