/*
 * Callback contract for actions taken on chat room members, emoticons, mentions, invitations and
 * video chat reservations. Most methods receive the chat room entity and its member info manager
 * with the event.
 */
package unnamed;

import com.lansabex.knox.main.emoticon.EmoticonDetailItem;
import com.lansabex.knox.main.input.autocomplete.mention.MentionMemberItem;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.main.chatroommember.ChatroomMemberInfoManager;

import java.util.ArrayList;
import java.util.List;

public interface MemberActionCallback {
    void onMemberSelected(MentionRequest request, ChatroomEntity chatroomEntity, ChatroomMemberInfoManager manager);
    void onEmoticonSelected(EmoticonDetailItem request, ChatroomEntity chatroomEntity, ChatroomMemberInfoManager manager);
    /**
     * Carries a mention id, the sent message and a list of mention items together with the chat
     * room context.
     */
    void onMentionSent(String mMentionId, ChatMessageItem message, ChatroomEntity chatroomEntity,
                       ChatroomMemberInfoManager chatroomMemberInfoManager,
                       ArrayList<MentionMemberItem> mNeedInsertItemList);
    /**
     * Receives a reservation id, the affected message, an id string, the message list and a start
     * time as a long.
     */
    void onReservationChanged(long vchatSearchId, MessageItem message, String sQuitId, List<MessageItem> messages, long startedTime);
    void onMemberInvited(String channelId, ChatroomEntity chatroomEntity, ChatroomMemberInfoManager chatroomMemberInfoManager);
    void onMemberMentioned(String mention, ChatroomEntity chatroomEntity, ChatroomMemberInfoManager chatroomMemberInfoManager);
}
