package unnamed;

/**
 * Callback for reporting an error message, querying the enabled state and triggering a refresh.
 */
public interface ErrorListener {
  void handleError(String string);
  boolean isEnabled();
  void refresh();
}
