/*
 * Hosts a two-tab poll screen for one chatroom or channel: ongoing polls first, closed polls
 * second, both built from the ids and flags that the factory methods pack into the argument
 * bundle. The lifecycle fixes the order: onCreate reads the arguments, onCreateView creates the
 * PollPresenter, and onViewCreated binds the views, configures the add button and asks the
 * presenter for the first load. Presenter callbacks arrive through the PollEditView methods and
 * are moved onto the UI thread before they touch views or hand lists to PollInfoViewModel. A
 * ChatEventListener registered on two event buses keeps serverChatroomId current and reloads polls
 * when a poll event carries this chatroom's server id.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.internal.RunOnUiThread;
import com.google.android.material.tabs.TabLayout;
import com.lansabex.common.CommonApplication;
import com.lansabex.knox.main.poll.model.PollInfoChildItemV2;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.workspace.message.ChannelEntity;

import java.util.ArrayList;

public class PollListFragment2 extends BaseFragment2 implements View.OnClickListener, PollEditView {

	public static final String TAG = PollListFragment2.class.getSimpleName();

	/**
	 * Read from the arguments; PURPOSE_POLL_TO_CHANNEL also makes initViews consult the account's
	 * member type checker.
	 */
	public PollPurpose pollPurpose;
	/**
	 * -1 fails isChatroomIdValid and dims the add button; the event listener replaces it once a
	 * server id is assigned, but the tab fragments keep the value they were given in initViews.
	 */
	public long serverChatroomId; // server chatroom id
	/**
	 * -1 makes both chatroom and channel handlers ignore every event.
	 */
	public long clientChatroomId; // client chatroom id
	public int chatType;
	public int chatroomStatus;
	public int activeMemberCount;
	/**
	 * Written only by setVoteEnabled; while true, tapping add shows the limit dialog instead of
	 * the create screen.
	 */
	public boolean inProgressLimitReached = false;
	/**
	 * Defaults to true until readArguments overwrites it; together with amIExternalMember it
	 * decides whether the add button is shown.
	 */
	public boolean amIOwner = true;
	public boolean hasExternalMember = false;
	/**
	 * Set from the arguments only when the key is present, which only
	 * newInstanceWithExternalMember writes; initViews can also force it to true for channel polls.
	 */
	public boolean amIExternalMember = false;

	public ViewPager viewPager;
	public CustomLoadingView loadingView;
	public TabLayout tabLayout;
	public TabFragmentAdapter pagerAdapter;
	public ImageView backButton;
	public ImageView addPollButton;
	public PollInfoViewModel viewModel;

	/**
	 * Created in onCreateView, so every onEvent call here relies on the view having been created
	 * first.
	 */
	public EventListener presenter;
	/**
	 * Registered on both buses in initViews and removed from both in onDestroy.
	 */
	public ChatEventListener eventListener;

	public PollListFragment2() {
		
	}

	/**
	 * Writes no external-member key, so amIExternalMember keeps its false default unless initViews
	 * sets it.
	 */
	public static PollListFragment2 newInstance(PollPurpose pollPurpose, long serverChatroomId, long clientChatroomId, int chatType, int chatroomStatus, int chatroomMemberCount, long chatroomOwnerId, boolean amIOwner, boolean hasExternalMember) {
		PollListFragment2 fragment = new PollListFragment2();

		Bundle args = new Bundle();
		args.putSerializable("key_poll_purpose", pollPurpose);
		args.putLong("key_server_chatroom_id", serverChatroomId);
		args.putLong("key_client_chatroom_id", clientChatroomId);
		args.putInt("key_chat_type", chatType);
		args.putInt("key_chatroom_status", chatroomStatus);
		args.putInt("key_chat_active_member_count", chatroomMemberCount);
		args.putLong("key_chat_owner_id", chatroomOwnerId);
		args.putBoolean("key_chat_am_i_owner", amIOwner);
		args.putBoolean("key_has_external_member", hasExternalMember);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Same bundle as newInstance plus key_am_i_external_member, whose presence readArguments
	 * checks before reading it.
	 */
	public static PollListFragment2 newInstanceWithExternalMember(PollPurpose pollPurpose, long serverChatroomId, long clientChatroomId, int chatType, int chatroomStatus, int chatroomMemberCount, long chatroomOwnerId, boolean amIOwner, boolean hasExternalMember, boolean amIExternalMember) {
		PollListFragment2 fragment = new PollListFragment2();

		Bundle args = new Bundle();
		args.putSerializable("key_poll_purpose", pollPurpose);
		args.putLong("key_server_chatroom_id", serverChatroomId);
		args.putLong("key_client_chatroom_id", clientChatroomId);
		args.putInt("key_chat_type", chatType);
		args.putInt("key_chatroom_status", chatroomStatus);
		args.putInt("key_chat_active_member_count", chatroomMemberCount);
		args.putLong("key_chat_owner_id", chatroomOwnerId);
		args.putBoolean("key_chat_am_i_owner", amIOwner);
		args.putBoolean("key_has_external_member", hasExternalMember);
		args.putBoolean("key_am_i_external_member", amIExternalMember);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public boolean handleBackPress() {
		getHostActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		return super.handleBackPress();
	}

	@Override
	public void onEditDone() {
		// Posts doNothing to the UI thread, so an edit-done callback changes no state here.
		RunOnUiThread.runOnUiThread(PollListFragment2::doNothing);
	}

	@Override
	public void setVoteEnabled(boolean enabled) {
		// Copies the presenter's flag into inProgressLimitReached on the UI thread; passing true
		// makes the next add tap show the limit dialog.
		RunOnUiThread.runOnUiThread(() -> setInProgressLimitReached(enabled));
	}

	@Override
	public boolean isAttached() {
		// Attached only while the fragment is not being removed, not detached and still has a host
		// activity.
		return !isRemoving() && getHostActivity() != null && !isDetached();
	}

	@Override
	public void onVoteSubmitted() {
		// A submitted-vote callback shows the not-a-member dialog on the UI thread.
		RunOnUiThread.runOnUiThread(PollListFragment2.this::showNotMemberDialog);
	}

	public static void doNothing() {
		// do nothing
	}

	private void setInProgressLimitReached(boolean inProgressLimitReached) {
		this.inProgressLimitReached = inProgressLimitReached;
	}
	/**
	 * With an external member present, a bottom sheet alert with an OK button comes first and
	 * confirming it opens the create screen; otherwise the create fragment opens directly with the
	 * bottom-to-top animation. Both paths pass the ids as decimal strings, for example 42 becomes
	 * "42".
	 */
	public final void openCreatePollScreen() {
		if (hasExternalMember) {
			MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);

			dialog.setTitleResId(com.lansabex.docviewer.R.string.poll_title);
			dialog.setFooterResId(R.string.poll_create_external_user_dialog_alert);
			dialog.setScrollable(false);
			dialog.setLockScreenFlag(false);
			dialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
			dialog.setCheckButtonRes(R.string.ok, (dialog1, button) -> onExternalDialogConfirmed(dialog1, button));
			dialog.show(getChildFragmentManager(), getString(com.lansabex.docviewer.R.string.poll_title));
		} else {
			FragmentTransitions.applyAnimationByKey(this, PollCreateFragment.newInstance(pollPurpose, String.valueOf(serverChatroomId), String.valueOf(clientChatroomId), chatType), "KEY_CUSTOM_ANIMATION_FROM_BOTTOM_TO_TOP");
		}
	}

	/**
	 * Dismisses the alert first, then opens the same create fragment the non-external path opens.
	 */
	private void onExternalDialogConfirmed(DialogInterface dialogInterface, int id) {
		dialogInterface.dismiss();
		FragmentTransitions.applyAnimationByKey(this, PollCreateFragment.newInstance(pollPurpose, String.valueOf(serverChatroomId), String.valueOf(clientChatroomId), chatType), "KEY_CUSTOM_ANIMATION_FROM_BOTTOM_TO_TOP");
	}

	/**
	 * Does nothing while the button is hidden, so visibility must be settled before this runs;
	 * enabled means full opacity, disabled means 0.2.
	 */
	public final void setAddPollEnabled(boolean enabled) {
		if (addPollButton.getVisibility() == View.VISIBLE) {
			addPollButton.setEnabled(enabled);
			addPollButton.setAlpha(enabled ? 1.0f : 0.2f);
		}
	}

	/**
	 * An empty message is passed when showing, so only the loading indicator itself appears.
	 */
	private void setLoadingVisible(boolean show) {
		if (show) {
			loadingView.showMessage("");
		} else {
			loadingView.hide();
		}
	}

	/**
	 * Expects the bundle written by one of the factory methods; bundles from newInstance leave
	 * amIExternalMember unchanged because the external key is absent.
	 */
	public final void readArguments() {
		pollPurpose = (PollPurpose) getArguments().get("key_poll_purpose");
		serverChatroomId = getArguments().getLong("key_server_chatroom_id");
		clientChatroomId = getArguments().getLong("key_client_chatroom_id");
		chatType = getArguments().getInt("key_chat_type");
		chatroomStatus = getArguments().getInt("key_chatroom_status");
		activeMemberCount = getArguments().getInt("key_chat_active_member_count");
		getArguments().getLong("key_chat_owner_id");
		amIOwner = getArguments().getBoolean("key_chat_am_i_owner");
		hasExternalMember = getArguments().getBoolean("key_has_external_member");
		if (getArguments().containsKey("key_am_i_external_member")) {
			amIExternalMember = getArguments().getBoolean("key_am_i_external_member");
		}
	}

	/**
	 * Limit reached shows a dialog whose OK only dismisses it; otherwise openCreatePollScreen
	 * runs, which may still show the external-member alert before opening the create screen.
	 */
	public final void onAddPollClicked() {
		if (inProgressLimitReached) {
			MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newWithTitles(CommonUtils.getStringSafe(getHostActivity(), R.string.poll_inprogress_exceed_limit_dialog_title), CommonUtils.getStringSafe(getHostActivity(), R.string.poll_inprogress_exceed_limit_dialog_content));
			dialog.setOkButton(CommonUtils.getStringSafe(getHostActivity(), com.lansabex.docviewer.R.string.dialog_ok), (dialog1, id) -> dismissExceedLimitDialog(dialog, dialog1, id));
			dialog.show(getChildFragmentManager(), TAG);
		} else {
			openCreatePollScreen();
		}
	}

	public static void dismissExceedLimitDialog(MessageBottomSheetDialog dialog, DialogInterface dialog1, int id) {
		dialog.dismiss();
	}

	/**
	 * Both tabs get the same ids, status, member count and external flag, so that flag must be
	 * settled before the adapter is built.
	 */
	public final void initViews(View view) {
		backButton = view.findViewById(R.id.back);
		addPollButton = view.findViewById(R.id.add_poll);
		viewPager = view.findViewById(R.id.poll_pager);
		tabLayout = view.findViewById(R.id.poll_tabs);
		tabLayout.setupWithViewPager(viewPager);

		// For channel polls the account's checker can also mark the user external, and the OR
		// keeps a true value from the arguments. Example: argument false and checker true gives
		// true, and setupViews then hides the add button.
		if (pollPurpose == PollPurpose.PURPOSE_POLL_TO_CHANNEL) {
			MemberTypeChecker checker = AccountManager2.getInstance().getMemberTypeChecker();
			amIExternalMember = amIExternalMember || checker.checkIfExternalUser();
		}
		pagerAdapter = new TabFragmentAdapter(getChildFragmentManager());
		pagerAdapter.addFragment(PollListFragment.newInstance(pollPurpose, serverChatroomId, clientChatroomId, chatType, chatroomStatus, activeMemberCount, amIExternalMember), CommonApplication.getAppContext().getString(R.string.ongoing_poll));
		pagerAdapter.addFragment(ClosedPollFragment.newInstance(pollPurpose, serverChatroomId, clientChatroomId, chatType, chatroomStatus, activeMemberCount, amIExternalMember), CommonApplication.getAppContext().getString(R.string.closed_polls));
		viewPager.setAdapter(pagerAdapter);

		// The listener is registered on both event buses here and removed from both in onDestroy.
		loadingView = view.findViewById(R.id.poll_loading_view);
		eventListener = new ChatEventListener();
		MessagingEvents.getSharedHelper().register(eventListener);
		MessageEvents.getEventBus().register(eventListener);
	}

	/**
	 * Reached through refreshPoll; its OK button only dismisses the dialog.
	 */
	private void showRemovePollDialog() {
		MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newWithTitles(CommonUtils.getStringSafe(getHostActivity(), com.lansabex.docviewer.R.string.poll_detail_option_remove), CommonUtils.getStringSafe(getHostActivity(), R.string.poll_delete_dialog_content));
		dialog.setOkButton(CommonUtils.getStringSafe(getHostActivity(), com.lansabex.docviewer.R.string.dialog_ok), (dialog1, id) -> dismissRemovePollDialog(dialog, dialog1, id));
		dialog.show(getChildFragmentManager(), TAG);
	}

	public static void dismissRemovePollDialog(MessageBottomSheetDialog dialog, DialogInterface dialog1, int id) {
		dialog.dismiss();
	}

	/**
	 * Reached through onVoteSubmitted; its OK button only dismisses the dialog.
	 */
	private void showNotMemberDialog() {
		MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newWithTitles(CommonUtils.getStringSafe(getHostActivity(), R.string.poll_error_is_not_chatroom_member), CommonUtils.getStringSafe(getHostActivity(), R.string.poll_error_is_not_chatroom_member_content));
		dialog.setOkButton(CommonUtils.getStringSafe(getHostActivity(), com.lansabex.docviewer.R.string.dialog_ok), (dialog1, id) -> dismissNotMemberDialog(dialog, dialog1, id));
		dialog.show(getChildFragmentManager(), TAG);
	}

	public static void dismissNotMemberDialog(MessageBottomSheetDialog dialog, DialogInterface dialog1, int id) {
		dialog.dismiss();
	}

	/**
	 * Runs after initViews because it needs the buttons and the final external flag. Example:
	 * owner true and external false shows the button; it is then enabled only when the server id
	 * is not -1.
	 */
	public final void setupViews() {
		backButton.setOnClickListener(this);
		if (amIOwner && !amIExternalMember) {
			addPollButton.setVisibility(View.VISIBLE);
		} else {
			addPollButton.setVisibility(View.GONE);
		}
		addPollButton.setOnClickListener(this);
		setAddPollEnabled(isChatroomIdValid());
	}

	/**
	 * Any value other than -1 counts as valid, including 0.
	 */
	public final boolean isChatroomIdValid() {
		return serverChatroomId != -1;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (getHostActivity() == null) {
			return;
		}

		if (resultCode == AppCompatActivity.RESULT_OK) {
			if (requestCode == 112 || requestCode == 113) {
				presenter.onEvent(pollPurpose, serverChatroomId, chatroomStatus);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				// Restores adjust-resize soft input, then pops the back stack of the manager
				// holding this fragment.
				getHostActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				getFragmentManager().popBackStack();
				break;
			case R.id.add_poll:
				onAddPollClicked();
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The ViewModel is obtained even without a host activity, but the arguments are then
		// skipped and every field keeps its default.
		viewModel = new ViewModelProvider(this).get(PollInfoViewModel.class);
		if (getHostActivity() != null) {
			readArguments();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_poll_list, container, false);
		// Created here so it exists before onViewCreated asks it for the first load.
		presenter = new PollPresenter(this);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// initViews must run before setupViews, which uses the buttons it finds and the external
		// flag it settles; only then is the first load requested.
		initViews(view);
		setupViews();
		presenter.onEvent(pollPurpose, serverChatroomId, chatroomStatus);
	}

	private void submitOngoingPolls(ArrayList<PollInfoChildItemV2> pollInfoItems) {
		viewModel.postUpdatedPollItems(pollInfoItems);
	}

	private void submitClosedPolls(ArrayList<PollInfoChildItemV2> pollInfoItems) {
		viewModel.postPollItems(pollInfoItems);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Unregisters from both buses before the base teardown so neither bus keeps calling this
		// listener afterwards.
		MessagingEvents.getSharedHelper().unregister(eventListener);
		MessageEvents.getEventBus().unregister(eventListener);
		super.onDestroy();
	}

	@Override
	public void showChildItems(ArrayList<PollInfoChildItemV2> pollInfoItems) {
		// Ongoing lists go to the ViewModel through postUpdatedPollItems on the UI thread.
		RunOnUiThread.runOnUiThread(() -> submitOngoingPolls(pollInfoItems));
	}

	@Override
	public void updateChildItems(ArrayList<PollInfoChildItemV2> pollInfoItems) {
		// Closed lists go to the ViewModel through postPollItems on the UI thread.
		RunOnUiThread.runOnUiThread(() -> submitClosedPolls(pollInfoItems));
	}

	@Override
	public void refreshPoll() {
		// A refresh callback shows the remove-poll dialog on the UI thread.
		RunOnUiThread.runOnUiThread(PollListFragment2.this::showRemovePollDialog);
	}

	@Override
	public void setEditable(boolean isEditable) {
		// true shows the loading view and false hides it, both on the UI thread.
		RunOnUiThread.runOnUiThread(() -> setLoadingVisible(isEditable));
	}

	/**
	 * An inner class, so its handlers read and write the fragment's fields directly: the chatroom
	 * and channel handlers update serverChatroomId, and the poll handlers trigger a reload.
	 */
	public class ChatEventListener {

		@MethodMarker
		public void onChatroomChanged(MessagingEvents.ChatroomEvent event) {
			if (clientChatroomId == -1) {
				return;
			}

			final ChatroomEntity entity = event.findChatroom(clientChatroomId);
			if (entity == null) {
				return;
			}

			// Only the new-server-id action changes state; other actions on this chatroom are
			// ignored. Example: a server id of -1 becomes the assigned id, which then enables the
			// add button.
			if (event.getType() == MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_DB_NEW_SERVER_CHATROOM_ID) {
				final ChatroomEntity updateChatroomEntity = event.findChatroom(clientChatroomId);
				if (updateChatroomEntity == null) {
					return;
				}
				serverChatroomId = updateChatroomEntity.getServerChatroomId();
				// The events come on the poster's (worker) thread: the views change on the main thread.
				RunOnUiThread.runOnUiThread(() -> setAddPollEnabled(isChatroomIdValid()));
			}
		}

		@MethodMarker
		public void onChatroomChanged(MessageEvents.ChannelEvent event) {
			// Same steps as the chatroom handler, but it matches channels and takes the server
			// channel id.
			if (clientChatroomId == -1) {
				return;
			}

			final ChannelEntity entity = event.findChannel(clientChatroomId);
			if (entity == null) {
				return;
			}

			if (event.getType() == MessageEvents.ChannelEvent.ChannelEventType.UPDATE_DB_NEW_SERVER_CHANNEL_ID) {
				final ChannelEntity updateChannelEntity = event.findChannel(clientChatroomId);
				if (updateChannelEntity == null) {
					return;
				}
				serverChatroomId = updateChannelEntity.getServerChannelId();
				// The events come on the poster's (worker) thread: the views change on the main thread.
				RunOnUiThread.runOnUiThread(() -> setAddPollEnabled(isChatroomIdValid()));
			}
		}

		@MethodMarker
		public void onPollItemChanged(MessagingEvents.PollItemEvent event) {
			// Matches by comparing the event's item id with the server id as text, for example 42
			// matches "42"; while the server id is -1, only an item id of "-1" matches.
			if (!TextUtils.equals(event.pollItemId, String.valueOf(serverChatroomId))) {
				return;
			}

			// All three types trigger the same reload; any other type falls through the switch
			// with no action.
			switch (event.getType()) {
			case REFRESH_POLL_ITEM:
				presenter.onEvent(pollPurpose, serverChatroomId, chatroomStatus);
				break;
			case REMOVE_POLL_ITEM:
				presenter.onEvent(pollPurpose, serverChatroomId, chatroomStatus);
				break;
			case ADDED_POLL_ITEM:
				presenter.onEvent(pollPurpose, serverChatroomId, chatroomStatus);
				break;
			}
		}

		@MethodMarker
		public void onPollItemChanged(MessageEvents.PollItemEvent event) {
			// Same matching and reload as the MessagingEvents handler, but for events from the
			// MessageEvents bus.
			if (!TextUtils.equals(event.pollItemId, String.valueOf(serverChatroomId))) {
				return;
			}

			switch (event.getType()) {
			case REFRESH_POLL_ITEM:
				presenter.onEvent(pollPurpose, serverChatroomId, chatroomStatus);
				break;
			case REMOVE_POLL_ITEM:
				presenter.onEvent(pollPurpose, serverChatroomId, chatroomStatus);
				break;
			case ADDED_POLL_ITEM:
				presenter.onEvent(pollPurpose, serverChatroomId, chatroomStatus);
				break;
			}
		}
	}
}
