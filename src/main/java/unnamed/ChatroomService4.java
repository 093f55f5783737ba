/*
 * Declares the contract of a chat-room service that mixes three kinds of work: local storage reads
 * and writes through ContentResolver, Cursor and Uri; HTTP requests that return
 * Future<BlueHttpTextResponseEntry>; and TCP protobuf requests that return
 * Future<BlueTcpResponseContext> or a BlueTcpResponseContext directly. A chat room has two ids, a
 * client-side one and a server-side one, and each method picks one of them.
 * getClientChatRoomIdOfChatRoom and getServerChatRoomIdOfChatRoom convert between them. Most
 * asynchronous requests take a Handler and an int clientHashCode ahead of their own arguments.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Pair;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.common.entry.lifecycle.PostSupportArticleDetailEntry;
import com.lansabex.common.entry.lifecycle.PostSupportArticleListEntry;
import com.lansabex.common.entry.messaging.ChatTranslateMessageEntry;
import com.lansabex.common.entry.slashcommand.SlashCommandRequest;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.tcp.TcpContext;
import com.lansabex.common.widget.profile.ChatroomProfileInfo;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomStatus;
import com.lansabex.mysinglesquare.core.module.messaging.PushEventType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageStatus;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.core.network.tcp.control.ITcpReceiveTask;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.GpbTypeValue;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.json.JSONObject;

/**
 * Implementations must also provide every member inherited from ChatServiceBase and
 * ChatDataAccessor, so a reference of this type exposes those members together with the ones
 * declared here.
 */
public interface ChatroomService4 extends ChatServiceBase, ChatDataAccessor {

    /**
     * This method and the two after it take no arguments and return nothing, so any effect they
     * have shows only through later queries and requests.
     */
    public void onStartApplication();

    public void onActivated();

    public void onClearAllData();

    public int getCountOfUnreadMessage();

    public void pendingMessageToSend();

    /**
     * This lookup is keyed by the client-side id. getChatroomStatus and updateChatroomStatus take
     * the server-side id, so check which id you hold before calling.
     */
    public String getTitleOfChatRoom(long clientChatRoomId);

    public ChatroomStatus getChatroomStatus(ContentResolver cr, long serverChatRoomId);

    /**
     * This writes through the ContentResolver the caller passes in, rather than one the service
     * holds. Read the status back with getChatroomStatus, which uses the same server-side key.
     */
    public int updateChatroomStatus(ContentResolver cr, long serverChatRoomId, ChatroomStatus status);

    /**
     * This is the bridge from a server id to the client id that many local queries here expect.
     * The createIfNeed flag lets a caller choose between a plain lookup and one that may add a
     * local entry.
     */
    public long getClientChatRoomIdOfChatRoom(long serverChatRoomId, boolean createIfNeed);

    public boolean isOwner(long serverChatRoomId, String ntId);

    /**
     * The Cursor returned here, like every Cursor returned by this interface, belongs to the
     * caller, who must close it once done.
     */
    public Cursor getInfoOfChatRoom(long serverChatRoomId);

    /**
     * The owner is passed in two forms, a numeric ownerNoMemId and a string ownerNtId, so a caller
     * needs both. The two boolean flags travel with newTitle and newRefreshTimestamp.
     */
    public int updateChatroom(ContentResolver cr, long serverChatRoomId,
            long ownerNoMemId, String ownerNtId, boolean isChangedTitle,
            long newRefreshTimestamp, String newTitle, boolean isClear);

    /**
     * Uses the same server-side key as updateChatroom, but carries the new values as one
     * ChatroomEntity instead of separate arguments.
     */
    public int updateChatroomWithEntity(ContentResolver cr, long serverChatRoomId,
            ChatroomEntity chatroomEntity);

    public int removeFavoriteChat(ContentResolver cr, long serverChatRoomId);

    public int getCountOfChatRoomHasUnreadMsg();

    public int getCountOfAbsenceVchat();

    public ChatroomType getChatTypeOfChatRoom(long serverChatRoomId);

    public void doVacuum();

    public int getAllTCPQueueSize();

    public int getAllTCPReceiveQueueSize();

    public String getAliasColumnChatlistLastTime();

    // protobuf
    public ITcpReceiveTask getTcpReceiveTask(GpbTypeValue targetType, TcpContext tcpContext, GeneratedMessageLite requestMsg);

    /**
     * Unlike the Future-returning requests, this one hands back the response directly and lets
     * IOException escape. The caller therefore blocks until the result arrives and must handle I/O
     * failure itself.
     */
    public BlueTcpResponseContext executeChannelAuth() throws IOException;

    /**
     * The result is a Future of a Future, so reaching the BlueTcpResponseContext takes two get()
     * calls, one on the outer Future and one on the inner. The task offered is an ITcpReceiveTask
     * of the kind getTcpReceiveTask builds from a GpbTypeValue, a TcpContext and a protobuf
     * message.
     */
    public Future<Future<BlueTcpResponseContext>> offerTcpReceiveTask(ITcpReceiveTask receiveTask);

    /**
     * This and resetAllTCPReceiveTaskQueue act on the queues whose sizes getAllTCPQueueSize and
     * getAllTCPReceiveQueueSize report.
     */
    public void resetAllTCPQueue();

    public void resetAllTCPReceiveTaskQueue();

    public boolean isHavetoReconnect(long serverChatRoomId);

    /**
     * The chat room is identified by the long server id, and a separate String serverId is passed
     * alongside it; the two are distinct parameters.
     */
    public void updateLastTempMessage(Handler handler, int clientHashCode, long serverChatroomId, String serverId);

    /**
     * Both title strings come back in one android.util.Pair. Which string is first and which is
     * second is set by the implementation.
     */
    public Pair<String, String> getChatroomTitlePair(ContentResolver cr, long serverChatRoomId);

    /**
     * This and requestGetLoadMoreChatMessages take identical parameters: a message id anchor, a
     * String direction and a message count.
     */
    public Future<BlueHttpTextResponseEntry> requestGetChatMessages(Handler handler, long serverChatroomId, long messageId, String direction, int messageCount);

    public Future<BlueHttpTextResponseEntry> requestGetLoadMoreChatMessages(Handler handler, long serverChatroomId, long messageId, String direction, int messageCount);

    public Future<BlueHttpTextResponseEntry> requestGetCommandList(Handler handler, long serverChatroomId, int clientHashCode);

    public Future<BlueHttpTextResponseEntry> requestGetFavoriteChat(Handler handler, int clientHashCode);

    /**
     * favorite is a boxed Boolean, so null can be passed, which a primitive boolean would not
     * allow.
     */
    public Future<BlueHttpTextResponseEntry> requestSetFavoriteChat(Handler handler, int clientHashCode, long serverChatRoomId, long clientChatRoomId, Boolean favorite);

    /**
     * The request body is passed as a ready-made JSONObject rather than as typed fields.
     */
    public Future<BlueHttpTextResponseEntry> postIntegrateMessageAction(Handler handler, int clientHashCode, JSONObject postParams);

    public Future<BlueHttpTextResponseEntry> postSlashCommand(Handler handler, int clientHashCode, SlashCommandRequest request);

    public Future<BlueHttpTextResponseEntry> postSlashCommandAction(Handler handler, int clientHashCode, SlashCommandRequest request);

    public Future<BlueHttpTextResponseEntry> postSendIntroBotMessage(Handler handler, int clientHashCode, long userId, long friendUserId);

    public Future<BlueHttpTextResponseEntry> requestGetImportantMsgList(Handler handler, int clientHashCode, long serverChatroomId, int nIgnore, int nPage);

    /**
     * The same as requestGetImportantMsgList, plus an extra string-to-string map of parameters.
     */
    public Future<BlueHttpTextResponseEntry> requestGetImportantMsgCnt(Handler handler,
            int clientHashCode, long serverChatroomId, int nIgnore, int nPage,
            Map<String, String> param);

    /**
     * The argument order here is userId, clientHashCode, handler, which reverses the Handler-first
     * order used by its neighbours.
     */
    public Future<BlueHttpTextResponseEntry> requestCompanyAnnouncementAll(long userId, int clientHashCode, Handler handler);

    public Future<BlueHttpTextResponseEntry> requestChatActiveMemberList(Handler handler, int clientHashCode, long serverChatroomId);

    public Future<BlueHttpTextResponseEntry> requestTranslateMessage(Handler handler, int clientHashCode, ChatTranslateMessageEntry entry);

    public Future<BlueHttpTextResponseEntry> checkFlipTokenValidation(Handler handler, int clientHashCode, String token, String chatKey);

    public Future<BlueHttpTextResponseEntry> requestServiceDeskSendQNA(Handler handler, int clientHashCode, String type, String message, String email);

    /**
     * The only request in this group that takes neither a Handler nor a clientHashCode; the result
     * is available only through the returned Future.
     */
    public Future<BlueHttpTextResponseEntry> requestServiceDeskInformation();

    public Future<BlueHttpTextResponseEntry> requestSupportArticleList(Handler handler, int clientHashCode, String helpCenterUrl, PostSupportArticleListEntry params);

    public Future<BlueHttpTextResponseEntry> requestSupportArticleDetail(Handler handler, int clientHashCode, String articleUrl, PostSupportArticleDetailEntry params);

    /**
     * msgHighId, eventType, msgLowId and msgCount are boxed types, so each can be passed as null.
     */
    public Future<BlueHttpTextResponseEntry> requestMyFeedData(Handler handler, int clientHashCode, List<Long> chatroomIdList, Long msgHighId, Integer eventType,
            Long msgLowId, Integer msgCount);

    public Future<BlueHttpTextResponseEntry> addQuickReaction(Handler handler, int clientHashCode, long serverChatroomId, long clientChatroomId, long msgId, long userId,
            int emoticonCode);

    /**
     * The same parameters as addQuickReaction. getQuickReactionUserInfo drops only the
     * emoticonCode.
     */
    public Future<BlueHttpTextResponseEntry> removeQuickReaction(Handler handler, int clientHashCode, long serverChatroomId, long clientChatroomId, long msgId,
            long userId, int emoticonCode);

    public Future<BlueHttpTextResponseEntry> getQuickReactionUserInfo(Handler handler, int clientHashCode, long serverChatroomId, long clientChatroomId, long msgId,
            long userId);

    public List<ContactSortEntry> getReserveMsgMentionsById(long reserveId);

    public int getReserveMsgStatusById(long reserveId);

    /**
     * Returns void, so unlike requestSendMessage the caller gets no Future to wait on.
     */
    public void requestSendMediaMessage(ChatroomEntity roomData, List<Long> media, MessageKey msg);

    public void requestChatMemberProfileNotContact(Handler handler, int clientHashCode, long clientChatroomId, boolean bByServerId, boolean bPrepareTask);

    public Future<BlueTcpResponseContext> restoreProfileInfo(Handler handler, int clientHashCode, long serverChatRoomId, long clientChatRoomId,
            ChatroomType chatType, ChatroomProfileInfo newProfile);

    /**
     * This has the same signature as restoreProfileInfo, server id before client id. Both return
     * Future<BlueTcpResponseContext>.
     */
    public Future<BlueTcpResponseContext> updateProfileInfo(Handler handler, int clientHashCode, long serverChatRoomId, long clientChatRoomId,
            ChatroomType chatType, ChatroomProfileInfo profileInfo);

    /**
     * Here the client id comes before the server id, the reverse of the profile methods above.
     * Swapped longs still compile, so check the argument order.
     */
    public Future<BlueTcpResponseContext> requestDestructChatroom(Handler handler, int clientHashCode, long clientChatroomId, long serverChatroomId,
            ChatroomType chatType);

    public Cursor getChatRoom(long clientChatRoomId, ChatroomType chatType, long serverChatRoomId);

    /**
     * Takes both ids and the chat type, like getChatRoom, but returns a single long instead of a
     * Cursor.
     */
    public long getChatRoomId(long clientChatRoomId, ChatroomType chatType, long serverChatRoomId);

    /**
     * Inserts the room and its member list together through the given resolver and returns a long.
     * The extra masterNoMemberId is passed separately from the list.
     */
    public long insertChatroomAndMembers(ContentResolver resolver, ChatroomEntity roomEntity, List<ChatroomMemberEntity> memberList, long masterNoMemberId);

    /**
     * Returns the resulting ChatroomEntity rather than a count, so the caller gets the updated
     * room back from the same call.
     */
    public ChatroomEntity insertMemberAndUpdateTitle(ContentResolver resolver, long serverChatRoomId, ChatroomType nChatType,
            List<ChatroomMemberEntity> inAddList, boolean isGroupChat);

    public int deleteChatroom(ContentResolver cr, long clientChatRoomId, long serverChatRoomId, ChatroomType chatType);

    /**
     * Keyed by client id and message id, with a diffTime long also passed.
     */
    public int deleteMessageAndUpdateChatRoom(long clientChatRoomId, long messageId, long diffTime);

    public int deleteUnreadMarkMessage(ContentResolver cr, long clientChatRoomId);

    public int updateUnreadCountOfChatRoom(ContentResolver cr, long clientChatRoomId);

    public int updateSecureChatMemberPendingToAccept(ContentResolver cr, long serverChatRoomId, long userId);

    public int getCountOfChatroomReserveMessage(long serverChatRoomId);

    /**
     * The limit is a long here, while queryChatMessageLimitedJoinChatroom takes its limit as a
     * String.
     */
    public Cursor getUnreadMessages(ContentResolver cr, long limit);

    public Cursor getLastWelcomeMessage(ContentResolver cr, long clientChatRoomId);

    public int deleteMessageLast60Days();

    /**
     * The reverse of getClientChatRoomIdOfChatRoom. It has no createIfNeed flag, so it only looks
     * up.
     */
    public long getServerChatRoomIdOfChatRoom(long clientChatRoomId);

    /**
     * This and queryInboxTable take a resolver but return a Uri rather than a Cursor.
     */
    public Uri queryAllChatroomWithFav(ContentResolver resolver);

    public Uri queryInboxTable(ContentResolver resolver);

    public Cursor getChatRoomList();

    public Cursor getChatRoomListHasUnreadMsg();

    public Cursor getChatRoomListHasAbsenceVchat();

    public Cursor getOptionListOfChatRooms();

    public Uri insertNotiMessage(ContentResolver resolver, long clientChatRoomId, long messageId, ChatMemberList memberList, long promiseTimestamp, long promiseTimeoutInterval, long userId);

    /**
     * The same as insertNotiMessage without the clientChatRoomId argument.
     */
    public Uri insertSendNotiMessage(ContentResolver resolver, long messageId, ChatMemberList memberList, long promiseTimestamp, long promiseTimeoutInterval, long userId);

    /**
     * Despite the yes-or-no name, this returns a Cursor. The caller checks its contents and must
     * close it.
     */
    public Cursor isExistMessage(ContentResolver resolver, long clientId, long messageId);

    public String getMediaMessageByMessageId(long messageId);

    public String getMediaFailedCodeByMessageId(long messageId);

    public Cursor getLastUnreadMsgOfChatroomWithSenderInfo(
            long clientChatroomId);

    /**
     * Despite the ServerChatroomId in its name, the only argument is a friendUserId.
     */
    public Cursor getLastUnreadMsgOfChatroomWithSenderInfoWithServerChatroomId(long friendUserId);

    public Cursor getLastUnreadMsgWithSenderInfo();

    /**
     * This and the query methods after it take the same projection, selection, selectionArgs and
     * sortOrder parameters as ContentResolver.query. They differ only in the tables each one
     * reads.
     */
    public Cursor queryChatroom(ContentResolver resolver, String[] projection, String selection, String[] selectionArgs, String sortOrder);

    public Cursor queryFavoriteJoinChatroom(ContentResolver resolver, String[] projection,
            String selection, String[] selectionArgs, String sortOrder);

    public Cursor queryChatroomMember(ContentResolver resolver, String[] projection, String selection, String[] selectionArgs, String sortOrder);

    public Cursor queryChatMessage(ContentResolver resolver, String[] projection, String selection, String[] selectionArgs, String sortOrder);

    public Cursor queryChatMessageJoinChatroom(ContentResolver resolver, String[] projection, String selection, String[] selectionArgs, String sortOrder);

    /**
     * The extra limit is passed as a String, in the form SQL LIMIT text takes.
     */
    public Cursor queryChatMessageLimitedJoinChatroom(ContentResolver resolver, String[] projection, String selection, String[] selectionArgs, String sortOrder,
            String limit);

    public Cursor queryChatroomMemberJoinUser(ContentResolver resolver, String[] projection, String selection, String[] selectionArgs, String sortOrder);

    /**
     * maxMsgId is an int, while message ids elsewhere in this interface are longs.
     */
    public Uri getUriForQueryChatMessageLimited(long clientChatRoomId, int maxMsgId);

    public Uri getUriForQueryChatMediaMessageSearch(String keyword);

    public Uri getUriForQueryChatMessageSearch(long clientChatRoomId, String keyword);

    public Uri getUriForChatRoomMember();

    public Uri insertFavoriteChat(ContentResolver resolver, long clientChatRoomId);

    /**
     * Takes a URL together with the client room and message ids, and returns nothing, so no Future
     * is exposed to wait on.
     */
    public void requestGetOpenGraphFromHtmlWorker(String url, long clientChatRoomId, long clientMsgId);

    /**
     * Identifies the room by both client and server id plus its type, and the message by messageId
     * and promiseTime.
     */
    public Future<BlueTcpResponseContext> requestRecallMessage(Handler handler, int clientHashCode, long clientChatRoomId, long serverChatRoomId, ChatroomType type,
            long messageId, long promiseTime);

    public int deleteExpiredMessageOfChatRoom(long serverChatroomId, ChatroomType chatType);

    /**
     * Returns a FlagWithTimestamp rather than a count, so a caller gets a flag and a timestamp
     * from one call.
     */
    public FlagWithTimestamp processReceivedWaterMarkMsg(long serverChatRoomId, long clientChatRoomId, long messageId, ChatroomType chatType,
            long markTime);

    /**
     * serverMessageId and markMessageId are separate longs, and the mark time arrives as a
     * ReceiveTimeMarker rather than a raw long.
     */
    public int updateMessageSendStatus(ContentResolver resolver, long serverMessageId, long clientChatroomId, long revNo, MessageStatus nSendStatus, long markMessageId, ReceiveTimeMarker markTime);

    public int deleteImportantMessageByLimitDay();

    /**
     * Takes an AccountSelector where most TCP requests take only ids and a type.
     */
    public Future<BlueTcpResponseContext> requestRefreshGroupKey(Handler handler, int clientHashCode,
            long serverChatroomId, long chatId, ChatroomType chatType,
            AccountSelector accountSelector);

    public Future<BlueTcpResponseContext> requestRegistImportantMsg(Handler handler, int clientHashCode, long serverChatroomId, long chatId, ChatroomType chatType,
            long msgSeq, long promiseTime, String message);

    /**
     * The alarm update, cancel and regist requests share one signature, so calling the wrong one
     * still compiles.
     */
    public Future<BlueTcpResponseContext> requestAlarmUpdateImportantMsg(Handler handler, int clientHashCode, long serverChatroomId, long chatId, ChatroomType chatType,
            long msgSeq, long promiseTime, long alarmTime);

    public Future<BlueTcpResponseContext> requestAlarmCancelImportantMsg(Handler handler, int clientHashCode, long serverChatroomId, long chatId, ChatroomType chatType,
            long msgSeq, long promiseTime, long alarmTime);

    public Future<BlueTcpResponseContext> requestAlarmRegistImportantMsg(Handler handler, int clientHashCode, long serverChatroomId, long chatId, ChatroomType chatType,
            long msgSeq, long promiseTime, long alarmTime);

    public Future<BlueHttpTextResponseEntry> requestGetReservedMessages(Handler handler, int clientHashCode, long serverChatroomId, long userId);

    public Future<BlueHttpTextResponseEntry> requestGetReservedMessagesCheckCnt(Handler handler, int clientHashCode, long serverChatroomId, long userId);

    /**
     * Adds a boolean first after alarmId and promiseTime.
     */
    public Future<BlueTcpResponseContext> requestCancelReservedMessage(Handler handler, int clientHashCode, long clientChatroomId, long serverChatroomId,
            ChatroomType type, long alarmId, long promiseTime, boolean first);

    public Future<BlueTcpResponseContext> requestCancelImportantMsg(Handler handler, int clientHashCode, long serverChatroomId, long chatId, ChatroomType chatType,
            long msgSeq, long promiseTime);

    /**
     * tagUserId is a boolean flag that travels with the member list.
     */
    public Future<BlueTcpResponseContext> requestRemoveMember(Handler handler, int clientHashCode, long serverChatroomId, long chatId, ChatroomType chatType, boolean tagUserId,
            List<ChatroomMemberEntity> userInfoList);

    public Future<BlueTcpResponseContext> requestEndChat(Handler handler, int clientHashCode, List<ChatroomEntity> roomList);

    /**
     * Returns void. requestInviteChatSync takes the same kind of arguments, including the int i,
     * groupKey and member id array, but returns the response directly.
     */
    public void requestInviteChat(Handler handler, int clientHashCode, long serverChatroomId, long chatId,
            ChatroomType chatType, boolean isGroupInviteSender, List<ChatroomMemberEntity> inUserList, List<ChatroomMemberEntity> usersUserInfoList,
            List<KeyInfoHolder> keyEntryList, int i, String groupKey, long[] chatMemberIds);

    public Future<BlueTcpResponseContext> requestSubscribeTypingStatus(Handler handler, int clientHashCode, long serverChatroomId);

    public Future<BlueTcpResponseContext> requestUnsubscribeTypingStatus(Handler handler, int clientHashCode, long serverChatroomId);

    public Future<BlueTcpResponseContext> requestChangeOwner(Handler handler, int clientHashCode, long serverChatroomId, long user, ChatroomType chatType,
            ChatroomMemberEntity chatroomMemberEntity);

    public void requestReadMessage(Handler handler, int clientHashCode,
            long reqChatId, ChatroomType chatType, boolean sendImmediately);

    /**
     * Two overloads exist. This one omits isReceiver, and the next one adds it as a final boolean.
     */
    public Future<BlueTcpResponseContext> requestAllowChat(Handler handler, int clientHashCode, long serverId, long clientId, ChatroomType chatType, boolean isAllow);

    public Future<BlueTcpResponseContext> requestAllowChat(Handler handler, int clientHashCode, long serverId, long clientId, ChatroomType chatType, boolean isAllow,
            boolean isReceiver);

    /**
     * Returns void and takes a PushEventType, a message id and another user's id.
     */
    public void requestAutoAllowChatIfNeed(Handler handler, int clientHashCode, PushEventType eventType, long messageId, long otherUserId);

    public BlueTcpResponseContext requestInviteChatSync(Handler handler, int clientHashCode,
            long serverId, long clientId, ChatroomType chatType,
            boolean isGroupInviteSender, List<ChatroomMemberEntity> usersUserInfoList,
            List<ChatroomMemberEntity> usersUserInfoList2,
            List<KeyInfoHolder> keyEntryList, int i, String groupKey, long[] chatMemberServerIds);

    /**
     * The ForLocal variants return Future<Boolean> instead of a TCP response context.
     */
    public Future<Boolean> requestInviteChatForLocalV2(Handler handler, int clientHashCode,
            long serverChatroomId, ChatroomType chatType,
            boolean isGroupInviteSender, List<ChatroomMemberEntity> inUserList);

    public BlueTcpResponseContext requestInviteChatV2(Handler handler, int clientHashCode,
            long serverId, long clientId, ChatroomType chatType,
            boolean isGroupInviteSender, List<ChatroomMemberEntity> inUserList,
            List<ChatroomMemberEntity> usersUserInfoList,
            List<KeyInfoHolder> ownerKeyList,
            int i, String groupKey, long[] chatMemberServerIds);

    public Future<Boolean> requestRemoveMemberForLocal(Handler handler, int clientHashCode, long serverChatroomId, ChatroomType chatType,
            boolean isGroupRemoveSender, List<ChatroomMemberEntity> inUserList);

    /**
     * Several parameters are boxed or String (isOpen, friendUserId, passCode and others), so null
     * can reach them, unlike the primitive flags.
     */
    public Future<BlueTcpResponseContext> requestAutoCreateChatroomIfNeedTask(Handler handler, int clientHashCode,
            long userId, String friendUserId, boolean isAllowed, String userCodeTypeTo,
            ChatroomType chatType, List<Long> userIdList, AccountSelector accountSelector,
            boolean isGroup, List<Long> tagUserList, String chatContent, String passCode,
            Boolean isOpen, String thumbContent, String initialThumbKey,
            String latestMessage, boolean hasRemovedUser);

    public Future<BlueTcpResponseContext> requestCreateSecureChatroom(Handler handler, int clientHashCode,
            long userId, String friendUserId, boolean isAllowed, String userCodeTypeTo,
            ChatroomType chatType, List<Long> userIdList, AccountSelector accountSelector,
            boolean isGroup, List<Long> tagUserList, String chatContent,
            Boolean isOpen);

    public Future<BlueTcpResponseContext> requestAcceptInvitation(Handler handler,
            int clientHashCode, long serverId, long clientId, ChatroomType chatType);

    public Future<BlueTcpResponseContext> requestServerEcho(Handler handler,
            int clientHashCode);

    public Future<BlueTcpResponseContext> requestChangeActiveConnection(Handler handler,
            int clientHashCode);

    /**
     * The int slot after the Handler is named requestId here rather than clientHashCode.
     */
    public Future<BlueTcpResponseContext> requestChangeChatroomTitle(Handler handler,
            int requestId, long serverChatroomId, long clientChatroomId, ChatroomType chatType,
            String name);

    /**
     * The ForLocal title setters return void and take only the client-side id.
     */
    public void requestChangeChatroomTitleForLocal(Handler handler, int requestId, long clientChatroomId, String name);

    public void requestChangeChatroomNicknameTitleForLocal(Handler handler, int requestId, long clientChatroomId, String userId, String title);

    public Future<BlueTcpResponseContext> requestChangeChatroomNicknameTitle(Handler handler, int requestId, long serverChatroomId, long clientChatroomId, ChatroomType chatType,
            String title);

    /**
     * The plural form of requestSendMessage, taking a list of MessageKey instead of one.
     */
    public Future<BlueTcpResponseContext> requestSendMultiMessage(Handler handler,
            int clientHashCode, ChatroomEntity room, List<Long> members, List<MessageKey> messages);

    public Future<BlueTcpResponseContext> requestSendMessage(Handler handler,
            int clientHashCode, ChatroomEntity room, List<Long> members, MessageKey message);

    public Future<BlueTcpResponseContext> requestGetAllUnreadMessages(Handler handler, int clientHashCode);

    public Future<BlueTcpResponseContext> requestGetAllReadAckByAll(Handler handler, int clientHashCode);

    /**
     * Unlike requestGetAllReadAckByAll, this takes no Handler or clientHashCode and returns
     * nothing.
     */
    public void requestGetAllReadAck();

}
