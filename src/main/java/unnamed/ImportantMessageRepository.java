/*
 * Implements the messaging remote API for important messages by joining two kinds of work:
 * requests sent through the messaging module, and queries on local content providers. Request
 * methods wrap each module call so that exceptions are caught and printed instead of thrown, and
 * most report them as a network error inside a WebResponse. Query methods read workspace, channel,
 * chatroom and important message rows through the application's ContentResolver and map them into
 * DAO objects. They close each cursor they open, except queryImportantMessages, which hands its
 * open cursor to the caller. A shared instance is reached through getInstance.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.TeamsEntry;
import com.lansabex.common.entry.messaging.ImportantMessageAlarmRequestTeamsEntry;
import com.lansabex.common.entry.messaging.ImportantMessageBaseResponseTeamsEntry;
import com.lansabex.common.entry.messaging.PinMessageRequestTeamsEntry;
import com.lansabex.common.entry.workspace.ConstraintDetailFileMessageBaseDataResponseEntry;
import com.lansabex.common.entry.workspace.ConstraintDetailFileMessageRequestBaseTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.mysinglesquare.core.model.BookmarkDetailDao;
import com.lansabex.mysinglesquare.core.model.ImportantMsgItemDao;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.messaging.provider.MessagingProvider;
import com.lansabex.teams.workspace.provider.WorkspaceProvider;

import java.util.ArrayList;
import java.util.List;

public class ImportantMessageRepository implements MessagingRemoteApi {
    public ImportantMessageRepository() {
    }

    /**
     * Returns the one instance created by InstanceHolder; the constructor is public, so other
     * instances can still be made directly.
     */
    public static ImportantMessageRepository getInstance() {
        return ImportantMessageRepository.InstanceHolder.INSTANCE;
    }

    @Override
    public WebResponse<ConstraintDetailFileMessageBaseDataResponseEntry> getConstraintDetailFileMessage(ConstraintDetailFileMessageRequestBaseTeamsEntry requestEntry) {
        // Starts with an empty response. On success the text entry from the messaging module is
        // attached. On any exception, including one from get(), only the message is stored as a
        // network error. The caller therefore always gets a non-null WebResponse and must check it
        // for an error.
        WebResponse<ConstraintDetailFileMessageBaseDataResponseEntry> remoteResponse = new WebResponse<>();

        try {
            BlueHttpTextResponseEntry e = ModuleRegistry.getInstance().getMessagingModule().getConstraintDetailFileMessage(requestEntry).get();
            remoteResponse.setBlueHttpTextResponseEntry(e);
        } catch (Exception ex) {
            remoteResponse.setNetworkError(ex.getMessage());
            ex.printStackTrace();
        }

        return remoteResponse;
    }

    @Override
    public ChatroomType getChatType(long svrChatRoomId) {
        // Asks the messaging module by server chat room id; unlike findChatType, it does not read
        // the local chatroom table.
        ChatroomType type = ModuleManager.getInstance().getMessagingModule().getChatTypeOfChatRoom(svrChatRoomId);
        return type;
    }

    @Override
    public WebResponse<TeamsEntry> unfavoriteMessage(PinMessageRequestTeamsEntry pinMessageRequestTeamsEntry) {
        // Same wrap-and-catch pattern as getConstraintDetailFileMessage: never throws, and reports
        // failure through setNetworkError.
        WebResponse<TeamsEntry> remoteResponse = new WebResponse<>();

        try {
            BlueHttpTextResponseEntry e = ModuleRegistry.getInstance().getMessagingModule().requestUnfavoriteMessage(pinMessageRequestTeamsEntry).get();
            remoteResponse.setBlueHttpTextResponseEntry(e);
        } catch (Exception ex) {
            remoteResponse.setNetworkError(ex.getMessage());
            ex.printStackTrace();
        }

        return remoteResponse;
    }

    @Override
    public WebResponse favoriteMessageAlarm(ImportantMessageAlarmRequestTeamsEntry requestEntry) {
        // A raw WebResponse is built here, so the caller gets no typed body type, only the
        // attached entry or the error.
        WebResponse remoteResponse = new WebResponse<>();

        try {
            BlueHttpTextResponseEntry e = ModuleRegistry.getInstance().getMessagingModule().requestFavoriteMessageAlarm(requestEntry).get();
            remoteResponse.setBlueHttpTextResponseEntry(e);
        } catch (Exception ex) {
            remoteResponse.setNetworkError(ex.getMessage());
            ex.printStackTrace();
        }

        return remoteResponse;
    }

    @Override
    @SuppressLint({"Range"})
    public BookmarkDetailDao getBookmarkDetail(Long serverChannelID) {
        // Returned as-is when the query gives a null cursor or no rows, so callers get an entity
        // with no fields set instead of null.
        BookmarkDetailDao bookmarkDetailEntity = new BookmarkDetailDao();
        Uri uri = WorkspaceProvider.getWorkspaceListUri();
        String selection = ChannelColumn.SERVER_CHANNEL_ID + " = ?";
        // The channel id is passed as a bind argument rather than concatenated into the selection;
        // for example, 42 becomes the string "42".
        String[] selectionArgs = new String[]{String.valueOf(serverChannelID)};
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();


        try (Cursor cursor = contentResolver.query(uri, null, selection, selectionArgs, null)) {
            if (cursor != null && cursor.getCount() > 0) {
                // Only the first matching row is read; any further rows for the same server
                // channel id are ignored.
                cursor.moveToFirst();
                // Workspace and channel columns are read from the same row, so the workspace list
                // URI must return both kinds of column together.
                bookmarkDetailEntity.setWorkspaceName(cursor.getString(cursor.getColumnIndex(WorkspaceField.TITLE_NAME.getValue())));
                bookmarkDetailEntity.setChannelName(cursor.getString(cursor.getColumnIndex(ChannelColumn.TITLE_NAME.getColumnName())));
                bookmarkDetailEntity.setWorkspaceColor(cursor.getString(cursor.getColumnIndex(WorkspaceField.WORKSPACE_COLOR.getValue())));
                bookmarkDetailEntity.setWorkspaceID(cursor.getLong(cursor.getColumnIndex(WorkspaceField.SERVER_WORKSPACE_ID.getValue())));
                bookmarkDetailEntity.setClientChatroomID(cursor.getLong(cursor.getColumnIndex(ChannelColumn.CLIENT_CHANNEL_ID.getColumnName())));
                bookmarkDetailEntity.setWorkspaceTenantID(cursor.getLong(cursor.getColumnIndex(WorkspaceField.WORKSPACE_TENANT_ID.getValue())));
                // Stored as an int: only exactly 1 maps to true, so 0, 2 or a null column all give
                // false.
                bookmarkDetailEntity.setIs_default(cursor.getInt(cursor.getColumnIndex(ChannelColumn.IS_DEFAULT.getColumnName())) == 1);
                bookmarkDetailEntity.setChannelSecurityLevel(cursor.getString(cursor.getColumnIndex(ChannelColumn.CHANNEL_SECURITY_LEVEL.getColumnName())));
            }
        }

        return bookmarkDetailEntity;
    }

    @Override
    public WebResponse<ImportantMessageBaseResponseTeamsEntry> getImportantMsgList(int page) {
        WebResponse<ImportantMessageBaseResponseTeamsEntry> remoteResponse = new WebResponse<>();

        try {
            // The page number is passed through unchanged; failure handling matches
            // getConstraintDetailFileMessage.
            BlueHttpTextResponseEntry e = ModuleRegistry.getInstance().getMessagingModule().requestImportantMsgList(page).get();
            remoteResponse.setBlueHttpTextResponseEntry(e);
        } catch (Exception ex) {
            remoteResponse.setNetworkError(ex.getMessage());
            ex.printStackTrace();
        }

        return remoteResponse;
    }

    @Override
    public BlueTcpResponseContext.ResultSummary updateAlarmImportantMsg(long chatRoomID, long messageID, ChatroomType chatroomType, long sendTime, long createTime, long alarmTime) {
        ChatroomService4 moduleService = ModuleManager.getInstance().getMessagingModule();
        BlueTcpResponseContext responseContext = null;
        // Stays null if the request or get() throws, or if get() returns null (the
        // NullPointerException is caught), so null is how callers see failure.
        BlueTcpResponseContext.ResultSummary resultSummary = null;

        try {
            // The first two arguments are always null and 0 from this class. This is one of the
            // few module calls here whose result is awaited with get().
            responseContext = moduleService.requestAlarmUpdateImportantMsg(null, 0, chatRoomID, messageID, chatroomType, sendTime, createTime, alarmTime).get();
            resultSummary = responseContext.getResultSummary();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return resultSummary;
    }

    @Override
    public WebResponse cancelImportantMsg(long svrChatRoomId, long svrMsgId, ChatroomType chatType, long sendTime, long currUpdateTime) {
        // No get() is called, so the request's outcome is never read. The response only carries an
        // error if issuing the call throws at once, and otherwise returns empty.
        WebResponse remoteResponse = new WebResponse<>();

        try {
            ModuleManager.getInstance().getMessagingModule().requestCancelImportantMsg(null, 0, svrChatRoomId, svrMsgId, chatType, sendTime, currUpdateTime);
        } catch (Exception ex) {
            remoteResponse.setNetworkError(ex.getMessage());
            ex.printStackTrace();
        }

        return remoteResponse;
    }

    @Override
    public void cancelAlarmImportantMsg(long svrChatRoomId, long svrMsgId, ChatroomType chatType, long sendTime, long currUpdateTime, long alarmTime) {
        try {
            // Fire-and-forget like cancelImportantMsg: the result is not read, and an exception is
            // only printed, with nothing returned to the caller.
            ModuleManager.getInstance().getMessagingModule().requestAlarmCancelImportantMsg(null, 0, svrChatRoomId, svrMsgId, chatType, sendTime, currUpdateTime, alarmTime);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public String getChannelSecurityLevel(long clientChatroomID) {
        // Delegates to the workspace module, passing the application's ContentResolver and the
        // client chat room id.
        String channelSecurityLevel = ModuleRegistry.getInstance().getWorkspaceModule().getChannelSecurityLevel(CommonApplication.getAppContext().getContentResolver(), clientChatroomID);
        return channelSecurityLevel;
    }

    @Override
    public int getImportantMsgCount() {
        int count = 0;
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();

        try (Cursor cursor = ChatMessageQueries.getImportantMessages(contentResolver)) {
            if (cursor != null) {
                // A negative count is clamped to 0, and a null cursor also leaves the count at 0.
                count = cursor.getCount() < 0 ? 0 : cursor.getCount();
            }
        }

        return count;
    }

    @Override
    public List<BookmarkDetailDao> getBookmarkList() {
        Uri workspaceUri = WorkspaceProvider.getWorkspaceListUri();
        // Only these four workspace columns are fetched; toBookmarkList reads exactly these four,
        // so the two lists must change together.
        String[] projection = new String[]{WorkspaceField.SERVER_WORKSPACE_ID.getValue(), WorkspaceField.TITLE_NAME.getValue(), WorkspaceField.WORKSPACE_COLOR.getValue(), WorkspaceField.WORKSPACE_ICON.getValue()};
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();

        // Ownership of the cursor passes to toBookmarkList, which closes it.
        return this.toBookmarkList(contentResolver.query(workspaceUri, projection, null, null, null));
    }

    @Override
    @SuppressLint({"Range"})
    public ChatroomType findChatType(long clientChatroomID, ChatroomType typeCode, boolean isGroup) {
        // Stays null when the cursor is null or has no rows, so callers must handle a missing
        // chatroom.
        ChatroomType chatroomType = null;
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();

        try (Cursor cursor = ChatroomQueries.getChatroomCursor(contentResolver, clientChatroomID, typeCode, isGroup)) {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // The stored integer type code from the first row is converted through
                // ChatroomType.fromCode.
                chatroomType = ChatroomType.fromCode(cursor.getInt(cursor.getColumnIndex(ChatroomField.TYPE_CODE.getValue())));
            }
        }

        return chatroomType;
    }

    @Override
    public void registerAlarmImportantMsg(long chatRoomID, long messageID, ChatroomType chatroomType, long sendTime, long createTime, long alarmTime) {
        try {
            ChatroomService4 moduleService = ModuleManager.getInstance().getMessagingModule();
            // Same pattern as cancelAlarmImportantMsg: the request is issued without get(), and
            // exceptions are only printed.
            moduleService.requestAlarmRegistImportantMsg(null, 0, chatRoomID, messageID, chatroomType, sendTime, createTime, alarmTime);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public List<ImportantMsgItemDao> getImportantMsgItems(long sendTime) {
        List<ImportantMsgItemDao> msgList = new ArrayList<>();
        // This cursor is closed in the finally block below, even when mapping a row or the
        // chatroom lookup throws.
        Cursor cursor = this.queryImportantMessages(sendTime);

        try {
            // moveToFirst returning false means an empty result, so the loop is skipped and an
            // empty list is returned.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ImportantMsgItemDao msgItem = this.toImportantMsgItem(cursor);
                    // Each row triggers its own chatroom lookup by client chatroom id, so the cost
                    // grows with the number of important messages.
                    msgItem.setmChatRoomEntity(ChatroomQueries.getChatroomEntity(msgItem.getmClientChatroomId()));
                    msgList.add(msgItem);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        return msgList;
    }

    @SuppressLint({"Range"})
    public final ImportantMsgItemDao toImportantMsgItem(Cursor cursor) {
        ImportantMsgItemDao msgItem = new ImportantMsgItemDao();
        msgItem.setmMsgId(cursor.getLong(cursor.getColumnIndex(ChatMessageColumn.IM_MESSAGE_ID.getValue())));
        msgItem.setmSendTime(cursor.getLong(cursor.getColumnIndex(ChatMessageColumn.IM_SEND_TIME.getValue())));
        msgItem.setmAlarmTime(cursor.getLong(cursor.getColumnIndex(ChatMessageColumn.IM_ALARM_TIME.getValue())));
        msgItem.setmClientChatroomId(cursor.getLong(cursor.getColumnIndex(ChatroomField.CLIENT_CHATROOM_ID.getValue())));
        msgItem.setmSvrChatroomId(cursor.getLong(cursor.getColumnIndex(ChatMessageColumn.IM_SVR_CHATROOM_ID.getValue())));
        msgItem.setmImportantMsgJson(cursor.getString(cursor.getColumnIndex(ChatMessageColumn.IM_MESSAGE_CONTENTS.getValue())));
        msgItem.setmCreateTime(cursor.getLong(cursor.getColumnIndex(ChatMessageColumn.IM_CREATE_TIME.getValue())));
        msgItem.setmLastMessageId(cursor.getString(cursor.getColumnIndex(ChatroomField.LAST_MESSAGE_ID.getValue())));
        msgItem.setmChatRoomTitle(cursor.getString(cursor.getColumnIndex(ChatroomField.TITLE_NAME.getValue())));
        msgItem.setmChatRoomNickName(cursor.getString(cursor.getColumnIndex(ChatroomField.TITLE_NICKNAME.getValue())));
        msgItem.setmChatRoomProfileInfo(cursor.getString(cursor.getColumnIndex(ChatroomField.PROFILE_INFO.getValue())));
        msgItem.setmChatRoomType(cursor.getInt(cursor.getColumnIndex(ChatroomField.TYPE_CODE.getValue())));
        msgItem.setmForwardedBy(cursor.getString(cursor.getColumnIndex(ChatMessageKey.FORWARDED_BY.getValue())));
        return msgItem;
    }

    public final Cursor queryImportantMessages(long sendTime) {
        // Returns rows whose send time is strictly greater than sendTime; for example, 1000
        // excludes a message sent at exactly 1000. Rows are ordered by server chatroom id
        // descending, then by create time descending. The caller must close the returned cursor.
        return CommonApplication.getAppContext().getContentResolver().query(MessagingProvider.UriType.IMPORTANT_MESSAGE_ALL.buildUri(), null, ChatMessageColumn.IM_SEND_TIME.getValue() + " > ? ", new String[]{String.valueOf(sendTime)}, ChatMessageColumn.IM_SVR_CHATROOM_ID + " DESC , " + ChatMessageColumn.IM_CREATE_TIME + " DESC");
    }

    // Always closes the cursor, even when it has no rows or mapping a row throws.
    @SuppressLint({"Range"})
    public final List<BookmarkDetailDao> toBookmarkList(Cursor cursor) {
        List<BookmarkDetailDao> list = new ArrayList<>();
        try {
            if (cursor != null && cursor.getCount() > 0) {
                // Iterates from the first row until isAfterLast, adding one entity per workspace
                // row with the four projected columns.
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    BookmarkDetailDao bookmarkItemEntity = new BookmarkDetailDao();
                    bookmarkItemEntity.setWorkspaceName(cursor.getString(cursor.getColumnIndex(WorkspaceField.TITLE_NAME.getValue())));
                    bookmarkItemEntity.setWorkspaceColor(cursor.getString(cursor.getColumnIndex(WorkspaceField.WORKSPACE_COLOR.getValue())));
                    bookmarkItemEntity.setWorkspaceID(cursor.getLong(cursor.getColumnIndex(WorkspaceField.SERVER_WORKSPACE_ID.getValue())));
                    bookmarkItemEntity.setWorkspaceIconId(cursor.getString(cursor.getColumnIndex(WorkspaceField.WORKSPACE_ICON.getValue())));
                    list.add(bookmarkItemEntity);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    // Lazily initialized singleton holder.
    public static class InstanceHolder {
        public static final ImportantMessageRepository INSTANCE = new ImportantMessageRepository();
    }

}
