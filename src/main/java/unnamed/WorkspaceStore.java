/*
 * Contract for a store of workspace message items plus two fetch calls. insertItem, updateItem,
 * update, delete and saveThreadData write data. queryItems, loadItemIndex and loadItemMap read
 * items back as QueryOptions. getMyFeed and getThreads return their results wrapped in a
 * WebResponse.
 */
package unnamed;

import android.content.ContentValues;

import com.lansabex.common.entry.workspace.WorkspaceMyFeedRequestEntry;
import com.lansabex.common.entry.workspace.WorkspaceMyFeedResponseTeamsEntry;
import com.lansabex.common.entry.workspace.WorkspaceThreadDataResponseTeamsEntry;
import com.lansabex.common.entry.workspace.WorkspaceThreadRequestEntry;
import com.lansabex.common.entry.workspace.WorkspaceThreadResponseTeamsEntry;
import com.lansabex.common.network.http.WebResponse;

import java.util.ArrayList;
import java.util.Map;

public interface WorkspaceStore {
    /**
     * Like update and the query methods, this takes a selection string with its argument array,
     * the shape Android's ContentResolver calls use.
     */
    boolean delete(String selection, String[] selectionArgs, boolean notifyChange);
    boolean saveThreadData(ArrayList<WorkspaceThreadDataResponseTeamsEntry> threadDataList);
    /**
     * Takes the same parameters as updateItem.
     */
    boolean insertItem(MessageRecord2 record, long id, long time, boolean notifyChange, boolean force);
    boolean update(ContentValues values, String selection, String[] selectionArgs);

    void clearCache();

    WebResponse<WorkspaceMyFeedResponseTeamsEntry> getMyFeed(WorkspaceMyFeedRequestEntry request);

    ArrayList<QueryOptions> queryItems(String selection, String[] selectionArgs, int limit);

    Map<Long, QueryOptions> loadItemIndex(String selection, String[] selectionArgs);
    Map<Long, QueryOptions> loadItemMap(String selection, String[] selectionArgs);

    WebResponse<WorkspaceThreadResponseTeamsEntry> getThreads(WorkspaceThreadRequestEntry request);

    boolean updateItem(MessageRecord2 record, long id, long time, boolean notifyChange, boolean force);
}
