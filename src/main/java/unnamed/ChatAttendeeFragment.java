/*
 * Fragment that shows the current call's attendees in an expandable list and offers actions on
 * each attendee. onCreate builds a VcPresenter and registers for presence events and eight
 * message-bus codes, and onDestroy undoes both registrations. onCreateView wires the buttons and
 * the adapter's listeners, then asks the presenter to load attendee ids. Tapping an attendee or a
 * device opens a bottom-sheet menu, whose remove entry leads to a confirmation sheet that calls
 * presenter.onJoinVc. Most actions, and every registered bus message, end in onDismiss, which
 * reloads the adapter and expands all groups again; call and room state is read from the
 * CallEventListener singleton throughout.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.knox.main.contactprofile.view.MemberProfileActivity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.mysinglesquare.main.call.VcDevice;
import com.lansabex.mysinglesquare.main.call.invitevc.view.InviteVcActivity;
import com.lansabex.mysinglesquare.main.messaging.model.ChatMenuItem;
import com.lansabex.mysinglesquare.main.navigation.model.BottomSheetMemberItem;
import com.lansabex.sdk.Channel;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * vChat Member List 보여주는 Fragment
 */

public class ChatAttendeeFragment extends BaseFragment2 implements MessageBus.MessageReceiver, View.OnClickListener, ChatViewCallback2 {

    /**
     * Tag passed to every log call in this class.
     */
    public static final String TAG = ChatAttendeeFragment.class.getSimpleName();

    public ExpandableListView attendeeList;
    public ImageButton addMemberButton;
    public ImageButton meetingRoomButton;
    public ImageButton backButton;
    public MemberListAdapter3 adapter;
    /**
     * Created in onCreate with this fragment as its callback, so code that reaches presenter must
     * run after onCreate.
     */
    public VcCallListener presenter;
    /**
     * Kept so onDestroy can unregister the same instance that onCreate registered.
     */
    public PresenceListener presenceListener;

    /**
     * Codes this fragment subscribes to in onCreate; onReceive2 handles every one of them the same
     * way, by reloading the list.
     */
    public final MessageBus.MessageCodes eventIds = new MessageBus.MessageCodes(Arrays.asList(
            20023,
            20013,
            20062,
            20074,
            20073,
            20016,
            20015,
            20111));


    static public ChatAttendeeFragment newInstance() {
        return new ChatAttendeeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new VcPresenter(this);
        presenceListener = new PresenceListener();
        // Both registrations made here are paired with the unregistrations in onDestroy.
        MessagingEvents.getSharedHelper().register(presenceListener);
        MessageBus.register(this, eventIds);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_video_chat_attendee_info_v2, container, false);

        addMemberButton = (ImageButton) view.findViewById(R.id.ic_video_chat_add_member);
        addMemberButton.setOnClickListener(this);

        meetingRoomButton = (ImageButton) view.findViewById(R.id.ic_topbar_meeting_room);
        meetingRoomButton.setOnClickListener(this);
        // The only call to updateMeetingRoomButton, so visibility is decided once per view
        // creation; it must follow the assignment of meetingRoomButton.
        updateMeetingRoomButton();

        backButton = (ImageButton) view.findViewById(R.id.ic_video_chat_toolbar_back);
        backButton.setOnClickListener(this);

        attendeeList = (ExpandableListView) view.findViewById(R.id.rv_video_chat_attendee_list);
        attendeeList.setSelector(R.drawable.transparent_selector);
        // When a row gains selection, as with keyboard or D-pad navigation, focus moves to its
        // item_view layout if that row has one.
        attendeeList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                RelativeLayout lay = (RelativeLayout) view.findViewById(R.id.item_view);

                if(lay != null)
                    lay.requestFocus();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        adapter = new MemberListAdapter3(getContext());
        attendeeList.setAdapter(adapter);

        adapter.setActionListener(new MemberListAdapter3.MemberActionListener() {
            @Override
            public void onMemberClick(ConfMember member) {
                // Pins the tapped member by user id in the shared CallEventListener, then reloads
                // the list.
                CallEventListener.getInstance().setPinnedMember(member.getUserId());
                onDismiss();
            }

            @Override
            public void onMemberPin(ConfMember member) {
                // Issues two presenter.onJoinVc calls for the member in the current chatroom and
                // channel, tagged "AC" and then "VC", and then reloads the list.
                presenter.onJoinVc(CallEventListener.getInstance().getChatroomEntity().getServerChatroomId(),
                        Channel.getInstance().getChannelId(), "AC", member, null);
                presenter.onJoinVc(CallEventListener.getInstance().getChatroomEntity().getServerChatroomId(),
                        Channel.getInstance().getChannelId(), "VC", member, null);
                onDismiss();
            }

            @Override
            public void onMemberUnpin(ConfMember member) {
                // Clears whichever member is pinned, since clearPinnedMember takes no member.
                CallEventListener.getInstance().clearPinnedMember();
                onDismiss();
            }
        });


        adapter.setEventListener(new MemberListAdapter3.ListEventListener() {
            @Override
            public void onItemEvent(View view, Object item) {
                // A ConfMember gets the member menu only if it is not the local user and is
                // connected; a VcDevice always gets the device menu; any other item type is
                // ignored.
                if (item instanceof ConfMember) {
                    ConfMember member = (ConfMember) item;
                    if (!TextUtils.equals(member.getUserId(),
                            ChatMemberManager.getInstance().getMyMember().getUserId())) {
                        if (member.isConnected()) {
                            showMemberMenu(member);
                        }
                    }
                } else if (item instanceof VcDevice) {
                    showVcDeviceMenu((VcDevice) item);
                }
            }

            @Override
            public void onMemberEvent(ConfMember member) {
                // Member events open the profile screen, subject to the checks in
                // showMemberProfile2.
                showMemberProfile2(member);
            }
        });

        // Asks the presenter for attendee data only after the adapter and its listeners are in
        // place.
        loadAttendeeIds();

        // If updateMeetingRoomButton left the button visible, it stays visible here but is dimmed
        // to half opacity and stops taking clicks.
        if (!CallEventListener.getInstance().isMeetingRoomEnabled()) {
            meetingRoomButton.setEnabled(false);
            meetingRoomButton.setAlpha(0.5f);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        // The bus is released before super.onDestroy and the presence listener after it; skipping
        // either would leave this fragment registered after it is destroyed.
        MessageBus.unregister(this);
        super.onDestroy();

        MessagingEvents.getSharedHelper().unregister(presenceListener);
    }

    /**
     * getGroupCount is read on each pass, so every group the adapter reports at this moment is
     * expanded.
     */
    public final void expandAllGroups() {
        for (int i = 0; i <  adapter.getGroupCount(); i++) {
            attendeeList.expandGroup(i);
        }
    }

    /**
     * Picks the name form from the CHAT_LOCAL_ENGLISH_NAME_DISPLAY policy: 0 gives the local name,
     * 1 the global name, and any other value, such as 2, the member's display name.
     */
    public final String getDisplayName(ConfMember member) {
        Integer displayCode = (Integer) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_LOCAL_ENGLISH_NAME_DISPLAY);
        if (displayCode == 0) {
            return member.getLocalName();
        }

        if (displayCode == 1) {
            return member.getGlobalName();
        }

        return member.getDisplayName();
    }

    /**
     * The connection entry appears only when showConnectionMenu is true, as disconnect if C_vcMode
     * is true and connect otherwise; the remove entry is always added last. Example: (true, false)
     * yields just [remove], while (false, true) yields [connect, remove].
     */
    public final ArrayList<ItemListAdapter.Item<ChatMenuItem>> buildMenuItems(boolean C_vcMode, boolean showConnectionMenu) {
        final ArrayList<ItemListAdapter.Item<ChatMenuItem>> items = new ArrayList<>();

        if (showConnectionMenu) {
            // 연결 혹은 연결 해제.
            if (C_vcMode) {
                items.add(new ItemListAdapter.Item<>(R.drawable.icn_menu_list_disconnect, R.string.st_disconnect, ChatMenuItem.MENU_DISCONNECT_VC));
            } else {
                items.add(new ItemListAdapter.Item<>(R.drawable.icn_menu_list_connect, R.string.st_connect, ChatMenuItem.MENU_CONNECT_VC));
            }
        }

        // 추방하기
        items.add(new ItemListAdapter.Item<>(com.lansabex.docviewer.R.drawable.ic_icn_menu_list_leave, R.string.remove, ChatMenuItem.MENU_LEAVE_VCHAT));

        return items;
    }

    @Override
    public void onClick(View view) {
        // For each of the three buttons, a true result from ClickGuard.tryPost() drops the click
        // before any action.
        switch (view.getId()) {
            case R.id.ic_video_chat_toolbar_back:
                if (ClickGuard.tryPost()) {
                    return;
                }
                getParentFragmentManager().popBackStack();
                break;

            case R.id.ic_video_chat_add_member:
                if (ClickGuard.tryPost()) {
                    return;
                }
                // Records an event through MigratoryUtils before the add-member flow runs.
                MigratoryUtils.logVchatEvent("m_chat_vcr_mblst_addmb");
                onAddMemberClick();
                break;

            case R.id.ic_topbar_meeting_room:
                if (ClickGuard.tryPost()) {
                    return;
                }

                // -1 carries no device id, because moveToInviteVc adds the device extra only for
                // ids above 0.
                moveToInviteVc(-1);
                break;
        }
    }

    @Override
    public boolean isAttached() {
        // Counts as attached only while the fragment is not being removed, still has a host
        // activity and is not detached.
        return !isRemoving() && getHostActivity() != null && !isDetached();
    }

    @Override
    public void onError(String data) {
        // The error can be reported from another thread, so the toast is posted to the UI thread.
        RunOnUiThread.runOnUiThread(() -> showToast(data));
    }

    @Override
    public void onReceive2(Message msg) {
        // All eight codes in eventIds fall through to the same reload; any other code is ignored.
        switch (msg.what) {
            case 20013:
            case 20023:
            case 20062:
            case 20111:
            case 20015:
            case 20016:
            case 20073:
            case 20074:
                onDismiss();
                break;
        }
    }

    public final void onAddMemberClick() {
        // Without a good Wi-Fi signal the user sees a no-network toast and nothing opens.
        if (!DeviceUtils.isWifiSignalGood()) {
            CallUtils.showToast(CommonApplication.getAppContext(), R.string.popup_no_network_connection, Toast.LENGTH_SHORT);
            return;
        }

        openInviteVcFragment();
    }

    private void showToast(String toast) {
        ToastUtil.showToastSafely(getHostActivity(), toast);
    }

    /**
     * Needs a good Wi-Fi signal and a chatroom in CallEventListener, else it returns after a toast
     * or a log. In meeting-member state it starts InviteVcActivity with purpose 0 and the server
     * chatroom id; otherwise it goes to room selection. Example: vcDeviceId 5 adds
     * ARG_VC_DEVICE_ID_FROM_NFC=5, while 0 or -1 adds nothing.
     */
    public final void moveToInviteVc(int vcDeviceId) {
        if (!DeviceUtils.isWifiSignalGood()) {
            CallUtils.showToast(CommonApplication.getAppContext(), R.string.popup_no_network_connection, Toast.LENGTH_SHORT);
            return;
        }

        if (CallEventListener.getInstance().getChatroomEntity() == null) {
            TestLog.logInfo("moveToInviteVc chatroomEntity is NULL", TAG);
            return;
        }

        if (CallEventListener.getInstance().isMeetingMemberState()) {
            Intent intent = new Intent(getContext(), InviteVcActivity.class);
            Bundle args = new Bundle();
            args.putInt("ARG_PURPOSE", 0);
            args.putLong("ARG_CHATROOM_ID", CallEventListener.getInstance().getChatroomEntity().getServerChatroomId());

            if (vcDeviceId > 0) {
                args.putInt("ARG_VC_DEVICE_ID_FROM_NFC", vcDeviceId);
            }

            intent.putExtras(args);
            startActivity(intent);
        } else {
            openRoomSelection();
        }
    }

    /**
     * The host activity, the meeting token and request code 10001 are handed to VChatLauncher.
     */
    public final void openRoomSelection() {
        VChatLauncher.openAgreementForResult(getHostActivity(), true, CallEventListener.getInstance().getMeetingToken(), 10001);
    }

    public final void openInviteVcFragment() {
        ChatroomEntity chatroomEntity = CallEventListener.getInstance().getChatroomEntity();
        if (chatroomEntity == null) {
            TestLog.logInfo("moveToAddMember chatroomEntity is NULL", TAG);
            return;
        }

        // The check uses strict greater-than and the toast shows max + 1: with a max of 10, 11
        // active members is refused with a message formatted with 11, while exactly 10 passes.
        int maxMemberCount = CommonUtils.getMaxVchatMembers();
        if (chatroomEntity.getActiveMemberCount() > maxMemberCount) {
            if (TestLog.isInfoEnabled()) {
            TestLog.logInfo("ActiveMemberCount is " + chatroomEntity.getActiveMemberCount(), TAG);
            }
            String errorText = String
                    .format(getResources()
                            .getString(R.string.buddy_exceed_maximum_chatroom_member_count_vchat), maxMemberCount + 1);
            ToastUtil.postToastWithOffset(CommonApplication.getAppContext(), errorText, 64);
            return;
        }

        // Every current member becomes a recipient item marked fixed, so the invite screen opens
        // with the existing attendees already listed.
        ArrayList<ConfMember> allMembers = ChatMemberManager.getInstance().getAllMembers();
        List<BottomSheetMemberItem> recipientList = new ArrayList<>();
        for (ConfMember member : allMembers) {
            BottomSheetMemberItem memberItem = MemberItemMapper.fromUserInfo(member);
            memberItem.setFixed(true);
            recipientList.add(memberItem);
        }

        replaceLeftFragment(InviteMemberViewPagerFragment.newInstanceForChatroom(ShareFeatureType.INVITE_VIDEO_CHAT.getCode(), recipientList, chatroomEntity));
    }

    public void replaceLeftFragment(BaseFragment2 fragment) {
        Logger2.logWarning("replaceFragmentInLeftContainer :: " + fragment.className, TAG);

        // Pops the most recent back-stack entry named after this fragment class, and everything
        // above it, so a repeated open does not stack a second copy.
        getHostActivity().getSupportFragmentManager().popBackStackImmediate(fragment.className, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        FragmentTransaction transaction = getHostActivity().getSupportFragmentManager().beginTransaction();
        // The four ids are the enter, exit, pop-enter and pop-exit animations, in the order
        // setCustomAnimations expects.
        int[] animationIds = FragmentTransitions.getAnimationIds("KEY_CUSTOM_ANIMATION_FROM_LEFT_TO_RIGHT");
        transaction.setCustomAnimations(animationIds[0],
                animationIds[1],
                animationIds[2],
                animationIds[3]);

        // Uses add rather than replace, so the current views stay under the new fragment in
        // container_meeting; the back-stack name matches the one the earlier pop looks for.
        transaction.add(R.id.container_meeting, fragment, fragment.className);
        transaction.addToBackStack(fragment.className);
        transaction.commit();
    }

    public final void loadAttendeeIds() {
        // The map's keys are copied into a new list so that adding the local user's id leaves the
        // member map untouched; the presenter gets every member id plus the local user's.
        List<String> memberIds = new ArrayList<>(ChatMemberManager.getInstance().getMemberMap().keySet());
        memberIds.add(ChatMemberManager.getInstance().getMyMember().getUserId());
        presenter.onParticipantsChanged(memberIds.toArray(new String[0]));
    }

    /**
     * Visible only when the meeting room is not restricted, is supported, the grade is not secure
     * and the room is allowed; any failing check sets GONE, which also frees its layout space.
     * Example: supported and allowed but secure grade gives GONE.
     */
    public final void updateMeetingRoomButton() {
        if (CallEventListener.getInstance().isMeetingRoomRestricted()) {
            meetingRoomButton.setVisibility(View.GONE);
        } else {
            if (!CallEventListener.getInstance().isMeetingRoomSupported()) {
                meetingRoomButton.setVisibility(View.GONE);
            } else {
                if (CommonUtils.isSecureGrade()) {
                    meetingRoomButton.setVisibility(View.GONE);
                } else {
                    if (!CallEventListener.getInstance().isMeetingRoomAllowed()) {
                        meetingRoomButton.setVisibility(View.GONE);
                    } else {
                        meetingRoomButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    public final void showMemberMenu(ConfMember member) {
        // buildMenuItems(true, false) omits the connection entry, so the member sheet lists only
        // remove; that entry is always added, so the size check passes.
        final MessageBottomSheetDialog sheet = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.RECYCLER, MessageBottomSheetDialog.FooterType.NONE);
        final ArrayList<ItemListAdapter.Item<ChatMenuItem>> items = buildMenuItems(true, false);
        if (items.size() > 0) {
            sheet.setAdapter(new ItemListAdapter<>(items));
            sheet.setTitle(getDisplayName(member));
            sheet.setContentItem((recyclerView, position, v) -> {
                onMemberMenuItemClicked(items, member, sheet, recyclerView, position, v);
            });
            // Shown in the child fragment manager under the tag "title", the same tag the device
            // sheet uses.
            sheet.show(getChildFragmentManager(), "title");
        }
    }

    public final void showVcDeviceMenu(VcDevice deviceItem) {
        final MessageBottomSheetDialog sheet = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.RECYCLER, MessageBottomSheetDialog.FooterType.NONE);
        // containsActor decides the connection entry: true offers disconnect, false offers
        // connect.
        final ArrayList<ItemListAdapter.Item<ChatMenuItem>> items = buildMenuItems(deviceItem.containsActor(), true);
        if (items.size() > 0) {
            sheet.setAdapter(new ItemListAdapter<>(items));
            sheet.setTitle(deviceItem.getKorDeviceName());
            sheet.setContentItem(new RecyclerViewClickHelper.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView recyclerView, int position, View v) {
                    // Connect and disconnect send onCallInfoUpdated for this device with "Y" or
                    // "N" and show a toast; remove asks for confirmation first. The sheet is
                    // dismissed after any choice.
                    ChatMenuItem menu = items.get(position).getValue();
                    if (menu == ChatMenuItem.MENU_CONNECT_VC) {
                        presenter.onCallInfoUpdated(CallEventListener.getInstance().getChatroomEntity().getServerChatroomId(),
                                Channel.getInstance().getChannelId(),
                                deviceItem.getDeviceId(),
                                "Y");
                        ToastUtil.showResToastDedup(getHostActivity(), R.string.st_conference_room_connected);
                    } else if (menu == ChatMenuItem.MENU_DISCONNECT_VC) {
                        presenter.onCallInfoUpdated(CallEventListener.getInstance().getChatroomEntity().getServerChatroomId(),
                                Channel.getInstance().getChannelId(),
                                deviceItem.getDeviceId(),
                                "N");
                        ToastUtil.showResToastDedup(getHostActivity(), R.string.st_conference_room_disconnected);
                    } else if (menu == ChatMenuItem.MENU_LEAVE_VCHAT) {
                        confirmLeaveVc(deviceItem);
                    }
                    sheet.dismiss();
                }
            });
            sheet.show(getChildFragmentManager(), "title");
        }
    }

    private void onMemberMenuItemClicked(ArrayList<ItemListAdapter.Item<ChatMenuItem>> items,
                                         ConfMember member, MessageBottomSheetDialog sheet, RecyclerView recyclerView, int position, View v) {
        // Only the remove entry acts here; any other entry just closes the sheet.
        ChatMenuItem menu = items.get(position).getValue();
        if (menu == ChatMenuItem.MENU_LEAVE_VCHAT) {
            confirmLeaveMember(member);
        }
        sheet.dismiss();
    }

    /**
     * The cancel label sits on the positive button, and OK on the check button, which is the one
     * that removes the member.
     */
    public final void confirmLeaveMember(ConfMember member) {
        final MessageBottomSheetDialog sheet = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        sheet.setTitleResId(R.string.remove);
        sheet.setFooterText(getString(R.string.st_member_leaved_confirm_message, getDisplayName(member)));
        sheet.setLockScreenFlag(false);
        sheet.setScrollable(false);
        sheet.setPositiveButton(R.string.cancel, (dialogInterface, i) -> {
            dismissDialog(sheet, dialogInterface, i);
        });
        sheet.setCheckButtonRes(R.string.ok, (dialogInterface, i) -> {
            removeMemberFromChat(member, sheet, dialogInterface, i);
        });
        sheet.show(getChildFragmentManager(), "dialog");
    }

    /**
     * Static helper that ignores the interface and index and only dismisses the sheet.
     */
    public static void dismissDialog(MessageBottomSheetDialog sheet, DialogInterface dialogInterface, int i) {
        sheet.dismiss();
    }

    private void removeMemberFromChat(ConfMember member, MessageBottomSheetDialog sheet, DialogInterface dialogInterface, int i) {
        // Removal is a single onJoinVc call tagged "AC" for the member with no device, then the
        // sheet closes; the list is not reloaded in this method.
        presenter.onJoinVc(CallEventListener.getInstance().getChatroomEntity().getServerChatroomId(),
                Channel.getInstance().getChannelId(), "AC", member, null);
        sheet.dismiss();
    }

    /**
     * Same confirmation layout as confirmLeaveMember; OK calls onJoinVc tagged "VC" with no member
     * and this device.
     */
    public final void confirmLeaveVc(VcDevice device) {
        final MessageBottomSheetDialog sheet = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        sheet.setTitleResId(R.string.remove);
        sheet.setFooterText(getString(R.string.st_conference_room_leaved_confirm_message));
        sheet.setLockScreenFlag(false);
        sheet.setScrollable(false);
        sheet.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                sheet.dismiss();
            }
        });

        sheet.setCheckButtonRes(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                presenter.onJoinVc(CallEventListener.getInstance().getChatroomEntity().getServerChatroomId(),
                        Channel.getInstance().getChannelId(), "VC", null, device);
                sheet.dismiss();
            }
        });
        sheet.show(getChildFragmentManager(), "dialog");
    }

    public final void showMemberProfile2(ConfMember member) {
        // Profiles open only for a non-null member whose initial is 'M'; anything else is logged
        // and dropped.
        if (member == null || member.getInitial() != 'M') {
            TestLog.logWarning("showMemberProfile() - error", TAG);
            return;
        }

        if (!DeviceUtils.isWifiSignalGood()) {
            CallUtils.showToast(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection, Toast.LENGTH_SHORT);
            return;
        }

        // An empty user id, or a secure grade, ends here with no toast or log.
        if (TextUtils.isEmpty(member.getUserId()) == false) {
            if(CommonUtils.isSecureGrade()) return;

            Intent intent = new Intent(getContext(), MemberProfileActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("CONTACT_ITEM_ID", member.getUserId());
            intent.putExtra("KEY_PROFILE_BUNDLE", bundle);
            // The chatroom type code comes from CallEventListener's current chatroom, and 301 is
            // the request code for the result.
            intent.putExtra("CONTACT_DIALOG_CHATROOM_TYPE", CallEventListener.getInstance().getChatroomEntity().getChatType().getCode());

            startActivityForResult(intent, 301);
        }
    }


    /**
     * Inner listener registered with MessagingEvents in onCreate; as an inner class it reaches the
     * fragment's presenter and TAG.
     */
    public class PresenceListener {
        @MethodMarker
        public void onPresenceEventReceived(MessagingEvents.PresenceEvent event) {
            if (Logger2.isVerboseEnabled())
                Logger2.logWarning("onPresenceEventReceived", TAG);

            if (event != null) {
                // Only GET_PRESENCE events act; null events and other types are ignored.
                if (event.getType() == MessagingEvents.PresenceEvent.PresenceRequestType.GET_PRESENCE) {
                    // The event comes on the poster's (worker) thread: the list is reloaded on the
                    // main thread.
                    RunOnUiThread.runOnUiThread(presenter::onCallEnded);
                }
            }
        }
    }

    @Override
    public void onDismiss() {
        adapter.reload();
        expandAllGroups();
    }
}
