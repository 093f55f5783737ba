/*
 * Shows the channels of one workspace as a list and runs per-channel actions from a bottom-sheet
 * menu: toggling notifications, toggling favourite, and leaving. Loading and updates go through a
 * ChannelListPresenter, which reports back through the listener and view interface methods. Most
 * of those callbacks switch to the UI thread with RunOnUiThread before they touch views. The
 * channels list and selectedChannel are shared between the menu actions and the later result
 * callbacks. onCreate must read the arguments before onViewCreated uses workspaceItem, and the
 * presenter must exist before bindViews starts the first reload.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.MemberState;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.WorkspaceItem;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the add button, the presenter's callback target and the
 * leave-dialog result listener all at once, so the presenter and LeaveChannelController both call
 * back into this one instance.
 */
public class ChannelListFragment extends BaseToolbarFragment implements View.OnClickListener, ChannelInfoListener2, LeaveChannelController.LeaveResultListener, ChannelDrawerView2 {
    /**
     * Created in setupRecyclerView and therefore null until the view exists; refreshAdapter fills
     * it from channels.
     */
    public ChannelListAdapter<ChannelInfoModel> adapter;
    public final String tag = ChannelListFragment.class.getSimpleName();

    /**
     * Stays null when the fragment was built without arguments.
     */
    public Long workspaceId;
    public WorkspaceItem workspaceItem;
    /**
     * Channel the user last chose to leave or favourite. The result handlers read it to choose
     * between finishing the activity and reloading, then reset it to null.
     */
    public ChannelInfoModel selectedChannel = null;
    public TextView addButton;
    public TextView channelCountView;
    public CustomLoadingView loadingView;
    public ChannelListPresenter presenter;
    public ChannelViewModel2 viewModel;
    /**
     * Latest list from the presenter. It is cleared and refilled in place, so the reference
     * returned by getChannels and handed to the view model keeps tracking later loads.
     */
    public List<ChannelInfoModel> channels = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs here so workspaceItem is already set when onViewCreated calls
        // updateAddButtonVisibility.
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.workspace_channellist_fragment_layout_v2, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the register call made when the presenter was created in onViewCreated.
        presenter.unregister();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume. Several callbacks call onResume() directly to reuse this
        // reload.
        refreshChannelList();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment instance can outlive its view, so onViewCreated may run again. The null
        // check keeps a single presenter registered.
        if (presenter == null) {
            presenter = new ChannelListPresenter(this);
            presenter.register();
        }
        // Scoped to the host activity, so every fragment of that activity that asks for
        // ChannelViewModel2 gets the same instance.
        viewModel = new ViewModelProvider(getHostActivity()).get(ChannelViewModel2.class);
        // Must follow presenter creation, because setupRecyclerView ends by calling
        // refreshChannelList, which uses the presenter.
        bindViews(view);
        updateAddButtonVisibility();
        observeViewModel();
    }

    public final void bindViews(View view) {
        loadingView = view.findViewById(R.id.loadingView);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.memberListRecyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        addButton = view.findViewById(R.id.textViewAdd);
        channelCountView = view.findViewById(R.id.all_channels);
        addButton.setOnClickListener(this);
        setupRecyclerView(recyclerView);
    }

    /**
     * The bundle keys here must match the ones readArguments looks up.
     */
    public static ChannelListFragment newInstance(long workspaceId, WorkspaceItem workspaceItem) {
        ChannelListFragment channelListFragment = new ChannelListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("workspace_id", workspaceId);
        bundle.putParcelable("Channel_info_model", workspaceItem);
        channelListFragment.setArguments(bundle);
        return channelListFragment;
    }

    @Override
    public void onMessage(String str) {
        // Any message from the presenter ends in the generic server-error dialog, shown on the UI
        // thread.
        RunOnUiThread.runOnUiThread(() -> onError());
    }

    private void onError() {
        this.showDefaultError();
    }

    public final void showChannelCount(int channelCount) {
        // getString throws if the fragment is not attached, so a late call is caught and only
        // printed.
        try {
            channelCountView.setText(getString(R.string.all_channels, channelCount));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only non-empty values overwrite the stored ones; null or "" keeps the old value. Without a
     * workspaceItem nothing is updated and no reload happens.
     */
    public void updateWorkspaceInfo(String title, String color, String iconId) {
        if (this.workspaceItem != null) {
            if (!TextUtils.isEmpty(title)) this.workspaceItem.setWorkspaceTitleName(title);
            if (!TextUtils.isEmpty(color)) this.workspaceItem.setWorkspaceColor(color);
            if (!TextUtils.isEmpty(iconId)) this.workspaceItem.setWorkspaceIconId(iconId);
            this.refreshChannelList();
        }
    }

    public final void readArguments() {
        final Bundle bundle = this.getArguments();
        if (bundle != null) {
            // getLong returns 0 when the key is absent but the bundle exists.
            workspaceId = bundle.getLong("workspace_id");
            workspaceItem = bundle.getParcelable("Channel_info_model");
        }
    }

    /**
     * Needs workspaceItem from the arguments. The add button is shown only if the current user
     * administers the workspace's tenant.
     */
    public final void updateAddButtonVisibility() {
        if (TenantPolicyUtil.isMyTenantAdmin(this.workspaceItem.getWorkspaceTenantId())) {
            this.addButton.setVisibility(View.VISIBLE);
        } else {
            this.addButton.setVisibility(View.GONE);
        }
    }

    public final void setupRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getHostActivity()));
        this.adapter = new ChannelListAdapter<>(this);
        recyclerView.setAdapter(adapter);
        // First load request, made as soon as the adapter is attached.
        this.refreshChannelList();
    }

    public final void observeViewModel() {
        // Every emission triggers a reload, whatever the value.
        viewModel.getHasMoreFlag().observe(this.getViewLifecycleOwner(), value -> this.onLoadingStateChanged(value));
    }

    public void refreshChannelList() {
        presenter.scheduleReload(this.workspaceId);
    }

    @Override
    public void onChannelUpdated(long serverWorkspaceId, long serverChannelId, boolean aFlag) {
        // Reports the result of a favourite change, which is handled on the UI thread.
        RunOnUiThread.runOnUiThread(() -> onFavouriteChanged(aFlag, serverWorkspaceId, serverChannelId));
    }

    @Override
    public void onLoading() {
        // Treated as a request to reload the list.
        RunOnUiThread.runOnUiThread(() -> refreshChannels());
    }

    @Override
    public void hideProgress() {
        // Touches the view directly, so it must run on the UI thread. hideLoadingFromUi and
        // showLeaveChannelLoading switch there before calling it.
        loadingView.hide();
    }

    @Override
    public void showProgress(String text) {
        loadingView.showMessage(text);
    }

    @Override
    public void onChannelInfo(ChannelInfoModel channelInfoModel) {
        // Builds a menu only for channels whose status equals MemberState.NORMAL's code. Titles
        // and icons go into two parallel lists, so index i of one matches index i of the other.
        if (channelInfoModel != null && channelInfoModel.getChannelStatus() == MemberState.NORMAL.getCode()) {
            ArrayList channelMenuTitles = new ArrayList<>();
            ArrayList channelMenuIcons = new ArrayList<>();
            // Read through the content resolver for the client-side channel id.
            boolean channelNotificationStatus = ModuleRegistry.getInstance().getWorkspaceModule().getChannelNotificationStatus(CommonApplication.getAppContext().getContentResolver(), channelInfoModel.getClientChannelId());
            boolean channelFavouriteFlag = channelInfoModel.isFavourite();
            // Notification and favourite entries need a positive server id. Example: server id 42,
            // notifications on, not a favourite, not the default channel gives [notification_off,
            // mark_as_fav, leave_channel].
            if (channelInfoModel.getServerChannelId() > 0) {

                if (channelNotificationStatus) {
                    channelMenuTitles.add(this.getContext().getResources().getString(R.string.notification_off));
                    channelMenuIcons.add(ColorUtil.getDrawable(this.getContext(), R.drawable.ic_icn_menu_list_alarm_off));
                } else {
                    channelMenuTitles.add(this.getContext().getResources().getString(R.string.notification_on));
                    channelMenuIcons.add(ColorUtil.getDrawable(this.getContext(), R.drawable.ic_icn_menu_list_alarm_on));
                }
                if (channelFavouriteFlag) {
                    channelMenuTitles.add(this.getContext().getResources().getString(R.string.unmark_fav));
                    channelMenuIcons.add(ColorUtil.getDrawable(this.getContext(), R.drawable.ic_icn_menu_list_del_favor));
                } else {
                    channelMenuTitles.add(this.getContext().getResources().getString(R.string.mark_as_fav));
                    channelMenuIcons.add(ColorUtil.getDrawable(this.getContext(), R.drawable.ic_icn_menu_list_add_favor));
                }
            }
            if (!channelInfoModel.isIs_default()) {
                channelMenuTitles.add(this.getContext().getResources().getString(R.string.leave_channel));
                channelMenuIcons.add(ColorUtil.getDrawable(this.getContext(), com.lansabex.docviewer.R.drawable.ic_icn_menu_list_leave));
            }
            // A default channel without a positive server id yields an empty menu, so no sheet is
            // shown.
            if (channelMenuTitles.size() == 0) return;
            // The two flags are captured when the menu is built, and the click handler acts on
            // those values.
            CountryCodeDialogs.showPresenceSheet(this.getParentFragmentManager(), channelInfoModel.getChannelTitleName(), channelMenuTitles, channelMenuIcons, (recyclerView, position, view) -> {
                onActionItemClick(channelMenuTitles, channelInfoModel, channelFavouriteFlag, channelNotificationStatus, recyclerView, position, view);
            });
        }
    }

    @Override
    public void onChannelRemoved(long channelId) {
        DeepLinkUtil.openChannel(this.getHostActivity(), channelId);
    }

    private void onActionItemClick(ArrayList channelMenuTitles, ChannelInfoModel channelInfoModel, boolean channelFavouriteFlag, boolean channelNotificationStatus, RecyclerView recyclerView, int position, View view) {
        // Dispatches on the chosen title text, compared case-insensitively with the string
        // resources, instead of on position, because positions shift when entries are left out.
        // Example: for a default channel with a server id, position 1 is the favourite entry. A
        // title that matches none of them does nothing.
        if (!((String) channelMenuTitles.get(position)).equalsIgnoreCase(this.getContext().getResources().getString(R.string.unmark_fav)) && !((String) channelMenuTitles.get(position)).equalsIgnoreCase(this.getContext().getResources().getString(R.string.mark_as_fav))) {
            if (!((String) channelMenuTitles.get(position)).equalsIgnoreCase(this.getContext().getResources().getString(R.string.notification_off)) && !((String) channelMenuTitles.get(position)).equalsIgnoreCase(this.getContext().getResources().getString(R.string.notification_on))) {
                if (((String) channelMenuTitles.get(position)).equalsIgnoreCase(this.getContext().getResources().getString(R.string.leave_channel))) {
                    this.leaveChannel(channelInfoModel);
                }
            } else {
                this.toggleNotification(channelInfoModel, channelNotificationStatus);
            }
        } else {
            this.toggleFavourite(channelInfoModel, channelFavouriteFlag);
        }
    }

    public void leaveChannel(ChannelInfoModel cim) {
        try {
            // Set first so the result handlers know which channel was involved.
            this.selectedChannel = cim;
            // The owner gets a separate dialog; anyone else goes through LeaveChannelController,
            // whose outcome arrives in onResult. Unboxing a null owner id throws, and the catch
            // below only prints the exception.
            if (MemberUtils.getCurrentUserId() == cim.getChannelOwnerId().longValue()) {
                MemberUtils.showLeaveChannelDialog(this.getChildFragmentManager());
            } else {
                LeaveChannelController controller = new LeaveChannelController(getHostActivity(), this);
                controller.showLeaveDialog(cim);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(boolean b, int category, String str) {
        // Category codes map to the handlers: 1 remove, 2 exit, 3 leave, 4 delete. Any other code
        // is ignored.
        switch (category) {
            case 1: {
                this.handleRemoveResult(b, str);
                break;
            }
            case 2: {
                this.handleExitResult(b, str);
                break;
            }
            case 3: {
                this.handleLeaveResult(b, str);
                break;
            }
            case 4: {
                this.handleDeleteResult(b, str);
                break;
            }
        }
    }

    @Override
    public void setLoading(boolean b) {
        RunOnUiThread.runOnUiThread(() -> setAddButtonEnabled(b));
    }

    private void setAddButtonEnabled(boolean b) {
        // While loading, the add button is disabled and its listener detached, so taps do nothing.
        // Both are restored when loading ends.
        if (b) {
            this.addButton.setEnabled(false);
            this.addButton.setOnClickListener(null);
        } else {
            this.addButton.setEnabled(true);
            this.addButton.setOnClickListener(this);
        }
    }

    @Override
    public void onComplete() {
        RunOnUiThread.runOnUiThread(() -> hideLoadingFromUi());
    }

    private void hideLoadingFromUi() {
        this.hideProgress();
    }

    @Override
    public void onRefresh() {
        RunOnUiThread.runOnUiThread(() -> showNoNetworkToast());
    }

    private void showNoNetworkToast() {
        ToastUtil.showResFilledToast(this.getHostActivity(), R.string.popup_no_network_connection);
    }

    private void onLoadingStateChanged(Boolean aBoolean) {

        refreshChannelList();
    }

    @Override
    public boolean isAttached() {
        // True only while the fragment is not being removed, has a host activity and is not
        // detached.
        return !this.isRemoving() && this.getHostActivity() != null && !this.isDetached();
    }

    @Override
    public void setVisible(boolean hasMoreFlag) {
        // The flag is not consulted. The result is handled with the same finish-or-reload step as
        // a successful leave.
        RunOnUiThread.runOnUiThread(() -> {
            finishOrRefresh();
        });
    }

    private void finishOrRefresh() {
        // Needs selectedChannel to be set. Leaving the default channel closes the activity; any
        // other channel just reloads.
        if (this.selectedChannel.isIs_default()) this.requireActivity().finish();
        else onResume();
        this.selectedChannel = null;
    }

    @Override
    public void onDismiss() {
        RunOnUiThread.runOnUiThread(() -> showLeaveChannelLoading());
    }

    private void showLeaveChannelLoading() {
        // Uses the leave_channel text as the progress message.
        this.showProgress(this.getString(R.string.leave_channel));
    }

    @Override
    public void showChannels(List<ChannelInfoModel> channelInfoModelList) {
        RunOnUiThread.runOnUiThread(() -> onChannelsLoaded(channelInfoModelList));
    }

    private void onChannelsLoaded(List channelInfoModelList) {
        // Only channels and the count label change here. The adapter is refilled from channels
        // when onClear arrives.
        this.channels.clear();
        this.channels.addAll(channelInfoModelList);
        showChannelCount(channels.size());
    }

    @Override
    public List<MemberItem> getMembers() {
        // The channel list has no members to offer, so this is always a new empty list.
        return new ArrayList<>();
    }

    public List<ChannelInfoModel> getChannels() {
        return channels;
    }

    @Override
    public WorkspaceItem getWorkspace() {
        return workspaceItem;
    }

    public List<ChannelInfoModel> getChannelsFromAdapter() {
        if (adapter != null) {
            return adapter.getChannels();
        }
        // Null until setupRecyclerView has created the adapter.
        return null;
    }

    @Override
    public void onClear() {
        RunOnUiThread.runOnUiThread(() -> refreshAdapter());
    }

    private void refreshAdapter() {
        adapter.clear();
        adapter.addChannels(this.getChannels());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.textViewAdd) {
            // When the adapter holds exactly one item and that item's channel id is negative, an
            // error dialog is shown. In every other case the current channels are handed to the
            // shared view model.
            if (this.adapter != null && this.adapter.getItemCount() == 1) {
                long firstChannelItem = this.adapter.getChannelIdAt(0);
                if (firstChannelItem < 0) {
                    this.showErrorDialog(R.string.addchannel, R.string.cannot_add_channel, MessageBottomSheetDialog.ButtonColor.RED);

                } else this.viewModel.setChannelList(this.channels);
            } else this.viewModel.setChannelList(this.channels);
        }
    }

    public final void showDefaultError() {
        try {
            showErrorDialog(R.string.error, R.string.message_server_error, MessageBottomSheetDialog.ButtonColor.RED);
        } catch (Exception e) {
            // If the dialog itself fails, the error is only logged under tag.
            Logger2.logError(e.getMessage(), tag);
        }
    }

    public void toggleNotification(ChannelInfoModel item, boolean enabled) {
        // Requests the opposite of the current state. Example: notifications on (true) sends
        // false.
        this.presenter.scheduleFlagUpdate(item.getServerWorkspaceId(), item.getServerChannelId(), !enabled, item.getClientChannelId());
    }

    public void toggleFavourite(ChannelInfoModel cim, boolean favourite) {
        // selectedChannel is set so onFavouriteChanged can clear it once the result comes back.
        this.selectedChannel = cim;
        presenter.scheduleStatusUpdate(cim.getServerWorkspaceId(), cim.getServerChannelId(), !favourite, cim.getClientChannelId());
    }

    @Override
    public void onChannelMoved(long serverWorkspaceId, long serverChannelId, boolean isChecked) {
        // This callback carries the outcome of a notification change and is routed to
        // onNotificationChanged.
        RunOnUiThread.runOnUiThread(() -> onNotificationChanged(isChecked, serverWorkspaceId, serverChannelId));
    }

    private void onNotificationChanged(boolean isChecked, long serverWorkspaceId, long serverChannelId) {
        // Reloads first, then shows the toast and broadcasts the new state.
        this.refreshChannelList();
        if (isChecked) {
            ToastUtil.showResToastDedup(this.getHostActivity(), R.string.notification_turned_on);
        } else {
            ToastUtil.showResToastDedup(this.getHostActivity(), R.string.notification_turned_off);
        }
        this.trackNotification(serverWorkspaceId, serverChannelId, isChecked);
    }

    private void onFavouriteChanged(boolean aFlag, long serverWorkspaceId, long serverChannelId) {
        if (aFlag) {
            ToastUtil.showResToastDedup(this.getHostActivity(), R.string.favorite_channel_toast);
        } else {
            ToastUtil.showResToastDedup(this.getHostActivity(), R.string.un_favorite_channel_toast);
        }
        trackFavourite(serverWorkspaceId, serverChannelId, aFlag);
        this.selectedChannel = null;
        onResume();
    }

    public final void trackNotification(long serverWorkspaceId, long serverChannelId, boolean isChecked) {
        // The model sent carries only the two server ids and the new flag. MessageBus2 gets code
        // 11016 here and 11015 in trackFavourite.
        ChannelInfoModel cim = new ChannelInfoModel();
        cim.setServerWorkspaceId(serverWorkspaceId);
        cim.setServerChannelId(serverChannelId);
        cim.setNotificationEnabled(isChecked);
        MessageBus2.sendWithObj(11016, cim);
    }

    public final void trackFavourite(long serverWorkspaceId, long serverChannelId, boolean aFlag) {
        ChannelInfoModel cim = new ChannelInfoModel();
        cim.setServerWorkspaceId(serverWorkspaceId);
        cim.setServerChannelId(serverChannelId);
        cim.setFavourite(aFlag);
        MessageBus2.sendWithObj(11015, cim);
    }

    private void refreshChannels() {
        this.onResume();
    }

    public final void showErrorDialog(int titleResId, int contentsResId, MessageBottomSheetDialog.ButtonColor buttonColor) {
        MessageBottomSheetDialog dialogFragment = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        dialogFragment.setTitleResId(titleResId);
        // The body text id is passed through setFooterResId.
        dialogFragment.setFooterResId(contentsResId);
        dialogFragment.setPositiveButtonColor(buttonColor);
        dialogFragment.setScrollable(false);
        // The OK button only dismisses the dialog.
        dialogFragment.setCheckButtonRes(R.string.ok, (dialog, which) -> dismissDialog(dialogFragment, dialog, which));
        dialogFragment.show(getChildFragmentManager(), "channelList");
    }

    public static void dismissDialog(MessageBottomSheetDialog dialogFragment, DialogInterface dialog, int which) {
        dialogFragment.dismiss();
    }

    /**
     * On success the default channel closes the activity and any other channel reloads. On failure
     * the generic error appears only when message is non-empty; a null or empty message gives no
     * feedback. Any exception, including a null selectedChannel, is caught and printed.
     */
    public final void handleLeaveResult(boolean success, String message) {
        try {
            if (success) {
                if (this.selectedChannel.isIs_default()) this.requireActivity().finish();
                else onResume();
                this.selectedChannel = null;
            } else {
                if (!TextUtils.isEmpty(message)) {
                    showDefaultError();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same outcome handling as handleLeaveResult.
     */
    public final void handleExitResult(boolean success, String message) {
        try {
            if (success) {
                if (this.selectedChannel.isIs_default()) this.requireActivity().finish();
                else onResume();
                this.selectedChannel = null;
            } else {
                if (!TextUtils.isEmpty(message)) {
                    showDefaultError();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success the activity is always finished, whatever channel was selected.
     */
    public final void handleRemoveResult(boolean success, String message) {
        try {
            if (success) {
                this.requireActivity().finish();
            } else {
                if (!TextUtils.isEmpty(message))
                    showDefaultError();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as handleRemoveResult: success finishes the activity, and failure with a non-empty
     * message shows the generic error.
     */
    public final void handleDeleteResult(boolean success, String message) {
        try {
            if (success) {
                this.requireActivity().finish();
            } else {
                if (!TextUtils.isEmpty(message))
                    showDefaultError();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
