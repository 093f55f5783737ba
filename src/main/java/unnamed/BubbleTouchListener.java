package unnamed;

/**
 * A bubble that can show the "important message" mark.
 */
public interface BubbleTouchListener {
    void setImportantMessage(boolean isImportant);
}
