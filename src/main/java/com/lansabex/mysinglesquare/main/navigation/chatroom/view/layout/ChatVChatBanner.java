/*
 * A chatroom header banner that shows whether a video chat is running in the room, who has joined
 * it, and the controls for joining, QR invite, ending the meeting and hanging up. Status arrives
 * through the ChatCallback2 methods, which run each update on the UI thread. handleChannelStatus
 * either hides the banner or fills it from the channel's actor list. MessageBus codes 10020 and
 * 30000 start a video chat or add devices to it. initViews registers with both buses from the
 * constructor, and registerListeners detaches from them. setFragment must be called before any
 * callback or tap that reads chatFragment.
 */
package com.lansabex.mysinglesquare.main.navigation.chatroom.view.layout;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.lifecycle.VChatV2ChannelStatusResultEntry;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomStatus;
import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.mysinglesquare.main.call.VcDevice;
import com.lansabex.mysinglesquare.main.call.qrreader.view.QRReaderActivity;
import com.lansabex.mysinglesquare.main.call.view.MeetingActivity;
import com.lansabex.mysinglesquare.main.navigation.vchat.model.ChatVChatStartItem;
import com.lansabex.mysinglesquare.util.PermissionHelper;
import com.lansabex.sdk.Channel;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ChatCallback2;
import unnamed.ChatroomEventListener3;
import unnamed.ChatroomVChatEventReceiver;
import unnamed.ChatroomView;
import unnamed.ClickGuard;
import unnamed.CommonUtils;
import unnamed.DeviceUtils;
import unnamed.MessageBottomSheetDialog;
import unnamed.MessageBus;
import unnamed.MessagingEvents;
import unnamed.VChatApi;
import unnamed.VChatLauncher;
import unnamed.VChatPresenter3;
import unnamed.ModuleManager;
import unnamed.ColorUtil;
import unnamed.Logger2;
import unnamed.TestLog;

/**
 * 회의방 상태배너 Layout
 *
 * {@link ChatroomVChatEventReceiver}
 */
public class ChatVChatBanner extends FrameLayout implements ChatCallback2, MessageBus.MessageReceiver {

    public static final String TAG = ChatVChatBanner.class.getSimpleName();

    public Context context;

    public FrameLayout rootLayout;

    public TextView statusText;    /** 회의 Ongoing 텍스트  */
    public TextView statusSubText; /** 회의 Ongoing sub 텍스트  */

    public ImageView callButton;
    public ImageView qrCodeButton; /** 원격회의 QR 코드 버튼 */
    public ImageView exitButton;
    public ImageView endCallButton;
    public ImageView statusImage;  /** 회의 참여 Img */

    public ChatroomView chatFragment;

    public ChatroomVChatEventReceiver eventListener;
    /**
     * Built with the other field initializers before the constructor body runs, so it already
     * exists when initViews hands it to the event receiver.
     */
    public final ChatroomEventListener3 presenter = new VChatPresenter3(this, VChatApi.getInstance());

    /**
     * An empty channelId means no ongoing channel is known; addDevices does nothing while it is
     * empty.
     */
    public String channelId = "";
    public String channelType = "";
    public long ownerUserId;

    public ChatVChatBanner(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * 원격회의 reserveYn 설정
     */
    private void setInviteVcQrButton(VChatV2ChannelStatusResultEntry entry) {

        // vcAuthYn may be any case of "Y", but reserveYn must be exactly "Y". The button is also
        // hidden for an app user id.
        if (isVcAuthorized(entry) && TextUtils.equals(entry.channelStatus.reserveYn, "Y") && !CommonUtils.isAppUserId()) {
            qrCodeButton.setVisibility(VISIBLE);

        } else {
            qrCodeButton.setVisibility(GONE);
        }
        // Replaced on every status update, so the button always has one handler. A tap is dropped
        // while ClickGuard.tryPost() reports true.
        qrCodeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context == null || ClickGuard.tryPost()) {
                    return;
                }

                presenter.onChatroomCleared();
            }
        });
    }

    /**
     * A missing entry or missing channel status counts as not authorized, so callers need no null
     * checks of their own.
     */
    public static boolean isVcAuthorized(VChatV2ChannelStatusResultEntry entry) {
        if (entry == null || entry.channelStatus == null) {
            return false;
        }
        return "Y".equalsIgnoreCase(entry.channelStatus.vcAuthYn);
    }

    /**
     * 41 and 42 are the request codes that tell the returned results apart. The QR reader is
     * started through the chat fragment, so that fragment receives the result.
     */
    private void openQrReader(boolean isVcAuthorized, String messageBody) {

        if (isVcAuthorized) {
            Intent intent = new Intent(chatFragment.getHostActivity(), QRReaderActivity.class);
            intent.putExtra("startTime", "");
            intent.putExtra("mode", "IN_MEETING");
            intent.putExtra("channelId", channelId);
            chatFragment.getChatFragment().startActivityForResult(intent, 41);
        } else {
            VChatLauncher.openAgreementForResult(
                    chatFragment.getHostActivity(),
                    true,
                    messageBody,
                    42);
        }
    }

    /**
     * 회의종료 버튼 클릭 이벤트
     */
    private void onExitClick(View view) {
        // Checked before the debounce, so a tap with no host activity is ignored without calling
        // ClickGuard.tryPost().
        if (null == chatFragment.getHostActivity()) {
            return;
        }
        if (ClickGuard.tryPost()) return;
        showEndVChatDialog(chatFragment, channelId);
    }

    /**
     * The button labelled cancel only dismisses the dialog. Only the OK check button reaches
     * confirmEndVChat.
     */
    public final void showEndVChatDialog(final ChatroomView chatroomView, final String channelId) {
        MessageBottomSheetDialog messageBottomSheetDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        messageBottomSheetDialog.setTitleResId(R.string.st_vchat_end);
        messageBottomSheetDialog.setFooterResId(R.string.vchat_will_end_together);
        messageBottomSheetDialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
        messageBottomSheetDialog.setScrollable(false);
        messageBottomSheetDialog.setPositiveButton(R.string.btn_cancel, (dialog, which) -> dismissDialog(dialog, which));
        messageBottomSheetDialog.setCheckButtonRes(com.lansabex.docviewer.R.string.dialog_ok, (dialog, which) -> confirmEndVChat(chatroomView, channelId, dialog, which));
        messageBottomSheetDialog.show(chatroomView.getChildFragmentManager3(), TAG);
    }

    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Passes the room id and the stored channel id to the presenter's onMemberAdded, then closes
     * the dialog.
     */
    private void confirmEndVChat(ChatroomView chatroomView, String channelId, DialogInterface dialog, int which) {
        presenter.onMemberAdded(chatroomView.getChatroomId(), channelId);
        dialog.dismiss();
    }

    /**
     * 통화종료 버튼 클릭 이벤트
     */
    public static void onEndCallClick(View view) {
        // Does nothing when no meeting is in progress.
        if (CallEventListener.getInstance().isInMeeting2()) {
            CallEventListener.getInstance().disconnect2();
        }
    }

    private void onChannelEvent(int tabIndex) {
        chatFragment.setInputMode(tabIndex);
    }

    private void resetBanner() {
        channelId = "";
        channelType = "";
        setVisibilityVChatBanner(false);
    }

    /**
     * The banner is shown only for a non-ADVANCE channel whose status passes isClosed. The two
     * non-null hiding cases leave channelId and channelType as they were; only a null entry or
     * null status clears them.
     */
    private void handleChannelStatus(VChatV2ChannelStatusResultEntry entry) {
        if (entry != null && entry.channelStatus != null) {
            if (entry.channelType.equals("ADVANCE")) {
                setVisibilityVChatBanner(false);
            } else if (isClosed(entry)) { // 회의방이 열려있으면서 ongoing 되고 있는 case
                setVisibilityVChatBannerOngoingCase(entry);
            } else {
                setVisibilityVChatBanner(false);
            }
        } else {
            channelId = "";
            channelType = "";
            setVisibilityVChatBanner(false);
        }
    }

    /**
     * True when closeTime is empty, null, or the literal text "null" in any case;
     * handleChannelStatus treats this as the channel still running.
     */
    public final boolean isClosed(VChatV2ChannelStatusResultEntry entry) {
        return TextUtils.isEmpty(entry.channelStatus.closeTime)
                || "null".equalsIgnoreCase(entry.channelStatus.closeTime)
                || entry.channelStatus.closeTime == null;
    }

    private void setVisibilityVChatBannerOngoingCase(VChatV2ChannelStatusResultEntry entry) {
        channelId = entry.channelStatus.channelId;
        channelType = entry.channelType;

        ownerUserId = entry.ownerUserId;

        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        // With no lifecycle module the user id is 0, so isOwner is true only for an owner id of 0.
        long userId = lifeCycleModule != null ? lifeCycleModule.getUserId() : 0L;
        boolean isOwner = userId == ownerUserId;
        boolean isJoined = false;

        // Hidden first so a reused banner does not keep the end button from an earlier owner.
        // updateStatusText shows it again for the owner.
        setFinishButtonVisibility(false);

        // The channel id is captured now, so a later status update installs a new listener instead
        // of changing what this one joins.
        final String targetChannelId = entry.channelStatus.channelId;
        // checkCallBlocked runs before entering; that check also consumes the ClickGuard debounce.
        callButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkCallBlocked(ChatVChatBanner.this)) {
                    return;
                }
                enterVChat(ChatVChatBanner.this, targetChannelId, false);
            }
        });

        setInviteVcQrButton(entry);
        setVisibilityVChatBanner(true);

        // With no actors the status texts are left unchanged from the last update.
        if (entry.actorStatus != null && !entry.actorStatus.actorList.isEmpty()) {
            List<VChatV2ChannelStatusResultEntry.ActorListEntry> conferenceRoomList = new ArrayList<>();
            List<VChatV2ChannelStatusResultEntry.ActorListEntry> hasToRemoveConferenceRoomList = new ArrayList<>();
            List<VChatV2ChannelStatusResultEntry.ActorListEntry> userList = new ArrayList<>();

            for (VChatV2ChannelStatusResultEntry.ActorListEntry actor : entry.actorStatus.actorList) {
                TestLog.logDebug("actor.actorType : " + actor.actorType + ", actor.status : " + actor.status + ", actor.actorId : " + actor.actorId, TAG);
                // Conference-room actors ("VC", any case) are split by status 1 versus any other
                // status. Other actors count only when their status is 1.
                if ("VC".equalsIgnoreCase(actor.actorType)) {
                    if (actor.status == 1) {
                        conferenceRoomList.add(actor);
                    } else {
                        hasToRemoveConferenceRoomList.add(actor);
                    }
                } else {
                    if (actor.status == 1) {
                        userList.add(actor);
                        // The id is compared as text. For example, user 1234 matches an actor
                        // whose actorId is "1234".
                        if (!isJoined && TextUtils.equals(Long.toString(userId), actor.actorId)) {
                            isJoined = true;
                        }
                    }
                }
            }

            updateStatusText(isOwner, isJoined, conferenceRoomList, userList);
        }
    }

    /**
     * True when at least one conference room is active and no person is. For example, one VC at
     * status 1 and no other active actors gives true.
     */
    public final boolean hasOnlyVcActors(List<VChatV2ChannelStatusResultEntry.ActorListEntry> conferenceRoomList, List<VChatV2ChannelStatusResultEntry.ActorListEntry> userList) {
        return !conferenceRoomList.isEmpty() && userList.isEmpty();
    }

    /**
     * When only rooms are connected, the room-only state is shown and the owner check is skipped,
     * so the end button shows for every user. Otherwise the joined or absent sub-text, icon and
     * colour are set, the hang-up button follows the current meeting state, and the end button
     * shows only to the owner.
     */
    public final void updateStatusText(
            boolean isOwner,
            boolean isJoined,
            List<VChatV2ChannelStatusResultEntry.ActorListEntry> conferenceRoomList,
            List<VChatV2ChannelStatusResultEntry.ActorListEntry> userList
    ) {
        if (hasOnlyVcActors(conferenceRoomList, userList)) {
            showOnlyConferenceRooms();
            return;
        }

        statusText.setText(CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.st_video_chat_ongoing));

        if (isJoined) {
            // "회의참여"
            statusSubText.setText(CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.vchatroom_joined));
            statusImage.setImageResource(R.drawable.bg_video_chat_status_join);
            statusSubText.setTextColor(ColorUtil.getColor(statusSubText.getContext(), com.lansabex.docviewer.R.color.color_46b75b));
        } else {
            // "회의방참석안함"
            statusSubText.setText(CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.vchatroom_absent));
            statusImage.setImageResource(R.drawable.bg_video_chat_status_not_join);
            statusSubText.setTextColor(ColorUtil.getColor(statusSubText.getContext(), com.lansabex.docviewer.R.color.color_a5a5a5));
        }
        updateEndCallButton();

        if (isOwner) {
            // 방장에게만 회의종료 버튼 노출
            setFinishButtonVisibility(true);
        } else {
            setFinishButtonVisibility(false);
        }
    }

    /**
     * Reads the global meeting state, so the hang-up button appears whenever this device is in any
     * meeting.
     */
    public final void updateEndCallButton() {
        if (CallEventListener.getInstance().isInMeeting2()) {
            endCallButton.setVisibility(VISIBLE);
        } else {
            endCallButton.setVisibility(GONE);
        }
    }

    /**
     * The hang-up button is hidden here even if the device is in a meeting.
     */
    public final void showOnlyConferenceRooms() {
        // 회의실만 연결된 경우 회의종료 버튼 노출
        statusText.setText(CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.st_only_conference_rooms_are_connected));
        statusSubText.setText(CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.vchatroom_absent));
        statusSubText.setTextColor(ColorUtil.getColor(statusSubText.getContext(), com.lansabex.docviewer.R.color.color_a5a5a5));
        statusImage.setImageResource(R.drawable.bg_video_chat_status_not_join);
        exitButton.setVisibility(VISIBLE);
        endCallButton.setVisibility(GONE);
    }

    @Override
    public boolean isAttached() {
        // inflate returns this view itself, so after initViews this is true for as long as the
        // view exists.
        return rootLayout != null;
    }

    @Override
    public void onChannelIdChanged(long chatroomId) {
        /** 채널정보 변경  */
        if (isJoinable(chatroomId)) {
            presenter.onChatroomRemoved(chatroomId);
        }
    }

    /**
     * A chatroom id of 0 or below is rejected, and so are rooms that are expelled, destructed or
     * destructed by migration.
     */
    public boolean isJoinable(long chatroomId) {
        return chatroomId > 0
                && chatFragment.getChannel() != ChatroomStatus.EXPELLED
                && chatFragment.getChannel() != ChatroomStatus.DESTRUCTED
                && chatFragment.getChannel() != ChatroomStatus.DESTRUCTED_BY_MIGRATION;
    }


    /**
     * Each callback below runs its work on the UI thread, since it changes views.
     */
    @Override
    public void onChannelStatus(VChatV2ChannelStatusResultEntry entry) {
        /** VChat Channel 상태 수신 & 배너처리 */
        RunOnUiThread.runOnUiThread(() -> handleChannelStatus(entry));
    }

    @Override
    public void onReady() {
        RunOnUiThread.runOnUiThread(() -> resetBanner());
    }

    @Override
    public void showError(boolean isVcAuthorized, String messageBody) {
        /** 원격회의붙기 Qr Reader 처리 */
        RunOnUiThread.runOnUiThread(() -> openQrReader(isVcAuthorized, messageBody));
    }

    @Override
    public void onProgress(int title, int message) {
        RunOnUiThread.runOnUiThread(() -> showNotAvailableDialog(title, message));
    }

    /**
     * Passes the current chatroom id to the presenter's onChatroomRemoved, then shows the given
     * title and message resources in an OK dialog.
     */
    private void showNotAvailableDialog(int title, int message) {
        presenter.onChatroomRemoved(chatFragment.getChatroomId());
        String titleString = CommonUtils.getStringSafe(context, title);
        String messageString = CommonUtils.getStringSafe(context, message);
        MessageBottomSheetDialog.showOkDialog(chatFragment.getChatFragment(), titleString, messageString, true);
    }

    @Override
    public ChatroomView getChatFragment() {
        return chatFragment;
    }

    public String getCurrentChannelId() {
        return channelId;
    }

    @Override
    public void setTabIndex(int tabIndex) {
        RunOnUiThread.runOnUiThread(() -> onChannelEvent(tabIndex));
    }


    /**
     * Registered in initViews. Codes with no case in onReceive2 are only logged.
     */
    public final MessageBus.MessageCodes eventFilter = new MessageBus.MessageCodes(Arrays.asList(10020, 20009, 20110, 30000));

    @Override
    public void onReceive2(Message msg) {
        Logger2.logWarning("handleVchatEvent :: " + msg.what, TAG);
        switch (msg.what) {
            // The bundle carries the channel and chatroom ids. Only the chatroom shown here
            // reacts, and it starts the chat as ADVANCE.
            case 10020:
                Bundle bundle = (Bundle) msg.obj;
                final String acChannelId = bundle.getString("acChannelId");
                final long chatroomId = bundle.getLong("chatroomId");

                if (chatroomId == chatFragment.getChatroomId()) {
                    startVChat(acChannelId, true);
                }
                break;
            case 30000:
                Intent intent = (Intent)msg.obj;
                // Intents without the added-devices extra, or with an empty list, are ignored.
                if (intent == null || !intent.hasExtra("ARG_ADDED_DEVICES")) {
                    return;
                }

                ArrayList<VcDevice> devies = intent.getParcelableArrayListExtra("ARG_ADDED_DEVICES");
                if (devies.isEmpty()) {
                    return;
                }

                long roomId = chatFragment.getChatroomId();
                addDevices(roomId, devies);
                break;
        }
    }

    /**
     * Each device id must be a decimal integer string, because Integer.parseInt throws otherwise.
     * Devices go to the currently stored channel.
     */
    public final void addDevices(long chatroomId, ArrayList<VcDevice> deviceList) {
        if (TextUtils.isEmpty(channelId)) {
            return;
        }

        List<Integer> deviceIdList = new ArrayList<>();
        for (VcDevice device : deviceList) {
            deviceIdList.add(Integer.parseInt(device.getDeviceId()));
        }

        presenter.onMembersChanged(chatroomId, channelId, deviceIdList);
    }

    private void setFinishButtonVisibility(boolean canFinish) {
        if (canFinish) {
            exitButton.setVisibility(VISIBLE);
        } else {
            exitButton.setVisibility(GONE);
        }
    }

    public void setFragment(ChatroomView chatFragment) {
        this.chatFragment = chatFragment;
    }

    /**
     * Reverses the two registrations made in initViews.
     */
    public void registerListeners() {
        MessagingEvents.getSharedHelper().unregister(eventListener);
        MessageBus.unregister(this);
    }

    public void setVisibilityVChatBanner(boolean visible) {
        if (rootLayout != null) {
            rootLayout.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * The checks run in order: missing root or a debounced tap, then an active call, then a phone
     * call. Only the phone-call case tells the presenter and shows a dialog; the other two block
     * silently.
     */
    public final boolean isVChatBlocked() {
        if (rootLayout == null || ClickGuard.tryPost()) {
            return true;
        }

        if (CallEventListener.getInstance().isCallActive()) {
            // 회의중 불가
            return true;
        }

        if (DeviceUtils.isOnCall(CommonApplication.getAppContext())) {
            // 전화중 불가
            presenter.onChatroomRemoved(chatFragment.getChatroomId());
            String titleString = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.vchat_not_available_calling_title);
            String messageString = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.vchat_not_available_calling);
            MessageBottomSheetDialog.showOkDialog(chatFragment.getChatFragment(), titleString, messageString, false);
            return true;
        }

        return false;
    }

    public static boolean checkCallBlocked(ChatVChatBanner view) {
        return view.isVChatBlocked();
    }

    /**
     * Stops here until all permissions are granted, using request code 104. The channel type is
     * forced to "ADVANCE" for advance starts; otherwise the stored channelType is used.
     */
    public final void startVChat(final String acChannelId, final boolean isAdvance) {
        Logger2.logError("clickEnterVchatBtn" + acChannelId, TAG);

        // 권한 확인
        if (!PermissionHelper.checkAllPermissions(chatFragment.getChatFragment(), 104)) {
            return;
        }

        final String type = isAdvance ? "ADVANCE" : channelType;

        // 회의중일 경우
        if (CallEventListener.getInstance().isInMeeting2()) {
            // Same channel: return to the meeting screen, by popping the back stack inside
            // MeetingActivity or by restarting it with single-top and clear-top flags. A different
            // channel needs confirmation first.
            if (TextUtils.equals(Channel.getInstance().getChannelId(), acChannelId)) {
                // 같은 회의실일때 회의 PAGE로 이동
                MessageBus.send(10015);

                if (chatFragment.getHostActivity() instanceof MeetingActivity) {
                    chatFragment.getSupportFragmentManager2().popBackStack();
                } else {
                    Intent intent = new Intent(CommonApplication.getAppContext(), MeetingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    chatFragment.getChatFragment().startActivity(intent);
                }

            } else {
                // 다른 회의실로 가는 경우 확인 후 진입시킨다
                MessageBottomSheetDialog messageBottomSheetDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
                messageBottomSheetDialog.setTitleResId(R.string.popup_notice);
                messageBottomSheetDialog.setFooterResId(R.string.popup_restart_vchat);
                messageBottomSheetDialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
                messageBottomSheetDialog.setScrollable(true);
                messageBottomSheetDialog.setPositiveButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                // The launch value here is 3, while the start with no meeting running below uses
                // 2.
                messageBottomSheetDialog.setCheckButtonRes(com.lansabex.docviewer.R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MessageBus.send(10015);
                        ChatVChatStartItem data = new ChatVChatStartItem(acChannelId,
                                type, 3,
                                getChatroomFragment(ChatVChatBanner.this).getChatroomEntity());
                        VChatLauncher.startMeetingActivity(getChatroomFragment(ChatVChatBanner.this).getHostActivity(), data);
                        dialog.dismiss();
                    }
                });
                messageBottomSheetDialog.show(chatFragment.getChildFragmentManager3(), TAG);
            }
        } else {
            // Code 10015 is sent before each launch in this method.
            MessageBus.send(10015);
            ChatVChatStartItem data = new ChatVChatStartItem(acChannelId,
                    type, 2,
                    chatFragment.getChatroomEntity());
            VChatLauncher.startMeetingActivity(chatFragment.getHostActivity(), data);
        }
    }

    /**
     * Static helpers used from the anonymous listeners to reach this banner's members.
     */
    public static ChatroomView getChatroomFragment(ChatVChatBanner view) {
        return view.chatFragment;
    }

    public static void enterVChat(ChatVChatBanner view, String targetChannelId, boolean isAdvance) {
        view.startVChat(targetChannelId, isAdvance);
    }

    /**
     * 배너 뷰 초기화
     */
    public final void initViews() {
        // With a non-null root, inflate attaches the layout to this banner and returns the banner
        // itself. Hiding rootLayout therefore hides the whole view.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootLayout = (FrameLayout) inflater.inflate(R.layout.chatroom_vchat_status_header_v2, this);
        rootLayout.setVisibility(GONE);

        statusText = (TextView) rootLayout.findViewById(R.id.vchat_status_text);
        statusSubText = (TextView) rootLayout.findViewById(R.id.vchat_status_sub_text);

        LinearLayout btnLayout = (LinearLayout) rootLayout.findViewById(R.id.ll_vchat_control_btn_area);

        callButton = (ImageView) rootLayout.findViewById(R.id.vchat_control_call_button);

        qrCodeButton = (ImageView) rootLayout.findViewById(R.id.vchat_control_qr_code_button);
        qrCodeButton.setVisibility(GONE);

        exitButton = (ImageView) rootLayout.findViewById(R.id.vchat_control_exit_button);
        exitButton.setVisibility(GONE);
        exitButton.setOnClickListener(this::onExitClick);

        endCallButton = (ImageView) rootLayout.findViewById(R.id.vchat_control_end_call_button);
        statusImage = (ImageView) rootLayout.findViewById(R.id.vchat_status_img);
        endCallButton.setVisibility(GONE);
        endCallButton.setOnClickListener(ChatVChatBanner::onEndCallClick);

        // Registration happens in the constructor, so every banner stays on both buses until
        // registerListeners runs.
        MessageBus.register(this, eventFilter);
        eventListener = new ChatroomVChatEventReceiver(this, presenter);
        MessagingEvents.getSharedHelper().register(eventListener);
    }
}
