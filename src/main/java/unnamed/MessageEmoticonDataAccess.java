/*
 * Wraps ContentResolver calls for two groups of rows: media records attached to chat messages,
 * keyed by message id, and emoticon sets with their per-emoticon detail rows. The message methods
 * build a selection on the message id and then query, insert or update chosen columns, returning
 * the resolver's row count and logging it. The emoticon lookups return cursors that the caller
 * must close, or null when the query throws. The two upsert methods use those lookups to choose
 * between inserting a new row and overwriting an existing one, and they overwrite only when the
 * incoming update time is newer. Every method is static and the class holds no state.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;

public class MessageEmoticonDataAccess {
    /**
     * Log tag passed to every Logger2 call in this class; the emoticon update results go to
     * android Log under a separate tag instead.
     */
    public static final String TAG = "xw3";

    /**
     * Matches every media row whose message id equals chatMessageId. The null projection returns
     * all columns, and the null sort order leaves row order to the provider. The caller owns the
     * returned cursor and must close it.
     */
    public static Cursor queryMessageById(ContentResolver resolver, long chatMessageId) {
        String selection = MediaColumn.MESSAGE_ID.getColumnName() + "=?";
        String[] selectionArgs = new String[]{String.valueOf(chatMessageId)};
        return resolver.query(ChatMsgMediaTable.CHAT_MSG_MEDIA_URI, null, selection, selectionArgs, null);
    }

    /**
     * Inserts one media row without first looking for an existing row with the same message id.
     * itemId is written into the sender column through buildMessageValues, and a null mediaURI,
     * extraData or mediaType is left out of the row.
     */
    public static void insertMessage(ContentResolver resolver, long chatMessageId, long itemId, String mediaURI, String extraData, ChatMessageType mediaType) {
        resolver.insert(ChatMsgMediaTable.CHAT_MSG_MEDIA_URI, buildMessageValues(chatMessageId, itemId, mediaURI, extraData, mediaType));
    }

    /**
     * Sets the download path on every row matching the message id and returns how many rows
     * changed. Only -1 is logged as a failure; a count of 0, meaning no row matched, takes the
     * warning branch like a success.
     */
    public static int updateMediaUri(ContentResolver resolver, long chatMessageId, String downloadPath) {
        ContentValues values = new ContentValues();
        values.put(MediaColumn.DOWNLOAD_PATH.getColumnName(), downloadPath);
        String selection = MediaColumn.MESSAGE_ID + "=?";
        String[] selectionArgs = new String[]{String.valueOf(chatMessageId)};
        int updatedRecordCount = resolver.update(ChatMsgMediaTable.CHAT_MSG_MEDIA_URI, values, selection, selectionArgs);
        if (updatedRecordCount == -1) {
            Logger2.logError("updateMediaURI() failed.", TAG);
        } else {
            Logger2.logWarning("updateMediaURI() msgId[" + chatMessageId + "], downloadPath[" + downloadPath + "]", TAG);
        }
        return updatedRecordCount;
    }

    /**
     * Writes info and download path in one update call, so both columns change together; the
     * return value and logging follow the same rule as updateMediaUri.
     */
    public static int updateExtraInfoAndMediaUri(ContentResolver resolver, long chatMessageId, String extraData, String downloadPath) {
        ContentValues values = new ContentValues();
        values.put(MediaColumn.INFO.getColumnName(), extraData);
        values.put(MediaColumn.DOWNLOAD_PATH.getColumnName(), downloadPath);
        String selection = MediaColumn.MESSAGE_ID + "=?";
        String[] selectionArgs = new String[]{String.valueOf(chatMessageId)};
        int updatedRecordCount = resolver.update(ChatMsgMediaTable.CHAT_MSG_MEDIA_URI, values, selection, selectionArgs);
        if (updatedRecordCount == -1) {
            Logger2.logError("updateExtraInfoAndMediaURI() failed.", TAG);
        } else {
            Logger2.logWarning("updateExtraInfoAndMediaURI() msgId[" + chatMessageId + "], extraInfo[" + extraData + "], downloadPath[" + downloadPath + "]", TAG);
        }
        return updatedRecordCount;
    }

    /**
     * Replaces only the info column; the stored download path is left as it is.
     */
    public static int updateExtraInfo3(ContentResolver resolver, long chatMessageId, String extraData) {
        ContentValues values = new ContentValues();
        values.put(MediaColumn.INFO.getColumnName(), extraData);
        String selection = MediaColumn.MESSAGE_ID + "=?";
        String[] selectionArgs = new String[]{String.valueOf(chatMessageId)};
        int updatedRecordCount = resolver.update(ChatMsgMediaTable.CHAT_MSG_MEDIA_URI, values, selection, selectionArgs);
        if (updatedRecordCount == -1) {
            Logger2.logError("updateExtraInfo() failed.", TAG);
        } else {
            Logger2.logWarning("updateExtraInfo() msgId[" + chatMessageId + "], extraInfo[" + extraData + "]", TAG);
        }
        return updatedRecordCount;
    }

    /**
     * Stores the download failure code in the CHAT_MSG_MEDIA_R1 column of the matching rows; no
     * other column on those rows is touched.
     */
    public static int updateMediaDownloadFailedInfo2(ContentResolver resolver, long chatMessageId, String msgMediaDownFailCode) {
        ContentValues values = new ContentValues();
        values.put(MediaColumn.CHAT_MSG_MEDIA_R1.getColumnName(), msgMediaDownFailCode);
        String selection = MediaColumn.MESSAGE_ID + "=?";
        String[] selectionArgs = new String[]{String.valueOf(chatMessageId)};
        int updatedRecordCount = resolver.update(ChatMsgMediaTable.CHAT_MSG_MEDIA_URI, values, selection, selectionArgs);
        if (updatedRecordCount == -1) {
            Logger2.logError("updateMediaDownloadFailedInfo() failed.", TAG);
        } else {
            Logger2.logWarning("updateMediaDownloadFailedInfo() msgId[" + chatMessageId + "], mediaDownloadFailCode[" + msgMediaDownFailCode + "]", TAG);
        }
        return updatedRecordCount;
    }

    /**
     * Builds the values for a new media row. Message id and sender are always written. Each of the
     * three optional fields is put only when it is non-null, so a null leaves that column out of
     * the values rather than writing NULL into it. The message type is stored as its getCode()
     * value.
     */
    public static ContentValues buildMessageValues(long messageId, long sender, String mediaUri, String extraInfo, ChatMessageType type) {
        ContentValues values = new ContentValues();
        values.put(MediaColumn.MESSAGE_ID.getColumnName(), messageId);
        values.put(MediaColumn.SENDER.getColumnName(), sender);

        if (mediaUri != null) {
            values.put(MediaColumn.DOWNLOAD_PATH.getColumnName(), mediaUri);
        }

        if (extraInfo != null) {
            values.put(MediaColumn.INFO.getColumnName(), extraInfo);
        }

        if (type != null) {
            values.put(MediaColumn.TYPE.getColumnName(), type.getCode());
        }

        return values;
    }

    //-------------------------
    // START EMOTICON
    //-------------------------
    public static Cursor queryEmoticonSetByIdAndType(ContentResolver resolver, int setId, int setType) {
        // Looks up the set by the pair of set id and set type, with both sent as strings through
        // selectionArgs. Any exception from the query is swallowed and logged only when verbose
        // logging is on, and the method then returns null. Callers must therefore handle both null
        // and an empty cursor, and must close a non-null one.
        String selection = EmoticonSetColumn.EMOTICON_SET_ID.getColumnName() + " = ? AND " + EmoticonSetColumn.EMOTICON_SET_TYPE + " = ? ";
        String[] selectionArgs = new String[]{String.valueOf(setId), String.valueOf(setType)};
        Cursor cursor = null;
        try {
            cursor = resolver.query(EmoticonSetTable.EMOTICON_SET_URI, null, selection, selectionArgs, null);
        } catch (Exception e) {
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("Exception getEmoticonSetByIdAndType", TAG);
            }
        }

        return cursor;
    }

    /**
     * Inserts the set when no row exists for the id and type pair. Otherwise it refreshes the row
     * only when updateTime is strictly newer than the stored time.
     */
    public static void upsertEmoticonSet(ContentResolver resolver, int setId, String name, String enName, String description, String endescription, long updateTime,
                                         int setType, String url, long emoticonDownloadSize) {
        Cursor cursor = null;
        try {
            cursor = queryEmoticonSetByIdAndType(resolver, setId, setType);
            // A null cursor from a failed lookup is treated like an empty result, so a lookup
            // failure leads to an insert attempt.
            if (cursor == null || cursor.getCount() == 0) {
                ContentValues values = new ContentValues();
                values.put(EmoticonSetColumn.EMOTICON_SET_ID.getColumnName(), setId);
                values.put(EmoticonSetColumn.EMOTICON_SET_NAME.getColumnName(), name);
                values.put(EmoticonSetColumn.EMOTICON_SET_ENNAME.getColumnName(), enName);
                values.put(EmoticonSetColumn.EMOTICON_SET_DESCRIPTION.getColumnName(), description);
                values.put(EmoticonSetColumn.EMOTICON_SET_ENDESCRIPTION.getColumnName(), endescription);
                values.put(EmoticonSetColumn.EMOTICON_SET_UPDATETIME.getColumnName(), updateTime);
                values.put(EmoticonSetColumn.EMOTICON_SET_TYPE.getColumnName(), setType);
                values.put(EmoticonSetColumn.EMOTICON_SET_TYPE_URL.getColumnName(), url);
                values.put(EmoticonSetColumn.EMOTICON_SET_TYPE_SIZE.getColumnName(), emoticonDownloadSize);

                resolver.insert(MediaTable2.EMOTICON_SET.getUri(), values);

            } else {

                // Only the first matching row is read; if several rows share the id and type, the
                // others are not compared.
                cursor.moveToFirst();
                long tempUpdateTime = cursor.getLong(cursor.getColumnIndex(EmoticonSetColumn.EMOTICON_SET_UPDATETIME.getColumnName()));
                // Example: with a stored time of 1000, an incoming 1200 triggers the update, while
                // an incoming 1000 or 900 leaves the row untouched. Sending the same data again
                // therefore changes nothing.
                if (updateTime > tempUpdateTime) {
                    // 리소스 업데이트
                    ContentValues values = new ContentValues();
                    // Only the update time, download URL and size are refreshed; name, English
                    // name and both descriptions keep the values from the first insert.
                    values.put(EmoticonSetColumn.EMOTICON_SET_UPDATETIME.getColumnName(), updateTime);
                    values.put(EmoticonSetColumn.EMOTICON_SET_TYPE_URL.getColumnName(), url);
                    values.put(EmoticonSetColumn.EMOTICON_SET_TYPE_SIZE.getColumnName(), emoticonDownloadSize);
                    String selection = EmoticonSetColumn.EMOTICON_SET_ID.getColumnName() + " = ? AND " + EmoticonSetColumn.EMOTICON_SET_TYPE + " = ? ";
                    String[] selectionArgs = new String[]{String.valueOf(setId), String.valueOf(setType)};
                    int updatedRecordCount = resolver.update(EmoticonSetTable.EMOTICON_SET_URI, values, selection, selectionArgs);
                    if (updatedRecordCount == -1) {
                        Log.e("theme", "update row count : 0");
                    } else {
                        Log.e("theme", "update row count : " + updatedRecordCount);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure in the lookup, insert or update is logged and not rethrown, so the
            // caller cannot tell whether the row was written.
            Logger2.logException(e, TAG);
        } finally {
            // Closes the cursor on every path, including the insert path and after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Finds the detail row for one emoticon within a set by file name. String.valueOf turns a null
     * fileName into the text "null", so a null argument matches rows whose file name is literally
     * that text, not rows with no file name. Returns null if the query throws.
     */
    public static Cursor queryEmoticonDetailByIdAndFileName(ContentResolver resolver, int setId, String fileName) {
        String selection = EmoticonColumn2.EMOTICON_SET_ID.getColumnName() + " = ? AND " + EmoticonColumn2.EMOTICON_DETAIL_FILENAME + " = ? ";
        String[] selectionArgs = new String[]{String.valueOf(setId), String.valueOf(fileName)};
        Cursor cursor = null;
        try {
            cursor = resolver.query(EmoticonDetailTable2.EMOTICON_DETAIL_URI, null, selection, selectionArgs, null);
        } catch (Exception e) {
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("Exception getEmoticonDetailInfoByIdAndFileName", TAG);
            }
        }

        return cursor;
    }

    /**
     * Returns all detail rows of one set in provider order, since no sort order is given; returns
     * null if the query throws.
     */
    public static Cursor queryEmoticonDetailsBySetId(ContentResolver resolver, int setId) {
        String selection = EmoticonColumn2.EMOTICON_SET_ID.getColumnName() + " = ? ";
        String[] selectionArgs = new String[]{String.valueOf(setId)};
        Cursor cursor = null;
        try {
            cursor = resolver.query(EmoticonDetailTable2.EMOTICON_DETAIL_URI, null, selection, selectionArgs, null);
        } catch (Exception e) {
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("Exception getEmoticonDetailInfoBySetId", TAG);
            }
        }

        return cursor;
    }

    /**
     * Same lookup as the file-name version but keyed on the emoticon name; a null name is likewise
     * turned into the text "null".
     */
    public static Cursor queryEmoticonDetailByIdAndName(ContentResolver resolver, int setId, String name) {
        String selection = EmoticonColumn2.EMOTICON_SET_ID.getColumnName() + " = ? AND " + EmoticonColumn2.EMOTICON_DETAIL_NAME + " = ? ";
        String[] selectionArgs = new String[]{String.valueOf(setId), String.valueOf(name)};
        Cursor cursor = null;
        try {
            cursor = resolver.query(EmoticonDetailTable2.EMOTICON_DETAIL_URI, null, selection, selectionArgs, null);
        } catch (Exception e) {
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("Exception getEmoticonOneDetailInfo", TAG);
            }
        }
        return cursor;
    }

    /**
     * Detail rows are keyed by set id plus file name, the same key as
     * queryEmoticonDetailByIdAndFileName. An emoticon with a new name but the same file name
     * therefore updates the existing row instead of adding one.
     */
    public static void upsertEmoticonDetail(ContentResolver resolver, int setId, int detailOrder, String detailName, String fileName, long updateTime,
                                            String _url) {
        Cursor cursor = null;
        try {
            cursor = queryEmoticonDetailByIdAndFileName(resolver, setId, fileName);
            if (cursor == null || cursor.getCount() == 0) {
                ContentValues values = new ContentValues();
                values.put(EmoticonColumn2.EMOTICON_SET_ID.getColumnName(), setId);
                values.put(EmoticonColumn2.EMOTICON_DETAIL_ORDER.getColumnName(), detailOrder);
                values.put(EmoticonColumn2.EMOTICON_DETAIL_NAME.getColumnName(), detailName);
                values.put(EmoticonColumn2.EMOTICON_DETAIL_FILENAME.getColumnName(), fileName);
                values.put(EmoticonColumn2.EMOTICON_DETAIL_UPDATETIME.getColumnName(), updateTime);
                values.put(EmoticonColumn2.EMOTICON_DETAIL_URL.getColumnName(), _url);

                resolver.insert(MediaTable2.EMOTICON_DETAIL.getUri(), values);
            } else {
                cursor.moveToFirst();
                long tempUpdateTime = cursor.getLong(cursor.getColumnIndex(EmoticonColumn2.EMOTICON_DETAIL_UPDATETIME.getColumnName()));
                // Same strictly-newer rule as for sets: an equal or older updateTime changes
                // nothing.
                if (updateTime > tempUpdateTime) {
                    // 리소스 업데이트
                    ContentValues values = new ContentValues();
                    // On update, order, name and URL are rewritten along with the time; set id and
                    // file name form the match key and stay fixed.
                    values.put(EmoticonColumn2.EMOTICON_DETAIL_UPDATETIME.getColumnName(), updateTime);
                    values.put(EmoticonColumn2.EMOTICON_DETAIL_ORDER.getColumnName(), detailOrder);
                    values.put(EmoticonColumn2.EMOTICON_DETAIL_NAME.getColumnName(), detailName);
                    values.put(EmoticonColumn2.EMOTICON_DETAIL_URL.getColumnName(), _url);
                    String selection = EmoticonColumn2.EMOTICON_SET_ID.getColumnName() + " = ? AND " + EmoticonColumn2.EMOTICON_DETAIL_FILENAME + " = ? ";
                    String[] selectionArgs = new String[]{String.valueOf(setId), String.valueOf(fileName)};
                    int updatedRecordCount = resolver.update(EmoticonDetailTable2.EMOTICON_DETAIL_URI, values, selection, selectionArgs);
                    if (updatedRecordCount == -1) {
                        Log.e("theme", "update row count : 0");
                    } else {
                        Log.e("theme", "update row count : " + updatedRecordCount);
                    }
                }
            }

        } catch (Exception e) {
            // Errors are logged and swallowed, and the finally block still closes the cursor.
            Logger2.logException(e, TAG);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    //-------------------------
    // END EMOTICON
    //-------------------------
}
