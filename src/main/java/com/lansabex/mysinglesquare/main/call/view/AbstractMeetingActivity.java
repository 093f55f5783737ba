package com.lansabex.mysinglesquare.main.call.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.window.java.layout.WindowInfoRepositoryCallbackAdapter;
import androidx.window.layout.DisplayFeature;
import androidx.window.layout.FoldingFeature;
import androidx.window.layout.WindowLayoutInfo;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.main.base.AppCompatBaseActivity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.mysinglesquare.main.call.invitevc.view.InviteVcActivity;
import com.lansabex.mysinglesquare.main.call.qrreader.view.QRReaderActivity;
import com.lansabex.mysinglesquare.main.navigation.model.BottomSheetMemberItem;
import com.lansabex.sdk.Channel;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import unnamed.BaseFragment2;
import unnamed.BottomNavigationMainUtil;
import unnamed.CallUtils;
import unnamed.ChatAttendeeFragment;
import unnamed.ChatMemberManager;
import unnamed.ChatroomFragment;
import unnamed.CommonUtils;
import unnamed.ConfMember;
import unnamed.DeviceUtils;
import unnamed.DisconnectingDialogFragment;
import unnamed.FlexBottomFragment;
import unnamed.FragmentTransitions;
import unnamed.InviteMemberViewPagerFragment;
import unnamed.Logger2;
import unnamed.MemberItemMapper;
import unnamed.MessageBus;
import unnamed.MessagingEvents;
import unnamed.MethodMarker;
import unnamed.ModuleManager;
import unnamed.ShareFeatureType;
import unnamed.TestLog;
import unnamed.ToastUtil;
import unnamed.VChatLauncher;

/**
 * Base of the meeting screen. It follows the window's fold (androidx.window) and hands each change
 * to onFoldStateChanged, opens the screens that the meeting's buttons lead to (chat, members,
 * invite, conference room devices, layout), stacks panels over the meeting in container_meeting,
 * shows the disconnecting view and reports the meeting chat's unread count on the MessageBus.
 */
public abstract class AbstractMeetingActivity extends AppCompatBaseActivity {
    public static final String TAG = "AbstractMeetingActivity";

    /** How long the disconnecting view stays up at least, so it does not flash. */
    public static final long DISCONNECTING_VIEW_MIN_TIME_MS = 1000L;

    /** Request code of the room selection (privacy agreement) screen; its result carries the membership. */
    public static final int REQ_CODE_AGREEMENT = 10001;
    /** Request code of the conference room device screens; their result carries the added devices. */
    public static final int REQ_CODE_VC_DEVICES = 10002;

    /** The conference room layout settings screen, started by name (see moveToLayoutSetting). */
    public static final String LAYOUT_SETTING_ACTIVITY = "com.lansabex.mysinglesquare.main.call.layout.view.LayoutSettingActivity";

    public FrameLayout layoutContainer;

    public WindowInfoRepositoryCallbackAdapter windowInfoAdapter;

    public final Handler uiHandler = new Handler(Looper.getMainLooper());

    /** Fold changes are delivered on the main thread, where the layout is changed. */
    public final Executor mainExecutor = uiHandler::post;

    /** The fold of the display inside this window, or null when the window has none. */
    public FoldingFeature foldingFeature;
    public Rect foldBounds;

    /**
     * Keeps the first fold of the new window layout (a layout may also carry other display
     * features) and lets the screen resize to it.
     */
    public final Consumer<WindowLayoutInfo> foldListener = new Consumer<WindowLayoutInfo>() {
        @Override
        public void accept(WindowLayoutInfo windowLayoutInfo) {
            foldingFeature = null;
            foldBounds = null;
            for (DisplayFeature feature : windowLayoutInfo.getDisplayFeatures()) {
                if (feature instanceof FoldingFeature) {
                    foldingFeature = (FoldingFeature) feature;
                    foldBounds = feature.getBounds();
                    break;
                }
            }
            TestLog.logDebug("onWindowLayoutInfoChanged :: " + windowLayoutInfo, TAG);
            if (layoutContainer != null) {
                onFoldStateChanged();
            }
        }
    };

    /** Navigation bar colour and system UI flags from before the meeting screen changed them. */
    public int navBarColor;
    public int systemUiFlags;

    /** True while the disconnecting view is within its minimum time; a finish request then waits. */
    public boolean isDisconnecting = false;

    public DisconnectingDialogFragment disconnectingDialog;

    /**
     * When the last stacked panel is closed the meeting is in front again, so its controls and the
     * unread count are refreshed as after onResume.
     */
    public final FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                MessageBus.send(20034);
                checkUnreadChatCount2();
            }
        }
    };

    /**
     * Called whenever the fold or the meeting container's bounds change.
     */
    public abstract void onFoldStateChanged();

    public static void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    public boolean hasAuthError() {
        return BottomNavigationMainUtil.hasAuthError();
    }

    /**
     * Unread count of the chatroom this screen was opened for (the conference may not have set
     * its own chatroom yet).
     */
    public void checkUnreadChatCount() {
        ChatroomEntity chatroomEntity = getIntent().getParcelableExtra("EXTRA_CHATROOM_ENTITY");
        if (chatroomEntity == null) {
            chatroomEntity = CallEventListener.getInstance().getChatroomEntity();
        }
        sendUnreadChatCount(chatroomEntity);
    }

    /**
     * Unread count of the running conference's chatroom.
     */
    public void checkUnreadChatCount2() {
        sendUnreadChatCount(CallEventListener.getInstance().getChatroomEntity());
    }

    /**
     * The meeting controller shows the count from 20033's arg1. A room that is not stored on this
     * device (client id below 0) counts 0.
     */
    public final void sendUnreadChatCount(ChatroomEntity chatroomEntity) {
        int unreadCount = 0;
        if (chatroomEntity != null && chatroomEntity.getClientChatroomId() >= 0) {
            try (android.database.Cursor cursor = ModuleManager.getInstance().getMessagingModule()
                    .getUnreadMessages(getContentResolver(), chatroomEntity.getClientChatroomId())) {
                if (cursor != null) {
                    unreadCount = cursor.getCount();
                }
            } catch (Exception e) {
                TestLog.logError(e, TAG);
            }
        }
        TestLog.logDebug("checkUnreadChatCount :: " + unreadCount, TAG);
        MessageBus.sendWithArg(20033, unreadCount);
    }

    /**
     * Stacks a panel over the meeting. The back stack entry and the fragment tag are both the
     * fragment's class name, which onBackPressed relies on; an entry of the same name is popped
     * first, so a panel is never stacked twice.
     */
    public void replaceFragmentInLeftContainer(BaseFragment2 fragment) {
        Logger2.logWarning("replaceFragmentInLeftContainer :: " + fragment.className, TAG);

        getSupportFragmentManager().popBackStackImmediate(fragment.className, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        int[] animationIds = FragmentTransitions.getAnimationIds("KEY_CUSTOM_ANIMATION_FROM_LEFT_TO_RIGHT");
        transaction.setCustomAnimations(animationIds[0],
                animationIds[1],
                animationIds[2],
                animationIds[3]);

        transaction.add(R.id.container_meeting, fragment, fragment.className);
        transaction.addToBackStack(fragment.className);
        transaction.commitAllowingStateLoss();
    }

    /**
     * The chat button: the conference's chatroom opens over the meeting.
     */
    public void showLeftPanelFragment() {
        ChatroomEntity chatroomEntity = CallEventListener.getInstance().getChatroomEntity();
        if (chatroomEntity == null || chatroomEntity.getClientChatroomId() < 0) {
            TestLog.logInfo("showLeftPanelFragment chatroomEntity is NULL", TAG);
            return;
        }
        replaceFragmentInLeftContainer(ChatroomFragment.newInstanceForChatroom(chatroomEntity));
    }

    /**
     * The member button: the conference's attendee list opens over the meeting.
     */
    public void moveToChat() {
        replaceFragmentInLeftContainer(ChatAttendeeFragment.newInstance());
    }

    /**
     * Adding members needs the network; the chatroom's members come as fixed entries of the
     * invite screen, and a room already over the video chat limit is refused.
     */
    public void checkNetworkAndAddMember() {
        if (!DeviceUtils.isNetworkAvailable()) {
            CallUtils.showToast(CommonApplication.getAppContext(), R.string.popup_no_network_connection, Toast.LENGTH_SHORT);
            return;
        }

        ChatroomEntity chatroomEntity = CallEventListener.getInstance().getChatroomEntity();
        if (chatroomEntity == null) {
            TestLog.logInfo("moveToAddMember chatroomEntity is NULL", TAG);
            return;
        }

        int maxMemberCount = CommonUtils.getMaxVchatMembers();
        if (chatroomEntity.getActiveMemberCount() > maxMemberCount) {
            String errorText = String.format(getString(R.string.buddy_exceed_maximum_chatroom_member_count_vchat), maxMemberCount + 1);
            ToastUtil.postToastWithOffset(CommonApplication.getAppContext(), errorText, 64);
            return;
        }

        List<BottomSheetMemberItem> recipientList = new ArrayList<>();
        for (ConfMember member : ChatMemberManager.getInstance().getAllMembers()) {
            BottomSheetMemberItem memberItem = MemberItemMapper.fromUserInfo(member);
            memberItem.setFixed(true);
            recipientList.add(memberItem);
        }

        replaceFragmentInLeftContainer(InviteMemberViewPagerFragment.newInstanceForChatroom(ShareFeatureType.INVITE_VIDEO_CHAT.getCode(), recipientList, chatroomEntity));
    }

    /**
     * Inviting a conference room device. A meeting member goes to the device invite screen (with
     * the device read from an NFC tag, when there is one); anyone else first passes the privacy
     * agreement, whose result makes them a member.
     */
    public void moveToInviteVc(int vcDeviceId) {
        if (!DeviceUtils.isWifiSignalGood()) {
            CallUtils.showToast(CommonApplication.getAppContext(), R.string.popup_no_network_connection, Toast.LENGTH_SHORT);
            return;
        }

        ChatroomEntity chatroomEntity = CallEventListener.getInstance().getChatroomEntity();
        if (chatroomEntity == null) {
            TestLog.logInfo("moveToInviteVc chatroomEntity is NULL", TAG);
            return;
        }

        if (CallEventListener.getInstance().isMeetingMemberState()) {
            Intent intent = new Intent(this, InviteVcActivity.class);
            Bundle args = new Bundle();
            args.putInt("ARG_PURPOSE", 0);
            args.putLong("ARG_CHATROOM_ID", chatroomEntity.getServerChatroomId());
            if (vcDeviceId > 0) {
                args.putInt("ARG_VC_DEVICE_ID_FROM_NFC", vcDeviceId);
            }
            intent.putExtras(args);
            startActivity(intent);
        } else {
            VChatLauncher.openAgreementForResult(this, true, CallEventListener.getInstance().getMeetingToken(), REQ_CODE_AGREEMENT);
        }
    }

    /**
     * Adding a conference room device by its QR code, for the running channel.
     */
    public void moveToAddDeviceQR() {
        Intent intent = new Intent(this, QRReaderActivity.class);
        intent.putExtra("channelId", Channel.getInstance().getChannelId());
        startActivityForResult(intent, REQ_CODE_VC_DEVICES);
    }

    /**
     * The conference room layout settings (LayoutSettingActivity) of the running conference's
     * chatroom. The screen is started by its component name: it is an optional part of the
     * meeting, and a build without it only logs the request.
     */
    public void moveToLayoutSetting() {
        Intent intent = new Intent();
        intent.setClassName(this, LAYOUT_SETTING_ACTIVITY);
        ChatroomEntity chatroomEntity = CallEventListener.getInstance().getChatroomEntity();
        if (chatroomEntity != null) {
            intent.putExtra("ARG_CHATROOM_ID", chatroomEntity.getServerChatroomId());
        }
        intent.putExtra("channelId", Channel.getInstance().getChannelId());
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            TestLog.logInfo("moveToLayoutSetting :: " + LAYOUT_SETTING_ACTIVITY + " is not available", TAG);
        }
    }

    /**
     * The member strip under the meeting, which shows when the fold leaves room below it. Added
     * once; later calls leave it as it is.
     */
    public void showFlexBottomFragment() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment current = fm.findFragmentByTag(FlexBottomFragment.class.getSimpleName());
        if (current != null) {
            return;
        }
        fm.beginTransaction()
                .replace(R.id.flex_bottom_container, FlexBottomFragment.newInstance(), FlexBottomFragment.class.getSimpleName())
                .commitAllowingStateLoss();
    }

    /**
     * Shows the disconnecting view. It stays at least DISCONNECTING_VIEW_MIN_TIME_MS; a finish
     * request in that time is dropped, and when the time is up the screen closes if the
     * conference has ended meanwhile.
     */
    public void showDisconnectingView2() {
        if (isFinishing() || disconnectingDialog != null) {
            return;
        }
        TestLog.logDebug("showDisconnectingView", TAG);
        isDisconnecting = true;
        disconnectingDialog = new DisconnectingDialogFragment();
        try {
            disconnectingDialog.show(getFragmentManager(), "DisconnectingView");
        } catch (IllegalStateException e) {
            TestLog.logError(e, TAG);
        }
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isDisconnecting = false;
                if (!CallEventListener.getInstance().isInMeeting2() && !isFinishing()) {
                    hideDisconnectingView();
                    finish();
                }
            }
        }, DISCONNECTING_VIEW_MIN_TIME_MS);
    }

    public void hideDisconnectingView() {
        isDisconnecting = false;
        if (disconnectingDialog != null) {
            TestLog.logDebug("hideDisconnectingView", TAG);
            disconnectingDialog.dismissAllowingStateLoss();
            disconnectingDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Messaging events for the meeting: a change to the messages of the conference's chatroom
     * refreshes the unread count on the main thread.
     */
    public class ChatroomEventSubscriber {

        @MethodMarker
        public void onMessageChanged(MessagingEvents.MessageEvent e) {
            ChatroomEntity chatroomEntity = CallEventListener.getInstance().getChatroomEntity();
            if (chatroomEntity == null || e.getChatroomId() != chatroomEntity.getClientChatroomId()) {
                return;
            }
            switch (e.getType()) {
                case INSERT_DB:
                case UPDATE_DB:
                case DELETE_DB:
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            checkUnreadChatCount2();
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }
}
