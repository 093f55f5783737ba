/*
 * Callback contract for a channel chat screen, extending ResponseCallback with notifications about
 * channel lifecycle (opened, updated, info changed, left, hidden, deleted), message changes (sent,
 * received, edited, removed, deleted, replies), list item changes (added, updated, replaced,
 * bound, flagged), read markers, unread state and sync completion. It also carries UI controls for
 * refreshing, progress, the empty state, errors and scrolling. resolveDisplayName is the only
 * method returning a value: the implementer supplies a display name for an id of a given chat
 * type.
 */
package unnamed;

import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.util.List;

public interface ChannelChatCallback extends ResponseCallback {
    void setRefreshing(boolean refreshing);
    String resolveDisplayName(long id, ChatType chatType);
    void onChannelDeleted(Long channelId);
    void onMessageEdited(long channelId, long messageId, String newText);
    void onChannelLeft(long channelId);
    void onChannelUpdated(long baseVid, long versionId, long memberId, ChannelInfoModel model);
    void onMessageRemoved(long messageId);
    void onMembersLoaded(long channelId, List<UnreadChatItem> unreadMembers, ChannelInfoModel model);
    void onLoadStarted();
    void onItemAdded(ChannelChatItem item);
    void onMessageSent(ChatType chatType, long chatId);
    void onUnreadCleared(long userId);
    void onScrollToBottom();
    void onErrorShown();
    void onPinToggled(Long chatId);
    void onItemUpdated(ChannelChatItem item);
    void onItemBound(ChannelChatItem item, ChannelInfoModel model);
    void showEmptyState();
    void hideProgress();
    void onItemReplaced(ChannelChatItem oldItem, ChannelChatItem newItem);
    void onReadMarkerChanged(long messageId, long userId);
    void onItemChannelChanged(ChannelChatItem item, ChannelInfoModel model);
    void onItemFlagged(ChannelChatItem item, ChannelInfoModel model);
    void onReplyAdded(long messageId, long channelId, String newText);
    void onChannelInfoChanged(ChannelInfoModel model);
    void onSyncDone(long channelId, long messageIndex);
    void onMessageReceived(long userId, long sequence, String imagePath);
    void onChannelHidden(long messageId);
    void onNotificationToggled(Long chatId);
    void onChannelOpened(ChannelInfoModel model);
    void onMessageDeleted(Long messageId);
}
