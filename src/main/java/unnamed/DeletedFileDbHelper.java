/*
 * Runs deletes and updates on channel message rows through a ContentResolver, and each delete and
 * update targets ChannelMessageUris.baseUri. After a delete or type change that touches rows,
 * deleteAppMessages, markFileDeleted and deleteMultiParentMessages call
 * ChannelQueries.deleteChannelMessages for the channel. The deleted-file paths read the message
 * row back and remove its stored media through MessengerStorage, and they skip ids found in the DM
 * list. The age cutoff for expired rows comes from a TeamsPolicyProvider value. A LongRange2's end
 * is read as the message id, and deleteMessage also reads its start as the sender.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.workspace.provider.WorkspaceProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DeletedFileDbHelper {
    public static final String TAG = MessageQueries.class.getSimpleName();

    public static void checkVacuumPolicy(int i) {
        Integer.parseInt((String) TeamsPolicyProvider.getInstance().getValue(PolicyKey.POLICY_VACUUM_TYPE));
    }

    /**
     * Clears the Open Graph data of message messageId. It then posts an UPDATE_DB_OPENGRAPH_DATA
     * event for channelId, carrying a message info with empty text.
     */
    public static void updateOpenGraphData(long messageId, long channelId) {
        ArrayList arrayList = new ArrayList();
        ContentValues contentValues = new ContentValues();
        contentValues.put(MessageColumn.OPENGRAPH_DATA.getColumnName(), "");
        // MESSAGE_ID is matched against messageId as a bound argument, so no quoting is needed. If
        // no row matches, the update changes nothing and the event below is still posted.
        arrayList.add(ContentProviderOperation.newUpdate(ChannelMessageUris.baseUri).withValues(contentValues).withSelection(MessageColumn.MESSAGE_ID + " =? ", new String[]{String.valueOf(messageId)}).build());
        if (arrayList.size() > 0) {
            try {
                // The event is posted only after applyBatch returns. A RemoteException or
                // OperationApplicationException is logged, and then no event goes out.
                CommonApplication.getAppContext().getContentResolver().applyBatch(WorkspaceProvider.getAuthority(), arrayList);
                MessageInfo2 msgInfo = MessageInfo2.forId(messageId);
                MessageRecord2 content = new MessageRecord2();
                content.setTextMessage("");
                msgInfo.setContent(content);
                MessageEvents.getEventBus().post(new MessageEvents.MessageEvent(MessageEvents.MessageEvent.MessageEventType.UPDATE_DB_OPENGRAPH_DATA, channelId, msgInfo));
            } catch (RemoteException e) {
                Logger2.logException(e, TAG);
            } catch (OperationApplicationException e2) {
                Logger2.logException(e2, TAG);
            }
        }
    }

    /**
     * Deletes every row whose message id equals messageId and returns the number of rows deleted.
     */
    public static int deleteByMessageId(ContentResolver contentResolver, long messageId) {
        // The selection uses MessageColumn.MESSAGE_ID's string form plus "=? ", with messageId
        // bound as the only argument. The provider's count is 0 when nothing matches.
        StringBuilder sb = new StringBuilder();
        sb.append(MessageColumn.MESSAGE_ID);
        sb.append("=? ");
        return contentResolver.delete(ChannelMessageUris.baseUri, sb.toString(), new String[]{String.valueOf(messageId)});
    }

    /**
     * Removes the stored media of the message whose id is the range's end, but leaves the row
     * itself in place. Ids in the DM list return at once. The row is looked up through the
     * application context's resolver, not through the one passed in.
     */
    public static void handleDeletedFile(ContentResolver contentResolver, long j, LongRange2 longRange2) {
        if (CommonUtils2.isInDmList(String.valueOf(longRange2.getEnd()))) {
            return;
        }
        // try-with-resources closes the cursor on every exit. A null cursor is allowed there and
        // falls into the error-log branch below.
        try (Cursor queryMessageById = MessageQueries.queryMessageById(CommonApplication.getAppContext().getContentResolver(), longRange2.getEnd())) {
            if (queryMessageById != null && queryMessageById.moveToFirst()) {
                String string = queryMessageById.getString(queryMessageById.getColumnIndex(MessageColumn.CONTENT.getColumnName()));
                long serverChannelId = queryMessageById.getLong(queryMessageById.getColumnIndex(MessageColumn.SERVER_CHANNEL_ID.getColumnName()));
                String fileName2 = MediaMessageUtils.getFileName2(string);
                String espFileId = MediaMessageUtils.getEspFileId(string);
                // An empty ESP file id gives -1. A non-numeric one makes Long.parseLong throw
                // NumberFormatException out of this method.
                long parseLong = !TextUtils.isEmpty(espFileId) ? Long.parseLong(espFileId) : -1L;
                if (!TextUtils.isEmpty(fileName2)) {
                    // The media key keeps only the digits of the extension-less file name. For
                    // example, if that name is "photo_12_34", the key is "1234".
                    MessengerStorage.deleteMediaFiles(serverChannelId, MediaMessageUtils.getFileNameWithoutExtension2(fileName2).replaceAll("[^0-9]", ""), parseLong, true);
                } else {
                    Logger2.logError("fail to get media information of Deleted_File_Channelmessage", TAG);
                    // With no file name, deleteMediaFiles is still called, with a null name and
                    // the same channel id and ESP id.
                    MessengerStorage.deleteMediaFiles(serverChannelId, null, parseLong, true);
                }
            } else {
                Logger2.logError("fail to get cursor information of Deleted_File_Channelmessage", TAG);
            }
        }
    }

    /**
     * senderId is the sender and messageId the message id, passed as the range's start and end.
     */
    public static int deleteBySender(ContentResolver contentResolver, long senderId, long messageId) {
        return deleteMessage(contentResolver, new LongRange2(senderId, messageId));
    }

    /**
     * Both conditions must hold: the range's start is bound to SENDER and its end to MESSAGE_ID. A
     * row with the same id from another sender is therefore kept.
     */
    public static int deleteMessage(ContentResolver contentResolver, LongRange2 longRange2) {
        Logger2.logWarning("MDH DM : UP", TAG);
        return contentResolver.delete(ChannelMessageUris.baseUri, StringUtils.join(MessageColumn.SENDER.getColumnName(), " =? ", "AND ", MessageColumn.MESSAGE_ID.getColumnName(), " =?"), new String[]{String.valueOf(longRange2.getStart()), String.valueOf(longRange2.getEnd())});
    }

    /**
     * Deletes the message whose id is the range's end, together with every row whose multi-parent
     * id points to it. When appMsgRequesterId > 0, only rows with that app requester id are
     * deleted. If anything was deleted, channel channelId is pointed at its newest message.
     */
    public static int deleteAppMessages(ContentResolver contentResolver, long channelId, LongRange2 longRange2, long appMsgRequesterId) {
        ContentResolver contentResolver2;
        int delete;
        // The parentheses make the requester filter apply to both sides of the OR. For example,
        // requester 7 and end 42 bind as (7, 42, 42) and delete rows with requester 7 whose id or
        // multi-parent id is 42. A requester id of 0 or less drops the requester filter entirely.
        if (appMsgRequesterId > 0) {
            Logger2.logWarning("MDH DMU : UP app", TAG);
            contentResolver2 = contentResolver;
            delete = contentResolver2.delete(ChannelMessageUris.baseUri, StringUtils.join(MessageColumn.APP_MSG_REQUESTER_ID.getColumnName(), " =? ", "AND ", "(", MessageColumn.MESSAGE_ID.getColumnName(), " = ? ", " OR ", MessageColumn.MULTI_PARENT_MSG_ID.getColumnName(), " = ?)"), new String[]{String.valueOf(appMsgRequesterId), String.valueOf(longRange2.getEnd()), String.valueOf(longRange2.getEnd())});
        } else {
            contentResolver2 = contentResolver;
            delete = contentResolver2.delete(ChannelMessageUris.baseUri, StringUtils.join("(", MessageColumn.MESSAGE_ID.getColumnName(), " = ? ", " OR ", MessageColumn.MULTI_PARENT_MSG_ID.getColumnName(), " = ?)"), new String[]{String.valueOf(longRange2.getEnd()), String.valueOf(longRange2.getEnd())});
        }
        Logger2.logWarning("MDH DMU : UP " + delete, TAG);
        if (delete > 0) {
            ChannelQueries.deleteChannelMessages(contentResolver2, channelId);
        }
        return delete;
    }

    /**
     * Returns -1 for ids in the DM list, which is distinct from the 0 that means no row matched.
     * Otherwise the row's type code is set to DELETED_FILE, and then the same media cleanup as
     * handleDeletedFile runs.
     */
    public static int markFileDeleted(ContentResolver contentResolver, long channelId, LongRange2 longRange2) {
        if (CommonUtils2.isInDmList(String.valueOf(longRange2.getEnd()))) {
            return -1;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put(MessageColumn.TYPE_CODE.getColumnName(), Integer.valueOf(MessageType.DELETED_FILE.getCode()));
        int update = contentResolver.update(ChannelMessageUris.baseUri, contentValues, StringUtils.join(MessageColumn.MESSAGE_ID.getColumnName(), " =?"), new String[]{String.valueOf(longRange2.getEnd())});
        if (update > 0) {
            ChannelQueries.deleteChannelMessages(contentResolver, channelId);
        }
        // The lookup and media cleanup run even when the update changed no rows. The method still
        // returns the update count.
        try (Cursor queryMessageById = MessageQueries.queryMessageById(CommonApplication.getAppContext().getContentResolver(), longRange2.getEnd())) {
            if (queryMessageById != null && queryMessageById.moveToFirst()) {
                String string = queryMessageById.getString(queryMessageById.getColumnIndex(MessageColumn.CONTENT.getColumnName()));
                long serverChannelId = queryMessageById.getLong(queryMessageById.getColumnIndex(MessageColumn.SERVER_CHANNEL_ID.getColumnName()));
                String fileName2 = MediaMessageUtils.getFileName2(string);
                String espFileId = MediaMessageUtils.getEspFileId(string);
                long parseLong = !TextUtils.isEmpty(espFileId) ? Long.parseLong(espFileId) : -1L;
                if (!TextUtils.isEmpty(fileName2)) {
                    MessengerStorage.deleteMediaFiles(serverChannelId, MediaMessageUtils.getFileNameWithoutExtension2(fileName2).replaceAll("[^0-9]", ""), parseLong, true);
                } else {
                    Logger2.logError("fail to get media information of Deleted_File_Channelmessage", TAG);
                    MessengerStorage.deleteMediaFiles(serverChannelId, null, parseLong, true);
                }
            } else {
                Logger2.logError("fail to get cursor information of Deleted_File_Channelmessage", TAG);
            }
        }
        return update;
    }

    /**
     * Deletes messages received at or before midnight backupDays days ago. backupDays defaults to
     * 3 and comes from the backup-duration policy when that is set.
     */
    public static int deleteExpiredBackups(ContentResolver contentResolver) {
        new Date();
        int backupDays = 3;
        // A non-null policy string that is not an integer makes Integer.parseInt throw
        // NumberFormatException.
        String backupDuration = (String) TeamsPolicyProvider.getInstance().getValue(PolicyKey.POLICY_MOBILE_LOCAL_BACKUP_DURATION);
        if (backupDuration != null) {
            backupDays = Integer.parseInt(backupDuration);
        }
        Calendar instance = Calendar.getInstance();
        // The lenient Calendar carries a day of zero or less back into the previous month.
        // Example: backupDays=3 on day 10 at 14:00 gives a cutoff of day 7 at 00:00:00.000.
        instance.set(Calendar.DAY_OF_MONTH, instance.get(Calendar.DAY_OF_MONTH) - backupDays);
        instance.set(Calendar.HOUR_OF_DAY, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);
        instance.set(Calendar.MILLISECOND, 0);
        long timeInMillis = instance.getTimeInMillis();
        Logger2.logWarning("MDH DML : UP", TAG);
        // The cutoff goes into the selection as a literal number, with no bound arguments. A row
        // whose RECEIVE_TIME equals the cutoff is deleted as well.
        return contentResolver.delete(ChannelMessageUris.baseUri, MessageColumn.RECEIVE_TIME + " <= " + timeInMillis, null);
    }

    /**
     * Deletes message messageId and its multi-parent children. The filter is requester id
     * appMsgRequesterId when it is > 0, otherwise senderId. If anything was deleted, channel
     * channelId is pointed at its newest message.
     */
    public static int deleteMultiParentMessages(ContentResolver contentResolver, long senderId, long messageId, long channelId, long appMsgRequesterId) {
        int delete;
        // This works like deleteAppMessages, but when no requester id is given it filters on
        // SENDER = senderId instead of dropping the filter. For example, sender 5 and message 42
        // bind as (5, 42, 42).
        if (appMsgRequesterId > 0) {
            delete = contentResolver.delete(ChannelMessageUris.baseUri, StringUtils.join(MessageColumn.APP_MSG_REQUESTER_ID.getColumnName(), " =? ", "AND ", "(", MessageColumn.MESSAGE_ID.getColumnName(), " =?", " OR ", MessageColumn.MULTI_PARENT_MSG_ID.getColumnName(), " =?)"), new String[]{String.valueOf(appMsgRequesterId), String.valueOf(messageId), String.valueOf(messageId)});
        } else {
            delete = contentResolver.delete(ChannelMessageUris.baseUri, StringUtils.join(MessageColumn.SENDER.getColumnName(), " =? ", "AND ", "(", MessageColumn.MESSAGE_ID.getColumnName(), " =?", " OR ", MessageColumn.MULTI_PARENT_MSG_ID.getColumnName(), " =?)"), new String[]{String.valueOf(senderId), String.valueOf(messageId), String.valueOf(messageId)});
        }
        if (delete > 0) {
            ChannelQueries.deleteChannelMessages(contentResolver, channelId);
        }
        return delete;
    }
}
