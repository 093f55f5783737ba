/*
 * Reads chatroom members and contacts from content-provider cursors and sends group-membership
 * changes through the buddy module. The reads open a cursor through the app context's
 * ContentResolver, map each row, and close the cursor with try-with-resources. The two write
 * methods call the buddy module, which hands back a Future of the HTTP response, and block the
 * calling thread on get() until it arrives. A response counts as success only when it is non-null,
 * the connection succeeded and the result code is not ERROR. One instance is shared through the
 * nested holder.
 */
package unnamed;

import static unnamed.LogUtil.logError;
import static unnamed.LogUtil.logWarning;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Future;

public class ChatroomMemberRepository implements ContactRepository3 {
    /**
     * Holder idiom: INSTANCE is built when Holder is first initialized, on the first getInstance
     * call, and JVM class initialization creates it only once.
     */
    public static class Holder {
        public static final ChatroomMemberRepository INSTANCE = new ChatroomMemberRepository();
    }

    public final String tag = ChatroomMemberRepository.class.getSimpleName();

    public static ContactRepository3 getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Queries the member-join-user data for one chatroom and leaves out the signed-in user's row.
     * Returns null rather than an empty list when anything in the query or the row loop throws, so
     * callers must tell null apart from "no other members".
     */
    @Override
    public List<GroupMemberInfo> getChatroomMembers(long chatroomId) {
        List<GroupMemberInfo> memberInfoList = new ArrayList<>();
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        try (Cursor cursor = ModuleManager.getInstance().getMessagingModule().queryChatroomMemberJoinUser(
                resolver,
                null,
                ChatRoomMemberColumn.CHAT_ROOM_ID + " =? ",
                new String[]{String.valueOf(chatroomId)},
                null)) {

            long myUserId = ModuleManager.getInstance().getLifeCycleModule().getUserId();
            if (cursor != null) {
                // Puts the cursor before the first row so the moveToNext loop visits every row,
                // whatever position the cursor starts in.
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    String columnName = ChatRoomMemberColumn.PERSON_ID.getColumnName();
                    // getColumnIndex returns -1 when the column is absent; any exception from the
                    // read below reaches the catch, which returns null.
                    int index = cursor.getColumnIndex(columnName);
                    long userId = cursor.getLong(index);
                    // With myUserId 5 and rows for users 5, 7 and 9, the list ends up holding
                    // entries for 7 and 9 only.
                    if (myUserId != userId) {
                        memberInfoList.add(new GroupMemberInfo(cursor, userId));
                    }
                }
            }
        } catch (Exception e) {
            logError("getChatroomMemberInfoFromDb() _ queryChatroomMember : exception :: " + e, tag);
            return null;
        }
        return memberInfoList;
    }

    /**
     * Waits on the modify request and only logs the outcome; callers get no result. Any exception,
     * including a null groupMemberIds reaching size(), is caught and printed.
     */
    @Override
    public void modifyGroupMember(Long groupId, String[] memberIds, ArrayList<String> groupMemberIds) {
        boolean res = false;
        try {
            ContactService contactService = ModuleManager.getInstance().getBuddyModule();
            BlueHttpTextResponseEntry responseEntry = contactService
                    .modifyGroupMember(null, 0, groupId, memberIds).get();

            if (responseEntry != null && responseEntry.isConnectionSuccess()
                    && responseEntry.getHttpResultCode() != HttpResultCode.ERROR) {
                res = true;
            } else if (responseEntry != null) {
                // The error object is cast to String; a different type throws ClassCastException,
                // which the catch below handles.
                String errorMessage = (String) responseEntry.getHttpResponseErrorObject();
                logWarning("modifyGroupMember errorMessage - " + errorMessage, tag);
            }
            logError("REQUEST_CODE_MODIFY_GROUP_MEMBER : (" + groupMemberIds.size() + ") > result : " + res, tag);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null on success and also when the response itself is null. Returns the server's
     * error text when the request fails, or the exception's string when waiting throws. addUser
     * runs before the try, so an exception it throws goes to the caller.
     */
    @Override
    public String addUserToGroup(String groupId, String[] buddyIds, ArrayList<String> groupMemberIds) {
        boolean res = false;

        ContactService contactService = ModuleManager.getInstance().getBuddyModule();
        Future<BlueHttpTextResponseEntry> future = contactService.addUser(null, 0, groupId, buddyIds);

        try {
            BlueHttpTextResponseEntry responseEntry = future.get();
            if (responseEntry != null && responseEntry.isConnectionSuccess()
                    && responseEntry.getHttpResultCode() != HttpResultCode.ERROR) {
                res = true;
            } else if (responseEntry != null) {
                String errorMessage = (String) responseEntry.getHttpResponseErrorObject();
                logError("addUser errorMessage - " + errorMessage, tag);

                // Returning here skips the result log below.
                return errorMessage;
            }
            logError("REQUEST_CODE_ADD_BUDDY_TO_GROUP : (" + groupMemberIds.size() + ") > result : " + res, tag);

        } catch (Exception e) {
            // Catching InterruptedException clears the thread's interrupt flag, so it is set again
            // for code further up the stack.
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            logError("addUser exception - " + e, tag);
            return String.valueOf(e);
        }

        return null;
    }

    /**
     * Builds a map of every contact row keyed by user id. When two rows share an id, the later row
     * replaces the earlier one. Rows the mapper turns into null are skipped. Query exceptions are
     * not caught here.
     */
    @Override
    public HashMap<String, ContactItem2> getUserMap() {
        HashMap<String, ContactItem2> buddyMap = new HashMap<>();
        Uri buddyUri = CtctUris.allPersonUri();
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        try (Cursor cursor = resolver.query(buddyUri, null, null, null, null, null)) {
            if (cursor != null && cursor.getCount() > 0) {
                // Once the count check passes, moveToFirst lands on a row, and the isAfterLast
                // loop then walks each row in order.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    ContactItem2 contactItem2 = DbRecordMapper.buddyFromCursor(cursor);
                    if (contactItem2 != null) {
                        buddyMap.put(contactItem2.getUserId(), contactItem2);
                    }
                    cursor.moveToNext();
                }
            }
        }
        return buddyMap;
    }

    /**
     * Passes selectionArgs straight to the group-member query. Unlike getUserMap, it adds each
     * mapped result without a null check, so the list can hold null entries if the mapper returns
     * null.
     */
    @Override
    public List<ContactItem2> getGroupMembers(String[] selectionArgs) {
        List<ContactItem2> buddyList = new ArrayList<>();
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        try (Cursor cursor = ModuleManager.getInstance().getBuddyModule()
                .queryGroupMembers(resolver, null, selectionArgs, null)) {

            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    ContactItem2 buddyInfo = DbRecordMapper.buddyFromCursor(cursor);
                    buddyList.add(buddyInfo);
                }
            }
        }
        return buddyList;
    }
}
