/*
 * Moves memo data between SQLite rows and model objects. toContentValues writes a MemoEntry's
 * fields into ContentValues keyed by MemoColumn names. The memo, flag and group readers each walk
 * a cursor from its first row, build one object per row, and return an empty list for a null or
 * empty cursor. Groups are then reordered so the first group marked position 1 leads and the rest
 * follow groupOrderComparator. encryptStrings maps an array through the security module when local
 * database encryption is enabled. No reader closes the cursor, so the caller keeps that job.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MemoConverter {

    /**
     * Every listed column is put, null values included, so writing these values sets each of them.
     * No row id column is among them.
     */
    public static ContentValues toContentValues(MemoEntry entry) {
        ContentValues values = new ContentValues();
        values.put(MemoColumn.MEMO_TITLE.getValue(), entry.getTitle());
        values.put(MemoColumn.MEMO_BODY.getValue(), entry.getBody());
        values.put(MemoColumn.MEMO_GROUP_ID.getValue(), entry.getGroupId());
        values.put(MemoColumn.MEMO_FLAG1_COLOR.getValue(), entry.getFlag1Color());
        values.put(MemoColumn.MEMO_FLAG1_TEXT.getValue(), entry.getFlag1Text());
        values.put(MemoColumn.MEMO_FLAG2_COLOR.getValue(), entry.getFlag2Color());
        values.put(MemoColumn.MEMO_FLAG2_TEXT.getValue(), entry.getFlag2Text());
        values.put(MemoColumn.MEMO_FLAG3_COLOR.getValue(), entry.getFlag3Color());
        values.put(MemoColumn.MEMO_FLAG3_TEXT.getValue(), entry.getFlag3Text());
        values.put(MemoColumn.MEMO_FLAG4_COLOR.getValue(), entry.getFlag4Color());
        values.put(MemoColumn.MEMO_FLAG4_TEXT.getValue(), entry.getFlag4Text());
        values.put(MemoColumn.MEMO_FLAG5_COLOR.getValue(), entry.getFlag5Color());
        values.put(MemoColumn.MEMO_FLAG5_TEXT.getValue(), entry.getFlag5Text());
        values.put(MemoColumn.MEMO_ALARM_TIME.getValue(), entry.getAlarmTime());
        values.put(MemoColumn.MEMO_ALARM_REPEAT.getValue(), entry.getAlarmRepeat());
        values.put(MemoColumn.MEMO_TIMESTAMP.getValue(), entry.getTimestamp());
        values.put(MemoColumn.MEMO_CREATE_TIME.getValue(), entry.getCreateTime());
        values.put(MemoColumn.MEMO_DAV_DTS.getValue(), entry.getDavDts());
        values.put(MemoColumn.MEMO_DAV_CREATED.getValue(), entry.getDavCreated());
        values.put(MemoColumn.MEMO_DAV_MODIFY.getValue(), entry.getDavModify());
        values.put(MemoColumn.MEMO_DAV_UID.getValue(), entry.getDavUid());
        values.put(MemoColumn.MEMO_DAV_PRIORITY.getValue(), entry.getDavPriority());
        values.put(MemoColumn.MEMO_DAV_CLASS.getValue(), entry.getDavClass());
        values.put(MemoColumn.MEMO_DAV_CATE.getValue(), entry.getDavCate());
        values.put(MemoColumn.MEMO_DAV_XMCS.getValue(), entry.getDavXmcs());
        values.put(MemoColumn.MEMO_DAV_XMCC.getValue(), entry.getDavXmcc());
        values.put(MemoColumn.MEMO_MEMO_URL.getValue(), entry.getMemoUrl());
        values.put(MemoColumn.MEMO_MEMO_STATUS.getValue(), entry.getMemoStatus());
        values.put(MemoColumn.MEMO_MEMO_TAG.getValue(), entry.getMemoTag());
        return values;
    }

    /**
     * Row order is kept. Alarm time, timestamp and create time are read as longs and alarm repeat
     * as an int; every other field is a string. The cursor's projection must include each column
     * named here, since a missing column makes getColumnIndex return -1.
     */
    public static List<MemoEntry> memosFromCursor(final Cursor cursor) {
        final List<MemoEntry> result = new ArrayList<>();

        if (cursor != null) {
            // moveToFirst returns false for an empty cursor, which skips the loop and leaves the
            // list empty.
            if (cursor.moveToFirst()) {
                do {
                    final MemoEntry entry = new MemoEntry();
                    entry.setTitle(cursor.getString(cursor.getColumnIndex(MemoColumn.MEMO_TITLE.getValue())));
                    entry.setBody(cursor.getString(cursor.getColumnIndex(MemoColumn.MEMO_BODY.getValue())));
                    entry.setGroupId(cursor.getString(cursor.getColumnIndex(MemoColumn.MEMO_GROUP_ID.getValue())));
                    entry.setFlag1Color(cursor.getString(cursor.getColumnIndex(MemoColumn.MEMO_FLAG1_COLOR.getValue())));
                    entry.setFlag1Text(cursor.getString(cursor.getColumnIndex(MemoColumn.MEMO_FLAG1_TEXT.getValue())));
                    entry.setFlag2Color(cursor.getString(cursor.getColumnIndex(MemoColumn.MEMO_FLAG2_COLOR.getValue())));
                    entry.setFlag2Text(cursor.getString(cursor.getColumnIndex(MemoColumn.MEMO_FLAG2_TEXT.getValue())));
                    entry.setFlag3Color(cursor.getString(cursor.getColumnIndex(MemoColumn.MEMO_FLAG3_COLOR.getValue())));
                    entry.setFlag3Text(cursor.getString(cursor.getColumnIndex(MemoColumn.MEMO_FLAG3_TEXT.getValue())));
                    entry.setFlag4Color(cursor.getString(cursor.getColumnIndex(MemoColumn.MEMO_FLAG4_COLOR.getValue())));
                    entry.setFlag4Text(cursor.getString(cursor.getColumnIndex(MemoColumn.MEMO_FLAG4_TEXT.getValue())));
                    entry.setFlag5Color(cursor.getString(cursor.getColumnIndex(MemoColumn.MEMO_FLAG5_COLOR.getValue())));
                    entry.setFlag5Text(cursor.getString(cursor.getColumnIndex(MemoColumn.MEMO_FLAG5_TEXT.getValue())));
                    entry.setAlarmTime(cursor.getLong(cursor.getColumnIndex(MemoColumn.MEMO_ALARM_TIME.getValue())));
                    entry.setAlarmRepeat(cursor.getInt(cursor.getColumnIndex(MemoColumn.MEMO_ALARM_REPEAT.getValue())));
                    entry.setTimestamp(cursor.getLong(cursor.getColumnIndex(MemoColumn.MEMO_TIMESTAMP.getValue())));
                    entry.setCreateTime(cursor.getLong(cursor.getColumnIndex(MemoColumn.MEMO_CREATE_TIME.getValue())));
                    entry.setDavDts(cursor.getString(cursor.getColumnIndex(MemoColumn.MEMO_DAV_DTS.getValue())));
                    entry.setDavCreated(cursor.getString(cursor.getColumnIndex(MemoColumn.MEMO_DAV_CREATED.getValue())));
                    entry.setDavModify(cursor.getString(cursor.getColumnIndex(MemoColumn.MEMO_DAV_MODIFY.getValue())));
                    entry.setDavUid(cursor.getString(cursor.getColumnIndex(MemoColumn.MEMO_DAV_UID.getValue())));
                    entry.setDavPriority(cursor.getString(cursor.getColumnIndex(MemoColumn.MEMO_DAV_PRIORITY.getValue())));
                    entry.setDavClass(cursor.getString(cursor.getColumnIndex(MemoColumn.MEMO_DAV_CLASS.getValue())));
                    entry.setDavCate(cursor.getString(cursor.getColumnIndex(MemoColumn.MEMO_DAV_CATE.getValue())));
                    entry.setDavXmcs(cursor.getString(cursor.getColumnIndex(MemoColumn.MEMO_DAV_XMCS.getValue())));
                    entry.setDavXmcc(cursor.getString(cursor.getColumnIndex(MemoColumn.MEMO_DAV_XMCC.getValue())));
                    entry.setMemoUrl(cursor.getString(cursor.getColumnIndex(MemoColumn.MEMO_MEMO_URL.getValue())));
                    entry.setMemoStatus(cursor.getString(cursor.getColumnIndex(MemoColumn.MEMO_MEMO_STATUS.getValue())));
                    entry.setMemoTag(cursor.getString(cursor.getColumnIndex(MemoColumn.MEMO_MEMO_TAG.getValue())));
                    result.add(entry);
                } while (cursor.moveToNext());
            }
        }
        return result;
    }

    /**
     * Rows keep the cursor's order; the flag order value is only stored on each item, not used to
     * sort.
     */
    public static List<CategoryItem> flagsFromCursor(final Cursor cursor) {
        final List<CategoryItem> result = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    final CategoryItem entry = new CategoryItem();
                    entry.setFlagText(cursor.getString(cursor.getColumnIndex(MemoFlagColumn.MEMO_FLAG_TEXT.getColumnName())));
                    entry.setFlagColor(cursor.getString(cursor.getColumnIndex(MemoFlagColumn.MEMO_FLAG_COLOR.getColumnName())));
                    entry.setFlagOrder(cursor.getInt(cursor.getColumnIndex(MemoFlagColumn.MEMO_FLAG_ORDER.getColumnName())));
                    result.add(entry);
                } while (cursor.moveToNext());
            }
        }
        return result;
    }

    /**
     * Entries collect in tempResult first; result receives them only after the reordering below.
     */
    public static List<ItemInfo> groupsFromCursor(final Cursor cursor) {
        final List<ItemInfo> tempResult = new ArrayList<>();
        final List<ItemInfo> result = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    final ItemInfo entry = new ItemInfo();
                    entry.setDisplayName(cursor.getString(cursor.getColumnIndex(MemoGroupColumn.MEMO_GRP_NAME.getColumnName())));
                    entry.setKey(cursor.getString(cursor.getColumnIndex(MemoGroupColumn.MEMO_GRP_ID.getColumnName())));
                    final String position = cursor.getString(cursor.getColumnIndex(MemoGroupColumn.MEMO_GRP_ORDER.getColumnName()));
                    int intPosition = 0;
                    // The order column is read as text and folded to 1 or 0. "TRUE" or "1" give 1,
                    // "FALSE" or "0" give 0, and any other text, such as "2" or "true" (compareTo
                    // is case-sensitive), keeps the default 0.
                    if (0 == "TRUE".compareTo(position)) {
                        intPosition = 1;
                    } else if (0 == "FALSE".compareTo(position)) {
                        intPosition = 0;
                    } else if (0 == "1".compareTo(position)) {
                        intPosition = 1;
                    } else if (0 == "0".compareTo(position)){
                        intPosition = 0;
                    }
                    entry.setPosition(intPosition);

                    entry.setSummary(cursor.getString(cursor.getColumnIndex(MemoGroupColumn.MEMO_GRP_TAG.getColumnName())));
                    tempResult.add(entry);
                } while (cursor.moveToNext());
            }
        }
        // With two or more groups, only the first entry whose position is 1 moves to the front;
        // any later ones are sorted with the rest. For example Beta(0), alpha(0), Default(1)
        // becomes Default, Beta, alpha, since uppercase letters sort before lowercase.
        if (1 < tempResult.size()) {
            // position=1 defaultGroup 이 최상단으로 오게 해야 하므로 기본 그룹을 찾아낸 후 비교해서 최상만으로 위치 시켜줘야 함
            for (int i = 0; i < tempResult.size(); i++) {
                if (tempResult.get(i).getPosition() == 1) {
                    result.add(tempResult.get(i));
                    // Removing inside the index loop works only because break follows at once,
                    // before any later index is used.
                    tempResult.remove(i);
                    break;
                }
            }
            Collections.sort(tempResult, groupOrderComparator);
            result.addAll(tempResult);
        } else if (1 == tempResult.size() ) {
            result.add(tempResult.get(0));
        }
        return result;
    }

    /**
     * Three outcomes. With the flag off, the same array object comes back, not a copy. With the
     * flag on and a security module present, a new array holds the encryptMsg results in input
     * order. With the flag on but no module, an empty array comes back and every input is dropped.
     */
    public static String[] encryptStrings(final String[] original) {
        String[] result = new String[0];
        final ArrayList<String> encryptedList = new ArrayList<>();
        if (FeatureFlag3.LOCAL_DB_ENCRYPTION.getEnabled()) {
            final ChatRoomCryptoApi api = ModuleManager.getInstance().getSecurityModule();
            if (api != null) {
                for (final String item : original) {
                    encryptedList.add(api.encryptMsg(item));
                }
                result = encryptedList.toArray(new String[0]);
            }
        } else {
            result = original;
        }

        return result;
    }

    /**
     * Compares display names with String.compareTo, so the order is case-sensitive and by UTF-16
     * code unit.
     */
    public final static Comparator<ItemInfo> groupOrderComparator = new Comparator<ItemInfo>() {
        @Override
        public int compare(final ItemInfo a, final ItemInfo b) {
            return a.getDisplayName().compareTo(b.getDisplayName());
        }
    };

}
