/*
 * Static helpers that decide whether and how a chat or favorite-message notification is shown, and
 * build its parts: silence and suppression flags, body text, sender name and picture, a deep-link
 * Intent and an extras Bundle. Body text mostly flows through buildNotificationText, which
 * normalizes the raw message, swaps in type-specific labels, strips HTML and falls back to "...".
 * Several skip and close helpers close the Cursor they receive when they return true, so a caller
 * that gets true should stop and not reuse that cursor. Favorite-message lookup pages through
 * ImportantMessageRepository in findImportantMessageById, converting each page with
 * toImportantMessageItems and applyDeletedPolicy. No instance state is kept; settings come from
 * shared singletons such as PolicyManager and ModuleRegistry.
 */
package unnamed;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.TeamsEntry;
import com.lansabex.common.entry.messaging.CustomMsgEntry;
import com.lansabex.common.entry.messaging.ImportantMessageBaseResponseTeamsEntry;
import com.lansabex.common.entry.messaging.ImportantMessageResponseTeamsEntry;
import com.lansabex.common.network.http.AbstractHttpTask;
import com.lansabex.common.network.http.HttpRequestEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.common.network.http.binary.FileDownloadRequestEntry;
import com.lansabex.common.network.http.binary.FileDownloadResponseEntry;
import com.lansabex.common.network.http.binary.FileDownloadTask;
import com.lansabex.docviewer.R;
import com.lansabex.knox.main.savedmsg.model.ImportantMessageItem;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.main.service.UnreadCountHelper;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.FileType;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.teams.workspace.message.ChannelEntity;

import java.util.stream.Collectors;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatNotiUtils {

    /**
     * Log tag passed to every Logger2 call in this class.
     */
    public static final String TAG = "qz4";
    public static final Charset UTF8_CHARSET = Charset.forName("UTF-8");
    /**
     * Name form of UTF-8, needed because URLEncoder.encode in buildChannelIntent takes the charset
     * as a String.
     */
    public static final String UTF8_NAME = UTF8_CHARSET.name();

    /**
     * True only for a reply, meaning the content module reports a parent id above 0, while the
     * reply-mention setting is off; a parent id of 0 or less gives false whatever the setting.
     */
    public static boolean shouldSuppressReplyNoti(long messageId) {
        NotificationSettingsApi notiSettings = ModuleManager.getInstance().getNotificationModule();
        long parentId = ModuleRegistry.getInstance().getContentModule().getParentMessageId(messageId);
        return parentId > 0 && !notiSettings.getReplyMentionedNoti();
    }

    /**
     * Starts from the caller's isSilent and clears it when notifications are turned off or a
     * presence-meeting alarm is active. It then forces true for a mention in notify-all mode, or
     * in mention-only mode when both isParticipated and isMentioned hold. Example: turn-off
     * active, isSilent true, not mentioned gives false; notify-all and mentioned gives true
     * regardless of isSilent.
     */
    public static boolean resolveSilentFlag(boolean isMentioned, boolean isParticipated, boolean isSilent) {
        if (ChatNotificationHelper.isTurnNotiOff()
                || ChatNotificationHelper.isPresenceMeetingAlarm()) {
            isSilent = false;
        }

        if (ChatNotificationHelper.isTurnNotiAll()) {
            if (isMentioned) {
                return true;
            }
        } else if (ChatNotificationHelper.isTurnNotiMentionOnly() && isParticipated && isMentioned) {
            return true;
        }

        return isSilent;
    }

    /**
     * Returns true, after logging and closing the cursor, when the channel and workspace query
     * gave null or no rows; on false the cursor stays open for the caller.
     */
    public static boolean skipIfNoChannelWorkspace(Cursor cursor) {
        if (cursor == null || cursor.getCount() == 0) {
            Logger2.logWarning("[updateQuickPannel] fail to get information of channel and workspace", TAG);
            closeCursor(cursor);
            return true;
        }
        return false;
    }

    /**
     * Same empty-cursor check for the chat message query. On failure it also cancels notification
     * notiId when DeviceUtils reports a connection state of 2, removing any notification already
     * posted under that id.
     */
    public static boolean skipIfNoChatMessage(int notiId, Cursor cursor) {
        if (cursor == null || cursor.getCount() == 0) {
            Logger2.logWarning("[updateQuickPannelTeams] fail to get information of chatmessage", TAG);
            closeCursor(cursor);
            if (DeviceUtils.getGearConnectionState(CommonApplication.getAppContext()) == 2) {
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(CommonApplication.getAppContext());
                notificationManager.cancel(notiId);
            }
            return true;
        }
        return false;
    }

    /**
     * Reports a null or empty chat room result like the others but only logs; the cursor is not
     * closed here in either case, so closing stays with the caller.
     */
    public static boolean skipIfNoChatroom(Cursor cursor) {
        if (cursor == null || cursor.getCount() == 0) {
            Logger2.logWarning("[updateQuickPannel] fail to get information of chatroom", TAG);
            return true;
        }
        return false;
    }

    /**
     * Chat room variant that, like skipIfNoChatMessage, closes the cursor and cancels notiId when
     * the connection state reads 2.
     */
    public static boolean skipIfNoChatroomCancel(int notiId, Cursor cursor) {
        if (cursor == null || cursor.getCount() == 0) {
            Logger2.logWarning("[c] fail to get information of chatroom", TAG);
            closeCursor(cursor);
            if (DeviceUtils.getGearConnectionState(CommonApplication.getAppContext()) == 2) {
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(CommonApplication.getAppContext());
                notificationManager.cancel(notiId);
            }
            return true;
        }
        return false;
    }

    /**
     * Same behavior as skipIfNoChannelWorkspace: log, close and return true on null or zero rows.
     */
    public static boolean skipIfNoChannelWorkspaceInfo(Cursor cursor) {
        if (cursor == null || cursor.getCount() == 0) {
            Logger2.logWarning("[updateQuickPannel] fail to get information of channel and workspace", TAG);
            closeCursor(cursor);
            return true;
        }
        return false;
    }

    /**
     * applyDeletedPolicy may overwrite msg and msgtype on the passed entity itself before it is
     * wrapped.
     */
    public static ImportantMessageItem toImportantMessageItem(ImportantMessageResponseTeamsEntry entity) {
        return new ImportantMessageItem(applyDeletedPolicy(entity));
    }

    /**
     * Used as the filter in toImportantMessageItems, so items whose workspace id is null are
     * dropped from the result.
     */
    public static boolean hasMessageText(ImportantMessageItem importantMessageItem) {
        return importantMessageItem.getWorkspaceId() != null;
    }

    /**
     * Writes one info line to the default file log with the type, mention and silent flags; any
     * exception while logging is caught and logged, so it never interrupts the caller.
     */
    public static void logNotiAction(ChatNotiManager.NotiType type, boolean isMentioned, boolean silent) {
        try {
            new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.DEFAULT_LOG).writeInfo("NOTI", "[A]T:" + type + "&E:" + isMentioned + "&A:" + silent);
        } catch (Exception e) {
            Logger2.logError("NOTI Exception", TAG);
        }
    }

    /**
     * Casts responseEntry to ImportantMessageBaseResponseTeamsEntry, so another TeamsEntry subtype
     * throws ClassCastException; a null or empty favorite list yields an empty list, never null.
     */
    public static List<ImportantMessageItem> toImportantMessageItems(TeamsEntry responseEntry) {
        List<ImportantMessageItem> importantMessageItemList = new ArrayList<>();
        List<ImportantMessageResponseTeamsEntry> importantMessageList = ((ImportantMessageBaseResponseTeamsEntry) responseEntry).favoriteMessages;
        if (importantMessageList != null && !importantMessageList.isEmpty()) {
            importantMessageItemList.addAll(importantMessageList.stream()
                    .map(i -> toImportantMessageItem(i))
                    .filter(keyword -> hasMessageText(keyword))
                    .collect(Collectors.toList()));
        }

        return importantMessageItemList;
    }

    /**
     * Picks the notification body. A secure room always gets the secure-message string, then the
     * recall-success and recall-deleted states get their own strings; only otherwise does
     * message_type choose a label. Every result is flattened from HTML, and the returned text is
     * never null or empty.
     */
    public static String buildNotificationText(MessageType message_type, String msg, int room_type,
                                     RecallState group_recall_state, int msg_sub_type, String fileName, long mChatMessageId) {

        String notiMsg = StringUtils.normalize(msg);

        if (room_type == ChatroomType.SECURE.getCode()) {
            notiMsg = CommonApplication.getAppContext().getString(R.string.chat_status_message_secure_normal);
        } else if (group_recall_state == RecallState.RECALL_SUCCESS) {
            // Group Recall Case
            notiMsg = CommonApplication.getAppContext().getString(R.string.message_is_recalled);
        }
        else if (group_recall_state == RecallState.RECALL_DELETED) {
            notiMsg = CommonApplication.getAppContext().getString(R.string.st_it_is_deleted_message_from_me);
        }
        else {
            // For FILE, a label replaces the body only when getMediaType recognizes the payload
            // and it has a non-empty display file name; IMAGE, VIDEO, FILE, AUDIO and CONTACT get
            // the parenthesised label from getMediaPlaceholderText, while other types get the
            // generic display text.
            if (message_type == MessageType.FILE) {
                FileType type = MediaMessageUtils.getMediaType(notiMsg);
                if (type != null && !TextUtils.isEmpty(MessageTextUtil.getDisplayFileName(notiMsg))) {
                    switch (type) {
                        case IMAGE:
                        case VIDEO:
                        case FILE:
                        case AUDIO:
                        case CONTACT:
                            notiMsg = getMediaPlaceholderText(type);
                            break;
                        default:
                            notiMsg = MessageTextUtil.getDisplayTextForMessage(notiMsg);
                            break;
                    }
                } else {
                    notiMsg = MessageTextUtil.getDisplayTextForMessage(notiMsg);
                }
            }

            // For MEDIA, only STICON payloads with a display file name are relabelled; every other
            // media type keeps the normalized text.
            if (message_type == MessageType.MEDIA) {
                FileType type = MediaMessageUtils.getMediaType(notiMsg);
                if (type != null && !TextUtils.isEmpty(MessageTextUtil.getDisplayFileName(notiMsg))) {
                    switch (type) {
                        case STICON:
                            notiMsg = getMediaPlaceholderText(type);
                            break;
                    }
                }
            }

            // Only the COMPANY_ANNOUNCEMENT sub type is replaced; other custom sub types keep
            // their text.
            if (message_type == MessageType.CUSTOM) {
                CustomMsgEntry.CustomMsgType customMsgType = CustomMsgEntry.CustomMsgType.get(msg_sub_type);
                if (customMsgType == CustomMsgEntry.CustomMsgType.COMPANY_ANNOUNCEMENT) {
                    notiMsg = CommonApplication.getAppContext().getString(com.lansabex.squaremessenger.R.string.chat_company_announcement);
                }
            }

            // RTF shows a fixed document string, NCUSTOM becomes display text, MULTI ignores msg
            // and reloads the text by mChatMessageId, and PAD_EFSS shows the pad-created text.
            if (message_type == MessageType.RTF) {
                notiMsg = CommonApplication.getAppContext().getResources().getString(R.string.excel_document_content_view);
            } else if (message_type == MessageType.NCUSTOM) {
                notiMsg = ChatTextUtil.getDisplayMessage(notiMsg);
            } else if (message_type == MessageType.MULTI) {
                notiMsg = MessageTextUtil.getMessageTextById(mChatMessageId);
            } else if ((message_type == MessageType.PAD_EFSS)) {
                notiMsg = MessageTextUtil.getPadCreatedText();
            }

            // Adaptive cards never show their body; fileName is formatted into the app preview
            // template instead.
            if (message_type == MessageType.ADAPTIVE_CARD
                    || message_type == MessageType.UPDATED_ADAPTIVE_CARD) {
                notiMsg = String.format(CommonApplication.getAppContext().getString(com.lansabex.squaremessenger.R.string.app_preview_message), fileName);
            }
        }

        // When the separator split yields at least two parts, only the first two are kept, joined
        // with a space; any later parts are dropped before HTML is stripped.
        String[] splitTexts = MessageTextUtil.splitTransSeparator(notiMsg);
        if (splitTexts != null && splitTexts.length >= 2) {
            // from 메시지 변환된 원문 텍스트를 메시지로 변환
            notiMsg = ChatTextUtil.htmlToPlainText(splitTexts[0] + " " + splitTexts[1]);
        } else {
            // 일반 메스지
            notiMsg = ChatTextUtil.htmlToPlainText(notiMsg);
        }

        // Covers null as well as empty, because TextUtils.isEmpty treats both alike, so the body
        // is never blank.
        if (TextUtils.isEmpty(notiMsg)) {
            notiMsg = "...";
        }

        return notiMsg;
    }

    /**
     * Does nothing when the alert mode is ALWAYS_HIDE or the app is not in the background;
     * otherwise posts the expired-token notification under the fixed id 508159149 with the chats
     * pending intent.
     */
    public static void handleAccessTokenExpired(int displayAlert) {
        // 알림창에 accesstoken 만료 표시.
        if (displayAlert != UnreadCountHelper.AlertDisplayMode.ALWAYS_HIDE.getValue()) {
            if (MigratoryUtils.isAppBackground(CommonApplication.getAppContext())) {
                Logger2.logError("<NOTI> QPUS updateQuickPanelTeams() AccessTokenExpired NOTI", TAG);
                NotificationChannelHelper.showNotification(508159149, ChatNotificationHelper.buildAccessTokenExpiredNotification(ChatNotificationHelper.createChatsPendingIntent()));
            }
        }
    }

    /**
     * Writes one warning line; ChatroomType.fromCode turns the numeric room type into the enum, so
     * the log shows its string form.
     */
    public static void logQuickPanelTeams(int room_type, long serv_room_id, long sender_id, String sender_name, String ch_title, String ws_title) {
        Logger2.logWarning(
                StringUtils.concat("[updateQuickPanelForTeams]", "ChatType : ", ChatroomType.fromCode(room_type).toString(),
                        " serverChatRoomId : ", String.valueOf(serv_room_id),
                        " senderId : ", String.valueOf(sender_id),
                        " senderName : ", sender_name,
                        " chTitle : ", ch_title,
                        " wsTitle : ", ws_title), TAG);
    }

    /**
     * Posts an UPDATE_DB_UNREAD_COUNT event on the shared event bus, carrying a ChannelEntity
     * created for client id -1.
     */
    public static void notifyUnreadCountUpdate() {
        ChannelEntity c = ChannelEntity.createWithClientId(-1L);
        MessageEvents.getEventBus().post(
                new MessageEvents.ChannelEvent(
                        MessageEvents.ChannelEvent.ChannelEventType.UPDATE_DB_UNREAD_COUNT,
                        c));
    }

    /**
     * When the show-message policy is off, the payload message is left as received. Otherwise, if
     * notiInfo's id equals the secure room code, the text becomes the secure-message string; if
     * not, the raw payload goes through extractMessageText, and RTF or NCUSTOM get their own
     * display text.
     */
    public static void applyMessagePreviewSetting(NotificationInfo notiInfo, MessageType messageType, ChatNotiManager.NotiInfo notiPayload) {
        boolean isPreviewPolicy = (boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_SHOW_MESSAGE);
        if (isPreviewPolicy) {
            // preview message
            if (notiInfo.getId() == ChatroomType.SECURE.getCode()) {
                // [탐지대응] 보안 채팅방 푸시 문구 정책( 1:1,ST,M(공지 아님.파일=파일방) => 보안메시지입니다.
                notiPayload.message = CommonApplication.getAppContext().getString(R.string.chat_status_message_secure_normal);
            } else {
                String msg = extractMessageText(notiPayload);

                if (messageType == MessageType.RTF) {
                    notiPayload.message = CommonApplication.getAppContext().getResources().getString(R.string.excel_document_content_view);
                } else if (messageType == MessageType.NCUSTOM) {
                    notiPayload.message = ChatTextUtil.getDisplayMessage(msg);
                } else {
                    notiPayload.message = msg;
                }
            }
        }
    }

    /**
     * For NOTI_ALARM the result depends only on whether video is being recorded; for every other
     * type it is just silentMode.
     */
    public static boolean isAlarmNoti(ChatNotiManager.NotiType type, boolean silentMode) {
        boolean isAlarmNoti = false;

        if (type == ChatNotiManager.NotiType.NOTI_ALARM) {
            isAlarmNoti = ChatNotificationHelper.isVideoRecording();
        } else {
            isAlarmNoti = silentMode;
        }
        return isAlarmNoti;
    }

    /**
     * NCUSTOM messages use the text extracted from the payload; every other type keeps the
     * resolved text.
     */
    public static String pickTextForType(String resolvedMsg, MessageType messageType, String extractedMsg) {
        if (messageType == MessageType.NCUSTOM) {
            return extractedMsg;
        }
        return resolvedMsg;
    }

    /**
     * When notiCtrl reports the channel as shown, the cursor is closed and true tells the caller
     * to stop.
     */
    public static boolean closeIfChannelShown(long serv_roomid, Cursor rooms, NotificationController notiCtrl) {
        if (notiCtrl.isChannelIsShown(serv_roomid)) {
            closeCursor(rooms);
            return true;
        }
        return false;
    }

    /**
     * Returns true and closes the cursor only when all four flags are false: commandExist, silent,
     * isMentioned and isMine. Example: silent true alone gives false and leaves the cursor open.
     */
    public static boolean closeIfNotShown(boolean isMentioned, boolean isMine, Cursor rooms, boolean silent, boolean commandExist) {
        if (!commandExist && !silent && !isMentioned && !isMine) {
            closeCursor(rooms);
            return true;
        }
        else
            return false;
    }

    /**
     * Null-safe close, used by every helper here that closes a cursor.
     */
    public static void closeCursor(Cursor rooms) {
        if (rooms != null) {
            rooms.close();
        }
    }

    /**
     * Searches the favorite list page by page, passing index as the offset of the next page, and
     * returns the first item whose message id equals chatMessageId. Returns null when all pages
     * have been read without a match, or when a request fails.
     */
    public static ImportantMessageItem findImportantMessageById(long chatMessageId) {
        // 중요메스지를 불러오지 못할 경우 null을 리턴한다.
        WebResponse<ImportantMessageBaseResponseTeamsEntry> responseEntry;
        int index = 0;
        boolean hasMore = false;
        do {
            responseEntry = ImportantMessageRepository.getInstance().getImportantMsgList(index);

            if (responseEntry.getHttpResultCode() == HttpResultCode.SUCCESS) {
                // 정상 데이터 받은경우 아이템 리스트들 변환
                List<ImportantMessageItem> importantMessageItems = new ArrayList<>();
                ImportantMessageBaseResponseTeamsEntry responseBody = responseEntry.getResponseBody();
                importantMessageItems.addAll(ChatNotiUtils.toImportantMessageItems(responseBody));  // 아이템 리스트들 변환
                if (responseBody.favoriteMessages != null) {
                    // The offset grows by the raw page size, not the filtered count, so items
                    // dropped by hasMessageText still advance paging. Example: a page of 20
                    // entries with 3 filtered out moves index from 0 to 20.
                    index += responseBody.favoriteMessages.size();
                }
                // The server's hasmore flag decides whether another page is requested; items on
                // the current page are checked first either way.
                hasMore = responseBody.hasmore;
                for(int i=0; i< importantMessageItems.size(); i++) {
                    // 데이터 리스트를 중요 메시지 ID 와 매칭시켜서 있으면 return
                    if (importantMessageItems.get(i).getMessageId() == chatMessageId) {
                        return importantMessageItems.get(i);
                    }
                }
            } else {
                // A network error ends the search with null. Other failures also stop paging and
                // end the search with null.
                if (responseEntry.isNetworkError()) {
                    return null;
                }
                hasMore = false;
            }
        } while (hasMore);
        return null;
    }

    /**
     * Fetches the picture only when the show-picture policy is on.
     */
    public static void loadPictureIfEnabled(long senderId, String serverUrl) {
        boolean isShowPicturePrf = (boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_SHOW_PICTURE);
        if (isShowPicturePrf) downloadProfilePicture(senderId, serverUrl);
    }

    /**
     * Downloads the sender's picture into the cached profile file only when that file does not
     * exist yet and serverUrl is non-empty, so an existing file is never refreshed here.
     */
    public static void downloadProfilePicture(long senderId, String serverUrl) {
        ITeamsLifeCycleModule ilc = ModuleRegistry.getInstance().getLifecycleModule();
        File localFile = ProfileImageLoader2.getProfileImageFile(Long.toString(senderId), 160);

        if (!localFile.exists() && !TextUtils.isEmpty(serverUrl)) {
            FileDownloadRequestEntry requestEntity = new FileDownloadRequestEntry();
            requestEntity.setRequestMethod(HttpRequestEntry.HttpRequestMethod.GET);
            requestEntity.setUrl(serverUrl);
            // Each request carries the lifecycle module's authorization and device id, plus a
            // fixed mobile device type header.
            requestEntity.addHeader("Authorization", ilc.getAuthorization());
            requestEntity.addHeader("x-device-id", Long.toString(ilc.getDeviceId()));
            requestEntity.addHeader("x-device-type", "mobile");
            requestEntity.setLocalFile(localFile);
            // Asks for an empty file when the response has no content; if a file is written, later
            // calls find it and skip the download.
            requestEntity.createEmptyFileIfNoContent(true);

            AbstractHttpTask<Void, FileDownloadRequestEntry, FileDownloadResponseEntry> task = new FileDownloadTask(requestEntity);
            try {
                // call() is invoked directly, so the method returns only after it finishes; any
                // exception is logged and not rethrown.
                task.call();
            } catch (Exception e) {
                Logger2.logException(e, TAG);
            }
        }
    }

    /**
     * Builds a VIEW Intent whose data is a deep link on AppConfig.portalHost. Example: chatRoomId
     * 5, serverChatRoomId 9, chatType 1, senderId 7 and senderName "a b" give
     * <portalHost>://channel?&chatRoomId=5&serverChatRoomId=9&chatType=1&senderId=7&senderName=a+b.
     */
    public static Intent buildChannelIntent(long chatRoomId, long serverChatRoomId, int chatType, long senderId, String senderName) {
        Intent intent = new Intent("android.intent.action.VIEW");
        // NEW_TASK lets the Intent start an activity from a non-activity context, and CLEAR_TOP
        // with SINGLE_TOP reuses an existing instance of the target activity instead of stacking a
        // new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("skip_splash", true);
        StringBuilder sb = new StringBuilder();
        sb.append(AppConfig.portalHost);
        sb.append("://");
        sb.append("channel");

        sb.append("?");
        sb.append("&chatRoomId=")
                .append(chatRoomId);

        sb.append("&serverChatRoomId=")
                .append(serverChatRoomId);

        sb.append("&chatType=")
                .append(chatType);

        sb.append("&senderId=")
                .append(senderId);

        // A null or empty sender name leaves the parameter out; otherwise the name is URL-encoded
        // as UTF-8, so spaces become '+'.
        if (!TextUtils.isEmpty(senderName)) {
            try {
                sb.append("&senderName=")
                        .append(URLEncoder.encode(senderName, UTF8_NAME));
            } catch (UnsupportedEncodingException e) {
                Logger2.logException(e, TAG);
            }
        }
        intent.setData(Uri.parse(sb.toString()));
        return intent;
    }

    /**
     * Returns the numeric value of the chat type that the messaging module holds for the server
     * room id.
     */
    public static int getChatType(long serverChatRoomId) {
        return ModuleRegistry.getInstance().getMessagingModule().getChatTypeOfChatRoom(serverChatRoomId).getValue();
    }

    /**
     * Counts the rows in the unread-messages cursor; try-with-resources closes it, and a null
     * cursor gives 0.
     */
    public static int getUnreadCount(MessagingRequestApi db, long serverChatRoomId) {
        int unReadCount = 0;
        try (Cursor unreadMessagesCursor = db.getUnreadMessages(CommonApplication.getAppContext().getContentResolver(),
                serverChatRoomId)) {
            if (unreadMessagesCursor != null) {
                unReadCount = unreadMessagesCursor.getCount();
            }
        }

        return unReadCount;
    }

    /**
     * FILE messages preview their file content instead of their text.
     */
    public static String getPreviewText(ImportantMessageItem2 responseEntity) {
        String previewMsg = responseEntity.getText();
        if (responseEntity.getMessageType() == MessageType.FILE) {
            previewMsg = responseEntity.getFileContent();
        }
        return previewMsg;
    }

    /**
     * Shows real message text only when the lock is off and the show-message policy is on. That
     * text is built as a group chat with RecallState.UNDEFINED, so the secure and recall branches
     * of buildNotificationText never apply; otherwise the generic important-messages string is
     * used.
     */
    public static String buildImportantNotiText(ILifeCycleModule lc, String body, MessageType type, int subType,
                                                 String fileName, long messageId) {
        String text;
        if (!lc.getLockEnable() && (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_SHOW_MESSAGE)) {
            text = buildNotificationText(
                    type,
                    body,
                    ChatroomType.GROUPCHAT.getCode(),
                    RecallState.UNDEFINED,
                    subType,
                    fileName,
                    messageId);
        } else {
            text = CommonApplication.getAppContext().getString(com.lansabex.squaremessenger.R.string.st_noti_content_important_messages);
        }
        return text;
    }

    /**
     * Lighter than buildNotificationText: HTML is stripped before splitting, only RTF, NCUSTOM and
     * MULTI are replaced, and there is no "..." fallback.
     */
    public static String buildShortPreview(String message, MessageType type, long messageId) {
        String msg = StringUtils.normalize(ChatTextUtil.htmlToPlainText(message));
        String[] splitTexts = ChatTextUtil.splitTransMessages(msg);
        if (splitTexts != null && splitTexts.length >= 2) {
            msg = splitTexts[0] + " " + splitTexts[1];
        }

        if (type == MessageType.RTF) {
            msg = CommonApplication.getAppContext().getResources().getString(R.string.excel_document_content_view);
        } else if (type == MessageType.NCUSTOM) {
            msg = ChatTextUtil.getDisplayMessage(msg);
        } else if (type == MessageType.MULTI) {
            msg = MessageTextUtil.getMessageTextById(messageId);
        }
        return msg;
    }

    /**
     * Reduces a payload message to display text in three passes, starting from "" when the message
     * is null. A parse failure in a pass prints a stack trace and keeps that pass's input.
     */
    public static String extractMessageText(ChatNotiManager.NotiInfo notiPayload) {
        String msg = orEmpty(notiPayload.message);
        String result = msg;
        if (!TextUtils.isEmpty(result)
                && result.length() > 0
                && result.contains("media") && result.contains("extension") && result.contains("filename") && result.contains("type")) {
            try {
                JSONObject json = new JSONObject(result);
                if (json.has("media")) {
                    json = json.getJSONObject("media");
                    if (json.has("extension")) {
                        result = ChatNotificationHelper.getMediaPlaceholder(json.getString("extension"), json.getString("type"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // 시스템 메시지 형태의 경우 -- 일반 메시지면 그대로 유지
        if ((!TextUtils.isEmpty(result) && result.length() > 0 && result.contains("type") && result.contains("userId")) ||
                (!TextUtils.isEmpty(result) && result.length() > 0 && result.contains("type") && result.contains("SECURE"))) {
            result = "";
        }

        // JSON carrying a text field is unwrapped to that field. Example: {"text":"hi"} becomes
        // hi.
        if (!TextUtils.isEmpty(result) && result.length() > 0 && result.contains("{\"text\"")) {
            try {
                JSONObject json = new JSONObject(result);
                if (json.has("text")) {
                    result = json.getString("text");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * The shared helper fills every field except the workspace title, which is added here under
     * "wsTitle".
     */
    public static Bundle buildNotiBundle(ChatNotiManager.NotiType type, String displayMessage, long teamsChatRoomId, boolean isSecureRoom,
                                          boolean isSyncMuted, long serverChatroomId, long senderId, long messageId,
                                          String senderName, String accessToken, boolean isOpenedChatList, int teamsChatType,
                                          long chatroomMessageId, String workspaceTitle, String chatroomTitle, boolean backgroundRelay) {

        Bundle extras = ChatNotificationHelper.buildNotificationBundle(type, displayMessage, teamsChatRoomId,
                isSecureRoom, isSyncMuted, serverChatroomId, senderId,
                messageId, senderName, accessToken, isOpenedChatList, teamsChatType, chatroomMessageId, chatroomTitle,
                backgroundRelay);
        extras.putString("wsTitle", workspaceTitle);

        return extras;
    }

    /**
     * Chooses the sender's name by the CHAT_LOCAL_ENGLISH_NAME_DISPLAY policy: 0 gives the local
     * name, 1 the global name, 2 both joined by " / ". Any other value, an empty result, or a bare
     * " / " left when both names are empty falls back to the app_name string.
     */
    public static String getDisplayUserName(long senderId) {
        ProfileDataSource buddyModule = ModuleRegistry.getInstance().getBuddyModule();
        Integer globalNameEnabled = (Integer) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_LOCAL_ENGLISH_NAME_DISPLAY);
        String name = buddyModule.getUserName(CommonApplication.getAppContext().getContentResolver(), senderId);
        String globalName = buddyModule.getUserGlobalName(CommonApplication.getAppContext().getContentResolver(), senderId);

        String displayName = "";

        if (globalNameEnabled == 0) {
            //한글/영어사용
            displayName = name;
        } else if (globalNameEnabled == 1) {
            //영어명 우선표시
            displayName = globalName;
        } else if (globalNameEnabled == 2) {
            //한글명+영어명
            displayName = name + " / " + globalName;
        }

        if (TextUtils.isEmpty(displayName) || " / ".equalsIgnoreCase(displayName)) {
            displayName = CommonApplication.getAppContext().getString(io.adaptivecards.R.string.app_name);
        }

        return displayName;
    }

    /**
     * Starts with the default profile drawable; when the show-picture policy is on it is replaced
     * by the cached profile bitmap, and a null from the loader falls back to the default again.
     */
    public static Bitmap getProfileBitmap(long senderId) {
        Bitmap bm = UiUtils.drawableToBitmap(CommonApplication.getAppContext(), R.drawable.ic_profile_default_48);
        boolean isShowPicturePrf = (boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_SHOW_PICTURE);
        if (isShowPicturePrf) {
            bm = ProfileImageLoader2.getProfileBitmap(String.valueOf(senderId));
            if (bm == null) {
                bm = UiUtils.drawableToBitmap(CommonApplication.getAppContext(), R.drawable.ic_profile_default_48);
            }
        }
        return bm;
    }

    /**
     * Returns the matching label in parentheses, or "Unknown" when resources are null or the type
     * is none of the six handled.
     */
    public static String getMediaPlaceholderText(FileType mediaType) {
        Resources res = CommonApplication.getAppContext().getResources();
        String placeholder = "Unknown";
        if (res != null) {
            if (mediaType == FileType.IMAGE) {
                placeholder = "(" + res.getString(com.lansabex.squaremessenger.R.string.wear_image) + ")";
            } else if (mediaType == FileType.VIDEO) {
                placeholder = "(" + res.getString(com.lansabex.squaremessenger.R.string.wear_video) + ")";
            } else if (mediaType == FileType.AUDIO) {
                placeholder = "(" + res.getString(com.lansabex.squaremessenger.R.string.wear_voice_message) + ")";
            } else if (mediaType == FileType.FILE) {
                placeholder = "(" + res.getString(com.lansabex.squaremessenger.R.string.wear_file) + ")";
            } else if (mediaType == FileType.CONTACT) {
                placeholder = "(" + res.getString(R.string.media_contact) + ")";
            } else if (mediaType == FileType.STICON) {
                placeholder = "(" + res.getString(R.string.media_emoticon) + ")";
            }
        }

        return placeholder;
    }

    /**
     * Only when the room's security level equals "A", ignoring case, and isWithinLocalBackup
     * accepts the message timestamp for a group chat, is the entity rewritten in place: its text
     * becomes the deleted-by-duration notice and its type becomes TEXT, so later text building
     * treats it as plain text. The same object is returned.
     */
    public static ImportantMessageResponseTeamsEntry applyDeletedPolicy(ImportantMessageResponseTeamsEntry entity) {
        String securityLevel = ImportantMessageRepository.getInstance().getChannelSecurityLevel(entity.chatroomId);
        if (securityLevel != null && securityLevel.equalsIgnoreCase("A")) {
            if (AppUtil.isWithinLocalBackup(ChatType.GROUPCHAT, entity.msgtmsp)) {
                entity.msg = CommonApplication.getAppContext().getString(R.string.message_deleted_by_duration_policy);
                entity.msgtype = MessageType.TEXT.getProtoType().getNumber();
            }
        }
        return entity;
    }

    /**
     * The returned extender carries two settings: not available offline, and the icon hint hidden.
     */
    public static NotificationCompat.WearableExtender buildNotiBuilder(NotificationInfo notiInfo, FileType type, Bitmap previewBm) {
        NotificationCompat.WearableExtender builder =  new NotificationCompat.WearableExtender()
                .setContentIntentAvailableOffline(false)
                .setHintHideIcon(true)
                ;
        if (type == FileType.IMAGE && previewBm != null) {
            notiInfo.getId();
            ChatroomType.SECURE.getCode();
        }
        return builder;
    }

    /**
     * Returns true when keyword alerts are on and the cleaned message contains any saved keyword,
     * compared case-insensitively; the keywords are stored as a JSON array string.
     */
    public static boolean matchesKeyword(String msg, MessageType messageType) {
        boolean isKeywordAlert = (boolean) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_KEYWORD_ALERT_ON);
        if (isKeywordAlert) {
            String filteredMessage = StringUtils.normalize(msg);

            if (messageType == MessageType.FILE) {
                filteredMessage = StringUtils.normalize(ChatTextUtil.getMediaText(filteredMessage));
            }

            if (messageType == MessageType.RTF) {
                filteredMessage = CommonApplication.getAppContext().getResources().getString(R.string.excel_document_content_view);

            } else if (messageType == MessageType.NCUSTOM) {
                filteredMessage = ChatTextUtil.getDisplayMessage(filteredMessage);
            }

            //keyword를 검색하는 대상은 사용자 입장에서 붙어 있어 보이는 문장 단위임 ( html, 이모지, 카드 등 특수 기호 제거 )
            String[] splitTexts = ChatTextUtil.splitTransMessages(filteredMessage);
            if (splitTexts != null && splitTexts.length >= 2) {
                filteredMessage = splitTexts[0] + " " + splitTexts[1];
            }

            filteredMessage = ChatTextUtil.htmlToPlainText(filteredMessage);

            String savedKeywordString = ModuleManager.getInstance().getNotificationModule().getKeywordString();
            if (savedKeywordString != null) {
                try {
                    // A malformed keyword string is logged and treated as no match. Example: saved
                    // ["Lunch"] matches "lunch at noon".
                    JSONArray savedKeywordArray = new JSONArray(savedKeywordString);
                    for (int i = 0; i < savedKeywordArray.length(); i++) {
                        String value = savedKeywordArray.getString(i);
                        // 키워드 알람
                        if (filteredMessage.toLowerCase().contains(value.toLowerCase())) {
                            return true;
                        }
                    }
                } catch (Exception e) {
                    Logger2.logException(e, TAG);
                }
            }
        }

        return false;
    }

    /**
     * && binds tighter than ||, so this reads isSilent || isNewChatRoom || (isNotiEnable &&
     * isVolumeEnable). Example: notifications enabled but volume off, not silent and not a new
     * room, gives false.
     */
    public static boolean isNotiAllowed(boolean isNotiEnable, boolean isVolumeEnable, boolean isNewChatRoom, boolean isSilent) {
        return isSilent || isNewChatRoom || isNotiEnable && isVolumeEnable;
    }

    /**
     * Maps null to "", so the contains checks in extractMessageText never see null.
     */
    public static String orEmpty(String value) {
        return (value != null) ? value : "";
    }

    /**
     * Same null-to-empty mapping as orEmpty.
     */
    public static String orEmptyString(String value) {
        return (value != null) ? value : "";
    }
}
