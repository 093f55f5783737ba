/*
 * Lets the user invite external users to a channel, with approver, date range, country code and
 * domain policy. onCreate gets the view model and creates ExternalInvitePresenter with this
 * fragment as its view. It then reads the arguments and sets the channel and team ids. This order
 * matters because channelInfo must be loaded before getApproverInfo reads it. The presenter
 * reports back through the CountryCodeView callbacks, and each one posts its work to the UI thread
 * and updates the view model or the loading view. An approval result hides the loading view, may
 * show an info sheet, and then notifies one listener and pops the back stack.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.entry.contact.TeamsSearchMemberEntry;
import com.lansabex.common.entry.workspace.InviteExternalUserRequestTeamsEntry;
import com.lansabex.docviewer.R;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.phonebook.model.CountryCodeItem;

import java.util.ArrayList;
import java.util.Arrays;

public class InviteExternalUserFragment extends BaseToolbarFragment implements CountryCodeView {

    public static final String TAG = InviteExternalUserFragment.class.getSimpleName();
    /**
     * Data binding for the layout, created in onCreateView. It is null before that, so callbacks
     * that touch it need the view to exist.
     */
    public InviteExternalUserBinding2 binding;
    /**
     * Parcelable from the "channel_data" argument. onCreate dereferences it, so that argument is
     * required.
     */
    public ChannelInfoModel channelInfo;
    /**
     * When set, finishWithResult notifies this listener in preference to internalListener.
     */
    public ChannelDrawerView4 externalListener;
    public ChannelListListener internalListener;
    public ChatInviteViewModel viewModel;
    public InviteExternalUserContract inviteRepository;
    /**
     * From the "first_time" argument, false when absent. It decides whether closing notifies
     * internalListener.
     */
    public boolean firstTime;

    /**
     * Reached through hideKeyboard: the approver field is rewritten with the view model's summary
     * text.
     */
    private void refreshCurrentText() {
        viewModel.setApproverName(viewModel.buildSummaryText());
    }

    /**
     * The sorted list must hold at least one item, because element 0 becomes the selected country
     * code.
     */
    private void applyCountryCodes(ArrayList countryCodes) {
        ArrayList<CountryCodeItem> sorted = CountryCodeSorter.sortPriorityCountries(countryCodes);
        viewModel.setSelectedCountryCode(sorted.get(0));
        viewModel.setDummyCountryCodes(sorted);
    }

    private void showWaitMessage() {
        this.showProgressMessage(this.getString(R.string.progress_please_wait));
    }

    private void handleApprovalResult(MessageEvents.ApprovalEvent.ApprovalType approvalType, boolean showDialog) {
        // 1. 먼저 로딩바(ProgressBar)를 숨깁니다.
        this.dismissView();
        // 2. 그 다음 결과에 맞는 다음 단계(다이얼로그 또는 종료)를 실행합니다.
        this.handleApprovalStatus(approvalType, showDialog);
    }

    /**
     * Builds the label as local name, " / ", then the email after stripEmailDomain. A missing
     * "member_data_list" entry throws on the email read, before anything is set, so the view model
     * stays unchanged.
     */
    private void onSearchResult(String requestKey, Bundle bundle) {
        try {
            TeamsSearchMemberEntry serializable = (TeamsSearchMemberEntry) bundle.getSerializable("member_data_list");
            String stripEmail = MemberUtils.stripEmailDomain(serializable.email);
            String approverName = serializable.localName + " / " + stripEmail;
            viewModel.setApproverName(approverName);
            viewModel.setApproverEmail(stripEmail);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateMemberList(ArrayList recentEmails) { this.viewModel.setRecentEmails(recentEmails);}

    /**
     * countryCode goes into the approver name and localizedName becomes the default name.
     */
    private void setHeaderText(String countryCode, String localizedName) {
        this.viewModel.setApproverName(countryCode);
        this.viewModel.setDefaultName(localizedName);
    }

    private void onBackClicked(View view) {
        closeWithResult();
    }

    /**
     * Hides the loading view first, so it does not stay over the sheet. The sheet is tagged
     * "message" and its confirm does nothing.
     */
    private void showApproverDialogInternal(String message, String message2) {
        this.dismissView();
        InviteDialogs.showInfoSheet(this.getChildFragmentManager(), message, message2, "message", InviteExternalUserFragment::doNothing);
    }

    // Info dialog needs no action on confirm.
    public static void doNothing(View view) {}

    /**
     * When ClickGuard.tryPost returns true the tap counts as a repeat and is dropped. An empty
     * owner field is sent as null rather than an empty string. The same empty uploadPaths list
     * goes into both the entry and the submit call.
     */
    public void submitInvite() {
        if (ClickGuard.tryPost()) {
            return;
        }
        String inputText = this.viewModel.getOwnerInputText();
        String email = TextUtils.isEmpty(inputText) ? null : inputText;
        // Start and end texts of the date range go into the entry as they appear on screen.
        String displayText = this.binding.dateRangeLayout.getStartDateText();
        String selectedDate = this.binding.dateRangeLayout.getEndDateText();
        ArrayList<String> uploadPaths = new ArrayList<>();
        // The server channel id is sent as a string. The external user list is the current
        // LiveData value, which is null if nothing has been posted.
        InviteExternalUserRequestTeamsEntry request = this.inviteRepository.createInviteEntry(String.valueOf(this.channelInfo.getServerChannelId()), this.viewModel.getExternalUsers().getValue(), InviteDialogs.isPhoneNumberExternalAllowed(this.viewModel.getChannelId()), this.viewModel.getSelectedNames(), this.viewModel.getApprovalPolicy(), displayText, selectedDate, email, this.viewModel.getApproverEmail(), uploadPaths);
        this.inviteRepository.submitInviteRequest(request, this.viewModel.getRecentEmails(), this.viewModel.getSelectedIndex(), uploadPaths, this.viewModel.getApprovalPolicy());
    }

    /**
     * Confirm handler of the approval-submitted sheet, which closes the screen through
     * finishWithResult.
     */
    private void onInviteApproveClick(MessageEvents.ApprovalEvent.ApprovalType approvalType, View view) {
        this.finishWithResult(approvalType);
    }

    private void onUnnecessaryApprovalClick(MessageEvents.ApprovalEvent.ApprovalType approvalType, View view) {
        this.finishWithResult(approvalType);
    }

    private void showNetworkError() {
        ToastUtil.showToastIfNotDuplicate(this.getContext(), this.getString(R.string.common_network_connection_unstable_check_connection));
    }

    /**
     * The argument keys here must match those read in loadArguments.
     */
    public static InviteExternalUserFragment newInstance(ChannelInfoModel channelInfo, boolean firstTime) {
        InviteExternalUserFragment fragment = new InviteExternalUserFragment();
        Bundle args = new Bundle();
        args.putParcelable("channel_data", channelInfo);
        args.putBoolean("first_time", firstTime);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void clearSearch() {
        // Repeat taps rejected by ClickGuard.tryPost open no search dialog.
        if (ClickGuard.tryPost()) {
            return;
        }
        // Opens the search with the current approver name so the dialog can start from it.
        ApproverSearchFragment fragment = ApproverSearchFragment.newInstance(this.viewModel.getChannelId(), this.viewModel.getApproverNameValue());
        // Results come in under request key "bundle". This fragment is the lifecycle owner, so the
        // listener stays registered for this fragment's lifetime only.
        this.getCurrentFragment().getChildFragmentManager().setFragmentResultListener("bundle", this.getCurrentFragment(), (s, bundle) -> this.onSearchResult(s, bundle));
        fragment.show(this.getCurrentFragment().getChildFragmentManager(), "Search Approver Fragment");
    }

    @Override
    public boolean isAttached() {
        return !this.isRemoving() && this.getActivity() != null && !this.isDetached();
    }

    @Override
    public void dismissView() {
        RunOnUiThread.runOnUiThread(this.binding.loadingView::hide);
    }

    /**
     * Asks the presenter to dismiss its dialog before the default approver is loaded in onCreate.
     */
    public final void initRepository() {
        this.inviteRepository.dismissDialog();
    }

    @Override
    public void showEmptyView() {
        RunOnUiThread.runOnUiThread(this::showNetworkError);
    }

    @Override
    public void showLoading() {
        RunOnUiThread.runOnUiThread(this::showWaitMessage);
    }

    @Override
    public void showCandidates(ArrayList<String> recentEmails) {
        RunOnUiThread.runOnUiThread(() -> this.updateMemberList(recentEmails));
    }

    @Override
    public void hideKeyboard() {
        RunOnUiThread.runOnUiThread(this::refreshCurrentText);
    }

    @Override
    public void onPhoneNumberChanged(String message, String message2) {
        RunOnUiThread.runOnUiThread(() -> showApproverDialogInternal(message, message2));
    }

    @Override
    public void setCountryCodes(ArrayList<CountryCodeItem> countryCodes) {
        RunOnUiThread.runOnUiThread(() -> this.applyCountryCodes(countryCodes));
    }

    @Override
    public void showSelectedCountry(String countryCode, String localizedName) {
        RunOnUiThread.runOnUiThread(() -> this.setHeaderText(countryCode, localizedName));
    }

    @Override
    public void updateSelection(MessageEvents.ApprovalEvent.ApprovalType resultCode, boolean showDialog) {
        RunOnUiThread.runOnUiThread(() -> handleApprovalResult(resultCode, showDialog));
    }

    /**
     * Runs first in onCreate. Without "channel_data", channelInfo stays null and onCreate throws
     * at getServerChannelId.
     */
    public final void loadArguments() {
        if (this.getArguments() != null) {
            if (this.getArguments().containsKey("channel_data")) {
                this.channelInfo = (ChannelInfoModel) this.getArguments().getParcelable("channel_data");
                this.viewModel.setWorkspaceId(this.channelInfo.getChannelWorkspaceOwnerId());
            }

            if (this.getArguments().containsKey("first_time")) {
                this.firstTime = this.getArguments().getBoolean("first_time", false);
            }
        }
    }

    public final void loadDefaultApprover() {
        this.inviteRepository.getDefaultApprover();
    }

    /**
     * The tenant policy string is parsed as an int and stored as the selected index, which
     * submitInvite later passes on: "50" gives 50. A non-numeric value throws
     * NumberFormatException here.
     */
    public final void loadMaxInviteCount() {
        int approvalThreshold = Integer.parseInt(TenantPolicyManager.getInstance().getPolicyByTenantId(TenantPolicyKey.MAX_INVITE_MEMBER_COUNT.getCode(), this.viewModel.getChannelId().longValue()));
        this.viewModel.setSelectedIndex(approvalThreshold);
    }

    /**
     * The first policy gives the restriction mode and the second gives the domain list. Only
     * "Blacklist" or "Whitelist" split the list on commas, so "a.com,b.org" becomes [a.com, b.org]
     * with no trimming. Other modes leave the tag list unchanged, and a null mode throws in the
     * switch.
     */
    public final void loadRestrictions() {
        this.viewModel.setRoomName(TenantPolicyManager.getInstance().getPolicyByTenantId(TenantPolicyKey.RESTRICT_DOMAIN_EXTERNAL_USER.getCode(), this.viewModel.getChannelId()));
        this.viewModel.setUserQuery(TenantPolicyManager.getInstance().getPolicyByTenantId(TenantPolicyKey.RESTRICT_DOMAIN_LIST.getCode(), this.viewModel.getChannelId()));
        String roomName = viewModel.getRoomName();
        switch (roomName) {
            case "Blacklist":
            case "Whitelist":
                ArrayList<String> tagList = new ArrayList<>(Arrays.asList(this.viewModel.getUserQuery().split(",")));
                this.viewModel.setTagList(tagList);

        }
    }

    public final void setDefaultApproverId(long defaultServerChannelId) {
        this.inviteRepository.setTeamId(defaultServerChannelId);
    }

    public final void showProgressMessage(String message) {
        this.binding.loadingView.showMessage(message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.viewModel = new ViewModelProvider(this).get(ChatInviteViewModel.class);
        this.inviteRepository = new ExternalInvitePresenter(this);
        this.loadArguments();
        this.initRepository();
        this.loadDefaultApprover();
        // The range's end time becomes the view model's channel id, and its start time is looked
        // up as the default server channel id for the presenter.
        TimeRange2 timeRange = this.inviteRepository.getApproverInfo(String.valueOf(this.channelInfo.getServerChannelId()));
        long defaultTeamId = timeRange.getEndTime();
        long endDate = timeRange.getStartTime();
        WorkspaceChannelService workspaceModule = ModuleRegistry.getInstance().getWorkspaceModule();
        this.setDefaultApproverId(workspaceModule.getDefaultServerChannelId(endDate));
        this.viewModel.setChannelId(defaultTeamId);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        this.binding = (InviteExternalUserBinding2) androidx.databinding.DataBindingUtil.inflate(layoutInflater, com.lansabex.squaremessenger.R.layout.fragment_invite_external_user, viewGroup, false);
        this.binding.setEmailModel(this);
        this.binding.setEmailModel(this);
        this.binding.setApproverModel(this);
        this.binding.setDateModel(viewModel);
        this.setupViews();
        return this.binding.getRoot();
    }

    public void setExternalListener(ChannelDrawerView4 externalListener) { this.externalListener=externalListener;}
    public void setInternalListener(ChannelListListener internalListener) { this.internalListener = internalListener;}


    /**
     * The navigation icon closes through closeWithResult.
     */
    public final void setupToolbar() {
        this.binding.toolbar.setTitleTextAppearance(this.getActivity(), com.lansabex.squaremessenger.R.style.CommonToolbar_TitleText2);
        this.binding.toolbar.setTitle(this.getString(com.lansabex.squaremessenger.R.string.invite_external_user));
        this.binding.toolbar.setNavigationIcon(com.lansabex.squaremessenger.R.drawable.topbar_ic_delete_nor);
        this.binding.toolbar.setNavigationOnClickListener(this::onBackClicked);
    }

    public final void setupViews() {
        this.setupToolbar();
        this.binding.dateRangeLayout.setUpDateRangeView(this.viewModel.getChannelId());
        this.loadMaxInviteCount();
        this.loadRestrictions();
    }


    /**
     * Pops first, then notifies internalListener only on a first-time open. externalListener is
     * never consulted on this path.
     */
    public void closeWithResult() {
        this.getParentFragmentManager().popBackStack();
        if (this.firstTime) {
            if (this.internalListener != null) {
                this.internalListener.onChannelUpdated(this.channelInfo);
            }
        }
    }
    /**
     * At most one listener is notified: externalListener wins when both are set. The back stack is
     * popped in either case.
     */
    public final void finishWithResult(MessageEvents.ApprovalEvent.ApprovalType reason) {
        if (this.externalListener != null) {
            this.externalListener.refreshChannelInfo(this.channelInfo);
        } else if (this.internalListener != null) {
            this.internalListener.onChannelUpdated(this.channelInfo);
        }

        this.getParentFragmentManager().popBackStack();
    }



    /**
     * isFirstTime receives the showDialog flag. Submitted and unnecessary results show an info
     * sheet whose confirm finishes the screen when it is true, and finish at once when it is
     * false. Every other type finishes at once.
     */
    public final void handleApprovalStatus(MessageEvents.ApprovalEvent.ApprovalType reason, boolean isFirstTime) {
        switch (reason) {
            case APPROVAL_SUBMITTED:
                if (isFirstTime) {
                    InviteDialogs.showInfoSheet(this.getChildFragmentManager(), this.getString(com.lansabex.squaremessenger.R.string.invite_external_member), this.getString(com.lansabex.squaremessenger.R.string.external_invited_msg), TAG, (View view) -> { this.onInviteApproveClick(reason, view);});
                } else {
                    finishWithResult(reason);
                }
                break;
            case APPROVAL_UNNECESSARY:
                if (isFirstTime) {
                    InviteDialogs.showInfoSheet(this.getChildFragmentManager(), this.getString(com.lansabex.squaremessenger.R.string.invite_proceed_approval_unnecessary), this.getString(com.lansabex.squaremessenger.R.string.invite_proceed_approval_unnecessary_content), TAG, (View view) -> { this.onUnnecessaryApprovalClick(reason, view);});
                } else {
                    finishWithResult(reason);
                }
                break;
            default:
                finishWithResult(reason);
                break;
        }

    }

    public void clearSearchFocus(){
        this.binding.emailLayout.clearFocus();
    }

    @Override
    public Fragment getCurrentFragment() {
        return this;
    }


}
