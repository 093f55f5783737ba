/*
 * Singleton service that registers important file messages over the messaging module's TCP
 * channel, fetches file-message details over HTTP, and reads chatrooms and searchable messages
 * through the content resolver. Both network calls block on their Future, so the caller waits for
 * the reply. The chatroom list query leaves out rooms in three statuses and maps each row with
 * createChatRoomFromCursor. Both message searches limit rows with buildSearchDateSelection. They
 * then map each row to a ShareMessageData that carries a MessageRecord read from the same cursor
 * row.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.workspace.ConstraintDetailFileMessageBaseDataResponseEntry;
import com.lansabex.common.entry.workspace.ConstraintDetailFileMessageRequestBaseTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomStatus;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Future;

import org.json.JSONObject;

public class ImportantMessageManager implements FileMessageService {

    /**
     * Tag for Logger2 calls; it is taken from MyFeedRepository's simple name, so entries logged
     * here appear under that tag.
     */
    public static String logTag = MyFeedRepository.class.getSimpleName();

    public static ImportantMessageManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Class initialization runs once, so the instance is created on first access and every
     * getInstance call returns that same object.
     */
    public static class SingletonHolder {
        public static final ImportantMessageManager instance = new ImportantMessageManager();
    }

    /**
     * Returns true only when the messaging module exists and the TCP task result is anything other
     * than REQUEST_FAIL. A missing module, a failed request or any exception while waiting all
     * yield false. The request passes null and -1 as its first two arguments, and future.get()
     * blocks the calling thread until the task completes.
     */
    @Override
    public boolean updateFileMessage(String raw, long humanChatroomId, long userId, int type, long serverMessageId, long messageId) {
        ChatroomType chatroomType = ChatroomType.fromCode(type);
        ChatroomService4 chatroomService = ModuleManager.getInstance().getMessagingModule();
        boolean result;
        if (chatroomService != null) {
            result = false;

            Future<BlueTcpResponseContext> future = chatroomService.requestRegistImportantMsg(null, -1, humanChatroomId, userId, chatroomType, serverMessageId, messageId, raw);

            try {
                BlueTcpResponseContext context = future.get();
                if (context.getResultSummary().getTcpTaskResult() != BlueTcpResponseContext.TcpTaskResult.REQUEST_FAIL) {
                    result = true;
                }
            } catch (Exception exception) {
                // Restores the interrupt flag that future.get() cleared when it threw, so code
                // further up the stack can still see the interruption.
                if (exception instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
                Logger2.logException(exception, logTag);
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Blocks on the HTTP request of the messaging module obtained from ModuleRegistry and wraps
     * the text response. On any exception the response instead carries the exception message as
     * its network error, so a response object is returned either way.
     */
    @Override
    public WebResponse<ConstraintDetailFileMessageBaseDataResponseEntry> fetchFileDetail(ConstraintDetailFileMessageRequestBaseTeamsEntry requestParam) {
        WebResponse<ConstraintDetailFileMessageBaseDataResponseEntry> result = new WebResponse<>();
        try {
            BlueHttpTextResponseEntry requestFuture = ModuleRegistry.getInstance().getMessagingModule().getConstraintDetailFileMessage(requestParam).get();
            result.setBlueHttpTextResponseEntry(requestFuture);
        } catch (Exception exception) {
            result.setNetworkError(exception.getMessage());
            exception.printStackTrace();
        }
        return result;
    }

    /**
     * Lists inbox chatrooms as MessageSearchItem rows. A query or mapping error is logged and the
     * rooms collected before it are returned, so the list may be partial or empty.
     */
    @Override
    public ArrayList<MessageSearchItem> getTeams() {
        ArrayList<MessageSearchItem> teams = new ArrayList<>();
        String orderBy = "";
        // With sort type 1 the order becomes "read_flag DESC, <last-time alias> DESC"; any other
        // value orders by last message time only.
        if (((int) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_LIST_SORT_TYPE)) == 1) {
            orderBy += "read_flag DESC, ";
        }
        orderBy += ModuleManager.getInstance().getMessagingModule().getAliasColumnChatlistLastTime() + " DESC";
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        Cursor c = null;
        try {
            // The three placeholders are bound to the DESTRUCTED, EXPELLED and
            // LEAVED_FROM_OTHER_DEVICE codes, so rooms in those statuses are excluded.
            c = resolver.query(
                    ModuleManager.getInstance().getMessagingModule().queryInboxTable(resolver),
                    null,
                    StringUtils.concat(ChatroomField.CHATROOM_STATUS + " NOT IN (?,?,?)"),
                    new String[]{String.valueOf(ChatroomStatus.DESTRUCTED.getCode()),
                            String.valueOf(ChatroomStatus.EXPELLED.getCode()),
                            String.valueOf(ChatroomStatus.LEAVED_FROM_OTHER_DEVICE.getCode())},
                    orderBy);

            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    MessageSearchItem messageItem = createChatRoomFromCursor(c);
                    teams.add(messageItem);
                    c.moveToNext();
                }
            }
        } catch (Exception e) {
            Logger2.logException(e, logTag);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return teams;
    }

    /**
     * Searches the messages of one team; teamId and field go to the messaging module to build the
     * query URI, and rows are limited by buildSearchDateSelection. The query runs before the try
     * block, so its exceptions propagate without any cursor cleanup.
     */
    @Override
    public List<ShareMessageData> getMessages(long teamId, String field) {
        String searchDateQueryString = buildSearchDateSelection();
        Uri queryUri = ModuleManager.getInstance().getMessagingModule().getUriForQueryChatMessageSearch(teamId, field);

        Cursor cursor = CommonApplication.getAppContext().getContentResolver().query(queryUri, null, searchDateQueryString, null, null);
        List<ShareMessageData> messages = new ArrayList<ShareMessageData>();

        try {
            if (cursor != null && cursor.getCount() > 0) {
                Logger2.logDebug("querySearchChatMessage cursor.getCount() :" + cursor.getCount(), logTag);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    ShareMessageData message = new ShareMessageData();

                    // Row mapping: nickname to title, title name to text, profile info to source,
                    // the user profile id as a decimal string to rawText, the image URL to
                    // plainText and the chatroom type code to type.
                    message.setTitle(cursor.getString(cursor.getColumnIndex(ChatroomField.TITLE_NICKNAME.getValue())));
                    String body = cursor.getString(cursor.getColumnIndex(ChatroomField.TITLE_NAME.getValue()));
                    message.setText(body);
                    message.setSource(cursor.getString(cursor.getColumnIndex(ChatroomField.PROFILE_INFO.getValue())));
                    message.setRawText(String.valueOf(cursor.getLong(cursor.getColumnIndex(UserProfileField.ID.getValue()))));
                    message.setPlainText(cursor.getString(cursor.getColumnIndex(UserProfileField.IMGURL.getValue())));
                    message.setType(cursor.getInt(cursor.getColumnIndex(ChatroomField.TYPE_CODE.getValue())) );

                    // MessageRecord reads the current row of the same cursor, so it has to be
                    // built before moveToNext.
                    MessageRecord iChatMessage = new MessageRecord(cursor);
                    message.setAttachment(iChatMessage);

                    // The URL is a group profile-image key built from the dark mode flag and the
                    // members of the message's client chatroom.
                    String url = ProfileImageLoader.makeGroupKey(ThemeUtils.getDarkModeValue(CommonApplication.getAppContext()) != 0, ProfileImageLoader.getProfileMembers(message.getAttachment().getClientChatroomId()));
                    message.setUrl(url);

                    messages.add(message);

                    cursor.moveToNext();
                }
            }
        }
        catch (Throwable th) {
            // Closes the cursor before rethrowing and attaches any close failure as a suppressed
            // exception, so the original error is kept. On success the cursor is closed after the
            // loop instead.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
            }
            throw th;
        }
        if (cursor != null) {
            cursor.close();
        }

        return messages;
    }


    /**
     * Builds an SQL selection that keeps messages whose recall state is not RECALL_SUCCESS and
     * that were received after a cutoff. Field 5 is Calendar.DAY_OF_MONTH, and the lenient
     * Calendar rolls day values out of range into earlier months.
     */
    public final String buildSearchDateSelection() {
        // parseInt throws NumberFormatException if the configured duration is not an integer.
        String CHAT_DB_BACKUP_DURATION = RemoteConfigFlags.getMobileLocalBackupDuration();
        Calendar cal = Calendar.getInstance();
        int today = cal.get(5);
        // Example: on the 3rd with a duration of 7, day -4 normalises to the 27th of the previous
        // month when that month has 31 days, and the following lines zero the time to midnight.
        cal.set(5, today - Integer.parseInt(CHAT_DB_BACKUP_DURATION));
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long startDate = cal.getTimeInMillis();

        cal = Calendar.getInstance();
        // Midnight of yesterday; on the 1st, day 0 becomes the last day of the previous month.
        cal.set(5, today - 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long endDate = cal.getTimeInMillis();

        // All values are written directly into the SQL text, which is why callers query with null
        // selection arguments.
        int secureCode = ChatroomType.SECURE.getCode();

        // Secure chatrooms only keep messages since yesterday; others since the backup duration
        return StringUtils.concat(
                ChatMessageKey.MESSAGE_ID + " IN (",
                "SELECT " + ChatMessageKey.MESSAGE_ID,
                " FROM ",
                "chat_msg",
                " WHERE ",
                ChatMessageKey.RECALL + " != " + RecallState.RECALL_SUCCESS.getCode(),
                " AND (",
                ChatMessageKey.SERVER_CHATROOM_ID + " = " + ChatroomField.SERVER_CHATROOM_ID,
                " AND (",
                ChatroomField.TYPE_CODE + " = " + secureCode,
                " AND ",
                ChatMessageKey.RECEIVE_TIME + " > " + endDate,
                ") OR (",
                ChatroomField.TYPE_CODE + " != " + secureCode,
                " AND ",
                ChatMessageKey.RECEIVE_TIME + " > " + startDate,
                ")))");
    }

    /**
     * Maps the current cursor row to a MessageSearchItem without moving the cursor. createTime is
     * read from the server chatroom id column and lastUpdateTime from the member person id column.
     */
    public final MessageSearchItem createChatRoomFromCursor(Cursor c) {
        int indexId = c.getColumnIndex(ChatroomField.CLIENT_CHATROOM_ID.getValue());
        int indexPersonId = c.getColumnIndex(ChatroomField.SERVER_CHATROOM_ID.getValue());

        int indexName = c.getColumnIndex(ChatroomField.TITLE_NAME.getValue());
        int indexType = c.getColumnIndex(ChatroomField.TYPE_CODE.getValue());
        int nickIndex = c.getColumnIndex(ChatroomField.TITLE_NICKNAME.getValue());
        int profileInfoIndex = c.getColumnIndex(ChatroomField.PROFILE_INFO.getValue());

        MessageSearchItem chatRoom = new MessageSearchItem();
        chatRoom.setId(c.getLong(indexId));
        chatRoom.setCreateTime(c.getLong(indexPersonId));

        chatRoom.setSubtitle(c.getString(indexName));
        chatRoom.setMessageType(ChatroomType.fromCode(c.getInt(indexType)));
        chatRoom.setTitle(c.getString(nickIndex));

        String profileInfoString = c.getString(profileInfoIndex);

        int columnIndex = c.getColumnIndex(ChatRoomMemberColumn.PERSON_ID.getColumnName());

        chatRoom.setLastUpdateTime(c.getLong(columnIndex));

        chatRoom.setExtra(c.getString(c.getColumnIndex(UserProfileField.IMGURL.getValue())));
        // Profile info is parsed as JSON: mProfileColor goes to header, mProfileIcon to preview
        // and mProfileText to body, each "" when absent. visible is set only when mSharedProfile
        // exists. A parse failure is ignored and leaves these four fields unset.
        try {
            JSONObject jsonObject = new JSONObject(profileInfoString);
            chatRoom.setHeader(getJsonString(jsonObject, "mProfileColor"));
            chatRoom.setPreview(getJsonString(jsonObject, "mProfileIcon"));
            chatRoom.setBody(getJsonString(jsonObject, "mProfileText"));
            if (jsonObject.has("mSharedProfile")) {
                chatRoom.setVisible(jsonObject.getBoolean("mSharedProfile"));
            }
        } catch (Exception e) {
        }
        // The timestamp field holds the group profile-image key for this chatroom id, and it
        // changes with dark mode.
        chatRoom.setTimestamp(ProfileImageLoader.makeGroupKey(ThemeUtils.getDarkModeValue(CommonApplication.getAppContext()) != 0, ProfileImageLoader.getProfileMembers(chatRoom.getId())));

        return chatRoom;
    }

    /**
     * Returns the value for subKey, or "" when the object is null, the key is missing or reading
     * it throws.
     */
    public final String getJsonString(JSONObject jsonObject, String subKey) {
        String jsonString = "";
        if (jsonObject != null) {
            try {
                if (jsonObject.has(subKey)) {
                    jsonString = jsonObject.getString(subKey);
                }
            } catch (Exception e) {
            }
        }
        return jsonString;
    }

    /**
     * Searches media messages that match constraint, using the same date selection and row mapping
     * as getMessages; the query URI comes from the messaging module's media search.
     */
    public List<ShareMessageData> searchChatMediaMessages(String constraint) {
        String selection = buildSearchDateSelection();
        // Reads the last message delete time and version stored in preferences. The selection is
        // rebuilt when that version differs from AppConfig.versionName, or, for the same version,
        // when the delete time is at or before today's midnight.
        long timeQuick = ((Long) PolicyManager.getInstance().getValue(PreferenceKey.MESSAGE_LAST_DELETE_TIME)).longValue();
        String quickVersion = (String) PolicyManager.getInstance().getValue(PreferenceKey.MESSAGE_LAST_DELETE_VERSION);
        if (!quickVersion.equals(AppConfig.versionName)) {
            selection = buildSearchDateSelection();
        } else {
            Calendar cal = Calendar.getInstance();
            int today = cal.get(5);
            cal.set(5, today);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            if (timeQuick <= cal.getTimeInMillis()) {
                selection = buildSearchDateSelection();
            }
        }
        Logger2.logError("querySearchChatMediaMessage : searchText:" + constraint, logTag);

        Uri queryUri = ModuleManager.getInstance().getMessagingModule().getUriForQueryChatMediaMessageSearch(constraint);
        Cursor cursor = CommonApplication.getAppContext().getContentResolver().query(queryUri, null, selection, null, null);
        List<ShareMessageData> messages = new ArrayList<ShareMessageData>();

        try {
            if (cursor != null && cursor.getCount() > 0) {

                Logger2.logDebug("querySearchChatMediaMessage cursor.getCount() :" + cursor.getCount(), logTag);

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    ShareMessageData message = new ShareMessageData();

                    message.setTitle(cursor.getString(cursor.getColumnIndex(ChatroomField.TITLE_NICKNAME.getValue())));
                    String body = cursor.getString(cursor.getColumnIndex(ChatroomField.TITLE_NAME.getValue()));
                    message.setText(body);
                    message.setSource(cursor.getString(cursor.getColumnIndex(ChatroomField.PROFILE_INFO.getValue())));
                    message.setRawText(String.valueOf(cursor.getLong(cursor.getColumnIndex(UserProfileField.ID.getValue()))));
                    message.setPlainText(cursor.getString(cursor.getColumnIndex(UserProfileField.IMGURL.getValue())));
                    message.setType(cursor.getInt(cursor.getColumnIndex(ChatroomField.TYPE_CODE.getValue())) );

                    // As in getMessages, MessageRecord reads the current row before the cursor
                    // advances.
                    MessageRecord iChatMessage = new MessageRecord(cursor);
                    message.setAttachment(iChatMessage);

                    String url = ProfileImageLoader.makeGroupKey(ThemeUtils.getDarkModeValue(CommonApplication.getAppContext()) != 0, ProfileImageLoader.getProfileMembers(message.getAttachment().getClientChatroomId()));

                    message.setUrl(url);

                    messages.add(message);

                    cursor.moveToNext();
                }
            }
        }
        catch (Throwable th) {
            // Same close-and-rethrow as getMessages: a close failure is added to the original
            // throwable as a suppressed exception.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
            }
            throw th;
        }
        if (cursor != null) {
            cursor.close();
        }

        return messages;
    }
}
