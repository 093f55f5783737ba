/*
 * Almost every write passes through updateChatroom, which runs one update selected by the client
 * chat room id and skips empty values. Option writes read the stored options through
 * ChatroomQueries.getOptionList, merge the new ones in and write the whole JSON back. Unread
 * count, title and video chat state go to dedicated MessagingProvider URIs with the row selection,
 * so the provider fills in those values. Loading a room can rebuild its title first, unless the
 * title is fixed, before it reads the row as a ChatroomEntity. Many public methods are plain
 * aliases that forward to one of these paths.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.lansabex.common.dataparser.GsonUtil;
import com.lansabex.common.widget.profile.ChatroomProfileInfo;
import com.lansabex.mysinglesquare.core.module.messaging.ChannelChangedEvent;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomStatus;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.VideoChatState;
import com.lansabex.mysinglesquare.messaging.provider.MessagingProvider;

import java.util.ArrayList;

/**
 * Static updates of one chatroom row (by client chat room id) of the messaging provider: values,
 * options (the option list JSON, merged with what is stored), status, type, title, profile, unread
 * count and video chat state, and the reload of the room as a ChatroomEntity.
 */
public class ChatroomOptionUpdater {
    private static final String TAG = ChatroomOptionUpdater.class.getSimpleName();

    /**
     * Each update and query here pairs this one-placeholder selection with args(clientChatroomId).
     */
    private static final String WHERE_CLIENT_ID = ChatroomField.CLIENT_CHATROOM_ID.getValue() + " = ?";

    /**
     * A one-element argument array matching the single placeholder, for example 42 becomes {"42"}.
     */
    private static String[] args(long clientChatroomId) {
        return new String[]{String.valueOf(clientChatroomId)};
    }

    /**
     * Values
     */
    public static int updateChatroom(ContentResolver resolver, ContentValues values, long clientChatroomId) {
        // Null or empty values return 0 without calling the provider, which is the same count as
        // an update that matched no row.
        if (values == null || values.size() == 0) {
            return 0;
        }
        return resolver.update(ChatroomTable.CONTENT_URI, values, WHERE_CLIENT_ID, args(clientChatroomId));
    }

    /**
     * Same as updateChatroom(resolver, values, id).
     */
    public static int update(ContentResolver resolver, ContentValues values, long clientChatroomId) {
        return updateChatroom(resolver, values, clientChatroomId);
    }

    public static int updateValues(ContentResolver resolver, ContentValues values, long clientChatroomId) {
        return updateChatroom(resolver, values, clientChatroomId);
    }

    /**
     * Adds the update to the caller's batch; returns 0 (the caller applies the batch).
     */
    public static int updateChatroom(ArrayList<ContentProviderOperation> operations, ContentResolver resolver, ContentValues values,
            long clientChatroomId) {
        // Null or empty values add nothing to the batch.
        if (values != null && values.size() > 0) {
            operations.add(ContentProviderOperation.newUpdate(ChatroomTable.CONTENT_URI)
                    .withSelection(WHERE_CLIENT_ID, args(clientChatroomId))
                    .withValues(values)
                    .build());
        }
        // Returns 0 whether or not an operation was added, so the caller learns the row counts
        // only from applying the batch.
        return 0;
    }

    /**
     * Builds a one-column ContentValues. Null becomes SQL NULL and an Integer is stored as a
     * number. Any other object is stored as its String.valueOf text, so a Long 5 is written as
     * "5".
     */
    private static ContentValues single(ChatroomField field, Object value) {
        ContentValues values = new ContentValues();
        if (value == null) {
            values.putNull(field.getValue());
        } else if (value instanceof Integer) {
            values.put(field.getValue(), (Integer) value);
        } else {
            values.put(field.getValue(), String.valueOf(value));
        }
        return values;
    }

    /**
     * Options
     */
    private static String mergedOptions(ContentResolver resolver, long clientChatroomId, ChannelChangedEvent options) {
        // getOptionList gives null when the room has no row, so the merge then starts from an
        // empty event and the JSON holds only the given options.
        ChannelChangedEvent stored = ChatroomQueries.getOptionList(resolver, clientChatroomId);
        if (stored == null) {
            stored = new ChannelChangedEvent();
        }
        if (options != null) {
            stored.mergeFrom(options);
        }
        return stored.toJsonString();
    }

    /**
     * Merges the given options into the room's stored options.
     */
    public static int updateOptions(ContentResolver resolver, long clientChatroomId, ChannelChangedEvent options) {
        // Null options write nothing and return 0, and the stored options are not read.
        if (options == null) {
            return 0;
        }
        // The merged JSON replaces the whole option_list column of the row.
        return updateChatroom(resolver, single(ChatroomField.OPTION_LIST, mergedOptions(resolver, clientChatroomId, options)),
                clientChatroomId);
    }

    /**
     * This method and the four after it forward to updateOptions unchanged.
     */
    public static int updateChatroomOptions(ContentResolver resolver, long clientChatroomId, ChannelChangedEvent options) {
        return updateOptions(resolver, clientChatroomId, options);
    }

    public static int updateChatroomOption(ContentResolver resolver, long clientChatroomId, ChannelChangedEvent options) {
        return updateOptions(resolver, clientChatroomId, options);
    }

    public static int updateOptionList(ContentResolver resolver, long clientChatroomId, ChannelChangedEvent options) {
        return updateOptions(resolver, clientChatroomId, options);
    }

    public static int updateChatroomProperties(ContentResolver resolver, long clientChatroomId, ChannelChangedEvent options) {
        return updateOptions(resolver, clientChatroomId, options);
    }

    public static int updateProperties(ContentResolver resolver, long clientChatroomId, ChannelChangedEvent options) {
        return updateOptions(resolver, clientChatroomId, options);
    }

    /**
     * The merge reads the stored options now, when the operation is built, not when the caller
     * applies the batch.
     */
    public static int updateOptionList(ArrayList<ContentProviderOperation> operations, ContentResolver resolver, long clientChatroomId,
            ChannelChangedEvent options) {
        if (options == null) {
            return 0;
        }
        return updateChatroom(operations, resolver, single(ChatroomField.OPTION_LIST, mergedOptions(resolver, clientChatroomId, options)),
                clientChatroomId);
    }

    public static int updateFixedTitle(ContentResolver resolver, long clientChatroomId, boolean fixedTitle) {
        // Merges an event that carries only the fixed-title flag into the stored options, instead
        // of overwriting the column with that flag alone.
        return updateOptions(resolver, clientChatroomId, new ChannelChangedEvent().setFixedTitle(fixedTitle));
    }

    /**
     * Status and type
     */
    public static int updateChatroomStatus(ContentResolver resolver, long clientChatroomId, ChatroomStatus status) {
        // A null status throws NullPointerException here. The code goes through single, so an int
        // code is stored as a number.
        return updateChatroom(resolver, single(ChatroomField.CHATROOM_STATUS, status.getCode()), clientChatroomId);
    }

    public static int updateStatus(ContentResolver resolver, long clientChatroomId, ChatroomStatus status) {
        return updateChatroomStatus(resolver, clientChatroomId, status);
    }

    public static int updateChatroomType(ContentResolver resolver, long clientChatroomId, ChatroomType type) {
        return updateChatroom(resolver, single(ChatroomField.TYPE_CODE, type.getCode()), clientChatroomId);
    }

    /**
     * updateChatType and setChatroomType both forward to updateChatroomType.
     */
    public static int updateChatType(ContentResolver resolver, long clientChatroomId, ChatroomType type) {
        return updateChatroomType(resolver, clientChatroomId, type);
    }

    public static int setChatroomType(ContentResolver resolver, long clientChatroomId, ChatroomType type) {
        return updateChatroomType(resolver, clientChatroomId, type);
    }

    /**
     * Video chat state (chatroom_r1): an ended or cancelled call clears it, any other call event
     * sets it.
     */
    public static int updateVchatStatus(ContentResolver resolver, long clientChatroomId, String vchatType) {
        // The constant is on the left of equalsIgnoreCase, so a null vchatType does not throw and
        // maps to VCHAT_ING. For example, "vchatEnd" maps to VCHAT_NONE and any other string maps
        // to VCHAT_ING.
        VideoChatState state = "VCHATEND".equalsIgnoreCase(vchatType) || "VCHATCANCEL".equalsIgnoreCase(vchatType)
                ? VideoChatState.VCHAT_NONE : VideoChatState.VCHAT_ING;
        // The update goes to the video chat status URI rather than the table URI, with the same
        // client-id selection.
        return resolver.update(MessagingProvider.UriType.CHAT_ROOM_UPDATE_VCHAT_STATUS.buildUri(),
                single(ChatroomField.CHATROOM_R1, state.getValueString()), WHERE_CLIENT_ID, args(clientChatroomId));
    }

    /**
     * Profile (profile_info JSON; the profile image URL also in profile_url)
     */
    public static String getProfileJson(ContentResolver resolver, long clientChatroomId) {
        // Reads only the profile_info column of the first matching row.
        try (Cursor cursor = resolver.query(ChatroomTable.CONTENT_URI, new String[]{ChatroomField.PROFILE_INFO.getValue()},
                WHERE_CLIENT_ID, args(clientChatroomId), null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        // Null when the room has no row. A row whose column is NULL also gives null, through
        // getString.
        return null;
    }

    /**
     * icon = image URL, text = background URL, color = introduction, visible "true"/"false"; the
     * updater is logged only.
     */
    public static int updateProfile(ContentResolver resolver, long clientChatroomId, String icon, String text, String color,
            String visible, long updater) {
        // Null icon, text and color become empty strings. The room is shared only when visible
        // equals "true" in any case, so null or "yes" gives false.
        ChatroomProfileInfo profileInfo = new ChatroomProfileInfo()
                .setIcon(icon == null ? "" : icon)
                .setText(text == null ? "" : text)
                .setColor(color == null ? "" : color)
                .setShared("true".equalsIgnoreCase(visible));
        Logger2.logDebug("updateProfile() room " + clientChatroomId + " by " + updater, TAG);
        ContentValues values = new ContentValues();
        values.put(ChatroomField.PROFILE_INFO.getValue(), profileInfo.toJson());
        // profile_url gets the same icon URL as the JSON, with null written as "".
        values.put(ChatroomField.PROFILE_URL.getValue(), icon == null ? "" : icon);
        return updateChatroom(resolver, values, clientChatroomId);
    }

    public static int saveProfileData(ContentResolver resolver, long clientChatroomId, String profileJson) {
        // The JSON is parsed only to check that it reads as a ChatroomProfileInfo. The parsed
        // object is discarded and the original text is what gets stored.
        if (!TextUtils.isEmpty(profileJson)) {
            try {
                GsonUtil.JSON_PARSER.fromJson(profileJson, ChatroomProfileInfo.class);
            } catch (Exception e) {
                Logger2.logError("saveProfileData() profile json exception :: " + e, TAG);
                // When parsing fails the method returns 0 and leaves the stored profile as it was.
                return 0;
            }
        }
        // Null or empty JSON clears the column to NULL. It still counts as a one-column update, so
        // updateChatroom does run it.
        return updateChatroom(resolver, single(ChatroomField.PROFILE_INFO, TextUtils.isEmpty(profileJson) ? null : profileJson),
                clientChatroomId);
    }

    public static int resetProfile(ContentResolver resolver, long clientChatroomId, String editorUserId) {
        Logger2.logDebug("resetProfile() room " + clientChatroomId + " by " + editorUserId, TAG);
        // Clears both profile_info and profile_url, and editorUserId only appears in the log.
        return ChatroomQueries.clearProfileInfo(resolver, clientChatroomId);
    }

    public static int updateProfileImage(ContentResolver resolver, long clientChatroomId, String url) {
        // A null url is written as SQL NULL.
        return updateChatroom(resolver, single(ChatroomField.PROFILE_URL, url), clientChatroomId);
    }

    /**
     * Unread count and last message
     */
    public static int refreshUnreadCount(ContentResolver resolver, long clientChatroomId) {
        // The empty ContentValues goes straight to the resolver, because updateChatroom would drop
        // an empty update and return 0.
        return resolver.update(MessagingProvider.UriType.CHAT_ROOM_UPDATE_UNREAD_COUNT.buildUri(), new ContentValues(),
                WHERE_CLIENT_ID, args(clientChatroomId));
    }

    /**
     * Recounts the unread messages after their read state changed.
     */
    public static int refreshOptions(ContentResolver resolver, long clientChatroomId) {
        return refreshUnreadCount(resolver, clientChatroomId);
    }

    /**
     * Points the room at its newest message.
     */
    public static int refreshLastMessage(ContentResolver resolver, long clientChatroomId) {
        // Reads every column of the room's messages, newest receive time first, so the first row
        // is the newest message.
        try (Cursor cursor = resolver.query(ChatMessageUris.baseUri, null, ChatMessageKey.CLIENT_CHATROOM_ID.getValue() + " = ?",
                args(clientChatroomId), ChatMessageKey.RECEIVE_TIME.getValue() + " DESC")) {
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks the
                // message id column. The id is written as text.
                long lastMessageId = cursor.getLong(cursor.getColumnIndexOrThrow(ChatMessageKey.MESSAGE_ID.getValue()));
                return updateChatroom(resolver, single(ChatroomField.LAST_MESSAGE_ID, String.valueOf(lastMessageId)), clientChatroomId);
            }
        }
        // A room with no messages returns 0 and keeps its old last message id.
        return 0;
    }

    public static int updateOnNewMessage(ContentResolver resolver, long clientChatroomId) {
        // The last message is updated first and its count is dropped. Only the unread count
        // refresh result is returned.
        refreshLastMessage(resolver, clientChatroomId);
        return refreshUnreadCount(resolver, clientChatroomId);
    }

    /**
     * Messages of the room
     */
    public static int getChatroomMessageCount(ContentResolver resolver, int messageTypeCode, long clientChatroomId) {
        // Only the message id is projected, because only the row count is used.
        try (Cursor cursor = resolver.query(ChatMessageUris.baseUri, new String[]{ChatMessageKey.MESSAGE_ID.getValue()},
                ChatMessageKey.CLIENT_CHATROOM_ID.getValue() + " = ? AND " + ChatMessageKey.TYPE_CODE.getValue() + " = ?",
                new String[]{String.valueOf(clientChatroomId), String.valueOf(messageTypeCode)}, null)) {
            // try-with-resources accepts a null resource and skips closing it, and a null cursor
            // counts as 0 messages.
            return cursor == null ? 0 : cursor.getCount();
        }
    }

    /**
     * The status code of the room's newest message of that type, or -1.
     */
    public static int getMessageStatus(ContentResolver resolver, long clientChatroomId, int messageTypeCode) {
        try (Cursor cursor = resolver.query(ChatMessageUris.baseUri, new String[]{ChatMessageKey.STATUS_CODE.getValue()},
                ChatMessageKey.CLIENT_CHATROOM_ID.getValue() + " = ? AND " + ChatMessageKey.TYPE_CODE.getValue() + " = ?",
                new String[]{String.valueOf(clientChatroomId), String.valueOf(messageTypeCode)},
                ChatMessageKey.RECEIVE_TIME.getValue() + " DESC")) {
            if (cursor != null && cursor.moveToFirst()) {
                // The first row is the newest by receive time, so its status code is the answer.
                return cursor.getInt(0);
            }
        }
        return -1;
    }

    public static int getMessageCountByType(ContentResolver resolver, long clientChatroomId, ChannelChangedEvent options) {
        try (Cursor cursor = ChatroomQueries.queryMessages(resolver, clientChatroomId)) {
            return cursor == null ? 0 : cursor.getCount();
        }
    }

    /**
     * Titles and reloads
     */
    public static ChatroomEntity loadChatroom(ContentResolver resolver, long clientChatroomId, boolean ascending) {
        // The (String[]) cast picks the projection overload of getChatroomCursor instead of the
        // ChatroomType one, and the null projection reads all columns.
        try (Cursor cursor = ChatroomQueries.getChatroomCursor(resolver, clientChatroomId, (String[]) null, ascending)) {
            if (cursor != null && cursor.moveToFirst()) {
                return new ChatroomEntity(cursor);
            }
        }
        return null;
    }

    public static ChatroomEntity loadChatroomEntity(ContentResolver resolver, long clientChatroomId, boolean titleFixed) {
        // An unfixed title is rebuilt before the row is read, so the entity carries the new title.
        // refreshTitle also checks the stored fixed flag itself.
        if (!titleFixed) {
            refreshTitle(resolver, clientChatroomId);
        }
        return loadChatroom(resolver, clientChatroomId, true);
    }

    public static ChatroomEntity getChatroom(ContentResolver resolver, long clientChatroomId, boolean isNewRoom) {
        // The flag is inverted: isNewRoom true means titleFixed false, so getChatroom(r, 7, true)
        // rebuilds room 7's title before loading it.
        return loadChatroomEntity(resolver, clientChatroomId, !isNewRoom);
    }

    /**
     * A room whose title is not fixed takes its members' names as its title.
     */
    private static int refreshTitle(ContentResolver resolver, long clientChatroomId) {
        ChannelChangedEvent options = ChatroomQueries.getOptionList(resolver, clientChatroomId);
        // A room whose stored options mark the title as fixed keeps it. A room with no row gives
        // null options and still goes on to the update, which then matches nothing.
        if (options != null && options.isFixedTitle(false)) {
            return 0;
        }
        // Empty values to the title URI, with the row selection, so the provider sets the title.
        return resolver.update(MessagingProvider.UriType.CHAT_ROOM_UPDATE_TITLE.buildUri(), new ContentValues(), WHERE_CLIENT_ID,
                args(clientChatroomId));
    }

    /**
     * fixedTitle: the room's title was set by a user and stays; otherwise it is rebuilt from the
     * members. Returns the reloaded room (null when it is not stored).
     */
    public static ChatroomEntity refreshChatroomTitle(ContentResolver resolver, long clientChatroomId, boolean fixedTitle) {
        if (fixedTitle) {
            // true only stores the fixed flag. false rebuilds the title but does not clear a fixed
            // flag that is already stored, so refreshTitle then leaves it alone.
            updateFixedTitle(resolver, clientChatroomId, true);
        } else {
            refreshTitle(resolver, clientChatroomId);
        }
        return loadChatroom(resolver, clientChatroomId, true);
    }

    public static ChatroomEntity updateChatroomTitle(ContentResolver resolver, long clientChatroomId, boolean titleEnabled) {
        // titleEnabled is passed on as the fixedTitle flag.
        return refreshChatroomTitle(resolver, clientChatroomId, titleEnabled);
    }

    /**
     * The room with its title; forceNicknameTitle puts the nickname the user gave in place of the
     * title.
     */
    public static ChatroomEntity loadTitleEntity(ContentResolver resolver, long clientChatroomId, boolean forceNicknameTitle) {
        // The title is always rebuilt first, and the nickname replaces the title only in the
        // returned object, not in the database.
        ChatroomEntity entity = loadChatroomEntity(resolver, clientChatroomId, false);
        if (entity != null && forceNicknameTitle && !TextUtils.isEmpty(entity.getNicknameTitle())) {
            entity.setTitle(entity.getNicknameTitle());
        }
        return entity;
    }

    public static ChatroomEntity reloadChatroomEntity(ContentResolver resolver, long clientChatroomId, boolean shouldPost) {
        ChatroomEntity entity = loadChatroomEntity(resolver, clientChatroomId, false);
        if (entity != null && shouldPost) {
            // The UPDATE_DB_TITLE event is posted only for a room that was found and only when
            // shouldPost is set.
            MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(
                    MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_DB_TITLE, entity));
        }
        return entity;
    }
}
