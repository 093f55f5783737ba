/*
 * Keeps the search table in_mem_search_table in step with channel membership and user names. After
 * registerListener has run, event-bus messages of type ChannelMemberDbEvent reach
 * MessageChangeListener, which routes each one by its operation to an insert, update or delete on
 * the table. A full rebuild runs as two chained background tasks: mode 1 reads contacts into
 * localNameById, and when it ends, mode 0 copies every channel member row in, taking names from
 * that map and then dropping it. broadcastChannelInvite turns a channel invite reply into an
 * INSERT_DB event.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.channel.ChannelListInfoEntryDetail;
import com.lansabex.common.entry.workspace.InviteWorkspaceBaseResponseTeamsEntry;
import com.lansabex.common.entry.workspace.MemberDetailInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InMemSearchSyncManager {
    /**
     * Created lazily by registerListener and then reused, so repeated register and unregister
     * calls act on the same object.
     */
    public MessageChangeListener messageListener;
    /**
     * Shared by the two load stages: cacheLocalNamesFromCursor fills it, and
     * insertMembersFromCursor reads it and then sets it to null. It therefore holds data only
     * between the two tasks; null means no names are loaded.
     */
    public Map<Long, String> localNameById;

    public InMemSearchSyncManager() {
        new CallbackQueryHandler.QueryCallback() {
            @Override
            public void onInsert(int token, Object cookie, Uri uri) {
                // Do nothing
            }

            @Override
            public void onUpdate(int token, Object cookie, int result) {
                // Do nothing
            }

            @Override
            public void onDelete(int token, Object cookie, int result) {
                // Do nothing
            }

            @Override
            public void onQuery(int token, Object cookie, Cursor cursor) {
                // The query token becomes the load mode, so only tokens 0 and 1 do any work, and
                // doInBackground runs its own query rather than reading the passed cursor.
                new CursorLoadTask(token).execute(cursor);
            }
        };
    }

    /**
     * Joins the two decimal ids with no separator; channel 12 and user 345 give "12345". The
     * result is stored in the HASH_CODE column.
     */
    public static String buildHashCode(final long _channelId, final long _userId) {
        final StringBuffer buffer = new StringBuffer();
        buffer.append(_channelId).append(_userId);
        return buffer.toString();
    }

    /**
     * Inserts all rows in one transaction, and a row that breaks a uniqueness constraint is
     * skipped rather than failing the batch. If any insert throws, the exception is printed and
     * the transaction ends without being marked successful, so none of the batch is kept.
     */
    public void insertRows(final ArrayList<ContentValues> _valuesList) {
        final SQLiteDatabase db = getWritableDatabase2();
        db.beginTransaction();
        try {
            for (final ContentValues values : _valuesList) {
                db.insertWithOnConflict("in_mem_search_table", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
            db.setTransactionSuccessful();
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    public void refreshLocalNames() {
        // Starts the chain at mode 1 so that names are cached before member rows are copied.
        startLocalNameLoad();
    }

    public void registerListener() {
        if (messageListener == null) {
            messageListener = new MessageChangeListener();
        }
        MessageEvents.getEventBus().register(messageListener);
    }

    public final void cacheLocalNamesFromCursor(final Cursor _cursor) {
        // A null or empty cursor leaves the map as it was, while a non-empty one replaces its
        // whole contents. If a user id appears twice, the later local name wins.
        if (_cursor != null && _cursor.getCount() > 0) {
            _cursor.moveToFirst();
            if (localNameById == null) {
                localNameById = new LinkedHashMap<>();
            } else {
                localNameById.clear();
            }
            while (!_cursor.isAfterLast()) {
                final long _userId = _cursor.getLong(_cursor.getColumnIndex(UserProfileField2.ID.getValue()));
                final String localName = _cursor.getString(_cursor.getColumnIndex(UserProfileField2.LOCAL_NAME.getValue()));
                localNameById.put(_userId, localName);
                _cursor.moveToNext();
            }
        }
        // The cursor is closed here in every case, so callers must not use it afterwards.
        if (_cursor != null) {
            _cursor.close();
        }
    }

    public final void deleteChannelRows(final MessageEvents.ChannelMemberDbEvent _event) {
        // Removes every search row of each channel named in the event. Members that share a
        // channel repeat the same delete, which removes nothing more.
        final String query = "DELETE FROM in_mem_search_table WHERE " + SearchColumn.CHANNEL_ID.getValue() + "= ?";
        final SQLiteDatabase db = getWritableDatabase2();
        for (final InMemDbEntry entry : _event.getMembers()) {
            db.execSQL(query, new String[]{"" + entry.getClientChannelId()});
        }
    }

    /**
     * Removes only the one row for each listed user and channel pair. No transaction wraps the
     * loop, so deletes finished before an error stay done.
     */
    public final void deleteMemberRows(final MessageEvents.ChannelMemberDbEvent _event) {
        final String query = "DELETE FROM in_mem_search_table WHERE " + ChannelMemberColumn.MEMBER_USER_ID.getColumnName() + "= ? AND "
                + ChannelMemberColumn.CHANNEL_ID.getColumnName() + "= ?";
        final SQLiteDatabase db = getWritableDatabase2();
        for (final InMemDbEntry entry : _event.getMembers()) {
            db.execSQL(query, new String[]{"" + entry.getUserId(), "" + entry.getClientChannelId()});
        }
    }

    public void unregisterListener() {
        if (messageListener != null) {
            MessageEvents.getEventBus().unregister(messageListener);
        }
    }

    public final void startLocalNameLoad() {
        new CursorLoadTask(1).execute();
    }

    /**
     * Builds one row per member without writing anything. A status equal to ACTIVATED in any
     * letter case is stored as the ACTIVATED label; other statuses are stored as given. A null or
     * empty name becomes an empty LOCAL_NAME, so the column is always set. Example: channel 7 and
     * user 42 get HASH_CODE "742".
     */
    public ArrayList<ContentValues> buildMemberValues(final ArrayList<MemberDetailInfo> _memberList, final long _channelId, final long _workspaceId) {
        final ArrayList<ContentValues> valueList = new ArrayList<>();
        for (final MemberDetailInfo memberInfo : _memberList) {
            final ContentValues values = new ContentValues();
            values.put(SearchColumn.WORKSPACE_ID.getValue(), _workspaceId);
            values.put(SearchColumn.CHANNEL_ID.getValue(), _channelId);
            values.put(SearchColumn.USER_ID.getValue(), memberInfo.userid);
            values.put(SearchColumn.STATUS.getValue(), (memberInfo.memberStatus.equalsIgnoreCase("ACTIVATED")) ? AccountStatus.ACTIVATED.getLabel() : memberInfo.memberStatus);
            if (!TextUtils.isEmpty(memberInfo.name)) {
                values.put(SearchColumn.LOCAL_NAME.getValue(), memberInfo.name);
            } else {
                values.put(SearchColumn.LOCAL_NAME.getValue(), "");
            }
            values.put(SearchColumn.HASH_CODE.getValue(), buildHashCode(_channelId, memberInfo.userid));
            valueList.add(values);
        }
        return valueList;
    }

    public SQLiteDatabase getReadableDatabase2() {
        return DatabaseHelperProvider.getHelper(CommonApplication.getAppContext()).getReadableDatabase();
    }

    public final SQLiteDatabase getWritableDatabase2() {
        return DatabaseHelperProvider.getHelper(CommonApplication.getAppContext()).getWritableDatabase();
    }

    /**
     * Expects at least three values in this order: user id, global name, local name. With fewer
     * values, the array access throws ArrayIndexOutOfBoundsException.
     */
    public ContentValues buildUserValues(final String... _userValues) {
        final ContentValues values = new ContentValues();
        values.put(SearchColumn.USER_ID.getValue(), _userValues[0]);
        values.put(SearchColumn.GLOBAL_NAME.getValue(), _userValues[1]);
        values.put(SearchColumn.LOCAL_NAME.getValue(), _userValues[2]);
        return values;
    }

    /**
     * Copies each event entry's fields into a row, including the hash the entry already carries.
     * When the event has no members, the database is not touched.
     */
    public final void insertChannelMembers(final MessageEvents.ChannelMemberDbEvent _event) {
        final List<InMemDbEntry> members = _event.getMembers();
        final ArrayList<ContentValues> valueList = new ArrayList<>();
        for (final InMemDbEntry inMemDbEntry : members) {
            final ContentValues values = new ContentValues();
            values.put(SearchColumn.WORKSPACE_ID.getValue(), inMemDbEntry.getWorkspaceId());
            values.put(SearchColumn.CHANNEL_ID.getValue(), inMemDbEntry.getClientChannelId());
            values.put(SearchColumn.USER_ID.getValue(), inMemDbEntry.getUserId());
            values.put(SearchColumn.STATUS.getValue(), inMemDbEntry.getMemberStatus());
            values.put(SearchColumn.HASH_CODE.getValue(), inMemDbEntry.getHash());
            values.put(SearchColumn.LOCAL_NAME.getValue(), inMemDbEntry.getLocalName());
            valueList.add(values);
        }
        if (!valueList.isEmpty()) {
            insertRows(valueList);
        }
    }

    /**
     * Turns an invite reply into an INSERT_DB event for the listener. A missing result returns
     * without posting anything. Any exception while building entries is printed, and no event is
     * posted. The workspace id is narrowed to int with intValue.
     */
    public void broadcastChannelInvite(final InviteWorkspaceBaseResponseTeamsEntry _responseEntry) {
        try {
            final ChannelListInfoEntryDetail channelListInfoEntryDetail = _responseEntry.result;
            if (channelListInfoEntryDetail == null) {
                return;
            }
            final ArrayList<InMemDbEntry> memberList = new ArrayList<>();
            for (final MemberDetailInfo memberInfo : channelListInfoEntryDetail.channelmemberinfo) {
                final InMemDbEntry entry = new InMemDbEntry();
                entry.setWorkspaceId(channelListInfoEntryDetail.workspaceId.intValue()).setClientChannelId(channelListInfoEntryDetail.clientChannelId).setUserId(memberInfo.userid).setMemberStatus((memberInfo.memberStatus.equalsIgnoreCase("ACTIVATED")) ? AccountStatus.ACTIVATED.getLabel() : memberInfo.memberStatus).setLocalName(memberInfo.name).computeHash();
                memberList.add(entry);
            }
            final MessageEvents.ChannelMemberDbEvent channelMemberEvent = new MessageEvents.ChannelMemberDbEvent();
            channelMemberEvent.setType(MessageEvents.ChannelMemberDbEvent.DbOperation.INSERT_DB);
            channelMemberEvent.setMembers(memberList);
            MessageEvents.getEventBus().post(channelMemberEvent);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each ContentValues must carry USER_ID, which selects the rows to change. Because only the
     * user id is matched, the same values are written to that user's rows in every channel. All
     * updates share one transaction and are rolled back together if one throws.
     */
    public void updateUserRows(final List<ContentValues> _updateUserList) {
        final SQLiteDatabase db = getWritableDatabase2();
        db.beginTransaction();
        try {
            for (final ContentValues values : _updateUserList) {
                final SearchColumn column = SearchColumn.USER_ID;
                final String where = new StringBuilder().append(column.getValue()).append("= ?").toString();
                final String[] userIds = new String[]{String.valueOf(values.get(SearchColumn.USER_ID.getValue()))};
                db.update("in_mem_search_table", values, where, userIds);
            }
            db.setTransactionSuccessful();
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Rewrites the hash, status and local name of the row matching each entry's user and channel.
     * Rows that do not exist are not created.
     */
    public final void updateMemberRows(final MessageEvents.ChannelMemberDbEvent _event) {
        final SQLiteDatabase db = getWritableDatabase2();
        final String where = SearchColumn.USER_ID.getValue() + "=? " + " and " + SearchColumn.CHANNEL_ID.getValue() + "=?";
        final List<InMemDbEntry> members = _event.getMembers();
        for (final InMemDbEntry inMemDbEntry : members) {
            final ContentValues values = new ContentValues();
            values.put(SearchColumn.HASH_CODE.getValue(), inMemDbEntry.getHash());
            values.put(SearchColumn.STATUS.getValue(), inMemDbEntry.getMemberStatus());
            values.put(SearchColumn.LOCAL_NAME.getValue(), inMemDbEntry.getLocalName());
            db.update("in_mem_search_table", values, where, new String[]{"" + inMemDbEntry.getUserId(), "" + inMemDbEntry.getClientChannelId()});
        }
    }

    /**
     * Matches rows the same way as updateMemberRows but changes only STATUS.
     */
    public final void updateMemberStatus(final MessageEvents.ChannelMemberDbEvent _event) {
        final SQLiteDatabase db = getWritableDatabase2();
        final String where = SearchColumn.USER_ID.getValue() + "=? " + " and " + SearchColumn.CHANNEL_ID.getValue() + "=?";
        final List<InMemDbEntry> members = _event.getMembers();
        for (final InMemDbEntry inMemDbEntry : members) {
            final ContentValues values = new ContentValues();
            values.put(SearchColumn.STATUS.getValue(), inMemDbEntry.getMemberStatus());
            db.update("in_mem_search_table", values, where, new String[]{"" + inMemDbEntry.getUserId(), "" + inMemDbEntry.getClientChannelId()});
        }
    }

    /**
     * Instances receive bus events only between registerListener and unregisterListener.
     */
    public class MessageChangeListener {
        @MethodMarker
        public void onMessageChanged(final MessageEvents.ChannelMemberDbEvent _event) {
            final MessageEvents.ChannelMemberDbEvent.DbOperation operation = _event.getType();
            // Any operation without a case here is ignored.
            switch (operation) {
                case INSERT_DB:
                    insertChannelMembers(_event);
                    break;
                case UPDATE_DB:
                    updateMemberRows(_event);
                    break;
                case UPDATE_MEMBER_STATUS:
                    updateMemberStatus(_event);
                    break;
                case DELETE_CHANNEL:
                    deleteChannelRows(_event);
                    break;
                case DELETE_MEMBER:
                    deleteMemberRows(_event);
                    break;
            }
        }
    }

    /**
     * Copies channel member rows into the search table. Every member row is added, and members
     * missing from the cache, or all members if mode 1 found no contacts, get no LOCAL_NAME value.
     */
    public final void insertMembersFromCursor(final Cursor _cursor) {
        // Rows come from the channel member table. A LOCAL_NAME from localNameById is attached
        // only for users that the map contains.
        if (_cursor != null && _cursor.getCount() > 0) {
            _cursor.moveToFirst();
            final ArrayList<ContentValues> valueList = new ArrayList<>();
            while (!_cursor.isAfterLast()) {
                final ContentValues values = new ContentValues();
                final long userId = _cursor.getLong(_cursor.getColumnIndex(ChannelMemberColumn.MEMBER_USER_ID.getColumnName()));
                final long channelId = _cursor.getLong(_cursor.getColumnIndex(ChannelMemberColumn.CHANNEL_ID.getColumnName()));
                values.put(SearchColumn.WORKSPACE_ID.getValue(), _cursor.getLong(_cursor.getColumnIndex(ChannelMemberColumn.WORKSPACE_ID.getColumnName())));
                values.put(SearchColumn.CHANNEL_ID.getValue(), channelId);
                values.put(SearchColumn.USER_ID.getValue(), userId);
                values.put(SearchColumn.STATUS.getValue(), _cursor.getString(_cursor.getColumnIndex(ChannelMemberColumn.MEMBER_STATUS.getColumnName())));
                if (localNameById != null && localNameById.containsKey(userId)) {
                    values.put(SearchColumn.LOCAL_NAME.getValue(), localNameById.get(userId));
                }
                values.put(SearchColumn.HASH_CODE.getValue(), buildHashCode(channelId, userId));
                valueList.add(values);
                _cursor.moveToNext();
            }
            // Goes through insertRows, so rows already present with conflicting keys are kept and
            // the new duplicates are skipped.
            insertRows(valueList);
        }
        if (_cursor != null) {
            _cursor.close();
        }
        // Because the map is dropped after use, a later mode 0 run without a fresh mode 1 run
        // inserts rows with no names.
        if (localNameById != null) {
            localNameById.clear();
            localNameById = null;
        }
    }


    /**
     * Runs its query on a background thread. onPostExecute, on the main thread, starts mode 0 only
     * after mode 1 has fully finished, so the name cache is complete before member rows are read.
     */
    public class CursorLoadTask extends AsyncTask<Cursor, Void, Integer> {
        // 1 caches contact local names, 0 copies channel members into the search table
        public int loadMode = -1;

        public CursorLoadTask(final int _loadMode) {
            loadMode = _loadMode;
        }

        @Override
        public Integer doInBackground(Cursor... cursors) {
            // Each mode opens its own cursor through the content resolver, and the method it hands
            // the cursor to closes it.
            if (loadMode == 0) {
                final Cursor channelMemberCursor = CommonApplication.getAppContext().getContentResolver().query(ChannelMemberTable.CONTENT_URI, null, null, null, null);
                insertMembersFromCursor(channelMemberCursor);
            } else if (loadMode == 1) {
                final Cursor cursor = CommonApplication.getAppContext().getContentResolver().query(ContactUriProvider.getContentUri(), null, null, null, null);
                cacheLocalNamesFromCursor(cursor);
            }
            // Returns the mode unchanged; any mode other than 0 or 1 queries nothing and starts
            // nothing.
            return loadMode;
        }

        @Override
        public void onPostExecute(Integer aInteger) {
            super.onPostExecute(aInteger);
            // Only mode 1 chains a follow-up task; mode 0 ends the sequence.
            if (loadMode == 1) {
                new CursorLoadTask(0).execute();
            }

        }
    }

}
