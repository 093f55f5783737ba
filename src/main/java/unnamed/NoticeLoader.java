package unnamed;

/**
 * Loads a channel's pinned notices for its info list.
 */
public interface NoticeLoader {
    void loadFirstPage();
    void reset();
}
