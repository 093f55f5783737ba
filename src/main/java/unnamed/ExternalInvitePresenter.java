/*
 * Drives an external-member invitation screen. Public entry points check network availability and
 * queue Runnables on the executor from BackgroundExecutorBase. Each Runnable calls TeamsInviteApi
 * synchronously and reports back through a weakly held CountryCodeView. The tasks load country
 * codes, load ids of invitees still waiting for a team, load the default approver, and submit a
 * request built by createInviteEntry. createInviteEntry appends ids to a caller-supplied
 * inviteeIds list, and handleInviteResponse compares such a list with member ids to pick the
 * approval status it shows. Every view call goes through getView, so a collected or detached view
 * simply gets no callbacks.
 */
package unnamed;

import android.database.Cursor;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.workspace.ApproverEntryResult;
import com.lansabex.common.entry.workspace.ApproverTeamsEntry;
import com.lansabex.common.entry.workspace.CountryCodeResponseTeamsEntry;
import com.lansabex.common.entry.workspace.CountryCodeTeamsEntry;
import com.lansabex.common.entry.workspace.InviteExternalMemberResponseTeamsEntry;
import com.lansabex.common.entry.workspace.InviteExternalPhoneNumberEntry;
import com.lansabex.common.entry.workspace.InviteExternalUserRequestTeamsEntry;
import com.lansabex.common.entry.workspace.InviteWaitingUserResponseTeamsEntry;
import com.lansabex.common.entry.workspace.InviteWaitingUserResultTeamsEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.repo.phonebook.model.ExternalUserItem;
import com.lansabex.teams.main.phonebook.model.CountryCodeItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Presenter for inviting external members.
 */
public class ExternalInvitePresenter extends BackgroundExecutorBase implements InviteExternalUserContract {

    /**
     * Held weakly so a pending background task does not keep the screen alive. It is read only
     * through getView.
     */
    public final WeakReference<CountryCodeView> viewRef;
    /**
     * All network calls made by the tasks go through this repository, taken from the
     * TeamsMemberRepository singleton.
     */
    public final TeamsInviteApi repository;

    public ExternalInvitePresenter(CountryCodeView view) {
        this.viewRef = new WeakReference<>(view);
        repository = TeamsMemberRepository.getInstance();
    }

    public static void addCountryCode(ArrayList<CountryCodeItem> accumulator, CountryCodeTeamsEntry entry) {
        accumulator.add(new CountryCodeItem(entry));
    }

    public static void collectExternalUser(ArrayList<String> emails, ArrayList<InviteExternalPhoneNumberEntry> phoneNumbers, ArrayList<String> inviteeIds, ExternalUserItem item) {
        if (item.isEmailType()) {
            emails.add(item.getNumber());
            return;
        }
        if (item.isPhoneType()) {
            InviteExternalPhoneNumberEntry entry = new InviteExternalPhoneNumberEntry();
            entry.phoneNumber = item.getNumber() + "@teams";
            entry.countryCode = item.getRegionCode();
            phoneNumbers.add(entry);
            inviteeIds.add(item.getNumber() + "@teams");
        }
    }

    public static void collectInviteeId(ArrayList<String> inviteeIds, InviteWaitingUserResultTeamsEntry entry) {
        inviteeIds.add(entry.inviteeId);
    }

    /**
     * The method reference only defers loadCountryCodes, so the work runs on whichever thread the
     * executor uses.
     */
    public final Runnable countryCodesTask() {
        return this::loadCountryCodes;
    }

    private void loadCountryCodes() {
        ArrayList<CountryCodeItem> items = new ArrayList<>();
        WebResponse<CountryCodeResponseTeamsEntry> response = repository.fetchCountryCodes();
        // An ERROR result or a missing body ends the task with no view callback, so the view keeps
        // whatever it already shows.
        if (response.getHttpResultCode() == HttpResultCode.ERROR || response.getResponseBody() == null) {
            return;
        }

        ArrayList<CountryCodeTeamsEntry> data = response.getResponseBody().result;
        // Skips building the list when no view can show it. The view is read again below because
        // it may detach while the list is built.
        if (getView() == null || data == null) {
            return;
        }

        data.stream().forEach(entry -> addCountryCode(items, entry));
        CountryCodeView view = getView();
        // An empty result does not replace the country codes the view already has.
        if (!items.isEmpty() && view != null) {
            view.setCountryCodes(items);
        }
    }

    /**
     * submitInvite takes remainCount last, so the lambda reorders the captured arguments.
     */
    public final Runnable inviteTask(InviteExternalUserRequestTeamsEntry requestEntry, ArrayList<String> memberIds, int remainCount, ArrayList<String> inviteeIds, String selectedApprover) {
        return () -> submitInvite(requestEntry, memberIds, inviteeIds, selectedApprover, remainCount);
    }

    /**
     * Shows loading first, then takes one of three outcomes. SUCCESS goes to handleInviteResponse
     * even if an error body is also present. Otherwise an error body gives an alert. Otherwise the
     * view is dismissed.
     */
    private void submitInvite(InviteExternalUserRequestTeamsEntry requestEntry, ArrayList<String> memberIds, ArrayList<String> inviteeIds, String selectedApprover, int remainCount) {
        showLoading();
        WebResponse<InviteExternalMemberResponseTeamsEntry> response = repository.inviteExternalUser(requestEntry);
        boolean success = response.getHttpResultCode() == HttpResultCode.SUCCESS;
        boolean hasError = response.getErrorResponseBody() != null;
        if (success) {
            handleInviteResponse(response.getResponseBody(), memberIds, inviteeIds, selectedApprover);
            return;
        }
        if (hasError) {
            showInviteError(response.getErrorResponseBody(), remainCount);
            return;
        }
        notifyInviteDone();
    }

    public final void handleInviteResponse(InviteExternalMemberResponseTeamsEntry responseBody, ArrayList<String> memberIds, ArrayList<String> inviteeIds, String selectedApprover) {
        // Only a body whose own code is 200 counts. Any other HTTP-success body makes no further
        // view call.
        if (responseBody == null || responseBody.code.intValue() != 200) {
            return;
        }

        // containsAll on an empty inviteeIds is true, so an empty invitee list with non-null
        // memberIds also reports approval as unnecessary. A null memberIds always reports
        // SUBMITTED.
        if (memberIds != null && memberIds.containsAll(inviteeIds)) {
            // shouldSendMessage is false only when selectedApprover equals "Unnecessary" ignoring
            // case, so "unnecessary" gives false and any approver id gives true.
            showApprovalStatus(MessageEvents.ApprovalEvent.ApprovalType.APPROVAL_UNNECESSARY, !selectedApprover.equalsIgnoreCase("Unnecessary"));
            return;
        }
        showApprovalStatus(MessageEvents.ApprovalEvent.ApprovalType.APPROVAL_SUBMITTED, !selectedApprover.equalsIgnoreCase("Unnecessary"));
    }

    public final void showApprovalStatus(MessageEvents.ApprovalEvent.ApprovalType status, boolean shouldSendMessage) {
        CountryCodeView view = getView();
        if (view != null) {
            view.updateSelection(status, shouldSendMessage);
        }
    }

    public final Runnable waitingUsersTask(long teamId) {
        return () -> loadWaitingUsers(teamId);
    }

    /**
     * Unlike loadCountryCodes, the view always receives a list here. On any failure or missing
     * result the list is simply empty.
     */
    private void loadWaitingUsers(long teamId) {
        ArrayList<String> inviteeIds = new ArrayList<>();
        WebResponse<InviteWaitingUserResponseTeamsEntry> response = repository.fetchWaitingInvitees(teamId, true);
        boolean success = response.getHttpResultCode() == HttpResultCode.SUCCESS;
        if (success && response.getResponseBody() != null && response.getResponseBody().result != null) {
            response.getResponseBody().result.stream().forEach(entry -> collectInviteeId(inviteeIds, entry));
        }
        CountryCodeView view = getView();
        if (view != null) {
            view.showCandidates(inviteeIds);
        }
    }

    public final Runnable defaultApproverTask() {
        return this::loadDefaultApprover;
    }

    /**
     * The network is checked again inside the task. When offline the view is told to show its
     * empty state, whereas getDefaultApprover does nothing when offline.
     */
    private void loadDefaultApprover() {
        if (DeviceUtils.isNetworkAvailable()) {
            WebResponse<ApproverTeamsEntry> response = repository.getDefaultApprover();
            CountryCodeView view = getView();
            if (view == null) {
                return;
            }

            boolean success = response.getHttpResultCode() == HttpResultCode.SUCCESS;
            if (success) {
                showDefaultApprover(response.getResponseBody(), view);
            }
            // The keyboard is hidden whether or not the approver request succeeded, as long as a
            // view is attached.
            view.hideKeyboard();
            return;
        }
        showNetworkError();
    }

    public final void showDefaultApprover(ApproverTeamsEntry response, CountryCodeView view) {
        if (response == null) {
            return;
        }
        ApproverEntryResult result = response.result;
        String userId = result.dheadUserId;
        String userNm = result.dheadFnm;
        String userNmEn = result.dheadEnFnm;
        // The policy value is cast straight to Integer, so the stored value for this key must be
        // an Integer.
        int enDisplayType = ((Integer) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_LOCAL_ENGLISH_NAME_DISPLAY)).intValue();
        // The English name is used only when the policy value is 1 and the English name is
        // non-empty. With policy 1 and an empty English name, or with policy 0, the local name is
        // shown.
        boolean shouldUseEnglishName = enDisplayType != 1 || TextUtils.isEmpty(userNmEn) ? false : true;
        view.showSelectedCountry(userId, shouldUseEnglishName ? userNmEn : userNm);
    }

    /**
     * The title is always the same. The message comes from the first substring that matches, in
     * order. An error containing both "WS-40005" and "WS-40011" gets the already-invited text,
     * because that check comes first.
     */
    public final void showInviteError(String error, int remainCount) {
        String title = CommonApplication.getAppContext().getString(R.string.invite_fail_all);
        // remainCount is used only in the over-limit message, where it fills the format string.
        // Any unmatched error falls back to the network-error text.
        String message = error.contains("Email domain is invalid") ?
                CommonApplication.getAppContext().getString(R.string.blocked_domains_error) :
                (error.contains("Few members are already invited") || error.contains("WS-40011") ?
                        CommonApplication.getAppContext().getString(R.string.members_already_invited_are_included) :
                        (error.contains("WS-40009") || error.contains("WS-40007") || error.contains("WS-40008") ?
                                String.format(CommonApplication.getAppContext().getString(R.string.it_exceeds_the_available_numbers), Integer.valueOf(remainCount)) :
                                (error.contains("WS-40005") ? CommonApplication.getAppContext().getString(R.string.phone_no_not_allowed) :
                                        (error.contains("WS-40025") ?
                                                CommonApplication.getAppContext().getString(R.string.invalid_period) :
                                                CommonApplication.getAppContext().getString(R.string.lifecycle_network_error)))));
        showAlert(title, message);
    }

    public final void showLoading() {
        CountryCodeView view = getView();
        if (view != null) {
            view.showLoading();
        }
    }

    /**
     * Reached when an invite fails without an error body.
     */
    public final void notifyInviteDone() {
        CountryCodeView view = getView();
        if (view != null) {
            view.dismissView();
        }
    }

    /**
     * Both strings are handed to the view's onPhoneNumberChanged.
     */
    public final void showAlert(String title, String message) {
        CountryCodeView view = getView();
        if (view != null) {
            view.onPhoneNumberChanged(title, message);
        }
    }

    /**
     * Instead of storing the id, this queues the waiting-invitee load for that team. When offline
     * it shows the empty view instead.
     */
    @Override
    public void setTeamId(long teamId) {
        if (DeviceUtils.isNetworkAvailable()) {
            getExecutor().execute(waitingUsersTask(teamId));
            return;
        }
        showNetworkError();
    }

    public final void showNetworkError() {
        CountryCodeView view = getView();
        if (view != null) {
            view.showEmptyView();
        }
    }

    /**
     * Queues the country-code load, or shows the empty view when offline.
     */
    @Override
    public void dismissDialog() {
        if (DeviceUtils.isNetworkAvailable()) {
            getExecutor().execute(countryCodesTask());
            return;
        }
        showNetworkError();
    }

    /**
     * With hasPhoneItems the targets come from items and the emails argument is ignored. For
     * example, items [a@x (email), 0101 (phone)] give phoneNumbers [0101@teams], emailIds [a@x]
     * and inviteeIds gains 0101@teams then a@x. Otherwise the emails list object itself becomes
     * emailIds, is appended to inviteeIds, and phoneNumbers stays unset. inviteeIds is changed in
     * place, so reusing one list across calls accumulates entries.
     */
    @Override
    public InviteExternalUserRequestTeamsEntry createInviteEntry(String channelId, ArrayList<ExternalUserItem> items, boolean hasPhoneItems, ArrayList<String> emails, String approvalMode, String startDate, String endDate, String comment, String approverId, ArrayList<String> inviteeIds) {
        InviteExternalUserRequestTeamsEntry requestEntry = new InviteExternalUserRequestTeamsEntry();
        requestEntry.channelId = channelId;

        if (hasPhoneItems) {
            ArrayList<String> emailTargets = new ArrayList<>();
            ArrayList<InviteExternalPhoneNumberEntry> phoneTargets = new ArrayList<>();
            items.stream().forEach(item -> collectExternalUser(emailTargets, phoneTargets, inviteeIds, item));
            inviteeIds.addAll(emailTargets);
            requestEntry.phoneNumbers = phoneTargets;
            requestEntry.emailIds = emailTargets;
        } else {
            inviteeIds.addAll(emails);
            requestEntry.emailIds = emails;
        }

        // Both dates go through the same two patterns, so the start and end dates are formatted
        // the same way.
        requestEntry.startDate = TimeUtil.parseDateString("yyyy/MM/dd EEE", "yyyy-MM-dd", startDate);
        requestEntry.endDate = TimeUtil.parseDateString("yyyy/MM/dd EEE", "yyyy-MM-dd", endDate);

        // This uses the same case-insensitive "Unnecessary" test as handleInviteResponse, which
        // decides shouldSendMessage from the approver choice.
        if (approvalMode.equalsIgnoreCase("Unnecessary")) {
            requestEntry.approverId = null;
        } else {
            requestEntry.approverId = approverId;
        }

        requestEntry.comment = comment;
        return requestEntry;
    }

    /**
     * Runs a local query on the caller's thread. Only the first row is read, and its tenant id is
     * stored as endTime and its workspace id as startTime. A null or empty cursor returns a
     * default TimeRange2. try-with-resources closes a non-null cursor and skips a null one.
     */
    @Override
    public TimeRange2 getApproverInfo(String userId) {
        TimeRange2 info = new TimeRange2();
        WorkspaceChannelService workspaceDb = ModuleRegistry.getInstance().getWorkspaceModule();
        try (Cursor workspaceTenantCursor = workspaceDb.getWorkspaceTenantId(userId)) {
            boolean hasCursor = workspaceTenantCursor != null;
            if (hasCursor && workspaceTenantCursor.getCount() > 0) {
                workspaceTenantCursor.moveToFirst();
                long tenantId = workspaceTenantCursor.getLong(workspaceTenantCursor.getColumnIndex(WorkspaceField.WORKSPACE_TENANT_ID.getValue()));
                long workspaceId = workspaceTenantCursor.getLong(workspaceTenantCursor.getColumnIndex(WorkspaceField.SERVER_WORKSPACE_ID.getValue()));
                info.setEndTime(tenantId);
                info.setStartTime(workspaceId);
            }
        }
        return info;
    }

    /**
     * Offline, nothing happens and the view is not notified.
     */
    @Override
    public void getDefaultApprover() {
        if (DeviceUtils.isNetworkAvailable()) {
            getExecutor().execute(defaultApproverTask());
        }
    }

    /**
     * Offline, the request is not sent and the view is not told.
     */
    @Override
    public void submitInviteRequest(InviteExternalUserRequestTeamsEntry requestEntry, ArrayList<String> memberIds, int remainCount, ArrayList<String> inviteeIds, String selectedApprover) {
        if (DeviceUtils.isNetworkAvailable()) {
            getExecutor().execute(this.inviteTask(requestEntry, memberIds, remainCount, inviteeIds, selectedApprover));
        }
    }

    /**
     * Returns null both when the view was collected and when isAttached() is false. Every view
     * update is skipped in either case. Each call re-reads the reference.
     */
    public CountryCodeView getView() {
        CountryCodeView view = viewRef.get();
        if (view == null || !view.isAttached()) {
            return null;
        }
        return view;
    }

}
