/*
 * Runs workspace and channel requests on a background executor and reports their outcome to a
 * weakly held view. Each Async method posts a private worker onto getExecutor(); the worker calls
 * dataSource or workspaceApi synchronously and most often passes the WebResponse to a handle
 * method, which picks success, request error or network error and calls the view on the worker's
 * thread. Every view call goes through getView(), so results arriving after the view is gone or
 * inactive are dropped. Creating a workspace chains into inviting members:
 * fetchChatroomMembersAsync, handleChannelResponse, addMembersToChannel, inviteMembersToWorkspace,
 * handleInviteResponse.
 */
package unnamed;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.TeamsEntry;
import com.lansabex.common.entry.workspace.ChannelmemberInfo;
import com.lansabex.common.entry.workspace.CreateWorkspaceBaseResponseTeamsEntry;
import com.lansabex.common.entry.workspace.GetWorkspaceOnlyResponseTeamsEntry;
import com.lansabex.common.entry.workspace.InviteMemberRequestTeamsEntry;
import com.lansabex.common.entry.workspace.InviteWorkspaceBaseResponseTeamsEntry;
import com.lansabex.common.entry.workspace.UpdateWorkspaceTeamsEntry;
import com.lansabex.common.entry.workspace.WorkspaceResponseTeamsEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.WorkspaceItem;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkspacePresenter extends BackgroundExecutorBase {

    public final String tag = WorkspacePresenter.class.getSimpleName();

    /**
     * Held weakly so a pending request does not keep the screen alive; read only through
     * getView().
     */
    public final WeakReference<WorkspaceView2> viewRef;
    /**
     * Source of the create, update, invite and get-workspace requests; workspaceApi below serves
     * the title lookup and the detail request.
     */
    public final WorkspaceApi3 dataSource;

    public final WorkspaceApi5 workspaceApi;

    /**
     * Both data objects come from getInstance() calls; only the view is specific to this
     * presenter.
     */
    public WorkspacePresenter(final WorkspaceView2 view) {
        this.viewRef = new WeakReference<>(view);
        this.dataSource = WorkspaceRequestImpl.getInstance();
        this.workspaceApi = WorkspaceRepositoryImpl.getInstance();
    }

    /**
     * Null when the view was collected or reports itself inactive; callers check and then call
     * getView() again rather than keeping the result.
     */
    public final WorkspaceView2 getView() {
        WorkspaceView2 v = viewRef.get();
        return (v == null || !v.isActive()) ? null : v;
    }

    public void showWorkspaceTitle(final long workspaceId){
        // Runs on the caller's thread, and the lookup happens even when no view is present to show
        // the title.
        MessageInfo3 workspaceInfo = workspaceApi.getWorkspaceById(workspaceId);

        if (getView() != null) {
            getView().setWorkspaceTitle(workspaceInfo.getTitle());
        }
    }

    /**
     * This and the next four wrappers do nothing once getView() returns null.
     */
    public final void showLoading() {
        if (getView() != null) {
            getView().showLoading();
        }
    }

    public final void hideLoading() {
        if (getView() != null) {
            getView().hideLoading();
        }
    }

    public final void hideSavingIndicator() {
        if (getView() != null) {
            getView().hideSavingIndicator();
        }
    }

    public final void showSavingIndicator() {
        if (getView() != null) {
            getView().showSavingIndicator();
        }
    }

    public final void showError(String errormessage) {
        if (getView() != null) {
            getView().showNetworkError(errormessage);
        }
    }

    /**
     * Checks connectivity first: offline, the localized no-connection message is shown and no
     * request is made; online, the invite is scheduled with the channel's client id and
     * isSaveImmediately set to true.
     */
    public final void addMembersToChannel(
        List<ChannelmemberInfo> channelmemberInfoList,
        List<ChatroomMemberEntity> userInformations,
        WorkspaceResponseTeamsEntry workspaceResponseTeamsEntry,
        ChannelInfoModel channelInfo
    ) {

        if (DeviceUtils.isNetworkAvailable()) {
            addMembersToChannelAsync(workspaceResponseTeamsEntry, channelmemberInfoList, userInformations, channelInfo, channelInfo.getClientChannelId(), true);
        } else {
            if (getView() != null) {
                String errorMessage = CommonApplication.getAppContext().getString(R.string.popup_no_network_connection);

                getView().showNetworkError(errorMessage);
            }
        }
    }

    /**
     * Returns the body's "message" field, or an empty string when the key is absent; a body that
     * is not JSON object text is printed and gives null, which some callers replace with an empty
     * string and others pass on.
     */
    public final String extractErrorMessage(String errorBody) {
        try {
            JSONObject jsonObject = new JSONObject(errorBody);

            return jsonObject.optString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Does nothing at all, not even hiding loading, when no view is present.
     */
    public final void handleChannelResponse(
        WebResponse<CreateWorkspaceBaseResponseTeamsEntry> response,
        List<ChatroomMemberEntity> userInformations,
        boolean isSaveImmediately
    ) {
        // Stays null unless the channel is saved immediately.
        List<ChannelmemberInfo> monologueChannelMembers = null;

        if (getView() != null) {
            if (!response.isNetworkError()) {
                // Success here is read from the code field inside the body, 200, rather than from
                // getHttpResultCode as in the other handlers.
                if (response.getResponseBody() != null && ((TeamsEntry)response.getResponseBody()).code == 200) {
                    WorkspaceResponseTeamsEntry workspaceResponseEntry = response.getResponseBody().result;
                    if (workspaceResponseEntry != null) {
                        ChannelInfoModel channelInfoModel = CreateWorkspaceUtils.toChannelInfoModel(workspaceResponseEntry);

                        // Saving immediately: the members go to the invite request when there is
                        // at least one; with none, including a null member list, the channel is
                        // marked MONOLOGUE and reported as created at once.
                        if (isSaveImmediately) {
                            if (userInformations != null) {
                                monologueChannelMembers = toChannelMemberInfos(userInformations);
                            } else {
                                monologueChannelMembers = new ArrayList<>();
                            }

                            if (monologueChannelMembers.size() > 0) {
                                addMembersToChannel(monologueChannelMembers, userInformations, workspaceResponseEntry, channelInfoModel);
                            } else {
                                channelInfoModel.setChannelTypeCode(ChatType.MONOLOGUE.getValue());

                                getView().onChannelCreated(channelInfoModel);
                            }
                        } else {
                            getView().onChannelCreated(channelInfoModel);
                        }
                    } else {
                        // A successful reply without a result only hides loading and logs; the
                        // view gets no error callback.
                        hideLoading();
                        Logger2.logError("result is null", tag);
                    }
                } else {
                    hideLoading();

                    // A missing message becomes an empty string before it reaches
                    // showRequestError.
                    String errMsg = extractErrorMessage(response.getErrorResponseBody());
                    if (errMsg == null) {
                        errMsg = "";
                    }

                    getView().showRequestError(errMsg);
                }
            } else {
                hideLoading();

                // Here a null message may reach showNetworkError unchanged.
                String errMsg = extractErrorMessage(response.getErrorResponseBody());

                getView().showNetworkError(errMsg);
            }
        }
    }

    /**
     * Takes the invite reply for channelInfoModel; the member lists are built from
     * userInformations against the reply's userList.
     */
    public final void handleInviteResponse(
        ChannelInfoModel channelInfoModel,
        WebResponse<InviteWorkspaceBaseResponseTeamsEntry> inviteWorkspaceResponse,
        List<ChatroomMemberEntity> userInformations
    ) {

        if (getView() != null) {
            if (!inviteWorkspaceResponse.isNetworkError()) {
                if (inviteWorkspaceResponse.getHttpResultCode() == HttpResultCode.SUCCESS) {
                    InviteWorkspaceBaseResponseTeamsEntry responseEntry = inviteWorkspaceResponse.getResponseBody();

                    // Any matched user id plus a channel model leads to the member lists;
                    // otherwise the invite counts as completed with the result's channel id.
                    if (responseEntry.userList.size() > 0 && channelInfoModel != null) {
                        List<MemberItem> invitedMembers = buildInvitedMembers(responseEntry, userInformations);
                        List<MemberItem> matchedMembers = buildMatchedMembers(responseEntry, userInformations);

                        getView().onMembersInvited(invitedMembers, matchedMembers, channelInfoModel);
                    } else {
                        // Stays -1 when the response carries no result.
                        long ownCid = -1;

                        if (responseEntry.result != null) {
                            ownCid = responseEntry.result.channelId;
                        }

                        getView().onInviteCompleted(ownCid);
                    }
                } else {
                    hideLoading();

                    String errMsg = extractErrorMessage(inviteWorkspaceResponse.getErrorResponseBody());
                    if (errMsg == null) {
                        errMsg = "";
                    }

                    getView().showRequestError(errMsg);
                }
            } else {
                hideLoading();
                // The network branch shows a fixed invite error and does not read the error body.
                getView().showInviteNetworkError();
            }
        }
    }

    private void inviteMembersToWorkspace(
        List<ChannelmemberInfo> channelmemberInfoList,
        WorkspaceResponseTeamsEntry workspaceResponseTeamsEntry,
        long clientChannelId,
        boolean isSaveImmediately,
        ChannelInfoModel channelInfoModel,
        List<ChatroomMemberEntity> userInformations
    ) {
        InviteMemberRequestTeamsEntry inviteMemberRequestTeamsEntry = new InviteMemberRequestTeamsEntry();
        inviteMemberRequestTeamsEntry.channelmemberinfo = channelmemberInfoList;
        // Only the first channel detail is used, and the list must hold at least one entry.
        inviteMemberRequestTeamsEntry.channelId = workspaceResponseTeamsEntry.channelinfodetail.get(0).channelId;
        // The id passes through intValue() before widening, so only its int value is sent.
        inviteMemberRequestTeamsEntry.workspaceId = (long) workspaceResponseTeamsEntry.workspaceId.intValue();
        inviteMemberRequestTeamsEntry.ownerUserId = workspaceResponseTeamsEntry.ownerUserId;

        // The call returns the finished reply on this worker thread, which is then handed on with
        // the same member data.
        WebResponse<InviteWorkspaceBaseResponseTeamsEntry> webResponse =
            dataSource.requestInviteMemberToWorkspace(
                inviteMemberRequestTeamsEntry,
                clientChannelId,
                isSaveImmediately
            );

        handleInviteResponse(channelInfoModel, webResponse, userInformations);
    }

    public final void handleWorkspaceResponse(WebResponse<GetWorkspaceOnlyResponseTeamsEntry> workspaceDetailInfoWebResponse) {
        if (getView() != null) {
            if (!workspaceDetailInfoWebResponse.isNetworkError()) {
                if (workspaceDetailInfoWebResponse.getHttpResultCode() == HttpResultCode.SUCCESS) {
                    GetWorkspaceOnlyResponseTeamsEntry response = workspaceDetailInfoWebResponse.getResponseBody();
                    // A success reply without body or result calls nothing on the view.
                    if (response != null && response.result != null) {
                        WorkspaceTeamInfo workspaceTeamInfo = new WorkspaceTeamInfo(response.result);

                        // true marks an update coming from the detail load;
                        // handleCreateWorkspaceResponse passes false.
                        getView().onWorkspaceUpdated(workspaceTeamInfo, true);
                    }
                } else {
                    String errMsg = extractErrorMessage(workspaceDetailInfoWebResponse.getErrorResponseBody());
                    if (errMsg == null) {
                        errMsg = "";
                    }

                    getView().showRequestError(errMsg);
                }
            } else {
                String errMsg = extractErrorMessage(workspaceDetailInfoWebResponse.getErrorResponseBody());

                getView().showNetworkError(errMsg);
            }
        }
    }

    /**
     * Runs on the worker thread: shows the saving indicator, sends the update synchronously and
     * reuses handleCreateWorkspaceResponse for the reply.
     */
    private void updateWorkspaceInfo(
        WorkspaceItem workspaceItem,
        String backgroundColor,
        String updatedIcon,
        String updatedIconText,
        String updatedWorkspaceTitle,
        String updatedDescription
    ) {
        showSavingIndicator();

        UpdateWorkspaceTeamsEntry entry = new UpdateWorkspaceTeamsEntry();
        entry.workspaceId = workspaceItem.getServerWorkspaceId();
        // A 9-character color such as "#FF112233" loses its first "FF" and becomes "#112233"; any
        // other length is sent as given.
        entry.color = (backgroundColor.length() == 9) ? backgroundColor.replaceFirst("FF", "") : backgroundColor;
        entry.icon = updatedIcon;
        entry.text = updatedIconText;
        entry.title = updatedWorkspaceTitle;
        entry.introduction = updatedDescription;
        entry.ownerUserId = workspaceItem.getWorkspaceOwnerId();
        // The type code is sent as its decimal string.
        entry.typeCode = String.valueOf(workspaceItem.getWorkspaceTypeCode());

        WebResponse<CreateWorkspaceBaseResponseTeamsEntry> response = dataSource.updateWorkspace(entry);

        handleCreateWorkspaceResponse(response);
    }

    private void updateWorkspaceMeta(
        long workspaceId, String updatedIcon, String updatedIconText, String updatedWorkspaceTitle
    ) {
        showSavingIndicator();

        // Same saving indicator and response handling as the full update, with fewer fields.
        WebResponse<CreateWorkspaceBaseResponseTeamsEntry> response = dataSource.createWorkspaceDetails(workspaceId, updatedIcon, updatedIconText, updatedWorkspaceTitle);

        handleCreateWorkspaceResponse(response);
    }

    /**
     * Reports through onWorkspaceUpdated with false on success; nothing happens without a body or
     * result.
     */
    public final void handleCreateWorkspaceResponse(WebResponse<CreateWorkspaceBaseResponseTeamsEntry> currentWorkSpace) {
        if (getView() != null) {
            if (!currentWorkSpace.isNetworkError()) {
                if (currentWorkSpace.getHttpResultCode() == HttpResultCode.SUCCESS) {
                    CreateWorkspaceBaseResponseTeamsEntry response = currentWorkSpace.getResponseBody();

                    if (response != null && response.result != null) {
                        WorkspaceTeamInfo workspaceTeamModel = new WorkspaceTeamInfo(response.result);

                        getView().onWorkspaceUpdated(workspaceTeamModel, false);
                    }
                } else {
                    // A failed status hides loading, while a network error below hides the saving
                    // indicator instead.
                    hideLoading();

                    String errMsg = extractErrorMessage(currentWorkSpace.getErrorResponseBody());
                    if (errMsg == null) {
                        errMsg = "";
                    }

                    getView().showRequestError(errMsg);
                }
            } else {
                hideSavingIndicator();

                String errMsg = extractErrorMessage(currentWorkSpace.getErrorResponseBody());

                getView().showNetworkError(errMsg);
            }
        }
    }

    /**
     * Two requests in sequence: getWorkspace only gates the detail request, and its body is not
     * used. Failure of either reaches showError with the extracted message, which may be null.
     */
    private void loadWorkspaceDetail(long workspaceId) {

        WebResponse<CreateWorkspaceBaseResponseTeamsEntry> response = dataSource.getWorkspace(workspaceId);
        if (isSuccess(response)) {
            WebResponse<GetWorkspaceOnlyResponseTeamsEntry> detailResponse = workspaceApi.getWorkspaceOnly(workspaceId);
            if (isSuccess(detailResponse)) {
                // Only replies that passed isSuccess reach handleWorkspaceResponse from this path.
                handleWorkspaceResponse(detailResponse);
            } else {
                String errorMessage = extractErrorMessage(detailResponse.getErrorResponseBody());
                showError(errorMessage);
            }
        } else {
            String errorMessage = extractErrorMessage(response.getErrorResponseBody());
            showError(errorMessage);
        }
    }

    /**
     * One item per entry in userInformations, whatever userList holds; responseEntry only has to
     * be non-null.
     */
    public final List<MemberItem> buildInvitedMembers(final InviteWorkspaceBaseResponseTeamsEntry responseEntry, final List<ChatroomMemberEntity> userInformations) {
        List<MemberItem> invitedMembers = new ArrayList<>();

        if (responseEntry != null) {
            for (ChatroomMemberEntity memberInfo : userInformations) {
                MemberItem item = new MemberItem();
                item.setUserId(memberInfo.getUserId());
                item.setEmail(memberInfo.getEmailId());
                item.setLocalName(memberInfo.getUserName());

                invitedMembers.add(item);
            }
        }

        return invitedMembers;
    }

    /**
     * Keeps the users whose id appears in userList: with users 1, 2, 3 and userList 2, 3 the
     * result holds users 2 and 3, in userInformations order. A user listed twice in userList is
     * added twice.
     */
    public final List<MemberItem> buildMatchedMembers(
            final InviteWorkspaceBaseResponseTeamsEntry responseEntry,
            final List<ChatroomMemberEntity> userInformations
    ) {
        List<MemberItem> matchedMembers = new ArrayList<>();

        if (responseEntry != null) {
            for (ChatroomMemberEntity memberInfo : userInformations) {
                for (Long matchedUserId : responseEntry.userList) {
                    // longValue() makes this a numeric comparison rather than a comparison of
                    // boxed Long references.
                    if (memberInfo.getUserId() == matchedUserId.longValue()) {
                        MemberItem item = new MemberItem();
                        item.setUserId(memberInfo.getUserId());
                        item.setEmail(memberInfo.getEmailId());
                        item.setLocalName(memberInfo.getUserName());

                        matchedMembers.add(item);
                    }
                }
            }
        }

        return matchedMembers;
    }

    /**
     * Only the HTTP result code counts; the body is not inspected.
     */
    public <T> boolean isSuccess(WebResponse<T> response) {
        return (response.getHttpResultCode() == HttpResultCode.SUCCESS);
    }

    /**
     * Copies only the user id, keeping list order.
     */
    public final List<ChannelmemberInfo> toChannelMemberInfos(List<ChatroomMemberEntity> chatroomMemberEntities) {
        List<ChannelmemberInfo> channelmemberInfos = new ArrayList<>();

        for (int i = 0; i < chatroomMemberEntities.size(); i++) {
            ChannelmemberInfo channelmemberInfo = new ChannelmemberInfo();
            channelmemberInfo.userid = chatroomMemberEntities.get(i).getUserId();

            channelmemberInfos.add(channelmemberInfo);
        }

        return channelmemberInfos;
    }

    /**
     * Schedules workspace creation with the given credentials; the worker shows loading, so
     * loading is already on when handleChannelResponse runs.
     */
    public void fetchChatroomMembersAsync(final String userId, final String oauth2Token, final String platform, final String partnerCode, final String language, final List<ChatroomMemberEntity> userInformations, final boolean isSaveImmediately) {

        getExecutor().execute(() -> fetchChatroomMembers(userId, oauth2Token, platform, partnerCode, language, userInformations, isSaveImmediately));

    }

    private void fetchChatroomMembers(String userId, String oauth2Token, String platform, String partnerCode, String language, final List<ChatroomMemberEntity> userInformations, final boolean isSaveImmediately) {
        showLoading();

        // createWorkspace receives these values by position, so their order must stay userId,
        // token, platform, partner code, language.
        String[] params = new String[] {
            userId,
            oauth2Token,
            platform,
            partnerCode,
            language
        };

        WebResponse<CreateWorkspaceBaseResponseTeamsEntry> response = dataSource.createWorkspace(params);

        handleChannelResponse(response, userInformations, isSaveImmediately);
    }

    /**
     * Entry point for inviting; the worker builds the request from the workspace reply and reports
     * through handleInviteResponse.
     */
    public void addMembersToChannelAsync(final WorkspaceResponseTeamsEntry workspaceResponseTeamsEntry, final List<ChannelmemberInfo> channelmemberInfoList, final List<ChatroomMemberEntity> userInformations, final ChannelInfoModel channelInfoModel, final long clientChannelId, final boolean isSaveImmediately) {
        getExecutor().execute(() -> inviteMembersToWorkspace(channelmemberInfoList, workspaceResponseTeamsEntry, clientChannelId, isSaveImmediately, channelInfoModel, userInformations));
    }

    /**
     * The public order is title, description, icon, icon text; the lambda reorders them for the
     * private method, which takes icon first.
     */
    public void updateWorkspaceInfoAsync(final WorkspaceItem workspaceItem, final String backgroundColor, final String updatedWorkspaceTitle, final String updatedDescription, final String updatedIcon, final String updatedIconText) {
        getExecutor().execute(() -> updateWorkspaceInfo(workspaceItem, backgroundColor, updatedIcon, updatedIconText, updatedWorkspaceTitle, updatedDescription));
    }

    public void updateWorkspaceMetaAsync(final long workspaceId, final String updatedIcon, final String updatedIconText, final String updatedWorkspaceTitle) {
        getExecutor().execute(() -> updateWorkspaceMeta(workspaceId, updatedIcon, updatedIconText, updatedWorkspaceTitle));
    }

    public void loadWorkspaceDetailAsync(final long workspaceId) {
        getExecutor().execute(createWorkspaceDetailTask(workspaceId));
    }

    /**
     * Returns the runnable without scheduling it; loadWorkspaceDetailAsync is what submits it to
     * the executor.
     */
    public Runnable createWorkspaceDetailTask(final long workspaceId) {
        return () -> loadWorkspaceDetail(workspaceId);
    }

}
