/*
 * Serves file-message operations for FileRemoteApi through one shared instance. The three
 * WebResponse methods send a request through the messaging module from ModuleRegistry and store
 * the result of get() in a new WebResponse. Any exception becomes a network error carrying its
 * message, so callers test the response instead of catching. The two listener methods build
 * delete-file requests from a ChatMessageData2, and removeListener first reads a stored message
 * row through loadMessage and cursorToMessage to fill its arguments. sendFileMessage hands its
 * arguments straight to ImageDownloadManager.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.DeleteMediaFileResponseTeamsEntry;
import com.lansabex.common.entry.messaging.FileListBaseResponseTeamsEntry;
import com.lansabex.common.entry.workspace.ConstraintDetailFileMessageBaseDataResponseEntry;
import com.lansabex.common.entry.workspace.ConstraintDetailFileMessageRequestBaseTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.SendStatus;

import java.util.ArrayList;

public class FileMessageRepository implements FileRemoteApi {

    /**
     * INSTANCE is built when the JVM first initializes this holder, which happens on the first
     * getInstance call, and class initialization runs only once even with concurrent callers.
     */
    public static class InstanceHolder {
        public static final FileMessageRepository INSTANCE = new FileMessageRepository();
    }

    public static FileMessageRepository getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public WebResponse<ConstraintDetailFileMessageBaseDataResponseEntry> getFileMessageBaseData(ConstraintDetailFileMessageRequestBaseTeamsEntry messageBase) {
        WebResponse<com.lansabex.common.entry.workspace.ConstraintDetailFileMessageBaseDataResponseEntry> fileInfoOut = new WebResponse<>();
        try {
            BlueHttpTextResponseEntry entry = ModuleRegistry.getInstance().getMessagingModule().getConstraintDetailFileMessage(messageBase).get();
            fileInfoOut.setBlueHttpTextResponseEntry(entry);
        } catch (Exception e) {
            // On failure the response holds only the error message, and the stack trace is printed
            // as well; the other two request methods do not print it.
            fileInfoOut.setNetworkError(e.getMessage());
            e.printStackTrace();
        }
        return fileInfoOut;
    }

    @Override
    public WebResponse<DeleteMediaFileResponseTeamsEntry> deleteMediaFile(String filePuid, String filePath, String idp, long messageId, long parentMessageId, long totalChildCount) {
        WebResponse<DeleteMediaFileResponseTeamsEntry> info = new WebResponse<>();
        try {
            BlueHttpTextResponseEntry entry = ModuleRegistry.getInstance().getMessagingModule()
                    .deleteMediaFileRequest(null, -1, filePuid, filePath, idp, messageId, parentMessageId, totalChildCount, false).get();
            info.setBlueHttpTextResponseEntry(entry);
        } catch (Exception e) {
            info.setNetworkError(e.getMessage());
        }
        return info;
    }

    @Override
    public void addListener(ChatMessageData2 data) {
        // The eighth argument is false whenever the message has a read time; otherwise it is true
        // only for a positive message type. For example, readTime 0 with type 2 gives true, and
        // readTime 5 gives false whatever the type.
        ModuleRegistry.getInstance().getMessagingModule().requestDeleteFile(null, 0, data.getId(), data.getSenderId(), ChatType.GROUPCHAT, data.getRoomId(), data.getSentTime(), data.getReadTime() > 0 ? false : data.getMessageType() > 0, data.getReadTime(), data.getText());
    }

    @Override
    public void removeListener(ChatMessageData2 data) {
        MessagingRequestApi messagingRequestApi = ModuleRegistry.getInstance().getMessagingModule();
        ArrayList<Long> ids = new ArrayList<>();
        // The message text is parsed as a numeric id. Empty text leaves the id list empty, and
        // non-numeric text throws NumberFormatException out of this method before any request is
        // sent.
        if (!TextUtils.isEmpty(data.getText())) {
            ids.add(Long.parseLong(data.getText()));
        }
        // The update time is the lookup key. When no row matches, loadMessage yields a freshly
        // constructed ChatMessage2, so the request is built from whatever that new object returns.
        ChatMessage2 chatMessage = loadMessage(data.getUpdateTime());
        messagingRequestApi.requestDeleteMultiFile(null, 0, chatMessage.getViewTime(), chatMessage.getStartTime(), ChatType.GROUPCHAT, chatMessage.getMessageId(), chatMessage.getLocalId(), chatMessage.getDuration(), false, chatMessage.getFileSize(), 0L, ids);
    }

    public ChatMessage2 loadMessage(long timestamp) {
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        ChatMessage2 message = null;
        // try-with-resources closes the cursor even if the mapping throws; a null cursor or an
        // empty result leaves message null.
        try (Cursor cursor = MessageQueries.queryWorkspaceMessageByIdAlt(resolver, timestamp)) {
            if (cursor != null && cursor.moveToFirst()) {
                message = cursorToMessage(cursor);
            }
        }
        // Never returns null, so callers such as removeListener read fields without a null check.
        return message == null ? new ChatMessage2() : message;
    }

    public ChatMessage2 cursorToMessage(Cursor cursor) {
        // Each column index is looked up by name on every call. Columns pair with setters exactly
        // as written here, for example CLIENT_CHANNEL_ID fills viewTime and MSG_KEY fills localId,
        // and removeListener reads these fields back through the matching getters.
        MessageType messageType = MessageType.fromCode(cursor.getInt(cursor.getColumnIndex(MessageColumn.TYPE_CODE.getColumnName())));
        return new ChatMessage2()
                .setDeliveryState(messageType)
                .setMessageId(cursor.getLong(cursor.getColumnIndex(MessageColumn.MESSAGE_ID.getColumnName())))
                .setViewTime(cursor.getLong(cursor.getColumnIndex(MessageColumn.CLIENT_CHANNEL_ID.getColumnName())))
                .setStartTime(cursor.getLong(cursor.getColumnIndex(MessageColumn.SERVER_CHANNEL_ID.getColumnName())))
                .setPath(cursor.getString(cursor.getColumnIndex(MessageColumn.CONTENT.getColumnName())))
                .setTimestamp(cursor.getLong(cursor.getColumnIndex(MessageColumn.SENDER.getColumnName())))
                .setMediaType(SendStatus.fromCode(cursor.getInt(cursor.getColumnIndex(MessageColumn.STATUS_CODE.getColumnName()))))
                .setFileSize(cursor.getLong(cursor.getColumnIndex(MessageColumn.PARENT_MESSAGE_ID.getColumnName())))
                .setReadCount(cursor.getInt(cursor.getColumnIndex(MessageColumn.TOTAL_CHILD_COUNT.getColumnName())))
                .setDuration(cursor.getLong(cursor.getColumnIndex(MessageColumn.RECEIVE_TIME.getColumnName())))
                .setLocalId(cursor.getLong(cursor.getColumnIndex(MessageColumn.MSG_KEY.getColumnName())))
                .setLastUpdated(cursor.getLong(cursor.getColumnIndex(MessageColumn.MULTI_PARENT_MSG_ID.getColumnName())));
    }

    @Override
    public void sendFileMessage(long folderUid, long teamsFileUid, long fileSize, String fileName, long messageId, String contentId) {
        ImageDownloadManager.getInstance().requestDownloadAndExportSameId(folderUid, teamsFileUid, fileSize, fileName, messageId, contentId);
    }

    @Override
    public WebResponse<FileListBaseResponseTeamsEntry> getFileList(String folderId, String messageIds) {
        WebResponse<FileListBaseResponseTeamsEntry> fileListOut = new WebResponse<>();
        try {
            BlueHttpTextResponseEntry entry = ModuleRegistry.getInstance().getMessagingModule().requestFileList(folderId, messageIds).get();
            fileListOut.setBlueHttpTextResponseEntry(entry);
        } catch (Exception e) {
            fileListOut.setNetworkError(e.getMessage());
        }
        return fileListOut;
    }
}
