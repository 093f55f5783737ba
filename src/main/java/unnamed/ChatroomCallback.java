/*
 * Callback contract for chat list screens, covering received and updated messages, changed
 * chatrooms, a loading flag and a reset, with chatroom ids passed as String in some methods and
 * long in one.
 */
package unnamed;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;

public interface ChatroomCallback {

   void onMessageReceived(String chatroomId, ChatMessageType chatType);
   void setLoading(boolean needLoading);
   void onMessageUpdated(ChatMessageType mediaType, String chatroomId, String name);
   void onChatroomUpdated(long chatroomId, String name, ChatroomType chatroomType);

   void onReset();
}
