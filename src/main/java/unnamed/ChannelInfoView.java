/*
 * Interface for a screen that shows a channel's info. It answers two lookups by channel id: member
 * count and channel model. Through the other methods it is told about joins, leaves, member
 * removal, channel updates, and message events (receive, edit, delete, pin, flags, read marker,
 * reply). It also gets loading show/hide and refresh requests.
 */
package unnamed;

import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;

public interface ChannelInfoView extends ResponseCallback {
    /**
     * Only this method and getChannelInfo return data; every other method here is a void
     * notification.
     */
    int getMemberCount(long channelId);

    ChannelInfoModel getChannelInfo(long channelId);

    void onGetChannel(Long channelId);

    void onMemberRemovedById(Long channelId);

    void onChannelLeft(Long channelId);

    void onPinToggled(Long messageId);

    void onChannelUpdated(ChannelInfoModel channelInfo, long revision);

    void onChatItemAdded(ChannelChatItem chatItem);

    void showLoading();

    void hideLoading();

    void onChannelChanged(ChannelInfoModel channelInfo);

    void onMessageDeleted(long messageId);

    void onMessageReceived(long messageId, long timestamp, String text);

    void onMessageEdited(long messageId, long timestamp, String text);

    void onPinChanged(long messageId, long timestamp, boolean pinned);

    void onFlagsChanged(long messageId, long timestamp, boolean flagged, boolean key);

    void onReadMarkerChanged(long messageId, long timestamp);

    void onReplyAdded(long messageId, long timestamp, String text);

    void onChannelJoined(ChannelInfoModel channelInfo, long channelId);

    void onRefresh();
}
