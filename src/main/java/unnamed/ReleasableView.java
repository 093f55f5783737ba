package unnamed;

/**
 * A list row view that holds resources (players, pending callbacks) which its adapter frees when
 * the list lets go of its rows.
 */
public interface ReleasableView {
    void release();
}
