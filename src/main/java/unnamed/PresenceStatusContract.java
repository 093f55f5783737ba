package unnamed;

/**
 * What the presence duration dialog asks of its presenter: change the presence status to the
 * option at the given position.
 */
public interface PresenceStatusContract {
    void requestStatusChange(int position);
}
