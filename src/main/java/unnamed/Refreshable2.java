package unnamed;

/**
 * Told by the agreement list adapter that a check state changed, so the screen redraws its
 * "agree" controls.
 */
public interface Refreshable2 {
    void refresh2();
}
