/*
 * Declares server calls: set an entity's active state, fetch a group's messages, apply a change,
 * request a page of results, and request a room delete.
 */
package unnamed;

import com.lansabex.common.network.http.WebResponse;

import java.util.List;

public interface ChatServerApi {
    void updateState(long entityId, boolean active);
    List<MessageInfo> fetchItems(long groupId);
    boolean applyChange(boolean skipValidation, long targetId);
    WebResponse requestPage(long queryId, long pageIndex, long pageSize);
    WebResponse requestDelete(long roomId, boolean forceDelete);
}
