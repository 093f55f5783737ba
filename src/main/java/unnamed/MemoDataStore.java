/*
 * Sends memo reads and writes through a ChatMemberQueryHandler: queryMemos requests all memo group
 * rows sorted by group order, and insertMemo turns a MemoEntry into ContentValues for the memo
 * table. The class keeps no results itself; whatever comes back is dealt with by the handler given
 * to the constructor.
 */
package unnamed;

import android.content.ContentValues;

public class MemoDataStore {
    /**
     * Set only by the constructor and must be non-null before either method is called.
     */
    public ChatMemberQueryHandler queryHandler = null;

    public MemoDataStore(ChatMemberQueryHandler queryHandler) {
        this.queryHandler = queryHandler;
    }

    public void queryMemos() {
        // The two operations use different tokens, 101 here and 100 for the insert; null
        // projection and selection request every column of every group row, sorted by
        // MEMO_GRP_ORDER descending, so orders 3, 1, 2 come back as 3, 2, 1.
        queryHandler.startQuery(101,
                null,
                MemoGroupTableHelper.getMemoGroupUri(),
                null,
                null,
                null,
                MemoGroupColumn.MEMO_GRP_ORDER.getColumnName() + " desc");
    }

    public void insertMemo(MemoEntry memo) {
        // Each MemoEntry field is stored under the key from MemoColumn.getValue(), whereas the
        // query builds its sort key with getColumnName(); the query reads the memo group table,
        // while this insert writes MemoTable.
        ContentValues contentValues = new ContentValues();
        contentValues.put(MemoColumn.MEMO_TITLE.getValue(), memo.getTitle());
        contentValues.put(MemoColumn.MEMO_BODY.getValue(), memo.getBody());
        contentValues.put(MemoColumn.MEMO_GROUP_ID.getValue(), memo.getGroupId());
        contentValues.put(MemoColumn.MEMO_FLAG1_COLOR.getValue(), memo.getFlag1Color());
        contentValues.put(MemoColumn.MEMO_FLAG1_TEXT.getValue(), memo.getFlag1Text());
        contentValues.put(MemoColumn.MEMO_FLAG2_COLOR.getValue(), memo.getFlag2Color());
        contentValues.put(MemoColumn.MEMO_FLAG2_TEXT.getValue(), memo.getFlag2Text());
        contentValues.put(MemoColumn.MEMO_FLAG3_COLOR.getValue(), memo.getFlag3Color());
        contentValues.put(MemoColumn.MEMO_FLAG3_TEXT.getValue(), memo.getFlag3Text());
        contentValues.put(MemoColumn.MEMO_FLAG4_COLOR.getValue(), memo.getFlag4Color());
        contentValues.put(MemoColumn.MEMO_FLAG4_TEXT.getValue(), memo.getFlag4Text());
        contentValues.put(MemoColumn.MEMO_FLAG5_COLOR.getValue(), memo.getFlag5Color());
        contentValues.put(MemoColumn.MEMO_FLAG5_TEXT.getValue(), memo.getFlag5Text());
        contentValues.put(MemoColumn.MEMO_ALARM_TIME.getValue(), memo.getAlarmTime());
        contentValues.put(MemoColumn.MEMO_ALARM_REPEAT.getValue(), memo.getAlarmRepeat());
        contentValues.put(MemoColumn.MEMO_TIMESTAMP.getValue(), memo.getTimestamp());
        contentValues.put(MemoColumn.MEMO_CREATE_TIME.getValue(), memo.getCreateTime());
        contentValues.put(MemoColumn.MEMO_DAV_DTS.getValue(), memo.getDavDts());
        contentValues.put(MemoColumn.MEMO_DAV_CREATED.getValue(), memo.getDavCreated());
        contentValues.put(MemoColumn.MEMO_DAV_MODIFY.getValue(), memo.getDavModify());
        contentValues.put(MemoColumn.MEMO_DAV_UID.getValue(), memo.getDavUid());
        contentValues.put(MemoColumn.MEMO_DAV_PRIORITY.getValue(), memo.getDavPriority());
        contentValues.put(MemoColumn.MEMO_DAV_CLASS.getValue(), memo.getDavClass());
        contentValues.put(MemoColumn.MEMO_DAV_CATE.getValue(), memo.getDavCate());
        contentValues.put(MemoColumn.MEMO_DAV_XMCS.getValue(), memo.getDavXmcs());
        contentValues.put(MemoColumn.MEMO_DAV_XMCC.getValue(), memo.getDavXmcc());
        contentValues.put(MemoColumn.MEMO_MEMO_URL.getValue(), memo.getMemoUrl());
        contentValues.put(MemoColumn.MEMO_MEMO_STATUS.getValue(), memo.getMemoStatus());
        contentValues.put(MemoColumn.MEMO_MEMO_TAG.getValue(), memo.getMemoTag());
        queryHandler.startInsert(100, null, MemoTable.getContentUri(), contentValues);
    }
}
