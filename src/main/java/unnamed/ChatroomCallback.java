package unnamed;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MediaType;

/**
 * onChatroomUpdated takes a numeric chatroom id, while the other methods take a String id.
 */
public interface ChatroomCallback {

   void onMessageReceived(String chatroomId, MediaType chatType);
   void setLoading(boolean needLoading);
   void onMessageUpdated(MediaType mediaType, String chatroomId, String name);
   void onChatroomUpdated(long chatroomId, String name, ChatroomType chatroomType);

   void onReset();
}
