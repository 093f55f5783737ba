/*
 * Applies channel traffic pushed from the server to the local content provider and announces each
 * change on the event bus. This covers new and edited chat messages, read watermarks, batches of
 * system notices, deleted files, recalls, video-chat status changes and failed reservations. Most
 * entry points first turn the server channel id into a local client channel id through a
 * ChannelQueries lookup, and return a TimestampedFlag whose first argument is false when that
 * lookup or a later check fails. The "Default" and "ByServerChannel" wrappers pass a channel id of
 * 0 so that the worker method does the lookup itself. When ChannelMessageHelper.isMirrorMessage is
 * true, the message and video-chat paths key member lookups on the receiver and skip the alert and
 * unread work.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.PadMessageTeamsEntry;
import com.lansabex.teams.core.model.ChannelMessageReaction;
import com.lansabex.teams.core.module.messaging.BlueNoti;
import com.lansabex.teams.core.module.messaging.BoolFlag;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.MemberState;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.MessagingErrorCode;
import com.lansabex.teams.core.module.messaging.ReadState;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.teams.core.module.messaging.SendStatus;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB;
import com.lansabex.teams.workspace.message.ChannelEntity;
import com.lansabex.teams.workspace.message.ChannelOptionListEntity;

import unnamed.MessageEvents.MessageEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state besides the log tag; each static method fetches the application ContentResolver
 * itself, so callers pass only ids and payloads.
 */
public class ChannelMessageHandler {
    /**
     * Tag handed to every Logger2 call in this class; the notice loops append ", schat" to it for
     * their per-element debug lines.
     */
    public static final String TAG = "wi6";

    /**
     * Acts only on a CustomMessage whose title is "ReactionEmojiChanged" in any letter case, and
     * reads its generic fields as a reaction record: the button text holds the action, the body
     * the message id, the image URL the emoji and the link URL the channel id as text.
     * ChannelMessageReaction performs the stored change; this method returns nothing and posts no
     * event.
     */
    public static void handleReactionEmojiChanged(long userId, long receiverId, long serverChannelId, BlueNoti.CustomMessage customMessage) {
        if(customMessage.getTitle() != null && !customMessage.getTitle().isEmpty() && "ReactionEmojiChanged".equalsIgnoreCase(customMessage.getTitle())) {
            String action = customMessage.getButtonText();      // ADD or REMOVE
            String messageId = customMessage.getBody();
            String emoji = customMessage.getImageUrl();
            String channelId = customMessage.getLinkUrl();

            // Comparing from the literal keeps a null action harmless; any action other than ADD
            // or REMOVE, in any case, falls through both branches and the notice is dropped
            // silently.
            if ("ADD".equalsIgnoreCase(action)) {
                ChannelMessageReaction.addMessageReaction(
                        messageId,
                        emoji,
                        userId,
                        receiverId,
                        serverChannelId,
                        channelId);
            } else if ("REMOVE".equalsIgnoreCase(action)) {
                ChannelMessageReaction.removeMessageReaction(
                        messageId,
                        emoji,
                        userId,
                        receiverId,
                        serverChannelId,
                        channelId);
            }
        }
    }

    /**
     * Entry point for ordinary pushed messages: forwards every argument unchanged and fixes notify
     * to true, so a stored message always ends with the channel-changed update and the
     * MessageEvent in processMessageInternal.
     */
    public static TimestampedFlag processMessage3(long serverChannelId,
                                                  long senderId, String senderName, long receiverId,
                                                  SSMGPB.ChatType chatType, long messageId, String chatMsg,
                                                  byte[] msgBytes, long sentTimeInMillis, long reservedTime,
                                                  SSMGPB.MsgType sMsgType, boolean needToUpdate, boolean isActive,
                                                  long mForwardById, boolean isPinned, long pinnedBy, boolean isEdited,
                                                  long mParentId, long[] reactions, int childCount, boolean visibleToSender,
                                                  long visibleToUserId, long requestId, List<SSMGPB.MultiMessageParam> templates,
                                                  long latestReceiveTime) {
        return processMessageInternal(serverChannelId, senderId, senderName, receiverId, chatType, messageId,chatMsg,
                msgBytes, sentTimeInMillis, reservedTime, sMsgType, needToUpdate, isActive, true, mForwardById, isPinned,
                pinnedBy, isEdited, mParentId, reactions, childCount, visibleToSender, visibleToUserId, requestId,
                templates, latestReceiveTime);
    }

    /**
     * Stores one pushed message and returns whether it was applied. It picks the member id, reads
     * the matching channel row, repairs or rejects malformed file and pad payloads, and decrypts
     * secure payloads. It then chooses, by message type, between a custom handler, an in-place
     * update and an insert. After the write it refreshes the channel's last message, does member,
     * alert and unread bookkeeping for inserts, acknowledges the read and, when notify is set,
     * posts the channel and message events. A missing channel row yields (false, 0), later
     * rejections yield false with the client channel id, and success carries needToNotify as a
     * third value.
     */
    public static TimestampedFlag processMessageInternal(long serverChannelId,
                                                  long senderId, String senderName, long receiverId,
                                                  SSMGPB.ChatType chatType, long messageId, String chatMsg,
                                                  byte[] msgBytes, long sentTimeInMillis, long reservedTime,
                                                  SSMGPB.MsgType sMsgType, boolean needToUpdate, boolean isActive,
                                                  boolean notify, long mForwardById, boolean isPinned,
                                                  long pinnedBy, boolean isEdited, long mParentId,
                                                  long[] reactions, int childCount, boolean visibleToSender,
                                                  long visibleToUserId, long requestId, List<SSMGPB.MultiMessageParam> templates,
                                                  long latestReceiveTime) {
        Logger2.logError("[SFMS_M] NOTI:MPR_AC:" + isActive, TAG);
        // chatType and sMsgType are dereferenced here through toString, so a null for either
        // throws before any database work; the body is shortened with ellipsize before it reaches
        // the log.
        Logger2.logWarning(StringUtils.concat("[Message]", "serverChannelId : ", String.valueOf(serverChannelId),
                " senderId : ", String.valueOf(senderId), " senderName : ", senderName,
                " receiverId : ", String.valueOf(receiverId), " chatType : ", chatType.toString(),
                " msgId : ", String.valueOf(messageId), " chatMsg : ", TeamsUtils.ellipsize(chatMsg),
                " sentTime : ", String.valueOf(sentTimeInMillis), " reservedTime : ", String.valueOf(reservedTime),
                " msgType : ", sMsgType.toString(), " isActive : ", String.valueOf(isActive),
                " forwordById : ", String.valueOf(mForwardById), " isPinned : ", String.valueOf(isPinned),
                " pinnedBy : ", String.valueOf(pinnedBy), " isEdited : ", String.valueOf(isEdited),
                " parentMessageId : ", String.valueOf(mParentId),
                " appMsgRequesterId : ", String.valueOf(requestId)), TAG);

        Context context = CommonApplication.getAppContext();
        ContentResolver contentResolver = context.getContentResolver();
        // Member lookups default to the receiver with an empty sender name; only a message that is
        // not a mirror message switches them to the sender. For example, a mirror message from
        // sender 5 to receiver 9 queries the channel with user 9 and later calls
        // ensureChannelMember with an empty name.
        long userId = receiverId;
        String userName = senderName;
        senderName = "";
        boolean isBackgroundMessage = ChannelMessageHelper.isMirrorMessage(senderId);

        if (!isBackgroundMessage) {
            senderName = userName;
            userId = senderId;
        }

        // The local chat type depends on both the proto type and the mirror flag, and this one
        // value feeds the channel query, the backup-window check and the notification helpers
        // below.
        ChatType nChatType = ChannelMessageHelper.resolveChatTypeForMember(chatType, isBackgroundMessage);
        // The list copy of the reactions is used only by the two multi-message save helpers; every
        // other call receives the raw array.
        ArrayList<Long> reactionList = new ArrayList<>();
        ChannelMessageHelper.copyLongArrayToList(reactions, reactionList);
        long clientChannelId = 0;
        boolean needToNotify = false;
        String title = null;
        String optionStr = null;
        // Kept as the id of the MessageInfo2 posted at the end.
        long id = messageId;
        boolean isAlarmOn = true;
        String securityLevel = "";
        // channelStatus is filled from the channel row but appears only in the debug log for
        // undecryptable payloads.
        MemberState channelStatus = MemberState.UNKNOWN;
        // Matches the channel by local chat type, member user, server channel id and sent time;
        // only the first row is read, so if several rows match, the cursor order decides which
        // channel receives the message.
        Cursor cursor = ChannelQueries.queryChannelMembers(contentResolver, nChatType, userId, serverChannelId, sentTimeInMillis);
        try {
            // A null or empty cursor means no known channel for this member and type, so the
            // message is dropped with (false, 0); the finally block still closes the cursor on
            // that return.
            if (!ChannelMessageHelper.isChannelCursorEmpty(cursor)) {
                cursor.moveToFirst();

                int columnStatus = cursor.getColumnIndex(ChannelColumn.CHANNEL_STATUS.getColumnName());
                channelStatus = MemberState.fromCode(cursor.getInt(columnStatus));

                int columnChannelId = cursor.getColumnIndex(ChannelColumn.CLIENT_CHANNEL_ID.getColumnName());
                clientChannelId = cursor.getLong(columnChannelId);

                int columnTitle = cursor.getColumnIndex(ChannelColumn.TITLE_NAME.getColumnName());
                title = cursor.getString(columnTitle);

                int optionIndex = cursor.getColumnIndex(ChannelColumn.OPTION_LIST.getColumnName());
                optionStr = cursor.getString(optionIndex);

                int columnAlert = cursor.getColumnIndex(ChannelColumn.IS_NOTIFICATION_ENABLED.getColumnName());
                // Notifications count as enabled only when the stored flag is exactly 1; 0 or any
                // other stored value turns them off for this message.
                isAlarmOn = cursor.getInt(columnAlert) == 1;

                int securityColumn = cursor.getColumnIndex(ChannelColumn.CHANNEL_SECURITY_LEVEL.getColumnName());
                // securityLevel feeds the "A" check on edited text messages further down.
                securityLevel = cursor.getString(securityColumn);
            } else {
                return new TimestampedFlag(false, 0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // 파일 타입의 메세지는 포맷 일치하는지 먼저 체크
        if (sMsgType == SSMGPB.MsgType.FILE || sMsgType == SSMGPB.MsgType.MEDIA) {
            // A payload that fails to parse as a media entry gets one repair attempt: the whole
            // string is lowercased and the key "espfileid" is restored to "espFileId". For example
            // {"ESPFILEID":"12"} becomes {"espFileId":"12"}, and every other character in the
            // payload, file names included, stays lowercased in the stored message.
            if(MediaMessageUtils.getMediaMessageEntry2(chatMsg) == null) {
                Logger2.logError("File Message Format Error replace to lowerCase :" + messageId, TAG);
                chatMsg = chatMsg.toLowerCase().replaceAll("espfileid", "espFileId");
            }

            // If the repaired text still does not parse, nothing is written and the caller gets
            // false with the resolved channel id.
            if(MediaMessageUtils.getMediaMessageEntry2(chatMsg) == null) {
                Logger2.logError("File Message Format Error Cannot Insert :" + messageId, TAG);
                return new TimestampedFlag(false, clientChannelId);
            }
        } else if((sMsgType == SSMGPB.MsgType.PAD_EFSS) || (sMsgType == SSMGPB.MsgType.UPDATED_PAD_EFSS)) {
            // Pad payloads get the same single repair attempt, but only by lowercasing, with no
            // key casing restored; the parse is then repeated unconditionally and a second null
            // rejects the message.
            PadMessageTeamsEntry entry = MessageTextUtil.parsePadMessageEntry(chatMsg);
            if(entry  == null) {
                Logger2.logError("pad Message Format Error replace to lowerCase :" + messageId, TAG);
                chatMsg = chatMsg.toLowerCase();
            }
            entry = MessageTextUtil.parsePadMessageEntry(chatMsg);
            if(entry == null) {
                Logger2.logError("Pad Message Format Error Cannot Insert :" + messageId, TAG);
                return new TimestampedFlag(false, clientChannelId);
            }
        }

        // Starts as UPDATE_DB. It becomes INSERT_DB only when a new row is inserted; for every
        // other action it takes whatever resolveReservedStatus returns.
        MessageEvent.MessageEventType eventType = MessageEvent.MessageEventType.UPDATE_DB;
        NotificationController notificationModule = ModuleRegistry.getInstance().getNotificationModule();
        SendStatus status = SendStatus.SUCCESS;
        // From here on reservedTime is the effective timestamp written to the row and put in the
        // event. A positive reservation keeps its time and marks the row RESERVED; otherwise the
        // sent time is copied in, so reservedTime 0 with sentTimeInMillis 1500 stores 1500 with
        // status SUCCESS.
        if (reservedTime > 0) {
            status = SendStatus.RESERVED;
        } else  {
            reservedTime = sentTimeInMillis;
        }

        String secureChatMsg = chatMsg;
        // Secure chats carry their body in msgBytes, and decryption needs clientChannelId, which
        // is why it runs after the channel lookup. With no bytes the text becomes the "..."
        // marker; bytes that fail to decrypt are stored as single-line Base64 with status
        // ENCRYPTED. Both cases set needToUpdate, which is passed on to the write below.
        if (chatType == SSMGPB.ChatType.SECURE) {
            ChatEncryptionService securityModule = ModuleRegistry.getInstance().getSecurityModule();
            if (ChannelMessageHelper.isByteArrayEmpty(msgBytes)) {
                secureChatMsg = "...";
                needToUpdate = true;
                Logger2.logDebug("processMessage(), sMsgByte is empty", TAG);
            } else {
                secureChatMsg = securityModule.getDecryptedMsg(clientChannelId, senderId, msgBytes);

                if (TextUtils.isEmpty(secureChatMsg)) {
                    secureChatMsg = Base64.encodeToString(msgBytes, Base64.NO_WRAP);
                    status = SendStatus.ENCRYPTED;
                    needToUpdate = true;
                    Logger2.logDebug("processMessage(), insert raw message in pending status, channel stats:" + channelStatus + ", messageId:" + messageId + ", msg:" + TeamsUtils.ellipsize(secureChatMsg), TAG);
                }
            }
        }

        // Every branch below replaces this value with its write helper's result; the custom
        // handler also receives the current value as an argument.
        MessageQueries.MessageAction action = MessageQueries.MessageAction.NOTHING;
        // Custom messages are interpreted by parseCustomMessage, which receives the decrypted text
        // and the computed status and returns the action to report.
        if (sMsgType == SSMGPB.MsgType.CUSTOM) {
            action = ChannelMessageHelper.parseCustomMessage(serverChannelId, senderId, messageId, secureChatMsg, reservedTime, sMsgType, needToUpdate, mForwardById, isPinned, pinnedBy, isEdited, mParentId, reactions, childCount, visibleToSender, visibleToUserId, contentResolver, clientChannelId, status, action);
        } else if (sMsgType == SSMGPB.MsgType.UPDATED_TEXT) {
            // Edits keep the pin state already stored for the message rather than the one in the
            // packet. The existing row is read first, and both the local check values and the
            // isPinned and pinnedBy parameters are overwritten, so the final event also shows the
            // stored pin. If no row exists, the update is sent unpinned with pinner 0.
            boolean checkIsPinned = false;
            long checkPinnedById = 0L;
            Uri uri = ChannelMessageUris.baseUri;
            Cursor c = null;

            try {
                c = contentResolver.query(uri, null, MessageColumn.MESSAGE_ID + " = ?", new String[]{String.valueOf(messageId)}, null);
                if (ChannelMessageHelper.isChannelCursorEmpty(c)) {
                    ;
                } else {
                    c.moveToFirst();
                    int index = c.getColumnIndex(MessageColumn.IS_PINNED.getColumnName());
                    checkIsPinned = isPinned = c.getInt(index) == 1;
                    checkPinnedById = pinnedBy = c.getLong(c.getColumnIndex(MessageColumn.PINNED_BY_ID.getColumnName()));

                    // For a channel with security level "A", an edit of a message whose stored
                    // receive time passes AppUtil.isWithinLocalBackup is refused; the early return
                    // still runs the finally block that closes the cursor.
                    long receiveTime1 = c.getLong(c.getColumnIndex(MessageColumn.RECEIVE_TIME.getColumnName()));
                    if (securityLevel.equalsIgnoreCase("A")
                            && AppUtil.isWithinLocalBackup(nChatType, receiveTime1)) {
                        Logger2.logError("update expired message not available", TAG);
                        return new TimestampedFlag(false, clientChannelId);
                    }
                }
            } catch (Exception e) {
                // A failing lookup is only printed; the update then goes ahead with the unpinned
                // defaults.
                e.printStackTrace();
            }
            finally {
                if (c != null) {
                    c.close();
                    c = null;
                }
            }

            // The stored type is the UPDATED_TEXT proto number itself, unlike the app and card
            // branch below, which maps back to the base type.
            action = MessageUpdater2.updateMessageSimple(contentResolver, messageId, clientChannelId, serverChannelId, secureChatMsg, MessageType.fromProtoNumber(sMsgType.getNumber()), reservedTime, senderId, status, needToUpdate, mForwardById, checkIsPinned, checkPinnedById, isEdited, mParentId, reactions, childCount, visibleToSender, visibleToUserId, requestId, 0L);
        } else if((sMsgType == SSMGPB.MsgType.UPDATED_APP) || (sMsgType == SSMGPB.MsgType.UPDATED_ADAPTIVE_CARD)) {
            // App and adaptive-card edits take their timestamp from getReceiveTime for this
            // message id instead of the new one, and are stored under their base type, so
            // UPDATED_ADAPTIVE_CARD is written as ADAPTIVE_CARD.
            reservedTime = ChannelMessageHelper.getReceiveTime(messageId, reservedTime);
            int msgNum = sMsgType == SSMGPB.MsgType.UPDATED_APP ? SSMGPB.MsgType.APP.getNumber() : SSMGPB.MsgType.ADAPTIVE_CARD.getNumber();
            action = MessageUpdater2.updateMessageSimple(contentResolver, messageId, clientChannelId, serverChannelId, secureChatMsg, MessageType.fromProtoNumber(msgNum), reservedTime, senderId, status, needToUpdate, mForwardById, isPinned, pinnedBy, isEdited, mParentId, reactions, childCount, visibleToSender, visibleToUserId, requestId, 0L);
        } else if (sMsgType == SSMGPB.MsgType.UPDATED_PAD_EFSS) {
            // The pad edit is parsed again from the possibly decrypted text, whereas the earlier
            // format check ran on chatMsg; a missing entry or pad rejects the update.
            PadMessageTeamsEntry entry = MessageTextUtil.parsePadMessageEntry(secureChatMsg);
            if(entry == null || entry.pad == null) {
                return new TimestampedFlag(false, clientChannelId);
            }
            // The pad's owner and creation time replace the sender and the timestamp. Both arrive
            // as strings, and a non-numeric value makes Long.parseLong throw NumberFormatException
            // out of this method.
            senderId = Long.parseLong(entry.pad.getOwnerId());
            reservedTime = Long.parseLong(entry.pad.getCreatedUtcEpochMilli());
            action = MessageUpdater2.updateMessageSimple(contentResolver, messageId, clientChannelId, serverChannelId, secureChatMsg, MessageType.fromProtoNumber(sMsgType.getNumber()), reservedTime, senderId, status, needToUpdate, mForwardById, isPinned, pinnedBy, isEdited, mParentId, reactions, childCount, visibleToSender, visibleToUserId, requestId, 0L);
        } else if (sMsgType == SSMGPB.MsgType.MULTI) {
            // Multi messages compare the receive time held for this message id with
            // latestReceiveTime. When the held time is older (100 against 200), the existing row
            // is updated with its stored pin state and the templates go through saveMultiMessages.
            // Otherwise (200 against 200), a new row is inserted and the templates go through
            // saveMultiMessagesDirect.
            long lastUpdateTime = ChannelMessageHelper.getReceiveTime(messageId, reservedTime);
            if(lastUpdateTime < latestReceiveTime) {
                Context appContext = CommonApplication.getAppContext();
                ContentResolver appContentResolver = appContext.getContentResolver();
                Uri multiDeletedMessage = ChannelMessageUris.baseUri;
                Cursor multiDeletedcursor = null;

                try {
                    // Same pin-preserving read as in the text-edit branch, here writing isPinned
                    // and pinnedBy directly.
                    multiDeletedcursor = appContentResolver.query(multiDeletedMessage, null, MessageColumn.MESSAGE_ID + " = ?", new String[]{String.valueOf(messageId)}, null);
                    if (ChannelMessageHelper.isChannelCursorEmpty(multiDeletedcursor)) {
                        ;
                    } else {
                        multiDeletedcursor.moveToFirst();
                        isPinned = multiDeletedcursor.getInt(multiDeletedcursor.getColumnIndex(MessageColumn.IS_PINNED.getColumnName())) == 1;
                        pinnedBy = multiDeletedcursor.getLong(multiDeletedcursor.getColumnIndex(MessageColumn.PINNED_BY_ID.getColumnName()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (multiDeletedcursor != null) {
                        multiDeletedcursor.close();
                    }
                }
                action = MessageUpdater2.updateMessageSimple(contentResolver, messageId, clientChannelId, serverChannelId, secureChatMsg, MessageType.fromProtoNumber(SSMGPB.MsgType.MULTI.getNumber()), reservedTime, senderId, status, needToUpdate, mForwardById, isPinned, pinnedBy, isEdited, mParentId, reactions, childCount, visibleToSender, visibleToUserId, requestId, 0L);
                ChannelMessageHelper.saveMultiMessages(serverChannelId, senderId, messageId, reservedTime, needToUpdate, mForwardById, isPinned, pinnedBy, isEdited, mParentId, childCount, visibleToSender, visibleToUserId, requestId, templates, contentResolver, clientChannelId, reactionList, status, action);
            } else {
                action = MessageProviderHelper.insertMessageFromChannel(contentResolver, messageId, clientChannelId, serverChannelId, secureChatMsg, MessageType.fromProtoNumber(sMsgType.getNumber()), reservedTime, senderId, status, needToUpdate, mForwardById, isPinned, pinnedBy, isEdited, mParentId, reactions, childCount, visibleToSender, visibleToUserId, 0, requestId);
                ChannelMessageHelper.saveMultiMessagesDirect(serverChannelId, senderId, messageId, reservedTime, needToUpdate, mForwardById, isPinned, pinnedBy, isEdited, mParentId, childCount, visibleToSender, visibleToUserId, requestId, templates, contentResolver, clientChannelId, reactionList, status, action);
            }
        } else {
            // Every remaining type, FILE, MEDIA and PAD_EFSS included, is inserted under its own
            // proto type number.
            action = MessageProviderHelper.insertMessageFromChannel(contentResolver, messageId, clientChannelId, serverChannelId, secureChatMsg, MessageType.fromProtoNumber(sMsgType.getNumber()), reservedTime, senderId, status, needToUpdate, mForwardById, isPinned, pinnedBy, isEdited, mParentId, reactions, childCount, visibleToSender, visibleToUserId, 0, requestId);
        }

        // An EXCEPTION result from any write stops processing before the last-message, member and
        // notification work, returning false with the channel id.
        if (MessageQueries.MessageAction.EXCEPTION == action) {
            Logger2.logError("When it insert a message, exception was occured", TAG);
            return new TimestampedFlag(false, clientChannelId);
        }

        // Runs for every successful action, updates included; its result is handed to
        // postChannelChanged as isSpeakingTop.
        boolean isSpeakingTop = ChannelMessageHelper.updateLastMessage(contentResolver, clientChannelId, messageId, reservedTime, action, status);

        boolean leaveMember = false, isFixedTitle = false;
        // Member, alert and unread work runs only for newly inserted rows, so edits do not raise
        // notifications or counts again.
        if (MessageQueries.MessageAction.INSERT == action) {
            ChannelOptionListEntity optionListEntity = null;
            // The option list string is parsed only if present; without it isFixedTitle stays
            // false and updateGroupChatAlert receives a null entity.
            if (!TextUtils.isEmpty(optionStr)) {
                Logger2.logWarning(StringUtils.concat("ClientChannelId : ", String.valueOf(clientChannelId), "optionStr : ", optionStr), TAG);
                optionListEntity = new ChannelOptionListEntity(optionStr);
                isFixedTitle = optionListEntity.isFixedTitle(false);
            }

            // Ensures the sender is a member of the channel; the result is passed on as
            // leaveMember to the channel-changed post.
            leaveMember = ChannelMessageHelper.ensureChannelMember(senderId, senderName, sMsgType, contentResolver, userId, clientChannelId, false);

            // Mirror messages skip the group alert setup, the unread notification and the
            // one-to-one unread count, so needToNotify stays false for them.
            if (!isBackgroundMessage) {
                ChannelMessageHelper.updateGroupChatAlert(contentResolver, nChatType, clientChannelId, optionStr, notificationModule, optionListEntity);

                // needToNotify is computed by showUnreadNotification from, among others, isActive,
                // the channel's alarm flag and the chat type, and is also returned to the caller.
                needToNotify = ChannelMessageHelper.showUnreadNotification(serverChannelId, senderId, chatType, messageId, secureChatMsg, reservedTime, isActive, contentResolver, false, nChatType, clientChannelId, isAlarmOn, notificationModule);
                ChannelMessageHelper.updateUnreadCountOneToOne(senderId, messageId, reservedTime, contentResolver, nChatType, clientChannelId);
            }

            eventType = MessageEvent.MessageEventType.INSERT_DB;
            // runInBackground gets the message and channel id on the insert path and the
            // non-insert path alike.
            ChannelMessageHelper.runInBackground(messageId, clientChannelId);
        } else {
            Log.e("Reserved", "[RMPH] " + isBackgroundMessage + ", " + action);
            ChannelMessageHelper.runInBackground(messageId, clientChannelId);
            // For non-insert actions the event type comes from resolveReservedStatus, which also
            // receives the mirror flag and the current action.
            eventType = ChannelMessageHelper.resolveReservedStatus(messageId, reservedTime, contentResolver, isBackgroundMessage, clientChannelId, eventType, action);
        }

        // Runs for every action that was not EXCEPTION, inserts and updates alike, with
        // needToNotify as computed above (false for updates and mirror messages).
        ChannelMessageHelper.markReadOnServer(senderId, messageId, contentResolver, needToNotify, action);

        // With notify false the database changes stand, but no channel-changed update or
        // MessageEvent is posted.
        if (notify) {
            ChannelMessageHelper.postChannelChanged(contentResolver, clientChannelId, title, isSpeakingTop, leaveMember, isFixedTitle);

            // The event payload is rebuilt from the arguments rather than read back from the row.
            // Its status is SUCCESS even when the stored row is RESERVED or ENCRYPTED, and its
            // receive time is the effective timestamp computed above.
            MessageInfo2 message = MessageInfo2.forId(id);
            MessageRecord2 rm = new MessageRecord2(MessageType.fromProtoNumber(sMsgType.getNumber()), secureChatMsg);
            message.setContent(rm.setReceiveTime(reservedTime)
                    .setSenderId(senderId)
                    .setForwardedBy(mForwardById)
                    .setServerChannelId(serverChannelId)
                    .setPinned(isPinned)
                    .setPinnedById(pinnedBy)
                    .setParentMessageId(mParentId)
                    .setStatus(SendStatus.SUCCESS)
                    .setClientChannelId(clientChannelId)
                    .setAppMsgRequesterId(requestId)
                    .setMsgType(sMsgType.getNumber())
                    .setMultiMessageParams(templates));

            // saveMediaMessage is given the text, the proto type and the payload before the event
            // is posted.
            ChannelMessageHelper.saveMediaMessage(secureChatMsg, sMsgType, message);
            // The flag is true only when visibleToUserId equals the user id reported by the
            // lifecycle module; a visibleToUserId of 0 matches only if that module also reports 0.
            long userIdLifeCycle = ModuleRegistry.getInstance().getLifecycleModule().getUserId();
            message.getContent().setOnlyVisibleToYou(visibleToUserId == userIdLifeCycle);

            Log.e("EventBus", "EventBus >>>> [RMPH] ChannelMessageChanged : " + eventType);
            MessageEvent rme = new MessageEvent(eventType, clientChannelId, message);

            MessageEvents.getEventBus().post(rme);
        }

        // Success carries needToNotify, which is false for updates and mirror messages.
        return new TimestampedFlag(true, clientChannelId, needToNotify);
    }

    /**
     * Watermark wrapper that lets processWatermark resolve the channel and fixes withEvent to
     * true.
     */
    public static TimestampedFlag processWatermarkDefault(long serverChannelId, long receiverId, long messageId, ChatType cType, long sentTime) {
        return processWatermark(0,serverChannelId, receiverId, messageId, cType, sentTime, true);
    }

    /**
     * Applies a read watermark up to sentTime. For an ordinary receiver it moves that member's
     * read position and, when rows changed, posts a read-count event with the old and new read
     * times. For a mirror receiver it marks messages up to sentTime READ_SERVER, clears unread
     * counts and notifications, and resets the absent video-chat counter. With withEvent it ends
     * by posting a message event for messageId; a channel that cannot be resolved yields false.
     */
    public static TimestampedFlag processWatermark(long channelId, long serverChannelId, long receiverId, long messageId, ChatType cType, long sentTime, boolean withEvent) {
        Logger2.logWarning(StringUtils.concat("[Watermark]", "serverChannelId : ", String.valueOf(serverChannelId),
                "receiverId : ", String.valueOf(receiverId), "msgId : ", String.valueOf(messageId),
                "sentTime : ", String.valueOf(sentTime)), TAG);
        // Unlike the message path, the mirror test here is made on receiverId.
        boolean isBackgroundMessage = ChannelMessageHelper.isMirrorMessage(receiverId);

        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();

        // A channelId of 0 means unresolved; if the server id lookup also gives 0, the watermark
        // is dropped with (false, 0).
        if (channelId == 0) {
            channelId = ChannelQueries.getClientChannelIdOfChannel2(contentResolver, serverChannelId, true);
            if (channelId == 0) {
                Logger2.logDebug("Fail to find the channel", TAG);
                return new TimestampedFlag(false, channelId);
            }
        }

        int messageCount;
        MessageEvents.MessageEvent.MessageEventType eventType = MessageEvents.MessageEvent.MessageEventType.UPDATE_DB_MSG_READ_COUNT;
        MessageInfo2 message;

        if (!isBackgroundMessage) {
            // The previous read time is read before updateWatermark runs, so the event carries the
            // value as it stood before this watermark.
            long lastReadTime = ChannelMemberDao.getReadMessageTime(channelId, receiverId);
            messageCount = ChannelMemberDao.updateWatermark(contentResolver, channelId, receiverId, cType, sentTime, messageId);
            // Only a positive count of updated rows posts the read-count event, built for message
            // id -1 with the old and new read times.
            if (messageCount > 0) {
                message = MessageInfo2.forId(-1);
                MessageEvent rme = new MessageEvent(eventType, channelId, message, lastReadTime, sentTime);
                MessageEvents.getEventBus().post(rme);
            }
        } else {
            // Every message up to sentTime becomes READ_SERVER and the channel's unread count is
            // reset; the channel event is posted only when withEvent is set.
            MessageUpdater.updateReadAckByTime(contentResolver, channelId, sentTime, ReadState.READ_SERVER);
            ChannelUpdater.resetUnreadCount(contentResolver, channelId);

            if (withEvent) {
                MessageEvents.getEventBus().post(new MessageEvents.ChannelEvent(MessageEvents.ChannelEvent.ChannelEventType.UPDATE_DB_UNREAD_COUNT, ChannelEntity.createWithClientId(channelId).setServerChannelId(serverChannelId)));
            }

            NotificationController notificationModule = ModuleRegistry.getInstance().getNotificationModule();
            // Notification ids here come from the channel id cast to int, which keeps only its low
            // 32 bits.
            NotificationManagerCompat.from(CommonApplication.getAppContext()).cancel((int) channelId);
            notificationModule.updateQuickPannel(false, channelId);

            // For a mirror watermark the final message event is UPDATE_DB rather than the
            // read-count type.
            eventType = MessageEvents.MessageEvent.MessageEventType.UPDATE_DB;
            Context context1 = CommonApplication.getAppContext();
            // When the channel's absent video-chat count is positive, the per-channel notification
            // is cancelled and the count reset. That notification's id is the truncated channel id
            // plus a fixed offset, summed in int arithmetic, so channel 7 gives 508121956. The
            // separate notification with its own fixed id is cancelled only when the messaging
            // module reports no remaining absences.
            int count = ChannelQueries.getVcAbsentStatusCount(context1.getContentResolver(), channelId);
            if (count > 0) {
                NotificationManagerCompat.from(CommonApplication.getAppContext()).cancel((int) channelId + 508121949);
                ChannelQueries.resetVcAbsentStatusCount(CommonApplication.getAppContext().getContentResolver(), channelId);

                MessagingRequestApi module = ModuleRegistry.getInstance().getMessagingModule();
                if (module != null) {
                    int absence = module.getCountOfAbsenceVchat();
                    if (absence <= 0) {
                        NotificationManagerCompat.from(CommonApplication.getAppContext()).cancel(450891915);
                    }
                }
            }
        }

        // Posted for both receiver kinds whenever withEvent is true, after any read-count event
        // above.
        if (withEvent) {
            message = MessageInfo2.forId(messageId);
            MessageEvent rme = new MessageEvent(eventType, channelId, message);
            MessageEvents.getEventBus().post(rme);
        }

        // Success is reported even when updateWatermark changed no rows.
        return new TimestampedFlag(true, channelId);
    }

    /**
     * Wrapper that fixes notiType to 0 and needToUpdate to false; notiType is used only in the
     * opening log and in the log line for unhandled elements.
     */
    public static TimestampedFlag processNotiMessageDefault(long serverChannelId, long senderId, String senderName,
                                                            long receiverId, SSMGPB.ChatType chatType, long messageId,
                                                            String chatMsg, long sentTimeInMillis, SSMGPB.MsgType sMsgType,
                                                            long reservedTime) {
        return processNotiMessage(serverChannelId, senderId, senderName, receiverId, chatType, messageId, chatMsg,
                sentTimeInMillis, sMsgType, 0, false, reservedTime);
    }

    /**
     * Processes a batch of system notices delivered as one message. The text is parsed into
     * BlueNoti elements, and the first element's type steers the batch. A FILE_UPLOAD first
     * element is ignored, and a displayable batch for a channel not known locally is acted on
     * without storing anything. Any other batch is stored as one message row, and each element is
     * then applied to channel, member, workspace and favorite state. Removals of other users are
     * collected and applied after the loop, and the accumulated flags drive a final title update
     * and secure key refresh.
     */
    public static TimestampedFlag processNotiMessage(long serverChannelId, long senderId, String senderName,
                                                     long receiverId, SSMGPB.ChatType chatType, long messageId,
                                                     String chatMsg, long sentTimeInMillis, SSMGPB.MsgType sMsgType,
                                                     int notiType, boolean needToUpdate, long reservedTime) {
        Logger2.logWarning(StringUtils.concat("[NotiMessage]", "serverChannelId : ", String.valueOf(serverChannelId),
                " senderId : ", String.valueOf(senderId), " senderName : ", senderName,
                " receiverId : ", String.valueOf(receiverId), " chatType : ", chatType.toString(),
                " msgId : ", String.valueOf(messageId), " chatMsg : ", TeamsUtils.ellipsize(chatMsg),
                " sentTime : ", String.valueOf(sentTimeInMillis), " msgType : ", sMsgType.toString(),
                " notiType : ", String.valueOf(notiType), " needToUpdate : ", String.valueOf(needToUpdate)), TAG);

        // The local chat type here is derived from the sender id and the proto type, not from the
        // mirror flag used by the message path.
        ChatType nChatType = ChannelMessageHelper.resolveChatType(senderId, chatType);
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        // An unparseable or empty batch returns (false, 0) before any channel lookup.
        MessageList list = new MessageList(chatMsg);
        List<BlueNoti> notiMessages = list.getMessages();
        if (ChannelMessageHelper.isListEmpty(notiMessages)) {
            return new TimestampedFlag(false, 0);
        }
        // Only the first element's type decides the branches below; later elements may be of any
        // type and are handled one by one in the loop.
        BlueNoti first = notiMessages.get(0);
        BlueNoti.BlueNotiType notiMessageType = first.getType();
        String optionStr = null;
        long clientChannelId = 0, workSpaceId = 0;
        int chatroom_type_code = ChatType.UNKNOWN.getValue();

        // Unlike the message path, a missing channel does not return here; clientChannelId and
        // workSpaceId stay 0 and the next checks decide what happens.
        Cursor cursor = ChannelQueries.queryChannelInfo(contentResolver, serverChannelId, nChatType, true);
        try {
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();

                clientChannelId = cursor.getLong(cursor.getColumnIndex(ChannelColumn.CLIENT_CHANNEL_ID.getColumnName()));
                workSpaceId = cursor.getLong(cursor.getColumnIndex(ChannelColumn.WORKSPACE_ID.getColumnName()));
                int index = cursor.getColumnIndex(ChannelColumn.OPTION_LIST.getColumnName());
                optionStr = cursor.getString(index);
                chatroom_type_code = cursor.getInt(cursor.getColumnIndex(ChannelColumn.TYPE_CODE.getColumnName()));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // readChannelOption gives the starting value of updateTitleForMember, which title-update
        // notices may change before the final post.
        boolean updateTitleForMember = ChannelMessageHelper.readChannelOption(clientChannelId, optionStr);

        // A batch whose first element is FILE_UPLOAD is reported as not applied; only later
        // FILE_UPLOAD elements in a stored batch reach the handler in the loop.
        if (notiMessageType == BlueNoti.BlueNotiType.FILE_UPLOAD) {
            return new TimestampedFlag(false, clientChannelId);
        }

        boolean hasValidTitle = ChannelMessageHelper.isNotiDisplayable(notiMessageType, TAG);
        // A displayable batch for a channel with no local id (0 or below) is not stored.
        // onChannelEntered is told about it, only custom notices are acted on, and the method
        // returns true with that id.
        if (hasValidTitle && clientChannelId <= 0) {
            Logger2.logDebug(" rmph, didn't write noti message, chatType:" + chatType + ", clientChannelId:" + clientChannelId + ", serverChannelId:" + serverChannelId + ", wsId:" + workSpaceId + ", msgId:" + messageId + ", first element:" + first, TAG);
            ChannelMessageHelper.onChannelEntered(serverChannelId, messageId, notiMessageType);

            // The loop requires every element of such a batch to be a CustomNoti; an element of
            // another type fails the cast with ClassCastException.
            if (notiMessageType == BlueNoti.BlueNotiType.CUSTOM_NOTI) {
                for (BlueNoti notiMessage : notiMessages) {
                    BlueNoti.CustomNoti customNotice = (BlueNoti.CustomNoti) notiMessage;
                    Logger2.logError("CUSTOM NOTI RECEIVED " + customNotice.getNoticeType(), TAG);

                    // Sign-up and join notices announce a new channel by server id; they still
                    // reach the switch below, which has no case for them.
                    if (customNotice.getNoticeType() == BlueNoti.NoticeType.USER_SIGNED_UP ||
                            customNotice.getNoticeType() == BlueNoti.NoticeType.USER_JOINED) {
                        MessageEvents.ChatroomEvent event = new MessageEvents.ChatroomEvent(MessageEvents.ChatroomEvent.ChatroomEventType.NEW_CHANNEL_CREATED, serverChannelId, MessageInfo2.forId(messageId));
                        MessageEvents.getEventBus().post(event);
                    } else if (customNotice.getNoticeType() == BlueNoti.NoticeType.USER_IS_BLACKLIST) {
                        ChannelMessageHelper.checkUserBlackListed(customNotice);
                        return new TimestampedFlag(true, clientChannelId);
                    }

                    switch (customNotice.getNoticeType()) {
                        case WORKSPACE_CREATED:
                        case WORKSPACE_REQUEST_APPROVED:
                            ChannelMessageHelper.onWorkspaceCreated(messageId, customNotice);
                            break;
                        case WORKSPACE_DELETED:
                        case WORKSPACE_REQUEST_RECALLED:
                            ChannelMessageHelper.handleWorkspaceDeleted(customNotice);
                            break;
                        // A rejected workspace request carries the workspace id in the title and
                        // the invite code in the body. The status is stored as REJECTED's code,
                        // and the event needs the id as an int, so a non-numeric or out-of-range
                        // title throws NumberFormatException.
                        case WORKSPACE_REQUEST_REJECTED: {
                            String workspaceId = customNotice.getTitle();
                            String inviteCode = customNotice.getBody();
                            MemberStatus status= MemberStatus.REJECTED;
                            MessageUpdater2.updateWorkspaceStatus(contentResolver, workspaceId, inviteCode, status.getCode());

                            MessageEvents.getEventBus().post(new MessageEvents.WorkspaceEvent(MessageEvents.WorkspaceEvent.WorkspaceEventType.UPDATED_WORKSPACE_STATUS, Integer.parseInt(workspaceId), inviteCode, status.getCode()));
                            break;
                        }
                        // Here the title is parsed as a long workspace id, the body is the new
                        // introduction and the link URL carries the accompanying message text.
                        case WORKSPACE_INTRO_UPDATED: {
                            long workspaceId = Long.parseLong(customNotice.getTitle());
                            String intro = customNotice.getBody();
                            String message = customNotice.getLinkUrl();
                            MessageUpdater2.updateWorkspaceIntroduction(contentResolver, workspaceId, intro, message);
                            MessageEvents.getEventBus().post(new MessageEvents.WorkspaceEvent(MessageEvents.WorkspaceEvent.WorkspaceEventType.WORKSPACE_INTRODUCTION_UPDATE, intro, message, workspaceId));
                            break;
                        }
                        // Field mapping for this notice: the title is the workspace server id, the
                        // link URL the new workspace title, and the body the title passed to the
                        // appearance update. The button text and URL describe the button, the room
                        // id is the targeted user, and the extra holds the notice-updated flag.
                        case WORKSPACE_INFO_UPDATED: {
                            String workspaceServerId = customNotice.getTitle();
                            String linkUrl = customNotice.getLinkUrl();
                            String title = customNotice.getBody();
                            customNotice.getImageUrl();
                            String buttonTitle = customNotice.getButtonText();
                            String buttonUrl = customNotice.getButtonUrl();
                            long targetUserId = customNotice.getRoomId();
                            // A missing extra counts as true, as does "true" in any case; "false"
                            // or any other text gives false.
                            boolean isNoticeUpdated = (customNotice.getExtra() == null) || customNotice.getExtra().toLowerCase().equals("true");

                            // The workspace title is overwritten only when a non-empty link URL
                            // arrived.
                            if (!TextUtils.isEmpty(linkUrl)) {
                                MessageUpdater2.updateWorkspaceTitle(contentResolver, workspaceServerId, linkUrl);
                            }
                            MessageInfo3 ws = ChannelWorkspaceQuery.getWorkspaceByServerId(workspaceServerId);
                            // The appearance is rewritten only for a known workspace that targets
                            // the current user or is active, and only when the button title or
                            // button URL is non-empty; an active workspace with both button fields
                            // empty is left unchanged.
                            boolean updateAppearance = (ws != null && (TeamsUtils.isCurrentUser(targetUserId) || ws.isActive())) && (TextUtils.isEmpty(buttonTitle) == false || TextUtils.isEmpty(buttonUrl) == false);
                            if (updateAppearance) {
                                MessageUpdater2.updateWorkspaceAppearance(contentResolver, Long.parseLong(workspaceServerId), title, buttonTitle, buttonUrl, isNoticeUpdated);
                            }
                            // The workspace is read again so the event carries the values just
                            // written; if it is absent, no event is posted and only an error is
                            // logged.
                            ws = ChannelWorkspaceQuery.getWorkspaceByServerId(workspaceServerId);
                            if (ws != null) {
                                MessageEvents.getEventBus().post(new MessageEvents.WorkspaceEvent(MessageEvents.WorkspaceEvent.WorkspaceEventType.UPDATE_DB, Integer.parseInt(workspaceServerId), ws.subtitle, ws.link, ws.label, ws.imageUrl, ws.isActive()));
                            }
                            else {
                                Logger2.logError("WORKSPACE_INFO_UPDATED workspaceDAO is null", TAG);
                            }
                            break;
                        }
                        // Announces the change to regular membership and records it in
                        // SecurityPreferences2 under ConfigKey.TRANSFORM_TO_REGULAR_MEMBER.
                        case TRANSFORM_TO_REGULAR_MEMBER: {
                            MessageEvents.getEventBus().post(new MessageEvents.TransformToRegularEvent(MessageEvents.TransformToRegularEvent.TransformType.TRANSFORM_TO_REGULAR_MEMBER));
                            SecurityPreferences2.getInstance().put(ConfigKey.TRANSFORM_TO_REGULAR_MEMBER, Boolean.TRUE);
                            break;
                        }
                        // An UNKNOWN notice returns null instead of a TimestampedFlag, ending the
                        // batch; callers receive null.
                        case UNKNOWN:
                            return null;
                    }
                }
            }

            // Reached after every custom notice was handled, or directly for other displayable
            // types; nothing was stored locally.
            return new TimestampedFlag(true, clientChannelId);
        }

        // shouldForwardNotiMessage computes the show flag from the batch's first element, its size
        // and the sender; the flag is stored with the row and passed to the follow-up helpers.
        BoolFlag needToShow = ChannelMessageHelper.shouldForwardNotiMessage(notiMessageType, notiMessages.size(), senderId, first, TAG);

        MessageType msgType = MessageType.fromProtoNumber(sMsgType.getNumber());
        SendStatus status = SendStatus.SUCCESS;

        // The stored row records the first element's notice type number; memberJoined is set later
        // by join notices in the loop.
        int type = notiMessageType.getNumber();
        boolean memberJoined = false;
        String chatMessageInfo = chatMsg;
        // The whole batch text is stored as one row keyed by messageId and timestamped with the
        // sent time; reservedTime is passed alongside, and the other message fields take fixed
        // defaults.
        MessageQueries.MessageAction action = MessageProviderHelper.insertMessageWithNeedShow(
                contentResolver, messageId, clientChannelId, serverChannelId, chatMessageInfo,
                msgType, sentTimeInMillis, senderId, status, needToUpdate, needToShow, type, 0, false,
                0, false, reservedTime, null, 0, false, 0, 0, 0);
        // Channel bookkeeping runs with the insert result before handleInsertResult decides
        // whether to continue.
        ChannelMessageHelper.updateChannelOnSuccess(messageId, sentTimeInMillis, contentResolver, clientChannelId, needToShow, action);

        // When handleInsertResult reports true, the notices are not applied and the caller gets
        // false with the channel id, although the channel update above has already run.
        if (ChannelMessageHelper.handleInsertResult(senderId, messageId, chatMsg, sentTimeInMillis, reservedTime, clientChannelId, needToShow, action)) {
            return new TimestampedFlag(false, clientChannelId);
        }

        // The workspace's default channel is looked up once and passed to every custom notice
        // handler in the loop.
        long defaultChannelId = ChannelMessageHelper.findDefaultChannelId(workSpaceId);
        // Expulsions of other users are gathered here and applied in two batches after the loop;
        // only the current user's own expulsion is handled inside the loop.
        List<BlueNoti.Expelled> removedList = new ArrayList<>();
        List<BlueNoti.ExpelledBySystem> systemRemoveList = new ArrayList<>();

        boolean isNoti = false;
        for (BlueNoti notiMessage : notiMessages) {
            BlueNoti.BlueNotiType actionType = notiMessage.getType();
            Logger2.logDebug(" -- rmph, process noti element:" + notiMessage, TAG + ", schat");

            switch (actionType) {
                case CHATROOM_TITLE_UPDATED:
                    BlueNoti.ChatroomTitleUpdated titleUpdated = (BlueNoti.ChatroomTitleUpdated) notiMessage;
                    updateTitleForMember = ChatNotiProcessor.updateChannelTitle(serverChannelId, contentResolver,
                            clientChannelId, updateTitleForMember, titleUpdated);
                    break;
                case CHATROOM_DESTROYED_BY_OWNER:
                case CHATROOM_DESTROYED_BY_MIGRATION:
                case CHATROOM_DESTROYED_BY_SYSTEM:
                    ChatNotiProcessor.onChatroomDestroyed(serverChannelId, sentTimeInMillis, nChatType, contentResolver, clientChannelId, actionType);
                    break;
                case CUSTOM_NOTI: {
                    BlueNoti.CustomNoti customNotice = (BlueNoti.CustomNoti) notiMessage;
                    ChatNotiProcessor.onCustomNotification(serverChannelId, chatType, sentTimeInMillis, contentResolver,
                            clientChannelId, workSpaceId, defaultChannelId, customNotice);
                    break;
                }
                case ENTER: {
                    BlueNoti.Enter notiEnter = (BlueNoti.Enter) notiMessage;
                    memberJoined = ChatNotiProcessor.addJoinedMember(serverChannelId, chatType, sentTimeInMillis, clientChannelId, workSpaceId, memberJoined, notiEnter);
                    break;
                }
                case ENTER_HIDDEN: {
                    BlueNoti.EnterHidden notiEnterHidden = (BlueNoti.EnterHidden) notiMessage;
                    memberJoined = ChatNotiProcessor.addMember(serverChannelId, chatType, sentTimeInMillis, clientChannelId, workSpaceId, memberJoined, notiEnterHidden);
                    break;
                }
                case CHATROOM_TYPE_CHANGED_TO_GROUP:
                    ChatNotiProcessor.onChatroomTypeChangedToGroup(serverChannelId, chatType, clientChannelId, chatroom_type_code);
                    break;
                case CHANGED_GROUP_TO_MONOLOGUE:
                    ChatNotiProcessor.onGroupToMonologue(serverChannelId, chatType, clientChannelId, chatroom_type_code);
                    break;
                case CHANGED_MONOLOGUE_TO_GROUP:
                    ChatNotiProcessor.onMonologueToGroup(serverChannelId, chatType, clientChannelId, chatroom_type_code);
                    break;
                case EXPELLED: {
                    BlueNoti.Expelled expelled = (BlueNoti.Expelled) notiMessage;
                    // isNoti is threaded through the self-removal handlers, so each call receives
                    // what the previous one returned.
                    if (TeamsUtils.isCurrentUser(expelled.getUserId())) {
                        isNoti = ChatNotiProcessor.expelMember(serverChannelId, chatType, messageId, sentTimeInMillis,
                                nChatType, contentResolver, clientChannelId, workSpaceId, isNoti, expelled);
                    } else {
                        removedList.add(expelled);
                    }
                    break;
                }
                case EXPELLED_BY_SYSTEM: {
                    BlueNoti.ExpelledBySystem systemRemove = (BlueNoti.ExpelledBySystem) notiMessage;

                    if (TeamsUtils.isCurrentUser(systemRemove.getUserId())) {
                        isNoti = ChatNotiProcessor.expelMemberBySystem(serverChannelId, chatType, messageId, sentTimeInMillis,
                                nChatType, contentResolver, clientChannelId, workSpaceId, isNoti, systemRemove);
                    } else {
                        systemRemoveList.add(systemRemove);
                    }
                    break;
                }
                // Secure key loss, leaving and deregistration share one handler,
                // removeSelfFromChannel, which also updates isNoti.
                case SECURE_KEY_LOST:
                case LEAVE:
                case DEREGISTERED:
                    isNoti = ChatNotiProcessor.removeSelfFromChannel(serverChannelId, chatType, messageId, nChatType, contentResolver, clientChannelId, workSpaceId, isNoti, notiMessage);
                    break;
                case OWNER_CHANGED:
                case OWNER_CHANGED_BY_SYSTEM:
                    ChatNotiProcessor.onOwnerChanged(serverChannelId, chatType, contentResolver, clientChannelId, notiMessage);
                    break;
                case CHATROOM_PROFILE_UPDATED:
                    BlueNoti.ChatroomProfileUpdated updated = (BlueNoti.ChatroomProfileUpdated) notiMessage;
                    ChatNotiProcessor.updateChannelNotiStatus(contentResolver, clientChannelId, updated);
                    break;
                case FILE_UPLOAD:
                    BlueNoti.FileUpload fileUpload = (BlueNoti.FileUpload) notiMessage;
                    ChatNotiProcessor.handleNoopEvent(serverChannelId, messageId, sentTimeInMillis, reservedTime, fileUpload);
                    break;
                case PINNED:
                    BlueNoti.Pinned pinned = (BlueNoti.Pinned) notiMessage;
                    ChatNotiProcessor.onMessagePinned(clientChannelId, pinned);
                    break;
                case UNPINNED:
                    BlueNoti.Unpinned unpinned = (BlueNoti.Unpinned) notiMessage;
                    ChatNotiProcessor.onMessageUnpinned(clientChannelId, unpinned);
                    break;
                case FAVORITE_MESSAGE_ADD:
                    BlueNoti.FavoriteMessageAdd favoriteAdd = (BlueNoti.FavoriteMessageAdd) notiMessage;
                    ChatNotiProcessor.onMessageImportant(chatMsg, contentResolver, favoriteAdd);
                    break;
                case FAVORITE_MESSAGE_REMOVE:
                    BlueNoti.FavoriteMessageRemove favoriteRemove = (BlueNoti.FavoriteMessageRemove) notiMessage;
                    ChatNotiProcessor.onMessageUnimportant(chatMsg, contentResolver, favoriteRemove);
                    break;
                case FAVORITE_MESSAGE_ALARM_REGISTER: {
                    BlueNoti.FavoriteMessageAlarmRegister alarmRegister = (BlueNoti.FavoriteMessageAlarmRegister) notiMessage;
                    ChatNotiProcessor.postMessageStatus(alarmRegister, MessageEvents.FavoriteAlarmEvent.FavoriteAlarmType.ALARM_REGISTER);
                    break;
                }
                case FAVORITE_MESSAGE_ALARM_CANCEL: {
                    BlueNoti.FavoriteMessageAlarmCancel alarmCancel = (BlueNoti.FavoriteMessageAlarmCancel) notiMessage;
                    ChatNotiProcessor.postMessageAction(alarmCancel, MessageEvents.FavoriteAlarmEvent.FavoriteAlarmType.ALARM_CANCEL);
                    break;
                }
                case FAVORITE_MESSAGE_ALARM_UPDATE: {
                    BlueNoti.FavoriteMessageAlarmUpdate alarmUpdate = (BlueNoti.FavoriteMessageAlarmUpdate) notiMessage;
                    ChatNotiProcessor.postMessageFlag(alarmUpdate, MessageEvents.FavoriteAlarmEvent.FavoriteAlarmType.ALARM_UPDATE);
                    break;
                }
                case FAVORITE_MESSAGE_ALARM_NOTI: {
                    BlueNoti.FavoriteMessageAlarmNoti first1 = (BlueNoti.FavoriteMessageAlarmNoti) notiMessage;
                    ChatNotiProcessor.postImportantMessageNotice(sentTimeInMillis, first1, MessageEvents.FavoriteAlarmEvent.FavoriteAlarmType.ALARM_NOTI);
                    break;
                }
                case MENTION_READ:
                    BlueNoti.MentionRead mentionRead = (BlueNoti.MentionRead) notiMessage;
                    // The message text of MENTION_READ carries the message id as a decimal number;
                    // MENTION_READ_ALL passes 0 instead.
                    ChatNotiProcessor.onMentionRead(Long.parseLong(mentionRead.getMessageText()));
                    break;
                case MENTION_READ_ALL:
                    ChatNotiProcessor.onMentionRead(0);
                    break;
                case UPGRADE_USER_LEVEL: {
                    ChatNotiProcessor.handleLevelEvent((BlueNoti.UpgradeUserLevel) notiMessage);
                    break;
                }
                case CUSTOM_MESSAGE: {
                    // Reaction changes arrive as CUSTOM_MESSAGE elements; titles other than
                    // ReactionEmojiChanged are ignored inside the handler.
                    handleReactionEmojiChanged(senderId, serverChannelId, clientChannelId, (BlueNoti.CustomMessage) notiMessage);
                    break;
                }
                default: {
                    // Element types without a case, RESERVE_CHATREQUEST_FAIL among them, are only
                    // logged; the log shows the notiType argument rather than the element type.
                    Logger2.logError("ACTION not defined on this NOTI MESSAGE:" + notiType, TAG);
                    break;
                }
            }
        }

        // The collected removals of other users run after the loop, ordinary expulsions first and
        // then system expulsions, each updating isNoti.
        if (removedList.size() > 0) {
            isNoti = ChatNotiProcessor.removeMembers(serverChannelId, chatType, messageId, sentTimeInMillis,
                    nChatType, contentResolver, clientChannelId, workSpaceId, isNoti, removedList);
        }

        if (systemRemoveList.size() > 0) {
            isNoti = ChatNotiProcessor.expelMembersBySystem(serverChannelId, chatType, messageId, sentTimeInMillis,
                    nChatType, contentResolver, clientChannelId, workSpaceId, isNoti, systemRemoveList);
        }

        // The flags gathered across the batch decide the final channel title post and whether a
        // secure key refresh is requested.
        ChannelMessageHelper.postChannelTitleUpdate(contentResolver, clientChannelId, memberJoined, isNoti, updateTitleForMember);
        ChannelMessageHelper.requestSecureKeyRefresh(serverChannelId, nChatType, clientChannelId, isNoti);

        // Success is returned even if some elements fell through to the default case.
        return new TimestampedFlag(true, clientChannelId);
    }

    /**
     * Wrapper that resolves the channel from the server id and fixes withEvent to true.
     */
    public static TimestampedFlag processDeletedFileByServerChannel(long serverChannelId, long senderId, long receiverId, SSMGPB.ChatType chatType, long messageId, boolean needToUpdate, boolean needToNotify) {
        return processDeletedFile(0, serverChannelId, senderId, receiverId, chatType, messageId, true, needToUpdate, needToNotify);
    }

    /**
     * Marks the file of one message as deleted in the local store and posts DELETED_FILE for it.
     * The channel is resolved from the server id when channelId is 0, failing with (false, 0) if
     * it is unknown. needToUpdate is logged under the label isReserved.
     */
    public static TimestampedFlag processDeletedFile(long channelId, long serverChannelId, long senderId, long receiverId, SSMGPB.ChatType chatType, long messageId, boolean withEvent, boolean needToUpdate, boolean needToNotify) {
        Logger2.logWarning(StringUtils.concat("[processDeletedFile]", "serverChannelId : ", String.valueOf(serverChannelId),
                ", senderId : ", String.valueOf(senderId), ", receiverId : ", String.valueOf(receiverId),
                ", chatType : ", chatType.toString(), ", msgId : ", String.valueOf(messageId),
                ", isReserved : ", needToUpdate), TAG);

        Context context = CommonApplication.getAppContext();
        ContentResolver contentResolver = context.getContentResolver();

        if (channelId == 0) {
            channelId = ChannelQueries.getClientChannelIdOfChannel2(contentResolver, serverChannelId, true);
            if (channelId == 0) {
                Logger2.logDebug("Fail to find the channel", TAG);
                return new TimestampedFlag(false, channelId);
            }
        }

        // senderId and messageId are handed to DeletedFileDbHelper together as a LongRange2.
        DeletedFileDbHelper.markFileDeleted(contentResolver, channelId, new LongRange2(senderId, messageId));

        MessageInfo2 messageInfo = MessageInfo2.forId(messageId);
        MessageEvent messageEvent = new MessageEvent(MessageEvent.MessageEventType.DELETED_FILE, channelId, messageInfo);
        MessageEvents.getEventBus().post(messageEvent);

        return new TimestampedFlag(true, channelId);
    }

    /**
     * Wrapper that resolves the channel with withEvent true; the final argument, named
     * needToNotify here, arrives in processRecallMessage as recallChildrenToo.
     */
    public static TimestampedFlag processRecallMessageByServerChannel(long serverChannelId, long userId, long pk, SSMGPB.ChatType cType, long messageId, boolean needToUpdate, boolean needToNotify) {
        return processRecallMessage(0, serverChannelId, userId, pk, cType, messageId, true, needToUpdate, needToNotify);
    }

    /**
     * Recalls one message. It deletes the message's media files and removes the message, through
     * markMessageDeletedAll when recallChildrenToo is set and through deleteAppMessages otherwise.
     * It then resets the channel's unread state and refreshes the quick panel. With withEvent it
     * posts a channel event plus either DELETED_PARENT or MESSAGE_RECALLED. An unresolvable
     * channel yields (false, 0); otherwise the result is true with the channel id.
     */
    public static TimestampedFlag processRecallMessage(
            long channelId, long serverChannelId, long userId, long pk, SSMGPB.ChatType cType,
            long messageId, boolean withEvent, boolean needToUpdate, boolean recallChildrenToo) {
        Logger2.logWarning(StringUtils.concat("[Recall]", "serverChannelId : ", String.valueOf(serverChannelId),
                ", senderId : ", String.valueOf(userId), ", receiverId : ", String.valueOf(pk),
                ", chatType : ", cType.toString(), ", msgId : ", String.valueOf(messageId),
                ", isReserved : ", needToUpdate, ", isParentMessage : ", recallChildrenToo), TAG);
        Context context = CommonApplication.getAppContext();
        ContentResolver contentResolver = context.getContentResolver();

        if (channelId == 0) {
            channelId = ChannelQueries.getClientChannelIdOfChannel2(contentResolver, serverChannelId, true);
            if (channelId == 0) {
                Logger2.logDebug("Fail to find the channel", TAG);
                return new TimestampedFlag(false, channelId);
            }
        }

        MessageEvents.ChannelEvent.ChannelEventType eventType = MessageEvents.ChannelEvent.ChannelEventType.UPDATE_DB;
        MessageInfo2 message;

        Logger2.logWarning("message recalled", TAG);

        // delete files
        Cursor cursor = MessageQueries.queryMessageById(CommonApplication.getAppContext().getContentResolver(), messageId);
        // The stored row is read before anything is deleted, because the file name, file id,
        // parent id and requester id all come from it.
        String filePath = null;
        long fileId = -1;
        long parentMessageId = 0;
        long requestId = 0;

            if (cursor != null && cursor.moveToFirst()) {
                String string = cursor.getString(cursor.getColumnIndex(MessageColumn.CONTENT.getColumnName()));

                // The file id is parsed only when the payload holds a non-empty one; otherwise -1
                // is passed to the deletion.
                filePath = MediaMessageUtils.getFileName2(string);
                String fileIdString = MediaMessageUtils.getEspFileId(string);
                if(fileIdString != null && !fileIdString.isEmpty()) {
                    fileId = Long.parseLong(fileIdString);
                }

                // parentMessageId and requestId stay 0 when no row is found, which skips the
                // parent child-count update below.
                parentMessageId = cursor.getLong(cursor.getColumnIndex(MessageColumn.PARENT_MESSAGE_ID.getColumnName()));
                requestId = cursor.getLong(cursor.getColumnIndex(MessageColumn.APP_MSG_REQUESTER_ID.getColumnName()));

                // The file name is reduced after the extension step by removing every non-digit
                // character, so "clip_0042.png" becomes "0042"; that string and the file id select
                // what is deleted.
                if(filePath != null) {
                    filePath = MediaMessageUtils.getFileNameWithoutExtension2(filePath).replaceAll("[^0-9]", "");
                    MessengerStorage.deleteMediaFiles(serverChannelId, filePath, fileId, true);
                } else {
                    Logger2.logError("fail to get media information of Recallchatmessage", TAG);
                    // Without a file name, the deletion is attempted by file id alone.
                    MessengerStorage.deleteMediaFiles(serverChannelId, null, fileId, true);
                }
            } else {
                // With no stored row no files are deleted, but the recall below still runs.
                Logger2.logError("fail to get cursor information of Recallchatmessage", TAG);
            }

            if(cursor != null) {
                cursor.close();
            }

        // With recallChildrenToo, markMessageDeletedAll runs with RECALL_SUCCESS and the requester
        // id. Otherwise app messages in the sender/message range are deleted, and a known parent
        // has its child count updated.
        if(recallChildrenToo) {
            MessageUpdater.markMessageDeletedAll(contentResolver, userId, messageId, RecallState.RECALL_SUCCESS, requestId);
        } else {
            DeletedFileDbHelper.deleteAppMessages(contentResolver, channelId, new LongRange2(userId, messageId), requestId);
            if (parentMessageId > 0) {
                MessageUpdater.updateChildCount(contentResolver, parentMessageId, serverChannelId, false);
            }
        }

        // A last receive time of 0 or below is treated as an empty channel: everything up to now
        // is marked READ_SERVER, the unread message count is reset and the channel event becomes
        // UPDATE_DB_UNREAD_COUNT. Otherwise only the unread count is reset.
        long lastReceiveTime = ChannelQueries.getLastReceiveTime(contentResolver, channelId);
        if(lastReceiveTime <= 0) {
            Logger2.logWarning("after recall empty channel", TAG);
            MessageUpdater.updateReadAckByTime(contentResolver, channelId, System.currentTimeMillis(), ReadState.READ_SERVER);
            ChannelQueries.resetUnreadMessageCount(contentResolver, channelId);
            eventType = MessageEvents.ChannelEvent.ChannelEventType.UPDATE_DB_UNREAD_COUNT;
        } else {
            ChannelUpdater.resetUnreadCount(contentResolver, channelId);
        }

        NotificationController notificationModule = ModuleRegistry.getInstance().getNotificationModule();
        // The quick panel is refreshed only when a notification module exists and isChannelIsShown
        // reports false for this channel.
        if (notificationModule != null) {
            if(notificationModule.isChannelIsShown(channelId) == false) {
                notificationModule.updateQuickPannel(false, channelId);
            }
        }

        if (withEvent) {
            message = MessageInfo2.forId(messageId);
            Log.e("EventBus", "EventBus >>>> [FNMP] ChannelChanged 9 : " + eventType);
            MessageEvents.ChannelEvent rce = new MessageEvents.ChannelEvent(eventType, ChannelEntity.createWithClientId(channelId).setServerChannelId(serverChannelId));
            MessageEvents.getEventBus().post(rce);

            // The child count is queried after the deletion above. A recall with recallChildrenToo
            // whose message still has children posts DELETED_PARENT, and every other recall posts
            // MESSAGE_RECALLED.
            if(recallChildrenToo && MessageQueries.getChildMessageCount(contentResolver, messageId) > 0) {
                MessageEvent messageEvent = new MessageEvent(MessageEvent.MessageEventType.DELETED_PARENT, channelId, message);
                MessageEvents.getEventBus().post(messageEvent);
            } else {
                MessageEvent messageEvent = new MessageEvent(MessageEvent.MessageEventType.MESSAGE_RECALLED, channelId, message);
                MessageEvents.getEventBus().post(messageEvent);
            }
        }

        return new TimestampedFlag(true, channelId);
    }

    /**
     * Applies a video-chat status change to the channel found by member, chat type, server id and
     * time. The status string is stored first, and VCHATCHANGE then only starts the service and
     * posts a status event. Other statuses also keep the sender's member row and local name up to
     * date and give a new group chat its default alert option. They then start the service and,
     * with notify, refresh the title and post a status event. The third result value is false.
     */
    public static TimestampedFlag processVChatMessage(
            long serverChannelId,
            long senderId, String senderName, long receiverId,
            SSMGPB.ChatType cType, long messageId, String sMsgStr,
            byte[] sMsgByte, long sendTime, SSMGPB.MsgType sMsgType,
            boolean needToUpdate, boolean isActive, boolean notify, String status, Intent intent) {
        Logger2.logError("[SFMS_M] NOTI:MPR_AC:" + isActive, TAG);
        Logger2.logWarning(StringUtils.concat("[VChatMessage]", "serverChannelId : ", String.valueOf(serverChannelId),
                " senderId : ", String.valueOf(senderId), " senderName : ", senderName,
                " receiverId : ", String.valueOf(receiverId), " chatType : ", cType.toString(),
                " msgId : ", String.valueOf(messageId), " chatMsg : ", TeamsUtils.ellipsize(sMsgStr),
                " sentTime : ", String.valueOf(sendTime), " msgType : ", sMsgType.toString(),
                " isActive : ", String.valueOf(isActive)), TAG);

        Context context = CommonApplication.getAppContext();
        ContentResolver contentResolver = context.getContentResolver();
        long userId = receiverId;

        String userName = senderName;
        senderName = "";
        boolean isBackGroundMessage = ChannelMessageHelper.isMirrorMessage(senderId);
        if (!isBackGroundMessage) {
            senderName = userName;
            userId = senderId;
        }

        // Single broadcasts from a sender that is not a mirror are looked up as
        // BROADCAST_SINGLE_R.
        ChatType chatType = ChatType.fromValue(cType.getNumber());
        if (chatType == ChatType.BROADCAST_SINGLE && !isBackGroundMessage) {
            chatType = ChatType.BROADCAST_SINGLE_R;
        }

        MemberState channelStatus = MemberState.UNKNOWN;
        long clientChannelId = 0;
        String title = null;
        String optionStr = null;
        boolean alertOn = false;
        boolean isFixedTitle = false;

        TimestampedFlag result;
        // A missing channel returns (false, 0), with the cursor closed by the finally block.
        Cursor cursor = ChannelQueries.queryChannelMembers(contentResolver, chatType, userId, serverChannelId, sendTime);
        try {
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();

                int columnStatus = cursor.getColumnIndex(ChannelColumn.CHANNEL_STATUS.getColumnName());
                channelStatus = MemberState.fromCode(cursor.getInt(columnStatus));

                int columnChannelId = cursor.getColumnIndex(ChannelColumn.CLIENT_CHANNEL_ID.getColumnName());
                clientChannelId = cursor.getLong(columnChannelId);

                int columnTitle = cursor.getColumnIndex(ChannelColumn.TITLE_NAME.getColumnName());
                title = cursor.getString(columnTitle);
                int optionIndex = cursor.getColumnIndex(ChannelColumn.OPTION_LIST.getColumnName());
                optionStr = cursor.getString(optionIndex);

            } else {
                Logger2.logError("Fail to find the chat channel", TAG);
                result = new TimestampedFlag(false, 0);
                return result;
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // The new status is stored for every status, before the VCHATCHANGE split.
        ChannelUpdater.updateVChatStatus(contentResolver, clientChannelId, status);

        // VCHATCHANGE posts its status event regardless of notify and skips the member and option
        // handling.
        if (status.equalsIgnoreCase("VCHATCHANGE")) {
            ServiceUtil.startServiceByState(CommonApplication.getAppContext(), intent);
            MessageEvents.getEventBus().post(new MessageEvent(MessageEvent.MessageEventType.UPDATE_CHANNEL_STATUS, clientChannelId, MessageInfo2.forId(messageId)));
            result = new TimestampedFlag(true, clientChannelId);
            return result;
        }

        NotificationController notificationModule = ModuleRegistry.getInstance().getNotificationModule();
        ChannelOptionListEntity optionListEntity = null;
        // Option values come from the stored list; alertOn and isFixedTitle keep their false
        // defaults when the list is empty.
        if (!TextUtils.isEmpty(optionStr)) {
            Logger2.logWarning(StringUtils.concat("ClientChannelId : ", String.valueOf(clientChannelId), "optionStr : ", optionStr), TAG);
            optionListEntity = new ChannelOptionListEntity(optionStr);
            optionListEntity.getHasAllMember(false);
            alertOn = optionListEntity.isAlertOn(true);
            isFixedTitle = optionListEntity.isFixedTitle(false);
        }

        boolean memberChanged = false;
        Cursor members = null;
        try {
            // The member row decides the bookkeeping. An existing member without a local name gets
            // the sender's name, and an absent member is inserted unless the status is VCHATCANCEL
            // or VCHATEND. Mirror messages carry an empty name, so they never fill in a local
            // name.
            members = ChannelMemberDao.queryMemberInChannel(contentResolver, clientChannelId, userId);
            if (members != null) {
                if (members.getCount() > 0) {
                    members.moveToFirst();
                    String localName = members.getString(members.getColumnIndex(UserProfileField2.LOCAL_NAME.getValue()));
                    if (TextUtils.isEmpty(localName) && !TextUtils.isEmpty(senderName)) {
                        ChannelMemberDao.updateUserLocalName(contentResolver, userId, senderName);
                        memberChanged = true;
                    }
                } else {
                    if (status.equalsIgnoreCase("VCHATCANCEL") ||
                            status.equalsIgnoreCase("VCHATEND")) {
                        // 유효하지 않은 멤버의 경우 업데이트 이벤트 또한 발생시키지 않음
                    } else {
                        ContentValues values = new ContentValues();
                        values.put(ChannelMemberColumn.CHANNEL_ID.getColumnName(), clientChannelId);
                        values.put(ChannelMemberColumn.MEMBER_USER_ID.getColumnName(), userId);
                        if (!TextUtils.isEmpty(senderName)) {
                            values.put(UserProfileField2.LOCAL_NAME.getValue(), senderName);
                        }
                        ChannelMemberDao.insertValues(contentResolver, values);
                        memberChanged = true;
                    }
                }
            }
        } finally {
            if (members != null) {
                members.close();
            }
        }

        // A group chat with no stored option list, for a message that is not a mirror, gets a list
        // created from the notification module's new-group-chat alert setting and saved.
        // optionListEntity is always null here, because it is built only from a non-empty string.
        if (!isBackGroundMessage &&
                TextUtils.isEmpty(optionStr) &&
                chatType == ChatType.GROUPCHAT &&
                notificationModule != null) {
            if (optionListEntity == null) {
                optionListEntity = new ChannelOptionListEntity();
            }
            alertOn = notificationModule.getAlertForNewGroupChat();
            optionListEntity.setAlertOn(alertOn);
            ChannelUpdater.updateOptionList(contentResolver, clientChannelId, optionListEntity);
            Logger2.logWarning("GroupChatAlert : " + alertOn, TAG);
        }

        // The service is started for every status that reaches this point.
        ServiceUtil.startServiceByState(CommonApplication.getAppContext(), intent);

        if (notify) {
            // The member count and title are recalculated when the channel has no title or its
            // member set changed; the title event goes out only when the recalculation returns a
            // channel.
            if(TextUtils.isEmpty(title) || memberChanged) {
                ChannelEntity channelEntity = ChannelUpdater.updateMemberCountOfChannel(contentResolver, clientChannelId, isFixedTitle);
                if(channelEntity != null) {
                    Logger2.logError(" <CR>EventBus:ChannelChanged UPDATE_DB_TITLE", TAG);
                    MessageEvents.getEventBus().post(new MessageEvents.ChannelEvent(MessageEvents.ChannelEvent.ChannelEventType.UPDATE_DB_TITLE, channelEntity));
                }
            }
            MessageEvents.getEventBus().post(new MessageEvent(MessageEvent.MessageEventType.UPDATE_CHANNEL_STATUS, clientChannelId, MessageInfo2.forId(messageId)));
        }

        result = new TimestampedFlag(true, clientChannelId, false);

        return result;

    }

    /**
     * Marks a reserved message as failed when its notice batch starts with
     * RESERVE_CHATREQUEST_FAIL, then posts UPDATE_RESERVED_MSG_FAIL_STATUS with a system record
     * built from the arguments. Unlike the other handlers, a missing channel does not stop it, and
     * a batch it does not recognize returns false.
     */
    public static TimestampedFlag processReserveFailNoti(long serverChannelId, long senderId, long receiverId, SSMGPB.ChatType cType, long messageId, String sMsgStr, long sendTime, SSMGPB.MsgType sMsgType) {
        Logger2.logWarning(StringUtils.concat("[NotiMessage-processReserveFailNoti]", "serverChannelId : ", String.valueOf(serverChannelId),
                " senderId : ", String.valueOf(senderId), " receiverId : ", String.valueOf(receiverId),
                " chatType : ", cType.toString(), " msgId : ", String.valueOf(messageId),
                " chatMsg : ", TeamsUtils.ellipsize(sMsgStr), " sentTime : ", String.valueOf(sendTime),
                " msgType : ", sMsgType.toString()), TAG);

        ChatType chatType = ChatType.fromValue(cType.getNumber());

        // Single broadcasts are mapped to BROADCAST_SINGLE_R here with no mirror check.
        if (chatType == ChatType.BROADCAST_SINGLE) {
            chatType = ChatType.BROADCAST_SINGLE_R;
        }

        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();

        String optionStr = null;
        long clientChannelId = 0;
        int chatroom_type_code = ChatType.UNKNOWN.getValue();
        Cursor cursor = null;
        try {
            boolean requireChannelActive = true;
            // Only an active channel matches; without one, clientChannelId stays 0 and processing
            // continues.
            cursor = ChannelQueries.queryChannelInfo(contentResolver, serverChannelId, chatType, requireChannelActive);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int index = cursor.getColumnIndex(ChannelColumn.CLIENT_CHANNEL_ID.getColumnName());
                clientChannelId = cursor.getLong(index);
                int optionIndex = cursor.getColumnIndex(ChannelColumn.OPTION_LIST.getColumnName());
                optionStr = cursor.getString(optionIndex);
                chatroom_type_code = cursor.getInt(cursor.getColumnIndex(ChannelColumn.TYPE_CODE.getColumnName()));
            }

            MessagingErrorCode secureInviteResult = MessagingErrorCode.UNDETERMINED;
            if (null != optionStr && !TextUtils.isEmpty(optionStr)) {
                // The option string is logged only when verbose logging is on.
                if (Logger2.isVerboseEnabled()) {
                    Logger2.logWarning(StringUtils.concat("ClientChannelId : ", String.valueOf(clientChannelId), "optionStr : ", optionStr), TAG);
                }
                ChannelOptionListEntity optionListEntity = new ChannelOptionListEntity(optionStr);
                boolean isFixedTitle = optionListEntity.isFixedTitle(false);
                optionListEntity.getSecureInviteProcessResult(secureInviteResult);
            }

            // Returned unchanged for an empty batch or for a batch whose first element is of
            // another type; the finally block still closes the cursor.
            TimestampedFlag processResult = new TimestampedFlag(false, clientChannelId);
            MessageList list = new MessageList(sMsgStr);
            List<BlueNoti> notiMessages = list.getMessages();
            if (notiMessages == null || notiMessages.size() == 0) {
                return processResult;
            }
            BlueNoti first = notiMessages.get(0);
            BlueNoti.BlueNotiType notiMessageType = first.getType();

            if (notiMessageType != BlueNoti.BlueNotiType.RESERVE_CHATREQUEST_FAIL) {
                return processResult;
            }

            for (BlueNoti notiMessage : notiMessages) {
                BlueNoti.BlueNotiType actionType = notiMessage.getType();
                Logger2.logDebug(" -- rmph, process noti element:" + notiMessage, TAG + ", schat");

                switch (actionType) {
                    case RESERVE_CHATREQUEST_FAIL: {
                        // markMessageFailed returns -1 when it could not mark the message, and
                        // only other results post the event; the event's record uses the send time
                        // and sender and carries the notice text.
                        int returnCode = MessageUpdater.markMessageFailed(contentResolver, clientChannelId, messageId);

                        if(returnCode != -1) {
                            MessageEvent rme = new MessageEvent(MessageEvent.MessageEventType.UPDATE_RESERVED_MSG_FAIL_STATUS, clientChannelId, MessageInfo2.forId(messageId)
                                    .setContent(new MessageRecord2()
                                            .setClientChannelId(clientChannelId)
                                            .setType(MessageType.SYSTEM)
                                            .setStatus(SendStatus.SUCCESS)
                                            .setReceiveTime(sendTime)
                                            .setSenderId(senderId)
                                            .setTextMessage(sMsgStr)));
                            MessageEvents.getEventBus().post(rme);
                        }
                        break;
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Reached after the loop whether or not any message was marked.
        return new TimestampedFlag(true, clientChannelId);
    }
}
