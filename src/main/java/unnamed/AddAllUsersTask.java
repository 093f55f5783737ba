/*
 * Sends the ids held in userIds as a serialized contact list and stores each user id returned in
 * the response as a new placeholder row in the local user table. beforeRequest turns the string
 * ids into UserEntry objects and returns their JSON. afterRequest, given the response, builds one
 * insert per returned id and applies them together in one batch.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.contact.AddAllUserEntry;
import com.lansabex.common.entry.contact.ContactListEntry;
import com.lansabex.common.entry.contact.UserEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.buddy.provider.BuddyProvider;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import java.util.ArrayList;

public class AddAllUsersTask extends AbstractBlueHttpTextTask {
    public final String logTag = AddAllUsersTask.class.getSimpleName();
    /**
     * Decimal id strings. beforeRequest parses each one with Long.parseLong, so a value such as
     * "12a" throws NumberFormatException there.
     */
    public String [] userIds;

    public AddAllUsersTask(BlueHttpTextRequestEntry httpTextRequestEntry, String[] userIds) {
        super(httpTextRequestEntry);
        this.userIds = userIds;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry blueHttpTextResponseEntry) {
        Logger2.logVerbose("API = /contact/user/addAll [Response Time = ", "ApiTimeTest");
        // A failed connection or an ERROR result code ends the method here, so nothing is written
        // locally.
        if(!blueHttpTextResponseEntry.isConnectionSuccess() || blueHttpTextResponseEntry.getHttpResultCode() == HttpResultCode.ERROR){
            return;
        }
        // The cast assumes the parsed response object is an AddAllUserEntry.
        final AddAllUserEntry addAllUserEntry = (AddAllUserEntry)blueHttpTextResponseEntry.getHttpResponseObject();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        // A null id list builds no operations, and the empty batch is still applied below.
        if(addAllUserEntry.userIDList != null)  {
            for(String userID : addAllUserEntry.userIDList) {
                Logger2.logDebug("userID : "+userID, logTag);
                // Each row stores the returned id with every text field empty, FAVORITE, PRESENCE
                // and BLOCKED at 0, and NEW at 1. For example, ids "7" and "9" give two such
                // inserts.
                ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(UserTable.getContentUri());
                builder.withValue(UserProfileField.ID.getValue(), userID);
                builder.withValue(UserProfileField.LOCAL_NAME.getValue(), "");
                builder.withValue(UserProfileField.GLOBAL_NAME.getValue(), "");
                builder.withValue(UserProfileField.STATUSMSG.getValue(), "");
                builder.withValue(UserProfileField.DIVISION.getValue(), "");
                builder.withValue(UserProfileField.COMPANY.getValue(), "");
                builder.withValue(UserProfileField.PHONENUMBER.getValue(), "");
                builder.withValue(UserProfileField.BIZNUMBER.getValue(), "");
                builder.withValue(UserProfileField.EMAIL.getValue(), "");
                builder.withValue(UserProfileField.POSITION.getValue(), "");
                builder.withValue(UserProfileField.FAVORITE.getValue(), 0);
                builder.withValue(UserProfileField.IMGURL.getValue(), "");
                builder.withValue(UserProfileField.PRESENCE.getValue(), 0);
                builder.withValue(UserProfileField.BLOCKED.getValue(), 0);
                builder.withValue(UserProfileField.NEW.getValue(), 1);

                ContentProviderOperation operation = builder.build();
                operations.add(operation);
            }
        }

        final Context context = CommonApplication.getAppContext();
        try {
            // All inserts go through one applyBatch call on the provider's authority. A
            // RemoteException or OperationApplicationException is only logged, so the caller sees
            // no failure.
            context.getContentResolver().applyBatch(BuddyProvider.getAuthority(),operations);
        } catch (RemoteException e) {
            Logger2.logException(e,AddAllUsersTask.class.getSimpleName());
        } catch (OperationApplicationException e) {
            Logger2.logException(e,AddAllUsersTask.class.getSimpleName());

        }
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /contact/user/addAll [Request Time = ", "ApiTimeTest");
        BlueJsonParser blueJsonParser = new BlueJsonParser();
        ContactListEntry entry = new ContactListEntry();

        // For a null or empty userIds, contactList is left as ContactListEntry sets it, and that
        // entry is serialized anyway.
        if(userIds != null && userIds.length > 0){
            entry.contactList = new ArrayList<UserEntry>();

            for(String str : userIds){
                final UserEntry user = new UserEntry();
                // Example: {"12", "34"} yields two UserEntry objects with userID 12 and 34, in
                // array order.
                user.userID = Long.parseLong(str);
                entry.contactList.add(user);
            }
        }
        final String entryJsonString = blueJsonParser.serialize(entry);
        // The JSON is logged only when debug logging is on; it is returned either way.
        if(Logger2.isDebugEnabled2()) {
            Logger2.logDebug(entryJsonString.toString(),logTag);
        }
        return entryJsonString;
    }

}
