/*
 * Lets a chatroom screen be driven through an interface: show its name, change input mode, start,
 * join, leave or dismiss a VChat, check isAttached, and read room data.
 */
package unnamed;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.main.chatroommember.ChatroomMemberInfoManager;
import com.lansabex.mysinglesquare.main.navigation.vchat.model.ChatVChatStartItem;

public interface ChatVChatView {
    void showChatroomName(String chatroomName);
    void setInputMode(int inputMode);

    void startVChat(ChatVChatStartItem chatVChatStartItem);

    void joinVChat(ChatVChatStartItem chatVChatStartItem);

    void leaveVChat(ChatVChatStartItem chatVChatStartItem);

    void dismissVChat();

    boolean isAttached();
    ChatroomEntity getChatroomEntity();
    ChatroomMemberInfoManager getChatroomMemberInfoManager();
}
