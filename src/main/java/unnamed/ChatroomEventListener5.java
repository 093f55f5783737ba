/*
 * Callback contract for chatroom changes: notices, state and property changes, leaving, renaming,
 * notifications, a bulk refresh, membership sync, sent messages, invitations and removals. Some
 * callbacks pass the full ChatroomEntity and others only the chatroom id, so implementers must be
 * able to look a room up by id. onChatroomsRefreshed carries no data at all.
 */
package unnamed;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;

import java.util.List;

public interface ChatroomEventListener5 {

    void onRoomNotice(final ChatroomEntity chatroom, final String message, final int messageType, final String notice);

    void onRoomStateChanged(final ChatroomEntity chatroom, final int userId, final int value, final boolean flag, final boolean secondFlag, final long[] ids);

    void onRoomPropertyChanged(final ChatroomEntity chatroom, final String propertyName, final String propertyValue);

    void onRoomLeft(final long chatroomId);

    void onRoomRenamed(final long chatroomId, final String chatroomName);

    void onRoomNotified(final ChatroomEntity chatroom, final String message, final int type, final String title, final String extra);

    void onChatroomsRefreshed();

    /**
     * A single call delivers the added and removed member entities together with the full
     * memberIds array, so a listener can apply the change as a delta or rebuild the member list
     * from the array.
     */
    void onChatroomSynced(final long userId, final long targetId, final ChatroomType roomType, final boolean flag, final List<ChatroomMemberEntity> addedMemberIds, final List<ChatroomMemberEntity> removedMembers, final List<KeyInfoHolder> keyInfos, final int state, final String chatroomName, final long[] memberIds);

    void onRoomMessageSent(final long chatroomId, final String userId, final int messageType, final ChatroomEntity chatroom, final String notice);

    void onMemberInvited(final long chatroomId, final String invitee, final String inviter, final boolean flag);

    void onMembersRemoved(final long chatroomId, final String userId, final List<Integer> messageType);
}
