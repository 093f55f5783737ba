/*
 * Declares the chat-room operations callers use without binding to an implementation: fetching
 * threads, message pages and room data; sending, forwarding, deleting and marking messages read;
 * and per-room cache, type and sync settings. Calls that return WebResponse carry either a typed
 * entry or, where the type parameter is absent, an untyped response. The rest return ChatMessage2
 * objects, ids, counts, a title or nothing. An interface has no method bodies, so ordering,
 * threading and null handling are left to each implementing class.
 */
package unnamed;

import com.lansabex.common.entry.messaging.ChatMessageInfoListTeamsEntry;
import com.lansabex.common.entry.messaging.ChatMessageInfoTeamsEntry;
import com.lansabex.common.entry.messaging.ChatThreadsInfoListTeamsEntry;
import com.lansabex.common.entry.messaging.DeleteMediaFileResponseTeamsEntry;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.teams.core.module.messaging.ChatType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public interface ChatRoomApi {
    WebResponse<ChatThreadsInfoListTeamsEntry> getChatThreads(long roomId, long threadId);

    WebResponse<DeleteMediaFileResponseTeamsEntry> deleteMediaFile(long roomId, long messageId, long fileId,
                                                                   String filePath, long dueTime, long expireTime);

    void forwardMessages(long sourceRoomId, long targetRoomId, long clientContentId, boolean isThreadTab,
                         ArrayList<Long> messageIds, long sourceMessageId, long sourceSenderId,
                         long threadId, long threadCount, ChatType chatType);

    /**
     * endTime is a boxed Long, unlike startTime, so a caller can pass null here; the meaning of
     * null is left to the implementation.
     */
    WebResponse<ChatMessageInfoListTeamsEntry> getMessageInfoList(long roomId, long threadId, long startTime,
                                                                  Long endTime, long startIndex);

    /**
     * The return type is ArrayList rather than List, so callers receive a list type they can
     * modify directly.
     */
    ArrayList<ChatMessage2> getMessagesPage(long roomId, long threadId, int limit);

    String getRoomTitle(long roomId, ChatType chatType);

    ChatMessage2 getMessage(long roomId, long threadId, long messageId, int direction);

    WebResponse<ChatMessageInfoListTeamsEntry> getMessageInfos(long roomId, long threadId);

    void clearRoomCache(long roomId);

    long getClientRoomId(long roomId);

    /**
     * Returning a LinkedHashMap keyed by Long means iteration follows the order in which the
     * implementation inserted entries, so callers can rely on that order.
     */
    LinkedHashMap<Long, ChatMessage2> getMessageMap(long roomId, long threadId, int count,
                                                    long startIndex, int direction);

    WebResponse<ChatMessageInfoListTeamsEntry> getUnreadMessages(long roomId, long threadId, long endTime);

    int getUnreadCount(long roomId);

    /**
     * This response is a raw WebResponse: the payload type is not fixed by the signature, so
     * callers must know what to cast the body to.
     */
    WebResponse requestRoomStatus(long roomId, long clientContentId);

    void sendTextMessage(long clientContentId, long threadId, boolean isSystem, String messageId,
                         long roomId, long content, long fileIds, ChatType chatType);

    ChatMessage2 getMessageById(long uniqueClientId);

    ChatMessage2 getLatestMessage(long roomId, long threadId, long offset, int limit);

    WebResponse<ChatThreadsInfoListTeamsEntry> searchChatThreads(
            long clientContentId, long localRoomId, String serverRoomId,
            long threadId, int searchMode, int page, boolean isSearchCache, boolean announceSpan);

    ArrayList<ChatMessage2> getMessagesBefore(long serverRoomId, long threadId,
                                              long userId, long lastAccessTime, int msgId);

    void markAsRead(long localRoomId, long clientContentId, ChatType chatType);

    /**
     * postTime is a boxed Long and can therefore be null; the response is raw, like
     * requestRoomStatus.
     */
    WebResponse getChatRoomInfo(long roomId, Long postTime);

    /**
     * clientRoomId is a boxed Long and may be null; the payload type is again not fixed by the
     * signature.
     */
    WebResponse getChatRoomMembers(long roomId, Long clientRoomId);

    /**
     * Takes both message-id bounds and timestamp bounds for the oldest and newest ends of the
     * requested range.
     */
    WebResponse<ChatMessageInfoListTeamsEntry> getMessagesSince(long roomId, long oldestMsgId, long newestMsgId,
                                                                long oldestTimestamp, long newestTimestamp);

    WebResponse<ChatMessageInfoListTeamsEntry> getMessagesAround(long roomId, long startMsgId, long paraOff);

    WebResponse<ChatMessageInfoListTeamsEntry> getFavoriteMessages(long clientContentId, long startIndex,
                                                                   long fileSize,
                                                                   long startDate, long endDate);

    /**
     * The response is raw, so the uploaded result's type must be known by the caller.
     */
    WebResponse uploadMedia(long fileId, long roomId, String uploadType, long maxSize, long startIndex, long startDate);

    /**
     * Returns nothing; any result reaches the caller only through the supplied ReactionStore.
     */
    void updateRoomName(long clientContentId, String messageId, ReactionStore listener);

    void setChatType(long roomId, ChatType chatType);

    MessageInfo getRoomSettings(long l);

    ArrayList<ChatMessage2> getMessagesInRange(long roomId, long start, int limit, long offset, int type);

    WebResponse getRoomNotice(long clientContentId, long startIndex);

    long getLastMessageId(long roomId, long threadId);

    WebResponse<ChatMessageInfoListTeamsEntry>
    getMessageInfoPage(long roomId, long threadId, long startIndex, long endTime, long pageSize);

    void setSyncMode(int mode);

    List<ChatMessage2> getPendingMessages(long roomId, long userId, long ts, long i, int status);

    long getLastReadId(long roomId, long threadId);

    ChatMessageInfoTeamsEntry getMessageEntry(long messageId, long uniqueClientId, long clientContentId, long threadId, String messageId2);

    void deleteMessages(long roomId, long clientContentId, long messageId, boolean isThread, long threadId, long syncPolicy, long deleteOptions);

    /**
     * end is a boxed Long and may be null, while start is a primitive and must always be given.
     */
    List<ChatMessage2> getMessageList(long start, Long end, int count);
}
