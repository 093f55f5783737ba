package unnamed;

/**
 * A channel message bubble that shows who pinned it and the time it was sent.
 */
public interface ChannelBubbleView {

    void showPinnedBy(boolean pinned, String userName);

    void updateTimeText();
}
