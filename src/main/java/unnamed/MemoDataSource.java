/*
 * Stores and reads memos, memo groups and memo flags through the app's ContentResolver. It also
 * runs a few one-off report and fetch tasks. A single shared instance is created lazily through a
 * holder class the first time getInstance is called. Each method fetches the resolver from the
 * application context, builds its ContentValues and selection, calls the provider, and catches any
 * exception itself. Writes therefore fail quietly, apart from a log line or stack trace. Reads
 * then return null, and deleteMemo returns 0.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.lansabex.common.CommonApplication;

import java.util.List;

public class MemoDataSource implements ScheduleCallback {

    /**
     * The JVM initializes this holder class only when getInstance first touches INSTANCE, which
     * makes creation lazy and happen once.
     */
    public static class InstanceHolder {
        public static final MemoDataSource INSTANCE = new MemoDataSource();
    }

    public static MemoDataSource getInstance() {
        return MemoDataSource.InstanceHolder.INSTANCE;
    }

    @Override
    public void insertMemo(MemoEntry memo) {
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        // MemoConverter decides which memo fields become columns.
        ContentValues values = MemoConverter.toContentValues(memo);
        try {
            resolver.insert(MemoTable.getContentUri(), values);
        } catch (Exception ex) {
            Logger2.logError(ex.getMessage(), "insertMemo");
        }
    }

    @Override
    public void updateMemo(MemoEntry memo) {
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        ContentValues values = MemoConverter.toContentValues(memo);
        // Every row with this memo's dav uid gets the new values, not just the first match.
        String selection = MemoColumn.MEMO_DAV_UID.getValue() + "=?";
        String[] selectionArgs = new String[] {
                memo.getDavUid()
        };

        try {
            resolver.update(MemoTable.getContentUri(), values, selection, selectionArgs);
        } catch (Exception ex) {
            Logger2.logError(ex.getMessage(), "insertMemo");
        }
    }

    /**
     * 메모 삭제
     * @param memoUid 삭제할 메모 UID
     * @return 삭제된 메모 갯수
     */
    @Override
    public int deleteMemo(String memoUid) {
        String selection = MemoColumn.MEMO_DAV_UID.getValue() + "=?";
        String[] selectionArgs = new String[] {
                memoUid
        };

        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        // Stays 0 if the delete throws, so a failure and no matching rows look the same to the
        // caller.
        int count = 0;

        try {
            count = resolver.delete(
                    MemoTable.getContentUri(),
                    selection,
                    selectionArgs);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return count;
    }

    @Override
    public void deleteAllMemos() {
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        try {
            // A null selection and null args match every row at the target URI.
            resolver.delete(MemoTrashTable.getContentUri(), null, null);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void deleteMemosBefore(long time) {
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        // Selection args must be strings, so the timestamp is passed in text form.
        String strTime = Long.toString(time);
        // The comparison is strict: with time 1000, a memo stamped 999 is deleted and one stamped
        // 1000 is kept.
        String selection = MemoColumn.MEMO_TIMESTAMP.getValue() + "<?";
        String[] selectionArgs = new String[] {
                strTime
        };

        try {
            resolver.delete(MemoTable.getContentUri(), selection, selectionArgs);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 모든 메모의 태그를 초기화한다.
     */
    @Override
    public void resetMemoTags() {
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        try {
            ContentValues values = new ContentValues();
            values.put(MemoColumn.MEMO_MEMO_TAG.getValue(), "000000000");
            // The null selection writes the same fixed tag string to every memo row.
            resolver.update(MemoTable.getContentUri(), values, null, null);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 메모 리스트를 리턴한다
     */
    @Override
    public List<MemoEntry> getMemos() {
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        List<MemoEntry> items = null;
        // Sorting by timestamp descending puts the newest memo first.
        String sortOrder = MemoColumn.MEMO_TIMESTAMP.getValue() + " desc";
        // try-with-resources closes the cursor even when conversion throws; items then stays null.
        try (Cursor c = resolver.query(MemoTable.getContentUri(),null,null,null,sortOrder,null)) {
            items = MemoConverter.memosFromCursor(c);
        } catch(Exception exception){
            exception.printStackTrace();
        }

        return items;
    }

    /**
     * 메모 리스트를 리턴한다
     */
    @Override
    public List<MemoEntry> getMemoList() {
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        List<MemoEntry> items = null;
        String sortOrder = MemoColumn.MEMO_TIMESTAMP.getValue() + " desc";
        // This runs the same query and conversion as getMemos.
        try (Cursor c = resolver.query(MemoTable.getContentUri(), null, null, null, sortOrder, null)) {
            items = MemoConverter.memosFromCursor(c);
        } catch(Exception exception) {
            exception.printStackTrace();
        }

        return items;
    }

    /**
     * 메모의 그룹을 삭제한다
     * @param groupId 삭제할 그룹 ID
     */
    @Override
    public void deleteMemosInGroup(String groupId) {
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        String selection = MemoColumn.MEMO_GROUP_ID.getValue() + "=?";
        // The group id is passed through MemoConverter.encryptStrings, so the match is made
        // against the transformed id, not the raw one.
        String[] selectionArgs = MemoConverter.encryptStrings(new String[] {groupId});
        try {
            resolver.delete(MemoTable.getContentUri(), selection, selectionArgs);
        } catch (Exception ex) {
            Logger2.logError(ex.getMessage(), "deleteMemoInGroup");
        }
    }

    /**
     * 그룹의 태그를 초기화 한다
     */
    @Override
    public void resetGroupTags() {
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        try {
            ContentValues values = new ContentValues();
            values.put(MemoGroupColumn.MEMO_GRP_TAG.getColumnName(), "000000000");
            // The null selection writes the fixed tag to every group row.
            resolver.update(MemoGroupTableHelper.getMemoGroupUri(), values, null, null);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 그룹의 정보를 업데이트 한다
     * @param item 그룹 정보
     */
    @Override
    public void updateGroup(ItemInfo item) {
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MemoGroupColumn.MEMO_GRP_NAME.getColumnName(), item.getDisplayName());
        values.put(MemoGroupColumn.MEMO_GRP_ID.getColumnName(), item.getKey());
        values.put(MemoGroupColumn.MEMO_GRP_TAG.getColumnName(), item.getSummary());
        values.put(MemoGroupColumn.MEMO_GRP_ORDER.getColumnName(), item.getPosition());
        // Unlike insertGroup, an update also stamps the group with the current clock time.
        values.put(MemoGroupColumn.MEMO_GRP_TIME.getColumnName(), System.currentTimeMillis());

        String selection = MemoGroupColumn.MEMO_GRP_ID.getColumnName() + "=?";
        // As in deleteMemosInGroup, the key in the selection goes through encryptStrings before
        // matching.
        String[] selectionArgs = MemoConverter.encryptStrings(new String[] {item.getKey()});
        try {
            resolver.update(MemoGroupTableHelper.getMemoGroupUri(), values, selection, selectionArgs);
        } catch (Exception ex) {
            Logger2.logError(ex.getMessage(), "updateGroup");
        }
    }

    /**
     * 모든 그룹을 삭제한다
     */
    @Override
    public void deleteAllGroups() {
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        try {
            resolver.delete(MemoGroupTableHelper.getMemoGroupUri(), null, null);
        } catch (Exception ex) {
            Logger2.logError(ex.getMessage(), "deleteAllGroup");
        }
    }

    /**
     * 그룹을 추가한다
     * @param item 그룹 정보
     */
    @Override
    public void insertGroup(ItemInfo item) {
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MemoGroupColumn.MEMO_GRP_NAME.getColumnName(), item.getDisplayName());
        values.put(MemoGroupColumn.MEMO_GRP_ID.getColumnName(), item.getKey());
        values.put(MemoGroupColumn.MEMO_GRP_ORDER.getColumnName(), item.getPosition());
        values.put(MemoGroupColumn.MEMO_GRP_TAG.getColumnName(), item.getSummary());

        try {
            resolver.insert(MemoGroupTableHelper.getMemoGroupUri(), values);
        } catch (Exception ex) {
            Logger2.logError(ex.getMessage(), "insertGroup");
        }
    }

    /**
     * 그룹을 삭제한다
     * @param groupId 그룹 ID
     */
    @Override
    public void deleteGroup(String groupId) {
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        String selection = MemoGroupColumn.MEMO_GRP_ID.getColumnName() + "=?";
        String[] selectionArgs = MemoConverter.encryptStrings(new String[] {groupId});
        try {
            resolver.delete(MemoGroupTableHelper.getMemoGroupUri(), selection, selectionArgs);
        } catch (Exception ex) {
            Logger2.logError(ex.getMessage(), "deleteGroup");
        }
    }

    /**
     * 그룹 리스트를 리턴 한다
     */
    @Override
    public List<ItemInfo> getGroups() {
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        List<ItemInfo> items = null;
        // Groups come back with the highest order value first.
        String softOrder = MemoGroupColumn.MEMO_GRP_ORDER.getColumnName() + " desc";
        try (Cursor c = resolver.query(MemoGroupTableHelper.getMemoGroupUri(),null,null,null,softOrder,null)){
            items = MemoConverter.groupsFromCursor(c);
        } catch(Exception exception){
            exception.printStackTrace();
        }

        return items;
    }

    /**
     * 그룹 리스트를 리턴 한다
     */
    @Override
    public List<ItemInfo> getGroupList() {
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        List<ItemInfo> items = null;
        String sortOrder = MemoGroupColumn.MEMO_GRP_ORDER.getColumnName() + " desc";
        // This runs the same query and conversion as getGroups.
        try (Cursor c = resolver.query(MemoGroupTableHelper.getMemoGroupUri(),null,null,null,sortOrder,null)) {
            items = MemoConverter.groupsFromCursor(c);
        } catch(Exception exception) {
            exception.printStackTrace();
        }

        return items;
    }

    /**
     * 태그를 추가한다
     * @param flag 태그 정보
     */
    @Override
    public void insertFlag(CategoryItem flag) {
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        ContentValues values = new ContentValues();
        // The clock is read once, so the stored time is the moment the values were built.
        long currentTime = System.currentTimeMillis();

        values.put(MemoFlagColumn.MEMO_FLAG_TEXT.getColumnName(), flag.getText());
        values.put(MemoFlagColumn.MEMO_FLAG_COLOR.getColumnName(), flag.getColor());
        values.put(MemoFlagColumn.MEMO_FLAG_TIME.getColumnName(), currentTime);
        values.put(MemoFlagColumn.MEMO_FLAG_ORDER.getColumnName(), flag.getOrder());
        values.put(MemoFlagColumn.MEMO_FLAG_TAG.getColumnName(), "");

        try {
            resolver.insert(MemoFlagTable.getMemoFlagUri(), values);
        } catch (Exception ex) {
            Logger2.logError(ex.getMessage(), "insertFlag");
        }
    }

    /**
     * 모든 태그를 삭제한다
     */
    @Override
    public void deleteAllFlags() {
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        try {
            resolver.delete(MemoFlagTable.getMemoFlagUri(), null, null);
        } catch (Exception ex) {
            Logger2.logError(ex.getMessage(), "deleteAllFlag");
        }
    }

    @Override
    public List<CategoryItem> getFlags() {
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        List<CategoryItem> flags = null;
        // No sort order is given, so the rows come back in whatever order the provider uses by
        // default.
        try (Cursor cursor = resolver.query(MemoFlagTable.getMemoFlagUri(), null, null, null, null, null)){
            flags = MemoConverter.flagsFromCursor(cursor);
        } catch (Exception exception){
            exception.printStackTrace();
        }
        return flags;
    }

    @Override
    public void logInfo(String tag, String info) {
        // A new FileLogger for the memo log type is built on every call.
        FileLogger fileLogger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.MEMO_LOG);
        fileLogger.writeInfo(tag, info);
    }

    @Override
    public String sendDaReport(String memberId, String caller, String ada) {
        String result;
        try {
            // Whatever get() yields is cast to String. On any exception, the exception's message
            // becomes the result, and that message can be null.
            result = (String) (new DaReportTask(CommonApplication.getAppContext())).execute(memberId, caller, ada).get();
        } catch (Exception e) {
            result = e.getMessage();
        }

        return result;
    }

    @Override
    public String fetchUrlText(String aes128Key, String hmacId, String bearerToken) {
        String result;
        try {
            // Works the same way as sendDaReport: the task's result, or the exception message if
            // it fails.
            result = (String) (new UrlTextFetchTask(CommonApplication.getAppContext())).execute(aes128Key, hmacId, bearerToken).get();
        } catch (Exception e) {
            result = e.getMessage();
        }

        return result;
    }

    @Override
    public String requestDeleteAnalytics(String server, String url, String aes128Key, String deleteVia) {
        String result = null;
        try {
            // Unlike the two methods above, a failure here leaves result null instead of returning
            // the exception message.
            result = (String) (new DeleteAnalyticsTask()).execute(server, url, aes128Key, "", deleteVia).get();
        } catch (Exception e) {
            // result stays null on failure
        }

        return result;
    }
}
