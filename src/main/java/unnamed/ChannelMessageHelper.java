/*
 * Static helpers for an incoming-message pipeline that write chat messages, channel rows and
 * channel members through a ContentResolver and announce changes on the shared MessageEvents bus.
 * Most methods are small steps that a caller chains together. It resolves the chat type, makes
 * sure the sender is a channel member, stores the message or its sub-messages, advances the
 * channel's last-message pointer, and then posts title, unread-count or read-receipt events. The
 * notification helpers decide whether a server notice is forwarded or displayed. A few methods
 * read the logged-in user from ModuleRegistry or branch on whether the UI is visible and the
 * network is up. No state is kept between calls other than the log tag.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.messaging.MediaMessageTeamsEntry;
import com.lansabex.common.entry.messaging.TeamsCustomMsgEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.teams.core.module.messaging.BlueNoti;
import com.lansabex.teams.core.module.messaging.BlueNoti.BlueNotiType;
import com.lansabex.teams.core.module.messaging.BlueNoti.CustomNoti;
import com.lansabex.teams.core.module.messaging.BlueNoti.Enter;
import com.lansabex.teams.core.module.messaging.BlueNoti.NoticeType;
import com.lansabex.teams.core.module.messaging.BoolFlag;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.FileType;
import com.lansabex.teams.core.module.messaging.MediaMessageExtraEntity;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.MessagingUtils;
import com.lansabex.teams.core.module.messaging.ReadState;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.teams.core.module.messaging.SendStatus;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB;
import com.lansabex.teams.workspace.message.ChannelEntity;
import com.lansabex.teams.workspace.message.ChannelMemberEntity;
import com.lansabex.teams.workspace.message.ChannelOptionListEntity;
import com.lansabex.teams.workspace.provider.WorkspaceChannelDao;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import org.json.JSONException;

public class ChannelMessageHelper {
    /**
     * Log tag passed to every Logger2 call in this class; requestSecureKeyRefresh appends a suffix
     * to it.
     */
    public static final String TAG = "xi6";

    /**
     * Builds the media extra on the message from the serialized payload in newValue. The MEDIA and
     * FILE branches differ only in that FILE also records espFileId. Any other message type leaves
     * the message untouched.
     */
    public static void saveMediaMessage(String newValue, SSMGPB.MsgType type, MessageInfo2 message) {
        FileType mediaType = null;
        AttachmentFileUtils.FileType AttchType = null;
        MediaMessageTeamsEntry entry;
        // The attachment content type is derived from the payload's filename, so a name like
        // "report.pdf" drives the type stored by withContentType.
        if (type == SSMGPB.MsgType.MEDIA) {
            entry = MediaMessageUtils.getMediaMessageEntry2(newValue);
            mediaType = MediaMessageUtils.getMediaType(newValue);
            AttchType = AttachmentFileUtils.getFileTypeFromName(entry.media.filename);

            message.getContent().setMediaExtra(MediaMessageExtraEntity.empty().withUrl(entry.media.url).withDownloadUrl(entry.media.url)
                    .withFileName(entry.media.info).withInfo(entry.media.filename).withType(mediaType).withSize(entry.media.size).withExtension(entry.media.extension)
                     .withContentType(AttchType));
        } else if (type == SSMGPB.MsgType.FILE) {
            // The FILE payload is parsed the same way as MEDIA, so both branches expect
            // entry.media to be present.
            entry = MediaMessageUtils.getMediaMessageEntry2(newValue);
            mediaType = MediaMessageUtils.getMediaType(newValue);
            AttchType = AttachmentFileUtils.getFileTypeFromName(entry.media.filename);

            message.getContent().setMediaExtra(MediaMessageExtraEntity.empty().withUrl(entry.media.url).withDownloadUrl(entry.media.url)
                    .withFileName(entry.media.info).withInfo(entry.media.filename).withType(mediaType).withSize(entry.media.size).withExtension(entry.media.extension)
                    .withEspFileId(entry.media.espFileId).withContentType(AttchType));
        }
    }

    /**
     * Recounts channel members and posts UPDATE_DB_TITLE, but only when the change concerns the
     * local user or their profile. updateDB is passed through to decide whether the recount is
     * written.
     */
    public static void postChannelTitleUpdate(ContentResolver resolver, long channelId, boolean isSelf,
                                              boolean isLocalProfileChanged, boolean updateDB) {
        if (isSelf || isLocalProfileChanged) {
            ChannelEntity channel = ChannelUpdater.updateMemberCountOfChannel(resolver, channelId, updateDB);
            // A null channel from the updater means no title event is posted.
            if (channel != null) {
                MessageEvents.getEventBus().post(new MessageEvents.ChannelEvent(MessageEvents.ChannelEvent.ChannelEventType.UPDATE_DB_TITLE, channel));
            }
        }
    }

    /**
     * Advances the channel's last-message pointer with SUCCESS status only when the flag is TRUE.
     * The boolean result of updateLastMessage is discarded here.
     */
    public static void updateChannelOnSuccess(long messageId, long receiveTime, ContentResolver resolver,
                                              long clientChannelId, BoolFlag ignoreReceiveTime, MessageQueries.MessageAction action) {
        if (ignoreReceiveTime == BoolFlag.TRUE) {
            updateLastMessage(resolver, clientChannelId, messageId, receiveTime, action, SendStatus.SUCCESS);
        }
    }

    /**
     * Decides whether messageId should become the channel's LAST_MESSAGE_ID by comparing it with
     * the first row returned for the channel. Ordering is by receive time first, and the message
     * id breaks ties. It returns true only when a channel row was updated, or when an UPDATE
     * action targets the message that is already last.
     */
    public static boolean updateLastMessage(ContentResolver resolver, long clientChannelId, long messageId, long receiveTime,
                                            MessageQueries.MessageAction action, SendStatus sendStatus) {
        // Reserved (scheduled) messages never move the last-message pointer.
        if (sendStatus == SendStatus.RESERVED) return false;

        boolean result = false;
        Cursor cursor = null;
        try {
            cursor = ChannelQueries.queryMessagesByChannel(resolver, clientChannelId);
            boolean needUpdate = false;
            long lastReceiveTime = 0;
            long lastMsgId = 0;
            // With an empty or null cursor both stored values stay 0, so any positive receiveTime
            // wins and triggers the update.
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    int idColIndex = cursor.getColumnIndex(MessageColumn.MESSAGE_ID.getColumnName());
                    lastMsgId = cursor.getLong(idColIndex);
                    int timeColIndex = cursor.getColumnIndex(MessageColumn.RECEIVE_TIME.getColumnName());
                    lastReceiveTime = cursor.getLong(timeColIndex);
                }
            }

            // Worked example: the stored last row has time 100 and id 5. An incoming time of 120
            // updates. Time 100 with id 7 also updates. Time 100 with id 5 updates nothing and
            // returns true only for an UPDATE action.
            if (lastReceiveTime < receiveTime) {
                needUpdate = true;
            } else if (lastReceiveTime == receiveTime) {
                if (lastMsgId < messageId) {
                    needUpdate = true;
                } else {
                    // An update of the current last message counts as success
                    if (action == MessageQueries.MessageAction.UPDATE) {
                        result = true;
                        // Returning from inside try still runs the finally block, so the cursor is
                        // closed on this path too.
                        return true;
                    }
                }
            }

            if (needUpdate) {
                ContentValues values = new ContentValues();
                values.put(ChannelColumn.LAST_MESSAGE_ID.getColumnName(), messageId);
                // The update is keyed on the client channel id, so zero matched rows reports false
                // even though needUpdate was set.
                int updatedRows = resolver.update(ChannelUri.CONTENT_URI, values, ChannelColumn.CLIENT_CHANNEL_ID.getColumnName() + " =? ", new String[]{String.valueOf(clientChannelId)});
                if (updatedRows > 0)
                    result = true;
                else
                    result = false;
            }
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return result;
    }

    /**
     * Stores each sub-message of a multi-message through MessageUpdater2.updateMessageFromModel.
     * Every sub-message gets the same parent-level fields. The returned action is that of the last
     * sub-message processed, or the incoming action when the list is null or empty.
     */
    public static MessageQueries.MessageAction saveMultiMessages(long msgId, long userId, long time, long room_id,
                                                                 boolean selected, long readTime, boolean edited, long sendTime,
                                                                 boolean highlighted, long fileSize, int readCount, boolean forwarded,
                                                                 long expireTime, long order,
                                                                 List<SSMGPB.MultiMessageParam> multiMessages,
                                                                 ContentResolver engineContentResolver, long clientChannelId,
                                                                 ArrayList<Long> userIdList, SendStatus mediaType, MessageQueries.MessageAction action) {
        MessageQueries.MessageAction result = action;

        if (multiMessages != null && multiMessages.size() > 0) {
            ChatMessage2 msg = null;

            // A new ChatMessage2 is built per sub-message; only the id, text and type come from
            // the sub-message itself.
            for (SSMGPB.MultiMessageParam subMessage : multiMessages) {
                msg = new ChatMessage2();
                msg.setMessageId(subMessage.getMsgId());
                msg.setViewTime(clientChannelId);
                msg.setStartTime(msgId);
                msg.setPath(subMessage.getChatMsg());
                msg.setDeliveryState(MessageType.fromProtoNumber(subMessage.getMsgType().getNumber()));
                msg.setDuration(room_id);
                msg.setTimestamp(userId);
                msg.setMediaType(mediaType);
                // Fixed defaults for every stored sub-message: index 0, visible, retry count -1,
                // read state READ_SERVER, recall state UNDEFINED, local id 0 and an empty room id.
                msg.setIndex(0);
                msg.setSelected(selected);
                msg.setVisible(true);
                msg.setRetryCount(-1);
                msg.setContentType(ReadState.READ_SERVER);
                msg.setMessageType(RecallState.UNDEFINED);
                msg.setReadTime(readTime);
                msg.setEdited(edited);
                msg.setSendTime(sendTime);
                msg.setHighlighted(highlighted);
                msg.setFileSize(fileSize);
                msg.setMentionIds(userIdList);
                msg.setReadCount(readCount);
                msg.setForwarded(forwarded);
                msg.setExpireTime(expireTime);
                msg.setLocalId(0L);
                msg.setOrder(order);
                msg.setLastUpdated(time);
                msg.setRoomId("");

                // Each iteration overwrites result, so an earlier INSERT or UPDATE is lost if a
                // later sub-message returns a different action.
                result = MessageUpdater2.updateMessageFromModel(engineContentResolver, msg);
                // Only a sub-message that was updated, not inserted, and whose type is
                // DELETED_FILE triggers a DELETED_FILE event for the channel.
                if (result == MessageQueries.MessageAction.UPDATE && msg.getDeliveryState() == MessageType.DELETED_FILE) {
                    MessageEvents.getEventBus().post(new MessageEvents.MessageEvent(MessageEvents.MessageEvent.MessageEventType.DELETED_FILE, clientChannelId, MessageInfo2.forId(subMessage.getMsgId())));
                }
            }
        }

        return result;
    }

    /**
     * Gets alert for new GroupChat and updates ChannelOptionListEntity.isAlertOn value
     */
    public static void updateGroupChatAlert(ContentResolver engineContentResolver, ChatType chatType, long clientChannelId,
                                            String optionStr,
                                            NotificationController notificationController, ChannelOptionListEntity channelOption) {

        // Runs only when no option string was supplied, the chat is a group chat and a controller
        // exists. In every other case channelOption is left untouched and nothing is written.
        if (TextUtils.isEmpty(optionStr) && chatType == ChatType.GROUPCHAT && notificationController != null) {
            // A missing option entity is replaced by a fresh one, so only the alert flag is set on
            // it before it is persisted.
            if (channelOption == null) {
                channelOption = new ChannelOptionListEntity();
            }

            boolean GroupChatAlert = notificationController.getAlertForNewGroupChat();
            channelOption.setAlertOn(GroupChatAlert);
            ChannelUpdater.updateOptionList(engineContentResolver, clientChannelId, channelOption);
            if (Logger2.isVerboseEnabled())
                Logger2.logWarning("GroupChatAlert : " + GroupChatAlert, TAG);
        }
    }

    /**
     * Marks messages up to order as READ_SERVER, skipping the write when the store action was
     * NOTHING or the flag is false.
     */
    public static void markReadOnServer(long clientChannelId, long order, ContentResolver engineContentResolver,
                                        boolean ignoreReceiveTime, MessageQueries.MessageAction action) {
        if (action != MessageQueries.MessageAction.NOTHING && ignoreReceiveTime) {
            MessageUpdater.updateReadAck(engineContentResolver, clientChannelId, order, ReadState.READ_SERVER);
        }
    }

    /**
     * One-to-one chats only: updates the member watermark for the channel and, if any rows
     * changed, posts a read-count event.
     */
    public static void updateUnreadCountOneToOne(long msgId, long userId, long time, ContentResolver engineContentResolver,
                                                 ChatType chatType, long clientChannelId) {
        if (chatType == ChatType.ONETOONE) {
            // The read time is captured before the watermark update runs, and the event carries it
            // alongside the new time.
            long readMessageTime = ChannelMemberDao.getReadMessageTime(clientChannelId, msgId);
            int updatedHourlyWaterMarkCount = ChannelMemberDao.updateWatermarkBatch(null, engineContentResolver, clientChannelId, msgId, chatType, time, userId);

            if (updatedHourlyWaterMarkCount > 0) {
                // The event uses message id -1 rather than a specific message, so listeners treat
                // it as a channel-wide read-count change.
                MessageInfo2 messageInfo = MessageInfo2.forId(-1L);
                MessageEvents.MessageEvent messageEvent = new MessageEvents.MessageEvent(MessageEvents.MessageEvent.MessageEventType.UPDATE_DB_MSG_READ_COUNT, clientChannelId, messageInfo, readMessageTime, time);
                MessageEvents.getEventBus().post(messageEvent);
            }
        }
    }

    /**
     * The notice's title carries the workspace id and its body the workspace name. Both are parsed
     * as numbers, so a non-numeric title throws NumberFormatException.
     */
    public static void handleWorkspaceDeleted(CustomNoti customNoti) {
        String wsId = customNoti.getTitle();
        String wsName = customNoti.getBody();

        boolean wsDeleted = WorkspaceChannelDao.deleteWorkspaceAll(CommonApplication.getAppContext().getContentResolver(), Long.valueOf(wsId));
        // The status event is posted only when the DAO reports that rows were deleted, and it
        // marks the workspace with the DESTRUCTED member status code.
        if (wsDeleted) {
            Logger2.logError("ws deleted " + wsDeleted, TAG);
            MessageEvents.getEventBus().post(new MessageEvents.WorkspaceEvent(MessageEvents.WorkspaceEvent.WorkspaceEventType.UPDATED_WORKSPACE_STATUS, Integer.parseInt(wsId), wsName, MemberStatus.DESTRUCTED.getCode()));
        }
    }

    /**
     * With a non-empty option string and no pending channel update, it only posts UPDATE_DB when
     * shouldUpdateChannel is set. Otherwise it recounts members and posts UPDATE_DB_TITLE, passing
     * needPostEvent to the updater.
     */
    public static void postChannelChanged(ContentResolver engineContentResolver, long clientChannelId, String optionStr,
                                          boolean shouldUpdateChannel, boolean needUpdateChannel, boolean needPostEvent) {
        if (!TextUtils.isEmpty(optionStr) && !needUpdateChannel) {
            if (shouldUpdateChannel) {
                Log.e("EventBus", "EventBus >>>> [RMPH] ChannelChanged : UPDATE_DB");
                Logger2.logError(" <CR>EventBus:ChannelMessageChanged UPDATE_DB", TAG);
                // The posted entity carries only the client channel id; listeners must reload the
                // rest.
                MessageEvents.getEventBus().post(new MessageEvents.ChannelEvent(MessageEvents.ChannelEvent.ChannelEventType.UPDATE_DB, ChannelEntity.createWithClientId(clientChannelId)));
            }
        } else {
            ChannelEntity channel = ChannelUpdater.updateMemberCountOfChannel(engineContentResolver, clientChannelId, needPostEvent);
            if (channel != null) {
                Logger2.logError(" <CR>EventBus:ChannelMessageChanged UPDATE_DB_TITLE", TAG);
                MessageEvents.getEventBus().post(new MessageEvents.ChannelEvent(MessageEvents.ChannelEvent.ChannelEventType.UPDATE_DB_TITLE, channel));
            }
        }
    }

    /**
     * Maps the protobuf chat type to the local enum. A BROADCAST_SINGLE message from another user
     * becomes BROADCAST_SINGLE_R, while one sent by the logged-in user (a mirror) keeps
     * BROADCAST_SINGLE.
     */
    public static ChatType resolveChatType(long userId, SSMGPB.ChatType chatType){
        boolean mirror = ChannelMessageHelper.isMirrorMessage(userId);
        ChatType type = ChatType.fromValue(chatType.getNumber());
        if (type == ChatType.BROADCAST_SINGLE && !mirror) {
            type = ChatType.BROADCAST_SINGLE_R;
        }
        return type;
    }

    /**
     * Same mapping as resolveChatType, but the receiver distinction comes from the caller's
     * isMember flag instead of a sender-id comparison.
     */
    public static ChatType resolveChatTypeForMember(SSMGPB.ChatType chatType, boolean isMember){
        ChatType type = ChatType.fromValue(chatType.getNumber());

        if(type == ChatType.BROADCAST_SINGLE && !isMember){
            type = ChatType.BROADCAST_SINGLE_R;
        }
        return type;
    }

    /**
     * Looks up the client channel id of the channel flagged as default for the workspace. It
     * returns the first matching row, or 0 when none exists. Query exceptions are not caught and
     * reach the caller, but the cursor is still closed.
     */
    public static long findDefaultChannelId(long workspaceId){
        Cursor wsCursor = null;
        long defaultChannelId;
        try {
            String[] columns = {ChannelColumn.CLIENT_CHANNEL_ID.getColumnName()};
            String selection = ChannelColumn.IS_DEFAULT + "= ? AND " + ChannelColumn.WORKSPACE_ID + " = ?";
            // IS_DEFAULT is matched against the string "1", so the column is expected to hold 1
            // for the default channel.
            String[] selectionArgs = {String.valueOf(1), String.valueOf( workspaceId)};

            wsCursor = CommonApplication.getAppContext().getContentResolver().query(
                    ChannelUri.CONTENT_URI, columns, selection, selectionArgs, null);

            if (wsCursor != null && wsCursor.getCount() > 0) {
                wsCursor.moveToFirst();
                defaultChannelId = wsCursor.getLong(wsCursor.getColumnIndex(ChannelColumn.CLIENT_CHANNEL_ID.getColumnName()));
                return defaultChannelId;
            } else {
                Logger2.logDebug("Server Channel Id not found", TAG);
                return 0;
            }
        } finally {
            if (wsCursor != null) {
                wsCursor.close();
            }
        }
    }

    /**
     * Appends each element in order, keeping duplicates. A null or empty array adds nothing, but a
     * non-empty array requires a non-null list.
     */
    public static void copyLongArrayToList(long[] array, ArrayList<Long> list) {
        if (array != null && array.length > 0) {
            for (long x : array) {
                list.add(x);
            }
        }
    }

    /**
     * For an UPDATE of a reserved message (with the flag set), marks matching messages as
     * succeeded and upgrades the event type to UPDATE_DB when at least one row changed. Otherwise
     * the caller's event type is returned as given.
     */
    public static MessageEvents.MessageEvent.MessageEventType resolveReservedStatus(long messageId, long receiveTime, ContentResolver engineContentResolver,
                                                                                    boolean ignoreReceiveTime, long clientChannelId, MessageEvents.MessageEvent.MessageEventType messageEventType, MessageQueries.MessageAction action) {
        if (action == MessageQueries.MessageAction.UPDATE && ignoreReceiveTime) {
            int updated = MessageUpdater.markMessagesSucceeded(engineContentResolver, clientChannelId, receiveTime, messageId);
            if (updated > 0) {
                Log.e("Reserved", "[RMPH] " + updated);
                messageEventType = MessageEvents.MessageEvent.MessageEventType.UPDATE_DB;
            }
        }
        return messageEventType;
    }

    /**
     * Returns the stored receive time of the message with msgId. The receiveTime argument is the
     * fallback when no row exists or the query fails.
     */
    public static long getReceiveTime(long msgId, long receiveTime) {
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        Uri baseUri = ChannelMessageUris.baseUri;
        String where = MessageColumn.MESSAGE_ID + " = ?";
        String[] whereArgs = new String[]{String.valueOf(msgId)};

        // try-with-resources closes the cursor even when reading the column throws.
        try (Cursor cursor = resolver.query(baseUri, null, where, whereArgs, null)) {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int receiverTimeCol = cursor.getColumnIndex(MessageColumn.RECEIVE_TIME.getColumnName());
                receiveTime = cursor.getLong(receiverTimeCol);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return receiveTime;
    }

    /**
     * Requests the sender's profile through the buddy module and blocks the calling thread on
     * future.get() until the response arrives. It posts a member UPDATE_DB event only on a
     * connected, non-error response.
     */
    public static void fetchChannelMemberProfile(long senderId, long clientChannelId) {
        List<String> ids = new ArrayList<>();
        ids.add(String.valueOf(senderId));
        Future<BlueHttpTextResponseEntry> future = ModuleRegistry.getInstance().getBuddyModule().getMultipleProfileInfo(ids.toArray(new String[0]));
        try {
            BlueHttpTextResponseEntry entry = future.get();
            if (entry != null && entry.isConnectionSuccess() && entry.getHttpResultCode() != HttpResultCode.ERROR) {
                // The member entity uses user id -1 with the channel id set, so the event signals
                // a refresh of the channel's members rather than of one user.
                MessageEvents.getEventBus().post(new MessageEvents.ChannelMemberEvent(MessageEvents.ChannelMemberEvent.ChannelMemberEventType.UPDATE_DB, clientChannelId,
                        ChannelMemberEntity.withUserId(-1L).setChannelId(clientChannelId), false));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides whether a notice is forwarded to the chat, returning TRUE or FALSE. The five secure
     * notice types are delegated to resolveSecureNotiResult. ENTER_HIDDEN and any type not listed
     * return FALSE.
     */
    public static BoolFlag shouldForwardNotiMessage(BlueNotiType notiType, int memberCount, long senderId, BlueNoti notiEntry, String errorLog) {
        BoolFlag shouldForward = BoolFlag.FALSE;
        BlueNotiType type = notiType;

        if (type == BlueNotiType.SECURE_ACCEPTED || type == BlueNotiType.SECURE_KEY_LOST || type == BlueNotiType.SECURE_INVITED || type == BlueNotiType.SECURE_KEY_REFRESHED || type == BlueNotiType.SECURE_ENTER_DESCRIPTION) {
            // errorLog is passed as the log tag, so secure notices are logged under the caller's
            // tag.
            return ChannelMessageHelper.resolveSecureNotiResult(type, errorLog);
        } else {
            switch (type) {
                case ENTER:
                    // A single-member channel entered by the sender itself is not forwarded
                    boolean invited = true;
                    // notiEntry must be an Enter here or the cast throws. Example: memberCount 1
                    // and the sender is the entering user, so the result is FALSE. Any other count
                    // or user gives TRUE.
                    if (memberCount == 1 && senderId == ((Enter) notiEntry).getUserId())
                        invited = false;

                    if (invited)
                        shouldForward = BoolFlag.TRUE;
                    break;
                case ENTER_HIDDEN:
                    break;

                case MARK_AS_UNREAD:
                case FAILED_TO_INVITE_MEMBERS:
                    // These types are logged as unexpected at this point but are still forwarded.
                    Logger2.logDebug("ForwardNotiMsgPack(), UNREACHABLE here !!, notiType:" + notiType, errorLog);
                    shouldForward = BoolFlag.TRUE;
                    break;
                case CHATROOM_TITLE_UPDATED:
                case CHATROOM_PROFILE_UPDATED:
                case EXPELLED:
                case EXPELLED_BY_SYSTEM:
                case LEAVE:
                case OWNER_CHANGED:
                case CHATROOM_DESTROYED_BY_OWNER:
                case CHATROOM_DESTROYED_BY_SYSTEM:
                case OWNER_CHANGED_BY_SYSTEM:
                case CHATROOM_DESTROYED_BY_MIGRATION:
                case CHATROOM_TYPE_CHANGED_TO_GROUP:
                case FAVORITE_MESSAGE_REMOVE:
                    shouldForward = BoolFlag.TRUE;
                    break;
                case CUSTOM_NOTI:
                    // notiEntry must be a CustomNoti for this case. Only the six workspace,
                    // channel and security notice types are forwarded; all other custom notices
                    // return FALSE.
                    CustomNoti customNoti = (CustomNoti) notiEntry;
                    if (customNoti.getNoticeType() == NoticeType.WORKSPACE_INFO_UPDATED ||
                            customNoti.getNoticeType() == NoticeType.WORKSPACE_INTRO_UPDATED ||
                            customNoti.getNoticeType() == NoticeType.CHANNEL_INTRO_UPDATED ||
                            customNoti.getNoticeType() == NoticeType.SECURITY_LEVEL_CHANGED ||
                            customNoti.getNoticeType() == NoticeType.USER_SECURITY_LEVEL_CHANGED ||
                            customNoti.getNoticeType() == NoticeType.USER_WILL_BE_EXPELLED) {
                        shouldForward = BoolFlag.TRUE;
                    }
                    break;
            }
        }

        return shouldForward;
    }

    /**
     * Only SECURE_INVITED is hidden. The three logged types and every other type stay displayable.
     */
    public static boolean isNotiDisplayable(BlueNotiType notiType, String errorLog) {
        boolean displaiableNoti = true;
        switch (notiType) {
            case SECURE_INVITED:
                displaiableNoti = false;
                break;
            case MARK_AS_UNREAD:
            case FAILED_TO_INVITE_MEMBERS:
            case SECURE_ENTER_DESCRIPTION:
                Logger2.logDebug("ForwardNotiMsgPack(), UNREACHABLE here !!, notiType:" + notiType, errorLog);
                break;
        }

        return displaiableNoti;
    }

    /**
     * ACCEPTED, KEY_LOST and ENTER_DESCRIPTION are forwarded. INVITED, KEY_REFRESHED and any
     * non-secure type fall back to FALSE.
     */
    public static BoolFlag resolveSecureNotiResult(BlueNotiType notiType, String errorLog) {
        BoolFlag shouldForward = BoolFlag.FALSE;

        switch (notiType) {
            case SECURE_ACCEPTED:
            case SECURE_KEY_LOST:
                shouldForward = BoolFlag.TRUE;
                break;
            case SECURE_INVITED:
            case SECURE_KEY_REFRESHED:
                shouldForward = BoolFlag.FALSE;
                break;
            case SECURE_ENTER_DESCRIPTION:
                Logger2.logDebug("ForwardNotiMsgPack(), UNREACHABLE here !!, notiType:" + notiType, errorLog);
                shouldForward = BoolFlag.TRUE;
                break;
        }
        return shouldForward;
    }

    /**
     * Deserializes extraContent as a custom message and inserts it with its contents and custom
     * type value. The second-to-last flag is fixed to TRUE, and the two trailing time values are
     * set to 0.
     */
    public static MessageQueries.MessageAction parseCustomMessage(long serverChannelId, long senderId, long messageId, String extraContent, long reservedTime,
                                                                  SSMGPB.MsgType dataType, boolean needToUpdate, long forwardedById,
                                                                  boolean isPinned, long pinnedBy, boolean isEdited, long parentId,
                                                                  long[] contactProfile, int childCount, boolean scriptLink, long visibleToUserId,
                                                                  ContentResolver engineContentResolver, long clientChannelId, SendStatus sendStatus, MessageQueries.MessageAction action) {

        // Starting from the caller's action means a parse or reflection failure returns that
        // action unchanged instead of a failure value.
        MessageQueries.MessageAction result = action;
        try {
            BlueJsonParser parser = new BlueJsonParser(extraContent);
            TeamsCustomMsgEntry entry = (TeamsCustomMsgEntry) parser.deserialize(TeamsCustomMsgEntry.class);
            TeamsCustomMsgEntry.CustomMsgType msgType = TeamsCustomMsgEntry.CustomMsgType.get(entry.type);

            result = MessageProviderHelper.insertMessageWithNeedShow(engineContentResolver, messageId, clientChannelId, serverChannelId,
                    entry.contents, MessageType.fromProtoNumber(dataType.getNumber()), reservedTime, senderId, sendStatus,
                    needToUpdate, BoolFlag.TRUE, msgType.getValue(), forwardedById,
                    isPinned, pinnedBy, isEdited, parentId, contactProfile,
                    childCount, scriptLink, visibleToUserId, 0L, 0L);
        } catch (IllegalAccessException | InstantiationException | JSONException e) {
            Logger2.logException(e, TAG);
        }
        return result;
    }

    /**
     * Builds each sub-message exactly like saveMultiMessages but stores it with
     * insertMessageFromObject. It posts no DELETED_FILE event, and again returns the action of the
     * last sub-message or the incoming action for a null or empty list.
     */
    public static MessageQueries.MessageAction saveMultiMessagesDirect(long msgId, long userId, long time, long room_id,
                                                                 boolean selected, long readTime, boolean edited, long sendTime,
                                                                 boolean highlighted, long fileSize, int readCount, boolean forwarded,
                                                                 long expireTime, long order,
                                                                 List<SSMGPB.MultiMessageParam> multiMessages,
                                                                 ContentResolver engineContentResolver, long clientChannelId,
                                                                 ArrayList<Long> userIdList, SendStatus mediaType, MessageQueries.MessageAction action) {
        MessageQueries.MessageAction result = action;

        if (multiMessages != null && multiMessages.size() > 0) {
            ChatMessage2 msg = null;

            for (SSMGPB.MultiMessageParam subMessage : multiMessages) {
                msg = new ChatMessage2();
                msg.setMessageId(subMessage.getMsgId());
                msg.setViewTime(clientChannelId);
                msg.setStartTime(msgId);
                msg.setPath(subMessage.getChatMsg());
                msg.setDeliveryState(MessageType.fromProtoNumber(subMessage.getMsgType().getNumber()));
                msg.setDuration(room_id);
                msg.setTimestamp(userId);
                msg.setMediaType(mediaType);
                msg.setIndex(0);
                msg.setSelected(selected);
                msg.setVisible(true);
                msg.setRetryCount(-1);
                msg.setContentType(ReadState.READ_SERVER);
                msg.setMessageType(RecallState.UNDEFINED);
                msg.setReadTime(readTime);
                msg.setEdited(edited);
                msg.setSendTime(sendTime);
                msg.setHighlighted(highlighted);
                msg.setFileSize(fileSize);
                msg.setMentionIds(userIdList);
                msg.setReadCount(readCount);
                msg.setForwarded(forwarded);
                msg.setExpireTime(expireTime);
                msg.setLocalId(0L);
                msg.setOrder(order);
                msg.setLastUpdated(time);
                msg.setRoomId("");

                result = MessageProviderHelper.insertMessageFromObject(engineContentResolver, msg);
            }
        }

        return result;
    }

    /**
     * Treats a null cursor and a zero-row cursor alike and logs an error before reporting empty.
     * The cursor is not closed here.
     */
    public static boolean isChannelCursorEmpty(Cursor channelCursor) {
        if (channelCursor == null || channelCursor.getCount() == 0) {
            Logger2.logError("Fail to find the chat channel", TAG);
            return true;
        }
        return false;
    }

    /**
     * Parses the option string and reports its fixed-title flag, passing false to isFixedTitle. A
     * null or empty string returns false without parsing.
     */
    public static boolean readChannelOption(long clientChannelId, String optionStr) {
        boolean isFixedTitle = false;
        if (optionStr != null && !TextUtils.isEmpty(optionStr)) {
            if (Logger2.isVerboseEnabled())
                Logger2.logWarning(StringUtils.concat("ClientChannelId : ", String.valueOf(clientChannelId), "optionStr : ", optionStr), TAG);
            ChannelOptionListEntity option = new ChannelOptionListEntity(optionStr);
            isFixedTitle = option.isFixedTitle(false);
        }
        return isFixedTitle;
    }

    /**
     * A message is a mirror when its sender id equals the logged-in user's id, meaning it was sent
     * from this account.
     */
    public static boolean isMirrorMessage(long userId) {
        long ownerId = ModuleRegistry.getInstance().getLifecycleModule().getUserId();
        if (ownerId == userId) {
            Logger2.logDebug("This message is mirror.", TAG);
            return true;
        }
        return false;
    }

    /**
     * Returns true only when the channel id is positive, the flag is TRUE and the store action was
     * not INSERT, which the caller uses to stop processing. A successful insert posts INSERT_DB
     * and returns false, as do all other cases.
     */
    public static boolean handleInsertResult(long senderId, long msgId, String text, long receiveTime, long reservedTime, long clientChannelId,
                                             BoolFlag ignoreReceiveTime, MessageQueries.MessageAction action) {
        if (clientChannelId > 0 && ignoreReceiveTime == BoolFlag.TRUE) {
            if (action != MessageQueries.MessageAction.INSERT) {
                Logger2.logDebug("When it insert a message, exception was occured, insertResult:" + action, TAG);
                return true;
            } else
                MessageEvents.getEventBus().post(new MessageEvents.MessageEvent(MessageEvents.MessageEvent.MessageEventType.INSERT_DB, clientChannelId,
                        MessageInfo2.forId(msgId).setContent(new MessageRecord2().
                                setReservedTime(reservedTime).
                                setClientChannelId(clientChannelId).
                                setType(MessageType.SYSTEM).
                                setStatus(SendStatus.SUCCESS).
                                setReceiveTime(receiveTime).
                                setSenderId(senderId).
                                setTextMessage(text))));
        }
        return false;
    }

    public static boolean isListEmpty(List<BlueNoti> listTitle) {
        return listTitle == null || listTitle.size() == 0;
    }

    /**
     * Returns true unless the notification is actually shown, in which case it returns checkHide.
     * The notification is shown only when a controller exists, the channel is not on screen and
     * the user is not a non-member.
     */
    public static boolean showUnreadNotification(long serverChannelId, long msgId, SSMGPB.ChatType chatType,
                                                 long clientChannelId, String text, long time, boolean isAlertOn,
                                                 ContentResolver engineContentResolver, boolean checkHide, ChatType chatType1,
                                                 long userId, boolean mentionIds, NotificationController notificationController) {
        boolean result = true;
        MemberTypeChecker memberTypeChecker = AccountManager2.getInstance().getMemberTypeChecker();

        if (notificationController != null && !notificationController.isChannelIsShown(userId)) {
            if(!memberTypeChecker.checkIfNonMember()) {
                ChannelUpdater.resetUnreadCount(engineContentResolver, userId);
                // Secure chats always alert, whatever isAlertOn was passed.
                if (chatType1 == ChatType.SECURE) {
                    isAlertOn = true;
                }
                notificationController.composeAndShowNoti(msgId, text,
                        userId, clientChannelId, chatType.getNumber(), serverChannelId, "",
                        mentionIds, time, isAlertOn, false);

                Logger2.logError(" <CR>EventBus:ChannelMessageChanged UPDATE_DB_UNREAD_COUNT", TAG);
                Log.e("EventBus", "EventBus >>>> [RMPH] ChannelChanged 5 : UPDATE_DB_UNREAD_COUNT");
                // The event entity carries both the client and server channel ids so listeners can
                // match either one.
                MessageEvents.getEventBus().post(new MessageEvents.ChannelEvent(MessageEvents.ChannelEvent.ChannelEventType.UPDATE_DB_UNREAD_COUNT, ChannelEntity.createWithClientId(userId).setServerChannelId(serverChannelId)));
                result = checkHide;
            }
        }
        return result;
    }

    /**
     * Null and zero-length arrays are both treated as empty.
     */
    public static boolean isByteArrayEmpty(byte[] data) {
        return data == null || data.length == 0;
    }

    /**
     * Makes sure the member row exists for the channel and returns whether contact data changed.
     * If the row exists with an empty local name, it fills in the sender profile. App and
     * adaptive-card messages from an unknown member trigger a profile fetch, and any other type
     * inserts a new member row.
     */
    public static boolean ensureChannelMember(long senderId, String senderProfile, SSMGPB.MsgType msgType, ContentResolver engineContentResolver,
                                              long msgId, long clientChannelId, boolean hasContacts) {
        // A null cursor skips every branch and returns hasContacts unchanged. try-with-resources
        // closes a non-null cursor.
        try (Cursor cursor = ChannelMemberDao.queryMemberInChannel(engineContentResolver, clientChannelId, msgId)) {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    String prev = cursor.getString(cursor.getColumnIndex(UserProfileField2.LOCAL_NAME.getValue()));
                    // An existing local name is never overwritten, and an empty senderProfile
                    // leaves the row as it is.
                    if (TextUtils.isEmpty(prev) && !TextUtils.isEmpty(senderProfile)) {
                        ChannelMemberDao.updateUserLocalName(engineContentResolver, msgId, senderProfile);
                        hasContacts = true;
                    }
                } else if (msgType == SSMGPB.MsgType.APP || msgType == SSMGPB.MsgType.UPDATED_APP || msgType == SSMGPB.MsgType.ADAPTIVE_CARD || msgType == SSMGPB.MsgType.UPDATED_ADAPTIVE_CARD) {
                    // This branch blocks on the network fetch and leaves hasContacts unchanged.
                    ChannelMessageHelper.fetchChannelMemberProfile(senderId, clientChannelId);
                } else {
                    ContentValues values = new ContentValues();
                    values.put(ChannelMemberColumn.CHANNEL_ID.getColumnName(), clientChannelId);
                    values.put(ChannelMemberColumn.MEMBER_USER_ID.getColumnName(), msgId);
                    // The local name column is left out of the insert when there is no profile
                    // text.
                    if (!TextUtils.isEmpty(senderProfile))
                        values.put(UserProfileField2.LOCAL_NAME.getValue(), senderProfile);

                    ChannelMemberDao.insertValues(engineContentResolver, values);
                    hasContacts = true;
                }
            }
        }
        return hasContacts;
    }

    /**
     * For ENTER and ENTER_HIDDEN notices only, posts a new-channel event when the UI is visible.
     * Otherwise it requests the channel's workspace from the server if the network is available.
     * No request is made when offline.
     */
    public static void onChannelEntered(long serverChannelId, long msgId, BlueNotiType notiType) {
        if (notiType == BlueNotiType.ENTER || notiType == BlueNotiType.ENTER_HIDDEN) {
            if (AppUtil.isUiVisible()) {
                MessageEvents.getEventBus().post(new MessageEvents.ChatroomEvent(MessageEvents.ChatroomEvent.ChatroomEventType.NEW_CHANNEL_CREATED, serverChannelId, MessageInfo2.forId(msgId)));
            } else {
                if (DeviceUtils.isNetworkAvailable()) {
                    ModuleRegistry.getInstance().getWorkspaceModule().getWorkspaceByChannelId(null, -1, serverChannelId);
                }
            }
        }
    }

    /**
     * The notice title carries the workspace id as a number, so a non-numeric title throws
     * NumberFormatException. As in onChannelEntered, it notifies the UI when visible and otherwise
     * fetches the workspace when online.
     */
    public static void onWorkspaceCreated(long msgId, CustomNoti customNoti) {
        final String workspaceInfo = customNoti.getTitle();
        final String workspaceName = customNoti.getBody();
        if (AppUtil.isUiVisible()) {
            MessageEvents.getEventBus().post(new MessageEvents.ChatroomEvent(MessageEvents.ChatroomEvent.ChatroomEventType.NEW_WORKSPACE_CREATED, Long.valueOf(workspaceInfo), MessageInfo2.forId(msgId)));
        } else {
            if (DeviceUtils.isNetworkAvailable()) {
                ModuleRegistry.getInstance().getWorkspaceModule().requestWorkspaceOnly(null, -1, Long.valueOf(workspaceInfo));
            }
        }
    }

    /**
     * Flags the local account as blacklisted, storing 1 in the policy provider and posting a
     * source event, only when the notice's target user id is the logged-in user.
     */
    public static void checkUserBlackListed(CustomNoti customNoti) {
        String targetUserId = customNoti.getTitle();
        long reportDeletedUser = Long.valueOf(targetUserId);

        long myUserId = ModuleRegistry.getInstance().getLifecycleModule().getUserId();
        if (myUserId == reportDeletedUser) {
            TeamsPolicyProvider.getInstance().putValue(PolicyKey.IS_USER_BLACK_LISTED, (int) 1L);
            MessageEvents.getEventBus().post(new MessageEvents.MessageSourceEvent(MessageEvents.MessageSourceEvent.MessageSourceType.MESSAGE, 1L));
        }
    }

    /**
     * Starts a new unpooled thread on each call and returns at once, so callers get no result or
     * completion signal from the file check.
     */
    public static void runInBackground(long clientChannelId, long localPath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CommonUtils2.handleFileNotExist(clientChannelId, localPath);
            }
        }).start();
    }

    /**
     * A key refresh is requested only for secure chats with a positive user id and channel id,
     * with the flag set, and only when isChannelOwner reports true for that user. The async call's
     * return value is only logged.
     */
    public static void requestSecureKeyRefresh(long clientChannelId, ChatType chatType, long userId, boolean ignoreReceiveTime) {

        if (ignoreReceiveTime && chatType == ChatType.SECURE && userId > 0 && clientChannelId > 0) {
            boolean isChannelOwner = ChannelMemberDao.isChannelOwner(CommonApplication.getAppContext().getContentResolver(), userId);
            if (isChannelOwner) {
                Logger2.logDebug("rmph, process noti, key fresh request result:" + MessagingUtils.requestRefreshKeyAsync(userId, clientChannelId), TAG + ", schat");
            }
        }
    }
}
