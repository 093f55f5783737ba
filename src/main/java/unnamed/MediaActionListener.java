/*
 * Receiver for media metadata by path, progress updates and resets, with an isActive check.
 */
package unnamed;

public interface MediaActionListener {
    void setMetadata(String path, String metadata);
    void setProgress(int progress);
    void reset();
    boolean isActive();
}
