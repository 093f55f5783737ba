package unnamed;

import com.lansabex.mysinglesquare.core.module.messaging.RecallStatus;

/**
 * Single-method sink that sends a text message with its recall status for a chatroom type.
 */
public interface ChatMessageSink {

    void sendMessage(RecallStatus status, String message, com.lansabex.mysinglesquare.core.module.messaging.ChatroomType chatroomType);
}
