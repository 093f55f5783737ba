/*
 * Callback contract for chat screens. It receives a channel's chat items together with user ids
 * and channel info. It handles option selections on a channel, a message or a chatroom, each with
 * a Bundle. It also sends a message with a media extra, a type, a room and a time.
 */
package unnamed;

import android.os.Bundle;

import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.util.List;

public interface ChatActionListener2 {
    void onChannelChatItems(List<ConstraintEntry> items, List<String> user, ChannelInfoModel channelInfo, ChannelChatItem channelChatItems);
    boolean onChannelOptionSelected(ChannelInfoModel channelInfo, Bundle bundle);
    boolean onMessageOptionSelected(ContactItem2 contactItem, Bundle bundle);
    boolean onChatroomOptionSelected(ChatroomEntity chatroom, Bundle bundle);
    void onSendMessage(String message, MediaMessageExtra extra, int messageType, ChatroomEntity room, long time);
}
