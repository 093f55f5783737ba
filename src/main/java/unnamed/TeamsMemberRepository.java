/*
 * Wraps workspace module calls for invite-related data in WebResponse objects. Each method starts
 * the call, gets a Future back, and blocks on get() until the reply arrives. It then stores either
 * the reply entry or the exception message as a network error. One shared instance lives in the
 * nested holder class and is created when that class is first used.
 */
package unnamed;

import com.lansabex.common.entry.workspace.ApproverTeamsEntry;
import com.lansabex.common.entry.workspace.CountryCodeResponseTeamsEntry;
import com.lansabex.common.entry.workspace.InviteExternalMemberResponseTeamsEntry;
import com.lansabex.common.entry.workspace.InviteExternalUserRequestTeamsEntry;
import com.lansabex.common.entry.workspace.InviteWaitingUserResponseTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.WebResponse;

import java.util.concurrent.Future;

public class TeamsMemberRepository implements TeamsInviteApi {

    public static TeamsMemberRepository getInstance() {
        return TeamsMemberRepository.InstanceHolder.INSTANCE;
    }

    /**
     * The JVM initialises this class only once, on first access, so INSTANCE is built once without
     * explicit locking.
     */
    public static class InstanceHolder {
        public static final TeamsMemberRepository INSTANCE = new TeamsMemberRepository();
    }

    @Override
    public WebResponse<InviteWaitingUserResponseTeamsEntry> fetchWaitingInvitees(Long lastId, boolean sort) {
        WebResponse<InviteWaitingUserResponseTeamsEntry> webResponse = new WebResponse<>();
        Future<BlueHttpTextResponseEntry> future = ModuleRegistry.getInstance().getWorkspaceModule().getExternalUserList(null, lastId, -1, sort);
        try {
            webResponse.setBlueHttpTextResponseEntry(future.get());
        } catch (Exception e) {
            // Interruption and execution failures both land here, so the caller gets only the
            // message text, and the reply entry is never set.
            webResponse.setNetworkError(e.getMessage());
        }
        return webResponse;
    }

    @Override
    public WebResponse<CountryCodeResponseTeamsEntry> fetchCountryCodes() {
        WebResponse<CountryCodeResponseTeamsEntry> webResponse = new WebResponse<>();
        // Always requests the list with the fixed argument 1033.
        Future<BlueHttpTextResponseEntry> future = ModuleRegistry.getInstance().getWorkspaceModule().getCountryCodeList(null, 1033);
        try {
            webResponse.setBlueHttpTextResponseEntry(future.get());
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }
        return webResponse;
    }

    @Override
    public WebResponse<ApproverTeamsEntry> getDefaultApprover() {
        WebResponse<ApproverTeamsEntry> webResponse = new WebResponse<>();
        Future<BlueHttpTextResponseEntry> future = ModuleRegistry.getInstance().getWorkspaceModule().getDefaultApprover();
        try {
            webResponse.setBlueHttpTextResponseEntry(future.get());
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }
        return webResponse;
    }

    @Override
    public WebResponse<InviteExternalMemberResponseTeamsEntry> inviteExternalUser(InviteExternalUserRequestTeamsEntry inviteExternalUserRequestTeamsEntry) {
        WebResponse<InviteExternalMemberResponseTeamsEntry> webResponse = new WebResponse<>();
        Future<BlueHttpTextResponseEntry> future = ModuleRegistry.getInstance().getWorkspaceModule().inviteExternalUser(inviteExternalUserRequestTeamsEntry);
        try {
            webResponse.setBlueHttpTextResponseEntry(future.get());
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }
        return webResponse;
    }
}
