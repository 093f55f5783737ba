/*
 * Drives a single screen that both creates a new workspace and edits the name and optional
 * description of an existing one, chosen by isWorkspaceCreate. restoreArguments reads the fragment
 * arguments into workspaceItem, isWorkspaceCreate and comingFromApproval; the setup methods then
 * build the views from that state, so it must run first. Text watchers, input filters and the
 * checkbox listener keep the character counters, error styling and button enablement in step with
 * what the user types. On confirm, create mode hands the item to CreateWorkspaceProfileFragment,
 * edit mode sends it to WorkspacePresenter, and approval mode returns the values through
 * PairListener. The presenter answers through the WorkspaceView2 callbacks, and each one that
 * touches the UI is moved onto the main thread.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.WorkspaceItem;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;

public class CreateWorkspaceFragment extends BaseFragment2 implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, WorkspaceView2 {

    /**
     * Inflated in onCreateView; every view method below dereferences it, so none of them may run
     * before that.
     */
    public MemberDialogBinding binding;
    /**
     * Comes from the activity's ViewModelProvider, so it is shared with other fragments of the
     * same activity; finishSaving pushes the saved team info into it.
     */
    public ChannelViewModel2 viewModel;
    /**
     * Workspace being created or edited; it is compared against the inputs in hasEditChanges and
     * the related checks to decide whether the confirm buttons are enabled.
     */
    public WorkspaceItem workspaceItem;
    public WorkspacePresenter presenter;
    /**
     * True means the screen edits an existing workspace (OK/Cancel buttons, presenter update);
     * false means it creates one and moves on to the profile step.
     */
    public boolean isWorkspaceCreate;
    public KeyboardHeightProvider keyboardHelper;
    /**
     * Set from the "comingFromApproval" argument; when true, confirming returns the values to
     * listener instead of saving them.
     */
    public boolean comingFromApproval;
    /**
     * Receives the trimmed title and description when the screen was opened from approval; if it
     * is null, the screen still closes but nothing is returned.
     */
    public PairListener listener;

    /**
     * Builds the fragment with the workspace under "MESSAGE" and the chat room bundle under
     * "CHATROOM"; restoreArguments reads the edit flag and a fallback title from that bundle.
     */
    public static CreateWorkspaceFragment newInstanceWithChatRoom(WorkspaceItem workspaceItem, Bundle chatRoomInfo) {
        CreateWorkspaceFragment createWorkspaceFragment = new CreateWorkspaceFragment();
        Bundle args = new Bundle();
        args.putParcelable("MESSAGE", workspaceItem);
        args.putParcelable("CHATROOM", chatRoomInfo);
        createWorkspaceFragment.setArguments(args);
        return createWorkspaceFragment;
    }


    /**
     * Factory for the approval flow; since no "CHATROOM" bundle is stored, restoreArguments forces
     * edit mode only through the boolean flag.
     */
    public static CreateWorkspaceFragment newInstanceFromApproval(WorkspaceItem workspaceItem, boolean b) {
        CreateWorkspaceFragment createWorkspaceFragment = new CreateWorkspaceFragment();
        Bundle args = new Bundle();
        args.putParcelable("MESSAGE", workspaceItem);
        args.putBoolean("comingFromApproval", b);
        createWorkspaceFragment.setArguments(args);
        return createWorkspaceFragment;
    }

    /**
     * Always reports the back press as handled, after popping this fragment off the parent back
     * stack.
     */
    @Override
    public boolean handleBackPress() {
        if (getParentFragmentManager() != null) {
            getParentFragmentManager().popBackStack();
        }
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance and kept across view recreation, because onCreate
        // runs only once while onCreateView can run several times.
        presenter = new WorkspacePresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        binding = (MemberDialogBinding) androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_create_workspace, container, false);
        viewModel = new ViewModelProvider(Objects.requireNonNull(getActivity())).get(ChannelViewModel2.class);

        // Must come before setupViews, since the setup methods branch on isWorkspaceCreate and
        // read workspaceItem.
        restoreArguments(getArguments());

        setupViews();
        setClickListeners();
        setupFilters();
        setupKeyboardHelper();

        // Click listeners, filters and the keyboard helper are all in place before the view is
        // returned, so the first user input already passes through them.
        return binding.getRoot();
    }

    @Override
    public boolean isActive() {
        return !isRemoving() && getActivity() != null && !isDetached();
    }

    /**
     * Order matters: setupCheckboxState registers the text watchers, and setupInitialText then
     * re-applies the text, so the counters and button state are computed from the real content
     * rather than the zeros set first.
     */
    public final void setupViews() {
        updateCounterDisplay();
        setupTextInputs();
        setupWorkspaceInfo();
        setupCheckboxState();
        setupInitialText();
        setupFocusBehavior();
    }

    private void updateCounterDisplay() {
        // Starts both counters at zero; the text watchers overwrite them as soon as any text is
        // set.
        binding.shareWay1ShareWayUserTvPosition.setText(String.format(Locale.getDefault(), "%1$d/30", 0));
        binding.shareWay1ShareWayUserTv.setText(String.format(Locale.getDefault(), "%1$d/100", 0));
    }

    private void setupTextInputs() {
        binding.shareWay2ShareWayAddressIv.setText(
                HtmlTextFormatter.format(
                        getString(R.string.let_s_create_a_new_workspace),
                        R.color.color_2a82f0_559bf3
                )
        );
    }

    private void setupWorkspaceInfo() {
        // Edit mode shows the rename label and create mode shows the create label; the same label
        // is copied into the header view at the end.
        String label = isWorkspaceCreate ? getString(R.string.rename_workspace) : getString(R.string.create_new_workspace);

        if (isWorkspaceCreate) {
            setupEditMode(label);
        } else {
            setupCreateMode(label);
        }

        binding.shareWay1ShareWayUserTvUserId.setText(label);
    }

    private void setupEditMode(String label) {
        // Reads workspaceItem directly, so in edit mode restoreArguments must already have
        // supplied an item.
        binding.mnPromptContentEt.setText(workspaceItem.getWorkspaceTitleName());

        if (workspaceItem.getWorkspaceIntroduction() != null && !workspaceItem.getWorkspaceIntroduction().isEmpty()) {
            // The checkbox listener is not attached yet at this point, so this tick does not run
            // onCheckedChanged; setupCheckboxState applies the matching visibility itself.
            binding.checkBox.setChecked(true);
            binding.mnMemberSearch.setText(workspaceItem.getWorkspaceIntroduction());
        }

        binding.positiveBtn.setText(getString(R.string.ok));
        binding.shareWay1ShareWayUserTvUserEmail.setText(getString(R.string.ok));
        binding.shareWay2ShareWayAddressIv.setVisibility(View.INVISIBLE);
        binding.shareWay2ShareWayAddressTv.setVisibility(View.VISIBLE);
        binding.negativeBtn.setVisibility(View.VISIBLE);
        binding.negativeBtn.setText(getString(R.string.cancel));
    }

    private void setupCreateMode(String label) {
        // Create mode shows only a forward button; with no negative button, the screen can be left
        // only by popping the back stack.
        binding.shareWay2ShareWayAddressIv.setVisibility(View.VISIBLE);
        binding.shareWay2ShareWayAddressTv.setVisibility(View.GONE);
        binding.positiveBtn.setText(getString(R.string.create_workspace_next));
        binding.negativeBtn.setVisibility(View.GONE);
        binding.shareWay1ShareWayUserTvUserEmail.setText(getString(R.string.create_workspace_next));
    }

    private void setupCheckboxState() {
        binding.parentLayout.setOnClickListener(this);
        binding.parentLayout.setVisibility(View.VISIBLE);

        // Tags are used to route shared logic: "WORKSPACE" selects the title views and any other
        // tag selects the description views in setInputMode and updateCounter.
        binding.mnPromptContentEt.addTextChangedListener(new TextLengthWatcher("WORKSPACE", 30));
        binding.mnMemberSearch.addTextChangedListener(new TextLengthWatcher("WORKSPACEDISC", 100));

        binding.checkBox.setOnCheckedChangeListener(this);

        // Applies the visibility onCheckedChanged would have set, because a tick made earlier in
        // setupEditMode happened before the listener existed.
        boolean isChecked = binding.checkBox.isChecked();
        int visibility = isChecked ? View.VISIBLE : View.GONE;
        binding.mnMemberSearch.setVisibility(visibility);
        binding.shareWay1ShareWayUserTv.setVisibility(visibility);
        if (!isChecked) {
            binding.shareWay1ShareWayUserTvUserName.setVisibility(View.GONE);
        }
    }

    /**
     * Guarantees workspaceItem is non-null for every later step, including the change checks and
     * createWorkspace.
     */
    private void setupInitialText() {
        if (workspaceItem == null) {
            workspaceItem = new WorkspaceItem();
        }

        // Setting the text again after the watchers are registered makes the counters and button
        // state reflect the preloaded title and description.
        if (hasText(workspaceItem.getWorkspaceTitleName())) {
            binding.mnPromptContentEt.setText(workspaceItem.getWorkspaceTitleName());
        }

        if (hasText(workspaceItem.getWorkspaceIntroduction())) {
            binding.mnMemberSearch.setText(workspaceItem.getWorkspaceIntroduction());
        }
    }

    private boolean hasText(String text) {
        return text != null && !text.isEmpty();
    }

    private void setupFocusBehavior() {
        binding.mnPromptContentEt.requestFocus();
        // The soft keyboard is shown 100 ms later, after the focus request has been posted,
        // instead of right away.
        new Handler().postDelayed(this::showKeyboardForTitle, 100);

        // When the description gains focus, the scroll is delayed so it uses the layout after the
        // keyboard has resized it.
        binding.mnMemberSearch.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                scrollToBottomDelayed();
            }
        });
    }

    /**
     * Does nothing when there are no arguments, leaving create mode with an item that
     * setupInitialText will create.
     */
    public final void restoreArguments(Bundle arguments) {
        if (arguments != null) {
            workspaceItem = (WorkspaceItem) arguments.getParcelable("MESSAGE");

            // chatRoom info component
            Bundle chatRoomInfo = arguments.getParcelable("CHATROOM");
            comingFromApproval = arguments.getBoolean("comingFromApproval", false);

            if (chatRoomInfo != null) {
                // The edit flag comes only from the chat room bundle; a missing key yields false,
                // which means create mode.
                isWorkspaceCreate = chatRoomInfo.getBoolean("key_chat_is_workspace_create");
                String workspaceTitle = chatRoomInfo.getString("key_chat_title");

                // The bundle title is used only when no workspace item was passed, to seed a new
                // item.
                if (workspaceItem == null) {
                    workspaceItem = new WorkspaceItem();
                    workspaceItem.setWorkspaceTitleName(workspaceTitle);
                }
            }
            // Approval always forces edit mode, whatever the chat room bundle says.
            if (comingFromApproval) {
                isWorkspaceCreate = true;
            }
        }
    }

    private void showKeyboardForTitle() {
        KeyboardUtils.showSoftKeyboard(binding.mnPromptContentEt);
    }

    public final void scrollToBottomDelayed() {
        // Waits 100 ms so the scroll target is measured after any keyboard or visibility change
        // has been laid out.
        new Handler().postDelayed(() -> {
            scrollToBottom();
        }, 100);
    }

    private void scrollToBottom() {
        // The positive button's bottom edge is used as the scroll offset, which brings the button
        // into view below the description.
        int scrollAmount = binding.positiveBtn.getBottom();
        binding.scrollView.smoothScrollTo(0, scrollAmount);
    }

    public void setListener(PairListener listener) {
        this.listener = listener;
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        // Cancel and close pop the screen after hiding the keyboard; next confirms according to
        // the mode; the clear control empties the title; the about row flips the checkbox, which
        // runs onCheckedChanged.
        switch (view.getId()) {
            case R.id.buttonCancel:
            case R.id.imageViewCloseDialog:
                CommonUtils.hideKeyboardForFocus(Objects.requireNonNull(getActivity()));
                getParentFragmentManager().popBackStack();
                break;
            case R.id.textViewNext:
            case R.id.buttonNext:
                CommonUtils.hideKeyboardForFocus(Objects.requireNonNull(getActivity()));
                if (isWorkspaceCreate) {
                    String intro;

                    if (!comingFromApproval) {
                        // The network check happens before the title check, so with no connection
                        // the toast appears even when the title is empty.
                        if (!DeviceUtils.isNetworkAvailable()) {
                            ToastUtil.showResFilledToast(getActivity(), R.string.popup_no_network_connection);
                            return;
                        }
                        // An empty trimmed title in edit mode does nothing at all: no toast, no
                        // request, and the screen stays open.
                        if (!TextUtils.isEmpty(binding.mnPromptContentEt.getText().toString().trim())) {
                            if (binding.checkBox.isChecked()) {
                                intro = binding.mnMemberSearch.getText().toString().trim();
                            } else {
                                intro = "";
                            }
                            // The color and icon are passed through unchanged from the item; only
                            // the title, the introduction (empty when the box is unticked) and the
                            // initials computed from the trimmed title come from the inputs.
                            presenter.updateWorkspaceInfoAsync(
                                    workspaceItem,
                                    workspaceItem.getWorkspaceColor(),
                                    binding.mnPromptContentEt.getText().toString().trim(),
                                    intro,
                                    workspaceItem.getWorkspaceIconId(),
                                    MemberUtils.getInitials(binding.mnPromptContentEt.getText().toString().trim())
                            );
                        }
                    } else {
                        // Workspace Approval 에서 왔을때
                        getParentFragmentManager().popBackStack();
                        // The screen is popped before the values are read from the binding; a null
                        // listener means the edits are dropped.
                        if (listener != null) {

                            listener.onPair(
                                    binding.mnPromptContentEt.getText().toString().trim(),
                                    binding.checkBox.isChecked() ? binding.mnMemberSearch.getText().toString().trim() : ""
                            );
                        }
                    }
                } else {
                    // create workspace
                    createWorkspace();
                }
                break;
            case R.id.status_edit_alert_input_clear:
                binding.mnPromptContentEt.setText("");
                binding.mnPromptContentEt.requestFocus();
                break;
            case R.id.cl_about_workspace:
                binding.checkBox.setChecked(!binding.checkBox.isChecked());
                break;
        }
    }

    /**
     * Create mode does not call the server; it fills workspaceItem and hands it on to the profile
     * step.
     */
    public final void createWorkspace() {
        CommonUtils.hideKeyboardForFocus(Objects.requireNonNull(getActivity()));

        String title = binding.mnPromptContentEt.getText().toString().trim();
        // Nothing happens unless the title passes validateTitle, which has already shown the
        // matching toast.
        if (validateTitle(title)) {
            if (workspaceItem == null) {
                workspaceItem = new WorkspaceItem();
            }

            workspaceItem.setWorkspaceTitleName(title);

            String intro;
            if (binding.checkBox.isChecked()) {
                // Unlike the title, the introduction is stored untrimmed here.
                intro = Objects.requireNonNull(binding.mnMemberSearch.getText()).toString();
            } else {
                intro = "";
            }
            workspaceItem.setWorkspaceIntroduction(intro);

            ChannelInfoModel channelInfoModel = ChannelUtils.getDefaultChannel(workspaceItem);
            Bundle chatRoomInfo = new Bundle();
            // Reuses the chat room bundle from the arguments when one exists, so its keys are
            // carried on to the next fragment together with the channel type.
            if (getArguments() != null && getArguments().getParcelable("CHATROOM") != null) {
                chatRoomInfo = getArguments().getParcelable("CHATROOM");
            }
            // Stores the default channel's type code, or -1 when there is no default channel or it
            // has no type code.
            chatRoomInfo.putInt("key_chat_type", (channelInfoModel != null && channelInfoModel.getChannelTypeCode() != null)
                    ? channelInfoModel.getChannelTypeCode().getValue() : -1);
            FragmentTransitions.applySlideAnimation(this, CreateWorkspaceProfileFragment.newInstance(workspaceItem, chatRoomInfo));
        }
    }

    /**
     * Tests emptiness first: "   " trims to empty and shows the empty-name toast, and the
     * special-word check runs only on titles that are not blank.
     */
    public final boolean validateTitle(String title) {
        boolean valid = true;

        if (TextUtils.isEmpty(title.trim())) {
            ToastUtil.showToastSafely(getContext(), getString(R.string.empty_workspace_name));
            valid = false;
        } else if (containsSpecialWord(title.trim())) {
            ToastUtil.showToastSafely(getContext(), Objects.requireNonNull(getContext()).getString(R.string.special_word_fail));
            valid = false;
        }

        return valid;
    }


    @Override
    public void onChannelCreated(ChannelInfoModel channelInfoModel) {

    }

    @Override
    public void onWorkspaceUpdated(WorkspaceTeamInfo workspaceTeamInfo, boolean isSuccess) {
        // Remains false when the server returned no team info, and is copied into a final local so
        // the lambda can capture it.
        boolean sharedWorkspace = false;
        if (workspaceTeamInfo != null) {
            sharedWorkspace = workspaceTeamInfo.isProfileShareAll();
            // Overwrites the local item with the server's values so the event and shortcuts below
            // use what was actually saved.
            workspaceItem.setIsSharedWorkspaceProfile(workspaceTeamInfo.isProfileShareAll());
            workspaceItem.setWorkspaceColor(workspaceTeamInfo.getColor());
            workspaceItem.setWorkspaceTitleName(workspaceTeamInfo.getTitle());
            workspaceItem.setWorkspaceIconId(workspaceTeamInfo.getIcon());
            workspaceItem.setWorkspaceAbbreviationText(workspaceTeamInfo.getText());
        }
        // The channel list is built on the calling thread before the switch to the UI thread.
        List<ChannelInfoModel> channelInfoList = ChannelInfoMapper2.getInstance().getChannelModels(workspaceItem);
        boolean finalSharedWorkspace = sharedWorkspace;
        RunOnUiThread.runOnUiThread(() -> saveWorkspaceDelayed(workspaceTeamInfo, finalSharedWorkspace, channelInfoList));
    }

    private void saveWorkspaceDelayed(WorkspaceTeamInfo workspaceTeamInfo, boolean sharedWorkspace, List<ChannelInfoModel> channelInfoList) {
        // finishSaving runs 1500 ms later; in the meantime the introduction is written to the item
        // right away, from the checkbox state at this moment.
        new Handler().postDelayed(() -> finishSaving(workspaceTeamInfo, sharedWorkspace, channelInfoList), 1500);
        String workspaceIntroduction = "";
        if (binding.checkBox.isChecked()) {
            workspaceIntroduction = Objects.requireNonNull(binding.mnMemberSearch.getText()).toString();
        }
        workspaceItem.setWorkspaceIntroduction(workspaceIntroduction);
    }

    /**
     * With null team info only the loading view is hidden and the screen stays open; otherwise the
     * change is published, confirmed by a toast and the screen closes.
     */
    private void finishSaving(WorkspaceTeamInfo workspaceTeamInfo, boolean sharedWorkspace, List<ChannelInfoModel> channelInfoList) {
        hideLoading();
        if (workspaceTeamInfo != null) {
            viewModel.setPageState(workspaceTeamInfo);
            // The server id goes through String.valueOf and back through Integer.parseInt, so it
            // must fit in an int for the event to be built.
            String serverWorkspaceId = String.valueOf(workspaceItem.getServerWorkspaceId());
            MessageEvents.getEventBus().post(new MessageEvents.WorkspaceEvent(MessageEvents.WorkspaceEvent.WorkspaceEventType.UPDATE_DB, Integer.parseInt(serverWorkspaceId),
                    workspaceItem.getWorkspaceTitleName(), workspaceItem.getWorkspaceColor(), workspaceItem.getWorkspaceIconId(),
                    workspaceItem.getWorkspaceAbbreviationText(), sharedWorkspace));

            ToastUtil.showResToastDedup(getContext(), R.string.workspace_name_and_description_edit);
            ChannelUtil.updateShortcuts(getActivity(), channelInfoList);
            // The pop is guarded because, after the 1.5 s delay, the fragment may already have
            // left its manager.
            if (isAdded()) {
                getParentFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void showInviteNetworkError() {
        RunOnUiThread.runOnUiThread(() -> ToastUtil.showToastSafely(getContext(), getString(R.string.lifecycle_network_error)));
    }

    @Override
    public void showNetworkError(String errorMessage) {
        // Falls back to the generic network error text when the server gave no message.
        RunOnUiThread.runOnUiThread(() -> ToastUtil.showToastIfNotDuplicate(getContext(), (errorMessage == null) ? getString(R.string.lifecycle_network_error) : errorMessage));
    }

    @Override
    public void showRequestError(String message) {
        RunOnUiThread.runOnUiThread(() -> {
            // The dialog uses the child fragment manager, which is only usable while the fragment
            // is added.
            if (isAdded()) {
                showDialog(message);
            }
        });
    }

    private void showDialog(String message) {
        CreateWorkspaceUtils.showErrorMessageSafely(message, getChildFragmentManager());
    }

    public void onSomethingChanged(boolean somethingChanged) {

    }

    @Override
    public void hideLoading() {
        // Hides the same progress view as hideSavingIndicator; both exist because both are part of
        // the view contract.
        RunOnUiThread.runOnUiThread(this::hideProgress);
    }

    @Override
    public void setWorkspaceTitle(String title) {
        // Setting the title runs the text watcher, so counters and buttons update as if the user
        // had typed it.
        RunOnUiThread.runOnUiThread(() -> binding.mnPromptContentEt.setText(title));
    }

    @Override
    public void showSavingIndicator() {
        RunOnUiThread.runOnUiThread(this::showProgressView);
    }

    @Override
    public void hideSavingIndicator() {
        RunOnUiThread.runOnUiThread(this::hideProgress);
    }

    public final void hideProgress() {
        binding.progressBar.setVisibility(View.GONE);
        binding.progressBar.clearAnimation();
    }

    @Override
    public void showLoading() {
        RunOnUiThread.runOnUiThread(this::showProgressView);
    }

    public final void showProgressView() {
        // The text comes from a separate resource module's strings.
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.progressBar.showMessage(getString(com.lansabex.docviewer.R.string.progress_please_wait));
    }

    @Override
    public void onMembersInvited(List<MemberItem> updatedMembers, List<MemberItem> teamMembers, ChannelInfoModel channelInfoModel) {

    }

    public void onRefreshDone() {

    }

    @Override
    public void onInviteCompleted(long originChannelId) {

    }

    public void onFinished() {

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        if (isChecked) {
            binding.positiveBtn.setEnabled(false);
            binding.shareWay1ShareWayUserTvUserEmail.setEnabled(false);

            binding.mnMemberSearch.setEnabled(true);
            binding.mnMemberSearch.setVisibility(View.VISIBLE);
            binding.shareWay1ShareWayUserTv.setVisibility(View.VISIBLE);

            binding.mnMemberSearch.requestFocus();
        } else {
            binding.mnMemberSearch.setVisibility(View.GONE);
            binding.shareWay1ShareWayUserTv.setVisibility(View.GONE);
            binding.shareWay1ShareWayUserTvUserName.setVisibility(View.GONE);

            binding.mnMemberSearch.setText("");

            binding.mnMemberSearch.setEnabled(false);
            // Resets any red error background left over from a description that hit the length
            // limit.
            binding.mnMemberSearch.setBackground(ColorUtil.getDrawable(requireContext(), R.drawable.ic_edit_text_shape_with_12_radius));
        }

    }

    /**
     * Returns true as soon as any match of the shared pattern occurs anywhere in the title, not
     * only when the whole string matches.
     */
    public final boolean containsSpecialWord(String workspaceTitleName) {
        Matcher m = StringUtils.SPECIAL_WORD_PATTERN.matcher(workspaceTitleName);
        return m.find();
    }

    /**
     * Treats reaching the limit as exceeded: with limit 30, a 30-character title already counts.
     */
    public final boolean isLengthExceeded(String text, int maxLength) {
        return text.length() >= maxLength;
    }

    public final void setupKeyboardHelper() {
        // Casts the context to Activity, so the fragment must be attached to an activity when this
        // runs.
        keyboardHelper = new KeyboardHeightProvider((Activity) getContext());

        keyboardHelper.setListener(new KeyboardHeightProvider.KeyboardListener() {
            @Override
            public void onHeightChanged(int height) {

            }

            @Override
            public void onKeyboardShown() {
            }

            @Override
            public void onKeyboardHidden() {
                // After the keyboard closes, the layout grows back; re-scrolling keeps the confirm
                // button in view while the description is being edited.
                if (binding != null && binding.mnMemberSearch != null && binding.mnMemberSearch.hasFocus()) {
                    scrollToBottomDelayed();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public final void setClickListeners() {
        binding.positiveBtn.setOnClickListener(this);
        binding.mnChecklistClearBtn.setOnClickListener(this);
        binding.shareWay1ShareWayUserPhoto.setOnClickListener(this);
        binding.shareWay1ShareWayUserTvUserEmail.setOnClickListener(this);
        binding.negativeBtn.setOnClickListener(this);
    }

    public final void setupFilters() {
        // The title is capped at 30 and the description at 100; each filter gets a callback that
        // turns on the red error mode once the current text has reached its cap.
        binding.mnPromptContentEt.setFilters(
                CreateWorkspaceUtils.createLengthFilter(
                        requireContext(),
                        30,
                        this::checkTitleLength
                )
        );

        binding.mnMemberSearch.setFilters(
                CreateWorkspaceUtils.createLengthFilter(
                        requireContext(),
                        100,
                        this::checkDescriptionLength
                )
        );
    }

    /**
     * Measures the field's current text rather than the argument, so the error mode reflects what
     * is already in the field when the filter calls back.
     */
    private void checkTitleLength(CharSequence text) {
        String currentText = binding.mnPromptContentEt.getText().toString();
        if (isLengthExceeded(currentText, 30)) {
            setInputMode(InputMode.INPUT_MODE_ERROR_MAX_LENGTH, "WORKSPACE");
        }
    }

    private void checkDescriptionLength(CharSequence text) {
        String currentText = Objects.requireNonNull(binding.mnMemberSearch.getText()).toString();
        if (isLengthExceeded(currentText, 100)) {
            setInputMode(InputMode.INPUT_MODE_ERROR_MAX_LENGTH, "WORKSPACEDISC");
        }
    }

    public enum InputMode {
        INPUT_MODE_NORMAL,
        INPUT_MODE_EDIT,
        INPUT_MODE_ERROR_MAX_LENGTH
    }

    /**
     * One instance per field: the tag picks which views it updates and maxLength is that field's
     * cap (30 or 100).
     */
    public class TextLengthWatcher implements TextWatcher {
        public String target;
        public int maxLength;

        public TextLengthWatcher(String target, int maxLength) {
            this.target = target;
            this.maxLength = maxLength;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Works on trimmed length, so text made only of spaces counts as empty and puts the
            // field back in normal mode.
            String text = String.valueOf(s);

            if (text.trim().length() > 0) {
                if (target.equals("WORKSPACE")) {
                    // The clear control for the title is shown only while the title has visible
                    // characters.
                    binding.shareWay1ShareWayUserPhoto.setVisibility(View.VISIBLE);
                }

                int textLength = text.trim().length();
                // Below the cap the field returns to edit styling, which undoes an earlier error;
                // at the cap it stays as the filter callback set it.
                if (textLength < maxLength) {
                    setInputMode(InputMode.INPUT_MODE_EDIT, target);
                }

                // make background default
                if (!target.equals("WORKSPACE") && textLength >= 0 && textLength < 100) {
                    binding.mnMemberSearch.setBackground(ColorUtil.getDrawable(requireContext(), R.drawable.ic_edit_text_shape_with_12_radius));
                }

            } else {
                if (target.equals("WORKSPACE")) {
                    binding.shareWay1ShareWayUserPhoto.setVisibility(View.GONE);
                }
                setInputMode(InputMode.INPUT_MODE_NORMAL, target);
            }
        }

        @SuppressLint("DefaultLocale")
        @Override
        public void afterTextChanged(Editable s) {
            // Runs after onTextChanged, so the counter and button state are derived from the final
            // text of each edit.
            updateCounter(target, s.toString());
            updateButtonState();
        }
    }

    /**
     * Styles one field at a time; the title uses an icon, counter color and underline, while the
     * description uses its counter color, an extra label and, in the error case, a red background.
     */
    public final void setInputMode(InputMode inputMode, String target) {
        switch (inputMode) {
            case INPUT_MODE_NORMAL:
                if (target.equalsIgnoreCase("WORKSPACE")) {
                    binding.shareWay3ShareWayFaxIv.setVisibility(View.GONE);
                    binding.shareWay1ShareWayUserTvPosition.setTextColor(ColorUtil.getColor(Objects.requireNonNull(getContext()), com.lansabex.docviewer.R.color.color_767676_797979));
                    // Normal and edit modes differ only in the title underline color; the
                    // description branch is the same in both.
                    binding.shareWay1ShareWayIv2.setBackgroundColor(ColorUtil.getColor(binding.shareWay1ShareWayIv2.getContext(), com.lansabex.docviewer.R.color.color_a5a5a5_797979));
                } else {
                    binding.shareWay1ShareWayUserTv.setTextColor(ColorUtil.getColor(Objects.requireNonNull(getContext()), com.lansabex.docviewer.R.color.color_767676_797979));
                    binding.shareWay1ShareWayUserTvUserName.setVisibility(View.GONE);
                }
                break;
            case INPUT_MODE_EDIT:
                if (target.equalsIgnoreCase("WORKSPACE")) {
                    binding.shareWay3ShareWayFaxIv.setVisibility(View.GONE);
                    binding.shareWay1ShareWayUserTvPosition.setTextColor(ColorUtil.getColor(Objects.requireNonNull(getContext()), com.lansabex.docviewer.R.color.color_767676_797979));
                    binding.shareWay1ShareWayIv2.setBackgroundColor(ColorUtil.getColor(binding.shareWay1ShareWayIv2.getContext(), com.lansabex.docviewer.R.color.color_111111_eaeaea));
                } else {
                    binding.shareWay1ShareWayUserTv.setTextColor(ColorUtil.getColor(Objects.requireNonNull(getContext()), com.lansabex.docviewer.R.color.color_767676_797979));
                    binding.shareWay1ShareWayUserTvUserName.setVisibility(View.GONE);

                }
                break;
            case INPUT_MODE_ERROR_MAX_LENGTH:
                if (target.equalsIgnoreCase("WORKSPACE")) {
                    // Error mode shows the warning icon and turns the title counter and underline
                    // red.
                    binding.shareWay3ShareWayFaxIv.setVisibility(View.VISIBLE);
                    binding.shareWay1ShareWayUserTvPosition.setTextColor(ColorUtil.getColor(Objects.requireNonNull(getContext()), com.lansabex.docviewer.R.color.color_e82b2b_F18475));
                    binding.shareWay1ShareWayIv2.setBackgroundColor(ColorUtil.getColor(requireContext(), com.lansabex.docviewer.R.color.color_e82b2b_F18475));
                } else {
                    binding.mnMemberSearch.setBackground(ColorUtil.getDrawable(requireContext(), R.drawable.ic_edit_text_error_shape_with_12_radius));
                    binding.shareWay1ShareWayUserTv.setTextColor(ColorUtil.getColor(Objects.requireNonNull(getContext()), com.lansabex.docviewer.R.color.color_e82b2b_F18475));
                    binding.shareWay1ShareWayUserTvUserName.setVisibility(View.VISIBLE);

                }
                break;
        }
    }


    /**
     * Replaces the stored values as well as the inputs; an empty description leaves the checkbox
     * as it was rather than unticking it.
     */
    public void restoreWorkspaceText(String workspaceTitleName, String workspaceDescription) {
        workspaceItem.setWorkspaceTitleName(workspaceTitleName);
        workspaceItem.setWorkspaceIntroduction(workspaceDescription);

        binding.mnPromptContentEt.setText(workspaceItem.getWorkspaceTitleName());

        if (workspaceItem.getWorkspaceIntroduction() != null && !workspaceItem.getWorkspaceIntroduction().isEmpty()) {
            binding.checkBox.setChecked(true);
            binding.mnMemberSearch.setText(workspaceItem.getWorkspaceIntroduction());
        }
    }

    public final void updateCounter(String target, String text) {
        if (target.equalsIgnoreCase("WORKSPACE")) {
            // A leading space wipes the whole field; clearing the field triggers this watcher
            // again, which then counts 0.
            if (text.startsWith(" ")) {
                binding.mnPromptContentEt.getText().clear();
                text = "";
            }
            // The counter uses the untrimmed length, so "ab " shows 3/30 while the watcher's
            // checks use the trimmed length.
            binding.shareWay1ShareWayUserTvPosition.setText(String.format("%1$d/30", ((text.length()))));

            // An empty title only disables the header confirm control here; updateButtonState,
            // which runs next, makes the final decision for both buttons.
            if (binding.mnPromptContentEt.getText().toString().isEmpty()) {
                binding.shareWay1ShareWayUserTvUserEmail.setEnabled(false);
                binding.shareWay1ShareWayUserTvUserEmail.setClickable(false);
            }
        } else {
            if (text.startsWith(" ")) {
                binding.mnMemberSearch.getText().clear();
                text = "";
            }
            binding.shareWay1ShareWayUserTv.setText(String.format("%1$d/100", ((text.length()))));

            if (Objects.requireNonNull(binding.mnMemberSearch.getText()).toString().isEmpty()) {
                binding.shareWay1ShareWayUserTvUserEmail.setEnabled(false);
                binding.shareWay1ShareWayUserTvUserEmail.setClickable(false);
            }
        }
    }

    /**
     * In create mode: title plus ticked, non-empty description, or title with the box unticked,
     * enables the buttons. In edit mode the inputs must also differ from the stored values: stored
     * "Team" with no description and a typed "Team2" with the box unticked passes
     * hasCreateChanges.
     */
    public final void updateButtonState() {
        if (hasEditChanges()) {
            setButtonsEnabled(true);
        } else {
            setButtonsEnabled(hasCreateChanges());
        }

        // Applied last so that, in edit mode, a changed title with the box unticked keeps the
        // buttons enabled whatever the earlier checks decided.
        if (hasNameChangedInEdit()) {
            setButtonsEnabled(true);
        }
    }

    public final boolean hasEditChanges() {
        // In create mode this reduces to whether the inputs are filled in; in edit mode at least
        // one stored value must also differ from the trimmed input.
        if (!isWorkspaceCreate) return isInputValid();

        return isInputValid() && workspaceItem != null &&
                ((workspaceItem.getWorkspaceTitleName() != null &&
                        !workspaceItem.getWorkspaceTitleName().equals(binding.mnPromptContentEt.getText().toString().trim())) ||
                        (workspaceItem.getWorkspaceIntroduction() != null &&
                                !workspaceItem.getWorkspaceIntroduction().equals(binding.mnMemberSearch.getText().toString().trim())));
    }

    public final boolean hasCreateChanges() {
        // Same change test as hasEditChanges, but for the case of a title with no description;
        // with the box ticked it is always false.
        if (!isWorkspaceCreate) return hasTitleOnly();

        return hasTitleOnly() && workspaceItem != null &&
                ((workspaceItem.getWorkspaceTitleName() != null &&
                        !workspaceItem.getWorkspaceTitleName().equals(binding.mnPromptContentEt.getText().toString().trim())) ||
                        (workspaceItem.getWorkspaceIntroduction() != null &&
                                !workspaceItem.getWorkspaceIntroduction().equals(binding.mnMemberSearch.getText().toString().trim())));
    }

    public final boolean hasNameChangedInEdit() {
        // hasTitleWithoutDescription already requires edit mode, so in create mode this always
        // returns false.
        if (!isWorkspaceCreate) return hasTitleWithoutDescription();

        return hasTitleWithoutDescription() && workspaceItem != null &&
                workspaceItem.getWorkspaceTitleName() != null &&
                !workspaceItem.getWorkspaceTitleName().equals(binding.mnPromptContentEt.getText().toString().trim());
    }

    public final boolean isInputValid() {
        // The description must have content other than line breaks only: "\n\n" fails, while "a\n"
        // passes.
        return !binding.mnPromptContentEt.getText().toString().isEmpty()
                && binding.checkBox.isChecked()
                && !TextUtils.isEmpty(binding.mnMemberSearch.getText().toString())
                && !binding.mnMemberSearch.getText().toString().matches("[\\n\\r]+");
    }

    public final boolean hasTitleWithoutDescription() {
        // Uses the trimmed title, unlike hasTitleOnly, which accepts a title made only of
        // whitespace.
        return isWorkspaceCreate && !binding.mnPromptContentEt.getText().toString().trim().isEmpty()
                && !binding.checkBox.isChecked();
    }

    public final boolean hasTitleOnly() {
        return !binding.checkBox.isChecked() && !binding.mnPromptContentEt.getText().toString().isEmpty();
    }

    public final void setButtonsEnabled(boolean enabled) {
        // Both confirm controls are switched together, since each mode shows one of them.
        binding.shareWay1ShareWayUserTvUserEmail.setEnabled(enabled);
        binding.shareWay1ShareWayUserTvUserEmail.setClickable(enabled);
        binding.positiveBtn.setClickable(enabled);
        binding.positiveBtn.setEnabled(enabled);
    }
}
