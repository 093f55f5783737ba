/*
 * Wraps the workspace module's request calls so that each one returns a WebResponse. Every method
 * looks up the module through ModuleRegistry, calls the matching request and takes the response
 * entry from its get() result. It stores that entry, or stores an exception's message as a network
 * error. The single instance is created when SingletonHolder is first touched, which getInstance
 * does.
 */
package unnamed;

import com.lansabex.common.entry.workspace.CreateWorkspaceBaseResponseTeamsEntry;
import com.lansabex.common.entry.workspace.InviteMemberRequestTeamsEntry;
import com.lansabex.common.entry.workspace.InviteWorkspaceBaseResponseTeamsEntry;
import com.lansabex.common.entry.workspace.UpdateWorkspaceTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.WebResponse;

public class WorkspaceRequestImpl implements WorkspaceApi3 {

    public static WorkspaceApi3 getInstance() {
        return WorkspaceRequestImpl.SingletonHolder.INSTANCE;
    }

    public static class SingletonHolder {
        public static final WorkspaceRequestImpl INSTANCE = new WorkspaceRequestImpl();
    }

    @Override
    public WebResponse<CreateWorkspaceBaseResponseTeamsEntry> createWorkspace(String... params) {
        // A new response object is made before the try, so callers always get a non-null
        // WebResponse and must check whether an entry or a network error was set.
        WebResponse<CreateWorkspaceBaseResponseTeamsEntry> webResponse = new WebResponse<>();
        try {
            WorkspaceChannelService workspaceModule = ModuleRegistry.getInstance().getWorkspaceModule();
            // The leading null and 0 are passed to the module unchanged, as in the next three
            // methods, and params go through as given. The method returns only once get() does.
            BlueHttpTextResponseEntry responseEntry = workspaceModule.requestCreateWorkspace(null, 0, params).get();
            webResponse.setBlueHttpTextResponseEntry(responseEntry);
        } catch (Exception e) {
            // Any exception ends here, including one from the registry lookup or from get().
            // getMessage may be null, and it is passed on as is.
            webResponse.setNetworkError (e.getMessage());
        }
        return webResponse;
    }

    //Update Workspace Info
    @Override
    public WebResponse<CreateWorkspaceBaseResponseTeamsEntry> createWorkspaceDetails(long tid, String workspaceCover, String workspaceLogo, String pwd) {
        WebResponse<CreateWorkspaceBaseResponseTeamsEntry> webResponse = new WebResponse<>();
        try {
            WorkspaceChannelService workspaceModule = ModuleRegistry.getInstance().getWorkspaceModule();
            // Despite the method name, this sends the cover, logo and pwd for tenant tid through
            // updateWorkspaceInfoPrivate.
            BlueHttpTextResponseEntry responseEntry = workspaceModule.updateWorkspaceInfoPrivate(null, 0, tid, workspaceCover, workspaceLogo, pwd).get();
            webResponse.setBlueHttpTextResponseEntry(responseEntry);
        } catch (Exception e) {
            webResponse.setNetworkError (e.getMessage());
        }
        return webResponse;
    }

    //Update Workspace Info
    @Override
    public WebResponse<CreateWorkspaceBaseResponseTeamsEntry> updateWorkspace(UpdateWorkspaceTeamsEntry updateWorkspaceTeamsEntry) {
        WebResponse<CreateWorkspaceBaseResponseTeamsEntry> webResponse = new WebResponse<>();
        try{
            WorkspaceChannelService workspaceModule = ModuleRegistry.getInstance().getWorkspaceModule();
            BlueHttpTextResponseEntry responseEntry = workspaceModule.requestUpdateWorkspace(null, 0, updateWorkspaceTeamsEntry).get();
            webResponse.setBlueHttpTextResponseEntry(responseEntry);
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }
        return  webResponse;
    }

    @Override
    public WebResponse<CreateWorkspaceBaseResponseTeamsEntry> getWorkspace(long key) {
        WebResponse<CreateWorkspaceBaseResponseTeamsEntry> webResponse = new WebResponse<>();
        try {
            WorkspaceChannelService workspaceModule = ModuleRegistry.getInstance().getWorkspaceModule();
            // The key goes to restoreWorkspaceProfileInfoPrivate, and its response is stored under
            // the same create-response type as the other workspace calls.
            BlueHttpTextResponseEntry blueHttpTextResponseEntry = workspaceModule.restoreWorkspaceProfileInfoPrivate(null, 0, key).get();
            webResponse.setBlueHttpTextResponseEntry(blueHttpTextResponseEntry);
        }catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }
        return webResponse;
    }


    @Override
    public WebResponse<InviteWorkspaceBaseResponseTeamsEntry> requestInviteMemberToWorkspace(InviteMemberRequestTeamsEntry inviteMemberRequestTeamsEntry, long tid, boolean accInfoInAddrbook) {
        WebResponse<InviteWorkspaceBaseResponseTeamsEntry> webResponse = new WebResponse<InviteWorkspaceBaseResponseTeamsEntry>();
        try {
            WorkspaceChannelService workspaceModule = ModuleRegistry.getInstance().getWorkspaceModule();
            // Unlike the other methods, this request takes no leading null and 0, and its result
            // type is the invite response.
            BlueHttpTextResponseEntry blueHttpTextResponseEntry = workspaceModule.requestInviteMemberToWorkspace(inviteMemberRequestTeamsEntry, tid, accInfoInAddrbook).get();
            webResponse.setBlueHttpTextResponseEntry(blueHttpTextResponseEntry);
        }catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }
        return webResponse;
    }
}
