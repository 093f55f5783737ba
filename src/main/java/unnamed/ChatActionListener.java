/*
 * Callback contract for chat screens: chatroom and user actions arrive with a Bundle of extras,
 * channel info and grouped channel chat items arrive as models, and chatroom events carry a type
 * string, message extra, count and entity id.
 */
package unnamed;

import android.os.Bundle;

import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.util.List;

public interface ChatActionListener {

    public void onChatroomAction(ChatroomEntity chat, Bundle param);

    public void onChannelInfo(ChannelInfoModel callbackModel, Bundle param);

    public void onChannelChatItems(List<ConstraintEntry> groupItem, List<String> groupIdx, ChannelInfoModel headerItem, ChannelChatItem chatItem);

    public void onUserAction(ContactItem2 callbackUser, Bundle param);

    public void onChatroomEvent(String eventType, MediaMessageExtra messageExtra, int more, ChatroomEntity chat, long entity);
}
