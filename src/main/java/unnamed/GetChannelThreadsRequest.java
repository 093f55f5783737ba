/*
 * Fetches one channel thread (a parent message with its replies) over HTTP and writes it into the
 * local content provider. beforeRequest stores the channel's chat type in chatRoomType, which the
 * read-count and duration-policy steps later read. afterRequest picks a handler by result code:
 * handleSuccess saves the parent through handleMessage, which stores content messages with their
 * children or records notification rows and collects member names. It then updates member rows,
 * may fetch profiles, saves the paging key in the channel options and posts insert events. The
 * outcome is left on the response entry's custom object: the next key, "-1" or "request_error".
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.GsonUtil;
import com.lansabex.common.entry.messaging.ChatMessageInfoReactionEntry;
import com.lansabex.common.entry.messaging.ChatMessageInfoTeamsEntry;
import com.lansabex.common.entry.messaging.ChatThreadsInfoListTeamsEntry;
import com.lansabex.common.entry.messaging.PadMessageTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.teams.core.model.ChannelMessageReaction;
import com.lansabex.teams.core.module.messaging.BlueNoti;
import com.lansabex.teams.core.module.messaging.BoolFlag;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.ReadState;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.teams.core.module.messaging.SendStatus;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB.MsgType;
import com.lansabex.teams.workspace.message.ChannelMemberEntity;
import com.lansabex.teams.workspace.message.ChannelOptionListEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

/*
 * Loads a thread (a parent message with its replies) of a channel and stores it into the local DB.
 */
public class GetChannelThreadsRequest extends AbstractTeamsBlueHttpTextTask {

    public static final String TAG = GetChatMessagesRequest.class.getSimpleName();
    /**
     * Set in beforeRequest and left null if that lookup throws; getInboxSentTime, getReadCount and
     * every isWithinLocalBackup call read it.
     */
    public ChatType chatRoomType;
    public long clientChannelId;
    public long serverChannelId;
    /**
     * The constructor always assigns false here, whatever argument it is given, so afterRequest's
     * early return is only taken if something else sets this field.
     */
    public boolean checkExistenceOnly;
    /**
     * Compared case-insensitively with "A" before each duration-policy replacement; it must be
     * non-null, because equalsIgnoreCase is called on it.
     */
    public String durationPolicy;
    /**
     * Gates queueInsert: when false, no INSERT_DB event is posted, though rows are still written
     * to the provider directly.
     */
    public boolean insertToDb;


    /**
     * 채팅 내역 요청.
     * @param insertToDb 데이터를 DB 안에 넣을지 여부.
     */
    public GetChannelThreadsRequest(BlueHttpTextRequestEntry request, long clientChannelId, long serverChannelId
            , boolean checkExistenceOnly, int startIndex, long startmsgtmsp, String durationPolicy, boolean insertToDb) {
        // Hands the request entry to the base task, then copies the channel ids, policy and insert
        // flag into the fields that the response handlers read.
        super(request);

        this.clientChannelId = clientChannelId;
        this.serverChannelId = serverChannelId;
        this.checkExistenceOnly = false;
        this.durationPolicy = durationPolicy;
        this.insertToDb = insertToDb;
    }

    public final void logDebug(String message) {
        if (Logger4.isDebugEnabled2())
            Logger4.logDebug(message, TAG);
    }



    /**
     * Resolves the channel's chat type from the local DB before the request is sent; any exception
     * is logged and swallowed, so the request still goes out with chatRoomType possibly null.
     */
    @Override
    public String beforeRequest() {
        Logger4.logVerbose("API = /chat/thread [Request Time = ", "ApiTimeTest");
        try {
            Context context = CommonApplication.getAppContext();
            ContentResolver contentResolver = context.getContentResolver();
            chatRoomType = ChannelQueries.getChatType(contentResolver, clientChannelId);
        } catch (Exception e) {
            Logger4.logException(e, TAG);
        }

        return null;
    }

    /**
     * checkExistenceOnly is tested before the result code, so such a call stores nothing and sets
     * no custom object; otherwise NO_CONTENT and SUCCESS get handlers and every other code marks
     * "request_error".
     */
    @Override
    public void afterRequest(BlueHttpTextResponseEntry httpResponseEntry) {
        Logger4.logVerbose("API = /chat/thread [Response Time = ", "ApiTimeTest");
        HttpResultCode resultCode = httpResponseEntry.getHttpResultCode();

        Logger4.logDebug("[MessageLoader] Response getChatMessages." + " clientChannelId:" + clientChannelId + ", serverChannelId:" + serverChannelId + ", httpResponseEntry.getHttpResultCode():" + resultCode, TAG);

        if (checkExistenceOnly) {
            logTrace("To check the existence of messages, this task is called.");
            return;
        }

        if (resultCode == HttpResultCode.NO_CONTENT) {
            handleNoContent(httpResponseEntry);
        } else if (resultCode == HttpResultCode.SUCCESS) {
            handleSuccess(httpResponseEntry);
        } else {
            // To reach here, the 'else' statement may be included by <code>HttpResultCode.ERROR</code>.
            httpResponseEntry.setCustomObject("request_error");
        }
    }

    /**
     * Emits at warning level, but only when verbose logging is enabled.
     */
    public final void logTrace(String message) {
        if (Logger4.isVerboseEnabled())
            Logger4.logWarning(message, TAG);
    }

    /**
     * Returns null rather than a zero-length array for a null or empty list, so insert calls
     * receive null when there are no mentions; for example [5, 9] becomes {5, 9}. A null element
     * would throw when unboxed.
     */
    public final long[] toLongArray(ArrayList<Long> list) {
        if(list != null && list.size() > 0) {
            long[] result = new long[list.size()];
            for (int i=0; i< list.size(); i++) {
                result[i] = list.get(i);
            }
            return result;
        } else {
            return null;
        }
    }

    /**
     * Posts a single INSERT_DB event carrying every collected entry, with its flag set true; an
     * empty list is still posted when insertToDb is set.
     */
    public final void queueInsert(List<MessageInfo2> chatMessages) {
        if (this.insertToDb) {
            final MessageEvents.MessageEvent event = new MessageEvents.MessageEvent(MessageEvents.MessageEvent.MessageEventType.INSERT_DB, this.clientChannelId, chatMessages);
            event.setFlag(true);
            MessageEvents.getEventBus().post(event);
        }
    }

    /**
     * Only for one-to-one rooms: returns the sent time of the last counted message of the current
     * user, or 0 when there is none, its time is not positive, or the room is of another type.
     */
    public final long getInboxSentTime() {
        if (this.chatRoomType == ChatType.ONETOONE) {
            SSMGPB.InboxEntry lastMyCountedMessage = MessageQueries.getLastMyCountedMessage(CommonApplication.getAppContext().getContentResolver(), this.clientChannelId);
            if(lastMyCountedMessage != null && lastMyCountedMessage.getSentTime() > 0) {
                return lastMyCountedMessage.getSentTime();
            }
        }

        return 0;
    }

    /**
     * Counts only for the current user's own messages, or for any message when the user id is 0.
     * The DB count of messages since msgtmsp is used, with one one-to-one adjustment: if that
     * count is 0 and the last counted own message was sent at or after this one (for example 1000
     * ≥ 900), the count becomes 1. getInboxSentTime is queried up front even when the result is
     * not used.
     */
    public final int getReadCount(ChatMessageInfoTeamsEntry chatMessageEntry) {
        final long sentTime = this.getInboxSentTime();
        final long currentUserId = CommonUtils2.getCurrentUserId();
        int readCount = 0;
        if (currentUserId == 0
                || chatMessageEntry.sender == currentUserId) { // Other's messages wouldn't be counted
            // 1:1 방을 위한 특화 기능.
            readCount = ChannelMemberDao.countMessagesSince(CommonApplication.getAppContext().getContentResolver(), clientChannelId, chatMessageEntry.msgtmsp);
            if (this.chatRoomType == ChatType.ONETOONE && readCount == 0 && sentTime >= chatMessageEntry.msgtmsp) {
                Logger4.logError("afterRequest() ONETOONE only::Adjust read count", TAG);
                readCount = 1;
            }
        }
        return readCount;
    }

    /**
     * Returns the user id for the four user-related notification types and -1 for all others;
     * handleNotiMessages skips ids that are not positive.
     */
    public final long getNotiId(BlueNoti noti) {
        switch (noti.getType()) {
            case DEREGISTERED : return ((BlueNoti.Deregistered) noti).getUserId();
            case EXPELLED     : return ((BlueNoti.Expelled) noti).getUserId();
            case LEAVE        : return ((BlueNoti.Leave) noti).getUserId();
            case SECURE_KEY_LOST     : return ((BlueNoti.SecureKeyLost) noti).getUserId();
            default: return -1;
        }
    }

    /**
     * Pairs with getNotiId: EXPELLED yields the room id and SECURE_KEY_LOST the key id rather than
     * a user name, and that text is stored as the name in UserNameEntry; other types yield null.
     */
    public final String getNotiText(BlueNoti noti) {
        switch (noti.getType()) {
            case DEREGISTERED : return ((BlueNoti.Deregistered) noti).getUserName();
            case EXPELLED     : return ((BlueNoti.Expelled) noti).getRoomId();
            case LEAVE        : return ((BlueNoti.Leave) noti).getUserName();
            case SECURE_KEY_LOST     : return ((BlueNoti.SecureKeyLost) noti).getKeyId();
            default: return null;
        }
    }

    /**
     * Maps each reaction to a ChannelMessageReaction, narrowing the emoji code to int, and
     * serializes the list with Gson; null is returned when there are no reactions or when anything
     * throws.
     */
    public String toReactionJson(ChatMessageInfoTeamsEntry chatMessageEntry) {
        try {
            if (chatMessageEntry.reactionCounts != null && !chatMessageEntry.reactionCounts.isEmpty()) {
                ArrayList<ChannelMessageReaction> reactionCounts = new ArrayList<>();
                for (ChatMessageInfoReactionEntry reaction : chatMessageEntry.reactionCounts) {
                    reactionCounts.add(new ChannelMessageReaction((int) reaction.emoji, reaction.count, reaction.isMine));
                }
                return GsonUtil.JSON_PARSER.toJson(reactionCounts);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Inserts a member row with channel id -1 and the user id; the local name column is only set
     * when a name is present, so an empty name never overwrites anything.
     */
    public final void insertChatRoomMember(String userName, long userId) {
        Logger4.logDebug("check to add chatroom_memb,  -- not exist, insert", TAG);
        ContentValues chatRoomMemberRow = new ContentValues();
        chatRoomMemberRow.put(ChannelMemberColumn.CHANNEL_ID.getColumnName(), -1);
        chatRoomMemberRow.put(ChannelMemberColumn.MEMBER_USER_ID.getColumnName(), userId);
        if(!TextUtils.isEmpty(userName)){
            chatRoomMemberRow.put(UserProfileField2.LOCAL_NAME.getValue(), userName);
        }
        ChannelMemberDao.insertValues(CommonApplication.getAppContext().getContentResolver(), chatRoomMemberRow);
    }

    /**
     * Stores each sub-message of a MULTI entry as its own row. Only id, body, type and key come
     * from the sub-message; timestamp, sender, pin state, mentions, favorite, visibility,
     * requester and reactions come from the containing entry. parentMsgId is 0 for a thread parent
     * and the parent's msgid for a reply.
     */
    public final void insertMultiMessages(ChatMessageInfoTeamsEntry childChatMessageEntry, long parentMsgId, int readCount){
        if(childChatMessageEntry.multiMessageParams != null && childChatMessageEntry.multiMessageParams.size() > 0){
            for(ChatMessageInfoTeamsEntry multiMessageEntry: childChatMessageEntry.multiMessageParams){
                // The duration-policy test uses the containing entry's timestamp, so all
                // sub-messages of one entry are replaced together with the notice text and TEXT
                // type.
                if(durationPolicy.equalsIgnoreCase("A")){
                    if(AppUtil.isWithinLocalBackup(chatRoomType, childChatMessageEntry.msgtmsp)) {
                        final String replacement = CommonUtils2.getStringOrEmpty(CommonApplication.getAppContext(), StringResources2.message_deleted_by_duration_policy);
                        multiMessageEntry.msgbody = replacement;
                        multiMessageEntry.msgtype = MsgType.TEXT.getNumber();
                    }
                }

                ChatMessage2 entity = new ChatMessage2();

                entity.setMessageId(multiMessageEntry.msgid);
                entity.setViewTime(clientChannelId);
                entity.setStartTime(serverChannelId);
                entity.setPath(multiMessageEntry.msgbody);
                entity.setDeliveryState(MessageType.fromProtoNumber(multiMessageEntry.msgtype));
                entity.setDuration(childChatMessageEntry.msgtmsp);
                entity.setTimestamp(childChatMessageEntry.sender);
                entity.setMediaType(SendStatus.SUCCESS);
                entity.setIndex(readCount);
                entity.setSelected(false);
                entity.setVisible(true);
                entity.setRetryCount(-1);
                entity.setContentType(ReadState.READ_SERVER);
                entity.setMessageType(RecallState.UNDEFINED);
                entity.setReadTime(0);
                entity.setEdited(childChatMessageEntry.ispinned);
                entity.setSendTime(childChatMessageEntry.pinRegister);
                entity.setHighlighted(false);
                entity.setFileSize(parentMsgId);
                entity.setMentionIds(childChatMessageEntry.mentionedUserIds);
                entity.setReadCount(0);
                // A null favorite flag is treated as false.
                entity.setForwarded(childChatMessageEntry.isFavorited != null ? childChatMessageEntry.isFavorited : false);
                entity.setExpireTime(childChatMessageEntry.onlyVisibleUserId);
                // A null key is stored as 0; any other value must be a decimal number, or
                // Long.parseLong throws and aborts the rest of the save.
                entity.setLocalId(multiMessageEntry.msgkey != null ? Long.parseLong(multiMessageEntry.msgkey) : 0);
                entity.setOrder(childChatMessageEntry.appMsgRequesterId);
                entity.setLastUpdated(childChatMessageEntry.msgid);
                entity.setRoomId(toReactionJson(childChatMessageEntry));

                MessageProviderHelper.insertMessageFromObject(CommonApplication.getAppContext().getContentResolver(), entity);
            }
        }
    }

    /**
     * Saves a top-level message, its MULTI sub-messages and its replies. The message's own insert
     * is skipped when its id is in the DM list, but its children are still saved and the file
     * check still runs.
     */
    public final void saveMessage(MsgType msgType, ChatMessageInfoTeamsEntry chatMessageEntry, HashSet<Long> memberIdsNeedingUpdatedProfile, int readCount) {
        // save msg --> message table
        if (!CommonUtils2.isInDmList(String.valueOf(chatMessageEntry.msgid))) {
            // For updated pad messages, the sender and timestamp are replaced by the pad's owner
            // id and creation time parsed from the body; both must be decimal strings, and a body
            // that cannot be parsed leaves the entry unchanged.
            if (chatMessageEntry.msgtype == MsgType.UPDATED_PAD_EFSS.getNumber()) {
                PadMessageTeamsEntry padMessageEntry = MessageTextUtil.parsePadMessageEntry(chatMessageEntry.msgbody);
                if (padMessageEntry != null && padMessageEntry.pad != null) {
                    chatMessageEntry.sender = Long.parseLong(padMessageEntry.pad.getOwnerId());
                    chatMessageEntry.msgtmsp = Long.parseLong(padMessageEntry.pad.getCreatedUtcEpochMilli());
                }
            }

            // The 0 after the highlight flag is the parent id, marking this row as top level.
            // msgkey must be a decimal string here, because Long.parseLong throws on null or
            // non-numeric keys.
            MessageQueries.MessageAction messageStoreResult =
                    MessageProviderHelper.insertMessageAsShown(
                            CommonApplication.getAppContext().getContentResolver(),
                            chatMessageEntry.msgid,
                            this.clientChannelId,
                            this.serverChannelId,
                            chatMessageEntry.msgbody,
                            MessageType.fromProtoNumber(chatMessageEntry.msgtype),
                            chatMessageEntry.msgtmsp,
                            chatMessageEntry.sender,
                            SendStatus.SUCCESS,
                            readCount,
                            ReadState.READ_SERVER,
                            0L,
                            chatMessageEntry.ispinned,
                            chatMessageEntry.pinRegister,
                            false,
                            0,
                            toLongArray(chatMessageEntry.mentionedUserIds),
                            0,
                            chatMessageEntry.isFavorited != null ? chatMessageEntry.isFavorited : false,
                            chatMessageEntry.onlyVisibleUserId,
                            Long.parseLong(chatMessageEntry.msgkey),
                            chatMessageEntry.appMsgRequesterId,
                            toReactionJson(chatMessageEntry)
                    );

            insertMultiMessages(chatMessageEntry, 0, readCount);

            // The gap marker is set only when the row was newly inserted, not when an existing row
            // was touched.
            if (messageStoreResult == MessageQueries.MessageAction.INSERT) {
                MessageUpdater2.updateMsgGap(CommonApplication.getAppContext().getContentResolver(), chatMessageEntry.msgid, this.serverChannelId, 2002);
            }

        }

        this.saveChildMessages(msgType, chatMessageEntry, memberIdsNeedingUpdatedProfile, readCount);
        CommonUtils2.handleFileNotExist(chatMessageEntry.msgid, this.clientChannelId);
    }

    /**
     * Picks the handling from the wire message type. Content types are saved with their children
     * and sub-messages, and NOTI is parsed into notification rows plus member names. VCHAT is kept
     * only when the body holds both the cancel and reserved markers, and then falls through to the
     * content path. Any other type is ignored. Only the NOTI path adds to chatMessageEntries, so
     * queueInsert carries notification rows only.
     */
    public final void handleMessage(ChatMessageInfoTeamsEntry chatMessageEntry, HashSet<Long> memberIdsNeedingUpdatedProfile, List<MessageInfo2> chatMessageEntries, Map<Long, GetChatMessagesRequest.UserNameEntry> chatRoomMembers, int readCount){
        final MsgType msgType = MsgType.valueOf(chatMessageEntry.msgtype);
        switch (msgType) {

            case VCHAT: {
                // Only reserved video chat cancellations are stored.
                if (TextUtils.isEmpty(chatMessageEntry.msgbody) || !chatMessageEntry.msgbody.contains("VCHATCANCEL") || !chatMessageEntry.msgbody.contains("isReservedVchat")) {
                    return;
                }
                // fall through
            }
            case MULTI:
            case TEXT:
            case UPDATED_TEXT:
            case RTF:
            case MEDIA:
            case CUSTOM:
            case APP:
            case UPDATED_APP:
            case ADAPTIVE_CARD:
            case UPDATED_ADAPTIVE_CARD:
            case NCUSTOM:
            case DELETED_FILE:
            case DELETED_PARENT:
            case FILE:
            case PAD_EFSS:
            case UPDATED_PAD_EFSS:
            {
                this.saveMessage(msgType, chatMessageEntry, memberIdsNeedingUpdatedProfile, readCount);
                break;
            }
            case NOTI: {
                // An empty or unparsable notification body stores nothing and adds no names.
                List<BlueNoti> notiEntryList = NotiTextBuilder.parseMessages(chatMessageEntry.msgbody);
                if (notiEntryList == null || notiEntryList.size() == 0) {
                    logDebug("NotiEntryList is null or empty. clientChatRoomId : " + clientChannelId);
                    break;
                }

                this.handleNotiMessages(notiEntryList, chatMessageEntry, chatMessageEntries, chatRoomMembers);
                break;
            }
            default:
                // Do nothing
        }
    }

    /**
     * Saves one reply under its parent's msgid. The duration-policy replacement mutates the reply
     * entry before the insert and is checked against the reply's own timestamp. NOTHING is
     * returned when the DM-list check skips the row.
     */
    public final MessageQueries.MessageAction saveChildMessage(ChatMessageInfoTeamsEntry childChatMessageEntry, ChatMessageInfoTeamsEntry parentChatMessageEntry, int readCount) {
        MessageQueries.MessageAction messageStoreResult = MessageQueries.MessageAction.NOTHING;

        if (this.durationPolicy.equalsIgnoreCase("A")) {
            if (AppUtil.isWithinLocalBackup(this.chatRoomType, childChatMessageEntry.msgtmsp)) {
                final String replacement = CommonUtils2.getStringOrEmpty(CommonApplication.getAppContext(), StringResources2.message_deleted_by_duration_policy);
                childChatMessageEntry.msgbody = replacement;
                childChatMessageEntry.msgtype = MsgType.TEXT.getNumber();
            }
        }
        if (!CommonUtils2.isInDmList(String.valueOf(childChatMessageEntry.msgid))) {
            messageStoreResult = MessageProviderHelper.insertMessageAsShown(
                    CommonApplication.getAppContext().getContentResolver(),
                    childChatMessageEntry.msgid,
                    this.clientChannelId,
                    this.serverChannelId,
                    childChatMessageEntry.msgbody,
                    MessageType.fromProtoNumber(childChatMessageEntry.msgtype),
                    childChatMessageEntry.msgtmsp,
                    childChatMessageEntry.sender,
                    SendStatus.SUCCESS,
                    readCount,
                    ReadState.READ_SERVER,
                    0L,
                    childChatMessageEntry.ispinned,
                    childChatMessageEntry.pinRegister,
                    false,
                    parentChatMessageEntry.msgid,
                    toLongArray(childChatMessageEntry.mentionedUserIds),
                    0,
                    childChatMessageEntry.isFavorited != null ? childChatMessageEntry.isFavorited : false,
                    childChatMessageEntry.onlyVisibleUserId,
                    Long.parseLong(childChatMessageEntry.msgkey),
                    childChatMessageEntry.appMsgRequesterId,
                    toReactionJson(childChatMessageEntry)
            );

            insertMultiMessages(childChatMessageEntry, parentChatMessageEntry.msgid, readCount);
        }

        return messageStoreResult;
    }

    /**
     * Saves each reply in order. For app and adaptive-card parents, every reply's sender is queued
     * for a profile refresh; the test uses the parent's type, not the reply's.
     */
    public final void saveChildMessages(MsgType msgType, ChatMessageInfoTeamsEntry chatMessageEntry, HashSet<Long> memberIdsNeedingUpdatedProfile, int readCount){
        if (chatMessageEntry.child != null && chatMessageEntry.child.size() > 0) {
            for (ChatMessageInfoTeamsEntry childChat : chatMessageEntry.child) {
                this.saveChildMessage(childChat, chatMessageEntry, readCount);
                if (msgType == MsgType.APP ||  msgType == MsgType.UPDATED_APP) {
                    memberIdsNeedingUpdatedProfile.add(childChat.sender);
                }
                if (msgType == MsgType.ADAPTIVE_CARD ||  msgType == MsgType.UPDATED_ADAPTIVE_CARD) {
                    memberIdsNeedingUpdatedProfile.add(childChat.sender);
                }

            }
        }
    }

    /**
     * Decides the forward flag from the first notification only, so the list must be non-empty;
     * handleMessage ensures this. Room and membership changes give TRUE. Secure accept, refresh
     * and invite, and unknown types, give FALSE. The three types logged as unreachable still end
     * up TRUE through the fall-through.
     */
    public final BoolFlag resolveForwardResult(List<BlueNoti> notiEntryList) {
        final BlueNoti notiEntry = notiEntryList.get(0);
        BoolFlag forwardMessage;

        switch (notiEntry.getType()) {
            case FAILED_TO_INVITE_MEMBERS:
            case MARK_AS_UNREAD:
            case SECURE_ENTER_DESCRIPTION:
                Logger4.logDebug("ForwardNotiMsgPack(), UNREACHABLE here !!, notiType:" + notiEntry.getType(), TAG);
                // fall through when unreachable.
            case CHATROOM_DESTROYED_BY_OWNER:
            case CHATROOM_TYPE_CHANGED_TO_GROUP:
            case CHATROOM_PROFILE_UPDATED:
            case CHATROOM_TITLE_UPDATED:
            case OWNER_CHANGED:
            case OWNER_CHANGED_BY_SYSTEM:
            case ENTER:
            case EXPELLED:
            case LEAVE:
            case DEREGISTERED:
            case SECURE_KEY_LOST:
                forwardMessage = BoolFlag.TRUE;
                break;

            case SECURE_ACCEPTED:
            case SECURE_KEY_REFRESHED:
                forwardMessage = BoolFlag.FALSE;
                break;

            case SECURE_INVITED:;
                forwardMessage = BoolFlag.FALSE;
                break;

            default:
                forwardMessage = BoolFlag.FALSE;
                Logger4.logDebug("ForwardNotiMsgPack(), undefined noti type:" + notiEntry.getType(), TAG);
        }
        return forwardMessage;
    }

    /**
     * Marks the channel as having no older messages: "-1" is written both as the oldest key in the
     * channel options and as the response's custom object.
     */
    public final void handleNoContent(BlueHttpTextResponseEntry httpResponseEntry) {
        logDebug("No Content");

        ChannelOptionListEntity chatRoomOptionEntity = new ChannelOptionListEntity();
        chatRoomOptionEntity.setOldestMsgTid("-1");

        httpResponseEntry.setCustomObject("-1");
        ChannelUpdater.updateOptionList(CommonApplication.getAppContext().getContentResolver(), clientChannelId, chatRoomOptionEntity);
    }

    /**
     * Saves a successful thread response. A null body yields "request_error" and a missing parent
     * yields "-1", in both cases before any DB write. The read count is computed from the parent
     * and reused for the parent, every reply and every sub-message.
     */
    public final void handleSuccess(BlueHttpTextResponseEntry httpResponseEntry) {
        ChatThreadsInfoListTeamsEntry chatMessageInfoList = (ChatThreadsInfoListTeamsEntry) httpResponseEntry.getHttpResponseObject();
        {
            final String message = "[MessageLoader] Response getChatMessages." + " -- entries ... " + chatMessageInfoList;
            Logger4.logDebug(message, TAG);
        }

        if (chatMessageInfoList == null) {
            logDebug("Http Result Entry was null, Can't update chat message");
            httpResponseEntry.setCustomObject("request_error");
            return;
        }

        // A missing hasmore is read as false, which also enables the gap marking in
        // updateOldestMessage.
        final boolean hasMore = chatMessageInfoList.hasmore != null ? chatMessageInfoList.hasmore : false;
        ChatMessageInfoTeamsEntry reply = chatMessageInfoList.message;
        if (reply == null) {
            logTrace("ChatMessageInfoListEntry.messages.size() is 0");
            httpResponseEntry.setCustomObject("-1");
            return;
        }
        // The parent's key is taken before any handling and becomes the paging key when the server
        // reports more data.
        String previousTid = reply.msgkey;

        List<MessageInfo2> chatMessageEntries = new ArrayList<>();
        LinkedHashMap<Long, GetChatMessagesRequest.UserNameEntry> chatRoomMembers = new LinkedHashMap<>();
        HashSet<Long> memberIdsNeedingUpdatedProfile = new HashSet<>();

        this.logTrace(StringUtils.concat("[Message]",
                "serverChannelId : ", String.valueOf(serverChannelId),
                " senderId : ", String.valueOf(reply.sender),
                " senderName : ", "" ,
                " receiverId : " , "" ,
                " tid : ", String.valueOf(reply.msgkey),
                " msgId : ", String.valueOf(reply.msgid),
                " chatMsg : ", TeamsUtils.ellipsize(reply.msgbody),
                " sentTime : ", String.valueOf(reply.msgtmsp),
                " msgType : ", MsgType.valueOf(reply.msgtype).toString(),
                " ispinned : ", String.valueOf(reply.ispinned),
                " pinRegister : ", String.valueOf(reply.pinRegister)));

        int readCount = this.getReadCount(reply);
        Logger4.logWarning("afterRequest() latestMessage time : " + reply.msgtmsp + " read count : " + readCount, TAG);

        // The replacement runs before handleMessage, so an expired parent of any type is stored as
        // a TEXT notice through the content path; its replies are checked separately in
        // saveChildMessage.
        if (this.durationPolicy.equalsIgnoreCase("A")) {
            if (AppUtil.isWithinLocalBackup(this.chatRoomType, reply.msgtmsp)) {
                final String replacement = CommonUtils2.getStringOrEmpty(CommonApplication.getAppContext(), StringResources2.message_deleted_by_duration_policy);
                reply.msgbody = replacement;
                reply.msgtype = MsgType.TEXT.getNumber();
            }
        }

        // Parent 메시지 처리
        this.handleMessage(reply, memberIdsNeedingUpdatedProfile, chatMessageEntries, chatRoomMembers, readCount);

        // Add to user table
        updateUserProfiles(chatRoomMembers);

        // case : APP, UPDATED_APP, ADAPTIVE_CARD, UPDATED_ADAPTIVE_CARD
        if (memberIdsNeedingUpdatedProfile.size() > 0) {
            // Blocks this task until the profile request completes.
            this.fetchMemberProfiles(memberIdsNeedingUpdatedProfile);
        }

        ChannelOptionListEntity chatOptions = new ChannelOptionListEntity();
        // With hasMore true and a parent key of "1234", both the options and the custom object get
        // "1234"; otherwise both get "-1".
        chatOptions.setOldestMsgTid(hasMore == true ? previousTid : "-1");
        httpResponseEntry.setCustomObject(hasMore == true ? previousTid : "-1");
        ChannelUpdater.updateOptionList(CommonApplication.getAppContext().getContentResolver(), this.clientChannelId, chatOptions);

        // Runs after the options update, so a channel left without messages is dropped only after
        // its paging state is saved.
        ChannelUpdater.removeChannelIfEmpty(CommonApplication.getAppContext().getContentResolver(), this.clientChannelId);

        updateOldestMessage(reply, hasMore);

        this.queueInsert(chatMessageEntries);
        // The chat type is read again from the DB here instead of reusing chatRoomType, so a
        // failed beforeRequest lookup does not pass null to requestAllowChat.
        ChatType clientChatRoomType = ChannelQueries.getChatType(CommonApplication.getAppContext().getContentResolver(), this.clientChannelId);
        ModuleRegistry.getInstance().getMessagingModule().requestAllowChat(null, -1, this.clientChannelId, this.serverChannelId, clientChatRoomType, false);
    }

    /**
     * Stores the notification row with the forward flag from its first entry. Only a fresh insert
     * adds a MessageInfo2 to chatMessageEntries, so repeated loads do not post duplicates. Every
     * entry with a positive id and non-empty text then goes into the name map; a later entry with
     * the same id replaces the earlier value.
     */
    public final void handleNotiMessages(List<BlueNoti> notiEntryList, ChatMessageInfoTeamsEntry chatMessageEntry, List<MessageInfo2> chatMessageEntries, Map<Long, GetChatMessagesRequest.UserNameEntry> chatRoomMembers){
        BoolFlag forwardResult = resolveForwardResult(notiEntryList);

        if (MessageProviderHelper.insertMessageWithoutReadAck(CommonApplication.getAppContext().getContentResolver(), chatMessageEntry.msgid,
                this.clientChannelId, this.serverChannelId, chatMessageEntry.msgbody, MessageType.fromProtoNumber(chatMessageEntry.msgtype), chatMessageEntry.msgtmsp,
                chatMessageEntry.sender, SendStatus.SUCCESS, forwardResult, 0, false, 0, false, 0,
                toLongArray(chatMessageEntry.mentionedUserIds), 0, false, 0, 0, toReactionJson(chatMessageEntry)) == MessageQueries.MessageAction.INSERT) {

            chatMessageEntries.add(MessageInfo2.forId(chatMessageEntry.msgid).setContent(
                    new MessageRecord2(
                            MessageType.fromProtoNumber(chatMessageEntry.msgtype),
                            chatMessageEntry.msgbody
                    )
                    .setReceiveTime(chatMessageEntry.msgtmsp)
                    .setSenderId(chatMessageEntry.sender)
                    .setStatus(SendStatus.SUCCESS)
                    .setClientChannelId(this.clientChannelId))
            );
        }

        for (BlueNoti notiEntry : notiEntryList) {
            long id = getNotiId(notiEntry);
            String name = getNotiText(notiEntry);

            if (id > 0 && !TextUtils.isEmpty(name)) {
                chatRoomMembers.put(id, new GetChatMessagesRequest.UserNameEntry(id, name));
            }
        }
    }

    /**
     * Sends the collected ids as decimal strings in one request and waits on the Future. When the
     * connection succeeded and the code is not ERROR, one UPDATE_DB member event for the whole
     * channel is posted, using user id -1. Exceptions, including interruption, are printed and
     * swallowed.
     */
    public final void fetchMemberProfiles(HashSet<Long> memberIdsNeedingUpdatedProfile) {

        Logger4.logWarning("requestAppMessageUserProfileList" + memberIdsNeedingUpdatedProfile.size(), TAG);
        ArrayList<String> profileParams = new ArrayList<String>();
        for (Long id : memberIdsNeedingUpdatedProfile) {
            profileParams.add(String.valueOf(id));
        }
        String[] params = new String[profileParams.size()];

        Future<BlueHttpTextResponseEntry> request =
                ModuleRegistry.getInstance().getBuddyModule().getMultipleProfileInfo(profileParams.toArray(params));
        try {
            BlueHttpTextResponseEntry response = request.get();
            if (response != null) {
                if (response.isConnectionSuccess() && response.getHttpResultCode() != HttpResultCode.ERROR) {
                    final MessageEvents.ChannelMemberEvent event = new MessageEvents.ChannelMemberEvent(MessageEvents.ChannelMemberEvent.ChannelMemberEventType.UPDATE_DB, this.clientChannelId, ChannelMemberEntity.withUserId(-1).setChannelId(this.clientChannelId), false);
                    MessageEvents.getEventBus().post(event);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only when the server reports no more data and the parent has replies: the last reply in the
     * list gets the gap marker, and the stored thread ends there.
     */
    public final void updateOldestMessage(ChatMessageInfoTeamsEntry chatMessageEntry, boolean hasMore) {
        if (!hasMore && chatMessageEntry.child != null && !chatMessageEntry.child.isEmpty()) {
            ChatMessageInfoTeamsEntry lastChildEntry = chatMessageEntry.child.get(chatMessageEntry.child.size() - 1);
            MessageUpdater2.updateMsgGap(CommonApplication.getAppContext().getContentResolver(), lastChildEntry.msgid,
                    this.serverChannelId, 1003);
            Logger4.logDebug("Set oldestMessage : " + lastChildEntry.msgbody, TAG);
        }
    }

    /**
     * Reads the local name from the first membership row and fills it in only when it is empty and
     * a new name exists, so existing names are never overwritten.
     */
    public final void updateChatRoomMemberName(Cursor userC, String userName, long userId){

        userC.moveToFirst();
        String localName = userC.getString(userC.getColumnIndex(UserProfileField2.LOCAL_NAME.getValue()));

        Logger4.logDebug("check to add chatroom_memb,  -- already exist", TAG);
        if (TextUtils.isEmpty(localName) && !TextUtils.isEmpty(userName)) {
            ChannelMemberDao.updateUserLocalName(CommonApplication.getAppContext().getContentResolver(), userId, userName);
            Logger4.logDebug("check to add chatroom_memb,  -- already exist, update name:" + localName + " -> " + userName, TAG);
        }
    }

    /**
     * For each collected member, an existing membership gets its empty name filled and a missing
     * one gets a new row with channel id -1. A null cursor skips the user, and try-with-resources
     * closes each cursor.
     */
    public final void updateUserProfiles(Map<Long, GetChatMessagesRequest.UserNameEntry> chatRoomMembers){
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        for (Map.Entry<Long, GetChatMessagesRequest.UserNameEntry> entry : chatRoomMembers.entrySet()) {
            GetChatMessagesRequest.UserNameEntry userNameEntry = entry.getValue();
            long userId = userNameEntry.userId;
            String userName = userNameEntry.userName;
            Logger4.logDebug("check to add chatroom_memb, user table, USER:"+ userNameEntry, TAG);

            try (Cursor chatRoomMemberCursor = ChannelMemberDao.queryMembershipsByUser(resolver, userId)) {
                if (chatRoomMemberCursor != null) {
                    if (chatRoomMemberCursor.getCount() > 0) {
                        // Update reference
                        updateChatRoomMemberName(chatRoomMemberCursor, userName, userId);
                    } else {
                        // If the user is not a member yet, add them.
                        insertChatRoomMember(userName, userId);
                    }
                }
            }
        }
    }
}
