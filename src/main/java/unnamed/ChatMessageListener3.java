/*
 * Callbacks a listener implements to receive chat message events, notification requests and a
 * second message text.
 */
package unnamed;

import com.lansabex.mysinglesquare.core.module.messaging.ChatMessage;

public interface ChatMessageListener3 {

    void onChatMessageEvent(ChatMessage.ChatMessageType type, String roomId, String message, long embedId);

    void showNotification(String videoUrl, String message, String nickname, String lastMessage);

    void setVchatSecondMessage(String message);
}
