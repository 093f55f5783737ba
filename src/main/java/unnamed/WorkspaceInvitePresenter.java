/*
 * Creates workspaces and invites members on a background executor, then drives a weakly held view
 * through loading, success and error states. The public async methods queue work. Each worker
 * calls showLoading, builds a request, calls the repository or the invite request singleton, and
 * passes the WebResponse to a handler. Network errors show the response's message, error bodies
 * are parsed as JSON and mapped by code to one of two strings, and successful results go to view
 * callbacks. Every view call goes through getView, so a collected or inactive view is skipped.
 */
package unnamed;

import com.lansabex.common.entry.workspace.ChannelmemberInfo;
import com.lansabex.common.entry.workspace.CreateExternalWorkspaceRequestTeamsEntry;
import com.lansabex.common.entry.workspace.CreateWorkspaceBaseResponseTeamsEntry;
import com.lansabex.common.entry.workspace.InviteMemberRequestTeamsEntry;
import com.lansabex.common.entry.workspace.InviteWorkspaceBaseResponseTeamsEntry;
import com.lansabex.common.entry.workspace.WorkspaceResponseTeamsEntry;
import com.lansabex.common.network.http.ErrorResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.WorkspaceItem;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public class WorkspaceInvitePresenter extends BackgroundExecutorBase {

    public static final String TAG = "qs5";

    public final WeakReference<ChannelListCallback> viewRef;

    public final WorkspaceApi repository;


    public WorkspaceInvitePresenter(ChannelListCallback view, WorkspaceApi workspaceApi) {
        viewRef = new WeakReference<>(view);
        repository = workspaceApi;
    }

    /**
     * Returns null both when the referent has been collected and when the view reports it is
     * inactive.
     */
    public final ChannelListCallback getView() {
        final ChannelListCallback view = viewRef.get();
        return view != null && view.isActive() ? view : null;
    }

    /**
     * Queues createWorkspace; the flag chooses the external request shape.
     */
    public void createWorkspaceAsync(WorkspaceItem workspaceItem, boolean isMakeExternal) {
        getExecutor().execute(createWorkspaceTask(workspaceItem, isMakeExternal));
    }

    /**
     * Reorders its arguments for inviteMembers, which runs inside the lambda on the executor.
     */
    public void inviteMembersAsync(WorkspaceResponseTeamsEntry workspaceResponseModel,
                                   List<ChannelmemberInfo> invitedMemberList, ChannelInfoModel item,
                                   long workspaceId, boolean isChannelLeader) {
        getExecutor().execute(() -> {
            inviteMembers(invitedMemberList, workspaceResponseModel, workspaceId,
                    isChannelLeader, item);
        });
    }

    public final Runnable createWorkspaceTask(WorkspaceItem workspaceItem, boolean isMakeExternal) {
        return () -> {
            createWorkspace(isMakeExternal, workspaceItem);
        };
    }

    /**
     * External creation sends a typed entry with the External type code and a null approver. The
     * other path passes five strings in the order title, color, introduction, icon id,
     * abbreviation.
     */
    private void createWorkspace(boolean makeExternal, WorkspaceItem workspaceItem) {
        showLoading();
        final WebResponse<CreateWorkspaceBaseResponseTeamsEntry> webResponse;
        if (makeExternal) {
            CreateExternalWorkspaceRequestTeamsEntry createExternalWorkspaceRequestTeamsEntry =
                    new CreateExternalWorkspaceRequestTeamsEntry();
            createExternalWorkspaceRequestTeamsEntry.title = workspaceItem.getWorkspaceTitleName();
            createExternalWorkspaceRequestTeamsEntry.color = workspaceItem.getWorkspaceColor();
            createExternalWorkspaceRequestTeamsEntry.introduction = workspaceItem.getWorkspaceIntroduction();
            createExternalWorkspaceRequestTeamsEntry.icon = workspaceItem.getWorkspaceIconId();
            createExternalWorkspaceRequestTeamsEntry.typeCode =
                    ConnectionType.External.getCode();
            createExternalWorkspaceRequestTeamsEntry.approverId = null;
            createExternalWorkspaceRequestTeamsEntry.text = workspaceItem.getWorkspaceAbbreviationText();
            webResponse = repository.createExternalWorkspace(createExternalWorkspaceRequestTeamsEntry);
        } else {
            String workspaceInfo[] = {workspaceItem.getWorkspaceTitleName(), workspaceItem.getWorkspaceColor(),
                    workspaceItem.getWorkspaceIntroduction(), workspaceItem.getWorkspaceIconId(),
                    workspaceItem.getWorkspaceAbbreviationText()};
            webResponse = repository.createWorkspace(workspaceInfo);
        }
        handleCreateWorkspaceResponse(webResponse);
    }

    /**
     * Success requires no network error, a non-null body and a body code of 200. That path hands
     * the result to showWorkspace without hiding loading, while every other branch hides loading
     * first.
     */
    public final void handleCreateWorkspaceResponse(WebResponse<CreateWorkspaceBaseResponseTeamsEntry> webResponse) {
        if (!(getView() == null)) {
            if (!webResponse.isNetworkError()) {
                if (webResponse.getResponseBody() != null && webResponse.getResponseBody().code == 200) {
                    if (webResponse.getResponseBody().result != null) {
                        getView().showWorkspace(webResponse.getResponseBody().result);
                    } else {
                        hideLoading();
                        Logger2.logError("result is null", TAG);
                    }

                } else {
                    hideLoading();
                    try {
                        // A code of 400 maps to not_valid_request and any other code to
                        // message_server_error. A body that fails to parse is only printed, so the
                        // view gets no message.
                        JSONObject errorBodyJsonObject = new JSONObject(webResponse.getErrorResponseBody());
                        ErrorResponseEntry errorEntry = ErrorResponseEntry.newInstance(errorBodyJsonObject);
                        getView().updateUnreadCount(errorEntry.getCode() == 400 ? R.string.not_valid_request : R.string.message_server_error);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            } else {
                hideLoading();
                getView().showMessage(webResponse.getNetworkErrorMessage());
            }
        }
    }

    /**
     * Takes the channel id from the first channelinfodetail entry, so that list must be non-empty.
     * The request's workspaceId comes from the response entry, while the workspaceId parameter
     * goes separately to the request call.
     */
    private void inviteMembers(List<ChannelmemberInfo> channelmemberInfoList,
                               WorkspaceResponseTeamsEntry workspaceResponseTeamsEntry,
                               long workspaceId,
                               boolean isChannelLeader, ChannelInfoModel item) {
        showLoading();
        InviteMemberRequestTeamsEntry inviteMemberRequestTeamsEntry =
                new InviteMemberRequestTeamsEntry();
        inviteMemberRequestTeamsEntry.channelmemberinfo = channelmemberInfoList;
        inviteMemberRequestTeamsEntry.channelId =
                workspaceResponseTeamsEntry.channelinfodetail.get(0).channelId;
        inviteMemberRequestTeamsEntry.workspaceId =
                workspaceResponseTeamsEntry.workspaceId.longValue();
        inviteMemberRequestTeamsEntry.ownerUserId = workspaceResponseTeamsEntry.ownerUserId;
        final WebResponse<InviteWorkspaceBaseResponseTeamsEntry> webResponse =
                WorkspaceRequestImpl.getInstance().requestInviteMemberToWorkspace(inviteMemberRequestTeamsEntry,
                        workspaceId, isChannelLeader);
        handleInviteResponse(item, webResponse);
    }

    /**
     * Enters the loading state by calling the view's clearList.
     */
    public final void showLoading() {
        if (!(getView() == null)) {
            getView().clearList();
        }
    }

    public final void handleInviteResponse(ChannelInfoModel item, WebResponse<InviteWorkspaceBaseResponseTeamsEntry> webResponse) {
        // On a network error the loading state is hidden and the network error message is shown.
        if (!(getView() == null)) {
            if (webResponse.isNetworkError()) {
                hideLoading();
                getView().showMessage(webResponse.getNetworkErrorMessage());
                return;
            }
            // Here success is judged by the HTTP result code, unlike creation, which checks a code
            // in the body. A non-empty userList with a non-null item goes to onInviteAccepted;
            // otherwise the result goes to addChannel. Neither success branch hides loading.
            if (webResponse.getHttpResultCode() == HttpResultCode.SUCCESS) {
                final InviteWorkspaceBaseResponseTeamsEntry responseTeamsEntry =
                        webResponse.getResponseBody();

                if (responseTeamsEntry.userList.size() > 0 && item != null) {
                    getView().onInviteAccepted(responseTeamsEntry, item);
                } else {
                    getView().addChannel(responseTeamsEntry.result);
                }


            } else {

                hideLoading();
                try {
                    // Uses the same error mapping as creation: 400 gives not_valid_request, and
                    // anything else or an unparsable body is handled as in
                    // handleCreateWorkspaceResponse.
                    JSONObject errorBodyJsonObject = new JSONObject(webResponse.getErrorResponseBody());
                    ErrorResponseEntry errorEntry = ErrorResponseEntry.newInstance(errorBodyJsonObject);
                    getView().updateUnreadCount(errorEntry.getCode() == 400 ? R.string.not_valid_request : R.string.message_server_error);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }


    /**
     * Leaves the loading state through the view's dismissView.
     */
    public final void hideLoading() {
        if (!(getView() == null)) {
            getView().dismissView();
        }
    }
}
