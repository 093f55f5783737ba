/*
 * Drives the screen where the user picks an internal or external type for a workspace passed in
 * the arguments, shows its icon or initials, and starts creation through a presenter. onCreateView
 * reads the arguments, builds the views and preselects internal. The create button then dispatches
 * by type; external creation may first go to an approval screen when tenant policy says YES, and a
 * one-second guard blocks repeated creation clicks. The presenter reports back through the
 * ChannelListCallback methods, each moved onto the UI thread. clearList creates the progress
 * dialog that the later result callbacks dismiss, so it has to come first.
 */
package unnamed;

import androidx.core.graphics.drawable.DrawableCompat;

import androidx.databinding.DataBindingUtil;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.entry.channel.ChannelListInfoEntryDetail;
import com.lansabex.common.entry.workspace.ChannelmemberInfo;
import com.lansabex.common.entry.workspace.InviteWorkspaceBaseResponseTeamsEntry;
import com.lansabex.common.entry.workspace.WorkspaceResponseTeamsEntry;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.WorkspaceItem;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CreateWorkspaceTypeFragment extends BaseFragment2 implements View.OnClickListener, CreateExternalWorkspaceApprovalFragment.ActionListener, ChannelListCallback {
    /**
     * Serves both as the tag for the progress dialog and as the log tag.
     */
    public final String tag = CreateWorkspaceTypeFragment.class.getSimpleName();
    /**
     * Stays null until a type tile is selected; onCreateWorkspaceClick refuses to proceed while it
     * is null.
     */
    public ConnectionType workspaceType = null;
    /**
     * Time in milliseconds of the last accepted creation request; the starting value of 0 lets the
     * first click through canClickAgain.
     */
    public Long lastActionTime = 0L;
    public DialogWorkspaceBinding binding;
    public WorkspaceItem workspaceItem;
    /**
     * Created only by showCreatingDialog, yet every success, error and dismiss path calls
     * dismissAllowingStateLoss on it, so it must exist before those callbacks arrive.
     */
    public ProgressDialogFragment progressDialogFragment;
    public WorkspaceInvitePresenter presenter;
    public WorkspaceTypeListener workspaceTypeListener;

    /**
     * Argument keys read by this class are MESSAGE, ACTION, key_switch_chat_to_workspace and
     * key_chatroom_members.
     */
    public static CreateWorkspaceTypeFragment newInstance(Bundle bundle) {
        CreateWorkspaceTypeFragment fragment = new CreateWorkspaceTypeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    // Helper: convert response to model and handle channel creation/navigation
    public void handleWorkspaceResponse(WorkspaceResponseTeamsEntry response) {
        // A workspace opened from an existing chat with members invites them into a new channel.
        // For example, 3 chat room members give 3 ChannelmemberInfo entries and an invite call.
        // With 0 members the channel is marked as a monologue and opened directly. Outside the
        // switch flow the channel is always opened directly.
        ChannelInfoModel channelInfoModel = CreateWorkspaceUtils.toChannelInfoModel(response);
        if (isSwitchToWorkspace()) {
            List<ChannelmemberInfo> channelmembers = buildChannelMemberInfos();
            if (channelmembers.size() > 0) {
                createChannelWithMembers(channelmembers, response, channelInfoModel);
            } else {
                channelInfoModel.setChannelTypeCode(ChatType.MONOLOGUE.getValue());
                navigateWithChannelData(channelInfoModel);
            }
        } else {
            navigateWithChannelData(channelInfoModel);
        }
    }

    /**
     * MESSAGE must be present, because initViews dereferences workspaceItem without a null check.
     */
    public final void readArguments() {
        if (getArguments() != null && getArguments().containsKey("MESSAGE")) {
            workspaceItem = getArguments().getParcelable("MESSAGE");
        }
        if (getArguments() != null && getArguments().containsKey("ACTION")) {
            getChildFragmentManager().popBackStack();
        }
    }

    @SuppressLint({"StringFormatInvalid", "ResourceAsColor"})
    public final void initViews() {
        // Passes this fragment as the presenter's callback, so results come back through the
        // overridden ChannelListCallback methods.
        presenter = new WorkspaceInvitePresenter(this, WorkspaceRequestService2.getInstance());

        binding.textTitle.setText(HtmlTextFormatter.format(getString(R.string.create_workspace_type_title), R.color.color_2a82f0_559bf3));
        // The button stays disabled until a type is chosen. The performClick below selects
        // internal and enables it again.
        binding.buttonCreateWorkSpace.setEnabled(false);

        // The listeners must be attached before performClick, or the simulated click would not
        // reach onClick and no type would be set.
        binding.imgInternal.setOnClickListener(this);
        binding.imgExternal.setOnClickListener(this);
        binding.imgInternal.performClick();

        binding.textWorkspaceName.setText(workspaceItem.getWorkspaceTitleName());

        // An empty icon id falls back to text initials. Otherwise the id is parsed as an index
        // into ProfileOptionLists.categories, so it must be a numeric string within that array's
        // range. The workspace color must be a string that Color.parseColor accepts, such as
        // "#2A82F0".
        String iconId = workspaceItem.getWorkspaceIconId();
        if (TextUtils.isEmpty(iconId)) {
            updateWorkspaceIconText();
        } else {
            binding.imageIcon.setImageResource(ProfileOptionLists.categories[Integer.parseInt(iconId)].getIconRes());
            DrawableCompat.setTint(binding.iconBackground.getBackground(), Color.parseColor(workspaceItem.getWorkspaceColor()));
            binding.textAbbreviation.setVisibility(View.GONE);
            binding.imageIcon.setColorFilter(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.color_fafafa), PorterDuff.Mode.SRC_IN);
        }

        binding.buttonCreateWorkSpace.setOnClickListener(this);
        binding.tvEdit.setOnClickListener(this);
        binding.imageViewCloseDialog.setOnClickListener(this);
    }

    /**
     * Hides the image icon and its background and shows the tinted abbreviation instead. When the
     * stored abbreviation is empty, the initials of the workspace title are used.
     */
    public final void updateWorkspaceIconText() {
        binding.iconBackground.setVisibility(View.GONE);
        binding.imageIcon.setVisibility(View.GONE);
        DrawableCompat.setTint(binding.textAbbreviation.getBackground(), Color.parseColor(workspaceItem.getWorkspaceColor()));

        String abbreviation = workspaceItem.getWorkspaceAbbreviationText();
        if (!TextUtils.isEmpty(abbreviation)) {
            binding.textAbbreviation.setText(abbreviation);
        } else {
            binding.textAbbreviation.setText(MemberUtils.getInitials(workspaceItem.getWorkspaceTitleName()));
            DrawableCompat.setTint(binding.textAbbreviation.getBackground(), Color.parseColor(workspaceItem.getWorkspaceColor()));
        }
    }


    @SuppressLint("NonConstantResourceId")
    public final void onWorkspaceTypeSelected(View view) {
        // The two branches mirror each other: the selected tile gets the check mark, selected
        // state, accent color and bold label, and the other is reset.
        switch (view.getId()) {
            case R.id.img_external:
                workspaceType = ConnectionType.External;
                binding.imgInternalCheck.setVisibility(View.GONE);
                binding.imgExternalCheck.setVisibility(View.VISIBLE);
                binding.imgInternal.setSelected(false);
                binding.imgExternal.setSelected(true);
                binding.textDescription.setVisibility(View.VISIBLE);

                binding.textExternal.setTextColor(getResources().getColor(R.color.color_2a82f0_559bf3));
                binding.textInternal.setTextColor(getResources().getColor(com.lansabex.docviewer.R.color.color_2d3253_bed0e6));
                binding.textExternal.setTypeface(null, Typeface.BOLD);
                binding.textInternal.setTypeface(null, Typeface.NORMAL);

                binding.textDescription.setText(HtmlTextFormatter.format(getString(R.string.external_description), binding.textDescription.getCurrentTextColor()));

                // A policy value of YES, compared without regard to case, relabels the button
                // "next", because startExternalCreation will then open the approval screen instead
                // of creating. A null or any other value keeps the create label.
                String createApproval = TenantPolicyManager.getInstance().getPolicy(
                        TenantPolicyKey.CRITERIA_REQUIRE_APPROVAL_CREATING_EXTERNAL_WORKSPACE.name());

                if (createApproval != null && createApproval.equalsIgnoreCase("YES")) {
                    binding.buttonCreateWorkSpace.setText(getResources().getString(R.string.btn_next));
                } else {
                    binding.buttonCreateWorkSpace.setText(getResources().getString(R.string.create_workspace));
                }
                break;
            case R.id.img_internal:
                workspaceType = ConnectionType.Internal;
                binding.imgInternalCheck.setVisibility(View.VISIBLE);
                binding.imgExternalCheck.setVisibility(View.GONE);
                binding.imgInternal.setSelected(true);
                binding.imgExternal.setSelected(false);
                binding.textDescription.setVisibility(View.VISIBLE);

                binding.textInternal.setTextColor(getResources().getColor(R.color.color_2a82f0_559bf3));
                binding.textExternal.setTextColor(getResources().getColor(com.lansabex.docviewer.R.color.color_2d3253_bed0e6));
                binding.textInternal.setTypeface(null, Typeface.BOLD);
                binding.textExternal.setTypeface(null, Typeface.NORMAL);

                binding.textDescription.setText(HtmlTextFormatter.format(getString(R.string.internal_description), binding.textDescription.getCurrentTextColor()));
                binding.buttonCreateWorkSpace.setText(getResources().getString(R.string.create_workspace));
                break;
        }
        // Any selection enables the button, so creation is possible from then on.
        binding.buttonCreateWorkSpace.setEnabled(true);
    }


    /**
     * The second argument is false here and true in createExternalWorkspace; it is the only
     * difference between the two requests. When offline, only a toast is shown.
     */
    public final void createInternalWorkspace() {
        if (DeviceUtils.isNetworkAvailable()) {
            presenter.createWorkspaceAsync(workspaceItem, false);
        } else {
            ToastUtil.showResFilledToast(getHostActivity(), R.string.popup_no_network_connection);
        }
    }

    /**
     * Example: with lastActionTime 10000 and now 10800 the gap is 800, so the click is refused; at
     * 11001 it is accepted. The callers update lastActionTime, not this method.
     */
    public final boolean canClickAgain() {
        return System.currentTimeMillis() - lastActionTime > 1000L;
    }


    @Override
    public void clearList() {
        // The presenter calls this when creation starts, which puts up the "creating workspace"
        // dialog.
        RunOnUiThread.runOnUiThread(this::showCreatingDialog);
    }

    @Override
    public void showWorkspace(WorkspaceResponseTeamsEntry workspaceResponseEntry) {
        // The response is not handled right away; it is handed to a 1.5-second delayed post.
        RunOnUiThread.runOnUiThread(() -> scheduleWorkspaceCreated(workspaceResponseEntry));
    }

    @Override
    public boolean isActive() {
        // Lets the presenter check whether the fragment can still take results, which needs it to
        // be attached, not being removed, and hosted by an activity.
        return !isRemoving() && getHostActivity() != null && !isDetached();
    }

    @Override
    public void updateUnreadCount(int messageResId) {
        // Shows the given string resource in an error dialog, not a count.
        RunOnUiThread.runOnUiThread(() -> showErrorMessage(messageResId));
    }

    @Override
    public void showMessage(String message) {
        RunOnUiThread.runOnUiThread(() -> showToast(message));
    }

    @Override
    public void addChannel(ChannelListInfoEntryDetail channelDetail) {
        RunOnUiThread.runOnUiThread(() -> onChannelDetailResult(channelDetail));
    }

    @Override
    public void onInviteAccepted(InviteWorkspaceBaseResponseTeamsEntry dataList, ChannelInfoModel channelInfoModel) {
        RunOnUiThread.runOnUiThread(() -> onInviteWorkspaceResult(dataList, channelInfoModel));
    }

    @Override
    public void dismissView() {
        RunOnUiThread.runOnUiThread(this::dismissProgress);
    }

    /**
     * Invite results lead straight to opening the channel together with its member lists.
     */
    private void onInviteWorkspaceResult(InviteWorkspaceBaseResponseTeamsEntry dataList, ChannelInfoModel channelInfoModel) {
        goToChannelWithMembers(dataList, channelInfoModel);
    }

    public final void goToChannelWithMembers(InviteWorkspaceBaseResponseTeamsEntry dataList, ChannelInfoModel channelInfoModel) {
        // Does nothing when the member list is null. Navigation happens only if the host activity
        // implements ListActionCallback, but the dialog is dismissed either way.
        List<ChatroomMemberEntity> chatroomMemberEntities = getChatroomMembers();
        if (chatroomMemberEntities != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("channel_data", channelInfoModel);
            bundle.putBundle("member_blocked_data_list", buildMemberBundle(dataList));
            if (getHostActivity() instanceof ListActionCallback) {
                ((ListActionCallback) getHostActivity()).replaceFragmentInRightContainer(ChannelChatFragment.newInstance(bundle));
            }
            progressDialogFragment.dismissAllowingStateLoss();
        }
    }

    /**
     * data_list holds every chat room member, and member_data_list holds those whose id appears in
     * dataList.userList. Example: members 1, 2, 3 and userList [2, 5] give 3 items and 1 selected
     * item (user 2). A repeated id in userList adds that member again. A null dataList gives an
     * empty bundle.
     */
    public final Bundle buildMemberBundle(InviteWorkspaceBaseResponseTeamsEntry dataList) {
        Bundle bundle = new Bundle();
        if (dataList != null) {
            ArrayList<MemberItem> selectedItems = new ArrayList<>();
            ArrayList<MemberItem> items = new ArrayList<>();
            List<ChatroomMemberEntity> chatroomMemberEntities = getChatroomMembers();
            for (ChatroomMemberEntity member : chatroomMemberEntities) {
                MemberItem item = new MemberItem();
                item.setUserId(member.getUserId());
                item.setEmail(member.getEmailId());
                item.setGlobalName(member.getUserName());
                items.add(item);

                for (Long userid : dataList.userList) {
                    if (member.getUserId() == userid) {
                        MemberItem selectedItem = new MemberItem();
                        selectedItem.setUserId(member.getUserId());
                        selectedItem.setEmail(member.getEmailId());
                        selectedItem.setGlobalName(member.getUserName());
                        selectedItems.add(selectedItem);
                    }
                }
            }
            bundle.putParcelableArrayList("member_data_list", selectedItems);
            bundle.putParcelableArrayList("data_list", items);
        }
        return bundle;
    }

    private void onChannelDetailResult(ChannelListInfoEntryDetail channelListDetail) {
        // The dialog is closed first, so it also goes away on the error path. A channel is opened
        // by deep link, and this screen is popped unless it is part of the switch flow.
        progressDialogFragment.dismissAllowingStateLoss();
        if (channelListDetail != null) {
            openChannelDetail(channelListDetail);
            popBackIfNeeded();
        } else {
            CreateWorkspaceUtils.showErrorDialog(R.string.message_server_error, getChildFragmentManager());
        }
    }

    /**
     * Runs after the delay. The dialog is dismissed only after navigation or the invite request
     * has been started.
     */
    private void onWorkspaceCreatedDelayed(WorkspaceResponseTeamsEntry workspaceResponseEntry) {
        handleWorkspaceResponse(workspaceResponseEntry);
        progressDialogFragment.dismissAllowingStateLoss();
    }

    private void scheduleWorkspaceCreated(WorkspaceResponseTeamsEntry workspaceResponseEntry) {
        // Runs on the UI thread through showWorkspace, so the plain Handler posts to the main
        // looper.
        new Handler().postDelayed(() -> onWorkspaceCreatedDelayed(workspaceResponseEntry), 1500L);
    }

    private void showCreatingDialog() {
        // Shown in the parent fragment manager under this fragment's tag. Later dismissals go
        // through the same field.
        progressDialogFragment = ProgressDialogFragment.newInstance(getString(R.string.creating_workspace), false);
        progressDialogFragment.show(getParentFragmentManager(), tag);
    }

    public final void openChannelDetail(ChannelListInfoEntryDetail channelListDetail) {
        if (channelListDetail != null && getHostActivity() != null) {
            // Navigation is by channel id through DeepLinkUtil and is skipped when there is no
            // host activity.
            DeepLinkUtil.openChannel(getHostActivity(), channelListDetail.channelId);
        }
    }

    private void showToast(String message) {
        ToastUtil.showToastSafely(getContext(), message);
    }

    private void showErrorMessage(int resource) {
        CreateWorkspaceUtils.showErrorDialog(resource, getChildFragmentManager());
    }

    private void dismissProgress() {
        progressDialogFragment.dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the screen opens.
        getHostActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The order matters: the binding must exist and readArguments must set workspaceItem
        // before initViews uses both.
        binding = (DialogWorkspaceBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_create_select_new_workspace_type, container, false);
        readArguments();
        initViews();
        return binding.getRoot();
    }

    /**
     * In the switch flow the back stack is left alone, because a chat screen has already replaced
     * the content.
     */
    public final void popBackIfNeeded() {
        if (!isSwitchToWorkspace()) {
            getParentFragmentManager().popBackStack();
        }
    }

    public final void createExternalWorkspace() {
        if (DeviceUtils.isNetworkAvailable()) {
            presenter.createWorkspaceAsync(workspaceItem, true);
        } else {
            ToastUtil.showResFilledToast(getHostActivity(), R.string.popup_no_network_connection);
        }
    }

    /**
     * Sends the client channel id taken from the model with the member list. When offline, only a
     * toast is shown.
     */
    public final void createChannelWithMembers(List<ChannelmemberInfo> channelmembers, WorkspaceResponseTeamsEntry actionResponse, ChannelInfoModel channelInfoModel) {
        if (DeviceUtils.isNetworkAvailable()) {
            presenter.inviteMembersAsync(actionResponse, channelmembers, channelInfoModel, channelInfoModel.getClientChannelId(), true);
        } else {
            ToastUtil.showResFilledToast(getHostActivity(), R.string.popup_no_network_connection);
        }
    }

    /**
     * The flag first_time "1" goes to the chat screen. Any exception is logged with the tag and
     * swallowed, so a navigation failure leaves the user on this screen.
     */
    public final void navigateWithChannelData(ChannelInfoModel channelInfoModel) {
        try {
            Bundle bundle = new Bundle();
            bundle.putParcelable("channel_data", channelInfoModel);
            bundle.putString("first_time", "1");

            if (getHostActivity() instanceof ListActionCallback) {
                ((ListActionCallback) getHostActivity()).replaceFragmentInRightContainer(ChannelChatFragment.newInstance(bundle));
            }
        } catch (Exception ex) {
            Logger2.logError(ex.getMessage(), tag);
        }
    }

    /**
     * Expects arguments to be set, as newInstance does. A missing key means false.
     */
    public final boolean isSwitchToWorkspace() {
        Bundle bundle = getArguments();
        if (bundle.containsKey("key_switch_chat_to_workspace")) {
            return bundle.getBoolean("key_switch_chat_to_workspace"
            );
        }
        return false;
    }

    /**
     * Each chat room member becomes one ChannelmemberInfo that carries only its user id; no
     * members gives an empty list.
     */
    public final List<ChannelmemberInfo> buildChannelMemberInfos() {
        List<ChatroomMemberEntity> chatroomMemberEntities = getChatroomMembers();
        List<ChannelmemberInfo> channelmemberInfos =
                new ArrayList<>();
        for (int i = 0; i < chatroomMemberEntities.size(); i++) {
            ChannelmemberInfo channelmemberInfo =
                    new ChannelmemberInfo();
            channelmemberInfo.userid = chatroomMemberEntities.get(i).getUserId();
            channelmemberInfos.add(channelmemberInfo);
        }
        return channelmemberInfos;
    }

    /**
     * The members sit in a nested bundle stored under the same key. A missing bundle or a read
     * failure, which is logged, yields a new empty list.
     */
    public final List<ChatroomMemberEntity> getChatroomMembers() {
        Bundle bundle = getArguments().getBundle("key_chatroom_members");
        if (bundle != null) {
            try {
                return bundle.getParcelableArrayList("key_chatroom_members");
            } catch (Exception ex) {
                Logger2.logError("Bundle Item Exception", tag);
            }
        }
        return new ArrayList<>();
    }

    /**
     * Updates the model and the name and initials text. The icon image and tint are not touched.
     */
    public void updateWorkspaceInfo(String name, String introduction) {
        workspaceItem.setWorkspaceTitleName(name);
        workspaceItem.setWorkspaceIntroduction(introduction);
        binding.textAbbreviation.setText(MemberUtils.getInitials(workspaceItem.getWorkspaceTitleName()));
        binding.textWorkspaceName.setText(workspaceItem.getWorkspaceTitleName());
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Edit hides the keyboard, goes back and then notifies the listener. Close does the same
        // without notifying.
        switch (view.getId()) {
            case R.id.buttonCreateWorkSpace:
                onCreateWorkspaceClick();
                break;
            case R.id.tv_edit:
                KeyboardUtils.hideSoftKeyboard(Objects.requireNonNull(getHostActivity()));
                getHostActivity().onBackPressed();
                if (workspaceTypeListener != null) {
                    workspaceTypeListener.onEditRequested();
                }
                break;
            case R.id.img_internal:
            case R.id.img_external:
                onWorkspaceTypeSelected(view);
                break;
            case R.id.imageViewCloseDialog:
                KeyboardUtils.hideSoftKeyboard(Objects.requireNonNull(getHostActivity()));
                getHostActivity().onBackPressed();
                break;
        }
    }

    public void setWorkspaceTypeListener(WorkspaceTypeListener workspaceTypeListener) {
        this.workspaceTypeListener = workspaceTypeListener;
    }

    public final void onCreateWorkspaceClick() {
        // Needs a chosen type and a non-empty workspace title; otherwise only an empty-name toast
        // is shown.
        if (workspaceType != null && !TextUtils.isEmpty(workspaceItem.getWorkspaceTitleName())) {
            KeyboardUtils.hideSoftKeyboard(Objects.requireNonNull(getHostActivity()));
            if (workspaceType == ConnectionType.Internal) {
                startInternalCreation();
            } else {
                startExternalCreation();
            }
        } else {
            Toast.makeText(getContext(), getString(R.string.empty_workspace_name), Toast.LENGTH_SHORT).show();
        }
    }

    // Helper: handle external workspace approval flow
    public final void startExternalCreation() {
        // With approval required, the approval fragment gets the workspace and this fragment as
        // its listener. That path skips the click guard. Without approval, the request goes
        // through canClickAgain and records its time first.
        String createApproval = TenantPolicyManager.getInstance().getPolicy(
                TenantPolicyKey.CRITERIA_REQUIRE_APPROVAL_CREATING_EXTERNAL_WORKSPACE.name());
        if (createApproval != null && createApproval.equalsIgnoreCase("YES")) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("workspace_data", workspaceItem);
            CreateExternalWorkspaceApprovalFragment fragment = CreateExternalWorkspaceApprovalFragment.newInstance(bundle);
            fragment.setActionListener(this);
            FragmentTransitions.applySlideAnimation(this, fragment);
        } else if (canClickAgain()) {
            lastActionTime = System.currentTimeMillis();
            createExternalWorkspace();
        }
    }

    // Helper: handle internal workspace creation flow
    public final void startInternalCreation() {
        // Recording the time before the request means a second tap within one second is ignored
        // even if the first request is still running.
        if (canClickAgain()) {
            lastActionTime = System.currentTimeMillis();
            createInternalWorkspace();
        }
    }

    /**
     * Notified after the back press when the user taps edit.
     */
    public interface WorkspaceTypeListener {
        void onEditRequested();
    }
}
