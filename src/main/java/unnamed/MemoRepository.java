package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.lansabex.common.CommonApplication;

import org.apache.http.entity.StringEntity;

import java.util.List;

/**
 * Memo groups: the calendar collections on the memo (CalDAV) server and their rows in the local
 * memo database. The server calls block and return "" on success or the failure text, which
 * MemoUtils.classifyMouError reads.
 */
public class MemoRepository {

    public static final String TAG = "MemoRepository";

    public void logMessage(String tag, String message) {
        FileLogger fileLogger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.MEMO_LOG);
        fileLogger.writeInfo(tag, message);
    }

    /**
     * Deletes the group collection at url.
     */
    public String sendRequest(String url, String authToken) {
        try {
            DavClientFactory.getClient().clear(url, authToken);
            return "";
        } catch (Exception e) {
            Logger2.logError("sendRequest : " + e, TAG);
            return e.toString();
        }
    }

    /**
     * Creates the group collection at url with the given display name.
     */
    public String sendAddRequest(String url, String name, String authToken) {
        try {
            return new CalendarCreateTask().execute(url, "", "", name, authToken).get();
        } catch (Exception e) {
            Logger2.logError("sendAddRequest : " + e, TAG);
            return e.toString();
        }
    }

    /**
     * Sets a new display name on the group collection at url.
     */
    public String sendRenameRequest(String url, String newName, String authToken) {
        String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<D:propertyupdate xmlns:D=\"DAV:\"><D:set><D:prop><D:displayname>"
                + escapeXml(newName) + "</D:displayname></D:prop></D:set></D:propertyupdate>\n";
        try {
            WebDavPropPatchRequest request = new WebDavPropPatchRequest(url);
            request.setHeader("Authorization", authToken);
            request.setEntity(new StringEntity(body, "UTF-8"));
            ((HttpWebClient) DavClientFactory.getClient()).execute(request, new VoidResponseHandler());
            return "";
        } catch (Exception e) {
            Logger2.logError("sendRenameRequest : " + e, TAG);
            return e.toString();
        }
    }

    /**
     * Deletes the group row with the given key; returns the number of rows deleted.
     */
    public int removeGroup(String groupKey) {
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        String selection = MemoGroupColumn.MEMO_GRP_ID.getColumnName() + "=?";
        String[] selectionArgs = MemoConverter.encryptStrings(new String[]{groupKey});
        try {
            return resolver.delete(MemoGroupTableHelper.getMemoGroupUri(), selection, selectionArgs);
        } catch (Exception e) {
            Logger2.logError(e.getMessage(), TAG);
            return 0;
        }
    }

    /**
     * Deletes the memos of the condition's group; returns the number of rows deleted.
     */
    public int removeEntry(MemoEntry condition) {
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        String selection = MemoColumn.MEMO_GROUP_ID.getValue() + "=?";
        String[] selectionArgs = MemoConverter.encryptStrings(new String[]{condition.getGroupId()});
        try {
            return resolver.delete(MemoTable.getContentUri(), selection, selectionArgs);
        } catch (Exception e) {
            Logger2.logError(e.getMessage(), TAG);
            return 0;
        }
    }

    /**
     * Renames the group row with key groupKey; returns the number of rows changed.
     */
    public int updateGroup(String newName, String oldName, String groupKey, int depth) {
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MemoGroupColumn.MEMO_GRP_NAME.getColumnName(), newName);
        values.put(MemoGroupColumn.MEMO_GRP_TIME.getColumnName(), System.currentTimeMillis());
        String selection = MemoGroupColumn.MEMO_GRP_ID.getColumnName() + "=?";
        String[] selectionArgs = MemoConverter.encryptStrings(new String[]{groupKey});
        try {
            int count = resolver.update(MemoGroupTableHelper.getMemoGroupUri(), values, selection, selectionArgs);
            Logger2.logWarning("updateGroup " + oldName + " depth " + depth + " : " + count, TAG);
            return count;
        } catch (Exception e) {
            Logger2.logError(e.getMessage(), TAG);
            return 0;
        }
    }

    /**
     * The groups ordered by their order column, highest first; null on failure.
     */
    public List<ItemInfo> getGroups() {
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        String sortOrder = MemoGroupColumn.MEMO_GRP_ORDER.getColumnName() + " desc";
        try (Cursor c = resolver.query(MemoGroupTableHelper.getMemoGroupUri(), null, null, null, sortOrder, null)) {
            return MemoConverter.groupsFromCursor(c);
        } catch (Exception e) {
            Logger2.logError(e.getMessage(), TAG);
            return null;
        }
    }

    /**
     * Inserts the group row; true when a row was added.
     */
    public boolean saveItem(ItemInfo item) {
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MemoGroupColumn.MEMO_GRP_NAME.getColumnName(), item.getDisplayName());
        values.put(MemoGroupColumn.MEMO_GRP_ID.getColumnName(), item.getKey());
        values.put(MemoGroupColumn.MEMO_GRP_ORDER.getColumnName(), item.getPosition());
        values.put(MemoGroupColumn.MEMO_GRP_TAG.getColumnName(), item.getSummary());
        try {
            Uri uri = resolver.insert(MemoGroupTableHelper.getMemoGroupUri(), values);
            return uri != null;
        } catch (Exception e) {
            Logger2.logError(e.getMessage(), TAG);
            return false;
        }
    }

    private static String escapeXml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
