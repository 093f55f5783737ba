/*
 * HTTP task for the contact group list call whose result is only written to the log. beforeRequest
 * logs a request-time marker and returns null; afterRequest logs each group's id, name and member
 * user ids once the response arrives.
 */
package unnamed;

import com.lansabex.common.entry.contact.GroupEntry;
import com.lansabex.common.entry.contact.GroupListEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import java.util.ArrayList;
import java.util.Iterator;

public class GroupListTask2 extends AbstractBlueHttpTextTask {

    public final String TAG = GroupListTask2.class.getSimpleName();

    public GroupListTask2(BlueHttpTextRequestEntry entry) {
        super(entry);
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {

        Logger2.logVerbose("API = /contact/group [Response Time = ", "ApiTimeTest");

        // Both checks must pass: a response that connected but carries HttpResultCode.ERROR is
        // ignored, so only responses without an error code are cast to GroupListEntry.
        if (responseEntry.isConnectionSuccess() == true && responseEntry.getHttpResultCode() != HttpResultCode.ERROR) {
            ArrayList<GroupEntry> entries  = ((GroupListEntry) responseEntry.getHttpResponseObject()).groupList;
            // A null group list or a null member list is skipped, so a partial reply logs only
            // what is present.
            if (entries != null) {
                for (GroupEntry l : entries) {
                    Logger2.logDebug("groupID : " + l.groupID, TAG);
                    Logger2.logDebug("groupName : " + l.groupName, TAG);

                    ArrayList<Long> ids = l.userIDList;
                    if(ids != null) {
                        Iterator<Long> iter = ids.iterator();
                        while(iter.hasNext()) {
                            Logger2.logDebug("  userID : " + iter.next().longValue(), TAG);
                        }
                    }
                }
            }
        }
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /contact/group [Request Time = ", "ApiTimeTest");
        return null;
    }
}
