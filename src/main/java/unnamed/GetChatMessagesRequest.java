/*
 * Stores one page of chat messages fetched from the server for a channel and records where that
 * page leaves gaps in local history. beforeRequest caches the channel's chat type, and
 * afterRequest routes by HTTP result code to handleResponse, handleNoContent or an error marker.
 * On success a GapMarker is created for every message, the page edges are marked according to
 * loadMode, and each message and its children are written through the content provider. After
 * that, members named in notifications are upserted, all gap markers are written, the last message
 * key is saved, and newly inserted messages are posted on the event bus. The response entry's
 * custom object reports the outcome: the last message key, "-1" for an empty page or no content,
 * or "request_error".
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.ChatMessageInfoListTeamsEntry;
import com.lansabex.common.entry.messaging.ChatMessageInfoTeamsEntry;
import com.lansabex.common.entry.messaging.PadMessageTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.teams.core.module.messaging.BlueNoti;
import com.lansabex.teams.core.module.messaging.BoolFlag;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.ReadState;
import com.lansabex.teams.core.module.messaging.SendStatus;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB.MsgType;
import com.lansabex.teams.workspace.message.ChannelMemberEntity;
import com.lansabex.teams.workspace.message.ChannelOptionListEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * contentResolver, chatroomId, userId, serverChatroomId and policyType are not declared here, so
 * they are inherited from ChatMessageTask and shared by every step below.
 */
public class GetChatMessagesRequest extends ChatMessageTask {

    public static final String TAG = "yd2";
    /**
     * Only gates the INSERT_DB event in enqueueInsert; the provider inserts happen whether or not
     * it is set.
     */
    public final boolean persist;
    /**
     * Parsed with Long.parseLong wherever it is non-empty, so it must be a decimal long or a
     * NumberFormatException escapes; zero or negative values are ignored.
     */
    public final String gapMessageId;
    /**
     * Chooses the edge marking in handleResponse: 203 descending, 202 ascending, 201 both edges;
     * any other value leaves every marker at MSG_GAP_NONE.
     */
    public final int loadMode;
    /**
     * Set by beforeRequest and read by the read-count, local-backup and multi-message calls; stays
     * null if that lookup threw.
     */
    public ChatType chatType;

    /**
     * User id and name pair gathered from notification messages by collectNotiEntries and consumed
     * by upsertMembers.
     */
    public static class UserNameEntry {
        public long userId;
        public String userName;

        public UserNameEntry(long userId, String userName) {
            this.userId = userId;
            this.userName = userName;
        }

        @Override
        public String toString() {
            return "userId:" + userId + ", userName:" + userName;
        }
    }

    /**
     * Pending gap flag for one message row. marker starts at MSG_GAP_NONE, so every message in the
     * page is rewritten to NONE unless the edge marking changes it. The text argument is accepted
     * but not stored.
     */
    public static class GapMarker {
        public final long msgId;
        public int marker = MessageQueries.MSG_GAP_NONE;

        public GapMarker(long msgId, String msgText) {
            this.msgId = msgId;
        }

        public static long getMsgId(GapMarker g) {
            return g.msgId;
        }

        public static int getMarker(GapMarker g) {
            return g.marker;
        }

        /**
         * Returns the new value, which no caller uses. The marking methods pass gapArray.get(id)
         * for the first or last entry, and buildMessageArray has already put every page entry into
         * the array, so those lookups find a marker.
         */
        public static int setMarker(GapMarker g, int marker) {
            g.marker = marker;
            return g.marker;
        }
    }

    public GetChatMessagesRequest(BlueHttpTextRequestEntry requestEntry, long serverChatroomId, long clientChatroomId, String gapMessageId, long ownerUserId, int loadMode, String policyType, boolean persist) {
        super(requestEntry, ownerUserId, clientChatroomId, serverChatroomId, policyType);
        this.loadMode = loadMode;
        this.gapMessageId = gapMessageId;
        this.persist = persist;
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /chat/messages [Request Time = ", "ApiTimeTest");
        try {
            ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
            chatType = ChannelQueries.getChatType(resolver, chatroomId);
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        }

        return null;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry httpResponseEntry) {
        Logger2.logVerbose("API = /chat/messages [Response Time = ", "ApiTimeTest");
        HttpResultCode httpResultCode = httpResponseEntry.getHttpResultCode();
        Logger2.logDebug("[MessageLoader] Response getChatMessages. clientChannelId:" + chatroomId + ", serverChannelId:" + userId + ", httpResponseEntry.getHttpResultCode():" + httpResultCode, TAG);

        // Only SUCCESS and NO_CONTENT write anything; every other code just tags the response with
        // "request_error".
        switch (httpResultCode) {
            case SUCCESS:
                handleResponse(httpResponseEntry);
                break;
            case NO_CONTENT:
                handleNoContent(httpResponseEntry);
                break;
            default:
                httpResponseEntry.setCustomObject("request_error");
                break;
        }
    }
    
    /**
     * Handles a reply with no messages. In load mode 203 the requested gap message is marked
     * MSG_GAP_OLDEST by key. In every mode the channel's oldest message key is stored as "-1", and
     * the same "-1" is returned to the caller.
     */
    public final void handleNoContent(BlueHttpTextResponseEntry httpResponseEntry){
        Logger2.logDebug("No Content", TAG);
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        if(loadMode == 203){
        	// isEmpty is checked first so parseLong never sees an empty string; it is parsed
        	// twice, once for the test and once for the update.
        	if (!TextUtils.isEmpty(gapMessageId) && 0 < Long.parseLong(gapMessageId)) {
                int result = MessageUpdater2.updateMsgGapByKey(contentResolver, Long.parseLong(gapMessageId), userId, MessageQueries.MSG_GAP_OLDEST);
                Logger2.logError("Request message set MSG_GAP_OLDEST : " + gapMessageId + "  result:" + result, TAG);
            }
        }

        ChannelOptionListEntity channelOptionEntry = new ChannelOptionListEntity();
        channelOptionEntry.setOldestMsgTid("-1");

        httpResponseEntry.setCustomObject("-1");

        ChannelUpdater.updateOptionList(contentResolver, chatroomId, channelOptionEntry);
    }

    /**
     * The order matters here. buildMessageArray must run before the marking methods, because they
     * fetch markers by message id. updateGaps runs after processMessages, so this page's rows have
     * already been written when the markers are applied. saveLastMsgKey and the event post come
     * last.
     */
    public final void handleResponse(BlueHttpTextResponseEntry httpResponseEntry) {
        final ChatMessageInfoListTeamsEntry chatMessageInfoListEntry = (ChatMessageInfoListTeamsEntry) httpResponseEntry.getHttpResponseObject();

        Logger2.logDebug("[MessageLoader] Response getChatMessages. -- entries ... " + chatMessageInfoListEntry, TAG);

        // handleNullResult is inherited; when it returns true the response has already been dealt
        // with and nothing is stored.
        if (handleNullResult(httpResponseEntry, chatMessageInfoListEntry)) return;

        // Computed once per page from chatType and then passed to getReadCount for every message.
        final long latestSentTimeForReadCount = getSentTime(chatType);
        final List<ChatMessageInfoTeamsEntry> messageEntries = extractMessages(httpResponseEntry, chatMessageInfoListEntry);

        // A null list means extractMessages found an empty page and has already set "-1".
        if (messageEntries == null) return;

        final LongSparseArray<GapMarker> gapArray = buildMessageArray(messageEntries);

        switch (loadMode) {
            case 203:
                markGapsDescending(chatMessageInfoListEntry, messageEntries, gapArray);
                break;
            case 202:
                markGapsAscending(chatMessageInfoListEntry, messageEntries, gapArray);
                break;
            case 201:
                markEdgeGaps(messageEntries, gapArray);
                break;
            default:
                break;
        }

        final List<MessageInfo2> messageInfoList = new ArrayList<>();
        new ArrayList<>();

        // Filled from NOTI messages only. LinkedHashMap keeps insertion order, and a repeated key
        // collapses into one entry, so each key is upserted once.
        LinkedHashMap<Long, UserNameEntry> userCheckList = new LinkedHashMap<>();
        // In insertMessage, a message that already exists is refreshed only when its id equals
        // this value.
        long inboxMsgId = getInboxMsgId();
        // Collects senders of APP, UPDATED_APP, ADAPTIVE_CARD and UPDATED_ADAPTIVE_CARD messages;
        // their profiles are fetched in upsertMembers.
        HashSet<Long> userIds = new HashSet<>();

        processMessages(latestSentTimeForReadCount, messageEntries, messageInfoList, userCheckList, userIds, inboxMsgId);
        upsertMembers(userCheckList, userIds);
        updateGaps(gapArray);
        saveLastMsgKey(httpResponseEntry, messageEntries);
        enqueueInsert(messageInfoList);
        // Reads the chat type from the provider again into a local that shadows the field, and
        // passes it to requestAllowChat.
        ChatType chatType = ChannelQueries.getChatType(contentResolver, chatroomId);
        ModuleRegistry.getInstance().getMessagingModule().requestAllowChat(null, -1, chatroomId, userId, chatType, false);
    }

    /**
     * An empty list is reported by returning null and tagging the response "-1", so that the
     * caller can stop before any gap or key is written.
     */
    public final List<ChatMessageInfoTeamsEntry> extractMessages(BlueHttpTextResponseEntry httpResponseEntry, ChatMessageInfoListTeamsEntry chatMessageInfoListEntry) {
        List<ChatMessageInfoTeamsEntry> messageEntries = chatMessageInfoListEntry.messages;
        if (messageEntries.size() <= 0) {
            Logger2.logWarning("ChatMessageInfoListEntry.messages.size() is 0", TAG);
            httpResponseEntry.setCustomObject("-1");
            return null;
        }
        return messageEntries;
    }

    /**
     * For each entry: log it, compute a read count, and dispatch on the protobuf message type.
     * Entries whose type number has no MsgType are skipped. Types in neither case, for example any
     * other value of the enum, fall out of the switch without being stored.
     */
    public final void processMessages(long latestSentTimeForReadCount, List<ChatMessageInfoTeamsEntry> messageEntries, List<MessageInfo2> messageInfoList, Map<Long, UserNameEntry> userCheckList, HashSet<Long> userIds, long inboxMsgId) {

        long ownerId = getCurrentUserId();
        for (ChatMessageInfoTeamsEntry messageEntry : messageEntries) {
            final String line = StringUtils.concat("[Message]", "serverChannelId : ", String.valueOf(userId), " senderId : ", String.valueOf(messageEntry.sender), " senderName : ", "", " receiverId : ", "",
                    " tid : ", String.valueOf(messageEntry.msgkey), " msgId : ", String.valueOf(messageEntry.msgid), " chatMsg : ", TeamsUtils.ellipsize(messageEntry.msgbody),
                    " sentTime : ", String.valueOf(messageEntry.msgtmsp), " msgType : ",
                    String.valueOf(MsgType.valueOf(messageEntry.msgtype)),
                    " ispinned : ", String.valueOf(messageEntry.ispinned),
                    " originSenderId : ", String.valueOf(messageEntry.originSenderId),
                    " pinRegister : ", String.valueOf(messageEntry.pinRegister),
                    " appMsgRequesterId : ", String.valueOf(messageEntry.appMsgRequesterId));

            Logger2.logWarning(line, TAG);

            // Computed for every entry, including entries that are later skipped by type.
            final int readCount = getReadCount(latestSentTimeForReadCount, ownerId, messageEntry, chatType);
            Logger2.logWarning("afterRequest() latestMessage time : " + messageEntry.msgtmsp + " read count : " + readCount, TAG);

            final MsgType entryMsgType = MsgType.valueOf(messageEntry.msgtype);
            // MsgType.valueOf(int) returns null for an unknown number, and such an entry is not
            // stored at all.
            if (entryMsgType == null) continue;
            switch (entryMsgType) {
                case NOTI:
                    // Notification bodies are parsed into BlueNoti entries; a null or empty parse
                    // stores nothing and adds no members.
                    List<BlueNoti> notiEntryList = NotiTextBuilder.parseMessages(messageEntry.msgbody);

                    if (notiEntryList == null || notiEntryList.size() == 0) {
                        Logger2.logDebug("NotiEntryList is null or empty. clientChatRoomId : " + chatroomId, TAG);
                        break;
                    }

                    BoolFlag boolFlag = resolveNotiVisibility(messageEntry, notiEntryList);
                    // Notifications are stored without a read acknowledgement; pin, forward and
                    // parent values are passed as zero or false, and the child count as 0.
                    MessageQueries.MessageAction messageAction = MessageProviderHelper.insertMessageWithoutReadAck(contentResolver, messageEntry.msgid,
                            chatroomId, userId, messageEntry.msgbody, MessageType.fromProtoNumber(messageEntry.msgtype),
                            messageEntry.msgtmsp, messageEntry.sender, SendStatus.SUCCESS, boolFlag,
                            0L, false, 0L, false, 0L,
                            this.toLongArray(messageEntry.mentionedUserIds), 0, messageEntry.isFavorited != null && messageEntry.isFavorited, 0L,
                            Long.parseLong(messageEntry.msgkey), toReactionJson(messageEntry));
                    // Only a fresh insert is added to the outgoing list, so a message already
                    // stored is not announced again.
                    if (messageAction == MessageQueries.MessageAction.INSERT) {
                        messageInfoList.add(MessageInfo2.forId(messageEntry.msgid).setContent(new MessageRecord2(MessageType.fromProtoNumber(messageEntry.msgtype), messageEntry.msgbody).setReceiveTime(messageEntry.msgtmsp).setSenderId(messageEntry.sender).setStatus(SendStatus.SUCCESS)
                                .setClientChannelId(chatroomId).setMessageKey(Long.parseLong(messageEntry.msgkey))));
                    }

                    // Runs even when the notification already existed, so its users are still
                    // checked in upsertMembers.
                    collectNotiEntries(userCheckList, notiEntryList);

                    break;
                case TEXT: // 텍스트 메시지
                case MEDIA: // 파일 메시지
                case FILE:  // 파일 메시지
                case RTF: // 리치 메시지
                case CUSTOM: // 커스텀 메시지
                case MULTI: // 묶음 메시지
                case APP: // 멀티앱 메시지
                case UPDATED_APP: // 수정 멀티앱 메시지
                case NCUSTOM: // 커스텀 메시지 (새로운)
                case ADAPTIVE_CARD:
                case UPDATED_ADAPTIVE_CARD:
                case UPDATED_TEXT:
                case DELETED_PARENT:
                case DELETED_FILE:
                case PAD_EFSS:
                case UPDATED_PAD_EFSS: {
                    // The type is read here, before insertMessage may rewrite msgtype to TEXT, so
                    // the original type still decides whether the sender's profile is requested.
                    insertMessage(messageInfoList, userIds, inboxMsgId, messageEntry, readCount, MsgType.valueOf(messageEntry.msgtype));
                    break;
                }
            }
        }
    }

    /**
     * Converts the ids to strings and blocks on future.get(), so the calling thread waits for the
     * profile request to finish. A member-update event is posted only when the reply is non-null,
     * connected, and not ERROR. Any exception is printed and swallowed.
     */
    public final void requestUserProfiles(HashSet<Long> userIds) {
        Logger2.logWarning("requestAppMessageUserProfileList" + userIds.size(), TAG);
        List<String> userIdStrings = new ArrayList<>();
        for (Long userId : userIds)
            userIdStrings.add(String.valueOf(userId));
        Future<BlueHttpTextResponseEntry> future = ModuleRegistry.getInstance().getBuddyModule().getMultipleProfileInfo(userIdStrings.toArray(new String[0]));
        try {
            BlueHttpTextResponseEntry blueHttpTextResponseEntry = future.get();

            if (blueHttpTextResponseEntry != null && blueHttpTextResponseEntry.isConnectionSuccess() && blueHttpTextResponseEntry.getHttpResultCode() != HttpResultCode.ERROR)
                MessageEvents.getEventBus().post(new MessageEvents.ChannelMemberEvent(MessageEvents.ChannelMemberEvent.ChannelMemberEventType.UPDATE_DB, chatroomId, ChannelMemberEntity.withUserId(-1L).setChannelId(chatroomId), false));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Under policy "A", a message inside the local-backup window has its body replaced with the
     * localized deleted text and its type set to TEXT. The entry object itself is changed, so the
     * stored row, the event list and saveMultiMessages all see the replacement. Pad updates take
     * their sender and timestamp from the pad's owner and creation time before storing.
     */
    public final void insertMessage(List<MessageInfo2> messageInfoList, HashSet<Long> userIds, long inboxMsgId, ChatMessageInfoTeamsEntry messageEntry, int readCount, MsgType msgType) {
        MessageQueries.MessageAction action;

        if (policyType.equalsIgnoreCase("A") && AppUtil.isWithinLocalBackup(chatType, messageEntry.msgtmsp)) {
            messageEntry.msgbody = CommonUtils2.getStringOrEmpty(CommonApplication.getAppContext(), R.string.message_deleted_by_duration_policy);
            messageEntry.msgtype = MsgType.TEXT.getNumber();
        }

        if (messageEntry.msgtype == MsgType.UPDATED_PAD_EFSS.getNumber()) {
            PadMessageTeamsEntry padMessageEntry = MessageTextUtil.parsePadMessageEntry(messageEntry.msgbody);
            if (padMessageEntry != null && padMessageEntry.pad != null) {
                // The owner id and creation time must be decimal longs; otherwise parseLong throws
                // and the remaining entries of the page are not processed.
                messageEntry.sender = Long.parseLong(padMessageEntry.pad.getOwnerId());
                messageEntry.msgtmsp = Long.parseLong(padMessageEntry.pad.getCreatedUtcEpochMilli());
            }
        }

        // msgkey is parsed with Long.parseLong for every stored message, so it must be a decimal
        // long.
        action = MessageProviderHelper.insertMessageAsShown(contentResolver, messageEntry.msgid, chatroomId, userId,
                messageEntry.msgbody, MessageType.fromProtoNumber(messageEntry.msgtype), messageEntry.msgtmsp, messageEntry.sender,
                SendStatus.SUCCESS, readCount, ReadState.READ_SERVER, messageEntry.originSenderId,
                messageEntry.ispinned, messageEntry.pinRegister, false, 0L, this.toLongArray(messageEntry.mentionedUserIds),
                messageEntry.totalChildCount, messageEntry.isFavorited != null && messageEntry.isFavorited, messageEntry.onlyVisibleUserId, Long.parseLong(messageEntry.msgkey), messageEntry.appMsgRequesterId, toReactionJson(messageEntry));

        if (action == MessageQueries.MessageAction.INSERT) {
            messageInfoList.add(MessageInfo2.forId(messageEntry.msgid).setContent(new MessageRecord2(MessageType.fromProtoNumber(messageEntry.msgtype), messageEntry.msgbody)
                    .setReceiveTime(messageEntry.msgtmsp).setSenderId(messageEntry.sender).setStatus(SendStatus.SUCCESS).setClientChannelId(chatroomId)
                    .setPinnedById(messageEntry.pinRegister)
                    .setPinned(messageEntry.ispinned)
                    .setForwardedBy(messageEntry.originSenderId)
                    .setMessageKey(Long.parseLong(messageEntry.msgkey))));

            // 0L is passed as the parent id here, whereas child messages pass their parent's
            // msgid.
            saveMultiMessages(messageEntry, 0L, readCount, chatType);

            if (msgType == MsgType.APP || msgType == MsgType.UPDATED_APP || msgType == MsgType.ADAPTIVE_CARD || msgType == MsgType.UPDATED_ADAPTIVE_CARD)
                userIds.add(messageEntry.sender);

            // Children are written only when the parent itself was freshly inserted.
            insertChildMessages(userIds, messageEntry, readCount);
            CommonUtils2.handleFileNotExist(messageEntry.msgid, chatroomId);
        } else if (action == MessageQueries.MessageAction.NOTHING && inboxMsgId == messageEntry.msgid) {
            MessageUpdater2.updateReadCount(contentResolver, chatroomId, messageEntry.msgid, readCount);
            MessageUpdater2.updateReactionData(contentResolver, messageEntry.msgid, toReactionJson(messageEntry));
        }
    }

    /**
     * Each child goes through the same policy "A" rewrite as its parent and is stored with the
     * parent's msgid, a forward id of 0L and a child count of 0. The insert result is ignored.
     * Unlike the top-level path, the type is re-read after the rewrite, so a rewritten APP child
     * adds no profile id.
     */
    public final void insertChildMessages(HashSet<Long> userIds, ChatMessageInfoTeamsEntry messageEntry, int readCount) {
        if (messageEntry.child != null && messageEntry.child.size() > 0) {
            for (ChatMessageInfoTeamsEntry subMessageEntry : messageEntry.child) {
                if (policyType.equalsIgnoreCase("A") && AppUtil.isWithinLocalBackup(chatType, subMessageEntry.msgtmsp)) {
                    subMessageEntry.msgbody = CommonUtils2.getStringOrEmpty(CommonApplication.getAppContext(), R.string.message_deleted_by_duration_policy);
                    subMessageEntry.msgtype = MsgType.TEXT.getNumber();
                }
                MessageProviderHelper.insertMessageAsShown(contentResolver, subMessageEntry.msgid, chatroomId, userId,
                        subMessageEntry.msgbody, MessageType.fromProtoNumber(subMessageEntry.msgtype), subMessageEntry.msgtmsp, subMessageEntry.sender,
                        SendStatus.SUCCESS, readCount, ReadState.READ_SERVER, 0L,
                        subMessageEntry.ispinned, subMessageEntry.pinRegister, false, messageEntry.msgid, this.toLongArray(subMessageEntry.mentionedUserIds),
                        0, subMessageEntry.isFavorited != null && subMessageEntry.isFavorited, subMessageEntry.onlyVisibleUserId, Long.valueOf(subMessageEntry.msgkey), subMessageEntry.appMsgRequesterId, toReactionJson(subMessageEntry));

                if (MsgType.valueOf(subMessageEntry.msgtype) == MsgType.APP || MsgType.valueOf(subMessageEntry.msgtype) == MsgType.UPDATED_APP || MsgType.valueOf(subMessageEntry.msgtype) == MsgType.ADAPTIVE_CARD || MsgType.valueOf(subMessageEntry.msgtype) == MsgType.UPDATED_ADAPTIVE_CARD) {
                    userIds.add(subMessageEntry.sender);
                }

                saveMultiMessages(subMessageEntry, messageEntry.msgid, readCount, chatType);
            }
        }
    }

    /**
     * For each collected user, an existing membership row only gets its local name filled in when
     * the stored name is empty and the new one is not; a non-empty name is never overwritten. A
     * user with no row is inserted. A null cursor skips that user.
     */
    public final void upsertMembers(Map<Long, UserNameEntry> userCheckList, HashSet<Long> userIds) {
        for (Map.Entry<Long, UserNameEntry> pairsUserNameEntry : userCheckList.entrySet()) {
            UserNameEntry userNameEntry = pairsUserNameEntry.getValue();

            final long userId = userNameEntry.userId;
            String userName = userNameEntry.userName;

            Logger2.logDebug("check to add chatroom_memb, user table, USER:" + userNameEntry, TAG);
            Cursor memberCursor = ChannelMemberDao.queryMembershipsByUser(contentResolver, userId);

            try {
                if (memberCursor != null) {
                    if (memberCursor.getCount() > 0) {
                        memberCursor.moveToFirst();
                        // Only the first matching membership row is inspected.
                        final String existingUserName = memberCursor.getString(memberCursor.getColumnIndex(UserProfileField2.LOCAL_NAME.getValue()));
                        Logger2.logDebug("check to add chatroom_memb,  -- already exist", TAG);
                        if (TextUtils.isEmpty(existingUserName) && !TextUtils.isEmpty(userName)) {
                            ChannelMemberDao.updateUserLocalName(contentResolver, userId, userName);
                            Logger2.logDebug("check to add chatroom_memb,  -- already exist, update name:" + existingUserName + " -> " + userName, TAG);
                        }
                    } else {
                        Logger2.logDebug("check to add chatroom_memb,  -- not exist, insert", TAG);
                        ContentValues channelMemberValues = new ContentValues();
                        // New rows are stored with channel id -1 rather than this channel's id.
                        channelMemberValues.put(ChannelMemberColumn.CHANNEL_ID.getColumnName(), -1);
                        channelMemberValues.put(ChannelMemberColumn.MEMBER_USER_ID.getColumnName(), userId);
                        if (!TextUtils.isEmpty(userName)) {
                            channelMemberValues.put(UserProfileField2.LOCAL_NAME.getValue(), userName);
                        }
                        ChannelMemberDao.insertValues(contentResolver, channelMemberValues);
                    }
                }
            } finally {
                if (memberCursor != null) {
                    memberCursor.close();
                }
            }
        }
        // Profiles are requested only for a non-empty set, and this call blocks until the reply
        // arrives.
        if (userIds.size() > 0)
            requestUserProfiles(userIds);
    }

    /**
     * Takes the key of the last entry in server order, stores it as the channel's oldest message
     * key, and returns it as the response's custom object.
     */
    public final void saveLastMsgKey(BlueHttpTextResponseEntry httpResponseEntry, List<ChatMessageInfoTeamsEntry> messageEntries) {
        final String lastTid = messageEntries.get(messageEntries.size() - 1).msgkey;
        ChannelOptionListEntity channelOptionEntry = new ChannelOptionListEntity();
        channelOptionEntry.setOldestMsgTid(lastTid);
        httpResponseEntry.setCustomObject(lastTid);
        ChannelUpdater.updateOptionList(contentResolver, chatroomId, channelOptionEntry);

        // Runs after this page's rows have been inserted.
        ChannelUpdater.removeChannelIfEmpty(contentResolver, chatroomId);
    }

    /**
     * Looks only at the last entry. A null hasmore counts as false, and in that case the last
     * entry becomes MSG_GAP_OLDEST. Otherwise the stored flag decides the outcome: no flag means a
     * gap is opened, a stored 2001 is kept, and any other stored flag leaves NONE to be written.
     * For example, a stored 2002 leaves the marker at MSG_GAP_NONE, and updateGaps writes NONE.
     */
    public final void markGapsDescending(ChatMessageInfoListTeamsEntry chatMessageInfoListTeamsEntry, List<ChatMessageInfoTeamsEntry> messageEntries, LongSparseArray<GapMarker> gapArray) {

        final boolean hasmore = chatMessageInfoListTeamsEntry.hasmore == null ? false : chatMessageInfoListTeamsEntry.hasmore;

        final ChatMessageInfoTeamsEntry lastMsg = messageEntries.get(messageEntries.size() - 1);
        if (lastMsg != null) {
            if (!hasmore) {
                GapMarker.setMarker(gapArray.get(lastMsg.msgid), MessageQueries.MSG_GAP_OLDEST);
            } else {
                // This flag is read before processMessages writes the page, so it reflects the
                // state from before this response.
                Integer gapFlag = ChannelQueries.getMessageGapFlag(this.contentResolver, lastMsg.msgid);
                if (gapFlag == null) {
                    // The stored message just before the last entry's sent time receives 2002 and
                    // is added to gapArray, so updateGaps writes it too. put replaces any marker
                    // already held under that id.
                    GapMarker prevMsg = queryPreviousMessage(chatroomId, lastMsg.msgtmsp);

                    if (prevMsg != null) {
                        GapMarker.setMarker(gapArray.get(lastMsg.msgid), 2001);
                        GapMarker.setMarker(prevMsg, 2002);
                        gapArray.put(GapMarker.getMsgId(prevMsg), prevMsg);
                    } else { // db에 없을경우
                        GapMarker.setMarker(gapArray.get(lastMsg.msgid), 2001);
                    }
                } else {
                    if (gapFlag == 2001) {
                        GapMarker.setMarker(gapArray.get(lastMsg.msgid), 2001);
                    }
                }

            }
        }
    }

    /**
     * Mirror of markGapsDescending for the first entry, driven by hasmoreasc, with 2002 and 2001
     * swapped. When hasmoreasc is false or null nothing is marked, and no oldest flag is set.
     */
    public final void markGapsAscending(ChatMessageInfoListTeamsEntry chatMessageInfoListTeamsEntry, List<ChatMessageInfoTeamsEntry> messageEntries, LongSparseArray<GapMarker> gapArray) {
        final boolean hasmoreasc = chatMessageInfoListTeamsEntry.hasmoreasc == null ? false : chatMessageInfoListTeamsEntry.hasmoreasc;

        final ChatMessageInfoTeamsEntry firstMsg = messageEntries.get(0);
        if (firstMsg != null) {
            if (hasmoreasc) {
                Integer gapFlag = ChannelQueries.getMessageGapFlag(this.contentResolver, firstMsg.msgid);
                if (gapFlag == null) {
                    GapMarker nextMsg = queryNextMessage(chatroomId, firstMsg.msgtmsp);

                    if (nextMsg != null) {
                        GapMarker.setMarker(gapArray.get(firstMsg.msgid), 2002);
                        GapMarker.setMarker(nextMsg, 2001);
                        gapArray.put(GapMarker.getMsgId(nextMsg), nextMsg);
                    } else { // db에 없을경우
                        GapMarker.setMarker(gapArray.get(firstMsg.msgid), 2002);
                    }
                } else {
                    if (gapFlag == 2002) {
                        GapMarker.setMarker(gapArray.get(firstMsg.msgid), 2002);
                    }
                }
            }
        }
    }

    /**
     * Applies both edge rules: the last entry uses the 2001 logic and the first entry uses the
     * 2002 logic. With a one-message page both blocks hit the same marker and the second block
     * wins. For example, with no stored flag and both neighbours present, the marker becomes 2001
     * and then 2002, and each neighbour gets the opposite value.
     */
    public final void markEdgeGaps(List<ChatMessageInfoTeamsEntry> messageEntries, LongSparseArray<GapMarker> gapArray) {
        final ChatMessageInfoTeamsEntry lastMsg = messageEntries.get(messageEntries.size() - 1);
        if (lastMsg != null) {
            Integer gapFlag = ChannelQueries.getMessageGapFlag(this.contentResolver, lastMsg.msgid);
            if (gapFlag == null) {
                GapMarker prevMsg = queryPreviousMessage(chatroomId, lastMsg.msgtmsp);

                if (prevMsg != null) {
                    GapMarker.setMarker(gapArray.get(lastMsg.msgid), 2001);
                    GapMarker.setMarker(prevMsg, 2002);
                    gapArray.put(GapMarker.getMsgId(prevMsg), prevMsg);
                } else { // db에 없을경우
                    GapMarker.setMarker(gapArray.get(lastMsg.msgid), 2001);
                }
            } else {
                if (gapFlag == 2001) {
                    GapMarker.setMarker(gapArray.get(lastMsg.msgid), 2001);
                }
            }
        }

        final ChatMessageInfoTeamsEntry firstMsg = messageEntries.get(0);
        if (firstMsg != null) {
            Integer gapFlag = ChannelQueries.getMessageGapFlag(this.contentResolver, firstMsg.msgid);
            if (gapFlag == null) {
                GapMarker nextMsg = queryNextMessage(chatroomId, firstMsg.msgtmsp);

                if (nextMsg != null) {
                    GapMarker.setMarker(gapArray.get(firstMsg.msgid), 2002);
                    GapMarker.setMarker(nextMsg, 2001);
                    gapArray.put(GapMarker.getMsgId(nextMsg), nextMsg);
                } else { // db에 없을경우
                    GapMarker.setMarker(gapArray.get(firstMsg.msgid), 2002);
                }
            } else {
                if (gapFlag == 2002) {
                    GapMarker.setMarker(gapArray.get(firstMsg.msgid), 2002);
                }
            }
        }
    }

    /**
     * Writes every marker, including the NONE defaults for the interior of the page. A count of
     * zero updated rows is only logged; it does not stop the loop.
     */
    public final void updateGaps(LongSparseArray<GapMarker> gapArray) {
        for (int i = 0, size = gapArray.size(); i < size; ++i) {
            GapMarker gapMarker = gapArray.valueAt(i);
            if (MessageUpdater2.updateMsgGap(contentResolver, GapMarker.getMsgId(gapMarker), userId, GapMarker.getMarker(gapMarker)) > 0) {
                Logger2.logWarning("GAP_UPDATE : SUCCESS : " + GapMarker.getMsgId(gapMarker) + " / " + GapMarker.getMarker(gapMarker), TAG);
            } else {
                Logger2.logError("GAP_UPDATE : FAIL    : " + GapMarker.getMsgId(gapMarker) + " / " + GapMarker.getMarker(gapMarker), TAG);
            }
        }
    }

    /**
     * Builds a provider URI for the channel's message after sentTime and returns a marker for the
     * first row's MESSAGE_ID, or null when no row is found. The cursor is closed in finally on
     * every path, including the early return.
     */
    public final GapMarker queryNextMessage(long channelId, long sentTime) {
        Cursor nextMessageCursor = null;
        try {
            Uri nextMessageUri = ModuleRegistry.getInstance().getWorkspaceModule().getUriForQueryChannelNextMessageFromTime(channelId, 1, sentTime, false);
            nextMessageCursor = contentResolver.query(nextMessageUri, null, null, null, null);

            if (nextMessageCursor != null && nextMessageCursor.getCount() > 0) {
                nextMessageCursor.moveToFirst();
                final long msgId = nextMessageCursor.getLong(nextMessageCursor.getColumnIndex(MessageColumn.MESSAGE_ID.getColumnName()));
                return new GapMarker(msgId, "NEXT MESSAGE");
            }
        } finally {
            if (nextMessageCursor != null) {
                nextMessageCursor.close();
            }
        }

        return null;
    }

    /**
     * Same as queryNextMessage but for the message before sentTime.
     */
    public final GapMarker queryPreviousMessage(long channelId, long sentTime) {
        Cursor previousMessageCursor = null;
        try {
            Uri previousMessageUri = ModuleRegistry.getInstance().getWorkspaceModule().getUriForQueryChannelPreviousMessageFromTime(channelId, 1, sentTime, false);
            previousMessageCursor = contentResolver.query(previousMessageUri, null, null, null, null);

            if (previousMessageCursor != null && previousMessageCursor.getCount() > 0) {
                previousMessageCursor.moveToFirst();
                final long msgId = previousMessageCursor.getLong(previousMessageCursor.getColumnIndex(MessageColumn.MESSAGE_ID.getColumnName()));
                return new GapMarker(msgId, "PREVIOUS MESSAGE");
            }
        } finally {
            if (previousMessageCursor != null) {
                previousMessageCursor.close();
            }
        }

        return null;
    }


    /**
     * Clears an existing gap before the page is marked: by key when gapMessageId is a positive
     * number, else through updateMsgGap with serverChatroomId when that is zero or more. It then
     * creates one NONE marker per entry, keyed by msgid, where a repeated msgid keeps the later
     * entry.
     */
    public final LongSparseArray<GapMarker> buildMessageArray(List<ChatMessageInfoTeamsEntry> messageEntries) {
        LongSparseArray<GapMarker> gapArray = new LongSparseArray<>();
        if (!TextUtils.isEmpty(gapMessageId) && 0 < Long.parseLong(gapMessageId)) {
            int result = MessageUpdater2.updateMsgGapByKey(contentResolver, Long.parseLong(gapMessageId), userId, MessageQueries.MSG_GAP_NONE);
            Logger2.logError("Request message set MSG_GAP_NONE : " + gapMessageId + "  result:" + result, TAG);
        } else if (0 <= serverChatroomId) {
            int result = MessageUpdater2.updateMsgGap(contentResolver, serverChatroomId, userId, MessageQueries.MSG_GAP_NONE);
            Logger2.logError("Request message set MSG_GAP_NONE by messageId: " + serverChatroomId + "  resultCount:" + result, TAG);
        }
        for (ChatMessageInfoTeamsEntry messageEntry : messageEntries) {
            gapArray.put(messageEntry.msgid, new GapMarker(messageEntry.msgid, messageEntry.msgbody));
        }
        return gapArray;
    }

    /**
     * Posts the list only when persist is set; an empty list is still posted. The flag is always
     * set to true.
     */
    public final void enqueueInsert(List<MessageInfo2> messageInfoList) {
        if (persist) {
            MessageEvents.MessageEvent messageEvent = new MessageEvents.MessageEvent(MessageEvents.MessageEvent.MessageEventType.INSERT_DB, chatroomId, messageInfoList);
            messageEvent.setFlag(true);
            MessageEvents.getEventBus().post(messageEvent);
        }
    }
}
