package unnamed;

/**
 * Single-method callback reporting whether the message is pinned and who pinned it.
 */
public interface ResultCallback8 {
    void onResult(boolean isPinned, String pinnedBy);
}
