/*
 * Declares the chatroom service contract: counts of messages, unread and reserve messages; local
 * reads and writes of messages, members and chatroom entities; and calls returning WebResponse
 * wrappers typed by their entry classes, for sending, fetching, searching, presence, profiles and
 * the current time. Rooms and messages are identified by long ids, with the few exceptions visible
 * in the signatures.
 */
package unnamed;

import com.lansabex.common.entry.contact.MultiProfileInfoEntry;
import com.lansabex.common.entry.contact.PresenceListEntry;
import com.lansabex.common.entry.messaging.ChatMessageInfoListEntry;
import com.lansabex.common.entry.messaging.ChatReserveMessageListEntry;
import com.lansabex.common.entry.messaging.ImportantMessageListEntry;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.mysinglesquare.core.module.messaging.ChannelChangedEvent;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.media.task.entry.GetCurrentTimeEntry;

import java.util.List;
import java.util.Map;

public interface ChatroomService3 {

    int getUnreadMessageCount(long roomId);

    int getChatroomMessageCount(long roomId, int filter);

    int getUnreadCount(long roomId);

    int deleteMessageAndUpdateChatRoom(long roomId, long messageId, long messageTime );

    int getCountOfChatroomReserveMessage(long roomId);

    /**
     * sendMessage and updateMembers return WebResponse parameterized with BlueTcpResponseContext;
     * fetchMessages and fetchChatroomMessages return the raw type, so callers get no compile-time
     * type for their body; every other WebResponse method names an entry class.
     */
    WebResponse<BlueTcpResponseContext> sendMessage(long targetRoom, long messageId, ChatroomType messageType, long messageTime, long originId);

    boolean isChatroomActive(long targetRoom);

    /**
     * The message id here is an int, unlike the long ids elsewhere, so ids wider than 32 bits
     * cannot be passed.
     */
    int getMessageStatus(long targetRoom, int messageId);

    WebResponse fetchMessages(long targetRoom, long messageId, long originId, long messageTime, int direction);

    WebResponse fetchChatroomMessages(long targetRoom, long userId, long roomId, long messageId, int direction);

    void insertMessage(long targetRoom, long messageId, ChatroomType messageType, boolean unread, List<ChatroomMemberEntity> mentions, String content);

    int getMessageCountByType(long targetRoom, ChannelChangedEvent chatRoomProperties);

    WebResponse<ChatMessageInfoListEntry> searchMessages(long targetRoom, long targetMessageTime, String keyword);

    List<ChatroomMemberEntity> getMembers( long targetRoom );

    WebResponse<ChatReserveMessageListEntry> fetchUpdatedReserveMessages( long chatroomId, long timestamp );

    WebResponse<ChatMessageInfoListEntry> fetchMessageInfo(long targetRoom, long messageId, String query);

    long getLastMessageTime(long targetRoom);

    int getMessageIndex(String senderId, long targetRoom, boolean reserve);

    List<ChatroomMemberInfo> getAttachments(long targetRoom);

    boolean hasUnreadMessages(long targetRoom);

    /**
     * getReserveMessages and getMessages return MessageRecord lists directly rather than a
     * WebResponse, each taking an int direction next to a reference id.
     */
    List<MessageRecord> getReserveMessages(long targetRoom, int direction, long originId);

    List<MessageRecord> getMessages(long targetRoom, int direction, long targetMessageId);

    WebResponse<PresenceListEntry> fetchPresence(String[] ids);

    MessageRecord getMessage(long targetRoom, long originId, int direction, long messageId);

    List<Long> getMessageIds(long userId);

    void markRead(long targetRoom, ChatroomType messageType);

    /**
     * updateChatroomInfo, addMembers and updateChatroomEntity each take a ChatroomEntity and
     * return a ChatroomEntity.
     */
    ChatroomEntity updateChatroomInfo(ChatroomEntity chatroom, ChatroomType chatroomType, long roomId, String profileLabel, int count);

    boolean isMessageDeleted(long messageId);

    void sendReadReceipt(long targetRoom, long messageId, ChatroomType chatroomType, String memberId);

    /**
     * Takes the entity, a List of long member ids and a MessageKey, and returns an int.
     */
    int createChatroom(ChatroomEntity chatroom, List<Long> memberIds, MessageKey messageKey);

    List<Long> getMemberIdList(long chatroomId);

    void setMessageFavorite(long messageId, long chatroomId, ChatroomType chatType, boolean isFavorite);

    ForwardBaseItem getMessageFile(long messageId, long targetRoom, long messageTime, int senderId);

    void editMessage(long targetRoom, long targetMessageId, ChatroomType messageType, long messageTime, long destinationId);

    void leaveChatroom(long targetRoom);

    boolean isReserveMessageSent(long reserveMessageId);

    /**
     * Member ids come in two forms: getMemberIdList gives a List of Long and getMemberIds a String
     * array, the same form fetchPresence and fetchProfiles take.
     */
    String[] getMemberIds(long targetRoom);

    WebResponse<MultiProfileInfoEntry> fetchProfiles(long targetRoom, String[] ids);

    ChatroomEntity addMembers(ChatroomEntity chatroom, List<ChatroomMemberEntity> newMembers);

    ChatroomEntity updateChatroomEntity(ChatroomEntity chatroom, long targetRoom, int status);

    int getReserveMsgStatusById(long reserveId);

    ChatroomEntity getCurrentChatroom();

    /**
     * Three lookups return a ChatroomEntity from a long id: findChatroom adds an includeDetails
     * flag, while getChatroomById and loadChatroom take only the id.
     */
    ChatroomEntity findChatroom(long roomId, boolean includeDetails);

    List<ContactSortEntry> getReserveMsgMentionsById(long messageId);

    WebResponse<BlueTcpResponseContext> updateMembers(ChatroomEntity chatroom, List<Long> members, List<Long> delegates);

    void deleteChatroom(long targetRoom);

    ChatroomEntity getChatroomById(long roomId);

    void updateMessageText(long targetRoom, long messageId, ChatroomType messageType, String text);

    WebResponse<ChatReserveMessageListEntry> fetchReserveMessages(long targetRoom, long userId);

    WebResponse<ImportantMessageListEntry> fetchImportantMessages(long targetRoom, Map<String, String> queryMap);

    WebResponse<GetCurrentTimeEntry> getCurrentTime();

    ChatroomEntity loadChatroom(long chatroomId);

    /** Stores the room's active member count; returns the number of rows updated. */
    int updateActiveMemberCount(long clientChatroomId, int activeMemberCount);
}
