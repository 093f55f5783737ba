/*
 * Declares the operations of a workspace repository. These are getters for names, ids and
 * BaseModel lists or maps keyed by string, plus request calls that each return a WebResponse. Some
 * responses are typed for workspace-only, base, detail and multi-profile results.
 */
package unnamed;

import com.lansabex.common.entry.contact.TeamsMultiProfileInfoEntry;
import com.lansabex.common.entry.workspace.GetWorkspaceBaseResponseTeamsEntry;
import com.lansabex.common.entry.workspace.GetWorkspaceOnlyResponseTeamsEntry;
import com.lansabex.common.entry.workspace.WorkspaceDetailsResponseTeamsEntry;
import com.lansabex.common.network.http.WebResponse;

import java.util.List;
import java.util.Map;

public interface WorkspaceRepository2 {
    List<String> getNames();


    List<Long> getIdList();

    void updateChannelIds(List<Long> channelIds);

    /**
     * Each map key holds a list of models; getGroupedModels and getModelGroups return the same
     * shape.
     */
    Map<String, List<? extends BaseModel>> getModelMap();

    List<? extends BaseModel> getModelList();

    Map<String, List<? extends BaseModel>> getGroupedModels();

    BaseModel getModel(long id);

    MessageInfo3 getMessageInfo(long id);

    boolean updateAccess(long workspaceId, boolean access);

    WebResponse requestWithTimestamp(long messageId, long userId, long timestamp);

    WebResponse requestByType(long messageId, long radioType);

    WebResponse requestForWorkspace(long workspaceId, long addChappyCard);

    WebResponse<GetWorkspaceOnlyResponseTeamsEntry> getWorkspaceOnly(long userId);

    WebResponse<GetWorkspaceBaseResponseTeamsEntry> getWorkspaceBase();

    WebResponse<WorkspaceDetailsResponseTeamsEntry> getWorkspaceDetails(long workspaceId);

    /**
     * The ids are passed as strings in a single request.
     */
    WebResponse<TeamsMultiProfileInfoEntry> getMultipleProfileInfo(String[] workspaceIds);

    WebResponse<GetWorkspaceBaseResponseTeamsEntry> fetchWorkspaceBase();

    WebResponse requestWorkspace(long workspaceId);

    void applyId(String id);

    Map<String, List<? extends BaseModel>> getModelGroups();

    void refresh();

    WebResponse requestWithFlag(long userId, boolean matchingWorkspaces);

    WebResponse request();

    void reset();
}
