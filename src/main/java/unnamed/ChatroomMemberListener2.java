/*
 * Single-method callback that receives a chat room entity together with a member-info manager.
 */
package unnamed;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.main.chatroommember.ChatroomMemberInfoManager;

public interface ChatroomMemberListener2 {
    void onMemberInfoRequested(ChatroomEntity chatroom, ChatroomMemberInfoManager memberInfoManager);
}
