/*
 * Shows the user's workspaces and their channels as expandable groups in a RecyclerView and turns
 * each item action into a dialog, a presenter call, or a screen opened through a host activity
 * that is a ChatContainer. Between onCreate and onDestroy the fragment is subscribed to three
 * message-bus codes and listens for fragment results from the screens it opens, keyed by request
 * strings on the activity's fragment manager. Presenter callbacks such as onResult, onSyncDone,
 * onLoadingChanged and onChannelNotification mostly end in sendRefreshEvent, some of them after
 * being posted to the UI thread. State shared with the base class includes items, adapter,
 * presenter, hiddenWorkspaceIds, selectedChannel and hasWorkspaceData, and the static scrollOffset
 * is shared by every instance.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.knox.main.myfeed.view.MyFeedActivity;
import com.lansabex.mysinglesquare.main.navigation.model.BottomSheetMemberItem;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.WorkspaceItem;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WorkspaceListFragment extends WorkspaceFragment implements
		ResultListener, ResultCallback9, WorkspaceListView, MessageBus2.MessageReceiver {

	/**
	 * Static, so one value is shared by every instance; scrollToItem treats it as the adapter
	 * position where a group starts and adds that group's child count to it.
	 */
	public static int scrollOffset;

	// Message codes this fragment listens to on the message bus
	public final MessageBus2.MessageCodes eventCodes = new MessageBus2.MessageCodes(Arrays.asList(
			10019,
			60012,
			60013
	));

	/**
	 * Only the numeric purpose code goes into the arguments Bundle, so the value is restored when
	 * the system recreates the fragment.
	 */
	public static WorkspaceListFragment newInstance(ComposePurpose purpose) {
		Bundle args = new Bundle();
		args.putInt("KEY_PURPOSE", purpose.getCode());
		WorkspaceListFragment fragment = new WorkspaceListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Synchronized on the class object, because the field is static.
	 */
	public static synchronized void setScrollOffset(int scrollOffset) {
		WorkspaceListFragment.scrollOffset = scrollOffset;
	}

	@Override
	public void onClick(View view) {
		// Only the create-workspace and learn-more buttons are handled; clicks on any other view
		// do nothing.
		if (view.getId() == com.lansabex.squaremessenger.R.id.create_workspace_btn) {
			CreateWorkspaceFragment fragment = CreateWorkspaceFragment.newInstanceWithChatRoom(null,null);
			// The new screen opens only when the host is a ChatContainer; with any other host the
			// click has no effect.
			if(getHostActivity() instanceof ChatContainer)
				((ChatContainer)getHostActivity()).onItemMoved(fragment);
		}else if (view.getId() == com.lansabex.squaremessenger.R.id.learn_more) {
			// The app bar's height is set to 0 before the onboarding dialog appears, and the
			// title-shown flag is cleared in the shared view builder.
			CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
			params.height = 0;
			appBarLayout.setLayoutParams(params);

			OnBoardingMenuDialog.newInstance(HtmlTextFormatter.OnBoardingData.Menu.FILE)
					.show(getParentFragmentManager(), WorkspaceFragment.TAG);
			WorkspaceViewBuilder.getInstance().setWorkspaceTitleShown(false);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the unsubscribe in onDestroy, so the bus holds this fragment only between
		// these two lifecycle calls.
		MessageBus2.subscribe(this, eventCodes);
		// Registered here because the fragment is already attached, so the requireActivity call
		// inside does not throw.
		registerResultListeners();
	}

	@Override
	public void onDestroy() {
		MessageBus2.unsubscribe(this);
		super.onDestroy();
	}

	public void onSyncDone(boolean b) {
		// The flag is ignored; the refresh and the loading dismissal are posted to the UI thread,
		// because this callback may arrive on another thread.
		RunOnUiThread.runOnUiThread(() -> refreshAfterLoad());
	}

	@Override
	public void onProgress(int total) {
		// 106 is the request code that onLeaveChannelConfirmed passes to MemberRemovalFragment
		// together with this fragment, so only that screen's callback starts the move.
		// selectedChannel must already be set by onChannelLeft, or the calls below throw.
		if(total==106){
			ChannelInfoModel selectedChannel = this.selectedChannel;
			if (DeviceUtils.isNetworkAvailable()) {
				showMessage(getString(com.lansabex.docviewer.R.string.progress_please_wait));
				presenter.onFilesMoved(selectedChannel.getServerWorkspaceId(),selectedChannel.getServerChannelId(),selectedChannel.getClientChannelId());
			} else {
				ToastUtil.showResFilledToast(getHostActivity(), com.lansabex.squaremessenger.R.string.popup_no_network_connection);
			}
		}
	}

	/**
	 * Leave/delete requests show the waiting message while they run.
	 */
	@Override
	public void showProgress(String title) {
		showMessage(title);
	}

	@Override
	public void hideProgress() {
		dismissLoading();
	}

	/**
	 * Codes 1, 2 and 3 show a server error when they fail, while code 4 fails silently. For
	 * example, (false, 2) shows the error and (false, 4) does nothing; any success refreshes the
	 * list.
	 */
	@Override
	public void onResult(boolean success, int resultCode, String message) {
		switch (resultCode) {
			case 1:
			case 2:
			case 3:
				handleRefresh(success, true);
				break;
			case 4:
				handleRefresh(success, false);
				break;
			default:
				break;
		}
	}

	@Override
	public void onMessage(Message msg) {
		// A null message is ignored, so the switch never dereferences it.
		if(msg==null)
			return;
		switch (msg.what) {
			case 10019:
				// Code 10019 scrolls to the top only when arg1 names the file tab. The null check
				// covers a call that arrives before the list view exists.
				if (msg.arg1 == TabViewModel.TAB_FILE) {
					RecyclerView workspaceList = this.workspaceList;
					if (workspaceList != null) {
						workspaceList.scrollToPosition(0);
					}
				}
				break;
			case 60012:
			// Both codes only rebuild the adapter from the current items, without reloading.
			case 60013:
				refreshAdapterList();
				break;
			default:
				break;
		}
	}

	@Override
	public void bindAdapter() {
		// This fragment is passed as several of the adapter's listeners, together with the purpose
		// code.
		adapter = new WorkspaceChannelAdapter(this.getHostActivity(), this.items, this, this, "",this,this.purpose.getCode());
		// Pin and unpin receive the adapter's group position, which pinWorkspace and
		// unpinWorkspace map to a workspace index.
		adapter.setItemActionListener(new RecyclerAdapter.ItemActionListener() {
			@Override
			public void onPin(int i) {
				pinWorkspace(i);
			}

			@Override
			public void onUnpin(int i) {
				unpinWorkspace(i);
			}
		});
		LinearLayoutManager manager = new LinearLayoutManager(getContext());
		this.workspaceList.setAdapter(this.adapter);
		this.workspaceList.setLayoutManager(manager);
		// Change animations are turned off so that rows refreshed in place do not flash; the cast
		// requires the animator to be a SimpleItemAnimator.
		if (workspaceList.getItemAnimator() != null) {
			((SimpleItemAnimator) workspaceList.getItemAnimator()).setSupportsChangeAnimations(false);
		}

		// Deleted workspaces and external workspaces that are not approved yet are skipped
		for (ExpandableItem3 expandableGroupListener : this.adapter.getItems()) {
			// Groups that are not WorkspaceItem instances are always expanded. A workspace stays
			// collapsed when it is deleted, or when it is external and its status is not APPROVED.
			if (expandableGroupListener instanceof WorkspaceItem) {
				WorkspaceItem workspaceItem = (WorkspaceItem) expandableGroupListener;
				String workspaceOption = workspaceItem.getWorkspaceOption();

				if (workspaceItem.getIsDeleted() ||
						(workspaceOption != null && workspaceOption.equalsIgnoreCase(ConnectionType.External.getCode())
								&& workspaceItem.getWorkspaceStatus() != MemberStatus.APPROVED.getCode())) {
					continue;
				}
			}
			adapter.expandItem(expandableGroupListener);
		}
	}

	@Override
	public void onChannelClicked(ChannelInfoModel channelInfoModel) {
		// A null channel is ignored, and no sheet is shown.
		if (channelInfoModel == null)
			return;

		// The sheet receives the presenter and the channel's ids, owner and default flag, so the
		// actions it offers act on that channel directly.
		DialogHelper.showChannelDeletedSheet(
				getParentFragmentManager(),
				presenter,
				channelInfoModel.getServerWorkspaceId(),
				channelInfoModel.getServerChannelId(),
				channelInfoModel.getClientChannelId(),
				channelInfoModel.getChannelOwnerId(),
				channelInfoModel.isIs_default()
		);
	}

	@Override
	public void onWorkspaceClicked(WorkspaceItem workspaceItem) {
		// The sheet gets this fragment as its listener, as well as the presenter.
		DialogHelper.showRemoveWorkspaceSheet(
				getHostActivity(), getParentFragmentManager(), workspaceItem,
				presenter, this
		);
	}

	@Override
	public void onWorkspaceOpened(WorkspaceItem workspaceItem) {
		// Opening a workspace here leads to the leave dialog, whose text and button depend on the
		// user's role (see showLeaveWorkspaceDialog).
		showLeaveWorkspaceDialog(workspaceItem);
	}

	@Override
	public void onWorkspaceDeleted(WorkspaceItem workspaceItem) {
		// requireActivity throws if the fragment is detached, and the info screen opens only when
		// the host is a ChatContainer.
		final FragmentActivity uiLock = requireActivity();
		if (uiLock instanceof ChatContainer) {
			((ChatContainer) uiLock).onItemMoved(WorkspaceInfoFragment.newInstance(workspaceItem));
		}
	}

	@Override
	public void onWorkspaceEdited(WorkspaceItem workspaceItem) {
		final FragmentActivity uiLock = requireActivity();
		if (uiLock instanceof ChatContainer) {
			((ChatContainer) uiLock).onItemMoved(
					RenameChannelSheet.newInstance(null, workspaceItem, false, false, false, null));
		}
	}

	@Override
	public void onChannelDeleted(ChannelInfoModel channelInfoModel) {
		final FragmentActivity uiLock = requireActivity();
		// The member list leaves out the current user, and the cast requires getMembers to return
		// an ArrayList. The key string matches the listener set in registerResultListeners, so
		// that screen's result comes back to onAssignLeaderFromWorkspace.
		if (uiLock instanceof ChatContainer) {
			((ChatContainer) uiLock).onItemMoved(
					ChannelInfoAboutFragment.newInstance(
							channelInfoModel, (ArrayList<MemberItem>) getMembers(false, channelInfoModel),
							"on_assign_leader_from_workspace_fragment"
					)
			);
		}
	}

	@Override
	public void onChannelOpened(ChannelInfoModel channelInfoModel) {
		ChannelUtil.createShortcut(getHostActivity(), channelInfoModel);
	}

	@Override
	public void onChannelPinned(ChannelInfoModel channelInfoModel) {
		// For an external workspace the user first chooses an internal or an external invite (see
		// onExternalOptionClick); any other workspace goes straight to the member invite.
		if (channelInfoModel.getWorkspaceOption() != null
				&& channelInfoModel.getWorkspaceOption().equalsIgnoreCase(ConnectionType.External.getCode())) {
			InviteMemberOptions.showInviteOptions(
					getParentFragmentManager(),
					view -> onExternalOptionClick(channelInfoModel, view)
			);
		} else {
			showInviteMember(channelInfoModel);
		}
	}

	@Override
	public void onWorkspaceUpdated(WorkspaceItem workspaceItem) {
		// Uses the workspace's first channel, so an empty channel list throws here.
		onChannelPinned(workspaceItem.getChannelInfoModels().get(0));
	}

	public void onWorkspaceOrderChanged() {
		// Reloads the list and shows a confirmation toast at offset 77.
		sendRefreshEvent();
		ToastUtil.postToastWithOffset(
				getHostActivity(), getString(com.lansabex.squaremessenger.R.string.workspace_order_toast), 77);
	}

	@Override
	public void setChannelFavorite(ChannelInfoModel channelInfoModel, boolean isChecked) {
		// The presenter receives the negation of the checkbox state.
		presenter.setFileSelected(channelInfoModel.getClientChannelId(),!isChecked);
	}

	@Override
	public void setChannelMuted(ChannelInfoModel channelInfoModel, boolean isChecked) {
		// Stored so that later callbacks know which channel the action was for.
		selectedChannel = channelInfoModel;
		presenter.onFileStateChanged(channelInfoModel.getServerChannelId(),!isChecked);
	}

	@Override
	public void onChannelLeft(ChannelInfoModel channelInfoModel) {
		selectedChannel = channelInfoModel;
		// A channel owner sees a confirmation that leads to the member-removal screen, while any
		// other member gets the leave bottom sheet.
		if (channelInfoModel.getChannelOwnerId() == MemberUtils.getCurrentUserId()) {
			showLeaveChannelDialog(channelInfoModel);
		} else {
			new LeaveChannelController(getHostActivity(), this)
					.showLeaveBottomSheet(channelInfoModel);
		}
	}

	/**
	 * On failure an error is shown only when handleLoading is true. Any exception is printed and
	 * swallowed, so a refresh problem never reaches the caller.
	 */
	public final void handleRefresh(boolean success, boolean handleLoading) {
		try {
			if (success) {
				sendRefreshEvent();
			} else if (handleLoading) {
				showServerError();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onRefreshFinished() {
		sendRefreshEvent();
		refreshNormalPurpose();
	}

	private void onExternalOptionClick(ChannelInfoModel channelInfoModel, View view) {
		// The clicked view's tag must be an InviteGuestType, because switching on a null enum
		// throws NullPointerException.
		switch ((InviteMemberOptions.InviteGuestType) view.getTag()) {
			case INTERNAL:
				showInviteMember(channelInfoModel);
				break;
			case EXTERNAL:
				openExternalChannel(channelInfoModel);
				break;
		}
	}

	/**
	 * A failed change does nothing. On success the list reloads, a toast reports the new state,
	 * and the client channel id is published under "channelNotificationKey" for other listeners on
	 * the activity's fragment manager.
	 */
	private void onNotificationResult(boolean success, boolean isEnabled, long clientChannelId) {
		if (success) {
			sendRefreshEvent();
			if (isEnabled) {
				ToastUtil.postToastWithOffset(
						getContext(), getString(com.lansabex.squaremessenger.R.string.notification_on_alert), 77);
			} else {
				ToastUtil.postToastWithOffset(
						getContext(), getString(com.lansabex.squaremessenger.R.string.notification_off_alert), 77);
			}

			Bundle bundle = new Bundle();
			bundle.putLong("clientChannelId", clientChannelId);
			requireActivity().getSupportFragmentManager().setFragmentResult("channelNotificationKey", bundle);
		}
	}

	private void onInviteMemberResult(WorkspaceItem workspaceItem,
			String requestKey, Bundle bundle) {
		// ONLY_REGULAR goes straight to the regular-member invite; otherwise onChannelPinned may
		// first offer the external option.
		if (bundle.getBoolean("ONLY_REGULAR")) {
			showInviteMember(workspaceItem.getChannelInfoModels().get(0));
		} else {
			onChannelPinned(workspaceItem.getChannelInfoModels().get(0));
		}
	}

	/**
	 * Registered in showChannel, so the workspace is the one that showChannel captured.
	 */
	private void onLeaveWorkspaceResult(WorkspaceItem workspaceItem, String requestKey, Bundle bundle) {
		leaveWorkspace(workspaceItem);
	}

	private void onAssignLeaderResult(String requestKey, Bundle bundle) {
		// No channel is passed, so showChannel falls back to the workspace's default channel, with
		// request code 0.
		showChannel((WorkspaceItem) bundle.getParcelable("workspace_data"),
				null, true, 0);
	}

	private void onAssignLeaderFromWorkspace(String requestKey, Bundle bundle) {
		// Only action 10006 is handled; the workspace is looked up by server id in the shared view
		// builder.
		int requestCode = bundle.getInt("action");
		if (requestCode == 10006) {
			final ChannelInfoModel channelInfoModel =
					bundle.getParcelable("channel_data");
			WorkspaceItem workspaceItem =
					WorkspaceViewBuilder.getInstance()
							.getWorkspaceItem(channelInfoModel.getServerWorkspaceId());
			showChannel(workspaceItem, channelInfoModel,
					true, 0);
		}
	}

	private void onLeaveChannelConfirmed(ChannelInfoModel channelInfoModel, View view) {
		// Logs the event first, then opens member removal with this fragment and request code 106,
		// which onProgress later checks for.
		MigratoryUtils.logVchatEventWithValue("t_leave_channel", String.valueOf(channelInfoModel.getServerChannelId()));
		MemberRemovalFragment fragment = MemberRemovalFragment.newInstanceWithCallback(
				null, getMembers(false, channelInfoModel), true,
				channelInfoModel.getServerChannelId(), channelInfoModel
				, this, 106);
		final FragmentActivity uiLock = requireActivity();
		if (uiLock instanceof ChatContainer) {
			((ChatContainer) uiLock).onItemOpened(fragment);
		}
	}

	private void onLeaveWorkspaceConfirmed(WorkspaceItem workspaceItem, View view) {
		// Same steps as onLeaveWorkspaceSelected; the two handlers differ only in which dialog
		// they are wired to.
		AppUtil.logAnalytics("t_leave_workspace", String.valueOf(workspaceItem.getServerWorkspaceId()));
		leaveWorkspace(workspaceItem);
	}

	private void onDelegateConfirmed(WorkspaceItem workspaceItem, View view) {
		// Request code 109 and a null channel send the owner to the default channel's member
		// screen, where the role can be handed over.
		showChannel(workspaceItem, null,
				true, 109);
	}

	private void onLeaveWorkspaceSelected(WorkspaceItem workspaceItem, View view) {
		AppUtil.logAnalytics("t_leave_workspace", String.valueOf(workspaceItem.getServerWorkspaceId()));
		leaveWorkspace(workspaceItem);
	}

	public void openMyFeed() {
		MyFeedActivity.startOnSecondTab(getHostActivity());
	}

	/**
	 * A non-default channel opens its own member screen. A null or default channel falls back to
	 * the workspace's default channel, and that channel's model is not forwarded.
	 */
	public final void showChannel(WorkspaceItem workspaceItem, ChannelInfoModel channelInfoModel,
			boolean showAll, int requestCode) {
		final FragmentActivity uiLock = requireActivity();
		if (uiLock instanceof ChatContainer) {
			if (channelInfoModel != null && !channelInfoModel.isIs_default()) {
				((ChatContainer) uiLock).onItemOpened(MemberRemovalFragment.newInstanceWithCallback(
						workspaceItem, getMembers(false, channelInfoModel), showAll,
						channelInfoModel.getServerChannelId(), channelInfoModel, null, requestCode));
			} else {
				// Without a regular channel the workspace's default channel is used
				ChannelInfoModel defaultChannel = ChannelUtils.getDefaultChannel(workspaceItem);
				((ChatContainer) uiLock).onItemOpened(MemberRemovalFragment.newInstanceWithCallback(
						workspaceItem, getMembers(false, defaultChannel), showAll,
						defaultChannel.getServerChannelId(), null, null, requestCode));
			}
			// Registered after the screen opens. A new listener for the same key replaces the
			// earlier one, so the most recent workspace is the one captured, and each listener is
			// removed when this fragment is destroyed.
			requireActivity().getSupportFragmentManager().setFragmentResultListener(
					"SHOW_INVITE_REGULAR_MEMBER_DLG", this,
					(requestKey, result) -> onInviteMemberResult(workspaceItem, requestKey, result));
			requireActivity().getSupportFragmentManager().setFragmentResultListener(
					MemberRemovalFragment.resultKey, this,
					(requestKey, result) -> onLeaveWorkspaceResult(workspaceItem, requestKey, result));
		}
	}

	public void onLoadingChanged(boolean isLoading) {
		// Posted to the UI thread. A true value reloads the list and a false value shows a server
		// error, after any loading indicator is dismissed in either case.
		RunOnUiThread.runOnUiThread(() -> updateLoadingState(isLoading));
	}

	@Override
	public void showEmptyState() {
		// Shows the same onboarding menu as the learn-more button, but leaves the app bar as it
		// is.
		OnBoardingMenuDialog dialog = OnBoardingMenuDialog.newInstance(HtmlTextFormatter.OnBoardingData.Menu.FILE);
		dialog.show(getParentFragmentManager(), WorkspaceFragment.TAG);
		WorkspaceViewBuilder.getInstance().setWorkspaceTitleShown(false);
	}

	private void updateLoadingState(boolean isLoading) {
		dismissLoading();
		if (isLoading) {
			sendRefreshEvent();
		} else {
			showServerError();
		}
	}

	public void onEmptyState() {
		sendRefreshEvent();
		refreshNormalPurpose();
	}

	public void expandAll() {
		// The flag is toggled first and the new value is passed on, so false becomes true before
		// the items are rebuilt. After the rebuild only group 1 is expanded, and the purpose is
		// enabled in the view builder.
		populateItems(hasWorkspaceData = !hasWorkspaceData, itemsByType);
		adapter.setItems(items);
		adapter.expandGroup(1);
		WorkspaceViewBuilder.getInstance().enablePurpose(purpose);
	}

	public void collapseAll() {
		// Also toggles the flag rather than setting it, so the state that results depends on the
		// value beforehand.
		populateItems(this.hasWorkspaceData = !this.hasWorkspaceData, this.itemsByType);
		adapter.setItems(this.items);
		updateSelectionStates(false);
		WorkspaceViewBuilder.getInstance().disablePurpose(purpose);
	}

	public void refreshList() {
		// Whether any workspace is unselected decides between updating selection states and
		// re-expanding the workspace groups.
		updateList(hasUnselectedWorkspace());
	}

	public String getCountText() {
		int number1 = 0;
		int number2 = 0;
		// The first number is the workspace count.
		number1 = getWorkspaceItems().size();
		for (ExpandableItem3 expandableGroupListener : this.items) {
			if (expandableGroupListener instanceof MyFeedMessagesExpandableGroup)
				continue;
			// Feed groups are skipped. When hasWorkspaceData is true the child counts are summed;
			// when it is false each group overwrites the count. For groups of 3 and 5 children
			// this gives 8 in the first case and 5 in the second.
			if (!hasWorkspaceData) {
				number2 = expandableGroupListener.getChildItemList().size();
				continue;
			}
			number2 += expandableGroupListener.getChildItemList().size();

		}
		return number1 + "/" + number2;
	}

	public final void showInviteMember(ChannelInfoModel channelInfoModel) {

		final FragmentActivity uiLock = requireActivity();
		if (uiLock instanceof ChatContainer) {
			// The current user is left out, and the rest are mapped to bottom-sheet items for the
			// invite pager.
			List<MemberItem> members = getMembers(false, channelInfoModel);
			InviteMemberViewPagerFragment fragment = InviteMemberViewPagerFragment
					.newInstanceForChannel(
							ShareFeatureType.INVITE_MEMBER_TO_WORKSPACE.getCode(), channelInfoModel,
							toBottomSheetMembers(members));
			((ChatContainer) uiLock).onItemMoved(fragment);
		}
	}

	public final ArrayList<BottomSheetMemberItem> toBottomSheetMembers(List<MemberItem> members) {
		return MemberItemMapper.fromMemberItems(members, true);
	}

	public List<MemberItem> getMembers(boolean isIncludeMe,
			ChannelInfoModel channelInfoModel) {
		// Removing the current user relies on MemberItem equality for an item built from only the
		// user id; when nothing matches, the list stays as it was.
		List<MemberItem> members = MemberItemMapper2.getInstance()
				.getMembersByChannel(channelInfoModel.getClientChannelId());
		if (!isIncludeMe) {
			members.remove(new MemberItem(MemberUtils.getCurrentUserId()));
		}
		return members;
	}

	public final void showExternalInviteError() {
		// A text body with one button; OK only dismisses, and the popup belongs to the child
		// fragment manager.
		MessageBottomSheetDialog
				errorPopup = MessageBottomSheetDialog.newInstance(
						MessageBottomSheetDialog.BodyType.TEXT,
						MessageBottomSheetDialog.FooterType.BUTTON);
		errorPopup.setTitleResId(com.lansabex.squaremessenger.R.string.invite_external_guests);
		errorPopup.setFooterResId(com.lansabex.squaremessenger.R.string.invite_external_guest_error);
		errorPopup.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
		errorPopup.setCheckButtonRes(com.lansabex.squaremessenger.R.string.ok,
				(dialogInterface, which) -> dismissDialog(errorPopup, dialogInterface, which));
		errorPopup.show(getChildFragmentManager(), "ExternalInviteErrorPopup");
	}

	/**
	 * ClickGuard.tryPost returning true suppresses a repeated tap. A negative server channel id
	 * shows the error popup instead of opening the invite screen.
	 */
	public final void openExternalChannel(ChannelInfoModel channelInfoModel) {
		if (ClickGuard.tryPost()) {
			return;
		}
		if (channelInfoModel.getServerChannelId() < 0) {
			showExternalInviteError();
			return;
		}
		InviteExternalUserFragment fragment = InviteExternalUserFragment
				.newInstance(channelInfoModel, false);
		FragmentTransitions.applySlideAnimation(this, fragment);
	}

	public final void registerResultListeners() {
		// Both listeners are tied to this fragment's lifecycle, and each routes its key to the
		// matching handler below.
		requireActivity().getSupportFragmentManager().setFragmentResultListener(
				"ASSIGN_LEADER", this, (requestKey, result) -> {
					onAssignLeaderResult(requestKey, result);
				});
		requireActivity().getSupportFragmentManager().setFragmentResultListener(
				"on_assign_leader_from_workspace_fragment", this, (requestKey, result) -> {
					onAssignLeaderFromWorkspace(requestKey, result);
				});
	}

	private void refreshAfterLoad() {
		// Reloads first, then dismisses the loading indicator.
		sendRefreshEvent();
		dismissLoading();
	}

	public final void refreshWorkspaceItems(List<ExpandableItem3> loadedItems) {
		// Only workspace groups are expanded, and the adapter is notified after each one.
		for (ExpandableItem3 expandableGroupListener : loadedItems) {
			if (expandableGroupListener instanceof WorkspaceItem) {
				adapter.expandItem(expandableGroupListener);
				adapter.notifyDataSetChanged();
			}
		}
	}

	public void updateList(boolean isSelected) {
		// Selection mode refreshes the selection states in place; otherwise the workspace groups
		// are expanded again.
		if (isSelected) {
			updateSelectionStates(true);
			adapter.notifyDataSetChanged();
		} else {
			refreshWorkspaceItems(items);
		}
	}

	public final void scrollToItem(int itemIndex) {
		RecyclerView.LayoutManager manager = workspaceList.getLayoutManager();
		if (manager != null) {
			LinearLayoutManager linearLayoutManager = (LinearLayoutManager) manager;
			int first = linearLayoutManager.findFirstVisibleItemPosition();
			int last = linearLayoutManager.findLastVisibleItemPosition();
			// bottomPos is where the group's last child would end. The method scrolls only when
			// the group's start lies in the lower half of the visible range.
			int bottomPos = scrollOffset + items.get(itemIndex).getChildItemList().size();
			int offset = scrollOffset;
			// Example: with first 10, last 20 and offset 18, 2 <= 5 holds. With 4 children
			// bottomPos is 22 and the list scrolls to 22. With 12 children, which is more than the
			// visible span of 10, it scrolls to 18 + 10 - 2 = 26.
			if (((last - offset) <= (last - first) / 2)) {
				if (bottomPos >= last) {
					if ((last - first) < items.get(itemIndex).getChildItemList().size()) {
						last = (offset + (last - first)) - 2;
					} else {
						last = bottomPos;
					}
				} else if (bottomPos >= last) {
					last = bottomPos;
				}
				workspaceList.scrollToPosition(last);
			}
		}
	}

	@Override
	public void onDismissed() {
	}

	public static void dismissDialog(MessageBottomSheetDialog dialog, DialogInterface dialogInterface, int which) {
		dialog.dismiss();
	}

	public final void showLeaveChannelDialog(ChannelInfoModel channelInfoModel) {
		// Shown only to channel owners (see onChannelLeft); the red Leave button leads to
		// onLeaveChannelConfirmed.
		String message = getString(com.lansabex.squaremessenger.R.string.leave_channel_manager);
		DialogHelper2.showTextDialog(
				getParentFragmentManager(),
				getString(com.lansabex.squaremessenger.R.string.leave_channel),
				message,
				getString(com.lansabex.squaremessenger.R.string.leave),
				getString(com.lansabex.squaremessenger.R.string.cancel),
				MessageBottomSheetDialog.ButtonColor.RED,
				view -> onLeaveChannelConfirmed(channelInfoModel, view)
		);
	}

	public void onChannelNotification(long channelId, boolean success, boolean isEnabled) {
		// Posted to the UI thread, with the channel id moved to the last argument of the handler.
		RunOnUiThread.runOnUiThread(() -> onNotificationResult(success, isEnabled, channelId));
	}

	@Override
	public void onFailure(int statusCode, String reason) {
	}

	@Override
	public void onChannelRenamed(ChannelInfoModel channelInfo2) {
	}

	public void onFavouriteChanged(ChannelInfoModel channelInfo) {
		// Outside the favorites view the matching channel's flag is patched in place and the
		// adapter is rebuilt without a reload. In the favorites view the whole list is reloaded
		// instead.
		if (purpose!=ComposePurpose.PURPOSE_FAVORITE) {
			for (ExpandableItem3 expandableGroupListener : items) {
				if (expandableGroupListener instanceof WorkspaceItem) {
					WorkspaceItem workspaceItem = (WorkspaceItem) expandableGroupListener;
					// The search stops at the first workspace with the same server id, even when
					// that workspace does not hold the channel. Channels are matched by a model
					// built from only the server channel id.
					if (workspaceItem.getServerWorkspaceId() == channelInfo.getServerWorkspaceId()) {
						if (workspaceItem.getChannelInfoModels().contains(new ChannelInfoModel(channelInfo.getServerChannelId()))) {
							workspaceItem.getChannelInfoModels().get(workspaceItem.getChannelInfoModels().indexOf(new ChannelInfoModel(
									channelInfo.getServerChannelId()))).setFavourite(channelInfo.isFavourite());
						}
						break;
					}
				}
			}
			refreshAdapterList();
		} else {
			sendRefreshEvent();
		}
	}

	public void onNotificationSettingChanged(ChannelInfoModel channelInfo) {
		// The same in-place patch as for favorites, but it runs in every purpose and then always
		// rebuilds the adapter.
		for (ExpandableItem3 expandableGroupListener : items) {
			if (expandableGroupListener instanceof WorkspaceItem) {
				WorkspaceItem workspaceItem = (WorkspaceItem) expandableGroupListener;
				if (workspaceItem.getServerWorkspaceId() == channelInfo.getServerWorkspaceId()) {
					if (workspaceItem.getChannelInfoModels().contains(new ChannelInfoModel(channelInfo.getServerChannelId()))) {
						workspaceItem.getChannelInfoModels().get(workspaceItem.getChannelInfoModels().indexOf(new ChannelInfoModel(
								channelInfo.getServerChannelId()))).setNotificationEnabled(channelInfo.isNotificationEnabled());
					}
					break;
				}
			}
		}
		refreshAdapterList();
	}

	public void showOrderSheet() {
		MigratoryUtils.uploadAnalyticsLog("Vc", "1PoWre");
		// The ordering screen receives the current workspace list and this fragment, and it
		// appears only when the host is a ChatContainer.
		WorkspaceOrderingFragment workspaceOrderingFragment = WorkspaceOrderingFragment.newInstance(getWorkspaceItems(), this);
		if (getHostActivity() instanceof ChatContainer ) {
			((ChatContainer) getHostActivity()).replaceFragmentInRightContainer(workspaceOrderingFragment);
		}
	}

	public final void leaveWorkspace(final WorkspaceItem workspaceItem) {
		// Without a network connection only a toast appears. Otherwise the wait message is shown
		// before the presenter is asked to leave, using the server id, client id and title.
		if (DeviceUtils.isNetworkAvailable()) {
			showMessage(getString(com.lansabex.docviewer.R.string.progress_please_wait));
			presenter.leaveWorkspace(
					workspaceItem.getServerWorkspaceId(),
					workspaceItem.getClientWorkspaceId(),
					workspaceItem.getWorkspaceTitleName());
		} else {
			ToastUtil.showResFilledToast(getContext(), com.lansabex.squaremessenger.R.string.popup_no_network_connection);
		}
	}

	public final void showLeaveDialog(FragmentManager fragmentManager,
									String title,
									SpannableStringBuilder message,
									String positiveText,
									String negativeText,
									MessageBottomSheetDialog.ButtonColor buttonColor,
									View.OnClickListener listener) {
		// The caller's listener is invoked through dispatchClick with the clicked view.
		DialogHelper2.showSpannableDialog(
				fragmentManager,
				title,
				message,
				positiveText,
				negativeText,
				buttonColor,
				view -> dispatchClick(listener, view)
		);
	}

	public final void showLeaveWorkspaceDialog(WorkspaceItem workspaceItem) {
		try {
			// Collects the titles of channels owned by the current user, joined with commas;
			// owning "A" and "B" gives "A,B".
			StringBuilder channelName = new StringBuilder();
			boolean isManager = false;
			if (workspaceItem.getChannelInfoModels() != null) {
				List<ChannelInfoModel> infoModels = workspaceItem.getChannelInfoModels();
				if (infoModels != null) {
					for (ChannelInfoModel channelInfoModel : infoModels) {
						if (channelInfoModel.getChannelOwnerId() == MemberUtils.getCurrentUserId()) {
							isManager = true;
							if (!channelName.toString().isEmpty()) {
								channelName.append(",");
							}
							channelName.append(channelInfoModel.getChannelTitleName());
						}
					}
				}
			}

			// The workspace owner is offered a blue Delegate button instead of Leave. A channel
			// owner gets a message that names their channels, and anyone else gets the plain
			// message. Any exception is printed and no dialog is shown.
			if (MemberUtils.getCurrentUserId() == workspaceItem.getWorkspaceOwnerId()) {
				String message = getString(com.lansabex.squaremessenger.R.string.leave_workspace_manager_message_updated);
				SpannableStringBuilder m = HtmlTextFormatter.format(message, getResources().getColor(com.lansabex.docviewer.R.color.color_111111_ffffff));

				showLeaveDialog(
						getParentFragmentManager(),
						getString(com.lansabex.squaremessenger.R.string.leave_workspace),
						m,
						getString(com.lansabex.squaremessenger.R.string.delegate),
						getString(com.lansabex.squaremessenger.R.string.cancel),
						MessageBottomSheetDialog.ButtonColor.BLUE,
						view -> onDelegateConfirmed(workspaceItem, view));

			} else if (isManager) {
				String message = String.format(
						getText(com.lansabex.squaremessenger.R.string.leave_channel_manager_message_updated).toString(),
						channelName);
				SpannableStringBuilder m = HtmlTextFormatter.format(message, getResources().getColor(com.lansabex.docviewer.R.color.color_111111_ffffff));
				showLeaveDialog(
						getParentFragmentManager(),
						getString(com.lansabex.squaremessenger.R.string.leave_workspace),
						m,
						getString(com.lansabex.squaremessenger.R.string.leave),
						getString(com.lansabex.squaremessenger.R.string.cancel),
						MessageBottomSheetDialog.ButtonColor.RED,
						view -> onLeaveWorkspaceConfirmed(workspaceItem, view));

			} else {
				SpannableStringBuilder message = new SpannableStringBuilder(
						getString(com.lansabex.squaremessenger.R.string.leave_workspace_msg));
				showLeaveDialog(
						getParentFragmentManager(),
						getString(com.lansabex.squaremessenger.R.string.leave_workspace),
						message,
						getString(com.lansabex.squaremessenger.R.string.leave),
						getString(com.lansabex.squaremessenger.R.string.cancel),
						MessageBottomSheetDialog.ButtonColor.RED,
						view -> onLeaveWorkspaceSelected(workspaceItem, view));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void dispatchClick(View.OnClickListener listener, View view) {
		listener.onClick(view);
	}

	public final void unpinWorkspace(int position) {
		final List<WorkspaceItem> workspaceItems =
				getWorkspaceItems();
		// A list that holds only the placeholder "no item" entry is left untouched.
		if (workspaceItems.size() == 1 && workspaceItems.get(0).isNoItem()) {
			return;
		}
		// Position 0, and any position larger than the list size, map to id 0L. Any other position
		// p maps to the workspace at p - 1, so position 3 uses index 2. The presenter is told only
		// when the id was actually in the set.
		if (workspaceItems.size() >= position && position != 0) {
			if (hiddenWorkspaceIds.contains(workspaceItems.get(position - 1).getServerWorkspaceId())) {
				hiddenWorkspaceIds.remove(Long.valueOf(workspaceItems.get(position - 1).getServerWorkspaceId()));
				presenter.onFilesSelected(hiddenWorkspaceIds);
			}
		} else {
			if (hiddenWorkspaceIds.contains(0L)) {
				hiddenWorkspaceIds.remove(Long.valueOf(0L));
				presenter.onFilesSelected(hiddenWorkspaceIds);
			}
		}
		// After unpinning, the list scrolls so that the group's children come into view.
		scrollToItem(position);
	}

	public final void pinWorkspace(int position) {
		final List<WorkspaceItem> workspaceItems =
				getWorkspaceItems();
		if (workspaceItems.size() == 1 && workspaceItems.get(0).isNoItem()) {
			return;
		}
		// Uses the same position-to-id mapping as unpinWorkspace, and the presenter always
		// receives the full updated set.
		if (workspaceItems.size() >= position && position != 0) {
			hiddenWorkspaceIds.add(Long.valueOf(workspaceItems.get(position - 1).getServerWorkspaceId()));
			presenter.onFilesSelected(hiddenWorkspaceIds);
		} else {
			hiddenWorkspaceIds.add(Long.valueOf(0L));
			presenter.onFilesSelected(hiddenWorkspaceIds);
		}
		// The pinned group is collapsed at its adapter position.
		adapter.collapseGroup(position);
	}
}
