/*
 * Implements WorkspaceApi by passing workspace creation to the workspace module from
 * ModuleRegistry and reading each result with get(). Each method wraps the reply in a new
 * WebResponse and turns any exception into a network error carrying its message, so callers
 * receive a response object instead of an exception. One shared instance comes from getInstance.
 */
package unnamed;

import com.lansabex.common.entry.workspace.CreateExternalWorkspaceRequestTeamsEntry;
import com.lansabex.common.entry.workspace.CreateWorkspaceBaseResponseTeamsEntry;
import com.lansabex.common.network.http.WebResponse;

public class WorkspaceRequestService2 implements WorkspaceApi {

    @Override
    public WebResponse<CreateWorkspaceBaseResponseTeamsEntry> createWorkspace(String... memberJids) {
        WebResponse<CreateWorkspaceBaseResponseTeamsEntry> webResponse = new WebResponse<>();
        WorkspaceChannelService workspaceChannelModule = ModuleRegistry.getInstance().getWorkspaceModule();

        try {
            // The module is looked up on every call, not cached; the member JIDs are passed on as
            // given.
            webResponse.setBlueHttpTextResponseEntry(workspaceChannelModule.requestCreateWorkspace(null, 0, memberJids).get());
        } catch (Exception e) {
            // The error text is the exception's message, which can be null.
            webResponse.setNetworkError(e.getMessage());
        }

        return webResponse;
    }

    @Override
    public WebResponse<CreateWorkspaceBaseResponseTeamsEntry> createExternalWorkspace(CreateExternalWorkspaceRequestTeamsEntry requestTeamsEntry) {
        WebResponse<CreateWorkspaceBaseResponseTeamsEntry> webResponse = new WebResponse<>();
        WorkspaceChannelService workspaceChannelModule = ModuleRegistry.getInstance().getWorkspaceModule();

        try {
            webResponse.setBlueHttpTextResponseEntry(workspaceChannelModule.requestCreateExternalWorkspace(null, 0, requestTeamsEntry).get());
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }

        return webResponse;
    }

    public static WorkspaceApi getInstance() {
        return INSTANCE_HOLDER.INSTANCE;
    }

    /**
     * INSTANCE is created once, when getInstance first touches this holder class.
     */
    public static class INSTANCE_HOLDER {
        public static final WorkspaceRequestService2 INSTANCE = new WorkspaceRequestService2();
    }


}
