package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.lansabex.teams.core.module.messaging.FileType;

import java.util.StringTokenizer;

/**
 * 메시지 첨부 파일 정보를 ContentResolver로 저장하고 갱신한다
 */
public class MessageDbHelper {
    public static final String TAG = "ww3";
    public MessageDbHelper() {
        super();
    }

    /**
     * Builds one media row for a message. msgId, senderId and the size are always written; path,
     * info and type only when non-null. extFileName must be non-null, and its code is put last, so
     * it replaces any extension parsed from extraInfo.
     */
    public static ContentValues buildMessageValues(long msgId, long senderId, String downloadPath, String extraInfo, long dataSize, AttachmentFileUtils.FileType extFileName, FileType type) {
        ContentValues values = new ContentValues();
        values.put(MessageColumns.MESSAGE_ID.getColumnName(), msgId);
        values.put(MessageColumns.SENDER.getColumnName(), senderId);
        if (downloadPath != null) {
            values.put(MessageColumns.DOWNLOAD_PATH.getColumnName(), downloadPath);
        }
        if (extraInfo != null) {
            values.put(MessageColumns.INFO.getColumnName(), extraInfo);
            // The last dot-separated token is taken as the extension. "a.b.pdf" gives "pdf", and a
            // name with no dot gives the whole name. A string made only of dots gives no token, so
            // nothing is put.
            StringTokenizer st = new StringTokenizer(extraInfo, ".");
            String extName = null;
            while (st.hasMoreTokens()) {
                extName = st.nextToken();
            }
            if (extName != null)
                values.put(MessageColumns.FILE_EXT_NAME.getColumnName(), extName);
        }
        if (type != null) {
            values.put(MessageColumns.TYPE.getColumnName(), type.getCode());
        }
        values.put(MessageColumns.FILE_SIZE.getColumnName(), dataSize);
        values.put(MessageColumns.FILE_EXT_NAME.getColumnName(), extFileName.getCode());
        return values;
    }

    /**
     * Same row as buildMessageValues plus FILE_NAME. A null fileName is stored as a null value
     * rather than skipped.
     */
    public static ContentValues buildMessageValuesWithFileName(long msgId, long senderId, String downloadPath, String extraInfo, long fileSize, AttachmentFileUtils.FileType extFileName, FileType type, String fileName) {
        ContentValues values = new ContentValues();
        values.put(MessageColumns.MESSAGE_ID.getColumnName(), msgId);
        values.put(MessageColumns.SENDER.getColumnName(), senderId);
        if (downloadPath != null) {
            values.put(MessageColumns.DOWNLOAD_PATH.getColumnName(), downloadPath);
        }
        if (extraInfo != null) {
            values.put(MessageColumns.INFO.getColumnName(), extraInfo);
            StringTokenizer st = new StringTokenizer(extraInfo, ".");
            String extName = null;
            while (st.hasMoreTokens()) {
                extName = st.nextToken();
            }
            if (extName != null)
                values.put(MessageColumns.FILE_EXT_NAME.getColumnName(), extName);
        }
        if (type != null) {
            values.put(MessageColumns.TYPE.getColumnName(), type.getCode());
        }
        values.put(MessageColumns.FILE_NAME.getColumnName(), fileName);
        values.put(MessageColumns.FILE_SIZE.getColumnName(), fileSize);
        values.put(MessageColumns.FILE_EXT_NAME.getColumnName(), extFileName.getCode());
        return values;
    }

    /**
     * Same row as buildMessageValues plus ESP_FILE_ID, which is put last and so is always present,
     * even when null.
     */
    public static ContentValues buildMessageValuesWithEspFileId(long msgId, long senderId, String downloadPath, String extraInfo, long fileSize, AttachmentFileUtils.FileType extFileName, FileType type, String espFileId) {
        ContentValues values = new ContentValues();
        values.put(MessageColumns.MESSAGE_ID.getColumnName(), msgId);
        values.put(MessageColumns.SENDER.getColumnName(), senderId);
        if (downloadPath != null) {
            values.put(MessageColumns.DOWNLOAD_PATH.getColumnName(), downloadPath);
        }
        if (extraInfo != null) {
            values.put(MessageColumns.INFO.getColumnName(), extraInfo);
            StringTokenizer st = new StringTokenizer(extraInfo, ".");
            String extName = null;
            while (st.hasMoreTokens()) {
                extName = st.nextToken();
            }
            if (extName != null)
                values.put(MessageColumns.FILE_EXT_NAME.getColumnName(), extName);
        }
        if (type != null) {
            values.put(MessageColumns.TYPE.getColumnName(), type.getCode());
        }
        values.put(MessageColumns.FILE_SIZE.getColumnName(), fileSize);
        values.put(MessageColumns.FILE_EXT_NAME.getColumnName(), extFileName.getCode());
        values.put(MessageColumns.ESP_FILE_ID.getColumnName(), espFileId);
        return values;
    }

    /**
     * Inserts into the channel media table; the URI returned for the new row is discarded.
     */
    public static void insertMessage(ContentResolver resolver, long msgId, long senderId, String downloadPath, String extraInfo, long fileSize, AttachmentFileUtils.FileType extFileName, FileType type) {
        ContentValues values = buildMessageValues(msgId, senderId, downloadPath, extraInfo, fileSize, extFileName, type);
        resolver.insert(MessageMediaContract.CHANNEL_MESSAGE_MEDIA_URI, values);
    }

    public static void insertMessageWithFileName(ContentResolver resolver, long msgId, long senderId, String downloadPath, String extraInfo, long fileSize, AttachmentFileUtils.FileType extFileName, FileType type, String fileName) {
        ContentValues values = buildMessageValuesWithFileName(msgId, senderId, downloadPath, extraInfo, fileSize, extFileName, type, fileName);
        resolver.insert(MessageMediaContract.CHANNEL_MESSAGE_MEDIA_URI, values);
    }

    /**
     * Used when the size is not known yet: stores -1 as the size and the UNKNOWN extension type.
     */
    public static void insertMessageUnknownSize(ContentResolver resolver, long msgId, long senderId, String downloadPath, String extraInfo, FileType type, String fileName) {
        ContentValues values = buildMessageValuesWithFileName(msgId, senderId, downloadPath, extraInfo, -1L, AttachmentFileUtils.FileType.UNKNOWN, type, fileName);
        resolver.insert(MessageMediaContract.CHANNEL_MESSAGE_MEDIA_URI, values);
    }

    public static void insertMessageWithEspFileId(ContentResolver resolver, long msgId, long senderId, String downloadPath, String extraInfo, long fileSize, AttachmentFileUtils.FileType extFileName, FileType type, String espFileId) {
        ContentValues values = buildMessageValuesWithEspFileId(msgId, senderId, downloadPath, extraInfo, fileSize, extFileName, type, espFileId);
        resolver.insert(MessageMediaContract.CHANNEL_MESSAGE_MEDIA_URI, values);
    }

    /**
     * Overwrites INFO on every row matching msgId and returns the resolver's row count.
     */
    public static int updateExtraInfo(ContentResolver resolver, long msgId, String extraInfo) {

        ContentValues values = new ContentValues();
        values.put(MessageColumns.INFO.getColumnName(), extraInfo);

        int ret = resolver.update(MessageMediaContract.CHANNEL_MESSAGE_MEDIA_URI, values,
                MessageColumns.MESSAGE_ID + "=?",
                new String[] {String.valueOf(msgId)});

        if (ret == -1) {
            Logger2.logError("updateExtraInfo() failed." , TAG);

        } else {
            Logger2.logWarning("updateExtraInfo() msgId["+msgId+"], extraInfo[" + extraInfo + "]" , TAG);
        }

        return ret;
    }

    /**
     * Clears a file's details in place. Info and path get a fixed marker; size, file id and
     * extension become -1. Returns the number of rows changed.
     */
    public static int resetFileInfo(ContentResolver resolver, long msgId, long senderId) {
        ContentValues values = new ContentValues();
        values.put(MessageColumns.INFO.getColumnName(), "knox");
        values.put(MessageColumns.DOWNLOAD_PATH.getColumnName(), "knox");
        values.put(MessageColumns.FILE_SIZE.getColumnName(), -1);
        values.put(MessageColumns.ESP_FILE_ID.getColumnName(), -1);
        values.put(MessageColumns.FILE_EXT_NAME.getColumnName(), -1);

        int ret = resolver.update(MessageMediaContract.CHANNEL_MESSAGE_MEDIA_URI, values,
                TextJoiner.join(MessageColumns.SENDER.getColumnName(), " =? ",
                        "AND ", MessageColumns.MESSAGE_ID.getColumnName()," =?"),
                new String[] {String.valueOf(msgId), String.valueOf(senderId)});
        return ret;
    }

}
