/*
 * Declares the messaging service contract on top of BaseServiceApi, covering sending, recalling
 * and deleting messages, typing status, polls, pins, favorites, reactions, paged history and local
 * channel and message queries. The return type splits the methods into groups:
 * Future<BlueTcpResponseContext> for requests answered through a TCP response context,
 * Future<BlueHttpTextResponseEntry> for HTTP text responses, Cursor for content queries, and void
 * or plain values for the rest. Many asynchronous methods take an Android Handler and an int
 * requestId as their first parameters. Channel ids come in client and server forms, and a pair of
 * methods converts between them.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.messaging.ImportantMessageAlarmRequestTeamsEntry;
import com.lansabex.common.entry.messaging.PinMessageRequestTeamsEntry;
import com.lansabex.common.entry.slashcommand.SlashCommandRequest;
import com.lansabex.common.entry.workspace.ConstraintDetailFileMessageRequestBaseTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.tcp.TcpContext;
import com.lansabex.teams.contents.entry.FileForwardTeamsEntry;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.FileType;
import com.lansabex.teams.core.module.messaging.PushEvent;
import com.lansabex.teams.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.teams.core.network.tcp.control.ITcpReceiveTask;
import com.lansabex.teams.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.teams.workspace.message.ChannelEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import org.json.JSONObject;

public interface MessagingRequestApi extends BaseServiceApi {
    void pendingMessageToSend();

    /**
     * Returns void and takes a PushEvent, so the caller gets no Future to wait on, unlike
     * requestAllowChat, which takes the ChatType and an isUserInvoke flag directly.
     */
    void requestAutoAllowChatIfNeed(Handler uiHandler, int requestId, PushEvent pushEvent, long controllerKey, long channelId);

    Future<BlueTcpResponseContext> requestAllowChat(Handler uiHandler, int requestId, long controllerKey, long channelId, ChatType chatType, boolean isUserInvoke);

    Future<BlueTcpResponseContext> requestServerEcho(Handler uiHandler, int requestId);

    /**
     * The only request here that carries a DeviceGroup, passed as deviceTree alongside the channel
     * and chat type.
     */
    Future<BlueTcpResponseContext> requestRefreshGroupKey(Handler uiHandler, int requestId, long controllerKey, long channelId, ChatType chatType, DeviceGroup deviceTree);

    /**
     * started marks the beginning or end of typing, and fileType and textLength describe what is
     * being composed.
     */
    Future<BlueTcpResponseContext> requestSendTypingStatus(Handler uiHandler, int requestId, long controllerKey, long channelId, boolean started, FileType fileType,
                                                           int textLength);

    /**
     * This method and its unsubscribe partner are keyed by channelId alone, with no controllerKey
     * or ChatType.
     */
    Future<BlueTcpResponseContext> requestSubscribeTypingStatus(Handler uiHandler, int requestId, long channelId);

    Future<BlueTcpResponseContext> requestUnsubscribeTypingStatus(Handler uiHandler, int requestId, long channelId);

    Future<BlueTcpResponseContext> requestRecallMessage(Handler uiHandler, int requestId, long controllerKey, long channelId, ChatType chatType,
                                                        long fromDeviceId, long messageId, boolean allowChat, long controlId);

    /**
     * This overload matches the one above except for the trailing randomKey; a caller that must
     * supply that value uses this form.
     */
    Future<BlueTcpResponseContext> requestRecallMessage(Handler uiHandler, int requestId, long controllerKey, long channelId, ChatType chatType,
                                                        long fromDeviceId, long messageId, boolean allowChat, long controlId, long randomKey);

    Future<BlueTcpResponseContext> requestGetAllUnreadMessages(Handler uiHandler, int requestId);

    /**
     * Takes no Handler or requestId and returns nothing, so completion cannot be observed through
     * this call.
     */
    void requestGetAllReadAck();

    /**
     * The result is a Future whose value is itself a Future, so reaching the
     * BlueTcpResponseContext takes two get calls, and either one can block or fail.
     */
    Future<Future<BlueTcpResponseContext>> offerTcpReceiveTask(ITcpReceiveTask tcpReceiveTask);

    /**
     * Paired with resetAllTCPReceiveTaskQueue below; the two size getters follow the same split
     * between the TCP queue and the receive-task queue.
     */
    void resetAllTCPQueue();

    void resetAllTCPReceiveTaskQueue();

    int getAllTCPReceiveQueueSize();

    int getAllTCPQueueSize();

    /**
     * Builds a task from a GpbTypeValue, a TcpContext and a protobuf GeneratedMessageLite; its
     * return type is exactly what offerTcpReceiveTask accepts.
     */
    ITcpReceiveTask getTcpReceiveTask(GpbTypeValue gpbTypeValue, TcpContext tcpContext, GeneratedMessageLite entry);

    /**
     * createIfChannelIsAbsent lets a lookup by server id also create the channel, while the
     * reverse lookup below takes no such flag.
     */
    long getClientChannelIdOfChannel(long serverChannelId, boolean createIfChannelIsAbsent);

    long getServerChannelIdOfChannel(long clientChannelId);

    ChatType getChatTypeOfChatRoom(long chatroomId);

    int getCountOfUnreadMessage();

    int getCountOfAbsenceVchat();

    int getCountOfChatRoomHasUnreadMsg();

    /**
     * Every Cursor returned by this interface belongs to the caller, who must close it to release
     * the underlying resources; some of these queries take a ContentResolver and others do not.
     */
    Cursor getMultiChildList(ContentResolver contentResolver, long parentChannelId);

    Cursor getUnreadMessages(ContentResolver contentResolver, long channelId);

    Cursor getChannelList();

    Cursor getChannelListHasUnreadMsg();

    int updateUnreadCountOfChannel(ContentResolver contentResolver, long channelId);

    Uri getUriForChannelMember();

    /**
     * The last four parameters follow the argument order of ContentResolver.query: projection,
     * selection, selectionArgs, sortOrder.
     */
    Cursor queryChatMessage(ContentResolver contentResolver, String[] projection, String selection, String[] selectionArgs, String sortOrder);

    Cursor queryChatMessageLimitedJoinWithChannelId(ContentResolver contentResolver, long channelId);

    Cursor queryChatroom(ContentResolver contentResolver, String[] projection, String selection, String[] selectionArgs, String sortOrder);

    /**
     * This method and the next have the same signature, a single long named serverChannelId.
     */
    Cursor getLastUnreadMsgOfChatroomWithSenderInfo(long serverChannelId);

    Cursor getLastUnreadMsgOfChatroomWithSenderInfoWithServerChatroomId(long serverChannelId);

    Cursor getLastUnreadMsgWithSenderInfo();

    /**
     * Returns a Cursor rather than a boolean, keyed by server channel id and message id.
     */
    Cursor isExistMessage(ContentResolver contentResolver, long serverChannelId, long messageId);

    Cursor getInfoOfChatRoom(long chatroomId);

    Cursor getInfoOfChannelWithWorkspace(long channelId);

    /**
     * Returns void even though it takes a Handler and requestId; isP2pWaterMark is the only
     * argument beyond channel and chat type.
     */
    void requestReadMessage(Handler uiHandler, int requestId, long serverChannelId, ChatType chatType, boolean isP2pWaterMark);

    Future<BlueHttpTextResponseEntry> requestChatMessageInfoByMessageId(Handler uiHandler, long serverChannelId, long messageId, int limit);

    Future<BlueTcpResponseContext> requestSendMessage(Handler uiHandler, int requestId, ChannelEntity channelEntity, List<Long> memberId, MessageInfo2 messageInfo2);

    /**
     * Answers synchronously with a TimestampedFlag, using the read sequence, the max sequence and
     * a message id for the given server channel.
     */
    TimestampedFlag processReceivedWaterMarkMsg(long serverChannelId, long readSequence, long maxSequence, ChatType chatType, long messageId);

    /**
     * The upper and down message keys are longs here, and sort is a free String.
     */
    Future<BlueHttpTextResponseEntry> requestGetChannelParentMessageByTimeStamp(Handler uiHandler, long serverChannelId, long messageId,
                                                                                long upperMessageKey, long downMessageKey, int limit, String sort);

    Future<BlueHttpTextResponseEntry> requestGetCommandList(Handler uiHandler, long controllerKey, int groups);

    /**
     * Paging differs between these two: link lists take int pageStart and pageLimit, while file
     * lists take a single String pageKey.
     */
    Future<BlueHttpTextResponseEntry> requestLinkList(String roomId, int pageStart, int pageLimit);

    Future<BlueHttpTextResponseEntry> requestFileList(String roomId, String pageKey);

    Future<BlueHttpTextResponseEntry> postSlashCommand(Handler uiHandler, int requestId, SlashCommandRequest slashCommandRequest);

    Future<BlueHttpTextResponseEntry> postIntegrateMessageAction(Handler uiHandler, int requestId, JSONObject requestJson);

    Future<BlueHttpTextResponseEntry> postSlashCommandAction(Handler uiHandler, int requestId, SlashCommandRequest slashCommandRequest);

    /**
     * This overload takes a raw JSONObject in place of a SlashCommandRequest, as
     * postIntegrateMessageAction does.
     */
    Future<BlueHttpTextResponseEntry> postSlashCommandAction(Handler uiHandler, int requestId, JSONObject requestJson);

    /**
     * The poll methods below identify a poll by a String messageId, most of them with a roomId,
     * and the create and response calls also carry an Entry body.
     */
    Future<BlueHttpTextResponseEntry> createPoll(Handler uiHandler, int requestId, String messageId, Entry entry);

    Future<BlueHttpTextResponseEntry> readPoll(Handler uiHandler, int requestId, String messageId, String roomId);

    Future<BlueHttpTextResponseEntry> readPollList(Handler uiHandler, int requestId, String messageId);

    Future<BlueHttpTextResponseEntry> endPoll(Handler uiHandler, int requestId, String messageId, String roomId);

    Future<BlueHttpTextResponseEntry> deletePoll(Handler uiHandler, int requestId, String messageId, String roomId);

    Future<BlueHttpTextResponseEntry> pollResponse(Handler uiHandler, int requestId, String messageId, String roomId, Entry entry);

    Future<BlueHttpTextResponseEntry> pollAddResponse(Handler uiHandler, int requestId, String messageId, String roomId, String optionMessageId, Entry entry);

    /**
     * pageStart and pageLimit are Strings here, unlike the int paging parameters of
     * requestLinkList.
     */
    Future<BlueHttpTextResponseEntry> getRespondent(Handler uiHandler, int requestId, String messageId, String roomId, String questionId, String optionId, String pageStart,
                                                    String pageLimit);

    Future<BlueHttpTextResponseEntry> requestFileIdToForwardFile(Handler uiHandler, int requestId, FileForwardTeamsEntry fileForwardEntry);

    Future<BlueHttpTextResponseEntry> requestPinnedMessage(Handler uiHandler, int requestId, PinMessageRequestTeamsEntry pinMessageRequestEntry);

    Future<BlueHttpTextResponseEntry> requestUnpinnedMessage(Handler uiHandler, int requestId, PinMessageRequestTeamsEntry pinMessageRequestEntry);

    Future<BlueHttpTextResponseEntry> requestFavoriteMessage(Handler uiHandler, int requestId, PinMessageRequestTeamsEntry pinMessageRequestEntry);

    /**
     * Unlike requestFavoriteMessage, this takes no Handler or requestId, only the entry.
     */
    Future<BlueHttpTextResponseEntry> requestUnfavoriteMessage(PinMessageRequestTeamsEntry pinMessageRequestEntry);

    void requestChannelMemberMultipleProfile(Handler uiHandler, int requestId, long controllerKey, boolean showLeftUser);

    Future<BlueHttpTextResponseEntry> getQuickReaction(long controllerKey, long messageId);

    /**
     * Adding takes both a reactionID and an emoticonId, while removal below identifies the
     * reaction by emoticonId alone.
     */
    Future<BlueHttpTextResponseEntry> addQuickReaction(long controllerKey, long messageId, long reactionID, int emoticonId);

    Future<BlueHttpTextResponseEntry> removeQuickReaction(long controllerKey, long messageId, int emoticonId);

    Future<BlueHttpTextResponseEntry> requestImportantMsgList(int pageStart);

    /**
     * The six history methods from here on page either by timestamp with long message ids or by
     * message key with String ids; each one ends with a boolean option.
     */
    Future<BlueHttpTextResponseEntry> requestGetSpreadChannelChatMessagesByTimestamp(Handler uiHandler, long serverChannelId, long controllerKey, long upperMessageId,
                                                                                     long downMessageId, int limit, boolean reverseOption);

    Future<BlueHttpTextResponseEntry> requestGetSpreadChannelChatMessagesByMessagekey(Handler uiHandler, long serverChannelId, long controllerKey,
                                                                                      String upperMessageID, int limit, boolean reverseOption);

    Future<BlueHttpTextResponseEntry> requestGetNextChannelChatMessagesByTimeStamp(Handler uiHandler, long serverChannelId, long controllerKey, long messageId,
                                                                                   long timeStamp, int limit, boolean nextMessageOption);

    Future<BlueHttpTextResponseEntry> requestGetPreviousChannelChatMessagesByTimeStamp(Handler uiHandler, long serverChannelId, long controllerKey,
                                                                                       long messageId, long timeStamp, int limit, boolean previousMessageOption);

    Future<BlueHttpTextResponseEntry> requestGetNextChannelChatMessagesByMessageKey(Handler uiHandler, long serverChannelId, long controllerKey,
                                                                                    String messageId, int limit, boolean nextMessageOption);

    Future<BlueHttpTextResponseEntry> requestGetPreviousChannelChatMessagesByMessageKey(Handler uiHandler, long serverChannelId, long controllerKey,
                                                                                        String messageId, int limit, boolean previousMessageOption);

    Future<BlueHttpTextResponseEntry> requestFavoriteMessageAlarm(ImportantMessageAlarmRequestTeamsEntry importantMessageAlarmRequestEntry);

    Future<BlueTcpResponseContext> requestDeleteFile(Handler uiHandler, int requestId, long controllerKey, long channelId, ChatType chatType,
                                                     long messageId, long fromDeviceId, boolean allowChat, long controlId, String byAdminUserId);

    /**
     * Takes a single messageId and an ArrayList<Long> msgIdArray, plus a second control id
     * (chatControlId) and a workerId not found in requestDeleteFile.
     */
    Future<BlueTcpResponseContext> requestDeleteMultiFile(Handler uiHandler, int requestId, long controllerKey, long channelId, ChatType chatType,
                                                          long messageId, long fromDeviceId, long controlId, boolean allowChat, long chatControlId, long workerId,
                                                          ArrayList<Long> msgIdArray);

    Future<BlueHttpTextResponseEntry> requestCompanyAnnouncementAll();

    Future<BlueHttpTextResponseEntry> requestPinnedMessageList(Handler uiHandler, int requestId, String roomId, int start, int end);

    Future<BlueHttpTextResponseEntry> getConstraintDetailFileMessage(ConstraintDetailFileMessageRequestBaseTeamsEntry constraintDetailRequest);

    /**
     * chatType is a String here, unlike the ChatType enum used elsewhere, and chatId and messageId
     * are Strings too.
     */
    Future<BlueHttpTextResponseEntry> deleteMediaFileRequest(Handler uiHandler, int requestId, String chatType, String chatId, String messageId, long shareController,
                                                             long shareMessage, long shareChatController, boolean logging);

    /**
     * roomId is a long here, whereas the poll and pin methods take a String roomId.
     */
    Future<BlueHttpTextResponseEntry> requestReplyChatThreads(Handler uiHandler, long roomId, long start, String userId, long end, int limit, int beforeParent, boolean fromToMe,
                                                              boolean hasFile);

    void requestDeleteFailedMessage(long transactionId, long controlId, long serverChannelId, long messageId, boolean sendFromDelete, long prevMessageId);

    /**
     * The parameter list is identical to requestDeleteFailedMessage above, so only the method
     * chosen tells the two operations apart.
     */
    void requestDeleteMessage(long transactionId, long controlId, long serverChannelId, long messageId, boolean sendFromDelete, long prevMessageId);

    Future<BlueTcpResponseContext> requestChangeActiveConnection(Handler uiHandler, int requestId);

    /**
     * Returns the context directly rather than in a Future and declares IOException, so a failure
     * reaches the caller as a thrown exception.
     */
    BlueTcpResponseContext executeChannelAuth() throws IOException;

    int deleteMessageLast60Days();
}
