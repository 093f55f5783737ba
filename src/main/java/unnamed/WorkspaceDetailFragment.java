/*
 * Drives a workspace detail screen. It draws a header with the title, introduction, a tinted
 * background and an icon, abbreviation or initials. It sets up a channel tab and a member tab, and
 * a bottom-sheet menu to assign a leader, remove members, delete, leave or view the workspace. The
 * workspace comes from the fragment arguments, either whole or built from one channel.
 * WorkspacePresenter2 reports back through the WorkspaceView callbacks, which switch to the UI
 * thread. An activity-scoped ChannelViewModel2 feeds members, owner id, counts and header changes.
 * The order matters: onCreate subscribes to MessageBus2 and the invite result, then onViewCreated
 * takes the view model, observes it and only then runs bindViews.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.internal.RunOnUiThread;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.lansabex.common.widget.profile.CustomIcon;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.mysinglesquare.main.navigation.model.BottomSheetMemberItem;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.WorkspaceItem;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.util.stream.Collectors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the presenter's view, the click handler for its own buttons and a MessageBus2 receiver.
 * Most state lives in public fields that bindViews fills in, so nearly every method expects
 * bindViews to have run first.
 */
public class WorkspaceDetailFragment extends BaseFragment2 implements View.OnClickListener, WorkspaceView, MessageBus2.MessageReceiver {
    public static final String TAG = WorkspaceDetailFragment.class.getSimpleName();
    public WorkspaceItem workspace;
    public WorkspacePresenter2 presenter;

    public TabLayout tabLayout;
    public TabPagerAdapter3 pagerAdapter;
    public ViewPager viewPager;

    public Context context;
    public ImageView editButton;
    public ImageView editProfileButton;
    public ChannelViewModel2 viewModel;
    /**
     * Default client channel id of the workspace, looked up in bindViews; it stays 0 before that
     * and is returned by getChannelId.
     */
    public long defaultChannelId;
    public List<MemberItem> members;
    public MemberItem selectedMember;

    public String workspaceColor;
    public ImageView backgroundView;
    public ImageView abbreviationImage;

    public TextView titleView;
    public TextView nameView;
    public TextView introView;
    public TextView abbreviationView;

    public TextView infoButton;
    /**
     * Stays at -1 until the member list LiveData delivers, so menu entries that need more than one
     * member stay hidden until then.
     */
    public int memberCount = -1;
    /**
     * Set only in showBottomSheet, from the lifecycle module when one is registered, and read
     * later by showLeaveOptions to find the channels the user owns.
     */
    public long userId = 0;
    public boolean isOwner = false;
    public WorkspaceMemberListFragment memberFragment;
    public ChannelListFragment channelFragment;

    public long workspaceId;
    public CustomLoadingView loadingView;
    /**
     * Indexed by the parsed workspace icon id in renderWorkspace and applyWorkspaceDetails; an id
     * that does not parse or falls outside the array throws, and that exception is caught in both.
     */
    public final CustomIcon[] colorPalette = ProfileOptionLists.categories;
    /**
     * Read from the "workspace_purpose" argument, which is 0 when absent, and sent as the code on
     * every refresh event.
     */
    public int workspacePurpose;
    public int currentPage;

    /**
     * Only message code 50003 is subscribed, and onMessage handles no other code.
     */
    public final MessageBus2.MessageCodes messageCodes =
            new MessageBus2.MessageCodes(Arrays.asList(
                    50003
            ));

    private void showToast(String message) {
        ToastUtil.showToastSafely(context, message);
    }

    /**
     * The dialog's button runs closeChildDialogs, which pops both this fragment's child stack and
     * its parent's stack.
     */
    private void showBlockedDialog() {
        DialogHelper2.showActionDialog(getChildFragmentManager(), getString(R.string.access_blocked_title), getString(R.string.workspace_access_blocked_message), view -> closeChildDialogs(view));
    }

    /**
     * Each WorkspaceView callback below does its work through RunOnUiThread before touching views.
     * Which work runs is fixed here: refresh finishes a leave, hideProgress shows the blocked
     * dialog, showEmptyView redraws and showWorkspace merges an update.
     */
    @Override
    public void refresh() {
        RunOnUiThread.runOnUiThread(() -> onWorkspaceLeft());
    }

    @Override
    public void showError(String message) {
        RunOnUiThread.runOnUiThread(() -> showToast(message));
    }

    @Override
    public void hideProgress() {
        RunOnUiThread.runOnUiThread(() -> showBlockedDialog());
    }

    @Override
    public void showEmptyView() {
        RunOnUiThread.runOnUiThread(() -> refreshDetails());
    }

    @Override
    public void showWorkspace(WorkspaceItem item) {
        RunOnUiThread.runOnUiThread(() -> applyWorkspaceUpdate(item));
    }

    /**
     * Returns early once the fragment is removing or detached, so a late bus message never shows a
     * toast against a dead host. For code 50003, only arg1 == 1 shows a toast, and obj must then
     * be a String.
     */
    @Override
    public void onMessage(Message message) {
        if (!isAttached()) return;
        switch (message.what) {
            case 50003:
                if (message.arg1 == 1) {
                    String text = ((String) message.obj);
                    ToastUtil.showToastSafely(context, text);
                }
                break;
        }
    }

    /**
     * Returns the id looked up in bindViews, or 0 if bindViews has not run.
     */
    @Override
    public long getChannelId() {
        return defaultChannelId;
    }

    /**
     * channelId is ignored; only the new owner id is applied, and then the header and the edit
     * button are refreshed.
     */
    @Override
    public void selectChannel(long channelId, long ownerId) {
        RunOnUiThread.runOnUiThread(() -> onOwnerChanged(ownerId));
    }

    /**
     * The owner is written into the shared workspace object first, so that updateEditButton checks
     * ownership against the new owner.
     */
    private void onOwnerChanged(long ownerId) {
        workspace.setWorkspaceOwnerId(ownerId);
        renderWorkspace(workspace);
        updateEditButton(workspace);
    }

    @Override
    public void updateWorkspace(WorkspaceItem item) {
        RunOnUiThread.runOnUiThread(() -> updateWorkspaceTitle(item));
    }

    /**
     * Only non-empty values overwrite. For example, an update with title "Ops" and an empty
     * introduction renames the workspace but keeps the old introduction.
     */
    private void updateWorkspaceTitle(WorkspaceItem item) {
        if (!TextUtils.isEmpty(item.getWorkspaceTitleName()))
            workspace.setWorkspaceTitleName(item.getWorkspaceTitleName());
        if (!TextUtils.isEmpty(item.getWorkspaceIntroduction()))
            workspace.setWorkspaceIntroduction(item.getWorkspaceIntroduction());
        renderWorkspace(workspace);

    }


    @Override
    public void dismiss() {
        RunOnUiThread.runOnUiThread(() -> showNoNetwork());
    }

    @Override
    public void scrollTo(int titleRes, int messageRes) {
        RunOnUiThread.runOnUiThread(() -> showErrorDialog(titleRes, messageRes));
    }

    @Override
    public boolean isAttached() {
        return !isRemoving() && getHostActivity() != null && !isDetached();
    }

    /**
     * A non-positive time means none was given, so the workspace's own update time is used
     * instead.
     */
    @Override
    public void notifyItemChanged(int memberCount, long time) {
        if (time <= 0) {
            time = workspace.getWorkspaceUpdateTime();
        }

        // The lambda needs an effectively final copy, because time may have been reassigned just
        // above.
        final long finalTime1 = time;
        RunOnUiThread.runOnUiThread(() -> showDeleteConfirm(memberCount, finalTime1));
    }

    /**
     * The list contents are not read. The rename sheet opens only while the view model has
     * delivered a selected member, and any exception from opening it is printed and swallowed.
     */
    public void onChannelListChanged(List<ChannelInfoModel> memberList) {
        try {
            if (selectedMember != null) {
                FragmentTransitions.applySlideAnimation(this, RenameChannelSheet.newInstance(null, workspace, false, false, false, null));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public WorkspaceItem getWorkspace() {
        return workspace;
    }


    /**
     * Both ids are ignored; the current workspace is always the one sent to the leave request.
     */
    @Override
    public void removeChannel(long channelId, long workspaceId) {
        RunOnUiThread.runOnUiThread(() -> leaveWorkspaceAction());
    }

    /**
     * context holds the host activity for toasts and drawables. The bus subscription made here is
     * undone in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getHostActivity();
        MessageBus2.subscribe(this, messageCodes);
        registerInviteListener();
    }

    /**
     * Pops the child stack first, so the dialog closes, and then the parent stack, so this screen
     * itself closes.
     */
    private void closeChildDialogs(View v) {
        getChildFragmentManager().popBackStack();
        getParentFragmentManager().popBackStack();
        getHostActivity().overridePendingTransition(R.anim.nothing, R.anim.slide_out);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_work_space_detail, container, false);
    }

    /**
     * Releases the view model, stops the presenter and leaves the bus. viewModel and presenter are
     * assigned in onViewCreated and bindViews.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        viewModel.onCleared();
        presenter.onStop();
        MessageBus2.unsubscribe(this);
    }

    /**
     * Each resume pushes the details to the workspace module again and redraws, so edits made on
     * screens opened from here show up on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        pushWorkspaceDetails(workspace);
        renderWorkspace(workspace);
    }

    /**
     * The view model must exist before bindViews, because renderWorkspace writes to it. LiveData
     * delivers only once the view lifecycle has started, so the observers added here see workspace
     * already set by bindViews.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = new ViewModelProvider(getHostActivity()).get(ChannelViewModel2.class);
        observeViewModel();
        bindViews(view);
    }

    /**
     * findViewById basically and setup onClickListener if needed.
     */
    public final void bindViews(View view) {
        // getArguments must be non-null, and it must hold either "workspace_data" or
        // "channel_data".
        Bundle bundle = getArguments();
        loadingView = view.findViewById(R.id.loading_view);
        workspace = bundle.getParcelable("workspace_data");
        workspacePurpose = bundle.getInt("workspace_purpose");

        infoButton = view.findViewById(R.id.ic_info);
        ImageView backButton = view.findViewById(R.id.imageViewCloseDialog);
        backButton.setOnClickListener(this);
        View dividerLine = view.findViewById(R.id.toolbar_underline);
        dividerLine.setVisibility(View.INVISIBLE);

        nameView = view.findViewById(R.id.textViewName);
        introView = view.findViewById(R.id.tv_introduction);

        abbreviationView = view.findViewById(R.id.textViewWorkspaceAbbreviation);
        abbreviationImage = view.findViewById(R.id.imageViewWorkspaceAbbreviation);

        backgroundView = view.findViewById(R.id.view_bg);
        titleView = view.findViewById(R.id.textViewDialogFragementTitle);

        ((AppBarLayout) view.findViewById(R.id.htab_appbar)).addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            onAppBarOffsetChanged(appBarLayout, verticalOffset);
        });
        infoButton.setVisibility(View.GONE);
        // Without a workspace argument, a WorkspaceItem is built from the single channel passed
        // in, with a one-element channel list.
        if (workspace == null) {
            ChannelInfoModel channelMapper = bundle.getParcelable("channel_data");
            List<ChannelInfoModel> channelMapperList = new ArrayList<>();
            channelMapperList.add(channelMapper);
            workspace = new WorkspaceItem()
                    .setWorkspaceTitleName(channelMapper.getWorkspaceName())
                    .setWorkspaceColor(channelMapper.getChannelWorkspaceColor())
                    .setWorkspaceOwnerId(channelMapper.getChannelWorkspaceOwnerId())
                    .setServerWorkspaceId(channelMapper.getServerWorkspaceId())
                    .setWorkspaceOption(channelMapper.getWorkspaceOption())
                    .setWorkspaceTenantId(channelMapper.getWorkspaceTenantId())
                    .setWorkspaceIntroduction(channelMapper.getWorkspaceIntroduction())
                    .setWorkspaceIconId(channelMapper.getWorkspaceIcon())
                    .setChannelInfoModels(channelMapperList);
        }
        // Sorts default channels first. Collections.sort is stable, so non-default channels keep
        // their relative order, and index 0 is a default channel whenever one exists, as
        // registerInviteListener relies on.
        Collections.sort(workspace.getChannelInfoModels(), (first, second) -> compareByDefault(first, second));

        // workspaceId must be set before setupTabs, because the channel tab is created with it.
        workspaceId = workspace.getServerWorkspaceId();
        pushWorkspaceDetails(workspace);
        defaultChannelId = ModuleRegistry.getInstance().getWorkspaceModule().getDefaultClientChannelId(workspaceId);
        presenter = new WorkspacePresenter2(this);
        // The presenter is created and started only after workspace and defaultChannelId are
        // ready, since it is given this view and its getters.
        presenter.onStart();
        setupTabs(view);
        editButton = view.findViewById(R.id.editButton);
        editProfileButton = view.findViewById(R.id.edit_profile);
        editProfileButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        updateEditButton(workspace);
        renderWorkspace(workspace);

    }

    /**
     * Orders default channels before the others.
     */
    public static int compareByDefault(ChannelInfoModel first, ChannelInfoModel second) {
        // The arguments are swapped so that true sorts first. If first is default and second is
        // not, Boolean.compare(false, true) gives -1 and first comes earlier.
        return Boolean.compare(second.isIs_default(), first.isIs_default());
    }

    /**
     * The local isOwner shadows the field, so the field is not changed here; the field is set only
     * in showBottomSheet.
     */
    public final void updateEditButton(WorkspaceItem workspace) {
        boolean isOwner = ChannelUtils.isWorkspaceOwner(ModuleRegistry.getInstance().getLifecycleModule(), workspace);
        if (isOwner) {
            editButton.setVisibility(View.VISIBLE);
        } else {
            editButton.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the id, color, introduction and title to the workspace module. It runs in bindViews,
     * on every resume and in refreshWorkspace.
     */
    public final void pushWorkspaceDetails(WorkspaceItem workspace) {
        ModuleRegistry.getInstance().getWorkspaceModule().updateWorkspaceDetails(workspace.getServerWorkspaceId(), workspace.getWorkspaceColor(), workspace.getWorkspaceIntroduction(), workspace.getWorkspaceTitleName());
    }

    private void applyWorkspaceUpdate(WorkspaceItem item) {

        // Updates for any other server workspace id are ignored.
        if (workspace.getServerWorkspaceId() != item.getServerWorkspaceId()) return;

        if (!TextUtils.isEmpty(item.getWorkspaceColor()))
            workspace.setWorkspaceColor(item.getWorkspaceColor());

        if (!TextUtils.isEmpty(item.getWorkspaceTitleName()))
            workspace.setWorkspaceTitleName(item.getWorkspaceTitleName());

        // Unlike color and title, the icon id, abbreviation and shared flag are always
        // overwritten, even with empty or null values.
        workspace.setWorkspaceIconId(item.getWorkspaceIconId());
        workspace.setWorkspaceAbbreviationText(item.getWorkspaceAbbreviationText());
        workspace.setIsSharedWorkspaceProfile(item.isSharedWorkspaceProfile());

        renderWorkspace(workspace);
    }

    public final void renderWorkspace(WorkspaceItem detail) {
        // Title and introduction go to both the views and the view model before the try, so they
        // still update if the color or icon step throws.
        if (detail == null) return;
        titleView.setText(detail.getWorkspaceTitleName());
        nameView.setText(detail.getWorkspaceTitleName());
        introView.setText(detail.getWorkspaceIntroduction());
        viewModel.onWarning(detail.getWorkspaceTitleName());
        viewModel.onHint(detail.getWorkspaceIntroduction());
        viewModel.onError(detail.getWorkspaceIconId());
        viewModel.setWorkspace(detail);
        // Color.parseColor throws on a null or malformed color. The catch then skips the icon and
        // the workspaceColor update but leaves the texts set above.
        try {
            backgroundView.setColorFilter(Color.parseColor(detail.getWorkspaceColor()), PorterDuff.Mode.SRC_ATOP);
            backgroundView.setImageResource(R.drawable.workspace_thumbnail_list);
            // Icon precedence: a non-empty icon id shows the palette image and clears the text;
            // otherwise the abbreviation text is shown; otherwise the initials of the title.
            if (!TextUtils.isEmpty(detail.getWorkspaceIconId())) {
                abbreviationImage.setVisibility(View.VISIBLE);
                abbreviationView.setText("");
                abbreviationImage.setImageResource(colorPalette[Integer.parseInt(detail.getWorkspaceIconId())].getIconRes());
                abbreviationImage.setColorFilter(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.color_fafafa), PorterDuff.Mode.SRC_IN);
            } else if (!TextUtils.isEmpty(detail.getWorkspaceAbbreviationText())) {
                abbreviationView.setText(detail.getWorkspaceAbbreviationText());
                abbreviationImage.setImageDrawable(null);

            } else {
                abbreviationView.setText(MemberUtils.getInitials(detail.getWorkspaceTitleName()));
                abbreviationImage.setImageDrawable(null);
            }
            // workspaceColor changes only after the color parsed and the icon step succeeded.
            workspaceColor = detail.getWorkspaceColor();
            viewModel.onStatusChanged(workspaceColor);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * The collapsing title's alpha follows the fraction that UiUtils derives from the app bar
     * offset on each scroll.
     */
    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        float alpha = UiUtils.getCollapseFraction(appBarLayout, verticalOffset);
        titleView.setAlpha(alpha);
    }

    public final void showLoading(String message) {
        loadingView.showMessage(message);
    }

    public final void hideLoading() {
        loadingView.hide();
    }

    private void setMembers(List<MemberItem> memberItems) {
        // A null list gives a count of 0 and leaves members null; for example, a list of 3 gives
        // memberCount 3.
        memberCount = memberItems != null ? (memberItems.size()) : 0;
        members = memberItems;

    }

    private void setSelectedMember(MemberItem item) {
        selectedMember = item;

    }


    /**
     * The member and service counts of the event are captured into the info button's click
     * handler.
     */
    private void onMemberCountChanged(ChannelEvent it) {
        updateExternalBanner(it.getMemberCount(), it.getServiceCount());
    }

    private void onWorkspaceDetailsChanged(WorkspaceTeamInfo it) {
        applyWorkspaceDetails(it.getTitle(), it.getColor(), it.getIcon(), it.getText());
    }

    /**
     * Unlike renderWorkspace, this also hides the icon image for an abbreviation and updates the
     * channel tab header. The header call sits outside the try, so it runs even when parsing
     * fails, and it assumes page 0 is the ChannelListFragment added in setupTabs.
     */
    public void applyWorkspaceDetails(String title, String color, String iconId, String abbreviation) {
        nameView.setText(title);
        viewModel.onWarning(title);
        try {
            backgroundView.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_ATOP);
            backgroundView.setImageResource(R.drawable.workspace_thumbnail_list);
            if (!TextUtils.isEmpty(iconId)) {
                abbreviationImage.setVisibility(View.VISIBLE);
                abbreviationView.setText("");
                abbreviationImage.setImageResource(colorPalette[Integer.parseInt(iconId)].getIconRes());
                abbreviationImage.setColorFilter(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.color_fafafa), PorterDuff.Mode.SRC_IN);
            } else if (!TextUtils.isEmpty(abbreviation)) {
                abbreviationImage.setImageDrawable(null);
                abbreviationImage.setVisibility(View.GONE);
                abbreviationView.setText(abbreviation);
            } else {
                abbreviationImage.setImageDrawable(null);
                abbreviationView.setText(MemberUtils.getInitials(title));
            }
            workspaceColor = color;
            viewModel.onStatusChanged(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((ChannelListFragment) pagerAdapter.getItem(0)).updateWorkspaceInfo(title, color, iconId);
    }

    @Override
    public void onClick(View v) {
        // When ClickGuard.tryPost returns true, the click is dropped before any routing.
        if (ClickGuard.tryPost()) return;

        switch (v.getId()) {
            case R.id.imageViewCloseDialog:
                getParentFragmentManager().popBackStack();
                getHostActivity().overridePendingTransition(R.anim.nothing, R.anim.slide_teams_top_to_bottom);
                break;
            case R.id.more_option:
                showBottomSheet();
                break;
            case R.id.editButton:
                openEditWorkspace(workspace);
                break;
            case R.id.edit_profile:
                openEditProfile(workspace);
                break;

            default:
                break;
        }
    }

    /**
     * The empty Intent serves only to build an extras Bundle with the create flag set to true.
     */
    public final void openEditWorkspace(WorkspaceItem workspace) {
        if (workspace == null) return;
        Intent intent = new Intent();
        intent.putExtra("key_chat_is_workspace_create", true);
        FragmentTransitions.applySlideAnimation(this, CreateWorkspaceFragment.newInstanceWithChatRoom(workspace, intent.getExtras()));
    }

    public final void openEditProfile(WorkspaceItem workspace) {
        if (workspace == null) return;
        ChannelInfoModel channel = ChannelUtils.getDefaultChannel(workspace);
        Bundle bundle = new Bundle();
        // Sends -1 as the chat type when the workspace has no default channel or that channel has
        // no type code.
        bundle.putInt("key_chat_type", channel != null && channel.getChannelTypeCode() != null ? channel.getChannelTypeCode().getValue() : -1);
        FragmentTransitions.applySlideAnimation(this, CreateWorkspaceProfileFragment.newInstance(workspace, bundle));
    }

    /**
     * userId and isOwner must be computed here before setBottomSheetItems, which reads isOwner.
     * userId stays at its previous value when no lifecycle module is registered.
     */
    public void showBottomSheet() {
        ITeamsLifeCycleModule module = ModuleRegistry.getInstance().getLifecycleModule();
        if (module != null) {
            userId = module.getUserId();
        }

        isOwner = userId == workspace.getWorkspaceOwnerId();

        ArrayList<String> title_list = new ArrayList<>();
        ArrayList<Drawable> icon_list = new ArrayList<>();

        setBottomSheetItems(title_list, icon_list);

        CountryCodeDialogs.showPresenceSheet(getParentFragmentManager(), workspace.getWorkspaceTitleName(), title_list, icon_list, (recyclerView, position, itemView) -> {
            // The chosen row is matched by its title text, case-insensitively, against the same
            // string resources used to build the list, so the titles and their branches must stay
            // in step.
            if (title_list.get(position).equalsIgnoreCase(getString(R.string.assign_workspace_leader))) {
                openMemberPicker(true, 0);
            } else if (title_list.get(position).equalsIgnoreCase(getString(R.string.delete_workspace))) {
                deleteWorkspaceById(workspaceId);
            } else if (title_list.get(position).equalsIgnoreCase(getString(R.string.remove_member))) {
                openMemberPicker(false, 0);
            } else if (title_list.get(position).equalsIgnoreCase(getString(R.string.about_workspace))) {
                FragmentTransitions.applySlideAnimation(this, WorkspaceInfoFragment.newInstance(workspace));
            } else if (title_list.get(position).equalsIgnoreCase(getString(R.string.leave_workspace))) {
                showLeaveOptions();
            }
        });

    }

    /**
     * Titles and icons are appended in pairs, so equal indexes match. For example, an owner with
     * memberCount 3 gets assign leader, remove member, delete, leave and about, while a non-owner
     * with memberCount 1, or -1 before members load, gets only about.
     */
    public final void setBottomSheetItems(ArrayList<String> titles, ArrayList<Drawable> icons) {
        Log.e(TAG, "setBottomSheetItems: AFC : memberCount = " + memberCount);
        if (isOwner && memberCount > 1) {
            titles.add(getString(R.string.assign_workspace_leader));
            icons.add(ColorUtil.getDrawable(context, com.lansabex.docviewer.R.drawable.ic_icn_menu_list_assign_leader));
        }
        if (isOwner && memberCount > 1) {
            titles.add(getString(R.string.remove_member));
            icons.add(ColorUtil.getDrawable(context, com.lansabex.docviewer.R.drawable.ic_icn_menu_list_remove_member));
        }
        if (isOwner) {
            titles.add(getString(R.string.delete_workspace));
            icons.add(ColorUtil.getDrawable(context, R.drawable.icn_menu_list_remove));
        }
        if (memberCount > 1) {
            titles.add(getString(R.string.leave_workspace));
            icons.add(ColorUtil.getDrawable(context, com.lansabex.docviewer.R.drawable.ic_icn_menu_list_leave));
        }
        titles.add(getString(R.string.about_workspace));
        icons.add(ColorUtil.getDrawable(context, R.drawable.ic_setting_menu_service));
    }

    /**
     * A positive s selects the factory that also takes s; 0 selects the plain one. The boolean is
     * passed through unchanged: true from assign leader and the delegate paths, false from remove
     * member.
     */
    public final void openMemberPicker(boolean worksapce, int s) {
        FragmentTransitions.applySlideAnimation(this, s > 0 ? MemberRemovalFragment.newInstanceWithCallback(workspace, members, worksapce, defaultChannelId, null, null, s) : MemberRemovalFragment.newInstance(workspace, members, worksapce, defaultChannelId, null, null));
    }

    /**
     * Offline, only a toast is shown. Online, the loading view stays up until one of the callbacks
     * that hides it runs, such as notifyItemChanged through showDeleteConfirm or scrollTo through
     * showErrorDialog.
     */
    public final void deleteWorkspaceById(long workspaceId) {
        if (DeviceUtils.isNetworkAvailable()) {
            showLoading(getString(com.lansabex.docviewer.R.string.progress_please_wait));
            presenter.onStateChanged(workspaceId, workspace.getWorkspaceOwnerId());
        } else {
            ToastUtil.showResFilledToast(context, R.string.popup_no_network_connection);
        }
    }

    /**
     * Assumes the TabLayout's first child is a ViewGroup holding one ViewGroup per tab. Every
     * TextView inside tab index tab is set bold, and every other tab's TextViews are set normal.
     */
    public final void highlightTab(int tab) {
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView && j == tab) {
                    ((TextView) tabViewChild).setTypeface(null, Typeface.BOLD);
                } else if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(null, Typeface.NORMAL);
                }
            }
        }
    }

    private void showNoNetwork() {
        ToastUtil.showResFilledToast(getHostActivity(), R.string.popup_no_network_connection);
    }

    /**
     * Hides any loading view shown by a pending request before showing the alert.
     */
    private void showErrorDialog(int titleRes, int messageRes) {
        hideLoading();
        DialogHelper2.showAlertDialog(getParentFragmentManager(), getString(titleRes), getString(messageRes));
    }

    /**
     * Posts the refresh event, removes a shortcut for every channel of the workspace and then pops
     * this screen off the parent stack.
     */
    private void onWorkspaceLeft() {
        postRefreshEvent();
        hideLoading();
        removeChannelsFromWorkspace();
        getParentFragmentManager().popBackStack();
    }

    /**
     * Other screens listening on the MessageEvents bus get a REFRESH status tagged with the
     * purpose code from the arguments.
     */
    public final void postRefreshEvent() {
        MessageEvents.getEventBus().post(new MessageEvents.WorkspaceStatusEvent(MessageEvents.WorkspaceStatusEvent.WorkspaceStatusType.REFRESH).withCode(workspacePurpose));
    }

    public final void setupTabs(View view) {

        AppCompatImageButton close = (AppCompatImageButton) view.findViewById(R.id.imageViewOKDialog);
        AppCompatImageButton btn_more = (AppCompatImageButton) view.findViewById(R.id.more_option);
        View btn_search = view.findViewById(R.id.iv_search);

        btn_search.setVisibility(View.INVISIBLE);
        btn_more.setVisibility(View.VISIBLE);
        close.setVisibility(View.INVISIBLE);
        btn_more.setOnClickListener(this);

        viewPager = (ViewPager) view.findViewById(R.id.viewPager);


        pagerAdapter = new TabPagerAdapter3(getChildFragmentManager());
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        Bundle bundle = new Bundle();
        bundle.putParcelable("workspace", workspace);
        channelFragment = ChannelListFragment.newInstance(workspaceId, workspace);
        memberFragment = WorkspaceMemberListFragment.newInstance(bundle);

        // Page 0 must stay the channel list, because applyWorkspaceDetails casts
        // pagerAdapter.getItem(0) to ChannelListFragment.
        pagerAdapter.addFragment(0, channelFragment, getResources().getString(R.string.search_channels));
        pagerAdapter.addFragment(1, memberFragment, getResources().getString(R.string.members));


        // A limit of 3 exceeds the two pages, so both tab fragments stay alive while switching.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                highlightTab(currentPage);
                // If no fragment carries the built tag, currentFragment is null and the buttons
                // keep their visibility.
                Fragment currentFragment = getChildFragmentManager().findFragmentByTag(
                        "android:switcher:" + R.id.viewPager + ":" + viewPager.getCurrentItem());

                if (currentFragment != null && currentFragment instanceof WorkspaceMemberListFragment) {
                    close.setVisibility(View.INVISIBLE);
                    btn_more.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // The screen opens on the member tab, page 1, rather than the channel list.
        viewPager.setCurrentItem(1);
    }

    /**
     * show delete workspace dialog.
     */
    private void showDeleteConfirm(int memberCount, long time) {
        // The refresh event is posted and the loading view hidden before the confirmation shows;
        // confirming runs deleteWorkspace and cancelling does nothing further.
        postRefreshEvent();
        hideLoading();
        try {
            DialogHelper2.showTwoButtonDialog(getParentFragmentManager(), buildDeleteDialogView(memberCount, time), getString(R.string.delete_workspace), getString(com.lansabex.docviewer.R.string.delete_msg), getString(R.string.cancel), MessageBottomSheetDialog.ButtonColor.RED, view -> deleteWorkspace(view), null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public View buildDeleteDialogView(int memberCount, long time) {
        View view = View.inflate(context, R.layout.layout_delete_workspace, null);
        TextView tvChannelInfo = view.findViewById(R.id.textview_channel_count);
        TextView tvLastActivity = view.findViewById(R.id.textview_last_activity_time);
        // The count is shown as plain text, for example 4 becomes "4", and time is formatted by
        // TimeUtil with the yyyy-MM-dd pattern.
        tvChannelInfo.setText(memberCount + "");
        tvLastActivity.setText(TimeUtil.formatMillis(time, "yyyy-MM-dd"));
        return view;
    }

    private void deleteWorkspace(View btn) {
        // The analytics event is logged before the network check, so it is recorded even when the
        // request is then refused offline.
        AppUtil.logAnalytics("t_delete_workspace", String.valueOf(workspace.getServerWorkspaceId()));
        if (!DeviceUtils.isNetworkAvailable()) {
            ToastUtil.showResFilledToast(context, R.string.popup_no_network_connection);
            return;
        }
        showLoading(getString(com.lansabex.docviewer.R.string.progress_please_wait));
        presenter.onUserInvited(workspace.getServerWorkspaceId(), workspace.getClientWorkspaceId(), workspace.getWorkspaceTitleName());


    }

    public final void onInviteClicked(ChannelInfoModel model) {
        // The choice sheet appears only when the workspace option equals the External code,
        // compared case-insensitively; a null or other option goes straight to the internal
        // invite.
        if (workspace.getWorkspaceOption() != null && workspace.getWorkspaceOption().equalsIgnoreCase(ConnectionType.External.getCode())) {
            InviteMemberOptions.showInviteOptions(getParentFragmentManager(), view -> onInviteTypeSelected(model, view));
        } else {
            inviteMemberDialog(model);
        }
    }

    private void onInviteTypeSelected(ChannelInfoModel model, View v) {
        // The tapped view's tag must be an InviteGuestType; any other value ends in a cast error,
        // and a constant without a case does nothing.
        switch ((InviteMemberOptions.InviteGuestType) v.getTag()) {
            case INTERNAL:
                inviteMemberDialog(model);
                break;
            case EXTERNAL:
                openExternalChannel(model);
                break;
        }
    }

    public final void inviteMemberDialog(ChannelInfoModel model) {
        FragmentTransitions.applySlideAnimation(this, InviteMemberViewPagerFragment.newInstanceForChannel(ShareFeatureType.INVITE_MEMBER_TO_WORKSPACE.getValue(), model, getInvitableMembers(model)));

    }

    public final void openExternalChannel(ChannelInfoModel model) {
        if (ClickGuard.tryPost()) return;
        // A negative server channel id shows the error dialog instead of the external invite
        // screen.
        boolean isDefaultChannelNotCreated = model.getServerChannelId() < 0;
        if (isDefaultChannelNotCreated) {
            showInviteGuestError();
        } else {
            FragmentTransitions.applySlideAnimation(this, InviteExternalUserFragment.newInstance(model, false));
        }

    }

    public final void showInviteGuestError() {
        DialogHelper2.showAlertDialog(getChildFragmentManager(), getString(R.string.invite_external_guests), getString(R.string.invite_external_guest_error));
    }

    private void leaveWorkspaceAction() {
        deleteWorkspaceRequest();
    }

    /**
     * Reached from removeChannel, from the channel-manager leave dialog and from the member leave
     * dialog. The request's completion is expected through refresh, which hides the loading view
     * via onWorkspaceLeft.
     */
    public final void deleteWorkspaceRequest() {
        if (DeviceUtils.isNetworkAvailable()) {
            showLoading(getString(com.lansabex.docviewer.R.string.progress_please_wait));
            presenter.onUserRemoved(workspace.getServerWorkspaceId(), workspace.getClientWorkspaceId(), workspace.getWorkspaceTitleName());
        } else {
            ToastUtil.showResFilledToast(context, R.string.popup_no_network_connection);
        }
    }

    /**
     * Each channel's shortcut is removed one by one; an empty channel list removes nothing.
     */
    public final void removeChannelsFromWorkspace() {
        for (ChannelInfoModel channel : workspace.getChannelInfoModels()) {
            ChannelUtil.removeShortcut(channel);
        }
    }


    public final void showLeaveOptions() {

        try {
            StringBuilder builder = new StringBuilder();
            boolean isChannelManager = false;
            // Collects the titles of the channels in the list tab owned by userId, comma-joined.
            // For example, channels A (owner 7), B (owner 9) and C (owner 7) with userId 7 give
            // "A,C".
            List<ChannelInfoModel> channels = channelFragment != null ? channelFragment.getChannelsFromAdapter() : null;
            if (channels != null) {
                for (ChannelInfoModel model : channels) {
                    if (model.getChannelOwnerId() == userId) {
                        if (!builder.toString().isEmpty()) {
                            builder.append(",");
                        }
                        builder.append(model.getChannelTitleName());
                        isChannelManager = true;
                    }
                }
            }

            // The workspace owner is checked first, using MemberUtils' current user id rather than
            // userId, so an owner who also manages channels is offered delegation, not leaving.
            if (MemberUtils.getCurrentUserId() == workspace.getWorkspaceOwnerId()) {
                SpannableStringBuilder message = HtmlTextFormatter.format(getString(R.string.leave_workspace_manager_message_updated), getResources().getColor(com.lansabex.docviewer.R.color.color_111111_ffffff));
                showLeaveDialog(getParentFragmentManager(), getString(R.string.leave_workspace), message, getString(R.string.delegate), getString(R.string.cancel), MessageBottomSheetDialog.ButtonColor.BLUE, view -> delegateLeaderAndLeave(view));
            } else if (isChannelManager) {
                // The joined channel names fill the format string's placeholder before the
                // HTML-like formatting is applied.
                String msgText = String.format(getText(R.string.leave_channel_manager_message_updated).toString(), builder);
                SpannableStringBuilder message = HtmlTextFormatter.format(msgText, getResources().getColor(com.lansabex.docviewer.R.color.color_111111_ffffff));
                showLeaveDialog(getParentFragmentManager(), getString(R.string.leave_workspace), message, getString(R.string.leave), getString(R.string.cancel), MessageBottomSheetDialog.ButtonColor.RED, view -> leaveWorkspace(view));
            } else {
                if (MemberUtils.getCurrentUserId() != workspace.getWorkspaceOwnerId()) {
                    SpannableStringBuilder message = new SpannableStringBuilder(getString(R.string.leave_workspace_msg));
                    showLeaveDialog(getParentFragmentManager(), getString(R.string.leave_workspace), message, getString(R.string.leave), getString(R.string.cancel), MessageBottomSheetDialog.ButtonColor.RED, view -> leaveWorkspaceAsMember(view));
                } else {
                    SpannableStringBuilder message = new SpannableStringBuilder(getString(R.string.owner_leave_workspace));
                    showLeaveDialog(getParentFragmentManager(), getString(R.string.leave_workspace), message, getString(R.string.delegate), getString(R.string.cancel), MessageBottomSheetDialog.ButtonColor.BLUE, view -> delegateAsOwner(view));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The given listener is wrapped so that it runs through invokeClickListener with the tapped
     * button.
     */
    public final void showLeaveDialog(FragmentManager supportFragmentManager, String title, SpannableStringBuilder text, String positiveButton, String negativeButton, MessageBottomSheetDialog.ButtonColor color, View.OnClickListener onClickListener) {
        DialogHelper2.showConfirmDialog(supportFragmentManager, title, text, positiveButton, negativeButton, color, ( btn) -> invokeClickListener(onClickListener, btn));
    }

    /**
     * Unlike leaveWorkspaceAsMember, this goes through leaveWorkspaceAction, which ends in the
     * same deleteWorkspaceRequest.
     */
    private void leaveWorkspace(View view) {
        AppUtil.logAnalytics("t_leave_workspace", String.valueOf(workspace.getServerWorkspaceId()));
        leaveWorkspaceAction();
    }

    private void leaveWorkspaceAsMember(View view) {
        AppUtil.logAnalytics("t_leave_workspace", String.valueOf(workspace.getServerWorkspaceId()));
        deleteWorkspaceRequest();
    }

    /**
     * Passing 21 as s makes openMemberPicker use the factory that takes a callback value.
     */
    private void delegateLeaderAndLeave(View view) {
        openMemberPicker(true, 21);
    }

    private void delegateAsOwner(View view) {
        openMemberPicker(true, 21);
    }

    /**
     * onClickListener must be non-null; it is called directly with the button.
     */
    public static void invokeClickListener(View.OnClickListener onClickListener, View btn) {
        onClickListener.onClick(btn);
    }

    /**
     * Each LiveData is observed with the view lifecycle owner, so the observers are removed when
     * the view is destroyed and added again when it is recreated.
     */
    public final void observeViewModel() {
        viewModel.getMemberList().observe(getViewLifecycleOwner(), this::setMembers);
        viewModel.getMember().observe(getViewLifecycleOwner(), this::setSelectedMember);
        viewModel.getChannelId().observe(getViewLifecycleOwner(), this::setOwnerId);
        viewModel.getChannelState().observe(getViewLifecycleOwner(), this::onMemberCountChanged);
        viewModel.getChannel().observe(getViewLifecycleOwner(), this::onInviteClicked);
        viewModel.getChannelList().observe(getViewLifecycleOwner(), this::onChannelListChanged);
        viewModel.getPageState().observe(getViewLifecycleOwner(), this::onWorkspaceDetailsChanged);

    }

    /**
     * Any exception while setting the owner, such as workspace still being null, is printed and
     * ignored.
     */
    public final void setOwnerId(Long aLong) {
        try {
            workspace.setWorkspaceOwnerId(aLong);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshDetails() {
        refreshWorkspace();
    }

    public final void refreshWorkspace() {
        pushWorkspaceDetails(workspace);
        renderWorkspace(workspace);
    }

    /**
     * The listener is registered on the activity's FragmentManager with this fragment as the
     * lifecycle owner, so it is removed when this fragment is destroyed. It always uses the first
     * channel, which after the sort in bindViews is a default channel if one exists.
     */
    public final void registerInviteListener() {
        requireActivity().getSupportFragmentManager().setFragmentResultListener("SHOW_INVITE_REGULAR_MEMBER_DLG", this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle bundle) {
                // When ONLY_REGULAR is true, the internal invite opens directly; otherwise
                // onInviteClicked may offer the external choice.
                boolean onlyInternalMembers = bundle.getBoolean("ONLY_REGULAR");
                if (onlyInternalMembers)
                    inviteMemberDialog(getWorkspace().getChannelInfoModels().get(0));
                else
                    onInviteClicked(getWorkspace().getChannelInfoModels().get(0));
            }
        });
    }

    /**
     * Members of the channel are looked up by its client channel id, the current user is filtered
     * out, and the rest are mapped into bottom-sheet items with the flag set to true.
     */
    public final ArrayList<BottomSheetMemberItem> getInvitableMembers(ChannelInfoModel model) {
        return MemberItemMapper.fromMemberItems((List) (MemberItemMapper2.getInstance().getMembersByChannel(model.getClientChannelId())).stream().filter((memberItem -> isNotMe(memberItem))).collect(Collectors.toList()), true);
    }

    public static boolean isNotMe(MemberItem memberItem) {
        return memberItem.getUserId() != MemberUtils.getCurrentUserId();
    }

    /**
     * The info button is shown only for External workspaces. Each call replaces its click handler,
     * so the dialog always shows the counts from the latest channel event.
     */
    public final void updateExternalBanner(int memberCount, int serviceCount) {
        if (workspace.getWorkspaceOption() == null || !workspace.getWorkspaceOption().equalsIgnoreCase(ConnectionType.External.getCode())) {
            infoButton.setVisibility(View.GONE);
        } else {
            infoButton.setVisibility(View.VISIBLE);
            infoButton.setOnClickListener((hey) -> showExternalMembersInfo(memberCount, serviceCount, hey));
        }
    }

    /**
     * The formatted string holds the member count and the service count; OK pops the child back
     * stack at once.
     */
    private void showExternalMembersInfo(int memberCount, int serviceCount, View view) {
        Spannable message = new SpannableString(getResources().getString(R.string.external_nonregular_members_count, memberCount, serviceCount));
        message.setSpan(new ForegroundColorSpan(ColorUtil.getColor(context, com.lansabex.docviewer.R.color.color_e82b2b_F18475)), 0, message.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        DialogHelper2.showDetailDialog(getChildFragmentManager(), getString(R.string.settings_announcement_list), new SpannableStringBuilder(message), new SpannableStringBuilder(getString(R.string.external_nonregular_detail)), getString(R.string.OK), (dismissView -> dismissAnnouncement(dismissView)));
    }

    private void dismissAnnouncement(View dismissView) {
        getChildFragmentManager().popBackStackImmediate();
    }

    /**
     * args is used as the fragment arguments, so it should carry "workspace_data" or
     * "channel_data", and optionally "workspace_purpose".
     */
    public static WorkspaceDetailFragment newInstance(Bundle args) {
        WorkspaceDetailFragment fragment = new WorkspaceDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

}
