/*
 * Declares one call that sends a text message to a chatroom type with a recall state.
 */
package unnamed;

import com.lansabex.teams.core.module.messaging.RecallState;

public interface ChatMessageSink {

    void sendMessage(RecallState status, String message, com.lansabex.mysinglesquare.core.module.messaging.ChatroomType chatroomType);
}
