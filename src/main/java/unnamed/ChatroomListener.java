/*
 * Callback set for a chat room screen, covering refresh, loading and updating the room, member
 * selection and status, leave results, incoming messages and added members. It also covers state
 * save and restore through a Bundle. Events carry the room entity or its sequence number together
 * with the fields that changed.
 */
package unnamed;

import android.os.Bundle;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.main.chatroommember.ChatMemberItem;

import java.util.ArrayList;

public interface ChatroomListener {
    void onRefresh();
    void onChatroomLoaded(final ChatroomEntity chatroom);
    void onMemberSelected(final ChatroomEntity chatroom, final ChatMemberItem selected);
    void onRestoreState(final Bundle savedInstanceState);
    void onSaveState(Bundle outState);
    void onChatroomUpdated(final ChatroomEntity chatroom, final boolean isNameChanged, final boolean isNicknameChanged);
    void onMemberStatusChanged(final long chatroomSeq, final long empSeq, final boolean isStatusChanged);
    void onLeaveResult(final long chatroomSeq, final boolean success);
    void onMessageReceived(final long chatroomSeq, final long sender, final ChatroomType chatType, final long timeMark, final String lastMessage);
    void onMembersAdded(final ChatroomEntity chatroom, final ArrayList<ChatMemberItem> addedMembers);
}
