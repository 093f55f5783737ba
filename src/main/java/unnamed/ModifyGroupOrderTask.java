/*
 * Sends a new order for contact groups and stores the server's reply in the local contact
 * provider. beforeRequest sorts the shared groupOrderList by order, moves entries whose order is
 * -1 to the end with new orders above the current maximum, and serializes the list as the request
 * body. It changes the list given to the constructor in place. afterRequest turns a successful
 * reply's groups and member ids into insert operations, posts a member-added event and applies all
 * the operations in one batch.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.contact.GroupEntry;
import com.lansabex.common.entry.contact.GroupOrderEntry;
import com.lansabex.common.entry.contact.GroupOrderListEntry;
import com.lansabex.common.entry.contact.ModifyGroupOrderEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.buddy.provider.BuddyProvider;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ModifyGroupOrderTask extends AbstractBlueHttpTextTask {

    public final String logTag = ContactUserSyncTask.class.getSimpleName();
    
    /**
     * This is the caller's list, not a copy, so the sorting and reordering in beforeRequest are
     * visible to whoever passed it in.
     */
    public ArrayList<GroupOrderEntry> groupOrderList;

    public ModifyGroupOrderTask(BlueHttpTextRequestEntry requestEntry,
                                ArrayList<GroupOrderEntry> orderList) {
        super(requestEntry);
        groupOrderList = orderList;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry entry) throws UnsupportedEncodingException {
        Logger2.logVerbose("API = /contact/group/modify/order [" + "Response Time = ", "ApiTimeTest");

        // Nothing is written unless the connection succeeded and the result code is not ERROR. A
        // failed reply leaves the provider untouched.
        if(entry.isConnectionSuccess() &&
                entry.getHttpResultCode() != HttpResultCode.ERROR) {

            // The parsed response object must be a ModifyGroupOrderEntry, or this cast throws.
            ModifyGroupOrderEntry responseEntry = (ModifyGroupOrderEntry) entry.getHttpResponseObject();

            ArrayList<ContentProviderOperation> providerOperationList = new ArrayList<>();

            ArrayList<GroupEntry> groupList = responseEntry.groupList;
            if(null != groupList) {
                for(GroupEntry tempGroup : groupList){
                    Logger2.logDebug("groupID : " + tempGroup.groupID, logTag);
                    ContentProviderOperation.Builder groupBuilder =
                            ContentProviderOperation.newInsert(ContactGroupTable.getContentUri());
                    groupBuilder.withValue(ContactGroupColumn.ID.getValue(), tempGroup.groupID);
                    groupBuilder.withValue(ContactGroupColumn.GROUP_NAME.getValue(),
                            tempGroup.groupName);
                    // A null image URL becomes "", and any other URL is percent-decoded as UTF-8
                    // before it is stored.
                    String imageUrl = tempGroup.imageUrl != null?
                            URLDecoder.decode(tempGroup.imageUrl, "UTF-8") : "";
                    groupBuilder.withValue(ContactGroupColumn.PROFILE_URL.getValue(), imageUrl);
                    // Integer.parseInt throws NumberFormatException for a non-numeric order
                    // string, and this method does not catch it, so no batch would be applied.
                    groupBuilder.withValue(ContactGroupColumn.ORDER.getValue(),
                            Integer.parseInt(tempGroup.order));
                    providerOperationList.add(groupBuilder.build());

                    ArrayList<Long> userIDList = tempGroup.userIDList;
                    // A group without member ids still gets its group row inserted; only the
                    // member inserts are skipped.
                    if(null == userIDList)
                        continue;
                    for (long userID : userIDList) {
                        ContentProviderOperation.Builder memberBuilder =
                                ContentProviderOperation.newInsert(ContactGroupMemberTable.getContentUri());
                        memberBuilder.withValue(ContactGroupField.GROUP_ID.getValue(), tempGroup.groupID);
                        memberBuilder.withValue(ContactGroupField.BUDDY_ID.getValue(), userID);
                        providerOperationList.add(memberBuilder.build());
                    }
                }

                // The event is posted after the operations are built but before the batch is
                // applied, and only when the response contained a group list.
                MessagingEvents.getSharedHelper().post(new MessagingEvents.MemberChangeEvent(
                        MessagingEvents.MemberChangeEvent.MemberChangeType.ADDED));
            }

            // The batch runs even when the list is empty. Both provider exceptions are logged and
            // swallowed, so a failed batch does not reach the caller.
            try {
                ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
                contentResolver.applyBatch(BuddyProvider.getAuthority(), providerOperationList);
            } catch (RemoteException e) {
                Logger2.logException(e, ModifyGroupOrderTask.class.getSimpleName());
            } catch (OperationApplicationException e) {
               Logger2.logException(e, ModifyGroupOrderTask.class.getSimpleName());
            }
        }
    
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /contact/group/modify/order [" + "Request Time = ", "ApiTimeTest");

        BlueJsonParser dataParser = new BlueJsonParser();
        GroupOrderListEntry requestEntry = new GroupOrderListEntry();

        // A null or empty list sends an empty group list rather than null.
        if(groupOrderList != null && groupOrderList.size() > 0) {
            // The list is sorted by ascending order, so entries with -1 come before entries with
            // any non-negative order.
            Collections.sort(groupOrderList, new Comparator<GroupOrderEntry>() {
                @Override
                public int compare(GroupOrderEntry first, GroupOrderEntry second) {
                    if (first.order > second.order) return 1;
                    else if (first.order == second.order) return 0;
                    else return -1;
                }
            });

            //Check -1 Data - renew order
            int maxOrderIndex = groupOrderList.size() - 1;
            // New orders start one above the largest existing order. For example, orders [-1, 0,
            // 3] give maxOrder 4.
            int maxOrder =  groupOrderList.get(maxOrderIndex).order + 1;
            for(int i = 0;i < groupOrderList.size(); i ++) {
                GroupOrderEntry item = groupOrderList.get(i);
                // Tracing [-1, 0, 3]: index 0 holds -1, so it is removed and re-added with order
                // 4, leaving [0, 3, 4]. The loop then checks 0, 3 and 4, and finds nothing more to
                // move.
                if(item.order == -1) {
                    groupOrderList.remove(i);
                    // the next entry moved into this index
                    i--;
                    // Re-added entries get orders of maxOrder or more, never -1, so the loop stops
                    // when it reaches them at the tail. If every entry was -1, maxOrder starts at
                    // 0 and they become 0, 1, 2 and so on in their sorted order.
                    item.order = maxOrder++;
                    groupOrderList.add(item);
                }
            }
            requestEntry.groupList = groupOrderList;
        } else {
            requestEntry.groupList = new ArrayList<GroupOrderEntry>();
        }

        String reqData = dataParser.serialize(requestEntry);

        // The serialized body is logged only when debug logging is on.
        if(Logger2.isDebugEnabled2()) {
            Logger2.logDebug(reqData.toString(), logTag);
        }
        return reqData;
    }
}
