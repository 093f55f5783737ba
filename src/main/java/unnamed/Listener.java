/*
 * Single-method callback with no arguments, invoked to signal an update.
 */
package unnamed;

public interface Listener {
    void onUpdate();
}
