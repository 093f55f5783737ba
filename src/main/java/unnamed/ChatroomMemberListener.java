/*
 * Callback pair: one receives the id of a chosen chatroom, the other a loaded list of chatroom
 * member entities.
 */
package unnamed;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;

import java.util.ArrayList;

public interface ChatroomMemberListener {

    void onChatroomSelected(long chatroomId);

    void onMembersLoaded(ArrayList<ChatroomMemberEntity> memberList);
}
