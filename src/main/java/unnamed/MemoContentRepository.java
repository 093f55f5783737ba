/*
 * Implements ChatDatabaseDao over the app ContentResolver and a few blocking async tasks. Memo
 * group, memo flag, memo and trash rows are reached through their content URIs, with ItemInfo,
 * CategoryItem and MemoEntry mapped to column values. The find methods run a task and wait for its
 * string result. Most methods catch all exceptions: writes log and return, counts return 0, lists
 * return null, the insert check returns false, and string lookups return the exception message in
 * place of a value.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.lansabex.common.CommonApplication;

import java.util.List;

public class MemoContentRepository implements ChatDatabaseDao {

    private static class Holder {
        public static final MemoContentRepository INSTANCE = new MemoContentRepository();
    }

    public static MemoContentRepository getInstance() {
        return Holder.INSTANCE;
    }


    @Override
    public String findChatroomId(String param1, String param2, String param3) {
        String respond;
        try {
            DaReportTask task = new DaReportTask(CommonApplication.getAppContext());
            // Blocks the caller until DaReportTask finishes. On failure the returned string is the
            // exception message, which has the same type as a real result.
            respond = task.execute(param1, param2, param3).get();
        } catch (Exception e) {
            respond = e.getMessage();
        }

        return respond;
    }

    @Override
    public void deleteByKey(String s1, String s2) {
        // Writes the two strings as an info entry in the memo log file. Nothing is deleted, and
        // nothing here catches an exception.
        FileLogger fileLogger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.MEMO_LOG);
        fileLogger.writeInfo(s1, s2);
    }

    @Override
    public void insertRecord(ItemInfo item) {
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();

        ContentValues values = new ContentValues();
        values.put(MemoGroupColumn.MEMO_GRP_NAME.getColumnName(), item.getDisplayName());
        values.put(MemoGroupColumn.MEMO_GRP_ID.getColumnName(), item.getKey());
        values.put(MemoGroupColumn.MEMO_GRP_ORDER.getColumnName(), item.getPosition());
        values.put(MemoGroupColumn.MEMO_GRP_TAG.getColumnName(), item.getSummary());
        try {
            // Inserts a new group row without a time column, unlike upsertRecord. A failure is
            // logged, and the caller gets no signal.
            contentResolver.insert(MemoGroupTableHelper.getMemoGroupUri(), values);
        } catch (Exception e) {
            Logger2.logError(e.getMessage(), "insertGroup");
        }
    }

    @Override
    public int countByKey(String suggested) {
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        int ret = 0;
        String selection = MemoGroupColumn.MEMO_GRP_ID.getColumnName() + "=?";
        // The key is converted with MemoConverter before matching, as the group id lookups in
        // upsertRecord and deleteByName also do.
        String[] selectionArgs = MemoConverter.encryptStrings(new String[]{suggested});
        try {
            // Deletes the group rows with that id and returns how many went. The result is 0 both
            // when nothing matched and when the delete threw.
            ret = contentResolver.delete(MemoGroupTableHelper.getMemoGroupUri(), selection, selectionArgs);
        } catch (Exception ignored) {
        }
        return ret;
    }

    @Override
    public String findValueByKeys(String param1, String param2, String param3) {
        String respond;
        try {
            UrlTextFetchTask task = new UrlTextFetchTask(CommonApplication.getAppContext());
            // Same blocking pattern as findChatroomId, but using UrlTextFetchTask.
            respond = task.execute(param1, param2, param3).get();
        } catch (Exception e) {
            respond = e.getMessage();
        }

        return respond;
    }

    @Override
    public List<CategoryItem> listAllEntries() {
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        List<CategoryItem> list = null;
        // try-with-resources closes the cursor even if conversion throws. Any exception leaves the
        // result null rather than an empty list.
        try (Cursor cursor = contentResolver.query(MemoFlagTable.getMemoFlagUri(),
                null, null, null, null, null)) {
            list = MemoConverter.flagsFromCursor(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void updateEntry(CategoryItem item) {
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();

        ContentValues values = new ContentValues();
        long timeStamp = System.currentTimeMillis();
        values.put(MemoFlagColumn.MEMO_FLAG_TEXT.getColumnName(), item.getText());
        values.put(MemoFlagColumn.MEMO_FLAG_COLOR.getColumnName(), item.getColor());
        values.put(MemoFlagColumn.MEMO_FLAG_TIME.getColumnName(), timeStamp);
        values.put(MemoFlagColumn.MEMO_FLAG_ORDER.getColumnName(), item.getOrder());
        values.put(MemoFlagColumn.MEMO_FLAG_TAG.getColumnName(), "");
        try {
            // Always inserts a new flag row, stamped with the current time and an empty tag. It
            // never matches or replaces an existing row.
            contentResolver.insert(MemoFlagTable.getMemoFlagUri(), values);
        } catch (Exception e) {
            Logger2.logError(e.getMessage(), "insertFlag");
        }
    }

    @Override
    public int countByName(String value) {
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        int ret = 0;
        String sWhere = MemoColumn.MEMO_DAV_UID.getValue() + "=?";
        // The uid is matched as given, without the conversion applied to group ids.
        String[] sAry = {value};

        try {
            // Returns the number of memo rows deleted for that uid, or 0 on failure.
            ret = contentResolver.delete(MemoTable.getContentUri(), sWhere, sAry);
        } catch (Exception ignored) {
        }
        return ret;
    }

    @Override
    public void upsertRecord(ItemInfo item) {
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        ContentValues values = new ContentValues();

        values.put(MemoGroupColumn.MEMO_GRP_NAME.getColumnName(), item.getDisplayName());
        values.put(MemoGroupColumn.MEMO_GRP_ID.getColumnName(), item.getKey());
        values.put(MemoGroupColumn.MEMO_GRP_TAG.getColumnName(), item.getSummary());
        values.put(MemoGroupColumn.MEMO_GRP_ORDER.getColumnName(), item.getPosition());
        // The time column is refreshed on every call.
        values.put(MemoGroupColumn.MEMO_GRP_TIME.getColumnName(), System.currentTimeMillis());

        String where = MemoGroupColumn.MEMO_GRP_ID.getColumnName() + "=?";
        String[] selectionArgs = {item.getKey()};
        selectionArgs = MemoConverter.encryptStrings(selectionArgs);
        try {
            // update changes only existing rows, so a key with no row leaves the table as it was.
            contentResolver.update(MemoGroupTableHelper.getMemoGroupUri(), values, where, selectionArgs);
        } catch (Exception e) {
            Logger2.logError(e.getMessage(), "updateGroup");
        }
    }

    /**
     * Deletes memo-table rows whose group id matches the converted value. Failures are only logged.
     */
    @Override
    public void deleteByName(String value) {
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        String sWhere = MemoColumn.MEMO_GROUP_ID.getValue() + "=?";
        String[] sAry = {value};
        sAry = MemoConverter.encryptStrings(sAry);
        try {
            contentResolver.delete(MemoTable.getContentUri(), sWhere, sAry);
        } catch (Exception e) {
            Logger2.logError(e.getMessage(), "deleteMemoInGroup");
        }
    }

    @Override
    public int countByFilter(MemoEntry memo) {
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        int ret = 0;
        ContentValues values = MemoConverter.toContentValues(memo);
        String sWhere = MemoColumn.MEMO_DAV_UID.getValue() + "=?";
        String[] sAry = {memo.getUid()};
        try {
            // Returns how many memo rows with the memo's uid were overwritten with its converted
            // values, or 0 on failure.
            ret = contentResolver.update(MemoTable.getContentUri(), values, sWhere, sAry);
        } catch (Exception ignored) {
        }
        return ret;
    }

    @Override
    public boolean existsByFilter(MemoEntry memo) {
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        ContentValues values = MemoConverter.toContentValues(memo);
        boolean ret = false;
        try {
            // Returns true only when the provider gave back a URI for the inserted memo row.
            Uri memoUri = contentResolver.insert(MemoTable.getContentUri(), values);
            if (memoUri != null) {
                ret = true;
            }
        } catch (Exception e) {
            Logger2.logError(e.getMessage(), "insertMemo");
        }
        return ret;
    }

    @Override
    public List<ItemInfo> listAllRecords() {
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        List<ItemInfo> list = null;
        // Highest order value first.
        String sortBy = MemoGroupColumn.MEMO_GRP_ORDER.getColumnName() + " desc";
        try (Cursor cursor = contentResolver.query(MemoGroupTableHelper.getMemoGroupUri(), null, null, null, sortBy, null)) {
            list = MemoConverter.groupsFromCursor(cursor);
        } catch (Exception e) {
            Logger2.logError(e.getMessage(), "getAllGroup");
        }
        return list;
    }

    @Override
    public void clearAll() {
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        try {
            contentResolver.delete(MemoGroupTableHelper.getMemoGroupUri(), null, null);
        } catch (Exception e) {
            Logger2.logError(e.getMessage(), "deleteAllGroup");
        }
    }

    @Override
    public List<ItemInfo> listPendingRecords() {
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        List<ItemInfo> list = null;
        String sortBy = MemoGroupColumn.MEMO_GRP_ORDER.getColumnName() + " desc";
        // Same query and ordering as listAllRecords, but a failure prints the stack trace instead
        // of logging.
        try (Cursor cursor = contentResolver.query(MemoGroupTableHelper.getMemoGroupUri(), null, null, null,
                sortBy, null)) {
            list = MemoConverter.groupsFromCursor(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void deleteOlderThan(long value) {
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        String cutoffText = Long.toString(value);
        // Removes memos whose timestamp is below the cutoff. The long is passed as text because
        // selection arguments are strings.
        String sWhere2 = MemoColumn.MEMO_TIMESTAMP.getValue() + "<?";
        String[] sAry2 = {cutoffText};
        try {
            contentResolver.delete(MemoTable.getContentUri(), sWhere2, sAry2);
        } catch (Exception e) {
            Logger2.logError(e.getMessage(), "deleteLimitMemo");
        }
    }

    @Override
    public void beginTransaction() {
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        ContentValues values = new ContentValues();
        // A null selection sets this tag on every group row.
        values.put(MemoGroupColumn.MEMO_GRP_TAG.getColumnName(), "000000000");
        try {
            contentResolver.update(MemoGroupTableHelper.getMemoGroupUri(), values, null, null);
        } catch (Exception e) {
            Logger2.logError(e.getMessage(), "updateAllGroupTag");
        }
    }

    @Override
    public void endTransaction() {
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        try {
            // A null selection removes every flag row.
            contentResolver.delete(MemoFlagTable.getMemoFlagUri(), null, null);
        } catch (Exception e) {
            Logger2.logError(e.getMessage(), "deleteAllFlag");
        }
    }

    @Override
    public String findStringByKeys(String param1, String param2, String param3) {
        String respond;
        try {
            DaPutTask task = new DaPutTask();
            respond = task.execute(param1, param2, param3).get();
        } catch (Exception e) {
            respond = e.getMessage();
        }
        return respond;
    }

    @Override
    public void closeDatabase() {
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        ContentValues values = new ContentValues();
        // Resets the tag on every flag row, mirroring beginTransaction for groups.
        values.put(MemoFlagColumn.MEMO_FLAG_TAG.getColumnName(), "000000000");
        try {
            contentResolver.update(MemoFlagTable.getMemoFlagUri(), values, null, null);
        } catch (Exception e) {
            Logger2.logError(e.getMessage(), "updateAllFlagTag");
        }
    }

    @Override
    public void openDatabase() {
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        try {
            // Empties the whole trash table.
            contentResolver.delete(MemoTrashTable.getContentUri(), null, null);
        } catch (Exception e) {
            Logger2.logError(e.getMessage(), "deleteAllTrashMemo");
        }
    }

    @Override
    public String findStringByFourKeys(String param1, String param2, String param3, String param4) {
        String respond;
        try {
            DeleteAnalyticsTask task = new DeleteAnalyticsTask();
            // An empty string is passed as the fourth task argument, between param3 and param4.
            respond = task.execute(param1, param2, param3, "", param4).get();
        } catch (Exception e) {
            respond = e.getMessage();
        }
        return respond;
    }
}
