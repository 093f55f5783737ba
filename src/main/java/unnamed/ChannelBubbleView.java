package unnamed;

/**
 * A channel message bubble that shows the time it was sent (who pinned it comes through
 * ResultCallback8).
 */
public interface ChannelBubbleView {

    void updateTimeText();
}
