/*
 * Sends a new workspace ordering to the server and writes it to the local workspace table. Both
 * methods take a map from zero-based position to server workspace id, and both store position plus
 * one as the display index. sendWorkspaceOrder wraps either the server reply or the error message
 * in a WebResponse. saveWorkspaceOrderLocally updates each workspace row, matched by its server
 * id. One shared instance is reached through getInstance.
 */
package unnamed;

import android.content.ContentValues;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.workspace.UpdateWorkspaceOrderBaseRequestEntry;
import com.lansabex.common.entry.workspace.UpdateWorkspaceOrderRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.WebResponse;

import java.util.ArrayList;
import java.util.Map;

public class WorkspaceOrderUpdater implements WorkspaceOrderRepository{
    /**
     * The JVM creates INSTANCE once, on first access to InstanceHolder, which happens the first
     * time getInstance is called.
     */
    public static class InstanceHolder {
        public static final WorkspaceOrderUpdater INSTANCE = new WorkspaceOrderUpdater();
    }

    @Override
    public WebResponse<BlueHttpTextResponseEntry> sendWorkspaceOrder(Map<Integer, Long> map) {
        WebResponse<BlueHttpTextResponseEntry> webResponse = new WebResponse<>();
        UpdateWorkspaceOrderBaseRequestEntry updateWorkspaceOrderBaseRequestEntry = new UpdateWorkspaceOrderBaseRequestEntry();
        WorkspaceChannelService workspaceModule = ModuleRegistry.getInstance().getWorkspaceModule();
        updateWorkspaceOrderBaseRequestEntry.workspaceList = buildRequestEntries(map);
        try{
            // get() blocks until the request finishes. Any failure, including one raised by get,
            // is recorded as a network error holding the exception message instead of being
            // thrown.
            webResponse.setBlueHttpTextResponseEntry(workspaceModule.requestUpdateWorkspaceOrder(null,1231, updateWorkspaceOrderBaseRequestEntry).get());
        } catch (Exception e){
            webResponse.setNetworkError(e.getMessage());
        }
        return webResponse;
    }


    @Override
    public void saveWorkspaceOrderLocally(Map<Integer, Long> map) {
        for (Map.Entry<Integer, Long> next : map.entrySet()) {
            ContentValues contentValues = new ContentValues();
            // Position 0 is stored as WORKSPACE_INDEX 1, and the int key is widened to long before
            // one is added.
            contentValues.put(WorkspaceField.WORKSPACE_INDEX.getValue(), Long.valueOf(((long) next.getKey().intValue()) + 1));
            String selection = WorkspaceField.SERVER_WORKSPACE_ID.getValue() + "=?";
            // Rows are matched by server workspace id, and an id with no matching row updates
            // nothing.
            String[] selectionArgs = {String.valueOf(next.getValue())};
            CommonApplication.getAppContext().getContentResolver().update(WorkspaceContract.getBaseUri(), contentValues, selection, selectionArgs);
        }
    }

    public final ArrayList<UpdateWorkspaceOrderRequestEntry> buildRequestEntries(Map<Integer, Long> map) {
        ArrayList<UpdateWorkspaceOrderRequestEntry> arrayList = new ArrayList<>();
        try {
            for (Map.Entry<Integer, Long> next : map.entrySet()) {
                UpdateWorkspaceOrderRequestEntry updateWorkspaceOrderRequestEntry = new UpdateWorkspaceOrderRequestEntry();
                // This uses the same plus-one rule as the local index, so server and local orders
                // agree: key 2 becomes index 3.
                updateWorkspaceOrderRequestEntry.workspaceDisplayIndex = ((long) next.getKey().intValue()) + 1;
                updateWorkspaceOrderRequestEntry.workspaceId = next.getValue();
                arrayList.add(updateWorkspaceOrderRequestEntry);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    public static WorkspaceOrderRepository getInstance() {
        return InstanceHolder.INSTANCE;
    }
}
