/*
 * Applies received system notification messages to local chat data. The message body is parsed
 * into a list of ChatMessage elements, and the message row is stored once when the chatroom exists
 * locally. The effects are local database writes, MessagingEvents posts and pinned launcher
 * shortcut updates. In processNotiList, each element goes first through processNotiElement and
 * then through a second switch that handles members, destruction, titles and secure invites.
 * Change flags are gathered in a Bundle and returned inside a ProcessResult with the message key
 * and save action. processImportantMessageNoti and processReservedMessageFail are separate entry
 * points for important-message and reserved-send-failure messages. Most helpers write the database
 * first and post an event only when that write changed at least one row.
 */
package com.lansabex.mysinglesquare.messaging.task.tcp.receive.receivesend;

import static com.lansabex.mysinglesquare.core.module.messaging.MessageType.SYSTEM;
import static com.lansabex.mysinglesquare.core.module.messaging.SendStatus.SUCCESS;
import static unnamed.MessageKey.ofMessageId;
import static unnamed.MessagingEvents.ChatroomEvent.ChatroomDbAction.DELETE_DB_FROM_OTHER_DEVICE;
import static unnamed.MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_DB_CHATROOM_STATUS;
import static unnamed.MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_DB_CHATTYPE_CHANGED_TO_GROUP;
import static unnamed.MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_DB_NICKNAME_TITLE;
import static unnamed.MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_DB_TITLE;
import static unnamed.MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_DB_UNREAD_COUNT;
import static unnamed.MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_PROFILE_STATUS;
import static unnamed.MessagingEvents.ChatroomMemberEvent.MemberDbAction.INSERT_DB;
import static unnamed.MessagingEvents.ChatroomMemberEvent.MemberDbAction.MARK_AS_DELETE;
import static unnamed.MessagingEvents.ChatroomMemberEvent.MemberDbAction.UPDATE_DB_OWNER_CHANGED;
import static unnamed.MessagingEvents.MessageEvent.MessageDbAction.REFRESH_IMPORTANT_MSG;
import static unnamed.MessagingEvents.MessageEvent.MessageDbAction.UPDATE_RESERVED_MSG_FAIL_STATUS;
import static unnamed.MessagingEvents.RefreshEvent.RefreshAction.CHATROOM_DESTROYED_EXIT_VIEW;
import static unnamed.MessagingEvents.RefreshEvent.RefreshAction.NEED_TO_DB_REFRESH;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.ShortcutInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.widget.profile.ChatroomProfileInfo;
import com.lansabex.mysinglesquare.core.model.BubbleReaction;
import com.lansabex.mysinglesquare.core.model.ChatroomDatabaseEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessage;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessage.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessage.ChatroomProfileUpdatedNoti;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessage.CustomMessageNoti;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessage.DeregisteredNoti;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessage.ExpelledNoti;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessage.LeaveNoti;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessage.OwnerChangedBySystemNoti;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessage.OwnerChangedNoti;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessage.SecureAcceptedNoti;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessage.SecureKeyLostNoti;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessage.SecureKeyRefreshedNoti;
import com.lansabex.mysinglesquare.core.module.messaging.ChannelChangedEvent;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomStatus;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.BoolFlag;
import com.lansabex.mysinglesquare.core.module.messaging.MemberRole;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.module.messaging.ReadAckState;
import com.lansabex.mysinglesquare.core.module.messaging.SecureChatMessagingHelper;
import com.lansabex.mysinglesquare.core.module.messaging.MessagingResultCode;
import com.lansabex.mysinglesquare.core.provider.ExceptionUri;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;
import com.lansabex.mysinglesquare.messaging.task.tcp.receive.receivesend.ForwardTotalMessagePack.ChatMessageData;
import com.lansabex.mysinglesquare.messaging.task.tcp.receive.receivesend.ForwardTotalMessagePack.ProcessResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AesCipherUtil;
import unnamed.ChatMemberList;
import unnamed.ChatMessageQueries;
import unnamed.ChatRoomMemberColumn;
import unnamed.ChatUtils;
import unnamed.ChatroomColumn;
import unnamed.ChatroomDeleteHelper;
import unnamed.ChatroomMemberQueries;
import unnamed.MessageDbHelper;
import unnamed.ChatroomOptionUpdater;
import unnamed.ChatroomQueries;
import unnamed.ChatroomService4;
import unnamed.MessageDataManager;
import unnamed.MessageDbUpdater;
import unnamed.MessageEntity2;
import unnamed.MessageKey;
import unnamed.MessagingEvents;
import unnamed.Logger2;
import unnamed.MigratoryUtils;
import unnamed.ModuleManager;
import unnamed.NotificationSettingsApi;
import unnamed.PaChatDrawerRequestStore;
import unnamed.PresenceHelper;
import unnamed.RemoteConfigFlags;
import unnamed.ShortcutUtils;
import unnamed.UserProfileField;

/**
 * Has no fields besides the log tag, and every method is static. All state lives in the database
 * reached through the content resolver and in the modules obtained from ModuleManager.
 */
public class NotiMessageProcessor {
    /**
     * Tag passed to every Logger2 call in this class. The secure-chat paths append ", schat" to
     * it, so changing it retags both groups of log lines.
     */
    public static final String logTag = "b";

    /**
     * Called from the SECURE_INVITED case of processNotiList once the helper has resolved the
     * local chatroom. The client id goes into the payload of the key that processNotiList later
     * returns, so the result refers to the chatroom the invite resolved to. The invite result code
     * and owner name are saved as chatroom options. The EventTargetPair is posted only when that
     * option update changed at least one row; with a count of 0 or less nothing is posted.
     */
    public static void notifySecureInviteResult(long clientChatroomId, MessageKey key, ChatMessage.SecureInvitedNoti entry, SecureChatMessagingHelper.InviteResult result, MessagingResultCode resultCode) {
        key.getPayload().setClientChatroomId(clientChatroomId);

        ChannelChangedEvent options = new ChannelChangedEvent();
        options.setSecureInviteProcessResult(resultCode);
        options.setSecureOwnerUserName(entry.getOwnerUserName());

        int updateCount = ChatroomOptionUpdater.updateChatroomOptions(CommonApplication.getAppContext().getContentResolver(), clientChatroomId, options);
        if (updateCount > 0) {
            MessagingEvents.getSharedHelper().post(new MessagingEvents.EventTargetPair(result, options));
        }
    }

    /**
     * Any chat type but SECURE is ignored. A refresh needs a local chatroom: with clientChatroomId
     * of 0 or below, only a debug line is written. Otherwise SecureChatMessagingHelper handles the
     * refresh, and its result code is logged but not returned.
     */
    public static void onSecureKeyRefreshed(final long clientChatroomId,final long serverChatroomId, ChatroomType chatType, ChatMessage.SecureKeyRefreshedNoti entry) {
        if (chatType != ChatroomType.SECURE) return;
        if (clientChatroomId > 0) {
            MessagingResultCode resultCode = SecureChatMessagingHelper.onReceiveRefreshKey(entry, clientChatroomId, serverChatroomId);
            Logger2.logDebug(" -- fnmp, onReceiveRefreshKey(), result is : " + resultCode + ", serverChatroomId:" + serverChatroomId + ", clientChatroomId:" + clientChatroomId,
                    logTag + ", schat");
        } else {
            Logger2.logDebug(" -- fnmp, onReceiveRefreshKey(), chatroom does not exist, clientChatroomId:" + clientChatroomId + ", serverChatroomId:" + serverChatroomId,
                    logTag + ", schat");
        }
    }

    /**
     * Handles SECURE chats only. When the sender id equals the current user's id (see
     * isMirrorUser), the acceptance is not applied; an end-chat request for this chatroom is sent
     * through the messaging module instead, and nothing happens if that module is null. An
     * acceptance from any other sender goes to SecureChatMessagingHelper, and its result is only
     * logged.
     */
    public static void onSecureAccepted(ChatMessageData entry, long clientChatroomId, long serverChatroomId, ChatroomType chatType, ChatMessage.SecureAcceptedNoti secureAcceptEntry) {
        if (chatType != ChatroomType.SECURE) return;
        boolean isMirror = isMirrorUser(entry.sender);
        Logger2.logDebug(" -- fnmp, onReceiveSecureAccepted(), isMirror:" + isMirror, logTag + ", schat");
        if (isMirror) {
            ChatroomService4 service = ModuleManager.getInstance().getMessagingModule();
            if (service != null) {
                // Both ids are set because this wrapped entity is the only chatroom data handed to
                // requestEndChat.
                final ChatroomEntity sourceChatroom = ChatroomEntity.fromClientId(clientChatroomId).setServerChatroomId(serverChatroomId);
                service.requestEndChat(null, -1, ChatroomEntity.wrapInList(sourceChatroom));
            }
        } else {
            MessagingResultCode result = SecureChatMessagingHelper.onReceiveSecureAccepted(secureAcceptEntry, clientChatroomId, serverChatroomId);
            Logger2.logDebug(" -- fnmp, onReceiveSecureAccepted(), result:" + result, logTag + ", schat");
        }
    }

    /**
     * Posts events only and writes nothing to the database. In processNotiList, the TITLE_NAME
     * column is written before this method is reached. UPDATE_DB_TITLE is posted first, then the
     * general NEED_TO_DB_REFRESH.
     */
    public static void updateChatroomTitle(final long clientChatroomId, final String chatRoomTitle) {
        ChatroomEntity source = ChatroomEntity.fromClientId(clientChatroomId)
                .setTitle(chatRoomTitle)
                .setHiddenFlag(true);
        MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(UPDATE_DB_TITLE, source));
        MessagingEvents.getSharedHelper().post(new MessagingEvents.RefreshEvent(NEED_TO_DB_REFRESH));
    }

    /**
     * Writes TITLE_NICKNAME for the chatroom, storing an empty string when nickname is null or
     * empty, so the column is cleared. Events follow only when at least one row changed. The event
     * entity carries the nickname exactly as received, which may be null while the column holds an
     * empty string.
     */
    public static void updateChatroomNickname(final long clientChatroomId, ContentResolver resolver, final String nickname) {
        ContentValues values = new ContentValues();
        if (!TextUtils.isEmpty(nickname)) {
            values.put(ChatroomColumn.TITLE_NICKNAME.getValue(), nickname);
        } else {
            values.put(ChatroomColumn.TITLE_NICKNAME.getValue(), "");
        }
        int updateCount = ChatroomOptionUpdater.updateValues(resolver, values, clientChatroomId);
        if (updateCount > 0) {
            ChatroomEntity source = ChatroomEntity.fromClientId(clientChatroomId).setNicknameTitle(nickname);
            MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(UPDATE_DB_NICKNAME_TITLE, source));
            MessagingEvents.getSharedHelper().post(new MessagingEvents.RefreshEvent(NEED_TO_DB_REFRESH));
        }
    }

    /**
     * Three type changes are applied, each checked against the old type decoded from serviceCode
     * and the new chatType: ONETOONE to GROUPCHAT, BROADCAST_SINGLE or BROADCAST_SINGLE_R to
     * BROADCAST, and CPAAS_SINGLE to CPAAS_GROUP. For example, a serviceCode for ONETOONE with
     * chatType BROADCAST matches none of them, so updateResult stays -1 and nothing is posted.
     */
    public static void onChatroomTypeChangedToGroup(long clientChatroomId, long serverChatroomId, ChatroomType chatType, int serviceCode) {
        Logger2.logError("fnmp, CHATROOM_TYPE_CHANGED_TO_GROUP : " + ChatroomType.fromCode(serviceCode) + " => chatType " + chatType, logTag);
        int updateResult = -1;
        if (ChatroomType.ONETOONE == ChatroomType.fromCode(serviceCode) && chatType == ChatroomType.GROUPCHAT) {
            updateResult = ChatroomOptionUpdater.updateChatroomType(CommonApplication.getAppContext().getContentResolver(), clientChatroomId, ChatroomType.GROUPCHAT);
        } else if ((ChatroomType.BROADCAST_SINGLE == ChatroomType.fromCode(serviceCode)
                || ChatroomType.BROADCAST_SINGLE_R == ChatroomType.fromCode(serviceCode))
                && chatType == ChatroomType.BROADCAST) {
            updateResult = ChatroomOptionUpdater.updateChatroomType(CommonApplication.getAppContext().getContentResolver(), clientChatroomId, ChatroomType.BROADCAST);
        } else if (ChatroomType.CPAAS_SINGLE == ChatroomType.fromCode(serviceCode) && chatType == ChatroomType.CPAAS_GROUP) {
            updateResult = ChatroomOptionUpdater.updateChatroomType(CommonApplication.getAppContext().getContentResolver(), clientChatroomId, ChatroomType.CPAAS_GROUP);
        }
        if (updateResult > 0) {
            Logger2.logError("fnmp, [CTCTG] CCI:" + clientChatroomId + ", SCI:" + serverChatroomId + ", UCNT:" + updateResult, logTag);
            // The event is posted only after the stored type changed. A failure while building or
            // posting it is logged rather than thrown, so the remaining elements of the noti list
            // still run.
            try {
                ChatroomEntity source = ChatroomEntity.fromClientId(clientChatroomId).setServerChatroomId(serverChatroomId).setChatType(chatType);
                MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(UPDATE_DB_CHATTYPE_CHANGED_TO_GROUP, source));
            } catch (Exception e) {
                Logger2.logException(e, logTag);
            }
        }
    }

    /**
     * Applies the profile fields already pulled from the noti, first to the database through
     * updateChatroomProfile and then to a pinned launcher shortcut. The ChatroomProfileInfo is
     * filled from introduction, imageUrl and bgUrl, marked not shared, and used only to draw the
     * shortcut bitmap.
     */
    public static void onProfileChangeSystemNoti(long clientChatroomId, long serverChatroomId, ChatroomType chatType, ContentResolver resolver, ChatMessage.ChatroomProfileUpdatedNoti data, String visibleFlag, String introduction, String imageUrl, String bgUrl) {
        ChatroomProfileInfo profileInfo = new ChatroomProfileInfo();
        profileInfo.setColor(introduction);
        profileInfo.setIcon(imageUrl);
        profileInfo.setText(bgUrl);
        profileInfo.setShared(false);

        updateChatroomProfile(clientChatroomId, serverChatroomId, resolver, visibleFlag, introduction, imageUrl, bgUrl, data.getUpdatedTime(), data.getEditorUserId());
        // The shortcut lookup uses a URI built from both chatroom ids, the chat type code, and the
        // current user id and device id.
        Uri targetUri = ShortcutUtils.buildChatroomUri(clientChatroomId, serverChatroomId, chatType.getCode(), ModuleManager.getInstance().getLifeCycleModule().getUserId().toString(), ModuleManager.getInstance().getLifeCycleModule().getDeviceId().toString());
        // Pinned shortcuts exist from API 25 (N_MR1) onward, so older devices skip the icon step;
        // the database update above has already run by then.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            List<ShortcutInfo> list = ShortcutUtils.getPinnedShortcuts2();
            if (list.size() > 0) {
                ShortcutInfo shortcutInfo = ShortcutUtils.findShortcutByUri(list, targetUri);
                if (shortcutInfo != null) {
                    // Owner status is read from the database by server chatroom id and the current
                    // user id, and it is passed to the bitmap builder together with the profile
                    // info.
                    boolean isOwner = ChatMessageQueries.isChatroomOwner(resolver, serverChatroomId, ModuleManager.getInstance().getLifeCycleModule().getUserId().toString());
                    Bitmap bitmap = ShortcutUtils.createChatroomBitmap(profileInfo, chatType, ModuleManager.getInstance().getLifeCycleModule().getUserId(), serverChatroomId, isOwner);
                    ShortcutUtils.updateShortcutIcon(shortcutInfo, bitmap);
                }
            }
        }
    }

    /**
     * Takes one of three paths based on visibleFlag and intro. If visibleFlag is "true" (in any
     * case) and intro is empty, the stored profile is cleared, and an event with empty fields and
     * visible=true is posted when a row changed. If intro is non-empty, the given fields and
     * updateTime are stored, and an event mirroring them is posted when a row changed. Otherwise,
     * for example visibleFlag "false" or null with an empty intro, the profile is reset with the
     * editor id and the cached profile image for this client id is deleted; no event is posted.
     */
    public static void updateChatroomProfile(long clientChatroomId, long serverChatroomId, ContentResolver resolver, String visibleFlag, String intro, String imageUrl, String backgrounImageUrl, long updateTime, String editorUserId) {
        int updateResult = 0;
        if ("true".equalsIgnoreCase(visibleFlag) && TextUtils.isEmpty(intro)) {
            updateResult = ChatroomQueries.clearProfileInfo(resolver, clientChatroomId);
            if (updateResult > 0) {
                ChatroomEntity source = ChatroomEntity.fromClientId(clientChatroomId)
                        .setServerChatroomId(serverChatroomId)
                        .setProfileIntroduction("")
                        .setProfileImageUrl("")
                        .setProfileBackgroundUrl("")
                        .setProfileVisible("true".equalsIgnoreCase(visibleFlag));
                MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(UPDATE_PROFILE_STATUS, source));
            }
        } else if (!TextUtils.isEmpty(intro)) {
            updateResult = ChatroomOptionUpdater.updateProfile(resolver, clientChatroomId, imageUrl, backgrounImageUrl, intro, visibleFlag, updateTime);
            if (updateResult > 0) {
                ChatroomEntity source = ChatroomEntity.fromClientId(clientChatroomId)
                        .setServerChatroomId(serverChatroomId)
                        .setProfileIntroduction(intro)
                        .setProfileImageUrl(imageUrl)
                        .setProfileBackgroundUrl(backgrounImageUrl)
                        .setProfileVisible("true".equalsIgnoreCase(visibleFlag));
                MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(UPDATE_PROFILE_STATUS, source));
            }
        } else {
            ChatroomOptionUpdater.resetProfile(resolver, clientChatroomId, editorUserId);
            ProfileImageLoader.deleteChatProfileImage(Long.toString(clientChatroomId));
        }
    }

    /**
     * An empty or null nickname puts the chatroom's stored title back on the shortcut.
     */
    public static void updateShortcutNickname(long clientChatroomId, long serverChatroomId, ChatroomType chatType, ContentResolver resolver, String nickname) {
        // Only a pinned shortcut whose URI matches this chatroom, user and device is retitled, and
        // only on API 25 and above. With no pinned shortcuts or no match, the call changes
        // nothing.
        Uri targetUri = ShortcutUtils.buildChatroomUri(clientChatroomId, serverChatroomId, chatType.getCode(), ModuleManager.getInstance().getLifeCycleModule().getUserId().toString(), ModuleManager.getInstance().getLifeCycleModule().getDeviceId().toString());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            List<ShortcutInfo> list = ShortcutUtils.getPinnedShortcuts2();
            if (list.size() > 0) {
                ShortcutInfo shortcutInfo = ShortcutUtils.findShortcutByUri(list, targetUri);
                if (shortcutInfo != null) {
                    if (!TextUtils.isEmpty(nickname)) {
                        ShortcutUtils.updateShortcutTitle(shortcutInfo, nickname);
                    } else {
                        // The fallback title is read from the database at the moment of the call.
                        ShortcutUtils.updateShortcutTitle(shortcutInfo, ChatroomQueries.getTitleName(resolver, clientChatroomId));
                    }
                }
            }
        }
    }

    /**
     * Sets the fixed-title option for the chatroom. It returns true whatever the update count is,
     * so the caller's isFixedTitle becomes true even when no row matched clientChatroomId.
     */
    public static boolean updateChatroomFixedFlag(final long clientChatroomId, ContentResolver resolver) {
        ChannelChangedEvent properties = new ChannelChangedEvent();
        properties.setFixedTitle(true);
        ChatroomOptionUpdater.updateChatroomOptions(resolver, clientChatroomId, properties);
        return true;
    }

    /**
     * Builds the member row for an ENTER noti without inserting it; processNotiList passes the
     * values to ChatroomMemberQueries.insertValues. The start time comes from
     * MigratoryUtils.getStartTimeMillis, using the message's sentTime and the startTime string,
     * and is stored as READ_MESSAGE_TIME.
     */
    public static ContentValues buildMemberValues(ChatMessageData entry, long clientChatroomId, ChatroomType chatType, long userId, String startTime, String localName) {
        ContentValues values = new ContentValues();

        // Read before the values are built, because the member's existing read time decides
        // whether CHATROOM_MEMB_R2 is also filled.
        long readMessageTime = ChatroomMemberQueries.getReadMessageTime(clientChatroomId, userId);

        /* 회원정보 테이블에서 새로 초대된 회원이 보는 시작시간을 추가하기 */
        long oldLeave = MigratoryUtils.getStartTimeMillis(entry.sentTime, startTime);

        values.put(ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName(), clientChatroomId);
        values.put(ChatRoomMemberColumn.PERSON_ID.getColumnName(), userId);
        values.put(ChatRoomMemberColumn.READ_MESSAGE_TIME.getColumnName(), oldLeave);
        // CHATROOM_MEMB_R2 gets the start time only when the stored read time comes back as 0 or
        // -1. A member with a read time of, for example, 1500 gets no CHATROOM_MEMB_R2 value in
        // this set.
        if (readMessageTime == 0 || readMessageTime == -1) {
            values.put(ChatRoomMemberColumn.CHATROOM_MEMB_R2.getColumnName(), oldLeave);
        }
        // A null or empty local name is left out of the values rather than written as an empty
        // string.
        if (!TextUtils.isEmpty(localName)) {
            values.put(UserProfileField.LOCAL_NAME.getValue(), localName);
        }
        // Members of SECURE chatrooms start with the SECURE_PENDING role. For other chat types,
        // TYPE is not put into the values.
        if (chatType == ChatroomType.SECURE) {
            values.put(ChatRoomMemberColumn.TYPE.getColumnName(), MemberRole.SECURE_PENDING.getCode());
        }
        return values;
    }

    /**
     * Posts the INSERT_DB member event only when the insert URI is not an exception URI, so a
     * failed insert produces neither the event nor the secure-chat entry handling. For SECURE
     * chats, the secure helper is also told that the member entered.
     */
    public static void insertChatroomMember(long clientChatroomId, long serverChatroomId, ChatroomType chatType, ChatMessage.InviteMessage inviteEntry, Uri uri) {
        if (!ExceptionUri.isExceptionUri(uri)) {
            ChatroomMemberEntity source = ChatroomMemberEntity.create(inviteEntry.getUserId())
                    .setClientChatroomId(clientChatroomId)
                    .setUserName(inviteEntry.getUserName());
            MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomMemberEvent(INSERT_DB, clientChatroomId, source, true));
            if (chatType == ChatroomType.SECURE) {
                 SecureChatMessagingHelper.onReceiveMemberEntered(clientChatroomId, serverChatroomId, inviteEntry);
            }
        }
    }

    /**
     * Dispatches on the custom type, compared case-insensitively. A null or empty type, an unknown
     * type, or an unknown subtype does nothing. UserSettingChanged posts a UI event and reloads
     * either the VIP alarm list or the user settings list; it skips both when the notification
     * module is null.
     */
    public static void processCustomMessage(ChatMessageData messageData, long clientChatroomId, ChatMessage.CustomMessageNoti notiEntry) {
        if (notiEntry.getCustomType() == null || notiEntry.getCustomType().isEmpty()) return;

        if ("UserSettingChanged".equalsIgnoreCase(notiEntry.getCustomType())) {
            NotificationSettingsApi settingsAPI = ModuleManager.getInstance().getNotificationModule();
            if ("VipAlarmList".equalsIgnoreCase(notiEntry.getSubType())) {
                if (settingsAPI != null) {
                    MessagingEvents.getSharedHelper().post(new MessagingEvents.ActionEvent(MessagingEvents.ActionEvent.EditAction.EDIT));
                    settingsAPI.getVipAlarmList(null, -1, "all");
                }
            } else if ("KeywordList".equalsIgnoreCase(notiEntry.getSubType())) {
                if (settingsAPI != null) {
                    MessagingEvents.getSharedHelper().post(new MessagingEvents.ActionResultEvent(MessagingEvents.ActionResultEvent.ChatroomEditAction.DELETE, ""));
                    settingsAPI.getUserSettingsList(null, -1, 1);
                }
            }
        } else if ("ReactionEmojiChanged".equalsIgnoreCase(notiEntry.getCustomType())) {
            // The subtype is used as the reaction target. Operations other than ADD or REMOVE are
            // ignored.
            final String operation = notiEntry.getOperation();
            final String target = notiEntry.getSubType();
            final String emoji = notiEntry.getEmoji();
            final long sender = messageData.sender;
            final long chatroomId = clientChatroomId;
            if ("ADD".equalsIgnoreCase(operation)) {
                BubbleReaction.addBubbleReaction(target, emoji, sender, chatroomId);
            } else if ("REMOVE".equalsIgnoreCase(operation)) {
                BubbleReaction.removeBubbleReaction(target, emoji, sender, chatroomId);
            }
        } else if ("StartInConferenceStatus".equalsIgnoreCase(notiEntry.getCustomType())
                || "FinishInConferenceStatusFromUser".equalsIgnoreCase(notiEntry.getCustomType())
                || "FinishInConferenceStatusFromServer".equalsIgnoreCase(notiEntry.getCustomType())) {

            // All three conference status types request presence for the current user alone, as a
            // one-element id array.
            final long myUserId = ModuleManager.getInstance().getLifeCycleModule().getUserId();
            final List<String> userIdList = new ArrayList<>();
            userIdList.add(String.valueOf(myUserId));

            Future<BlueHttpTextResponseEntry> entry = ModuleManager.getInstance().getBuddyModule().getPresenceListByUserId(null, -1, userIdList.toArray(new String[0]));
            try {
                // get() blocks the calling thread until the presence request completes. Any
                // exception, including an interrupted or failed request, is logged and swallowed.
                BlueHttpTextResponseEntry presenceInfoEntryList = entry.get();
                // The presence result matters only for FinishInConferenceStatusFromServer. The
                // meeting-extend quick panel is updated only with a non-null response, a SUCCESS
                // result code and TCP presence enabled.
                if (presenceInfoEntryList != null && presenceInfoEntryList.getHttpResultCode() == HttpResultCode.SUCCESS
                        && "FinishInConferenceStatusFromServer".equalsIgnoreCase(notiEntry.getCustomType())
                        && PresenceHelper.isTcpEnabled()) {
                    ModuleManager.getInstance().getNotificationModule().updateQuickPannelForMeetingExtendNotice();
                }
            } catch (Exception e) {
                Logger2.logException(e, logTag);
            }
        }
    }

    /**
     * Handles important-message notis without storing a message row, and it returns a
     * ProcessResult with a null key and NOTHING on every path. For each parsed element, the whole
     * chatMsg JSON array is parsed again, and every object in it is handled by that element's
     * type. So two parsed elements over a two-object array run four branch passes. data2 supplies
     * the message id and data3 the alarm time, each 0 when absent.
     */
    public static ProcessResult processImportantMessageNoti(ChatMessageData entry, long clientChatroomId, long serverChatroomId, String serialNoti, boolean isExtenalBuildFlag) {

        List<ChatMessage> notiList = new ChatMemberList(entry.chatMsg).getMembers();
        if (notiList == null || notiList.size() == 0) {
            Logger2.logError("NotiEntryList - processImportantMsgEvent is empty. clientChatRoomId : " + String.valueOf(clientChatroomId) + ", serverChatroomId:" + serverChatroomId, logTag);
            return new ProcessResult(null, ChatMessageQueries.SaveAction.NOTHING);
        }

        for (int i = 0; i < notiList.size(); i++) {
            ChatMessage.ChatMessageType chatCode = notiList.get(i).getType();
            try {
                JSONArray msgDataArray = new JSONArray(entry.chatMsg);
                for (int j = 0; j < msgDataArray.length(); j++) {
                    StringBuilder logMsg = new StringBuilder();
                    JSONObject msgData = msgDataArray.getJSONObject(j);
                    long imMsgID = 0;
                    if (msgData.has("data2")) {
                        // Long.parseLong throws NumberFormatException for a non-numeric value.
                        // That is not a JSONException, so it escapes this method uncaught, as it
                        // also does at the data3 parse.
                        imMsgID = Long.parseLong(msgData.getString("data2"));
                    }
                    long imMsgAlarmTime = 0;
                    if (msgData.has("data3")) {
                        imMsgAlarmTime = Long.parseLong(msgData.getString("data3"));
                    }

                    // REGIST needs the original message JSON in data4, carrying a sentTime. The
                    // message is stored only if isSentTimeValid keeps it inside the backup window;
                    // an older one is logged and skipped. A missing data4 ends the inner loop for
                    // this element, so later JSON objects in the array are not handled.
                    if (chatCode == ChatMessage.ChatMessageType.IMPORTANT_MESSAGE_REGIST) {
                        if (msgData.has("data4")) {
                            String orgMsg = msgData.getString("data4");
                            JSONObject orgJsonObj = new JSONObject(orgMsg);
                            long orgMsgSendTime = orgJsonObj.getLong("sentTime");

                            if (isSentTimeValid(orgMsgSendTime)) {
                                // The log details go through AesCipherUtil.encrypt. The
                                // StringBuilder is new for each JSON object, so details from one
                                // object never carry into the next log line.
                                String logStr = "processImportantMsgEvent -- IMPORTANT_MESSAGE_REGIST : [[[[[[[[["
                                        + AesCipherUtil.encrypt(logMsg.append("originMsgId=" + imMsgID).append(", orgMsg=" + orgMsg).append(", orgMsgSendTime=" + orgMsgSendTime).toString())
                                        + "]]]]]]]]]";
                                Logger2.logError(logStr, logTag);
                                // The row is keyed by server chatroom id and message id, and it
                                // stores the original send time, the current time and the raw
                                // original JSON.
                                ChatMessageQueries.insertImMessage(CommonApplication.getAppContext().getContentResolver(), serverChatroomId, imMsgID, orgMsgSendTime, System.currentTimeMillis(), orgMsg, 0);
                                MessagingEvents.getSharedHelper().post(new MessagingEvents.MessageEvent(REFRESH_IMPORTANT_MSG, clientChatroomId, ofMessageId(imMsgID).setPayload(new MessageEntity2().setClientChatroomId(clientChatroomId).setMessageType(SYSTEM).setSendStatus(SUCCESS).setFallbackReceiveTime(entry.sentTime).setSenderId(entry.sender).setText(entry.chatMsg))));
                                MessagingEvents.getSharedHelper().post(new MessagingEvents.RefreshEvent(NEED_TO_DB_REFRESH));
                            } else {
                                Logger2.logError("processImportantMsgEvent -- IMPORTANT_MESSAGE_REGIST : msg is past msg : " + orgMsgSendTime, logTag);
                            }
                        } else {
                            Logger2.logError("processImportantMsgEvent() IMPORTANT_MESSAGE_REGIST -> msg data is null", logTag);
                            break;
                        }
                    } else if (chatCode == ChatMessage.ChatMessageType.IMPORTANT_MESSAGE_CANCEL) {
                        String logStr = "processImportantMsgEvent -- IMPORTANT_MESSAGE_CANCEL : [[[[[[[[["
                                + AesCipherUtil.encrypt(logMsg.append("originMsgId=" + imMsgID).toString())
                                + "]]]]]]]]]";
                        Logger2.logError(logStr, logTag);

                        int deleteImResult = MessageDataManager.deleteMessageById(CommonApplication.getAppContext().getContentResolver(), imMsgID);
                        if (deleteImResult != -1) {
                            MessagingEvents.getSharedHelper().post(new MessagingEvents.MessageEvent(REFRESH_IMPORTANT_MSG, clientChatroomId, ofMessageId(imMsgID).setPayload(new MessageEntity2().setClientChatroomId(clientChatroomId).setMessageType(SYSTEM).setSendStatus(SUCCESS).setFallbackReceiveTime(entry.sentTime).setSenderId(entry.sender).setText(entry.chatMsg))));
                            MessagingEvents.getSharedHelper().post(new MessagingEvents.RefreshEvent(NEED_TO_DB_REFRESH));
                        }
                    } else if (chatCode == ChatMessage.ChatMessageType.IMPORTANT_MESSAGE_ALARM_REGIST) {
                        String logStr = "processImportantMsgEvent -- IMPORTANT_MESSAGE_ALARM_REGIST : [[[[[[[[["
                                + AesCipherUtil.encrypt(logMsg.append("originMsgId=" + imMsgID).append(", msgAlarmTime=" + imMsgAlarmTime).toString())
                                + "]]]]]]]]]";
                        Logger2.logError(logStr, logTag);

                        int updateCount = MessageDbUpdater.updateImAlarmYn(CommonApplication.getAppContext().getContentResolver(), true, imMsgAlarmTime, imMsgID);
                        if (updateCount != -1) {
                            MessagingEvents.getSharedHelper().post(new MessagingEvents.RefreshEvent(NEED_TO_DB_REFRESH));
                        }
                    } else if (chatCode == ChatMessage.ChatMessageType.IMPORTANT_MESSAGE_ALARM_UPDATE) {
                        String logStr = "processImportantMsgEvent -- IMPORTANT_MESSAGE_ALARM_UPDATE : [[[[[[[[["
                                + AesCipherUtil.encrypt(logMsg.append("originMsgId=" + imMsgID).append(", msgAlarmTime=" + imMsgAlarmTime).toString())
                                + "]]]]]]]]]";
                        Logger2.logError(logStr, logTag);

                        int updateCount = MessageDbUpdater.updateImAlarmYn(CommonApplication.getAppContext().getContentResolver(), true, imMsgAlarmTime, imMsgID);
                        if (updateCount != -1) {
                            MessagingEvents.getSharedHelper().post(new MessagingEvents.RefreshEvent(NEED_TO_DB_REFRESH));
                        }
                    } else if (chatCode == ChatMessage.ChatMessageType.IMPORTANT_MESSAGE_ALARM_CANCEL) {
                        String logStr = "processImportantMsgEvent -- IMPORTANT_MESSAGE_ALARM_CANCEL : [[[[[[[[["
                                + AesCipherUtil.encrypt(logMsg.append("originMsgId=" + imMsgID).toString())
                                + "]]]]]]]]]";
                        Logger2.logError(logStr, logTag);
                        int updateCount = MessageDbUpdater.updateImAlarmYn(CommonApplication.getAppContext().getContentResolver(), false, 0, imMsgID);
                        if (updateCount != -1) {
                            MessagingEvents.getSharedHelper().post(new MessagingEvents.RefreshEvent(NEED_TO_DB_REFRESH));
                        }
                    } else if (chatCode == ChatMessage.ChatMessageType.IMPORTANT_MESSAGE_ALARM_NOTI) {
                        String logStr = "processImportantMsgEvent -- IMPORTANT_MESSAGE_ALARM_NOTI : [[[[[[[[["
                                + AesCipherUtil.encrypt(logMsg.append("originMsgId=" + imMsgID).toString())
                                + "]]]]]]]]]";
                        Logger2.logError(logStr, logTag);
                        NotificationSettingsApi notificationModule = ModuleManager.getInstance().getNotificationModule();
                        if (notificationModule != null) {
                            notificationModule.updateQuickPannelForImportantMessageNotice(true, isExtenalBuildFlag, imMsgID, entry.sentTime);
                        }
                        MessageDbUpdater.updateImAlarmYn(CommonApplication.getAppContext().getContentResolver(), false, 0, imMsgID);
                        MessagingEvents.getSharedHelper().post(new MessagingEvents.RefreshEvent(NEED_TO_DB_REFRESH));
                    } else {
                        Logger2.logError("processImportantMsgEvent -- noti type not matched", logTag);
                    }

                }
                // One extra refresh is posted after each element's pass over the array. A
                // JSONException stops only the current element's pass, and the outer loop
                // continues with the next element.
                MessagingEvents.getSharedHelper().post(new MessagingEvents.RefreshEvent(NEED_TO_DB_REFRESH));
            } catch (JSONException e) {
                Logger2.logError("processImportantMsgEvent -->  ::" + chatCode.getNumber() + " , msg : " + e.getMessage(), logTag);
            }
        }

        return new ProcessResult(null, ChatMessageQueries.SaveAction.NOTHING);
    }

    /**
     * Returns whether a message sent at time (milliseconds since the epoch) is still inside the
     * local backup window. The window length in days is a string from RemoteConfigFlags;
     * Integer.parseInt throws NumberFormatException if it is not a whole number. The cutoff is the
     * end of the last day in the device's default time zone. For a message sent at 09:15 on the
     * 3rd with a duration of "7", the cutoff is 23:59:59.000 on the 10th, and the message counts
     * as valid while the current time is earlier.
     */
    public static boolean isSentTimeValid(long time) {
        final Calendar validDurationCal = Calendar.getInstance();
        validDurationCal.setTimeInMillis(time);
        validDurationCal.add(Calendar.DATE, Integer.parseInt(RemoteConfigFlags.getMobileLocalBackupDuration()));
        validDurationCal.set(Calendar.HOUR_OF_DAY, 23);
        validDurationCal.set(Calendar.MINUTE, 59);
        validDurationCal.set(Calendar.SECOND, 59);
        validDurationCal.set(Calendar.MILLISECOND, 0);
        return validDurationCal.getTimeInMillis() > System.currentTimeMillis();
    }

    /**
     * Decides whether the first noti needs an existing local chatroom before processNotiList
     * writes anything. CUSTOM_MESSAGE and SECURE_INVITED return false, so they are handled even
     * when clientChatroomId is 0 or below. A profile update returns true only when it names an
     * editor user id. Every other type returns true.
     */
    public static boolean shouldProcessNoti(ChatMessage notiEntry) {
        boolean isToProcess = true;
        switch (notiEntry.getType()) {
            case CUSTOM_MESSAGE:
                isToProcess = false;
                break;
            case CHATROOM_PROFILE_UPDATED:
                ChatroomProfileUpdatedNoti profileNoti = (ChatMessage.ChatroomProfileUpdatedNoti) notiEntry;
                Logger2.logWarning("CHATROOM_PROFILE_UPDATED :: entry : " + profileNoti.toString(), logTag);
                isToProcess = !TextUtils.isEmpty(profileNoti.getEditorUserId());
                break;
            case SECURE_INVITED:
                isToProcess = false;
                break;
        }
        return isToProcess;
    }

    /**
     * Shared tail of a destruction. It posts the new status when the status update changed rows,
     * marks messages against the noti's sentTime as READ_SERVER, and resets the unread count. Only
     * when that reset changed rows does it post the unread event and update the quick panel. Both
     * refresh events at the end are always posted, the second carrying the server chatroom id for
     * the exit-view action.
     */
    public static void refreshChatroomAfterDestruction(final ChatMessageData entry, final long clientChatroomId,
                                                       final long serverChatroomId, final ContentResolver resolver,
                                                       final ChatroomStatus chatRoomStatus, int updateResult) {
        if (updateResult > 0) {
            ChatroomEntity source = ChatroomEntity.fromClientId(clientChatroomId)
                    .setChatroomStatus(chatRoomStatus)
                    .setServerChatroomId(serverChatroomId);
            MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(UPDATE_DB_CHATROOM_STATUS, source));
        }

        MessageDbUpdater.updateReadAckBeforeTime(resolver, clientChatroomId, entry.sentTime, ReadAckState.READ_SERVER);

        int resetUnreadCount = ChatroomQueries.resetUnreadMessageCount(resolver, clientChatroomId);
        if (resetUnreadCount > 0) {
            ChatroomEntity source = ChatroomEntity.fromClientId(clientChatroomId);
            android.util.Log.e("EventBus", "EventBus >>>> [FNMP] ChatroomChanged 1 : UPDATE_DB_UNREAD_COUNT");
            MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(UPDATE_DB_UNREAD_COUNT, source));
            NotificationSettingsApi module = ModuleManager.getInstance().getNotificationModule();
            if (module != null) {
                module.updateQuickPannel(false);
            }
        }

        MessagingEvents.getSharedHelper().post(new MessagingEvents.RefreshEvent(NEED_TO_DB_REFRESH));
        MessagingEvents.getSharedHelper().post(new MessagingEvents.RefreshEvent(CHATROOM_DESTROYED_EXIT_VIEW, serverChatroomId));
    }

    /**
     * Precondition: the noti is LEAVE, DEREGISTERED or SECURE_KEY_LOST. Any type other than the
     * first two is cast to LeaveNoti, and processNotiList calls this only from those three cases.
     */
    public static long getNotiUserId(ChatMessage entry) {
        return entry.getType() == ChatMessageType.DEREGISTERED ? ((DeregisteredNoti) entry).getUserId() :
                entry.getType() == ChatMessageType.SECURE_KEY_LOST ? ((SecureKeyLostNoti) entry).getUserId() : ((LeaveNoti) entry).getUserId();
    }

    /**
     * Posts MARK_AS_DELETE only when detachMember removed at least one row. Only then, for SECURE
     * chats, is the secure helper told about the expulsion.
     */
    public static void markMemberDeleted(final long clientChatroomId, final long serverChatroomId, final ChatroomType chatType, final ExpelledNoti notiEntry, int deleteCnt) {
        if (deleteCnt > 0) {
            ChatroomMemberEntity source = ChatroomMemberEntity.create(notiEntry.getUserId())
                    .setClientChatroomId(clientChatroomId)
                    .setUserName(notiEntry.getUserName());
            MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomMemberEvent(MARK_AS_DELETE, clientChatroomId, source, true));
            if (chatType == ChatroomType.SECURE) {
                SecureChatMessagingHelper.onReceiveMemberExpelled(clientChatroomId, serverChatroomId, notiEntry.getUserId());
            }
        }
    }

    /**
     * True when userId equals the logged-in user's id. onSecureAccepted passes the message sender
     * here to recognise an acceptance sent under the user's own id.
     */
    public static boolean isMirrorUser(long userId) {
        boolean isMirror = userId == ModuleManager.getInstance().getLifeCycleModule().getUserId();
        if (isMirror) Logger2.logDebug("This message is mirror.", logTag);
        return isMirror;
    }

    /**
     * Unlike refreshChatroomAfterDestruction, this always cancels the system notification whose id
     * is the client chatroom id cast to int. It also posts the unread event and updates the quick
     * panel without checking the reset result. The cast keeps the low 32 bits, so an id of
     * 4294967297 becomes 1.
     */
    public static void refreshChatroomAfterExpulsion(final ChatMessageData entry, final long clientChatroomId,
                                                     final long serverChatroomId, ContentResolver resolver,
                                                     final ChatroomStatus chatRoomStatus, int updateResult) {
        if (updateResult > 0) {
            ChatroomEntity source = ChatroomEntity.fromClientId(clientChatroomId)
                    .setChatroomStatus(chatRoomStatus)
                    .setServerChatroomId(serverChatroomId);
            MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(UPDATE_DB_CHATROOM_STATUS, source));
        }

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(CommonApplication.getAppContext());
        notificationManagerCompat.cancel((int) clientChatroomId);

        MessageDbUpdater.updateReadAckBeforeTime(resolver, clientChatroomId, entry.sentTime, ReadAckState.READ_SERVER);

        ChatroomQueries.resetUnreadMessageCount(resolver, clientChatroomId);
        ChatroomEntity chatroomEntity = ChatroomEntity.fromClientId(clientChatroomId);

        android.util.Log.e("EventBus", "EventBus >>>> [FNMP] ChatroomChanged 2 : UPDATE_DB_UNREAD_COUNT");
        MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(UPDATE_DB_UNREAD_COUNT, chatroomEntity));
        NotificationSettingsApi module = ModuleManager.getInstance().getNotificationModule();
        if (module != null) {
            module.updateQuickPannel(false);
        }

        MessagingEvents.getSharedHelper().post(new MessagingEvents.RefreshEvent(NEED_TO_DB_REFRESH));
        MessagingEvents.getSharedHelper().post(new MessagingEvents.RefreshEvent(CHATROOM_DESTROYED_EXIT_VIEW, serverChatroomId));
    }

    /**
     * Returns the value stored as isNeedToShow on the message row. Types not listed, such as
     * CUSTOM_MESSAGE, fall through and stay FALSE. A profile update is hidden from its own editor:
     * receiverId 42 with editor id "42" gives FALSE, and editor "7" gives TRUE. A null editor id
     * also gives TRUE, because equals(null) is false.
     */
    public static BoolFlag shouldShowNoti(ChatMessage entry, long receiverId) {
        BoolFlag flag = BoolFlag.FALSE;
        switch (entry.getType()) {
            case MARK_AS_UNREAD:
            case OWNER_CHANGED:
            case LEAVE:
            case DEREGISTERED:
            case SECURE_KEY_LOST:
            case EXPELLED:
            case ENTER:
            case CHATROOM_TITLE_UPDATED:
            case CHATROOM_TYPE_CHANGED_TO_GROUP:
            case OWNER_CHANGED_BY_SYSTEM:
            case CHATROOM_DESTROYED_BY_OWNER:
            case CHATROOM_DESTROYED_BY_MIGRATION:
            case SECURE_ENTER_DESCRIPTION:
            case FAILED_TO_INVITE_MEMBERS:
                flag = BoolFlag.TRUE;
                break;
            case SECURE_KEY_REFRESHED:
            case SECURE_ACCEPTED:
            case SECURE_INVITED:
                flag = BoolFlag.FALSE;
                break;
            case CHATROOM_PROFILE_UPDATED:
                flag = BoolFlag.TRUE;
                ChatroomProfileUpdatedNoti noti = (ChatroomProfileUpdatedNoti) entry;
                if (String.valueOf(receiverId).equals(noti.getEditorUserId())) {
                    flag = BoolFlag.FALSE;
                }
                break;
        }
        return flag;
    }

    /**
     * Precondition: the noti is OWNER_CHANGED or OWNER_CHANGED_BY_SYSTEM. Every type but the
     * latter is cast to OwnerChangedNoti.
     */
    public static String getNotiOwnerNickname(ChatMessage noti) {
        return noti.getType() == ChatMessageType.OWNER_CHANGED_BY_SYSTEM ? ((OwnerChangedBySystemNoti) noti).getUserName() : ((OwnerChangedNoti) noti).getUserName();
    }

    /**
     * Same precondition and branching as getNotiOwnerNickname, returning the new owner's user id.
     */
    public static long getNotiOwnerUserId(ChatMessage noti) {
        return noti.getType() == ChatMessageType.OWNER_CHANGED_BY_SYSTEM ? ((OwnerChangedBySystemNoti) noti).getUserId() : ((OwnerChangedNoti) noti).getUserId();
    }

    /**
     * Sets the new owner in the member table. Only when that changed rows does it post
     * UPDATE_DB_OWNER_CHANGED with the OWNER role and nickname, and, for SECURE chats, inform the
     * secure helper.
     */
    public static void updateChatroomOwner(final long clientChatroomId, final long serverChatroomId, ChatroomType chatType, ContentResolver resolver, long ownerId, String nickname) {
        int ownerChangeCount = ChatroomMemberQueries.setOwner(resolver, clientChatroomId, ownerId);
        if (ownerChangeCount > 0) {
            ChatroomMemberEntity source = ChatroomMemberEntity.create(ownerId)
                    .setClientChatroomId(clientChatroomId)
                    .setMemberType(MemberRole.OWNER)
                    .setUserName(nickname);
            MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomMemberEvent(UPDATE_DB_OWNER_CHANGED, clientChatroomId, source, false));
            if (chatType == ChatroomType.SECURE) {
                SecureChatMessagingHelper.onReceiveOwnerChangedSYNC(clientChatroomId, serverChatroomId, ownerId);
            }
        }
    }

    /**
     * Same precondition and branching as getNotiUserId, returning the user name instead of the id.
     */
    public static String getNotiTargetName(ChatMessage noti) {
        return noti.getType() == ChatMessageType.DEREGISTERED ? ((DeregisteredNoti) noti).getUserName() :
                noti.getType() == ChatMessageType.SECURE_KEY_LOST ? ((SecureKeyLostNoti) noti).getUserName() : ((LeaveNoti) noti).getUserName();
    }

    /**
     * DEREGISTERED is handled even when removeCount is 0, so an account removal still posts
     * MARK_AS_DELETE when no member row was detached. For LEAVE or SECURE_KEY_LOST, a count of 0
     * does nothing.
     */
    public static void removeLeftMember(final long clientChatroomId, final long serverChatroomId, ChatroomType chatType, ChatMessage notiEntry, long leftUserId, String userNickname, int removeCount) {
        if (removeCount > 0 || notiEntry.getType() == ChatMessage.ChatMessageType.DEREGISTERED) {
            ChatroomMemberEntity source = ChatroomMemberEntity.create(leftUserId)
                    .setClientChatroomId(clientChatroomId)
                    .setUserName(userNickname);
            MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomMemberEvent(MARK_AS_DELETE, clientChatroomId, source, true));
            if (chatType == ChatroomType.SECURE) {
                SecureChatMessagingHelper.onReceiveMemberLeaved(clientChatroomId, serverChatroomId, leftUserId);
            }

            // After a deregistration, a ONETOONE chatroom is set to INVALID. For every chat type,
            // the user is then removed from the person table through the buddy module.
            if (notiEntry.getType() == ChatMessage.ChatMessageType.DEREGISTERED) {
                if (chatType == ChatroomType.ONETOONE) {
                    ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
                    ChatroomOptionUpdater.updateChatroomStatus(resolver, clientChatroomId, ChatroomStatus.INVALID);
                    Logger2.logDebug("fwnt, clientChatroomId:" + clientChatroomId + ", serverChatroomId:" + serverChatroomId + ", update chatroom status:" + ChatroomStatus.INVALID, logTag);
                }
                ModuleManager.getInstance().getBuddyModule().deleteUserFromPersonTable(Long.toString(leftUserId));
            }
        }
    }

    /**
     * Main entry for a message holding a list of notis. It returns NOTHING with a null key for an
     * empty list, or when the first element needs a local chatroom (see shouldProcessNoti) and
     * clientChatroomId is 0 or below. Otherwise the row is stored once when the chatroom exists,
     * and every element is applied. The Bundle of key_changes_* flags is returned with the key and
     * the save action. The loop may overwrite the isFixedTitle and clientChatroomId parameters,
     * which later elements then see.
     */
    public static ProcessResult processNotiList(ChatMessageData entry, long clientChatroomId, long serverChatroomId,
                                                MessagingResultCode resultCode, ChatroomType chatType,
                                                boolean isFixedTitle, int serviceCode) {
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        Bundle result = new Bundle();

        ChatMemberList members = new ChatMemberList(entry.chatMsg);
        List<ChatMessage> notiList = members.getMembers();

        if (notiList == null || notiList.size() == 0) {
            Logger2.logError("NotiEntryList is empty. clientChatRoomId : " + String.valueOf(clientChatroomId) + ", serverChatroomId:" + serverChatroomId, logTag);
            return new ProcessResult(null, ChatMessageQueries.SaveAction.NOTHING);
        }

        // The first element alone sets the row's visibility flag and subtype code and decides the
        // early return; elements after it do not affect them.
        ChatMessage firstElement = notiList.get(0);
        ChatMessageType chatCode = firstElement.getType();
        BoolFlag isNeedToShow = shouldShowNoti(firstElement, entry.receiver);
        if (shouldProcessNoti(firstElement) && clientChatroomId <= 0) {
            Logger2.logError("fnmp, didn't write noti message, clientChatroomId:" + clientChatroomId + ", serverChatroomId:" + serverChatroomId + ", msgId:" + entry.msgId + ", first element:" + firstElement, logTag);
            return new ProcessResult(null, ChatMessageQueries.SaveAction.NOTHING);
        }
        // The key is built before any insert and is shared with notifySecureInviteResult, which
        // can change its client chatroom id.
        final MessageKey key = ofMessageId(entry.msgId).setPayload(new MessageEntity2().setClientChatroomId(clientChatroomId).setMessageType(SYSTEM).setSendStatus(SUCCESS).setFallbackReceiveTime(entry.sentTime).setSenderId(entry.sender).setText(entry.chatMsg));
        ChatMessageQueries.SaveAction action = ChatMessageQueries.SaveAction.NOTHING;

        // With clientChatroomId of 0 or below, no row is written and action stays NOTHING, yet the
        // elements are still processed, as for a SECURE_INVITED that yields the chatroom.
        if (clientChatroomId > 0) {
            ChatroomDatabaseEntity dbEntry = new ChatroomDatabaseEntity.Builder()
                    .setMsgId(entry.msgId)
                    .setClientChatroomId(clientChatroomId)
                    .setServerChatroomId(serverChatroomId)
                    .setContentText(entry.chatMsg)
                    .setMsgContentType(MessageType.fromMsgType(entry.msgType.getNumber()))
                    .setRecvTime(entry.sentTime)
                    .setSenderUserId(entry.sender)
                    .setMsgSendStatus(SUCCESS)
                    .setIsNeedToShow(isNeedToShow)
                    .setSubTypeCode(chatCode.getNumber())
                    .setOnlyVisibleUserId(entry.onlyVisibleUserId)
                    .setForwardedById(entry.originalSenderId)
                    .build();
            action = MessageDbHelper.insertReceivedMessageEntity(resolver, dbEntry);
            // Any save result other than INSERT returns at once with that action, so the elements
            // are applied only for a newly inserted row.
            if (action != ChatMessageQueries.SaveAction.INSERT) {
                Logger2.logError("When it insert a message, exception was occured or updated, insertResult:" + action, logTag);
                return new ProcessResult(key, action);
            }
        }

        // Each element passes through processNotiElement first and then through the switch below.
        // Types handled only by processNotiElement, such as OWNER_CHANGED, reach the default case
        // here and write an error line.
        for (ChatMessage noti : notiList) {
            ChatMessageType notiChatCode = noti.getType();
            Logger2.logError(" -- fnmp, process noti element:" + noti, logTag + ", schat");
            processNotiElement(entry, clientChatroomId, serverChatroomId, chatType, serviceCode, resolver, noti, notiChatCode);

            switch (notiChatCode) {
                case ENTER:
                    ChatMessage.InviteMessage enterEntry = (ChatMessage.InviteMessage) noti;
                    // The member row is inserted first. key_changes_is_member_added is set only
                    // for a URI that is not an exception URI.
                    Uri enterUri = ChatroomMemberQueries.insertValues(resolver, buildMemberValues(entry, clientChatroomId,
                            chatType, enterEntry.getUserId(), enterEntry.getEmailId(), enterEntry.getUserName()));
                    if (!ExceptionUri.isExceptionUri(enterUri)) {
                        result.putBoolean("key_changes_is_member_added", true);
                    }

                    insertChatroomMember(clientChatroomId, serverChatroomId, chatType, enterEntry, enterUri);

                    // When the title is not fixed, the shortcut title is rebuilt from the local
                    // names read after the insert.
                    ChannelChangedEvent enterOptions = ChatroomQueries.getOptionList(resolver, clientChatroomId);
                    if (!enterOptions.isFixedTitle(false)) {
                        ShortcutUtils.updateChatroomShortcutTitle(serverChatroomId, chatType, resolver, clientChatroomId, ChatroomQueries.getLocalNames(resolver, clientChatroomId));
                    }
                    break;
                case LEAVE:
                case DEREGISTERED:
                case SECURE_KEY_LOST:
                    Logger2.logWarning("chatRoom Changed as : " + notiChatCode.toString(), logTag);
                    long userId = getNotiUserId(noti);
                    String userNickname = getNotiTargetName(noti);
                    // When the current user is the one leaving, the whole local chatroom is
                    // deleted, and deleteChatroomEntities posts the delete and exit events and
                    // removes its messages. Otherwise the departing user's read counts are
                    // adjusted before the member row is detached.
                    if (ChatUtils.isCurrentUser(userId)) {
                        List<ChatroomEntity> chatroomEntities = ChatroomEntity.wrapInList(ChatroomEntity.fromClientId(clientChatroomId).setServerChatroomId(serverChatroomId).setChatType(chatType));
                        int deleteCount = ChatroomDeleteHelper.deleteChatroomEntities(resolver, chatroomEntities);
                        if (deleteCount > 0) {
                            result.putBoolean("key_changes_deleted_chatroom", true);
                        }
                        deleteChatroomEntities(serverChatroomId, chatroomEntities, deleteCount);
                    } else {
                        MessageDbUpdater.decrementReadCount(resolver, chatType, userId, clientChatroomId);
                        int deleteCount = ChatroomMemberQueries.detachMember(resolver, clientChatroomId, userId);
                        if (deleteCount > 0 || noti.getType() == ChatMessageType.DEREGISTERED) {
                            result.putBoolean("key_changes_is_member_removed", true);
                        }
                        removeLeftMember(clientChatroomId, serverChatroomId, chatType, noti, userId, userNickname, deleteCount);

                        ChannelChangedEvent leaveOptions = ChatroomQueries.getOptionList(resolver, clientChatroomId);
                        if (!leaveOptions.isFixedTitle(false)) {
                            ShortcutUtils.updateChatroomShortcutTitle(serverChatroomId, chatType, resolver, clientChatroomId, ChatroomQueries.getLocalNames(resolver, clientChatroomId));
                        }
                    }
                    break;
                case EXPELLED:
                    ExpelledNoti expelledEntry = (ExpelledNoti) noti;
                    long expulseeUserId = expelledEntry.getUserId();
                    // Expulsion of the current user keeps the chatroom but sets its status to
                    // EXPELLED, then runs the expulsion refresh. Another member's expulsion
                    // follows the LEAVE path without the DEREGISTERED special case.
                    if (ChatUtils.isCurrentUser(expulseeUserId)) {
                        ChatroomStatus chatRoomStatus = ChatroomStatus.EXPELLED;
                        int updateResult = ChatroomOptionUpdater.updateChatroomStatus(CommonApplication.getAppContext().getContentResolver(), clientChatroomId, chatRoomStatus);
                        Logger2.logDebug("fwnt, clientChatroomId:" + clientChatroomId + ", serverChatroomId:" + serverChatroomId + ", update chatroom status:" + chatRoomStatus + ", updatedCount:" + updateResult, logTag);
                        if (updateResult > 0) {
                            result.putBoolean("key_changes_deleted_chatroom", true);
                        }
                        refreshChatroomAfterExpulsion(entry, clientChatroomId, serverChatroomId, resolver, chatRoomStatus, updateResult);
                    } else {
                        MessageDbUpdater.decrementReadCount(resolver, chatType, expulseeUserId, clientChatroomId);
                        int deleteResult = ChatroomMemberQueries.detachMember(resolver, clientChatroomId, expelledEntry.getUserId());
                        if (deleteResult > 0) {
                            result.putBoolean("key_changes_is_member_removed", true);
                        }
                        markMemberDeleted(clientChatroomId, serverChatroomId, chatType, expelledEntry, deleteResult);

                        ChannelChangedEvent expulseOptions = ChatroomQueries.getOptionList(resolver, clientChatroomId);
                        if (!expulseOptions.isFixedTitle(false)) {
                            ShortcutUtils.updateChatroomShortcutTitle(serverChatroomId, chatType, resolver, clientChatroomId, ChatroomQueries.getLocalNames(resolver, clientChatroomId));
                        }
                    }
                    break;
                case CHATROOM_DESTROYED_BY_OWNER:
                case CHATROOM_DESTROYED_BY_MIGRATION:
                    // Destruction notis without a positive server chatroom id are skipped
                    // entirely.
                    if (serverChatroomId <= 0) break;
                    // For SECURE chats, the secure chatroom is deleted first; the status update
                    // below still runs with the same client id.
                    if (chatType == ChatroomType.SECURE) {
                        int deleteCount = ChatroomDeleteHelper.deleteSecureChatroom(clientChatroomId, serverChatroomId, chatType, MessagingEvents.ChatroomEvent.ChatroomDbAction.DELETE_DB_BY_DESTRUCTION);
                        Logger2.logDebug(" -- rmph, ProcessNoti(), CHATROOM_DESTROYED_BY_OWNER, delete:" + clientChatroomId + ", serverChatroomId:" + serverChatroomId + ", chatType:" + chatType + ", deleteCount:" + deleteCount, logTag);
                        Logger2.logDebug("ProcessNoti(), CHATROOM_DESTROYED_BY_OWNER, delete:" + clientChatroomId + ", serverChatroomId:" + serverChatroomId + ", chatType:" + chatType, logTag);
                    }
                    ChatroomStatus roomStatus = ChatroomStatus.DESTRUCTED;
                    if (notiChatCode == ChatMessageType.CHATROOM_DESTROYED_BY_MIGRATION) {
                        roomStatus = ChatroomStatus.DESTRUCTED_BY_MIGRATION;
                    }
                    int updateResult = ChatroomOptionUpdater.updateChatroomStatus(CommonApplication.getAppContext().getContentResolver(), clientChatroomId, roomStatus);

                    // Migration stores DESTRUCTED_BY_MIGRATION and never raises
                    // key_changes_deleted_chatroom. Owner destruction raises it when the status
                    // row changed.
                    if (updateResult > 0 && notiChatCode != ChatMessageType.CHATROOM_DESTROYED_BY_MIGRATION) {
                        result.putBoolean("key_changes_deleted_chatroom", true);
                    }
                    refreshChatroomAfterDestruction(entry, clientChatroomId, serverChatroomId, resolver, roomStatus, updateResult);
                    break;
                case CHATROOM_TITLE_UPDATED:
                    ChatMessage.ChatroomTitleUpdatedNoti titleUpdatedEntry = (ChatMessage.ChatroomTitleUpdatedNoti) noti;
                    final String chatRoomTitle = titleUpdatedEntry.getTitle();
                    // An empty title ends the case, leaving the fixed flag, the title and the
                    // shortcut untouched.
                    if (TextUtils.isEmpty(chatRoomTitle)) {
                        break;
                    }

                    // The title is made fixed before it is written, and isFixedTitle then stays
                    // true for any later title element in the same list.
                    if (!isFixedTitle) {
                        isFixedTitle = updateChatroomFixedFlag(clientChatroomId, resolver);
                    }
                    ContentValues values = new ContentValues();
                    values.put(ChatroomColumn.TITLE_NAME.getValue(), chatRoomTitle);
                    int updatedCount = ChatroomOptionUpdater.updateValues(resolver, values, clientChatroomId);
                    if (updatedCount > 0) {
                        // The Bundle flag and title events follow only a changed row, while the
                        // shortcut title below is updated in any case.
                        result.putBoolean("key_changes_is_fixed_title", isFixedTitle);
                        updateChatroomTitle(clientChatroomId, chatRoomTitle);
                    }
                    ShortcutUtils.updateChatroomShortcutTitle(serverChatroomId, chatType, resolver, clientChatroomId, chatRoomTitle);
                    break;
                case SECURE_INVITED:
                    // Other chat types are ignored. ALREADY_SUCCESSED_REQUEST ends the case with
                    // no Bundle entries and no option update.
                    if (chatType != ChatroomType.SECURE) break;
                    long receiveMessageId = entry.msgId;
                    ChatMessage.SecureInvitedNoti invitedEntry = (ChatMessage.SecureInvitedNoti) noti;
                    SecureChatMessagingHelper.InviteResult secureInviteResult = SecureChatMessagingHelper.onReceiveSecureInvitedNoti(receiveMessageId, clientChatroomId, serverChatroomId, resultCode, invitedEntry, entry.sentTime);
                    Logger2.logDebug(" -- fnmp, onReceiveSecureInvited() result:" + secureInviteResult, logTag + ", schat");
                    MessagingResultCode secureInviteCode = secureInviteResult.getResult();
                    if (secureInviteCode == MessagingResultCode.ALREADY_SUCCESSED_REQUEST) break;

                    // The helper's client chatroom id replaces the parameter, so the Bundle and
                    // any later elements in this list use the chatroom the invite resolved to.
                    clientChatroomId = secureInviteResult.getClientChatroomId();
                    result.putLong("key_changes_client_chatroom_id", clientChatroomId);
                    result.putInt("key_changes_secure_invite_result", secureInviteCode.getCode());
                    notifySecureInviteResult(clientChatroomId, key, invitedEntry, secureInviteResult, secureInviteCode);
                    break;
                default:
                    Logger2.logError("fnmp, ACTION not defined NOTI MESSAGE:" + notiChatCode, logTag);
                    break;
            }
        }
        return new ProcessResult(key, action, result);
    }

    // Handles the noti types that change chatroom options, owner, profile, secure keys or custom settings.
    public static void processNotiElement(ChatMessageData entry, long clientChatroomId, long serverChatroomId,
                                          ChatroomType chatType, int serviceCode, ContentResolver resolver,
                                          ChatMessage noti, ChatMessageType notiChatCode) {
        // Runs for every element before processNotiList's own switch; types not listed here do
        // nothing. None of these branches touches the Bundle, so their changes are not reported in
        // the ProcessResult flags.
        switch (notiChatCode) {
            case SECURE_ACCEPTED:
                onSecureAccepted(entry, clientChatroomId, serverChatroomId, chatType, (SecureAcceptedNoti) noti);
                break;
            case SECURE_KEY_REFRESHED:
                onSecureKeyRefreshed(clientChatroomId, serverChatroomId, chatType, (SecureKeyRefreshedNoti) noti);
                break;
            case CHATROOM_NICKNAME_UPDATED:
                ChatMessage.NicknameUpdatedNoti nicknameUpdatedNoti = (ChatMessage.NicknameUpdatedNoti) noti;
                String nickname = nicknameUpdatedNoti.getNickname();
                updateChatroomNickname(clientChatroomId, resolver, nickname);
                // The nickname column is written first, then the pinned shortcut title.
                updateShortcutNickname(clientChatroomId, serverChatroomId, chatType, resolver, nickname);
                break;
            case CHATROOM_TYPE_CHANGED_TO_GROUP:
                onChatroomTypeChangedToGroup(clientChatroomId, serverChatroomId, chatType, serviceCode);
                // Options are read after the type change, and an unfixed title leads to a shortcut
                // title rebuilt from member local names.
                ChannelChangedEvent typeOptions = ChatroomQueries.getOptionList(resolver, clientChatroomId);
                if (!typeOptions.isFixedTitle(false)) {
                    ShortcutUtils.updateChatroomShortcutTitle(serverChatroomId, chatType, resolver, clientChatroomId, ChatroomQueries.getLocalNames(resolver, clientChatroomId));
                }
                break;
            case OWNER_CHANGED_BY_SYSTEM:
            case OWNER_CHANGED:
                updateChatroomOwner(clientChatroomId, serverChatroomId, chatType, resolver, getNotiOwnerUserId(noti), getNotiOwnerNickname(noti));
                break;
            case CHATROOM_PROFILE_UPDATED:
                ChatroomProfileUpdatedNoti profileEntry = (ChatroomProfileUpdatedNoti) noti;
                String visible = profileEntry.getVisibleFlag();
                String intro = profileEntry.getIntroduction();
                String imageUrl = profileEntry.getImageUrl();
                String backgrounImageUrl = profileEntry.getBackgroundUrl();
                // The profile is written here and written again inside onProfileChangeSystemNoti
                // before its shortcut step.
                updateChatroomProfile(clientChatroomId, serverChatroomId, resolver, visible, intro, imageUrl, backgrounImageUrl, profileEntry.getUpdatedTime(), profileEntry.getEditorUserId());
                onProfileChangeSystemNoti(clientChatroomId, serverChatroomId, chatType, resolver, profileEntry, visible, intro, imageUrl, backgrounImageUrl);
                break;
            case CUSTOM_MESSAGE:
                processCustomMessage(entry, clientChatroomId, (CustomMessageNoti) noti);
                break;
            default:
                break;
        }
    }

    /**
     * Counterpart of processNotiList for reserved-send failure notis. It uses the same parsing,
     * the same early return on an empty list and the same single-row insert. Here the row is
     * always marked visible with BoolFlag.TRUE and carries no only-visible or forwarded-by ids.
     * There is no chatroom-existence check beyond skipping the insert when clientChatroomId is 0
     * or below, and the returned Bundle stays empty.
     */
    public static ProcessResult processReservedMessageFail(ChatMessageData entry, long clientChatroomId, long serverChatroomId) {
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        Bundle result = new Bundle();

        ChatMemberList members = new ChatMemberList(entry.chatMsg);
        List<ChatMessage> notiList = members.getMembers();

        if (notiList == null || notiList.size() == 0) {
            Logger2.logError("NotiEntryList is empty. clientChatRoomId : " + String.valueOf(clientChatroomId) + ", serverChatroomId:" + serverChatroomId, logTag);
            return new ProcessResult(null, ChatMessageQueries.SaveAction.NOTHING);
        }

        ChatMessage firstElement = notiList.get(0);
        ChatMessageType chatCode = firstElement.getType();
        final MessageKey key = ofMessageId(entry.msgId).setPayload(new MessageEntity2().setClientChatroomId(clientChatroomId).setMessageType(SYSTEM).setSendStatus(SUCCESS).setFallbackReceiveTime(entry.sentTime).setSenderId(entry.sender).setText(entry.chatMsg));
        ChatMessageQueries.SaveAction action = ChatMessageQueries.SaveAction.NOTHING;

        if (clientChatroomId > 0) {
            ChatroomDatabaseEntity dbEntry = new ChatroomDatabaseEntity.Builder().setMsgId(entry.msgId).setClientChatroomId(clientChatroomId).setServerChatroomId(serverChatroomId).setContentText(entry.chatMsg).setMsgContentType(MessageType.fromMsgType(entry.msgType.getNumber())).setRecvTime(entry.sentTime).setSenderUserId(entry.sender).setMsgSendStatus(SUCCESS).setIsNeedToShow(BoolFlag.TRUE).setSubTypeCode(chatCode.getNumber()).build();
            action = MessageDbHelper.insertReceivedMessageEntity(resolver, dbEntry);
            if (action != ChatMessageQueries.SaveAction.INSERT) {
                Logger2.logError("When it insert a message, exception was occured or updated, insertResult:" + action, logTag);
                return new ProcessResult(key, action);
            }
        }

        for (ChatMessage noti : notiList) {
            ChatMessageType notiChatCode = noti.getType();
            Logger2.logError(" -- fnmp, process noti element:" + noti, logTag + ", schat");
            // Only RESERVE_CHATREQUEST_FAIL is handled: it marks the message with entry.msgId in
            // this chatroom as failed. A result of -1 suppresses the
            // UPDATE_RESERVED_MSG_FAIL_STATUS event. Other element types are skipped without
            // logging.
            int notifyResult = 0;
            switch (notiChatCode) {
                case RESERVE_CHATREQUEST_FAIL:
                    notifyResult = MessageDbUpdater.markReservedAsRfailed(resolver, clientChatroomId, entry.msgId);
                    if (notifyResult == -1) break;
                    MessagingEvents.getSharedHelper().post(new MessagingEvents.MessageEvent(UPDATE_RESERVED_MSG_FAIL_STATUS, clientChatroomId, ofMessageId(entry.msgId).setPayload(new MessageEntity2().setClientChatroomId(clientChatroomId).setMessageType(SYSTEM).setSendStatus(SUCCESS).setFallbackReceiveTime(entry.sentTime).setSenderId(entry.sender).setText(entry.chatMsg))));
                    break;
            }
        }
        return new ProcessResult(key, action, result);
    }

    /**
     * Looks up chatrooms for the server id through ChatroomQueries.getAlreadyDeletedChatrooms;
     * with none found, nothing is deleted or posted. Otherwise the rows are deleted through the
     * given resolver, and deleteChatroomEntities handles the events and messages.
     */
    public static void deleteChatroomsForUser(long serverChatroomId, ContentResolver resolver) {
        List<ChatroomEntity> chatList = ChatroomQueries.getAlreadyDeletedChatrooms(CommonApplication.getAppContext().getContentResolver(), serverChatroomId);
        if (chatList.size() > 0) {
            int deleteCount = ChatroomDeleteHelper.deleteChatroomEntities(resolver, chatList);
            deleteChatroomEntities(serverChatroomId, chatList, deleteCount);
        }
    }

    /**
     * The delete event is posted only when rows were deleted. Messages for each listed server
     * chatroom id are still removed, and both refresh events are posted, even when deleteCount is
     * 0. PA_CHATROOM entries also drop their pending drawer requests by client id.
     */
    public static void deleteChatroomEntities(long serverChatroomId, List<ChatroomEntity> chatList, int deleteCount) {
        if (deleteCount > 0) {
            MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(DELETE_DB_FROM_OTHER_DEVICE, chatList));
        }

        for (ChatroomEntity entry : chatList) {
            MessageDataManager.deleteMessagesBySvrChatroomId(CommonApplication.getAppContext().getContentResolver(), entry.getServerChatroomId());
            if (entry.getChatType() == ChatroomType.PA_CHATROOM) {
                PaChatDrawerRequestStore.getInstance().removeRequestsByChatroom(entry.getClientChatroomId());
            }
        }
        MessagingEvents.getSharedHelper().post(new MessagingEvents.RefreshEvent(NEED_TO_DB_REFRESH));
        MessagingEvents.getSharedHelper().post(new MessagingEvents.RefreshEvent(CHATROOM_DESTROYED_EXIT_VIEW, serverChatroomId));
    }
}
