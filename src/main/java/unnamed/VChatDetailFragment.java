/*
 * Shows the details of one scheduled video chat, identified by the channelId passed through
 * newInstance, and lets its host toggle the reminder, edit the chat or delete it. onCreateView
 * wires the views, builds the presenter around this fragment and subscribes to three MessageBus
 * codes, and onDestroyView unsubscribes. Every onResume calls refreshDetail. The callback methods
 * move onto the UI thread before touching views, and onDetailLoaded stores the result in
 * detailInfo and renders it through bindDetail. Several paths close the screen the same way: they
 * finish the activity when it is a VChatDetailActivity, otherwise they pop a back stack.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.lifecycle.VChatDetailInfoResponseEntry;
import com.lansabex.common.main.view.CommonToolbar;
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.mysinglesquare.main.call.VChatItem;
import com.lansabex.mysinglesquare.main.call.vchat.view.VChatDetailActivity;
import com.lansabex.mysinglesquare.main.call.vchat.view.VChatModifyActivity;
import com.lansabex.mysinglesquare.main.global.MainApplication;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class VChatDetailFragment extends BaseFragment2 implements View.OnClickListener, MessageBus.MessageReceiver, ChatDetailCallback {
	public static final String TAG = VChatDetailFragment.class.getSimpleName();

	/**
	 * Read from the "channelId" argument in onCreateView and passed to the presenter for loading,
	 * updating and deleting.
	 */
	public String channelId;

	/**
	 * Decides only the initial state of the first group; bindDetail later expands every group
	 * regardless.
	 */
	public boolean expandByDefault = true;
	public VcListAdapter adapter;
	/**
	 * Null until onDetailLoaded receives a non-null response; submitUpdate and getChatroomId need
	 * it to be set.
	 */
	public VChatItem detailInfo;
	/**
	 * Owner of the loaded chat, copied in bindDetail; it stays 0 before the first load and decides
	 * both whether the menu is shown and whose profile opens.
	 */
	public long hostUserId;

	public VChatView presenter;
	public LinearLayout menuLayout;
	public TextView remindMenuItem;
	public TextView editMenuItem;
	public TextView deleteMenuItem;
	public ChatDataAccessor cachedSession;
	
	public View rootView;
	public CommonToolbar toolbar;
	public ExpandableListView expandableList;
	public TextView emptyTitleText;
	public TextView emptyMsgText;

	public LinearLayout remindAlarmLayout;
	public LinearLayout noRemindLayout;
	public TextView hostNameText;
	public TextView hostPositionText;
	public ImageView presenceImage;
	public RelativeLayout hostView;
	public TextView dateText;
	
	@Override
	public void onCancelFailed() {
		// The callback methods post their work through RunOnUiThread, because Android views and
		// toasts must be handled on the UI thread.
		RunOnUiThread.runOnUiThread(() -> {
			hideProgress();
			Toast.makeText(
					MainApplication.getInstance3(),
					R.string.st_failed_to_cancel_schedule_vchat,
					Toast.LENGTH_SHORT).show();
		});
	}

	@Override
	public long getChatroomId() {
		return detailInfo.getChatroomId();
	}

	public void showProgress() {

	}

	public void hideProgress() {
	}

	@Override
	public void onDetailLoadFailed() {
		RunOnUiThread.runOnUiThread(() -> {
			hideProgress();
			Toast.makeText(MainApplication.getInstance3(),
					R.string.st_unable_to_see_previous_scheduled_meeting_detail,
					Toast.LENGTH_SHORT).show();
		});
	}

	@Override
	public void onVChatModified() {
		RunOnUiThread.runOnUiThread(this::showRemindResult);
	}


	@Override
	public void onScrollToBottom() {
		RunOnUiThread.runOnUiThread(VChatDetailFragment::onEventIgnored);
	}

	public static void onEventIgnored() {

	}

	@Override
	public void onClear() {
		RunOnUiThread.runOnUiThread(() -> {
			hideProgress();
			// Closes the screen: finishes the activity when it is a VChatDetailActivity, otherwise
			// pops this fragment off the manager's back stack if there is a manager.
			if (getHostActivity() instanceof VChatDetailActivity) {
				getHostActivity().finish();
			} else if (getFragmentManager() != null) {
				getFragmentManager().popBackStack();
			}
		});
	}

	@Override
	public void onDetailLoaded(VChatDetailInfoResponseEntry results) {
		RunOnUiThread.runOnUiThread(() -> {
			hideProgress();
			// A null response is handled like a failed load: the user sees a toast and the screen
			// closes.
			if (results != null) {
				detailInfo = new VChatItem(results);
				bindDetail();
			} else {
				Toast.makeText(
						MainApplication.getInstance3(),
						R.string.st_unable_to_see_previous_scheduled_meeting_detail,
						Toast.LENGTH_SHORT).show();

				if (getHostActivity() instanceof VChatDetailActivity) {
					getHostActivity().finish();
				} else if (getFragmentManager() != null) {
					getFragmentManager().popBackStack();
				}
			}
		});
	}


	/**
	 * The toast reads detailInfo before refreshDetail reloads it, so it describes the state the
	 * update changed from: a reminder that was set gives the cancel message, otherwise the
	 * reminder-set message.
	 */
	private void showRemindResult() {
		if(detailInfo.isAlarmBeforeStart()) {
			ToastUtil.showResToastWithDuration(CommonApplication.getAppContext(), R.string.cancel_the_remind, 64);
		}
		else {
			ToastUtil.showResToastWithDuration(CommonApplication.getAppContext(), R.string.remind_the_chatroom_before_10, 64);
		}
		refreshDetail();
	}

	/**
	 * Keeps channelId in the arguments bundle so that it survives fragment re-creation;
	 * onCreateView reads it back.
	 */
	public static VChatDetailFragment newInstance(String channelId) {
		Bundle bundle = new Bundle();
		bundle.putString("channelId", channelId);

		VChatDetailFragment fragment = new VChatDetailFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getArguments() != null)
			channelId = getArguments().getString("channelId");

		rootView = inflater.inflate(R.layout.fragment_vchat_detail, container, false);
		// Without a host activity only the bare layout is returned: no views are bound, no
		// presenter is created and no messages are subscribed.
		if (getHostActivity() == null) return rootView;

		expandableList = rootView.findViewById(R.id.exlist_vchat_detail);
		// detailInfo is null here unless a detail has already loaded; bindDetail later hands the
		// loaded item to the adapter through updateData.
		adapter = new VcListAdapter(expandByDefault, detailInfo);

		View header = inflater.inflate(R.layout.layout_vchat_detail_header, expandableList, false);
		expandableList.addHeaderView(header);

		expandableList.setAdapter(adapter);

		// The empty-room texts live inside the list header, so they are looked up from header
		// rather than from rootView.
		emptyTitleText = header.findViewById(R.id.tv_vchat_detail_conference_room_empty_title);
		emptyMsgText = header.findViewById(R.id.tv_vchat_detail_conference_room_empty_msg);

		if (expandByDefault) expandableList.expandGroup(0);
		else expandableList.collapseGroup(0);

		dateText = rootView.findViewById(R.id.tv_vchat_detail_date_value);

		hostView = rootView.findViewById(R.id.rl_vchat_detail_host_view);
		hostView.setOnClickListener(this);
		ProfileImageView image = rootView.findViewById(R.id.iv_vchat_detail_host_image);

		TextView hostTitle = rootView.findViewById(R.id.tv_vchat_detail_host_title);
		presenceImage = rootView.findViewById(R.id.iv_vchat_presence);
		hostNameText = rootView.findViewById(R.id.tv_vchat_detail_host_value);
		hostPositionText = rootView.findViewById(R.id.tv_vchat_detail_host_position);

		remindAlarmLayout = rootView.findViewById(R.id.ll_remind_alarm_view);
		// Both reminder layouts start hidden, and bindDetail later shows exactly one of them.
		remindAlarmLayout.setVisibility(View.GONE);

		noRemindLayout = rootView.findViewById(R.id.ll_no_remind_view);
		noRemindLayout.setVisibility(View.GONE);

		TextView alarmText = rootView.findViewById(R.id.tv_vchat_detail_alarm);

		toolbar = rootView.findViewById(R.id.toolbar_vchat_detail);
	    toolbar.setTitle(R.string.schedule_video_chat_details);
	    toolbar.setNavigationIcon(R.drawable.topbar_ic_back_nor);
	    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (getHostActivity() instanceof VChatDetailActivity) {
					getHostActivity().finish();
				}
				else if (getFragmentManager() != null){
					getFragmentManager().popBackStack();
				}
			}
		});

		menuLayout = rootView.findViewById(R.id.ll_vchat_detail_menu);
		// Stays hidden until updateMenuVisibility finds that the current user is the host.
		menuLayout.setVisibility(View.GONE);

		remindMenuItem = rootView.findViewById(R.id.menu_vchat_control_remind_alarm);
		remindMenuItem.setOnClickListener(this);

		editMenuItem = rootView.findViewById(R.id.menu_vchat_edit);
		editMenuItem.setOnClickListener(this);

		deleteMenuItem = rootView.findViewById(R.id.menu_vchat_delete);
		deleteMenuItem.setOnClickListener(this);

		// The presenter is built with this fragment, which serves as its ChatDetailCallback.
		presenter = new VChatPresenter4(this);

		// Paired with the unregister in onDestroyView; eventFilter is an instance field, so it is
		// already set even though it is declared further down.
		MessageBus.register(this, eventFilter);

		return rootView;
	}

	@Override
	public boolean isAttached() {
		return !isRemoving() && getHostActivity() != null && !isDetached();
	}

	@Override
	public void onDestroyView() {
		MessageBus.unregister(this);

		super.onDestroyView();
	}

	public final MessageBus.MessageCodes eventFilter = new MessageBus.MessageCodes(Arrays.asList(20009, 10015, 20066));

	@Override
	public void onReceive2(Message msg) {
		TestLog.logDebug("handleUiEvent :: " + msg.what, TAG);
		switch (msg.what) {
			case 20009:
			case 10015:
				// Codes 20009 and 10015 both close the screen; outside a VChatDetailActivity they
				// pop the parent fragment manager's back stack.
				if (getHostActivity() instanceof VChatDetailActivity) {
					getHostActivity().finish();
				} else {
					getParentFragmentManager().popBackStack();
				}
				break;
			case 20066: {
				// Code 20066 only finishes a VChatDetailActivity host; when the fragment is
				// embedded elsewhere, it stays open.
				if (getHostActivity() instanceof VChatDetailActivity) {
					getHostActivity().finish();
				}
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Reloads on every resume, including the return from VChatModifyActivity, so edits made
		// there appear here.
		refreshDetail();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (TestLog.isTraceEnabled()) {
			TestLog.logDebug("onSaveInstanceState", TAG);
		}

		if (getHostActivity() == null) {
			return;
		}

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_vchat_control_remind_alarm:
			submitUpdate();
			break;
		case R.id.menu_vchat_edit:
			openEditor();
			break;
		case R.id.menu_vchat_delete:
			showDeleteDialog();
			break;
		case R.id.rl_vchat_detail_host_view: {
			// ignore repeated taps within one second
			if (ClickGuard.tryPostDelayed(1000)) return;

			if (getHostActivity() == null) return;

			openContactDetail();
			break;
		}
		}
	}

	public final void updateMenuVisibility() {
		// hostUserId is 0 until bindDetail sets it just before calling this method, so the menu
		// appears only for the owner of the loaded chat.
		if (ModuleManager.getInstance().getBuddyModule().getMyUserId() == hostUserId) {
			menuLayout.setVisibility(View.VISIBLE);
		}
		else {
			menuLayout.setVisibility(View.GONE);
		}
	}

	public final void refreshDetail() {
		showProgress();
		// Loads the detail for channelId through the presenter; it runs from onResume and again
		// after a reminder change.
		presenter.showMessage(channelId);
	}

	public final void openContactDetail() {
		Bundle bundle = new Bundle();
		bundle.putString("CONTACT_ITEM_ID", String.valueOf(hostUserId));

		Fragment fragment = new ContactProfileFragment();
		fragment.setArguments(bundle);

		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setCustomAnimations(R.anim.full_screen_edittext_anim_slide_up_enter, R.anim.full_screen_edittext_anim_slide_down_exit,
				R.anim.full_screen_edittext_anim_slide_up_enter, R.anim.full_screen_edittext_anim_slide_down_exit);
		// Using add rather than replace keeps this fragment beneath the profile, and
		// addToBackStack lets the back action remove the profile and return here.
		transaction.add(R.id.vchat_detail_container, fragment, ContactProfileFragment.TAG22);
		transaction.addToBackStack(ContactProfileFragment.TAG22);
		transaction.commit();

	}

	public final void openEditor() {
		// Does nothing until a detail has loaded; the whole item is then handed to the editor.
		if (detailInfo != null) {
			Intent intent = new Intent(getHostActivity(), VChatModifyActivity.class);
			intent.putExtra("EXTRA_VCHAT_ITEM", detailInfo);
			startActivity(intent);
		}
	}

	/**
	 * The "positive" button is labelled cancel and only closes the dialog. Only the check button,
	 * labelled delete, starts deleteChannel.
	 */
	public final void showDeleteDialog() {
		MessageBottomSheetDialog tempDialog = MessageBottomSheetDialog.newInstance(
				MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
		tempDialog.setTitleResId(R.string.delete_schedule_video_chat);
		tempDialog.setFooterResId(R.string.delete_schedule_video_chat_content);
		tempDialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.RED);
		tempDialog.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		tempDialog.setCheckButtonRes(R.string.delete,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						deleteChannel();
					}
				});
		tempDialog.show(getChildFragmentManager(), "showDeletePopup");
	}

	public final void deleteChannel() {
		showProgress();
		presenter.showErrorMessage(channelId);
	}

	public void bindDetail() {
		if (detailInfo != null) {
			// Everything in this branch needs a non-null detailInfo; with none, the else branch
			// only shows the empty-room texts.
			dateText.setText(DateFormatUtil.formatDateTimeShort(detailInfo.getVchatStartMillisecond()));

			if (detailInfo.isAlarmBeforeStart()) {
				remindAlarmLayout.setVisibility(View.VISIBLE);
				noRemindLayout.setVisibility(View.GONE);
			}
			else{
				remindAlarmLayout.setVisibility(View.GONE);
				noRemindLayout.setVisibility(View.VISIBLE);
			}

			if (cachedSession == null) cachedSession = ModuleManager.getInstance().getMessagingModule();

			// A null device list is handled the same as an empty one: both show the empty-room
			// texts.
			if(detailInfo.getDevices() != null) {
				if (detailInfo.getDevices().size() > 0) {
					emptyTitleText.setVisibility(View.GONE);
					emptyMsgText.setVisibility(View.GONE);
				} else {
					emptyTitleText.setVisibility(View.VISIBLE);
					emptyMsgText.setVisibility(View.VISIBLE);
				}
			}
			else {
				emptyTitleText.setVisibility(View.VISIBLE);
				emptyMsgText.setVisibility(View.VISIBLE);
			}

			ContactItem2 contactItem = presenter.getRoom(detailInfo.getOwnerUserId());

			String enablePresence = (String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_ENABLE_PRESENCE);
			// Presence is shown only when the policy value equals "YES" in any letter case; a
			// missing value leaves the icon hidden.
			if("YES".equalsIgnoreCase(enablePresence)) {
				presenceImage.setImageResource(PresenceHelper.getPresenceIcon(contactItem.getPresence()));
				presenceImage.setVisibility(View.VISIBLE);
			}
			else {
				presenceImage.setVisibility(View.GONE);
			}
			hostNameText.setText(contactItem.getName() + "  " + contactItem.getTitle());
			// Builds "department/company": for example, "Sales" and "Paris" give "Sales/Paris",
			// while an empty department leaves just the company with no slash.
			StringBuffer  sb = new StringBuffer();
			sb.append(contactItem.getDepartment());
			if(sb.length() > 0) {
				sb.append("/");
			}
			sb.append(contactItem.getCompany());
			hostPositionText.setText(sb.toString());

			// Set before updateMenuVisibility below, which compares it with the current user.
			hostUserId = detailInfo.getOwnerUserId();

			adapter.updateData(detailInfo);

			for (int i = 0; i < adapter.getGroupCount(); i++)
				expandableList.expandGroup(i);

			updateMenuVisibility();

			// The label offers the opposite of the current state: cancel when a reminder is set,
			// set when it is not.
			if(detailInfo.isAlarmBeforeStart()) {
				remindMenuItem.setText(R.string.menu_cancel_remind);
			}
			else{
				remindMenuItem.setText(R.string.menu_set_remind);

			}
		}
		else {
			emptyTitleText.setVisibility(View.VISIBLE);
			emptyMsgText.setVisibility(View.VISIBLE);
		}
	}

	public final void submitUpdate() {
		Calendar today = Calendar.getInstance();
		long diffMs = detailInfo.getVchatStartMillisecond() - today.getTimeInMillis();
		// Integer division drops the remainder, so 9 minutes 59 seconds before the start (599000
		// ms) gives 9 and is blocked, and a start already past gives a negative value that is
		// blocked too.
		long diffMinutes = diffMs / (60 * 1000);

		// The ten-minute limit applies only when turning a reminder on; cancelling an existing
		// reminder is always allowed.
		if(!detailInfo.isAlarmBeforeStart() && diffMinutes < 10) {
			ToastUtil.showResToastWithDuration(CommonApplication.getAppContext(), R.string.msg_chat_start_within_10_minutes, 64);
			return;
		}

		String maxVChatMember = ConfigManager.getInstance().getValue(
				PolicyKey2.MAXIMUM_VCHAT_MEMBER_COUNT.name());

		// The member limit arrives from configuration as text and must parse as an int; a missing
		// or non-numeric value throws here.
		int max = Integer.parseInt(maxVChatMember);

		List<Integer> roomMembers = new ArrayList<>();
		for (VChatItem.VChatItemDevice devices : detailInfo.getDevices()) {
			// Each device's actor id must also be an integer string.
			roomMembers.add(Integer.parseInt(devices.getActorId()));
		}

		// The reminder flag is sent inverted, "N" when a reminder is set and "Y" when not, so the
		// request toggles it; the call flag is "Y" only when isAcCall is true.
		presenter.sendInvite(
				channelId,
				detailInfo.getChatroomId(),
				detailInfo.getAcAuthYn(),
				detailInfo.getVcAuthYn(),
				max,
				roomMembers,
				String.valueOf(detailInfo.getVchatStartMillisecond()),
				detailInfo.isAlarmBeforeStart() ? "N" : "Y",
				!detailInfo.isAcCall() ? "N" : "Y",
				"N");
	}
}
