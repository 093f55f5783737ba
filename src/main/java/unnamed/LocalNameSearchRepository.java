/*
 * Finds local names in the in-memory search table that contain a query, keeps only rows whose
 * status is the activated account label, and groups them by channel id into comma-joined strings.
 * Each call makes a new InMemSearchSyncManager to get a readable database. ChannelMemberDao
 * supplies each row's member type for one extra filter.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class LocalNameSearchRepository implements NameMapProvider {

    /**
     * The holder creates the shared instance only when getInstance first touches INSTANCE, and
     * class initialization makes that creation happen once.
     */
    public static class SingletonHolder {
        public static final LocalNameSearchRepository INSTANCE = new LocalNameSearchRepository();
    }

    /**
     * 싱글톤 인스턴스를 반환한다.
     */
    public static LocalNameSearchRepository getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public Map<Long, String> loadNameMap(String query, int channelType) {
        InMemSearchSyncManager syncManager = new InMemSearchSyncManager();
        SQLiteDatabase db = syncManager.getReadableDatabase2();
        final String likeQuery = toLikePattern(query);

        final String table = "in_mem_search_table";
        final String[] columns = new String[] {
                SearchColumn.LOCAL_NAME.getValue(),
                SearchColumn.CHANNEL_ID.getValue(),
                SearchColumn.WORKSPACE_ID.getValue(),
                SearchColumn.USER_ID.getValue()
        };

        final String selection =
                SearchColumn.LOCAL_NAME.getValue() + " LIKE ? ESCAPE '\\' AND "
                + SearchColumn.STATUS.getValue() + " = ?";

        final String[] selectionArgs = new String[] { likeQuery, AccountStatus.ACTIVATED.getLabel() };

        Cursor cursorN = db.query(table, columns, selection, selectionArgs, null, null, null);
        if (cursorN != null) {
            Map<Long, String> resultMap = new LinkedHashMap<>();
            if (cursorN.getCount() > 0 && cursorN.moveToFirst()) {
                do {
                    // The user id column is read as a string and parsed, so a non-numeric value
                    // throws NumberFormatException out of loadNameMap.
                    long userId = Long.parseLong(cursorN.getString(cursorN.getColumnIndex(SearchColumn.USER_ID.getValue())));
                    String strAlphaMemberType = ChannelMemberDao.getMemberType(userId);
                    // Rows are skipped only when channelType is 5 and the member type parses to 4.
                    // The continue still reaches moveToNext in the loop condition, so the cursor
                    // advances.
                    if (channelType == 5 && !TextUtils.isEmpty(strAlphaMemberType)) {
                        int nMemberType = Integer.parseInt(strAlphaMemberType);
                        if (nMemberType == 4) {
                            continue;
                        }
                    }

                    String name = cursorN.getString(cursorN.getColumnIndex(SearchColumn.LOCAL_NAME.getValue()));
                    long row = cursorN.getLong(cursorN.getColumnIndex(SearchColumn.CHANNEL_ID.getValue()));
                    // Names gather per channel id: the first becomes the value and later ones are
                    // appended after a comma, e.g. Kim then Lee for channel 7 gives "Kim,Lee". The
                    // length check runs before appending, so a value can pass 50 characters by one
                    // name. Because contains is a substring test, a name that already appears
                    // inside the string is not added again.
                    String beforeStr = resultMap.get(row);
                    if (beforeStr != null) {
                        if (beforeStr.length() < 50) {
                            if (!beforeStr.contains(name)) {
                                beforeStr = beforeStr.concat(",").concat(name);
                                resultMap.put(row, beforeStr);
                            }
                        }
                    } else {
                        resultMap.put(row, name);
                    }
                } while (cursorN.moveToNext());
            }
            cursorN.close();
            // The LinkedHashMap keeps channels in the order they first appear in the cursor; a
            // null cursor yields null rather than an empty map.
            return resultMap;
        }
        return null;
    }

    /**
     * Wraps the query for a substring match, e.g. "O'Neil" becomes
     * "%O'Neil%".
     */
    public final String toLikePattern(String query) {
        return "%" + query + "%";
    }
}
