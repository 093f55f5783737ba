package unnamed;

/**
 * A running task that a CancelableTaskGroup can cancel together with the others of its group.
 */
public interface Cancelable {

    void cancel();
}
