/*
 * Looks up message and media data by message id through the app-wide ContentResolver, and hands
 * PDF OTP requests and database migration to other classes. Each read method queries a single
 * column and takes only the first matching row. The cursor is closed by try-with-resources. When
 * the cursor is null or empty, the method returns a fixed fallback instead: -1, 0 or an empty
 * string. updateESPFileId is the only write, and it sets the esp file id on every media row
 * matching the message id.
 */
package com.lansabex.teams.contents.module;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.contents.entry.FileDownloadOtpEntry;

import java.util.concurrent.Future;

import unnamed.ChannelMsgMediaColumn;
import unnamed.ChannelMsgMediaTable;
import unnamed.ChannelMessageUris;
import unnamed.DatabaseMigration2;
import unnamed.DbUpgradeProvider;
import unnamed.FileDownloadRepository;
import unnamed.ImageDownloadManager;
import unnamed.MediaDatabaseMigration;
import unnamed.MessageColumn;

public class ContentModuleImpl
        implements FileDownloadRepository, DbUpgradeProvider {

    /**
     * Reads from the message table rather than the media table; -1 means no message row matched.
     */
    @Override
    public long getParentMessageId(long messageId) {
        String[] projection = new String[] {MessageColumn.PARENT_MESSAGE_ID.getColumnName()};

        String selection = MessageColumn.MESSAGE_ID.getColumnName() + " =? ";
        String[] selectionArgs = new String[] {String.valueOf(messageId)};

        Cursor cursor = CommonApplication
                .getAppContext()
                .getContentResolver()
                .query(ChannelMessageUris.CONTENT_URI, projection, selection, selectionArgs, null);
        // try-with-resources accepts a null resource and skips closing it, so a failed query still
        // reaches the null check and falls through to -1.
        try (Cursor c = cursor) {
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                // The column was requested in the projection, so getColumnIndex finds it; when
                // several rows match, only the first is read.
                return c.getLong(c.getColumnIndex(MessageColumn.PARENT_MESSAGE_ID.getColumnName()));
            }
        }
        return -1;
    }

    /**
     * Returns 0 when no media row exists, so a missing record and a zero-length file give the same
     * result.
     */
    @Override
    public long getFileSize(long messageId) {
        String[] projection = new String[] {ChannelMsgMediaColumn.FILE_SIZE.getColumnName()};

        String selection = ChannelMsgMediaColumn.MESSAGE_ID.getColumnName() + "=?";
        String[] selectionArgs = new String[] {String.valueOf(messageId)};

        Cursor cursor = CommonApplication
                .getAppContext()
                .getContentResolver()
                .query(ChannelMsgMediaTable.CHANNEL_MESSAGE_MEDIA_URI, projection ,selection, selectionArgs ,null);
        try (Cursor c = cursor) {
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                return c.getLong(c.getColumnIndex(ChannelMsgMediaColumn.FILE_SIZE.getColumnName()));
            }
        }
        return 0;
    }

    @Override
    public String getESPFileId(long messageId) {
        String[] projection = new String[] {ChannelMsgMediaColumn.ESP_FILE_ID.getColumnName()};

        String selection = ChannelMsgMediaColumn.MESSAGE_ID.getColumnName() + "=?";
        String[] selectionArgs = new String[] {String.valueOf(messageId)};

        Cursor cursor = CommonApplication.getAppContext().getContentResolver().query(ChannelMsgMediaTable.CHANNEL_MESSAGE_MEDIA_URI, projection, selection, selectionArgs, null);
        // The body checks the outer cursor variable rather than c; both refer to the same object,
        // and c closes it.
        try (Cursor c = cursor) {
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    return cursor.getString(cursor.getColumnIndex(ChannelMsgMediaColumn.ESP_FILE_ID.getColumnName()));
                }
            }
        return "";
    }

    /**
     * Returns the number of rows changed. 0 means the message has no media row yet, and because no
     * insert follows, nothing is stored.
     */
    @Override
    public int updateESPFileId(long messageId, String espFileId) {

        String selection = ChannelMsgMediaColumn.MESSAGE_ID.getColumnName() + "=?";
        String[] selectionArgs = new String[] {String.valueOf(messageId)};

        ContentValues contentValues = new ContentValues();
        contentValues.put(ChannelMsgMediaColumn.ESP_FILE_ID.getColumnName(), espFileId);

        return CommonApplication.getAppContext().getContentResolver()
                .update(ChannelMsgMediaTable.CHANNEL_MESSAGE_MEDIA_URI, contentValues, selection, selectionArgs);
    }

    /**
     * The file name is taken from the INFO column of the message's media row, with an empty string
     * when no row matches.
     */
    public String getFileName(long messageId) {
        String[] projection = new String[] { ChannelMsgMediaColumn.INFO.getColumnName() };
        String selection = ChannelMsgMediaColumn.MESSAGE_ID.getColumnName() + " =? ";
        String[] selectionArgs = new String[] { String.valueOf(messageId) };
        Cursor cursor = CommonApplication.getAppContext()
                .getContentResolver()
                .query(ChannelMsgMediaTable.CHANNEL_MESSAGE_MEDIA_URI, projection, selection, selectionArgs,
                        null);
        try (Cursor c = cursor) {
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                return c.getString(
                        c.getColumnIndex(ChannelMsgMediaColumn.INFO.getColumnName()));
            }
        }
        return "";
    }

    /**
     * Same lookup as getFileName, but reads FILE_EXT_NAME.
     */
    public String getFileExtension(long messageId) {
        String[] projection = new String[] { ChannelMsgMediaColumn.FILE_EXT_NAME.getColumnName() };
        String selection = ChannelMsgMediaColumn.MESSAGE_ID.getColumnName() + " =? ";
        String[] selectionArgs = new String[] { String.valueOf(messageId) };
        Cursor cursor = CommonApplication.getAppContext()
                .getContentResolver()
                .query(ChannelMsgMediaTable.CHANNEL_MESSAGE_MEDIA_URI, projection, selection, selectionArgs,
                        null);
        try (Cursor c = cursor) {
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                return c.getString(
                        c.getColumnIndex(ChannelMsgMediaColumn.FILE_EXT_NAME.getColumnName()));
            }
        }
        return "";
    }

    /**
     * Reverse of getESPFileId: the first media row whose esp file id equals espId gives its
     * message id, otherwise -1.
     */
    public long getMessageIdFromEspId(String espId) {
        String[] projection = new String[] { ChannelMsgMediaColumn.MESSAGE_ID.getColumnName() };
        String selection = ChannelMsgMediaColumn.ESP_FILE_ID.getColumnName() + " = ?";
        // String.valueOf turns a null espId into the text "null", so the query still runs instead
        // of throwing.
        String[] selectionArgs = new String[] { String.valueOf(espId) };
        Cursor cursor = CommonApplication.getAppContext()
                .getContentResolver()
                .query(ChannelMsgMediaTable.CHANNEL_MESSAGE_MEDIA_URI, projection, selection, selectionArgs,
                        null);
        try (Cursor c = cursor) {
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                return c.getLong(
                        c.getColumnIndex(ChannelMsgMediaColumn.MESSAGE_ID.getColumnName()));
            }
        }
        return -1;
    }

    /**
     * Delegates to ImageDownloadManager.requestPdfDownloadOtp with the request type, entry,
     * message id and handler, and returns its Future unchanged.
     */
    @Override
    public Future<BlueHttpTextResponseEntry> requestFileDownloadingPDFOTP(long requestId, int requestType,
                                                                                 FileDownloadOtpEntry entry, Long messageId, Handler callbackHandler) {
        return ImageDownloadManager.requestPdfDownloadOtp(requestType, entry, messageId, callbackHandler);
    }

    /**
     * Builds a new MediaDatabaseMigration on every call.
     */
    @Override
    public DatabaseMigration2 getDBUpgradeHelper() {
        return new MediaDatabaseMigration();
    }
}
