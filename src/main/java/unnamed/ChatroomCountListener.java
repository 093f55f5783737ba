package unnamed;

/**
 * Told how many entries a filtered list (feed, saved messages) shows after each change.
 */
public interface ChatroomCountListener {

    void onCountChanged(int count);
}
