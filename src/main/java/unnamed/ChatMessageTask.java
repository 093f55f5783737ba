/*
 * Base for HTTP text tasks that turn chat message entries from the server into local rows and
 * derived values for one chatroom. The constructor fixes the server and local chatroom ids, the
 * user id, the policy type and a ContentResolver, and every helper reads or writes through those.
 * Some helpers query local stores (latest inbox entry, last counted message, messages since a
 * timestamp). Others compute display values (notice visibility, read count, reaction JSON) or
 * write rows, as saveMultiMessages does for each child of a multi-message. handleNullResult
 * returns true for a missing result so a caller can stop before the others run on it.
 */
package unnamed;

import android.content.ContentResolver;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.GsonUtil;
import com.lansabex.common.entry.messaging.ChatMessageInfoListTeamsEntry;
import com.lansabex.common.entry.messaging.ChatMessageInfoReactionEntry;
import com.lansabex.common.entry.messaging.ChatMessageInfoTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.core.model.ChannelMessageReaction;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.module.messaging.BoolFlag;
import com.lansabex.teams.core.module.messaging.BlueNoti;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.ReadState;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.teams.core.module.messaging.SendStatus;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class ChatMessageTask extends AbstractTeamsBlueHttpTextTask {

    public final long serverChatroomId;
    public final long userId;
    public final long chatroomId;
    public final String policyType;
    /**
     * Taken once at construction from the application context; all query and insert helpers share
     * it.
     */
    public final ContentResolver contentResolver;

    public ChatMessageTask(BlueHttpTextRequestEntry requestEntry, final long serverChatroomId, final long userId,
                    final long chatroomId, final String policyType) {
        super(requestEntry);
        this.serverChatroomId = serverChatroomId;
        this.userId = userId;
        this.chatroomId = chatroomId;
        this.policyType = policyType;
        this.contentResolver = CommonApplication.getAppContext().getContentResolver();
    }

    /**
     * Returns null rather than an empty array for a null or empty list. Each element is unboxed,
     * so elements must be non-null. Example: [3, 7] becomes {3, 7}.
     */
    public long[] toLongArray(ArrayList<Long> list) {
        if (list != null && list.size() > 0) {
            long[] array = new long[list.size()];
            for (int i = 0; i < list.size(); i++) {
                array[i] = list.get(i);
            }
            return array;
        }
        return null;
    }

    /**
     * Yields 0 when the chatroom has no inbox entry, so 0 stands for no message id.
     */
    public long getInboxMsgId() {
        SSMGPB.InboxEntry lastestInboxEntry = MessageQueries.getLatestInboxEntry(contentResolver, chatroomId);
        return lastestInboxEntry != null ? lastestInboxEntry.getMsgId() : 0;
    }

    /**
     * Only one-to-one chats look up a time. Other chat types, a missing entry or a non-positive
     * sent time all give 0.
     */
    public long getSentTime(ChatType chatType) {
        long sentTime = 0;
        if (chatType == ChatType.ONETOONE) {
            SSMGPB.InboxEntry inboxEntry = MessageQueries.getLastMyCountedMessage(contentResolver, chatroomId);
            if (inboxEntry != null && inboxEntry.getSentTime() > 0) {
                sentTime = inboxEntry.getSentTime();
            }
        }

        return sentTime;
    }

    /**
     * Decides from the first notice in the list whether a notice is shown, so the list must hold
     * at least one entry or get(0) throws. Undefined types are logged and fall through to FALSE.
     */
    public BoolFlag resolveNotiVisibility(ChatMessageInfoTeamsEntry bodyEntry,
                                             List<BlueNoti> notiTypes) {
        BlueNoti representNoti = notiTypes.get(0);
        BoolFlag boolFlag = BoolFlag.FALSE;
        switch (representNoti.getType()) {
            case ENTER:
                // An ENTER is hidden only when it is the sole notice and its user is the message
                // sender. For example, sender 12 with a single Enter for user 12 gives FALSE,
                // while two notices, or a single Enter for user 15, give TRUE.
                if (notiTypes.size() == 1 &&
                        bodyEntry.sender == ((BlueNoti.Enter) representNoti).getUserId()) {
                    boolFlag = BoolFlag.FALSE;
                } else {
                    boolFlag = BoolFlag.TRUE;
                }
                break;
            case LEAVE:
            case EXPELLED:
            case DEREGISTERED:
            case EXPELLED_BY_SYSTEM:
            case SECURE_KEY_LOST:
            case CHATROOM_PROFILE_UPDATED:
            case CHATROOM_TITLE_UPDATED:
            case CHATROOM_DESTROYED_BY_OWNER:
            case CHATROOM_TYPE_CHANGED_TO_GROUP:
            case OWNER_CHANGED:
            case OWNER_CHANGED_BY_SYSTEM:
                boolFlag = BoolFlag.TRUE;
                break;
            case ENTER_HIDDEN:
                boolFlag = BoolFlag.FALSE;
                break;
            case SECURE_KEY_REFRESHED:
            case SECURE_ACCEPTED:
                boolFlag = BoolFlag.FALSE;
                break;
            case SECURE_INVITED:
                boolFlag = BoolFlag.FALSE;
                break;
            // These types are logged and then shown as TRUE.
            case MARK_AS_UNREAD:
            case FAILED_TO_INVITE_MEMBERS:
            case SECURE_ENTER_DESCRIPTION:
                Logger2.logDebug("ForwardNotiMsgPack(), UNREACHABLE here !!, notiType:" + representNoti.getType(), TAG);
                boolFlag = BoolFlag.TRUE;
                break;
            default:
                Logger2.logDebug("ForwardNotiMsgPack(), undefined noti type:" + representNoti.getType(), TAG);
                break;
        }
        return boolFlag;
    }

    /**
     * Returns 0 when no lifecycle module is registered; getReadCount treats 0 as an unknown
     * current user.
     */
    public long getCurrentUserId() {
        final ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        return lifecycleModule != null ? lifecycleModule.getUserId() : 0;
    }

    /**
     * Messages from other users get 0. Otherwise, including when CurrentUserId is 0, the count
     * comes from ChannelMemberDao.countMessagesSince for this chatroom and the message timestamp.
     */
    public int getReadCount(final long sentTime, final long CurrentUserId,
                                  ChatMessageInfoTeamsEntry bodyEntry, ChatType chatType) {
        final int readCount;
        if (CurrentUserId != 0 && bodyEntry.sender != CurrentUserId) {
            readCount = 0;
        } else {
            readCount = ChannelMemberDao.countMessagesSince(contentResolver, chatroomId,
                    bodyEntry.msgtmsp);
            // One-to-one only: a zero count is raised to 1 when sentTime, from getSentTime, is at
            // or after the message timestamp. For example, msgtmsp 1000 with sentTime 1500 returns
            // 1, while sentTime 900 keeps 0.
            if (chatType == ChatType.ONETOONE &&
                    readCount == 0 &&
                    (sentTime >= bodyEntry.msgtmsp) ) {
                Logger2.logError("afterRequest() ONETOONE only::Adjust read count", TAG);
                return 1;
            }
        }
        return readCount;
    }

    /**
     * Returns null when there are no reaction counts, or when building or serialising the list
     * throws.
     */
    public String toReactionJson(ChatMessageInfoTeamsEntry bodyEntry) {
        try {
            if (bodyEntry.reactionCounts != null && !bodyEntry.reactionCounts.isEmpty()){

                ArrayList<ChannelMessageReaction> list = new ArrayList<>();
                for (ChatMessageInfoReactionEntry reactionCount : bodyEntry.reactionCounts) {
                    // The emoji value is narrowed to int for ChannelMessageReaction.
                    list.add(new ChannelMessageReaction((int) reactionCount.emoji,
                            reactionCount.count, reactionCount.isMine));
                }

                return GsonUtil.JSON_PARSER.toJson(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Inserts one row per child in multiMessageParams and writes nothing when that list is null or
     * empty. Child entries supply the id, body, type and key. The parent bodyEntry supplies the
     * timestamp, sender, pin, mention, favorite, visibility and requester values, so all children
     * share those, along with the same sortIndex and fileSize.
     */
    public void saveMultiMessages(ChatMessageInfoTeamsEntry bodyEntry,
                              long fileSize, int sortIndex, ChatType chatType) {
        if (bodyEntry.multiMessageParams != null && bodyEntry.multiMessageParams.size() > 0) {
            for (ChatMessageInfoTeamsEntry messageInfoEntry : bodyEntry.multiMessageParams) {
                // Under policy "A" (case ignored), a child inside the local backup window, judged
                // by the parent timestamp, gets the localized deletion text as its body and TEXT
                // as its type. This changes the child entry itself, not only the stored row.
                if (policyType.equalsIgnoreCase("A")) {
                    if (AppUtil.isWithinLocalBackup(chatType, bodyEntry.msgtmsp)) {
                        messageInfoEntry.msgbody = CommonUtils2.getStringOrEmpty(CommonApplication.getAppContext(),
                                StringResourceIds2.message_deleted_by_duration_policy);
                        messageInfoEntry.msgtype = SSMGPB.MsgType.TEXT.getNumber();
                    }
                }
                ChatMessage2 message = new ChatMessage2();
                message.setMessageId(messageInfoEntry.msgid);
                message.setViewTime(chatroomId);
                message.setStartTime(userId);
                message.setPath(messageInfoEntry.msgbody);
                message.setDeliveryState(MessageType.fromProtoNumber(messageInfoEntry.msgtype));
                message.setDuration(bodyEntry.msgtmsp);
                message.setTimestamp(bodyEntry.sender);
                message.setMediaType(SendStatus.SUCCESS);
                message.setIndex(sortIndex);
                message.setSelected(false);
                message.setVisible(true);
                message.setRetryCount(-1);
                message.setContentType(ReadState.READ_SERVER);
                message.setMessageType(RecallState.UNDEFINED);
                message.setReadTime(0);
                message.setEdited(bodyEntry.ispinned);
                message.setSendTime(bodyEntry.pinRegister);
                message.setHighlighted(false);
                message.setFileSize(fileSize);
                message.setMentionIds(bodyEntry.mentionedUserIds);
                message.setReadCount(0);
                // isFavorited is a nullable Boolean; null maps to false.
                message.setForwarded(bodyEntry.isFavorited != null ? bodyEntry.isFavorited : false);
                message.setExpireTime(bodyEntry.onlyVisibleUserId);
                // When present, msgkey must be a decimal number or parseLong throws; a missing key
                // stores 0.
                message.setLocalId(messageInfoEntry.msgkey != null ? Long.parseLong(messageInfoEntry.msgkey) : 0);
                message.setOrder(bodyEntry.appMsgRequesterId);
                message.setLastUpdated(bodyEntry.msgid);
                message.setRoomId("");
                MessageProviderHelper.insertMessageFromObject(contentResolver, message);
            }
        }
    }

    /**
     * A null result marks the response with the custom object "request_error" and returns true so
     * the caller can stop. Otherwise it returns false and leaves the response untouched.
     */
    public boolean handleNullResult(BlueHttpTextResponseEntry responseEntry,
                                       ChatMessageInfoListTeamsEntry resultEntry) {
        if (resultEntry == null) {
            Logger2.logDebug("Http Result Entry was null, Can't update chat message", TAG);
            responseEntry.setCustomObject("request_error");
            return true;
        }
        return false;
    }

    /**
     * Fills the map with id and name pairs from notices of six types. For every other type the id
     * stays -1, so the notice is skipped.
     */
    public void collectNotiEntries(Map<Long, GetChatMessagesRequest.UserNameEntry> userIdNameMap,
                                      List<BlueNoti> notiList) {
        for (BlueNoti noti : notiList) {
            long notiUserId = -1;
            String notiUserName = null;
            switch (noti.getType()) {
                case ENTER:
                    BlueNoti.Enter enter = (BlueNoti.Enter) noti;
                    notiUserId = enter.getUserId();
                    notiUserName = enter.getRoomName();
                    break;
                case LEAVE:
                    BlueNoti.Leave leave = (BlueNoti.Leave) noti;
                    notiUserId = leave.getUserId();
                    notiUserName = leave.getUserName();
                    break;
                case EXPELLED:
                    BlueNoti.Expelled expelled = (BlueNoti.Expelled) noti;
                    notiUserId = expelled.getUserId();
                    notiUserName = expelled.getRoomId();
                    break;
                case DEREGISTERED:
                    BlueNoti.Deregistered deregistered = (BlueNoti.Deregistered) noti;
                    notiUserId = deregistered.getUserId();
                    notiUserName = deregistered.getUserName();
                    break;
                case ENTER_HIDDEN:
                    BlueNoti.EnterHidden enterHidden = (BlueNoti.EnterHidden) noti;
                    notiUserId = enterHidden.getUserId();
                    notiUserName = enterHidden.getRoomName();
                    break;
                case SECURE_KEY_LOST:
                    BlueNoti.SecureKeyLost secureKeyLost = (BlueNoti.SecureKeyLost) noti;
                    notiUserId = secureKeyLost.getUserId();
                    notiUserName = secureKeyLost.getKeyId();
                    break;
            }

            // Both a positive id and a non-empty name are required; a later notice for the same
            // user replaces the earlier map entry.
            if (notiUserId > 0 && !TextUtils.isEmpty(notiUserName)) {
                userIdNameMap.put(notiUserId, new GetChatMessagesRequest.UserNameEntry(notiUserId, notiUserName));
            }
        }
    }
}
