package unnamed;

/**
 * Callback for reporting an error message, querying the attached state and triggering a refresh.
 */
public interface ErrorListener {
  void handleError(String string);
  boolean isAttached();
  void refresh();
}
