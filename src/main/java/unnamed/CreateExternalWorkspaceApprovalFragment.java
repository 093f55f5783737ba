/*
 * Lets the user request approval for creating an external workspace: it shows the workspace's name
 * and initials, reads tenant policies to decide which approval, approver and consenter views
 * appear, and collects a message and a chosen approver before submitting. onCreateView runs the
 * setup steps in a fixed order, and the last of them asks the presenter for the default approver.
 * The presenter reports back through the listener callbacks, which post their work to the UI
 * thread. The approver fields hold the state shared between policy loading, approver selection and
 * submission. Name and introduction edits made in the edit screen come back through onPair and are
 * pushed to the other creation fragments in the same fragment manager.
 */
package unnamed;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.databinding.DataBindingUtil;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.entry.contact.TeamsSearchMemberEntry;
import com.lansabex.common.entry.workspace.ApproverEntryResult;
import com.lansabex.common.entry.workspace.ApproverTeamsEntry;
import com.lansabex.common.entry.workspace.CreateWorkspaceBaseResponseTeamsEntry;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.models.WorkspaceItem;

import java.util.Objects;

public class CreateExternalWorkspaceApprovalFragment
        extends BaseFragment2
        implements MemberSelectListener, View.OnClickListener, WorkspaceEventListener, PairListener {

    /**
     * Used as the log tag and as the tag of the progress dialog.
     */
    public static final String TAG = CreateExternalWorkspaceApprovalFragment.class.getSimpleName();
    public ReplyMessageLayoutBinding binding;
    public WorkspaceItem workspaceItem;
    public CreateWorkspacePresenter presenter;
    public ProgressDialogFragment progressDialog;
    /**
     * Approver id sent on submit; first read from the tenant policy, then replaced when the
     * presenter returns an approver with a result or when the user picks a member.
     */
    public String approverKnoxId = null;
    /**
     * Set by showApproverName; submitWorkspace sends it in place of the id only when
     * approverKnoxId is null.
     */
    public String approverDisplayName = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The order of the calls below matters: setupViews creates the presenter that
        // loadDefaultApprover uses, and it hides the approval and consenter views before the
        // policy checks decide whether to show them again.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_create_external_workpace_approval, container, false);
        // The arguments must contain a "workspace_data" parcelable, and getArguments() must not be
        // null, or requireNonNull throws.
        workspaceItem = Objects.requireNonNull(getArguments()).getParcelable("workspace_data");
        setupViews();
        initViews();
        updateExternalVisibility();
        updateApproverVisibility();
        loadDefaultApprover();
        showConsenterInfo();
        return binding.getRoot();
    }

    public final void setupViews() {
        // The presenter keeps this fragment as its listener, so its results come back through the
        // callback methods below.
        presenter = new CreateWorkspacePresenter(this, ExternalWorkspaceRepository.getInstance());
        binding.nameText.setText(HtmlTextFormatter.format(getString(R.string.request_approval), R.color.color_2a82f0_559bf3));
        binding.footerText.setText(workspaceItem.getWorkspaceTitleName());
        binding.captionText.setText(MemberUtils.getInitials(workspaceItem.getWorkspaceTitleName()));
        // The workspace color string must be in a form Color.parseColor accepts, such as
        // "#2A82F0", or an IllegalArgumentException is thrown.
        DrawableCompat.setTint(binding.captionText.getBackground(),
                Color.parseColor(workspaceItem.getWorkspaceColor()));
        binding.statusText.setVisibility(View.GONE);
        binding.footerLayout.setVisibility(View.GONE);
        // Starts hidden; showConsenterInfo shows these views again only when the consenter policy
        // has a value.
        hideConsenterViews();
    }

    public final void hideConsenterViews() {
        binding.headerLayout.setVisibility(View.GONE);
        binding.actionContainer.setVisibility(View.GONE);
        binding.bottomContainer.setVisibility(View.GONE);
    }

    /**
     * A policy value with no comma fills one consenter line. A value with a comma fills two: "a,b"
     * shows a on the first line and b on the second, and in "a,b,c" the c is not shown. Because
     * split uses limit -1, a value containing a comma always gives at least two elements, so
     * ids[1] exists even for "a,".
     */
    public final void showConsenterInfo() {
        final String consenterId = TenantPolicyManager.getInstance()
                .getPolicy(ConfigKey.DEFAULT_CONSENTER_ID.name());
        if (!TextUtils.isEmpty(consenterId)) {
            binding.headerLayout.setVisibility(View.VISIBLE);
            if (consenterId.contains(",")) {
                String[] ids = consenterId.split(",", -1);
                String ksid1 = ids[0];
                String ksid2 = ids[1];
                binding.actionContainer.setVisibility(View.VISIBLE);
                binding.dateText.setText(R.string.invite_first_consenter);
                binding.timeText.setText(ksid1);
                binding.bottomContainer.setVisibility(View.VISIBLE);
                binding.countText.setText(ksid2);
            } else {
                binding.actionContainer.setVisibility(View.VISIBLE);
                binding.dateText.setText(R.string.invite_consenter);
                binding.timeText.setText(consenterId);
            }
        }
    }

    public final void initViews() {
        setUpTitleFilters();
        addTitleTextWatcher();
        setTitleTouchListener();
        setClickListeners();
    }

    /**
     * Only the policy value "YES", in any letter case, shows the approval-related views; null or
     * any other value keeps them all GONE.
     */
    public final void updateExternalVisibility() {
        final String approvalCondition = TenantPolicyManager.getInstance()
                .getPolicy(ConfigKey.CRITERIA_REQUIRE_APPROVAL_CREATING_EXTERNAL_WORKSPACE.name());
        int visibility = View.GONE;
        if (approvalCondition != null && approvalCondition.equalsIgnoreCase("YES")) {
            visibility = View.VISIBLE;
        }
        binding.statusText.setVisibility(visibility);
        binding.footerLayout.setVisibility(visibility);
        binding.detailText.setVisibility(visibility);
        binding.messageInput.setVisibility(visibility);
        binding.subtitleText.setVisibility(visibility);
    }

    /**
     * The value "NotAllowed", in any letter case, hides the search icon and disables the approver
     * input, so the default approver cannot be changed. Any other value, null included, turns the
     * search back on.
     */
    public final void updateApproverVisibility() {
        // Hide search approver option
        String approverId =
                TenantPolicyManager.getInstance().getPolicy(ConfigKey.CHANGE_DEFAULT_APPROVER.name());
        Logger4.logError("defaultApprover " + approverId, TAG);
        if (approverId != null && approverId.equalsIgnoreCase("NotAllowed")) {
            binding.iconImage.setVisibility(View.GONE);
            binding.separatorView.setVisibility(View.GONE);
            binding.iconImage.setOnClickListener(null);
            binding.searchInput.setEnabled(false);
        } else {
            binding.iconImage.setOnClickListener(this);
            binding.iconImage.setVisibility(View.VISIBLE);
            binding.separatorView.setVisibility(View.VISIBLE);
            binding.searchInput.setEnabled(true);
        }
    }

    public final void addTitleTextWatcher() {
        binding.messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The submit button is enabled only when the trimmed message is non-empty and
                // avatarImage is selected. For example, "  " with the box selected stays disabled.
                setSubmitButtonEnabled(editable.toString().trim().length() > 0
                        && binding.avatarImage.isSelected());
            }
        });
    }

    @Override
    public void onApproverSelected(ApproverTeamsEntry approverEntry) {
        // Each callback posts its work through RunOnUiThread, so the views are changed on the UI
        // thread whichever thread calls it.
        RunOnUiThread.runOnUiThread(() -> handleApproverEntry(approverEntry));
    }

    @Override
    public void onApproverUpdated() {
        RunOnUiThread.runOnUiThread(this::showApproverId);
    }

    @Override
    public void onWorkspaceCreated(CreateWorkspaceBaseResponseTeamsEntry response) {
        RunOnUiThread.runOnUiThread(this::showApprovalSubmittedDialog);
    }

    @Override
    public void onWorkspaceInfoUpdated(String name, String introduction) {
        RunOnUiThread.runOnUiThread(() -> {
            showSuccessDialog(name, introduction);
        });
    }

    @Override
    public void onShowProgress() {
        RunOnUiThread.runOnUiThread(this::showProgressDialog);
    }

    @Override
    public void onProgressDismissed() {
        RunOnUiThread.runOnUiThread(this::dismissProgressDialog);
    }

    @Override
    public void onToastMessage(String message) {
        RunOnUiThread.runOnUiThread(() -> {
            showToast(message);
        });
    }

    private void showToast(String message) {
        ToastUtil.showFilledToast(getContext(), message);
    }

    @Override
    public boolean isAttached() {
        // Counts as attached only while the fragment is not being removed, still has a host
        // activity, and is not detached.
        return !isRemoving() && getHostActivity() != null && !isDetached();
    }

    public final void showApprovalSubmittedDialog() {
        String title = getString(R.string.create_external_workspace_approve_submitted_v2);
        String message =
                getString(R.string.create_external_workspace_approve_submitted_message_v2);
        // Each popBackStack call removes one back stack entry, so four calls leave the creation
        // flow. The dialog is then shown on the same parent fragment manager.
        getParentFragmentManager().popBackStack();
        getParentFragmentManager().popBackStack();
        getParentFragmentManager().popBackStack();
        getParentFragmentManager().popBackStack();
        showInfoDialog(title, message);
    }

    private void dismissProgressDialog() {
        // Relies on showProgressDialog having assigned progressDialog first; onShowProgress must
        // therefore come before onProgressDismissed.
        progressDialog.dismiss();
    }

    public final void showInfoDialog(String title, String message) {
        MessageBottomSheetDialog dialogFragment =
                MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        dialogFragment.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
        dialogFragment.setTitle(title);
        dialogFragment.setFooterText(message);
        dialogFragment.setScrollable(false);
        dialogFragment.setCheckButtonRes(
                R.string.ok, (dialog, which) -> dialog.dismiss()
        );
        // The title also serves as the fragment tag of the dialog.
        dialogFragment.show(getParentFragmentManager(), title);
    }

    public final void setClickListeners() {
        binding.submitButton.setOnClickListener(this);
        binding.backButton.setOnClickListener(this);
        binding.iconImage.setOnClickListener(this);
        binding.searchInput.setOnClickListener(this);
        binding.statusIcon.setOnClickListener(this);
        binding.avatarImage.setOnClickListener(this);
    }

    /**
     * Sets the policy's approver id first; the presenter's answer may then replace it in
     * handleApproverEntry.
     */
    public final void loadDefaultApprover() {
        approverKnoxId =
                TenantPolicyManager.getInstance().getPolicy(ConfigKey.DEFAULT_APPROVER_KNOXID.name());
        presenter.getDefaultApprover();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_edit:
                // Hides the keyboard before leaving the screen, so it does not stay open over the
                // next fragment.
                KeyboardUtils.hideSoftKeyboard(Objects.requireNonNull(getHostActivity()));
                openEditScreen();
                break;
            case R.id.ic_search_icon:
            case R.id.idTextView:
                openApproverSearch();
                break;
            // Toggles the selected state of avatarImage. The submit button is updated only when
            // the message is non-empty; when it is empty, the button state is left as it was.
            case R.id.checkBoxSecurity:
                binding.avatarImage.setSelected(!binding.avatarImage.isSelected());
                if (!TextUtils.isEmpty(binding.messageInput.getText().toString().trim()))
                {
                    setSubmitButtonEnabled(binding.avatarImage.isSelected());
                }

                break;
            case R.id.buttonSubmitWorkSpace:
                submitWorkspace();
                break;
            case R.id.imageViewCloseDialog:
                KeyboardUtils.hideSoftKeyboard(Objects.requireNonNull(getHostActivity()));
                // Hides the keyboard, then hands the close action to the host activity's back
                // handling.
                getHostActivity().onBackPressed();
                break;
        }
    }

    public final void setSubmitButtonEnabled(boolean enabled) {
        binding.submitButton.setEnabled(enabled);
    }

    private void showApproverId() {
        // Shows the bare id, with no display name.
        binding.searchInput.setText(approverKnoxId);
    }

    public final void openEditScreen() {
        Intent result = new Intent();
        result.putExtra("key_chat_is_workspace_create", true);
        // The edit screen gets the current workspace item, and this fragment is set as its
        // listener; its onPair applies the returned name and introduction here.
        CreateWorkspaceFragment fragment =
                CreateWorkspaceFragment.newInstanceFromApproval(workspaceItem, true);
        fragment.setListener(this);
        FragmentTransitions.applySlideAnimation(this, fragment);
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void setTitleTouchListener() {
        // While a finger is down, the parent may not intercept touches, so the message input can
        // scroll inside a scrolling container. The parent may intercept again on ACTION_UP.
        // ACTION_MASK removes the pointer-index bits before the compare.
        binding.messageInput
                .setOnTouchListener((touchedView, motionEvent) -> {
                    touchedView.getParent()
                            .requestDisallowInterceptTouchEvent(true);
                    if ((motionEvent.getAction() & MotionEvent.ACTION_MASK)
                            == MotionEvent.ACTION_UP) {
                        touchedView.getParent()
                                .requestDisallowInterceptTouchEvent(false);
                    }
                    // Returns false so the input still handles the event itself, keeping cursor
                    // placement and focus working.
                    return false;
                });
    }

    /**
     * Limits the message to 1000 characters through the shared helper, which reports back through
     * onTitleInputChecked.
     */
    public final void setUpTitleFilters() {
        binding.messageInput
                .setFilters(CreateWorkspaceUtils.createLengthFilter(requireContext(), 1000,
                        this::onTitleInputChecked));
    }

    private void onTitleInputChecked(CharSequence inputText) {
        // A non-null argument marks the input as in error; null clears the error state.
        setTitleErrorState(inputText != null);
    }

    /**
     * Swaps the input background between the error and normal drawables and shows or hides the
     * titleText view to match.
     */
    public final void setTitleErrorState(boolean isError) {
        binding.messageInput
                .setBackground(ColorUtil.getDrawable(Objects.requireNonNull(getHostActivity()),
                        isError ?
                                R.drawable.error_background :
                                R.drawable.ic_edit_text_shape_with_12_radius));
        binding.titleText.setVisibility(isError ? View.VISIBLE : View.GONE);
    }

    public final void openApproverSearch() {
        // Passes the current approver id to the search dialog. The dialog is a child fragment of
        // this one.
        ApproverSearchFragment.newInstance(TenantPolicyUtil.getUserTenantId(),
                        approverKnoxId)
                .show(getChildFragmentManager(), "Search Approver Fragment");
    }

    public void setActionListener(ActionListener listener) {
    }

    @Override
    public void onMemberSelected(TeamsSearchMemberEntry memberEntry) {
        try {
            // Once the email domain is stripped, the rest of the email becomes the approver id.
            String selectedMember = MemberUtils.stripEmailDomain(memberEntry.email);
            Integer nameDisplay =
                    (Integer) PolicyManager.getInstance().getValue(PolicyKey.CHAT_LOCAL_ENGLISH_NAME_DISPLAY);
            String displayName = "";
            // Display name by policy: 0 and 2 use localName; 1 uses globalName, falling back to
            // localName when it is empty. Any other value leaves an empty name, giving text like "
            // / id".
            switch (nameDisplay) {
                case 0:
                    displayName = memberEntry.localName;
                    break;
                case 1:
                    displayName = !TextUtils.isEmpty(memberEntry.globalName) ?
                            memberEntry.globalName :
                            memberEntry.localName;
                    break;
                case 2:
                    displayName = memberEntry.localName;
                    break;
            }
            StringBuffer stringBuffer = new StringBuffer(displayName);
            stringBuffer.append(" / ")
                    .append(selectedMember);
            // The input shows "name / id"; the id field changes only after the text is set. If an
            // exception is thrown first, it is printed and approverKnoxId keeps its old value.
            binding.searchInput.setText(stringBuffer);
            approverKnoxId = selectedMember;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface ActionListener {
    }

    private void handleApproverEntry(ApproverTeamsEntry approverEntry) {
        ApproverEntryResult result = approverEntry.result;
        // A null result leaves the policy's default approver id in place; the name is still shown
        // from it.
        if (result != null) {
            approverKnoxId = result.dheadUserId;
        }
        showApproverName(result);
    }

    /**
     * With a name, the input shows "name / id", for example "Kim / kim01". A null result gives an
     * empty name, and the text becomes " / " followed by the id.
     */
    public final void showApproverName(ApproverEntryResult result) {
        final String displayName = pickDisplayName(
                (Integer) PolicyManager.getInstance()
                        .getValue(PolicyKey.CHAT_LOCAL_ENGLISH_NAME_DISPLAY), result
        );
        approverDisplayName = displayName;
        if (displayName != null) {
            binding.searchInput.setText(String.format("%s / %s", displayName,
                    approverKnoxId));
        } else {
            binding.searchInput.setText(approverKnoxId);
        }
    }

    /**
     * Mode 0 or 2 uses dheadFnm. Mode 1 prefers dheadEnFnm and falls back to dheadFnm when it is
     * empty; for example, with dheadEnFnm "" and dheadFnm "A", the result is "A". Any other mode,
     * or a null result, returns "".
     */
    public final String pickDisplayName(Integer nameDisplay, ApproverEntryResult result) {
        if (result == null) {
            return "";
        }
        String displayName;
        switch (nameDisplay) {
            case 0:
            case 2:
                displayName = result.dheadFnm;
                break;
            case 1:
                displayName = !TextUtils.isEmpty(result.dheadEnFnm) ?
                        result.dheadEnFnm :
                        result.dheadFnm;
                break;
            default:
                return "";
        }
        return displayName;
    }

    @Override
    public void onPair(String workspaceNameText, String workspaceIntroduceText) {
        // Updates the shared workspace item first, so a later submit sends the edited name and
        // introduction. The header text and initials are refreshed to match.
        if (this.workspaceItem != null) {
            this.workspaceItem.setWorkspaceTitleName(workspaceNameText);
            this.workspaceItem.setWorkspaceIntroduction(workspaceIntroduceText);
            this.binding.footerText.setText(workspaceNameText);
            this.binding.captionText.setText(MemberUtils.
                    getInitials(workspaceItem.getWorkspaceTitleName()));
            notifyWorkspaceInfoChanged(workspaceNameText, workspaceIntroduceText);
        }
    }

    private void showSuccessDialog(String name, String pic) {
        showInfoDialog(name, pic);
    }

    public final void notifyWorkspaceInfoChanged(String name, String introduction) {
        // Visits every fragment in the parent manager and passes the new name and introduction to
        // each creation-flow fragment it knows by type. Other fragments are skipped.
        for (Fragment fragment : getParentFragmentManager().getFragments()) {
            if (fragment instanceof CreateWorkspaceTypeFragment) {
                CreateWorkspaceTypeFragment workspaceTypeFragment =
                        (CreateWorkspaceTypeFragment) fragment;
                workspaceTypeFragment.updateWorkspaceInfo(name, introduction);
            } else if (fragment instanceof CreateWorkspaceProfileFragment) {
                CreateWorkspaceProfileFragment workspaceProfileFragment =
                        (CreateWorkspaceProfileFragment) fragment;
                workspaceProfileFragment.setWorkspaceNames(name, introduction);
            } else if (fragment instanceof CreateWorkspaceFragment) {
                CreateWorkspaceFragment workspaceFragment = (CreateWorkspaceFragment) fragment;
                workspaceFragment.restoreWorkspaceText(name, introduction);
            }
        }
    }

    public final void submitWorkspace() {
        // Sends the message text and the approver. The id is used when it is known; otherwise the
        // display name is sent instead. With no network, only a toast is shown and nothing is
        // sent.
        if (DeviceUtils.isNetworkAvailable()) {
            presenter.createWorkspaceAsync(workspaceItem, binding.messageInput.getText()
                    .toString(), approverKnoxId == null ? approverDisplayName : approverKnoxId);
        } else {
            ToastUtil.showResFilledToast(getHostActivity(),
                    R.string.popup_no_network_connection);
        }
    }

    private void showProgressDialog() {
        // Not cancelable; it stays until onProgressDismissed closes it through
        // dismissProgressDialog.
        progressDialog =
                ProgressDialogFragment.newInstance(getString(R.string.creating_workspace), false);
        progressDialog.show(getParentFragmentManager(), TAG);
    }

    /**
     * The bundle must hold the "workspace_data" parcelable that onCreateView reads.
     */
    public static CreateExternalWorkspaceApprovalFragment newInstance(Bundle args) {
        CreateExternalWorkspaceApprovalFragment fragment =
                new CreateExternalWorkspaceApprovalFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
