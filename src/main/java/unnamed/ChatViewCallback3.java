/*
 * Declares the actions a chat controller can ask of its view or host: member and channel
 * management, message actions keyed by integer message ids, display settings, dialogs and status
 * updates. The interface holds no state and sets no call order, so each implementer decides what
 * every operation does.
 */
package unnamed;

import java.util.List;

public interface ChatViewCallback3 {
    void addMembers(long roomId, List<Integer> memberIds);

    void clearHistory(String channelId);

    void close();

    void deleteMessages(List<Integer> messageIds);

    void forwardMessages(List<Integer> messageIds, String channelId);

    void hideMessages(List<Integer> messageIds, String channelId);

    void logError(String message);

    void onSelect(String channelId);

    void openChannel(String channelId);

    void refresh();

    void removeChannel(String channelId);

    void renameChannel(String channelId, String name);

    void sendMessages(List<Integer> messageIds, String text, String lang);

    void setFontSize(int fontSize);

    void setLastReadTime(long time);

    /**
     * Takes a single long message id, while the list-based methods take Integer ids.
     */
    void setMessageText(long messageId, String text);

    void setRoomId(long roomId);

    void setSubtitle(String title, String subtitle);

    void setViewMode(int viewMode);

    void showDialogText(String title, String message, String hint);

    void updateStatus(String status, String user);

    void showNotice(String title, String status);
}
