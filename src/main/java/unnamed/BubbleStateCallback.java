package unnamed;

/**
 * A bubble told which user alone may see the message (0 or less: everyone).
 */
public interface BubbleStateCallback {
    void setOnlyVisibleToYou(long messageUserId);
}
