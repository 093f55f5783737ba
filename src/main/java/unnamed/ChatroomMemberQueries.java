/*
 * Reads and writes chat room membership rows through Android content provider URIs exposed by the
 * messaging provider. The query methods return cursors over member rows joined with user profile
 * data, and helpers turn those rows into strings, id lists, flags or counts. Mutations update,
 * insert, detach or delete member rows. Three write methods take an optional list of
 * ContentProviderOperation: given a list, they only append operations and return 0, leaving the
 * caller to apply the batch; given null, they build their own batch and apply it with applyBatch
 * under the messaging provider's authority. The four query methods hand back open cursors that the
 * caller must close, while every other method closes the cursor it opens itself.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MemberRole;
import com.lansabex.mysinglesquare.core.provider.ExceptionUri;
import com.lansabex.mysinglesquare.messaging.provider.MessagingProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static helpers and no instance state, so each call is independent apart from what the
 * content provider stores.
 */
public class ChatroomMemberQueries {
    /**
     * Log tag passed to Logger2 whenever a query or batch failure is caught in this class.
     */
    public static final String TAG = "is0";

    /**
     * Chat Member select
     * {@linkplain #queryByPersonId(ContentResolver, long) }
     * {@linkplain #queryByChatroomId(ContentResolver, long)}
     * {@linkplain #queryByPersonAndChatroom(ContentResolver, long, long)}
     * {@linkplain #queryMembersWithoutEmail(ContentResolver, long)}
     * Chat Member insert
     * {link #buildInsertOperation(ContentValues)}
     * {link #insertChatroomMembers(ContentResolver, long, ChatroomType, List)}
     * {link #insertChatroomMemberBatch(ArrayList, ContentResolver, long, ChatroomType, List)}
     * Chat Member Update
     * {link #updateReadTime(ContentResolver, long, long, long)}
     * {link #updateLocalName(ContentResolver, long, String)}
     * {link #clearSecurePending(ContentResolver, long, long)}
     * {@link #updateReadWatermarkDirect(ContentResolver, long, long, ChatroomType, long, long)}
     * {@link #updateReadWatermark(ArrayList, ContentResolver, long, long, ChatroomType, long, long)}
     * Chat Member Count
     * {link #countMessagesAfter(ContentResolver, long, long)}
     * Chat Member State
     * {link #isMember(ContentResolver, long, long)}
     * {link #isOwner(ContentResolver, long)}
     * {link #getDivisionAndCompany(long, long)}
     * {link #getReadMessageTime(long, long)}
     * {link #getLocalName(ContentResolver, long, long)}
     * {link #getChatroomPersonIds(ContentResolver, long)}
     * {link #getPersonIdsByChatroom(ContentResolver, long)}
     * Chat Member Delete
     * {link #deleteMembers(ContentResolver, long, List)}
     * {link #deleteMembersBatch(ArrayList, ContentResolver, long, List)}
     */

    /**
     * Select
     */
    public static Cursor queryByPersonId(final ContentResolver contentResolver,
                                         final long personId) {
        // Matches rows by person id alone on the member-joined-with-user URI, so the cursor spans
        // every chat room that person belongs to.
        return contentResolver.query(MessagingProvider.UriType.CHAT_ROOM_PERSON_JOIN_USER.buildUri(), null,
                StringUtils.join(ChatRoomMemberColumn.PERSON_ID.getColumnName(),
                        " = ?"),
                new String[]{String.valueOf(personId)}, null);
    }

    public static Cursor queryByPersonAndChatroom(final ContentResolver contentResolver,
                                                  final long chatroomId,
                                                  final long personId) {
        // Binds the arguments in the same order as the placeholders, person id first and chat room
        // id second, which is the reverse of the parameter order.
        return contentResolver.query(MessagingProvider.UriType.CHAT_ROOM_PERSON_JOIN_USER.buildUri(), null,
                StringUtils.join(ChatRoomMemberColumn.PERSON_ID.getColumnName(),
                        " = ?", " AND ", ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName(),
                        " = ?"),
                new String[]{String.valueOf(personId), String.valueOf(chatroomId)}, null);
    }
    public static Cursor queryByChatroomId(final ContentResolver contentResolver,
                                           final long chatroomId) {
        // Returns every member row of the room with its joined user fields, and the current user
        // is included; the caller closes the cursor.
        return contentResolver.query(MessagingProvider.UriType.CHAT_ROOM_PERSON_JOIN_USER.buildUri(), null,
                StringUtils.join(ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName(),
                        " = ?"),
                new String[]{String.valueOf(chatroomId)}, null);
    }

    public static Cursor queryMembersWithoutEmail(final ContentResolver contentResolver,
                                                  final long chatroomId) {
        // IS NULL matches only a missing email, so a member whose joined email is an empty string
        // is not returned.
        return contentResolver.query(MessagingProvider.UriType.CHAT_ROOM_PERSON_JOIN_USER.buildUri(), null,
                StringUtils.join(ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName(),
                        " = ?", " AND ", UserProfileField.EMAIL.getValue(), " IS NULL"),
                new String[]{String.valueOf(chatroomId)}, null);
    }

    public static void updateReadTime(ContentResolver contentResolver, final long chatroomId,
                                      final long personId, final long readTime) {

        // This URI is given a null selection, so the two arguments, chatroomId then personId, are
        // passed positionally and must stay in that order for the URI's update handler.
        Uri uri = MessagingProvider.UriType.CHAT_ROOM_PERSON_UPDATE_READ_TIME.buildUri();

        ContentValues contentValues = new ContentValues();
        // The read time is stored as its decimal string in the CHATROOM_MEMB_R1 column, not as a
        // numeric value.
        contentValues.put(ChatRoomMemberColumn.CHATROOM_MEMB_R1.getColumnName(), readTime+"");
        contentResolver.update(uri, contentValues, null,
                new String[]{String.valueOf(chatroomId), String.valueOf(personId)});

    }

    /**
     * Update
     */
    public static int updateReadWatermarkDirect(final ContentResolver resolver,
                                                final long chatroomId,
                                                final long personId,
                                                final ChatroomType type,
                                                final long last_update_time,
                                                final long last_read_message_id) {
        // Passing a null batch makes updateReadWatermark run the update at once and return the
        // provider's affected row count.
        return updateReadWatermark(null, resolver, chatroomId, personId, type, last_update_time, last_read_message_id);
    }

    public static int updateReadWatermark(final ArrayList<ContentProviderOperation> batch,
                                           final ContentResolver resolver,
                                           final long chatroomId,
                                           final long personId,
                                          final ChatroomType type,
                                          final long last_update_time,
                                          final long last_read_message_id) {
        // Writes the member's read time and last read message id for one room, person and room
        // type, either queued or applied at once.
        final Uri uri = MessagingProvider.UriType.CHAT_ROOM_PERSON_UPDATE_WATERMARK.buildUri();
        // The returned time is not used; the call only runs a query on the member row before the
        // update.
        getReadMessageTime(chatroomId, personId);

        final ContentValues values = new ContentValues();
        values.put(ChatRoomMemberColumn.READ_MESSAGE_TIME.getColumnName(), last_update_time);
        values.put(MessageColumn.MESSAGE_ID.getValue(), last_read_message_id);

        // With a null selection these three values are passed positionally: chatroom id, person
        // id, then the room type's code; reordering them changes which row the URI's handler
        // targets.
        final String[] selectionArgs = new String[]{String.valueOf(chatroomId), String.valueOf(personId), String.valueOf(type.getCode())};
        if(batch != null)
        {
            batch.add(ContentProviderOperation.newUpdate(uri).withValues(values).withSelection(null,
                    selectionArgs).build());
            // Nothing has run yet, so 0 only means that one operation was queued and the caller
            // must apply the batch.
            return 0;
        }else {
            return resolver.update(uri, values, null, selectionArgs);
        }
    }

    /**
     * Select
     */
    public static long getReadMessageTime(long chatroomId, long exceptId) {
        // -1 is returned when no member row matches, so callers can tell an unknown member apart
        // from a stored time of 0.
        long res = -1;

        // The second parameter is matched against the person id column; try-with-resources closes
        // the cursor, and a null cursor is skipped without error.
        try(Cursor c = ModuleManager.getInstance().getMessagingModule().queryChatroomMember(CommonApplication.getAppContext().getContentResolver(), null,
                ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName() + " = ? AND " + ChatRoomMemberColumn.PERSON_ID + " = ? ",
                new String[]{String.valueOf(chatroomId), String.valueOf(exceptId)}, null)) {

            if (c != null && c.getCount() != 0) {
                // Resets to before the first row so the moveToNext below lands on row 0 whatever
                // position the cursor started at.
                c.moveToPosition(-1);
                // only the first row is read
                if (c.moveToNext()) {
                    long rdate = c.getLong(c.getColumnIndex(ChatRoomMemberColumn.READ_MESSAGE_TIME.getColumnName()));
                    res = rdate;
                }
            }
        }
        return res;
    }

    /**
     * Returns "division/company" when both are non-empty, only the company when the division is
     * empty, and "" otherwise. For example "Sales" and "Acme" give "Sales/Acme", while "" and
     * "Acme" give "Acme".
     */
    public static String getDivisionAndCompany(long chatRoomId, long personId) {
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        String destion = "";
        Cursor cursor = null;
        try {
            cursor = queryByPersonAndChatroom(contentResolver, chatRoomId, personId);
            // Only the first matching row is read; an empty result leaves the default empty
            // string.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String division = cursor.getString(cursor.getColumnIndex(UserProfileField.DIVISION.getValue()));
                String company = cursor.getString(cursor.getColumnIndex(UserProfileField.COMPANY.getValue()));
                // A company that is empty gives "" even when a division is present; a null
                // division or company throws here and is caught below, so the method returns "".
                if(!division.isEmpty() && !company.isEmpty()) {
                    destion = division + "/" + company;
                }else if (!company.isEmpty()) {
                    destion = company;
                }
            }
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logException(e, TAG);
            }
        }
        // Closed after the catch so the cursor is released on both the normal path and the
        // exception path.
        if (cursor != null)
            cursor.close();

        return destion;
    }

    public static String getLocalName(final ContentResolver contentResolver,
                                      final long chatroomId , final long personId) {
        // Stays null when no row matches or the query throws, so callers must handle a null name.
        String localName = null;
        Cursor cursor = null;
        try {
            cursor = queryByPersonAndChatroom(contentResolver, chatroomId, personId);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                localName = cursor.getString(cursor.getColumnIndex(UserProfileField.LOCAL_NAME.getValue()));
            }
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logException(e, TAG);
            }
        }
        if (cursor != null)
            cursor.close();

        return localName;
    }

    /**
     * Collects the ids of the room's members whose joined USR_R2 value is "B" or "P", leaving out
     * the current user; an empty list means no such member or a null cursor.
     */
    public static List<Long> getChatroomPersonIds (ContentResolver resolver, long chatroomId) {

        List<Long> chatMemberIds = new ArrayList<>();
        Cursor chatRoomPersonCursor = null;
        try {
            chatRoomPersonCursor = resolver.query(
                    MessagingProvider.UriType.CHAT_ROOM_PERSON_JOIN_USER.buildUri(), null,
                    StringUtils.join(ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName(), " = ?", " AND (",
                            UserProfileField.USR_R2.getValue(), " = ?", " OR ", UserProfileField.USR_R2.getValue(),
                            " = ? ", ")"),
                    new String[]{String.valueOf(chatroomId), "B", "P"}, null);

            // moveToFirst returning false covers an empty cursor, so the do-while below only runs
            // when at least one row exists.
            if (chatRoomPersonCursor != null && chatRoomPersonCursor.moveToFirst()) {

                // The column index is looked up once before the loop, since it is the same for
                // every row.
                final int idColIndex = chatRoomPersonCursor
                        .getColumnIndex(ChatRoomMemberColumn.PERSON_ID.getColumnName());

                do {

                    long personId = chatRoomPersonCursor.getLong(idColIndex);

                    // Skipping the signed-in user means a room holding only that user yields an
                    // empty list; other ids are kept in cursor order, including any duplicates.
                    if (!ChatUtils.isCurrentUser(personId)) {
                        chatMemberIds.add(personId);
                    }

                } while (chatRoomPersonCursor.moveToNext());
            }
        } finally {

            if (chatRoomPersonCursor != null) {
                chatRoomPersonCursor.close();
            }
        }
        return chatMemberIds;
    }

    public static List<Long> getPersonIdsByChatroom(ContentResolver resolver, final long chatroomId){
        List<Long> chatMemberIds = new ArrayList<>();
        Cursor chatRoomPersonCursor = null;

        try {
            // Unlike getChatroomPersonIds, this reads the plain member table with no USR_R2
            // filter, so every member except the current user is returned.
            chatRoomPersonCursor = resolver.query(ChatRoomMemberTable.CHAT_ROOM_PERSON_URI, null,
                    StringUtils.join(ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName(), " = ?"),
                    new String[]{String.valueOf(chatroomId)}, null);

            if (chatRoomPersonCursor != null && chatRoomPersonCursor.moveToFirst()) {

                final int idColIndex = chatRoomPersonCursor
                        .getColumnIndex(ChatRoomMemberColumn.PERSON_ID.getColumnName());

                do {

                    long personId = chatRoomPersonCursor.getLong(idColIndex);

                    if (!ChatUtils.isCurrentUser(personId)) {
                        chatMemberIds.add(personId);
                    }

                } while (chatRoomPersonCursor.moveToNext());
            }
        } finally {

            if (chatRoomPersonCursor != null) {
                chatRoomPersonCursor.close();
            }
        }
        return chatMemberIds;
    }

    /**
     * Detaches rather than deletes: the row stays in the table but its chat room id becomes -1, so
     * queries by the real room id no longer find it. Returns the number of rows updated.
     */
    public static int detachMember(final ContentResolver resolver,
                                    final long chatroomId,
                                    final long personId) {

        int count = 0;

        ContentValues values = new ContentValues();
        values.put(ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName(), -1);
        count = resolver.update(ChatRoomMemberTable.CHAT_ROOM_PERSON_URI, values, ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName() + " =? AND " +
                ChatRoomMemberColumn.PERSON_ID.getColumnName() + " =? ", new String[]{String.valueOf(chatroomId), String.valueOf(personId)});
        return count;
    }

    /**
     * chatroomId의 members를 exception 시킨다.
     *
     * @param resolver resolver
     * @param chatroomId chatroomId
     * @param members members
     * @return 변경된 member 개수, 실패 시 -1
     */
    public static int detachMembers(final ContentResolver resolver,
                                    final long chatroomId,
                                    final List<ChatroomMemberEntity> members) {

        // One update per member is placed in a single batch so all the detaches go to the provider
        // in one applyBatch call.
        try {
            int totalCount = 0;
            final ArrayList<ContentProviderOperation> batch = new ArrayList<>();

            ContentValues values = new ContentValues();
            // The same ContentValues object is shared by every operation; each one sets the chat
            // room id to -1.
            values.put(ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName(), -1);

            for (ChatroomMemberEntity member : members) {
                batch.add(ContentProviderOperation.newUpdate(
                        ChatRoomMemberTable.CHAT_ROOM_PERSON_URI)
                        .withValues(values)
                        .withSelection(ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName() + " =? AND " +
                                    ChatRoomMemberColumn.PERSON_ID.getColumnName()
                                    + " =? ",
                            new String[]{String.valueOf(chatroomId), String.valueOf(member.getUserId())}).build());
            }

            ContentProviderResult[] results = resolver.applyBatch(MessagingProvider.getAuthority(), batch);

            // Adds up the affected row counts of all operations. For example three members of whom
            // two still have rows in the room give 1 + 1 + 0 = 2.
            for (ContentProviderResult res : results) {
                int count = res.count;
                totalCount += count;
            }
            return totalCount;
        } catch (RemoteException e) {
            Logger2.logException(e, TAG);
        } catch (OperationApplicationException e) {
            Logger2.logException(e, TAG);
        }

        // Reached only after a RemoteException or OperationApplicationException has been logged;
        // any other exception, such as a null member list, propagates to the caller.
        return -1;
    }

    /**
     * chatroomId의 members를 삭제한다.
     *
     * @param resolver resolver
     * @param memberList memberList
     * @return 삭제된 member 개수, 실패 시 -1
     */
    public static int deleteMembers(final ContentResolver resolver, final long chatroomId, final List<ChatroomMemberEntity> memberList) {

        // Each member gets its own delete operation keyed on room id and user id, and all of them
        // are applied in one batch.
        try {
            final ArrayList<ContentProviderOperation> batch = new ArrayList<>();
            int totalCount = 0;

            ContentValues values = new ContentValues();
            values.put(ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName(), -1);


            for (ChatroomMemberEntity member : memberList) {
                batch.add(ContentProviderOperation.newDelete(
                        ChatRoomMemberTable.CHAT_ROOM_PERSON_URI)
                        .withSelection(ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName() + " =? AND " +
                                        ChatRoomMemberColumn.PERSON_ID.getColumnName() + " =? ",
                                new String[]{String.valueOf(chatroomId), String.valueOf(member.getUserId())}).build());
            }

            ContentProviderResult[] results = resolver.applyBatch(MessagingProvider.getAuthority(), batch);

            // The result is the sum of rows deleted per operation, so a member with no row in the
            // room adds 0 rather than causing a failure.
            for (ContentProviderResult res : results) {
                int count = res.count;
                totalCount += count;
            }
            return totalCount;
        } catch (RemoteException e) {
            Logger2.logException(e, TAG);
        } catch (OperationApplicationException e) {
            Logger2.logException(e, TAG);
        }
        return -1;
    }

    /**
     * 해당 채팅방에 사용자를 삭제 한다.
     */
    public static int deleteMembersBatch(final ArrayList<ContentProviderOperation> batch,
                                          final ContentResolver resolver,
                                         final long chatroomId,
                                          final List<ChatroomMemberEntity> arrMembers) {
        // A caller-supplied batch is extended in place; otherwise a private list is used and
        // applied before returning.
        final ArrayList<ContentProviderOperation> batchToUse = batch != null ? batch : new ArrayList<ContentProviderOperation>();

        ContentValues values = new ContentValues();
        values.put(ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName(), -1);

        for (ChatroomMemberEntity cre : arrMembers) {
            batchToUse.add(ContentProviderOperation.newDelete(
                    ChatRoomMemberTable.CHAT_ROOM_PERSON_URI)
                    .withSelection(ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName() + " =? AND " +
                                    ChatRoomMemberColumn.PERSON_ID.getColumnName() + " =? ",
                            new String[]{String.valueOf(chatroomId), String.valueOf(cre.getUserId())}).build());
        }

        // A return of 0 here means the deletes were only queued, not that nothing was deleted.
        if (batch != null) {
            //batch가 주어지면 호출한 쪽에서 적용하므로 0을 리턴
            return 0;
        } else {
            try {
                ContentProviderResult[] results = resolver.applyBatch(MessagingProvider.getAuthority(), batchToUse);

                int totalCount = 0;

                for (ContentProviderResult res : results) {
                    int count = res.count;
                    totalCount += count;
                }
                return totalCount;
            } catch (RemoteException e) {
                Logger2.logException(e, TAG);
            } catch (OperationApplicationException e) {
                Logger2.logException(e, TAG);
            }
        }

        // Only reached when applying the private batch threw one of the two caught exceptions.
        return -1;
    }



    /**
     * Applies the inserts immediately and returns the number of operation results, or 0 if the
     * list is empty or the batch fails.
     */
    public static int insertChatroomMembers(ContentResolver resolver, long chatroomId, ChatroomType type, List<ChatroomMemberEntity> members) {
        return insertChatroomMemberBatch(null, resolver, chatroomId, type, members);
    }



    /**
     * 멤버들을 추가한다.
     */
    public static int insertChatroomMemberBatch(final ArrayList<ContentProviderOperation> batch, final ContentResolver resolver, long chatroomId, ChatroomType type, List<ChatroomMemberEntity> members) {
        int count = 0;
        // Null or empty input returns 0 before any operation is added, so a caller's batch is left
        // untouched.
        if (members == null || members.size() == 0)
            return count;
        final ArrayList<ContentProviderOperation> batchToUse = (batch != null) ? batch : new ArrayList<ContentProviderOperation>();

        for (ChatroomMemberEntity entity : members) {
            // A fresh ContentValues is used for each member so that one member's role or name
            // cannot carry into the next row.
            ContentValues values = new ContentValues();
            values.put(ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName(), chatroomId);
            values.put(ChatRoomMemberColumn.PERSON_ID.getColumnName(), entity.getUserId());

            MemberRole memberRole = entity.getMemberType();
            // When the role is null or UNDEFINED the type column is left out of the insert, so the
            // stored type is whatever the provider writes when no value is given.
            if (memberRole != null && memberRole != MemberRole.UNDEFINED)
                values.put(ChatRoomMemberColumn.TYPE.getColumnName(), memberRole.getCode());

            values.put(UserProfileField.LOCAL_NAME.getValue(), entity.getUserName());
            batchToUse.add(ChatroomMemberQueries.buildInsertOperation(values));
        }
        if (batch != null) {
            return 0;
        } else {
            try {
                ContentProviderResult[] results = resolver.applyBatch(MessagingProvider.getAuthority(), batchToUse);
                // Counts one result per insert operation, so inserting three members returns 3; it
                // is not a sum of affected rows.
                count = results.length;
                return count;
            } catch (RemoteException e) {
                Logger2.logException(e, TAG);
            } catch (OperationApplicationException e) {
                Logger2.logException(e, TAG);
            }
        }
        // Reached only after a caught batch failure and still holds 0, the same value returned for
        // empty input or a queued batch.
        return count;
    }


    /**
     * chatroom_member 에 새로운 멤버를 추가한다
     *
     * @param chatroomId eroom_id
     */
    public static Uri insertChatroomMember(final ContentResolver resolver,
                                           final long chatroomId,
                                           final long personId,
                                           final MemberRole memberRole,
                                           final String localName) {
        // memberRole must be non-null, because getCode is called on it without a check.
        ContentValues values = new ContentValues();
        values.put(ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName(), chatroomId);
        values.put(ChatRoomMemberColumn.PERSON_ID.getColumnName(), personId);
        values.put(ChatRoomMemberColumn.TYPE.getColumnName(), memberRole.getCode());
        values.put(UserProfileField.LOCAL_NAME.getValue(), localName);

        // inserts through the application's resolver, not the one passed in
        return insertValues(CommonApplication.getAppContext().getContentResolver(), values);
    }

    /**
     * key value로 구성되어진 ContentValues로 insert 할 ContentProviderOperation을 생성한다. ContentProviderOpration 생성을 위한 method.
     *
     * @param values 구성 리스트
     */
    public static ContentProviderOperation buildInsertOperation(final ContentValues values) {
        // Every insert built here targets the plain member table URI; callers decide whether to
        // apply it alone or as part of a batch.
        return ContentProviderOperation.newInsert(ChatRoomMemberTable.CHAT_ROOM_PERSON_URI).withValues(values).build();
    }

    public static Uri insertValues(final ContentResolver resolver, final ContentValues contentValues) {
        // Returns the URI the provider reports for the new row; setOwner checks it with
        // ExceptionUri.isExceptionUri to decide whether the insert counts.
        return resolver.insert(ChatRoomMemberTable.CHAT_ROOM_PERSON_URI, contentValues);
    }



    //========================================================================================================//
    // is
    //========================================================================================================//
    public static boolean isMember(ContentResolver resolver, long chatroomId,
                                   long personId) {

        boolean isMember = false;
        Cursor cursor = null;
        try {

            // Any matching row counts as membership, whatever its type; a detached row whose room
            // id is -1 no longer matches.
            cursor = resolver.query(ChatRoomMemberTable.CHAT_ROOM_PERSON_URI, null,
                    StringUtils.join(ChatRoomMemberColumn.PERSON_ID.getColumnName(), " = ?",
                            " AND ", ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName(), " = ?"),
                    new String[]{String.valueOf(personId), String.valueOf(chatroomId)}, null);

            if (cursor != null && cursor.getCount() > 0) {
                isMember = true;
            }

        } catch (Exception e) {
            // A failed query is logged only when error logging is on, and the method then reports
            // false.
            if (Logger2.isErrorEnabled()) {
                Logger2.logException(e, TAG);
            }
        }
        if (cursor != null)
            cursor.close();

        return isMember;
    }

    public static boolean isOwner(final ContentResolver resolver, final long chatroomId) {
        boolean isOwner = false;
        Cursor c = null;
        // Ownership is always checked for the signed-in user taken from the lifecycle module,
        // never for an arbitrary person.
        long userId = ModuleManager.getInstance().getLifeCycleModule().getUserId();
        try{
            final Uri uri = ChatRoomMemberTable.CHAT_ROOM_PERSON_URI;
            c = resolver.query(uri, new String[] { ChatRoomMemberColumn.TYPE.getColumnName() },
            StringUtils.join(ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName(), " = ? AND ",
                             ChatRoomMemberColumn.PERSON_ID, " = ? "),
                             new String[]{String.valueOf(chatroomId), String.valueOf(userId)}, null);

            if (c !=null && c.moveToFirst())
            {
                // Column 0 is the type column, because the projection requests only that one
                // column.
                int memberType = c.getInt(0);
                if(memberType == MemberRole.OWNER.getCode())
                    isOwner = true;
            }
        }
        finally {
            if(c!=null)
                c.close();
        }
        return isOwner;
    }

    /**
     * set Owner
     */
    public static int setOwner(final ContentResolver contentResolver,
                               final long chatroomId,
                               final long personId) {
        // Demotes every current owner of the room to NORMAL, then makes personId the owner,
        // inserting a member row if none was updated. The result is the demoted count plus either
        // the promoted count or 1 for a successful insert.
        int count = 0;
        ContentValues values = new ContentValues();
        values.put(ChatRoomMemberColumn.TYPE.getColumnName(), MemberRole.NORMAL.getCode());

        final Uri uri = ChatRoomMemberTable.CHAT_ROOM_PERSON_URI;
        // 기존 개설자를 일반 멤버로 변경한다.
        count = contentResolver.update(uri, values, ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName() + " =? AND " +
                        ChatRoomMemberColumn.TYPE.getColumnName() + " =? ",
                    new String[]{String.valueOf(chatroomId), String.valueOf(MemberRole.OWNER.getCode())});

        values = new ContentValues();
        values.put(ChatRoomMemberColumn.TYPE.getColumnName(), MemberRole.OWNER.getCode());
        int updateCnt = contentResolver.update(uri, values, ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName() + " =? AND " +
                        ChatRoomMemberColumn.PERSON_ID.getColumnName() + " =? ",
                new String[]{String.valueOf(chatroomId), String.valueOf(personId)});
        // No existing row for this person in the room, so the values gain the room and person ids
        // and are inserted as a new owner row.
        if (updateCnt <= 0) {
            values.put(ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName(), chatroomId);
            values.put(ChatRoomMemberColumn.PERSON_ID.getColumnName(), personId);
            // A failed insert adds updateCnt, which is 0 or less here, so the count stays the
            // demotion total. For example one old owner demoted and a successful insert give 1 + 1
            // = 2.
            if (ExceptionUri.isExceptionUri(insertValues(contentResolver, values))) {
                count += updateCnt;
            } else {
                count++;
            }
        } else {
            count += updateCnt;
        }

        return count;
    }


    public static int updateLocalName(ContentResolver contentResolver, long personId, String newLocalName)
    {
        ContentValues values = new ContentValues();
        values.put(UserProfileField.LOCAL_NAME.getValue(), newLocalName);
        // Filters only on the joined user profile id, with no chat room condition, so the new
        // local name is applied to that person however many rooms they are in.
        String selection = StringUtils.join(UserProfileField.ID.getValue(), "=?");
        return contentResolver.update(MessagingProvider.UriType.CHAT_ROOM_PERSON_UPDATE_USER.buildUri(), values, selection, new String[] { String.valueOf(personId)});
    }

    /**
     * SECURE_PENDING 상태의 멤버를 NORMAL로 변경한다.
     *
     * @param chatroomId the chatroom id
     * @param personId   the person id
     * @return The cnt of Affected rows
     */
    public static int clearSecurePending(ContentResolver contentResolver, long chatroomId,
                                         long personId) {
        int count = 0;
        ContentValues values = new ContentValues();
        values.put(ChatRoomMemberColumn.TYPE.getColumnName(), MemberRole.NORMAL.getCode());

        final Uri uri = ChatRoomMemberTable.CHAT_ROOM_PERSON_URI;
        // Changes only a row whose type is currently SECURE_PENDING; a member already NORMAL or
        // OWNER is left alone, and the method returns 0 for it.
        count = contentResolver.update(uri, values, ChatRoomMemberColumn.PERSON_ID.getColumnName() + " = ? AND " +
                ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName() + " = ? AND " +
                        ChatRoomMemberColumn.TYPE.getColumnName() + " = ? ",
                new String[]{String.valueOf(personId), String.valueOf(chatroomId), String.valueOf(MemberRole.SECURE_PENDING.getCode())});

        return count;
    }

    public static int countMessagesAfter(ContentResolver contentResolver, long chatroomId, long unreadLastMessageTime) {
        Cursor cursor = null;
        int count = 0;
        try {
            // Counts member rows of the room whose read time is at or after the given time, not
            // messages. For example read times 100, 150 and 200 with an argument of 150 give 2.
            cursor = contentResolver.query(ChatRoomMemberTable.CHAT_ROOM_PERSON_URI, null,
                    StringUtils.join(ChatRoomMemberColumn.READ_MESSAGE_TIME.getColumnName(), " >= ?",
                            " AND ", ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName(), " = ?"),
                    new String[]{String.valueOf(unreadLastMessageTime),String.valueOf(chatroomId)},null);

            // A null cursor leaves the count at 0, and the finally block closes a cursor that was
            // opened even if counting throws.
            if(cursor !=null )
            {
                count = cursor.getCount();
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }
}
