/*
 * Declares the chatroom operations that the messaging code calls. Local writes, such as saving a
 * chatroom, updating its notice or setting its title, return nothing. Server requests return a
 * BlueTcpResponseContext or its ResultSummary, and web calls return a WebResponse. The interface
 * fixes only the signatures; call order, threading and error handling belong to whichever class
 * implements it.
 */
package unnamed;

import com.lansabex.common.entry.contact.BlockContactEntry;
import com.lansabex.common.entry.contact.PresenceListEntry;
import com.lansabex.common.entry.contact.SearchResultListEntry;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomStatus;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;

import java.util.List;

public interface ChatroomService2 {

    void saveChatroom(ChatroomEntity chatroomEntity);

    /**
     * Removal, invite and title-change requests take a channel id, a room id and a ChatroomType,
     * and report back only the ResultSummary of the exchange.
     */
    BlueTcpResponseContext.ResultSummary requestRemoveMember(long channelId, long roomId, ChatroomType type, ChatroomMemberEntity removedUserId);
    void updateChatroomNotice(long conversationId, String newNotice, String rawTxt);
    void setChatroomTitle(long chatroomId, String title);

    BlueTcpResponseContext.ResultSummary requestInviteMembers(long channelId,
                                       long roomId,
                                       ChatroomType type,
                                       boolean showOnlineOnly,
                                       List<ChatroomMemberEntity> invitedMemberList);

    BlueTcpResponseContext.ResultSummary requestChangeChatroomTitle(long channelId, long dbConversationId, ChatroomType roomType, String groupName);

    /**
     * Unlike the other member requests, the member update answers with a plain boolean and takes
     * no channel id.
     */
    boolean requestChatroomMemberUpdate(long chatroomId, ChatroomType roomType, boolean showOnlineOnly, List<ChatroomMemberEntity> memberList);

    /**
     * Creation takes a list of chatroom entities and returns the full response context, so callers
     * can read the server reply itself as well as its summary.
     */
    BlueTcpResponseContext requestChatroomCreation(List<ChatroomEntity> createChatroomList);

    ChatroomStatus getChatroomInfo(long roomId);

    WebResponse requestChatroomMessages(long lastMessageId, long chatRoomId, boolean isUp);

    BlueTcpResponseContext.ResultSummary requestSendMessage(long messageId, long chatRoomId, ChatroomType roomType, String content);

    BlueTcpResponseContext.ResultSummary requestDeleteMessage(long messageId, long chatRoomId, ChatroomType roomType);

    /**
     * The presence and blocked-contact lookups take their ids as String arrays, not longs.
     */
    WebResponse<PresenceListEntry> getPresenceList(String[] conversationIds);

    WebResponse<SearchResultListEntry> searchContacts(String encodedQuery, int displayCount, int pageNum);

    WebResponse<BlockContactEntry> getBlockedContacts(String[] userIds);

    boolean isChatroomExist(long conversationId);
}
