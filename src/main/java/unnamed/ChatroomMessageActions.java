/*
 * Actions on chatroom messages: look up a chatroom entity by id, creation time and type, send a
 * message with file inputs, or resend one. The two send paths identify the room differently. A
 * send uses client and server chatroom ids with a ChatType, and a resend uses a creation time and
 * one chatroom id with a ChatroomType.
 */
package unnamed;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.widget.NonePasteEditText;
import com.lansabex.teams.core.module.messaging.ChatType;

import java.util.Calendar;
import java.util.TreeSet;

public interface ChatroomMessageActions {

  ChatroomEntity getChatroom(long chatRoomId, long createTime, ChatroomType type);

  /**
   * Because receivers is a TreeSet, recipient ids arrive sorted and without duplicates. A null
   * scheduleTime versus a set one is left to the implementation.
   */
  void sendMessageWithFiles(final long clientChatroomId, final long serverChatroomId,
                            final ChatType chatType, final TreeSet<Integer> receivers,
                            NonePasteEditText[] files, boolean isSecretMode, boolean isForExternal,
                            boolean isBurnAfter, Calendar scheduleTime);

  void resendMessageWithFiles(final long createTime, final long chatroomId,
                              final ChatroomType chatType, final TreeSet<Integer> receivers, NonePasteEditText[] files,
                              boolean isSecretMode, boolean isSharedMessage, boolean isBurnAfter,
                              Calendar scheduleCal);
}
