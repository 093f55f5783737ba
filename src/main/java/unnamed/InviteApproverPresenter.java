/*
 * Backs inviting members to a channel with an approver. It loads the default approver, profile
 * emails and member presence, and sends the invitation. Each public request method checks
 * connectivity, then either queues a Runnable on the inherited executor or shows a no-network
 * message at once. The queued work calls TeamsApi synchronously and reports through a weakly held
 * view, fetched again via getView, so results are dropped once the view is collected or inactive.
 * buildInviteRequest assembles the request that requestInviteApproval sends.
 */
package unnamed;

import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.contact.TeamsMultiProfileInfoEntry;
import com.lansabex.common.entry.contact.TeamsProfileInfoEntry;
import com.lansabex.common.entry.workspace.ApproverEntryResult;
import com.lansabex.common.entry.workspace.ApproverTeamsEntry;
import com.lansabex.common.entry.workspace.InviteInternalUserToApproveRequestTeamsEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.model.TeamsPresenceJsonEntity;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteApproverPresenter extends BackgroundExecutorBase {
    /**
     * Weak, so pending tasks do not keep the view reachable; getView adds the isActive check on
     * top.
     */
    public final WeakReference<ChipItemChangeCallback> viewRef;
    public final TeamsApi repository;

    public InviteApproverPresenter(ChipItemChangeCallback view) {
        this.viewRef = new WeakReference<>(view);
        this.repository = TeamsApiProvider.getTeamsApi();
    }

    /**
     * Returns null when the view has been collected or reports itself inactive, so every caller
     * must null-check.
     */
    public ChipItemChangeCallback getView() {
        ChipItemChangeCallback view = this.viewRef.get();
        return view != null && view.isActive() ? view : null;
    }

    public void requestInviteApproval(InviteInternalUserToApproveRequestTeamsEntry request, long userId) {
        if (DeviceUtils.isNetworkAvailable()) {
            this.getExecutor().execute(this.createInviteTask(request, userId));
        } else {
            this.showNoNetworkError();
        }
    }

    public final Runnable createApproverTask() {
        return this::applyDefaultApprover;
    }

    public final Runnable createProfileTask(String[] usersList) {
        return


                () -> this.showProfileEmails(usersList);
    }

    public final Runnable createMembersTask(List<MemberItem> memberList) {
        return


                () -> this.submitMembers(memberList);
    }

    public final Runnable createInviteTask(InviteInternalUserToApproveRequestTeamsEntry request, long userId) {
        return

                () -> this.inviteUsersToApprove(request, userId);
    }

    public final Runnable createPresenceTask(List<MemberItem> participants) {
        return


                () -> this.applyPresenceInfo(participants);
    }

    public void loadMemberPresence(List<MemberItem> memberList) {
        if (DeviceUtils.isNetworkAvailable()) {
            this.getExecutor().execute(this.createPresenceTask(memberList));
        } else {
            this.showNoNetworkError();
        }

    }

    public final void showNoNetworkError() {
        if (this.getView() != null) {
            this.getView().showMessage(CommonApplication.getAppContext().getString(R.string.popup_no_network_connection));
        }

    }

    public void getDefaultApprover() {
        if (DeviceUtils.isNetworkAvailable()) {
            this.getExecutor().execute(this.createApproverTask());
        } else {
            this.showNoNetworkError();
        }

    }

    /**
     * onDefaultApproverLoaded fires whenever a view exists, even when the request failed and no
     * approver was set.
     */
    private void applyDefaultApprover() {
        WebResponse<ApproverTeamsEntry> approver = this.repository.getDefaultApprover();

        ChipItemChangeCallback view = this.getView();
        if (view != null) {
            applyApproverResult(approver, view);
            view.onDefaultApproverLoaded();
        }
    }

    /**
     * Does nothing on an ERROR result or an empty body. The English name is chosen only when the
     * display policy value is 1 and that name is non-empty; for example, policy 1 with an empty
     * English name still shows the default name.
     */
    public final void applyApproverResult(WebResponse<ApproverTeamsEntry> response, ChipItemChangeCallback view) {
        if (response.getHttpResultCode() != HttpResultCode.ERROR) {
            ApproverTeamsEntry result = response.getResponseBody();
            if (result != null) {
                ApproverEntryResult approverResult = result.result;
                String sndnFnm = approverResult.dheadFnm;
                String sndnEnFnm = approverResult.dheadEnFnm;
                sndnFnm = ((Integer) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_LOCAL_ENGLISH_NAME_DISPLAY)).intValue() == 1 && !TextUtils.isEmpty(sndnEnFnm) ? sndnEnFnm : sndnFnm;

                view.setApprover(result.result.dheadUserId, sndnFnm);

            }
        }

    }

    public void fetchProfiles(String[] usersList) {
        if (DeviceUtils.isNetworkAvailable()) {
            this.getExecutor().execute(this.createProfileTask(usersList));
        } else {
            this.showNoNetworkError();
        }

    }

    /**
     * Reports one email per returned profile; nothing is reported on an ERROR result, an empty
     * body or a missing view.
     */
    private void showProfileEmails(String[] userIds) {
        WebResponse<TeamsMultiProfileInfoEntry> response = this.repository.getMultipleProfileInfo(userIds);
        ChipItemChangeCallback view = this.getView();

        if (response.getHttpResultCode() != HttpResultCode.ERROR && view != null) {
            TeamsMultiProfileInfoEntry profileList = response.getResponseBody();

            if (profileList != null) {
                for (TeamsProfileInfoEntry profileInfo : profileList.profileList) {
                    view.onProfileEmailLoaded(profileInfo.email);
                }
            }
        }

    }

    /**
     * Queues submitMembers, which sends the member ids; presence for each member is fetched
     * through loadMemberPresence instead.
     */
    public void fetchMemberPresence(List<MemberItem> memberList) {
        if (DeviceUtils.isNetworkAvailable()) {
            this.getExecutor().execute(this.createMembersTask(memberList));
        } else {
            this.showNoNetworkError();
        }

    }

    /**
     * Sends all member ids as strings in one call and signals onMembersSubmitted only on SUCCESS;
     * the response body is not read, and an empty list skips the request.
     */
    private void submitMembers(List<MemberItem> members) {
        ArrayList<String> userIds = new ArrayList();
        Iterator iterator = members.iterator();

        while (iterator.hasNext()) {
            MemberItem member = (MemberItem) iterator.next();
            userIds.add(String.valueOf(member.getUserId()));
        }

        if (!userIds.isEmpty()) {
            WebResponse response = this.repository.getTeamsInfo(userIds.toArray(new String[userIds.size()]));
            if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
                ChipItemChangeCallback view = this.getView();
                if (view != null) {
                    view.onMembersSubmitted();
                }
            }
        }

    }

    /**
     * Progress is hidden before the outcome is checked, and nothing more happens if the view is
     * gone. Error texts are matched in order, so a body holding both the already-invited phrase
     * and a WS code shows the already-invited message.
     */
    private void inviteUsersToApprove(InviteInternalUserToApproveRequestTeamsEntry request, long userId) {
        WebResponse reslt = this.repository.inviteInternalUserToApprove(request);
        ChipItemChangeCallback view = this.getView();
        if (this.getView() != null) {
            view.hideProgress();
        } else {
            return;
        }
        if (reslt.getHttpResultCode() == HttpResultCode.SUCCESS) {
            view.onInviteSuccess();
        } else {
            String error = reslt.getErrorResponseBody();
            if (error != null && error.contains("Few members are already invited")) {
                view.showMessage(CommonApplication.getAppContext().getString(R.string.invite_fail_external_user_message));
            } else if (error != null && (error.contains("WS-40007") || error.contains("WS-40008"))) {
                // The limit comes from the tenant policy for this user and must parse as an
                // integer, otherwise Integer.parseInt throws on the executor thread.
                int count = Integer.parseInt(TenantPolicyManager.getInstance().getPolicyByTenantId(TenantPolicyKey.MAX_INVITE_MEMBER_COUNT.getCode(), userId));
                view.showMessage(String.format(CommonApplication.getAppContext().getString(R.string.it_exceeds_the_available_numbers), count));
            } else if (error != null && error.contains(CommonApplication.getAppContext().getString(R.string.invalid_approval_found_server_message))) {
                view.showMessage(CommonApplication.getAppContext().getString(R.string.invalid_approval_found));
            } else {
                view.showMessage(CommonApplication.getAppContext().getString(R.string.message_server_error));
            }
        }

    }

    /**
     * Fetches presence one member at a time and writes each result into that MemberItem's sort
     * order, changing the caller's objects; the view is notified after every member, so n members
     * give n updates.
     */
    private void applyPresenceInfo(List<MemberItem> memberList) {
        Iterator iterator = memberList.iterator();

        while (iterator.hasNext()) {
            MemberItem member = (MemberItem) iterator.next();
            String response = this.repository.getTeamsValue(String.valueOf(member.getUserId()));
            member.setSortOrder(PresenceHelper.getTeamsPresenceCode(new TeamsPresenceJsonEntity(response)));
            if (this.getView() != null) {
                this.getView().onPresenceUpdated();
            }
        }

    }

    /**
     * Dates arrive as yyyy/MM/dd EEE and are reformatted to yyyy-MM-dd. An approval type of
     * Unnecessary, in any letter case, clears the approver. An empty reason is sent as null, and
     * reason itself must not be null.
     */
    public InviteInternalUserToApproveRequestTeamsEntry buildInviteRequest(String workspaceId, String channelId, List<MemberItem> members, String startDate, String endDate, String approver, String reason, String approvalType) {
        InviteInternalUserToApproveRequestTeamsEntry request = new InviteInternalUserToApproveRequestTeamsEntry();
        request.workspaceId = workspaceId;
        request.channelId = channelId;
        JSONArray memberInfo = new JSONArray();
        members.stream().forEach((member) -> {
            appendMemberUserId(memberInfo, member);
        });
        request.channelmemberinfo = memberInfo;
        request.startDate = TimeUtil.parseDateString("yyyy/MM/dd EEE", "yyyy-MM-dd", startDate);
        request.endDate = TimeUtil.parseDateString("yyyy/MM/dd EEE", "yyyy-MM-dd", endDate);
        if (approvalType != null && approvalType.equalsIgnoreCase("Unnecessary")) {
            request.approverId = null;
        } else {
            request.approverId = approver;
        }

        request.comment = reason.length() == 0 ? null : reason;
        return request;
    }

    /**
     * Adds one object holding the id as a userid string; if building the JSON fails, the stack
     * trace is printed and the member is left out.
     */
    public static void appendMemberUserId(JSONArray memberInfo, MemberItem member) {

        JSONObject item = new JSONObject();
        try {
            item.put("userid", String.valueOf(member.getUserId()));
            memberInfo.put(item);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Delegates the string-to-id lookup to TeamsApi.
     */
    public long convertToLong(String userId) {
        return this.repository.getTeamsUserId(userId);
    }
}
