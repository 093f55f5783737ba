package unnamed;

/**
 * A chat-room helper that listens for app events while its screen is shown: attach starts
 * listening, detach stops it.
 */
public interface SyncStore {
    void attach();

    void detach();
}
