/*
 * Declares the callbacks a chat screen's host must supply: attachment check, tab index, channel id
 * and channel status updates, progress and error reporting, readiness, and access to the chat
 * view.
 */
package unnamed;

import com.lansabex.common.entry.lifecycle.VChatV2ChannelStatusResultEntry;

public interface ChatCallback2 {
    boolean isAttached();
    void setTabIndex(final int tabIndex);
    void onChannelIdChanged(long channelId);
    void onProgress(int progressId, int messageResId);
    void showError(boolean shouldFinish, String message);
    void onReady();
    ChatroomView getChatFragment();
    void onChannelStatus(VChatV2ChannelStatusResultEntry entry);
}
