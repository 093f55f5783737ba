/*
 * Extends ChannelEventListener2 with what a channel list view must offer: showing channel details,
 * refreshing, opening a chatroom, reporting edit mode, and receiving room updates with message
 * text, media extra, count and timestamp.
 */
package unnamed;

import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.util.List;

public interface SearchListener extends ChannelEventListener2 {
    void showChannelInfo(List<ConstraintEntry> constraintEntries, List<String> attachedNodes, ChannelInfoModel channelInfoModel, ChannelChatItem chatItem);
    void refreshView();
    void showChatroom(ChatroomEntity roomEntity);
    boolean isInEditMode();
    void onRoomUpdated(ChatroomEntity updatedRoom, String text, MediaMessageExtra mediaMessageExtra, int count, long timeStamp);
}
