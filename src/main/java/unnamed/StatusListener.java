package unnamed;

/**
 * Listener interface that provides events about state changes.
 */
public interface StatusListener {
    /**
     * Called when a state changes.
     */
    void onStatusChanged(String endpoint, int state);
}
