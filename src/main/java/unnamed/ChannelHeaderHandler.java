package unnamed;

/**
 * Clicks of the channel chat header (layout_channel_chat_toolbar): the leading button and the
 * three trailing buttons.
 */
public interface ChannelHeaderHandler {

    void onLeadingButtonClick();

    void onFirstTrailingButtonClick();

    void onSecondTrailingButtonClick();

    void onThirdTrailingButtonClick();
}
