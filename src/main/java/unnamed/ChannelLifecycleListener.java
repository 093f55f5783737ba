package unnamed;

/**
 * The screen that hosts a chat input (chat room, channel thread) as the input reports to it: the
 * input became inactive, the reserve time was tapped, the gallery was asked for, a message is
 * being sent.
 */
public interface ChannelLifecycleListener {

    void setInputActive(boolean active);

    void onReserveTimeClicked(long time);

    void openGallery(int height);

    void onSendRequested();
}
