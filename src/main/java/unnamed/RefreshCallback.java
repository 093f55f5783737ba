/*
 * Single callback for asking a listener to reload its content.
 */
package unnamed;

public interface RefreshCallback {
    void refresh();
}
