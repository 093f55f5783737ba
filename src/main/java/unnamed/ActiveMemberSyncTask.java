/*
 * Reconciles the locally stored member rows of one chatroom with the active-member list in the
 * response to the request logged as /chat/activemember. afterRequest compares the server ids with
 * the rows read through ChatroomMemberQueries. removeMembers and addMembers then turn the two
 * differences into content-provider operations on one shared list, which is applied as a single
 * batch. Whether a batch was applied is reported twice: as a Boolean message to the optional
 * Handler and as the response entry's custom object.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.ChatActiveMemberEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MemberRole;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;
import com.lansabex.mysinglesquare.messaging.provider.MessagingProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActiveMemberSyncTask extends AbstractBlueHttpTextTask {

    public static final String logTag = "de2";
    /**
     * Optional; when null the result is only stored on the response entry.
     */
    public Handler handler;
    /**
     * Used as the what of the result message, whose obj is the Boolean change flag.
     */
    public int messageWhat;
    /**
     * Passed to findClientChatroomId to find the local chatroom whose member rows are
     * synchronized.
     */
    public long chatroomId;

    public ActiveMemberSyncTask(BlueHttpTextRequestEntry blueHttpTextRequestEntry, Handler handler, int i, long chatroomId) {
        super(blueHttpTextRequestEntry);

        this.handler = handler;
        this.messageWhat = i;
        this.chatroomId = chatroomId;
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /chat/activemember [Request Time = ", "ApiTimeTest");
        return null;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry blueHttpTextResponseEntry) {
        Logger2.logVerbose("API = /chat/activemember [Response Time = ", "ApiTimeTest");

        boolean isChanged = false;

        // A connection failure or an ERROR result skips the sync, but the false flag is still
        // reported below.
        if (blueHttpTextResponseEntry.isConnectionSuccess() && blueHttpTextResponseEntry.getHttpResultCode() != HttpResultCode.ERROR) {
            ChatActiveMemberEntry chatActiveMemberEntry = (ChatActiveMemberEntry) blueHttpTextResponseEntry.getHttpResponseObject();

            if (chatActiveMemberEntry != null) {
                Logger2.logDebug("Active member count : " + chatActiveMemberEntry.activemembercount, logTag);

                // A zero count or a null list leaves the existing local rows untouched, so nothing
                // is removed in that case.
                if (chatActiveMemberEntry.activemembercount > 0 && chatActiveMemberEntry.activememberlist != null) {
                    Cursor cursor = null;
                    try {
                        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
                        ArrayList<ContentProviderOperation> arrayList = new ArrayList<ContentProviderOperation>();
                        long findClientChatroomId = ChatroomQueries.findClientChatroomId(contentResolver, this.chatroomId, true);
                        ChatroomType chatroomType = ChatroomQueries.getChatroomType(contentResolver, findClientChatroomId);
                        // Works on a copy so that removing matched ids leaves the response
                        // object's list intact; the ids still in the copy after the loop are the
                        // ones to add.
                        ArrayList<Long> arrayList2 = (ArrayList<Long>) chatActiveMemberEntry.activememberlist.clone();
                        ArrayList<Long> arrayList3 = new ArrayList<Long>();
                        cursor = ChatroomMemberQueries.queryByChatroomId(contentResolver, findClientChatroomId);
                        if (cursor != null) {
                            if (cursor.getCount() > 0) {
                                // Rewinds before the loop so the first moveToNext lands on the
                                // first row.
                                cursor.moveToPosition(-1);
                                while (cursor.moveToNext()) {
                                    Long l = cursor.getLong(cursor.getColumnIndex(ChatRoomMemberColumn.PERSON_ID.getColumnName()));
                                    // Example: server list [1, 2, 3] with local rows 2 and 4 gives
                                    // this: 2 is found and dropped from the copy, 4 is queued for
                                    // removal, and [1, 3] is left to add. remove receives a Long,
                                    // so it removes by value rather than by index, and each local
                                    // row consumes one matching server entry.
                                    if (arrayList2.size() <= 0 || !arrayList2.contains(l)) {
                                        arrayList3.add(l);
                                    } else {
                                        Logger2.logDebug("Already exist member : " + l, logTag);
                                        arrayList2.remove(l);
                                    }
                                }
                            }
                        }
                        // Removals are queued before additions, so the batch runs them in that
                        // order.
                        removeMembers(contentResolver, arrayList, findClientChatroomId, arrayList3);
                        addMembers(contentResolver, arrayList, findClientChatroomId, chatroomType, arrayList2);
                        // An empty operation list means the rows already matched, so nothing is
                        // applied and the flag stays false.
                        if (arrayList.size() > 0) {
                            contentResolver.applyBatch(MessagingProvider.getAuthority(), arrayList);
                            isChanged = true;
                        }
                    } catch (Exception e) {
                        // Any failure, including one from applyBatch, is logged and leaves the
                        // flag false.
                        Logger2.logException(e, logTag);
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            } else {
                Logger2.logWarning("Empty Chatroom!!!", logTag);
            }
        }
        // Sent on every path, so the receiver gets a message even when the request failed.
        if (this.handler != null) {
            this.handler.sendMessage(this.handler.obtainMessage(this.messageWhat, Boolean.valueOf(isChanged)));
        }
        blueHttpTextResponseEntry.setCustomObject(Boolean.valueOf(isChanged));
    }

    /**
     * Builds one entity per server id with the local chatroom id, an empty user name and role
     * NORMAL, or UNDEFINED when the room is SECURE. It then passes them with the shared operation
     * list to insertChatroomMemberBatch. A null or empty id list does nothing.
     */
    public final void addMembers(ContentResolver contentResolver, ArrayList<ContentProviderOperation> arrayList, long chatroomId, ChatroomType chatroomType, ArrayList<Long> arrayList2) {
        if (arrayList2 != null && arrayList2.size() > 0) {
            List<ChatroomMemberEntity> arrayList3 = new ArrayList<ChatroomMemberEntity>();
            Iterator<Long> it = arrayList2.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Long personId = it.next();
                MemberRole memberGrade = MemberRole.NORMAL;
                if (chatroomType == ChatroomType.SECURE) {
                    memberGrade = MemberRole.UNDEFINED;
                }
                arrayList3.add(ChatroomMemberEntity.create(personId.longValue()).setClientChatroomId(chatroomId).setUserName("").setMemberType(memberGrade));
                Logger2.logDebug("Add member : " + personId, logTag);
            }
            ChatroomMemberQueries.insertChatroomMemberBatch(arrayList, contentResolver, chatroomId, chatroomType, arrayList3);
        }
    }

    /**
     * Builds entities holding just the person id and the local chatroom id, and hands them with
     * the shared operation list to deleteMembersBatch; a null or empty list does nothing.
     */
    public final void removeMembers(ContentResolver contentResolver, ArrayList<ContentProviderOperation> arrayList, long chatroomId, ArrayList<Long> arrayList2) {
        if (arrayList2 != null && arrayList2.size() > 0) {
            List<ChatroomMemberEntity> arrayList3 = new ArrayList<ChatroomMemberEntity>();
            Iterator<Long> it = arrayList2.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Long personId = it.next();
                arrayList3.add(ChatroomMemberEntity.create(personId.longValue()).setClientChatroomId(chatroomId));
                Logger2.logDebug("Remove member : " + personId, logTag);
            }
            ChatroomMemberQueries.deleteMembersBatch(arrayList, contentResolver, chatroomId, arrayList3);
        }
    }
}
