package unnamed;

import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.main.chatroommember.ChatroomMemberInfoManager;

/**
 * Sends the media a chat room picks (images, files, voice, contacts) and follows the message bus
 * while attached to its screen.
 */
public interface ChatMessageSender {

    void sendMedia(ChatroomEntity chatroomEntity, ChatroomMemberInfoManager chatroomMemberInfo, ChatMessageType messageType, String fileUri, String info);

    void sendFileMedia(ChatroomEntity chatroomEntity, ChatroomMemberInfoManager chatroomMemberInfo, ChatMessageType messageType, String fileUri, String info);

    void sendVoiceMedia(ChatroomEntity chatroomEntity, ChatroomMemberInfoManager chatroomMemberInfo, ChatMessageType messageType, String fileUri, String info);

    void attach();

    void detach();
}
