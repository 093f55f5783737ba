/*
 * Single callback invoked to request a refresh.
 */
package unnamed;

public interface RefreshListener {
    void onRefresh();
}
