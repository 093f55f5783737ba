package unnamed;

/**
 * A bubble for a deleted message that re-applies the chat font size when it changes.
 */
public interface DeletedMessageListener {
    void updateTextSize();
}
