/*
 * Runs the in-call meeting screen. onCreate checks runtime permissions, builds the two-page mode
 * pager and the layout listeners, then dispatches on the launch intent's EXTRA_START_OPTION to
 * create, join or switch a meeting through a DefaultMeetingController. After that the activity is
 * driven by MessageBus codes arriving in onReceive2 and by controller callbacks, which refresh the
 * pager mode and the paused notice or show bottom-sheet dialogs. Meeting state is read from and
 * written to the CallEventListener, Channel and ChatMemberManager singletons. Lifecycle pairs add
 * and remove the NFC foreground dispatch, the fold listener and the bus registrations.
 */
package com.lansabex.mysinglesquare.main.call.view;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.nfc.tech.NfcA;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.window.java.layout.WindowInfoRepositoryCallbackAdapter;
import androidx.window.layout.WindowInfoRepository;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.MemberRole;
import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.mysinglesquare.main.call.MeetingManager;
import com.lansabex.mysinglesquare.main.call.VcDevice;
import com.lansabex.docviewer.image.HorizonViewPager;
import com.lansabex.mysinglesquare.main.call.widget.LogViewer;
import com.lansabex.mysinglesquare.main.call.widget.share.MyArShareTool;
import com.lansabex.mysinglesquare.main.lifecycle.TokenManager;
import com.lansabex.sdk.Channel;
import com.lansabex.sdk.DrawManager;
import com.lansabex.sdk.PaasManager;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.BaseFragment2;
import unnamed.ChatMemberManager;
import unnamed.ChatroomEventListener5;
import unnamed.ChatroomEventListener7;
import unnamed.ConfMember;
import unnamed.ColorUtil;
import unnamed.ConfigManager;
import unnamed.DebugLog;
import unnamed.DefaultMeetingController;
import unnamed.FeatureGate;
import unnamed.IntentUtils;
import unnamed.LoadingDialog2;
import unnamed.MessageBottomSheetDialog;
import unnamed.MessageBus;
import unnamed.MessagingEvents;
import unnamed.MigratoryUtils;
import unnamed.NfcTagReader;
import unnamed.PolicyKey2;
import unnamed.RingbackTonePlayer;
import unnamed.ModuleManager;
import unnamed.TestLog;
import unnamed.CallUtils;
import unnamed.ChatDataAccessor;

/**
 * 미팅 메인화면 Activity <br/>
 */
public class MeetingActivity extends AbstractMeetingActivity implements MessageBus.MessageReceiver, ChatroomEventListener7 {
    public static final String TAG = "MeetingActivity";

    /**
     * Built in onCreate after the permission and action checks. onResume and several bus codes
     * call updateMode on it, and its mode listener routes every mode change to switchMainMode.
     */
    public ModePagerAdapter pagerAdapter;

    /**
     * Shown or hidden only by updatePausedNotice, which sets its text to whichever paused state
     * wins that method's priority order.
     */
    public TextView noticeView;
    public HorizonViewPager pager;

    public FrameLayout meetingLayout;

    /**
     * Created lazily by showProgressDialog and set back to null by onRefresh, so null means no
     * progress dialog is held.
     */
    public LoadingDialog2 progressDialog;
    public ChatDataAccessor callService;

    /**
     * Most recent tracked dialog: the common alert, erase-all, end-conference and reject dialogs.
     * Each click handler nulls it only if it still points at its own dialog, so a newer dialog's
     * reference is never cleared by an older one. The switch dialog from onMessageReceived is not
     * stored here.
     */
    public MessageBottomSheetDialog currentDialog;

    /**
     * getDefaultAdapter returns null on devices without NFC, which is why onPause and onResume
     * check this field before touching foreground dispatch.
     */
    public NfcAdapter nfcAdapter;
    public PendingIntent nfcPendingIntent;
    public IntentFilter[] nfcIntentFilters;
    public String[][] nfcTechLists;

    /**
     * Replaced in onCreate by the real orientation. onConfigurationChanged compares against it so
     * that only actual orientation changes are forwarded to CallEventListener.
     */
    public int currentOrientation = Configuration.ORIENTATION_LANDSCAPE;

    public String currentLanguage = "";

    /**
     * Stays null if onCreate finishes early on a denied permission or the chatting action, which
     * is why onDestroy checks it before unregistering.
     */
    public AbstractMeetingActivity.ChatroomEventSubscriber uiEventListener = null;

    /**
     * Created as the first step of onCreate because the start handlers, dialogs and onReceive2 all
     * call into it.
     */
    public ChatroomEventListener5 meetingController;

    /**
     * root layout 변경시 실행 <br/>
     */
    public final Runnable layoutChangeRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs 200 ms after the root view's bounds change. The layout listener removes any
            // pending post before reposting, so a burst of layout changes ends in a single status
            // bar update.
            updateStatusBarHeight();
        }
    };

    private void updateStatusBarHeight() {
        CallEventListener.getInstance().updateStatusBarHeight(this);
    }

    /**
     * Message codes passed to MessageBus.register in onCreate. onReceive2 switches on these same
     * values. None of the codes this class sends itself (20048, 10025, 20034, 10024) appear in the
     * list.
     */
    public final MessageBus.MessageCodes uiEventFilter = new MessageBus.MessageCodes(
        Arrays.asList(
            20023, 20009, 10003, 10004, 10005, 10016, 10022, 10023, 20019,
            20020, 20104, 20109, 20108, 20050, 20051, 20052, 20053, 20101, 20105, 20021, 20102, 20103, 20013, 10007,
            20032, 10012, 20025, 10014, 20072, 20024, 10015, 20049, 20056, 10021, 20063, 20064, 20065, 20067, 10026
        )
    );

    /**
     * Handles start option 5. It does nothing if a meeting is already active for the same server
     * chatroom id. Otherwise it binds the chatroom to CallEventListener only when no meeting is
     * active, so an ongoing meeting keeps its entity. It then records membership and the privacy
     * URL and asks the controller to create the room with the AC and VC auth flags and the AC user
     * ids from the intent.
     */
    public final void handleCreateFromChat(ChatroomEntity chatroomEntity) {
        // Both flags default to false when the intent lacks the extra.
        boolean hasAuthAC = getIntent().getBooleanExtra("EXTRA_HAS_AUTH_AC", false);
        boolean hasAuthVC = getIntent().getBooleanExtra("EXTRA_HAS_AUTH_VC", false);

        if (CallEventListener.getInstance().isInMeeting2()
            && CallEventListener.getInstance().getChatroomEntity() != null
            && CallEventListener.getInstance().getChatroomEntity().getServerChatroomId() == chatroomEntity.getServerChatroomId()) {
            TestLog.logInfo("onCreate() EXTRA_START_OPTION_CREATE_V2_FROM_CHAT Skip request same getServerChatroomId!!", TAG);
        } else {
            if (!CallEventListener.getInstance().isInMeeting2()) {
                // The channel type is chosen from hasAuthAC alone: ENABLE_AC when it is true,
                // NORMAL otherwise.
                CallEventListener.getInstance().applyChatroomEntity(chatroomEntity, hasAuthAC ? MeetingManager.ChannelType.ENABLE_AC : MeetingManager.ChannelType.NORMAL);
            }
            boolean isMeetingMember = getIntent().getBooleanExtra("EXTRA_IS_MEETING_MEMBER", false);
            String privacyMeetingUrl = getIntent().getStringExtra("EXTRA_IS_PRIVACY_MEETING_URL");
            CallEventListener.getInstance().setMeetingMemberWithToken(isMeetingMember, privacyMeetingUrl);
            // The count passed on is one more than the configured policy value; for example, a
            // value of "8" gives 9.
            int maximumVcMemberCount = Integer.parseInt(ConfigManager.getInstance().getValue(PolicyKey2.MAXIMUM_VCHAT_MEMBER_COUNT.name())) + 1;
            // Null when the extra is absent, and passed to the controller as is.
            long[] acMemberIdList = getIntent().getLongArrayExtra("EXTRA_AC_USER_ID_LIST");
            meetingController.onRoomStateChanged(
                chatroomEntity, maximumVcMemberCount,
                3, hasAuthAC, hasAuthVC, acMemberIdList
            );
        }
    }

    /**
     * Handles start option 2. The join is skipped only when a meeting is active and the intent's
     * channel id equals the current channel; TextUtils.equals also treats two nulls as equal.
     */
    public final void handleJoinFromChat(ChatroomEntity chatroomEntity) {
        String channelId = getIntent().getStringExtra("EXTRA_CHANNEL_ID");
        String channelType = getIntent().getStringExtra("EXTRA_CHANNEL_TYPE");
        if (CallEventListener.getInstance().isInMeeting2()
            && TextUtils.equals(channelId, Channel.getInstance().getChannelId())
        ) {
            TestLog.logInfo("onCreate() EXTRA_START_OPTION_JOIN_FROM_CHAT Skip request same channelId!!", TAG);
        }
        else {
            if (!CallEventListener.getInstance().isInMeeting2()) {
                CallEventListener.getInstance().applyChatroomEntity(chatroomEntity, CallEventListener.parseChannelType(channelType));
            }
            // The trial-mode chatroom refresh runs only on the non-skipped path, before the join
            // request.
            if (FeatureGate.isTrialMode()) {
                meetingController.onChatroomsRefreshed();
            }

            meetingController.onRoomMessageSent(
                chatroomEntity.getServerChatroomId(), channelId,
                3, chatroomEntity, channelType
            );
        }
    }

    /**
     * Handles start option 4. Unlike the other handlers, the trial-mode refresh runs before any
     * check, so it happens even when the request is skipped. The remaining logic picks one of
     * three paths: already in a meeting, registered but not yet in one, or neither.
     */
    public final void handleJoinFromIncoming(ChatroomEntity chatroomEntity) {
        String channelId = getIntent().getStringExtra("EXTRA_CHANNEL_ID");
        String channelType = getIntent().getStringExtra("EXTRA_CHANNEL_TYPE");
        if (FeatureGate.isTrialMode()) {
            meetingController.onChatroomsRefreshed();
        }
        if (CallEventListener.getInstance().isInMeeting2()) {
            if (TextUtils.equals(channelId, Channel.getInstance().getChannelId())) {
                TestLog.logFine("onCreate() EXTRA_START_OPTION_JOIN_FROM_INCOMING Skip request same channelId!!", TAG);
            }
            else {
                TestLog.logFine("onCreate() EXTRA_START_OPTION_JOIN_FROM_INCOMING switch conf!!", TAG);
                // Already in a different meeting: the new chatroom is handed straight to the
                // controller, and CallEventListener keeps its current entity.
                meetingController.onRoomNotice(
                    chatroomEntity, channelId, 3, channelType
                );
            }
        }
        else if (CallEventListener.getInstance().isMeetingRegistered2()) {
            TestLog.logFine("onCreate() EXTRA_START_OPTION_JOIN_FROM_INCOMING FAST ENTER!!", TAG);
            // Registered but not in a meeting: the controller's property-change path runs without
            // applying the entity here.
            meetingController.onRoomPropertyChanged(chatroomEntity, channelId, channelType);
        }
        else {
            TestLog.logFine("onCreate() EXTRA_START_OPTION_JOIN_FROM_INCOMING 회의 중일때 전화가 왔고 진행중인 회의가 종료되고 전화받음!!", TAG);
            // Neither in nor registered: the entity must be applied before the controller is
            // notified, which is the reverse of the in-meeting branch above.
            CallEventListener.getInstance().applyChatroomEntity(chatroomEntity, CallEventListener.parseChannelType(channelType));
            meetingController.onRoomNotice(
                chatroomEntity, channelId, 3, channelType
            );
        }
    }

    /**
     * Handles start option 3. It uses the same skip rule as handleJoinFromChat, then sets the
     * silent screen-share stop flag before asking the controller to switch rooms.
     */
    public final void handleSwitchFromChat(ChatroomEntity chatroomEntity) {
        String channelId = getIntent().getStringExtra("EXTRA_CHANNEL_ID");
        String channelType = getIntent().getStringExtra("EXTRA_CHANNEL_TYPE");
        if (CallEventListener.getInstance().isInMeeting2()
            && TextUtils.equals(channelId, Channel.getInstance().getChannelId())) {
            TestLog.logInfo("onCreate() EXTRA_START_OPTION_SWITCH_FROM_CHAT Skip request same channelId!!", TAG);
        } else {
            if (!CallEventListener.getInstance().isInMeeting2()) {
                CallEventListener.getInstance().applyChatroomEntity(chatroomEntity, CallEventListener.parseChannelType(channelType));
            }
            // The flag is set only on this switch path and only after the same-channel skip check
            // has passed.
            CallEventListener.getInstance().setStopScreenShareSilently(true);
            if (FeatureGate.isTrialMode()) {
                meetingController.onChatroomsRefreshed();
            }
            // The server chatroom id is also passed as a decimal string; for example, 1234 becomes
            // "1234".
            meetingController.onRoomNotified(
                chatroomEntity, channelId, 3,
                Long.toString(chatroomEntity.getServerChatroomId()), channelType
            );
        }
    }

    /**
     * Prepares the NFC foreground dispatch arguments. They are used only by onResume and onPause,
     * and nothing is enabled here.
     */
    public final void setupNfc() {
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        Intent nfcIntent = new Intent(this, MeetingActivity.class);
        // SINGLE_TOP makes a tag intent reach this running instance through onNewIntent instead of
        // starting another activity.
        nfcIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The NFC system adds tag extras to this intent, which requires a mutable PendingIntent on
        // newer Android; IntentUtils.withMutableFlag supplies the flags.
        nfcPendingIntent = PendingIntent.getActivity(this, 0, nfcIntent,
            IntentUtils.withMutableFlag(0)
        );

        IntentFilter ndefFilter = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        try {
            // addDataType throws on a malformed MIME type. The failure is only logged, and the
            // filter is still registered afterwards.
            ndefFilter.addDataType("meeting/device");
        } catch (Exception e) {
            TestLog.logInfo("e : " + e.getMessage(), TAG);
        }
        nfcIntentFilters = new IntentFilter[]{ndefFilter};
        // Foreground dispatch also matches tags that expose NfcA technology.
        nfcTechLists = new String[][]{new String[]{NfcA.class.getName()}};
    }

    /**
     * Shows a single-button alert and, when shouldCloseActivity is set, finishes the activity on
     * confirm.
     */
    private void showAlertDialog(final int titleId, final int messageId, final boolean shouldCloseActivity) {
        TestLog.logDebug("showCommonAlertDialog", TAG);

        // Nothing is shown once the activity is finishing, so fragment transactions are not
        // attempted on a closing activity.
        if (isActivityFinishing())
            return;

        final String title = getString(titleId);
        final String message = getString(messageId);
        // A dialog counts as already showing when currentDialog is set and a fragment tagged with
        // this title exists. Two alerts with the same title therefore never stack, while different
        // titles do.
        if (currentDialog != null && getSupportFragmentManager().findFragmentByTag(title) != null) {
            TestLog.logDebug("showCommonAlertDialog() :: already showing", TAG);
            return;
        }

        currentDialog = MessageBottomSheetDialog.newInstanceWithLockScreen(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON, true);
        currentDialog.setTitle(title);
        currentDialog.setFooterText(message);
        currentDialog.setLockScreenFlag(false);
        currentDialog.setScrollable(false);

        // The dialog is captured in a final local so the click handler dismisses the dialog it
        // belongs to, even if currentDialog has since been replaced.
        final MessageBottomSheetDialog shownDialog = currentDialog;
        currentDialog.setOkButton(getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                shownDialog.dismiss();
                if (currentDialog == shownDialog) currentDialog = null;

                if (shouldCloseActivity) {
                    finish();
                }
            }
        });

        // The title doubles as the fragment tag, which is what the duplicate check above looks up.
        currentDialog.show(getSupportFragmentManager(), title);
    }

    @Override
    public void onRoomRemoved(final int messageId, final int duration) {
        // runOnUiThread runs the toast immediately on the main thread, or posts it there when this
        // callback arrives on another thread.
        runOnUiThread(() -> {
            showToastMessage(messageId, duration);
        });
    }

    @Override
    public void onRoomStateChanged(final int titleId, final int messageId, final boolean shouldCloseActivity) {
        // Alerts are marshalled to the main thread because they commit fragment transactions.
        // onReceive2 also calls this method directly for several codes.
        runOnUiThread(() -> {
            showAlertDialog(titleId, messageId, shouldCloseActivity);
        });
    }

    /**
     * 화면 전환에 대한 처리 <br/>
     *
     * @param mainMode ModePagerAdapter.MainMode - 화면 mode
     */
    public final void switchMainMode(ModePagerAdapter.MainMode mainMode) {

        // Inactive and video modes show page 0; the four sharing modes show page 1. Any other
        // value, including null, leaves the page unchanged.
        if (mainMode == ModePagerAdapter.MainMode.MAIN_MODE_INACTIVE) {
            pager.setCurrentItem(0);
        } else if (mainMode == ModePagerAdapter.MainMode.MAIN_MODE_VIDEO) {
            pager.setCurrentItem(0);
        } else if (mainMode == ModePagerAdapter.MainMode.MAIN_MODE_PARTICIPANT_SCREEN_SHARE) {
            pager.setCurrentItem(1);
        } else if (mainMode == ModePagerAdapter.MainMode.MAIN_MODE_MY_SCREEN_SHARE) {
            pager.setCurrentItem(1);
        } else if (mainMode == ModePagerAdapter.MainMode.MAIN_MODE_MY_AR_SHARING) {
            pager.setCurrentItem(1);
        } else if (mainMode == ModePagerAdapter.MainMode.MAIN_MODE_PARTICIPANT_AR_SHARING) {
            pager.setCurrentItem(1);
        }

        // Code 20048 is sent after every call, whether or not the page changed.
        MessageBus.send(20048);
    }

    /**
     * 공유화면 "모두 지우기" 버튼 선택시 보여지는 action dialog <br/>
     */
    public void showEraseAllDrawingDialog() {
        TestLog.logDebug("showArShareEraseAllDialog", TAG);

        if (isActivityFinishing())
            return;

        final String title = getString(R.string.delete_drawing);
        final String message = getString(R.string.delete_all_drawing);
        // The duplicate check uses the localized title as the tag, the same way showAlertDialog
        // does.
        if (currentDialog != null && getSupportFragmentManager().findFragmentByTag(title) != null) {
            TestLog.logDebug("showArShareEraseAllDialog() :: already showing", TAG);
            return;
        }

        currentDialog = MessageBottomSheetDialog.newInstanceWithLockScreen(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON, true);
        currentDialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
        currentDialog.setTitle(title);
        currentDialog.setFooterText(message);
        currentDialog.setLockScreenFlag(false);
        currentDialog.setScrollable(false);
        final MessageBottomSheetDialog shownDialog = currentDialog;
        currentDialog.setOkButton(getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                shownDialog.dismiss();
                if (currentDialog == shownDialog) currentDialog = null;
                // Only the confirm button broadcasts 10025, after the dialog is dismissed; cancel
                // just dismisses.
                MessageBus.send(10025);
            }
        });
        currentDialog.setNegativeButton(getString(com.lansabex.docviewer.R.string.dialog_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                shownDialog.dismiss();
                if (currentDialog == shownDialog) currentDialog = null;
            }
        });

        currentDialog.show(getSupportFragmentManager(), title);
    }

    /**
     * 회의 종료 버튼 선택시 보여지는 action dialog <br/>
     */
    public final void showEndConferenceDialog() {
        TestLog.logDebug("showEndConferenceConfirmDialog", TAG);

        if (isActivityFinishing())
            return;

        // A fixed tag is used because the title is set by resource id through setTitleResId, so
        // there is no title string to tag with.
        final String title = "showEndConferenceConfirmDialog";
        if (currentDialog != null && getSupportFragmentManager().findFragmentByTag(title) != null) {
            TestLog.logDebug("showEndConferenceConfirmDialog() :: already showing", TAG);
            return;
        }

        currentDialog = MessageBottomSheetDialog.newInstanceWithLockScreen(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON, true);
        currentDialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
        currentDialog.setTitleResId(R.string.vchat_will_end_together);
        currentDialog.setLockScreenFlag(false);
        currentDialog.setScrollable(false);
        final MessageBottomSheetDialog shownDialog = currentDialog;
        currentDialog.setOkButton(getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                shownDialog.dismiss();
                if (currentDialog == shownDialog) currentDialog = null;
                // Confirm ends the conference for everyone through CallEventListener after the
                // dialog is dismissed.
                CallEventListener.getInstance().endConference();
            }
        });
        currentDialog.setNegativeButton(getString(com.lansabex.docviewer.R.string.dialog_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                shownDialog.dismiss();
                if (currentDialog == shownDialog) currentDialog = null;

                // Cancel broadcasts 20034, the same code onResume sends.
                MessageBus.send(20034);
            }
        });

        currentDialog.show(getSupportFragmentManager(), title);
    }

    @Override
    public void onFoldStateChanged() {
        // A separating fold needs both the folding feature and its bounds; if either is null, the
        // code takes the unfolded path.
        if (foldingFeature != null && foldBounds != null && foldingFeature.isSeparating()) {
            CallEventListener.getInstance().setFoldSeparating(true);

            // Zero-width fold bounds take this branch, and the meeting layout is animated to the
            // container's full size.
            if (foldBounds.width() == 0) {
                TestLog.logDebug("세로자르기 : " + foldBounds, TAG);

                layoutContainer.clearAnimation();
                layoutContainer.startAnimation(new ResizeAnimation(layoutContainer.getWidth(), layoutContainer.getHeight()));
            } else {
                TestLog.logDebug("가로자르기 : " + foldBounds, TAG);

                layoutContainer.clearAnimation();
                // Other separating folds limit the height to the fold's top edge; for example, a
                // 1080x2200 container with foldBounds.top 1100 animates the meeting layout to
                // 1080x1100.
                layoutContainer.startAnimation(new ResizeAnimation(layoutContainer.getWidth(), foldBounds.top));
            }
        } else {
            // Not separating: the flag is cleared and the layout is animated back to the
            // container's full size.
            CallEventListener.getInstance().setFoldSeparating(false);

            TestLog.logDebug("펼쳐짐 : " + foldBounds, TAG);

            layoutContainer.clearAnimation();
            layoutContainer.startAnimation(new ResizeAnimation(layoutContainer.getWidth(), layoutContainer.getHeight()));
        }
    }

    /**
     * Animates meetingLayout's layout params from its current size to a target size over 300 ms
     * with deceleration. Each frame writes new params through layoutContainer.updateViewLayout.
     */
    public class ResizeAnimation extends Animation {
        public boolean finished = false;
        public final int startWidth, startHeight;
        public final int targetWidth, targetHeight;

        public ResizeAnimation(int targetWidth, int targetHeight) {
            // The start size is read from meetingLayout when the animation is constructed, not
            // from the container, so a new animation continues from wherever the previous one left
            // off.
            this.startWidth = meetingLayout.getWidth();
            this.startHeight = meetingLayout.getHeight();
            this.targetWidth = targetWidth;
            this.targetHeight = targetHeight;
            setInterpolator(new DecelerateInterpolator());
            setDuration(300L);
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation transformation) {
            // The final frame may be delivered more than once. The finished flag makes the exact
            // target size get applied only once.
            if (interpolatedTime >= 1) {
                if (finished)
                    return;

                finished = true;

                ViewGroup.LayoutParams params = meetingLayout.getLayoutParams();
                params.width = targetWidth;
                params.height = targetHeight;
                layoutContainer.updateViewLayout(meetingLayout, params);
            } else {
                ViewGroup.LayoutParams params = meetingLayout.getLayoutParams();
                // Linear blend on the already-decelerated time; for example, a start height of
                // 2200, a target of 1100 and interpolatedTime 0.5 give 1650.
                int newWidth = (int) (startWidth + (targetWidth - startWidth) * interpolatedTime);
                int newHeight = (int) (startHeight + interpolatedTime * (targetHeight - startHeight));
                params.width = newWidth;
                params.height = newHeight;
                layoutContainer.updateViewLayout(meetingLayout, params);
            }
        }
    }

    /**
     * 진행중 표시 dialog 표기 <br/>
     */
    public final void showProgressDialog(String title, String message) {
        // The message is set only when the dialog is first created. Later calls re-show the same
        // dialog with its first message until onRefresh clears it.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog2(this);
            progressDialog.setMessage(message);
            progressDialog.show(this);
        } else {
            progressDialog.show(this);
        }
    }

    @Override
    public boolean isNotFinishing() {
        return !isFinishing();
    }

    @Override
    public void onRefresh() {
        // Dismisses and drops the progress dialog, so the next showProgressDialog builds a new one
        // with the new message.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 회의 전환 확인 dialog 표기 <br/>
     */
    @Override
    public void onMessageReceived(final int title, final int messageStr, final ChatroomEntity chatroomEntity, final String representAddr, final String channelType, final boolean shouldInvite, final boolean shouldCloseActivity) {
        // Asks whether to switch to another meeting. Confirm switches through the controller.
        // Cancel, or any key event reaching the dialog, runs the decline path: it optionally
        // notifies the controller through onMemberInvited for the chatroom and address, then
        // optionally finishes. This dialog skips the finishing and duplicate checks and is not
        // kept in currentDialog.
        TestLog.logDebug("showSwitchDialog", TAG);

        final String titleStr = getString(title);
        final String messageStrText = getString(messageStr);

        MessageBottomSheetDialog switchDialog = MessageBottomSheetDialog.newInstanceWithLockScreen(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON, true);
        switchDialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
        switchDialog.setTitle(titleStr);
        switchDialog.setFooterText(messageStrText);
        switchDialog.setLockScreenFlag(false);
        switchDialog.setScrollable(false);
        // Returning true consumes every key, including back, so the decline path runs instead of a
        // plain dismissal.
        switchDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
                dialog.dismiss();

                if (shouldInvite) {
                    meetingController.onMemberInvited(
                        chatroomEntity.getServerChatroomId(), representAddr, "", false
                    );
                }

                if (shouldCloseActivity) {
                    finish();
                }

                return true;
            }
        });

        switchDialog.setOkButton(getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // representAddr is passed in the channel-id position, and the server chatroom id
                // is also passed as a string, matching handleSwitchFromChat.
                meetingController.onRoomNotified(
                    chatroomEntity, representAddr, 3,
                    Long.toString(chatroomEntity.getServerChatroomId()), channelType
                );
                dialog.dismiss();
            }
        });
        switchDialog.setNegativeButton(getString(com.lansabex.docviewer.R.string.dialog_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // Same decline path as the key listener above.
                if (shouldInvite) {
                    meetingController.onMemberInvited(
                        chatroomEntity.getServerChatroomId(), representAddr, "", false
                    );
                }

                if (shouldCloseActivity) {
                    finish();
                }
            }
        });
        // Shown under a fixed tag with no lookup beforehand, so repeated calls can show several
        // switch dialogs.
        switchDialog.show(getSupportFragmentManager(), "showSwitchDialog");
    }

    /**
     * 거절 메시지 전송 확인 dialog 표기 <br/>
     */
    @Override
    public void onMemberUpdated(final int titleId, final int messageId, final ChatroomEntity chatroomEntity, final String representAddr) {
        // Shows a notice whose only outcomes reject the video chat through the lifecycle module
        // and finish. Both the OK button and any key event follow that path, so the dialog cannot
        // be left without rejecting.
        TestLog.logDebug("showAlertDialogWithRejctMessage", TAG);

        if (isActivityFinishing())
            return;

        final String title = getString(titleId);
        final String message = getString(messageId);
        if (currentDialog != null && getSupportFragmentManager().findFragmentByTag(title) != null) {
            TestLog.logDebug("showAlertDialogWithRejctMessage() :: already showing", TAG);
            return;
        }

        currentDialog = MessageBottomSheetDialog.newInstanceWithLockScreen(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON, true);
        currentDialog.setTitle(title);
        currentDialog.setFooterText(message);
        currentDialog.setLockScreenFlag(false);
        currentDialog.setScrollable(false);
        currentDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
                dialog.dismiss();

                ModuleManager.getInstance().getLifeCycleModule().rejectVChat(null, 0, chatroomEntity.getServerChatroomId(), representAddr, "", false);
                finish();

                return true;
            }
        });
        final MessageBottomSheetDialog shownDialog = currentDialog;
        currentDialog.setOkButton(getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                shownDialog.dismiss();
                if (currentDialog == shownDialog) currentDialog = null;

                ModuleManager.getInstance().getLifeCycleModule().rejectVChat(null, 0, chatroomEntity.getServerChatroomId(), representAddr, "", false);
                finish();
            }
        });
        currentDialog.show(getSupportFragmentManager(), title);
    }

    /**
     * Maps connection error codes to message strings; for example, -20019 gives the max-users
     * message, and any unlisted code falls back to the network error message.
     */
    public final int getErrorMessageRes(int errorCode) {
        final int resId;

        switch (errorCode) {
            case -20022:
                resId = R.string.voice_recognizer_gone_channel;
                break;
            case -20019:
                resId = R.string.vchat_max_users_error;
                break;
            case -20017:
                resId = R.string.vchat_join_error;
                break;
            default:
                resId = R.string.voice_recognizer_error_network;
        }

        return resId;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routes each request code's result; unlisted request codes do nothing beyond the super
        // call.
        switch (requestCode) {
            case REQ_CODE_VC_DEVICES:
                if (data != null && data.hasExtra("ARG_ADDED_DEVICES")) {
                    // The list is read from the ARG_ADDED_DEVICES extra and its ids are sent to
                    // onMembersRemoved.
                    ArrayList<VcDevice> removedDeviceList = data.getParcelableArrayListExtra(
                        "ARG_ADDED_DEVICES"
                    );
                    List<Integer> idList = new ArrayList<>();
                    try {
                        // A non-numeric device id throws and ends the loop, keeping only the ids
                        // parsed before it; for example, "12", "x", "7" yields [12].
                        for (VcDevice device : removedDeviceList) {
                            idList.add(Integer.parseInt(device.getDeviceId()));
                        }
                    } catch (Exception e) {
                        TestLog.logError(e, TAG);
                    }
                    if (!idList.isEmpty()) {
                        // This call needs CallEventListener to hold a chatroom entity, and it uses
                        // the current channel id.
                        meetingController.onMembersRemoved(
                            CallEventListener.getInstance().getChatroomEntity().getServerChatroomId(),
                            Channel.getInstance().getChannelId(), idList
                        );
                    }
                }
                break;
            case REQ_CODE_AGREEMENT:
                if (data != null && data.hasExtra("RTN_VALUE_MEETING_MEMBERSHIP")) {
                    // When a meeting is active, membership is set to true with the token
                    // CallEventListener already holds.
                    if (CallEventListener.getInstance().isInMeeting2()) {
                        CallEventListener.getInstance().setMeetingMemberWithToken(true, CallEventListener.getInstance().getMeetingToken());
                    }
                }
                break;
            case 4321:
            case 5463:
                // Screen-share permission results are ignored while a share is being stopped;
                // otherwise they go to the screen share service.
                if (CallEventListener.getInstance().isScreenShareStopping) {
                    break;
                }

                Channel.getInstance().getScreenShareService().onScreenShareIntentResult(this, requestCode, resultCode, data);
                break;
            case 8:
                // Legacy 일반 그룹미팅 멤버 추가
                if (resultCode == RESULT_OK) {
                    ArrayList<ChatroomMemberEntity> addMembers = new ArrayList<>();
                    // If the bundle or list is missing, the exception is logged and addMembers
                    // keeps its empty or null value, which the size check below then rejects.
                    try {
                        Bundle bundle = data.getBundleExtra("key_chatroom_members");
                        addMembers = bundle.getParcelableArrayList("key_chatroom_members");
                    }
                    catch (Exception e) {
                        TestLog.logInfo("Bundle Item Exception", TAG);
                    }

                    if (addMembers != null && addMembers.size() > 0) {
                        ChatroomEntity chatroomEntity = CallEventListener.getInstance().getChatroomEntity();

                        if (chatroomEntity == null) {
                            TestLog.logInfo("REQ_CODE_ACTIVITY_INVITE_LEGACY chatroomEntity is NULL", TAG);
                            // Returns from onActivityResult itself, which here has the same effect
                            // as the break.
                            return;
                        }

                        // Each invited member is stamped with the current client chatroom id and
                        // the NORMAL role before being sent.
                        for (ChatroomMemberEntity entity : addMembers) {
                            entity.setClientChatroomId(chatroomEntity.getClientChatroomId());
                            entity.setMemberType(MemberRole.NORMAL);
                        }

                        // AC멤버 처리
                        long[] addAcMembers = null;
                        if (data.hasExtra("key_chatroom_ac_invite_members")) {
                            addAcMembers = data.getLongArrayExtra("key_chatroom_ac_invite_members");
                        }

                        // Only group chats trigger the progress dialog and the sync call; every
                        // other chat type ignores the invite result.
                        switch (chatroomEntity.getChatType()) {
                            case GROUPCHAT:
                                showProgressDialog(null, getString(com.lansabex.docviewer.R.string.wait_sending));
                                meetingController.onChatroomSynced(
                                    chatroomEntity.getClientChatroomId(),
                                    chatroomEntity.getServerChatroomId(),
                                    chatroomEntity.getChatType(),
                                    chatroomEntity.isHidden(), addMembers, null, null, -1,
                                    Channel.getInstance().getChannelId(), addAcMembers
                                );
                                break;
                            default:
                                break;
                        }
                    }
                }
                break;
        }
    }

    public void updatePausedNotice() {
        // Priority order: a remote share paused by a host member, then a hold state with an online
        // host, then the user's own paused share. The first match sets the text, and if none
        // matches the notice is hidden.
        boolean showPausedNotice = false;
        if (CallEventListener.getInstance().isRemoteScreenSharing()) {
            String hostId = Channel.getInstance().getScreenShareService().getScreenShareHostId();
            ConfMember member = ChatMemberManager.getInstance().getMember(hostId);
            // Shows only if the screen-share host is a known member whose host flag is set;
            // otherwise the hold check runs next.
            if (member != null && member.isHostFlag()) {
                showPausedNotice = true;
                String messageStr = getString(R.string.chatroom_vchat_screen_share_paused_pstn,
                    ConfMember.displayNameOf(member, false)
                );
                noticeView.setText(messageStr);
                noticeView.setVisibility(View.VISIBLE);
            }
        }
        if (!showPausedNotice && CallEventListener.getInstance().isHoldOnState()) {
            List<ConfMember> members = ChatMemberManager.getInstance().getOnlineMembers();
            // Names the first online member with the host flag and stops there.
            for (ConfMember member : members) {
                if (member.isHostFlag()) {
                    showPausedNotice = true;
                    String messageStr = getString(R.string.chatroom_vchat_call_paused_pstn,
                        ConfMember.displayNameOf(member, false)
                    );
                    noticeView.setText(messageStr);
                    noticeView.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
        if (!showPausedNotice && CallEventListener.getInstance().isLocalScreenSharing()) {
            if (Channel.getInstance().getScreenShareService().isScreenSharePause()) { // 내 화면 공유가 중지된 상태
                showPausedNotice = true;
                noticeView.setText(getString(R.string.vchat_ar_share_paused));
                noticeView.setVisibility(View.VISIBLE);
            }
        }
        // Hides the notice when no state matched, clearing any text left from an earlier call.
        if (!showPausedNotice) {
            noticeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back handling, in order: the top back-stack fragment, participant drawing mode, the
        // user's own AR drawing mode, a non-normal call mode, and finally the default behavior.
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) { // 지금 스택된 화면의 갯수가 0이 아닐때 호출
            // Expects each back-stack entry to be named with its fragment's tag. If no fragment is
            // found, or it is not a BaseFragment2, the stack is popped directly.
            Fragment fragment = fm.findFragmentByTag(fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName());
            if (fragment instanceof BaseFragment2) {
                ((BaseFragment2) fragment).handleBackPress();
            } else {
                fm.popBackStackImmediate();
            }
        } else if (DrawManager.getInstance().isParticipantDrawingMode()) {
            // 참가자의 공유 화면 필기 모드 종료
            DrawManager.getInstance().exitParticipantDrawingMode();
        } else if (MyArShareTool.getIsDrawingMode()) {
            MyArShareTool.setIsDrawingMode(false);
            MessageBus.send(10024);
        } else {
            // Outside the normal mode, back sets mode 1 instead of leaving the activity.
            if (!CallEventListener.getInstance().isModeNormal()) {
                CallEventListener.getInstance().setMode(1);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only a real change is forwarded to CallEventListener; repeated configuration events with
        // the same orientation are ignored.
        if (newConfig.orientation != currentOrientation) {
            currentOrientation = newConfig.orientation;
            CallEventListener.getInstance().setOrientation(newConfig.orientation);
        }

        // The language is only stored in currentLanguage here.
        String language = newConfig.locale.getLanguage();
        if (!language.equalsIgnoreCase(currentLanguage)) {
            currentLanguage = newConfig.locale.getLanguage();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before anything else because the start handlers and dialogs further down call
        // it.
        meetingController = new DefaultMeetingController(this);

        currentOrientation = getResources().getConfiguration().orientation;
        currentLanguage = getResources().getConfiguration().locale.getLanguage();

        // Hardware acceleration, keep-screen-on and show-when-locked let the call stay visible and
        // awake, including over the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The existing navigation bar color is saved in navBarColor before it is set to black.
            navBarColor = getWindow().getNavigationBarColor();
            getWindow().setNavigationBarColor(CommonApplication.getAppContext().getColor(R.color.black));
        }

        // The previous system UI flags are saved, then layout-stable fullscreen lets content draw
        // under a transparent status bar.
        systemUiFlags = getWindow().getDecorView().getSystemUiVisibility();
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(MeetingActivity.this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        CallEventListener.getInstance().setOrientation(getResources().getConfiguration().orientation);

        setContentView(R.layout.meeting_activity);

        // Must exist before onStart, which registers the fold listener on it.
        windowInfoAdapter = new WindowInfoRepositoryCallbackAdapter(WindowInfoRepository.Companion.getOrCreate(this));

        String[] permissions;
        // API 31 and up adds BLUETOOTH_CONNECT, and API 30 and up adds READ_PHONE_NUMBERS; the
        // remaining permissions are required on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { // 31
            permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_NUMBERS,
                Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // 30
            permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_NUMBERS,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        } else {
            permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        }

        // The first denied permission shows a toast and finishes before any bus, listener or pager
        // is set up, so later code may assume all listed permissions are granted.
        for (int i = 0; i < permissions.length; i++) {
            int permissionCheck = ColorUtil.checkPermission(PaasManager.mContext, permissions[i]);
            if (permissionCheck == PackageManager.PERMISSION_DENIED) {
                CallUtils.showToast(CommonApplication.getAppContext(), R.string.voice_recognizer_error_insufficient_permissions, 0);
                finish();
                return;
            }
        }

        // The chatting action alone cannot open this screen; without an active meeting the
        // activity closes immediately.
        if (TextUtils.equals(getIntent().getAction(), "com.lansabex.meeting.chatting.show") && !CallEventListener.getInstance().isInMeeting2()) {
            finish();
            return;
        }

        // The bus and chatroom subscriptions are registered before the start handlers run, so
        // events raised while a meeting is being set up are received.
        MessageBus.register(this, uiEventFilter);
        uiEventListener = new AbstractMeetingActivity.ChatroomEventSubscriber();
        MessagingEvents.getSharedHelper().register(uiEventListener);

        pagerAdapter = new ModePagerAdapter(getSupportFragmentManager(), this);
        pagerAdapter.setModeListener(new ModePagerAdapter.ModeChangeListener() {
            @Override
            public void onModeChanged(ModePagerAdapter.MainMode oldMode, ModePagerAdapter.MainMode newMode) {
                switchMainMode(newMode);
            }
        });
        pager = (HorizonViewPager) findViewById(R.id.vp_pager_layout);
        pager.setAdapter(pagerAdapter);

        noticeView = findViewById(R.id.in_meeting_notice);

        findViewById(R.id.root_view).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only real bound changes reschedule the runnable; layout passes with identical
                // bounds are ignored.
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    v.getHandler().removeCallbacks(layoutChangeRunnable);
                    v.getHandler().postDelayed(layoutChangeRunnable, 200L);
                }
            }
        });

        layoutContainer = findViewById(R.id.meeting_container);
        layoutContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Every bound change of the meeting container re-evaluates the fold and restarts
                // the resize animation.
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    onFoldStateChanged();
                }
            }
        });

        meetingLayout = findViewById(R.id.meeting_layout);

        if (DebugLog.isDebugLogEnabled()) {
            // The -1, -1 arguments mean MATCH_PARENT, so the log overlay covers the whole meeting
            // layout.
            meetingLayout.addView(new LogViewer(this), -1, -1);
        }

        if (callService == null) {
            callService = ModuleManager.getInstance().getMessagingModule();
        }

        // Dispatch on EXTRA_START_OPTION: 5 creates, 2 joins from chat, 4 joins from an incoming
        // call, and 3 switches. Any other value finishes. Without a chatroom extra, no handler
        // runs and the activity stays open.
        if (getIntent().hasExtra("EXTRA_CHATROOM_ENTITY")) {
            ChatroomEntity chatroomEntity = getIntent().getParcelableExtra("EXTRA_CHATROOM_ENTITY");
            switch (getIntent().getIntExtra("EXTRA_START_OPTION", -1)) {
                case 5:
                    handleCreateFromChat(chatroomEntity);
                    break;
                case 2:
                    handleJoinFromChat(chatroomEntity);
                    break;
                case 4:
                    handleJoinFromIncoming(chatroomEntity);
                    break;
                case 3:
                    handleSwitchFromChat(chatroomEntity);
                    break;
                default:
                    TestLog.logInfo("Unexpected start option : EXTRA_START_OPTION", TAG);
                    finish();
                    break;
            }
        }

        // NFC is prepared after start handling, and dispatch is enabled only later in onResume.
        setupNfc();

        checkUnreadChatCount();

        // Paired with the removal at the start of onDestroy.
        getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
    }

    @Override
    public void onDestroy() {
        // Teardown mirrors onCreate. The back-stack listener and bus are removed unconditionally;
        // the chatroom subscriber only if it was created.
        getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);

        MessageBus.unregister(this);

        if (uiEventListener != null)
            MessagingEvents.getSharedHelper().unregister(uiEventListener);

        super.onDestroy();
    }

    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        MessageBus.getReceiverCount();
    }

    @Override
    public void onNewIntent(final Intent intent) {
        TestLog.logInfo("onNewIntent()", TAG);
        String action = intent.getAction();
        // The chatting action is swallowed without calling super when no meeting is active, and
        // the activity finishes.
        if (TextUtils.equals(action, "com.lansabex.meeting.chatting.show")) {
            if (!CallEventListener.getInstance().isInMeeting2()) {
                finish();
                return;
            }
        } else if (TextUtils.equals(action, NfcAdapter.ACTION_NDEF_DISCOVERED)) {
            // A device id above -1 opens the invite flow for that device and consumes the intent;
            // -1 falls through to super.
            int deviceId = NfcTagReader.readDeviceId(intent);
            if (deviceId > -1) {
                moveToInviteVc(deviceId);
                return;
            }
        }
        // setIntent is never called, so getIntent keeps returning the launch intent, which
        // onReceive2 later reads for code 20024.
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        TestLog.logWarning("onPause" + hashCode(), TAG);

        // Foreground dispatch is turned off before super.onPause, since the platform allows it
        // only while the activity is resumed.
        if (nfcAdapter != null) {
            TestLog.logDebug("MeetingActivity NFC Adapter - end", TAG);
            nfcAdapter.disableForegroundDispatch(this);
        }

        super.onPause();

        // Cleared after super.onPause, the mirror of the last step of onResume.
        CallEventListener.getInstance().setForeground(false);
    }

    @Override
    public void onResume() {
        TestLog.logWarning("onResume " + hashCode(), TAG);

        super.onResume();

        // Mode, notice and status color are refreshed on each resume, picking up state that
        // changed while the screen was hidden.
        pagerAdapter.updateMode();

        MessageBus.send(20034);

        updatePausedNotice();

        CallEventListener.getInstance().updateCallStatusColor();
        if (nfcAdapter != null) {
            TestLog.logDebug("MeetingActivity NFC Adapter - start", TAG);
            // Enabled after super.onResume, when the activity is in the foreground, using the
            // arguments built by setupNfc.
            nfcAdapter.enableForegroundDispatch(this, nfcPendingIntent, nfcIntentFilters, nfcTechLists);
        }

        // Pending auth errors are handed to TokenManager each time the screen resumes.
        if (hasAuthError()) {
            TokenManager.getInstance().handleAuthError(this);
        }

        // Set last, so CallEventListener reports foreground only after the resume work is done.
        CallEventListener.getInstance().setForeground(true);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Fold updates are delivered on the main executor from onStart until onStop.
        windowInfoAdapter.addWindowLayoutInfoListener(
            mainExecutor, foldListener
        );
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes the same foldListener instance that onStart added.
        windowInfoAdapter.removeWindowLayoutInfoListener(foldListener);
    }

    public final boolean isActivityFinishing() {
        return isFinishing();
    }

    public static void showToastMessage(int stringId, int duration) {
        // Uses the application context, so the toast works even while this activity is finishing.
        CallUtils.showToast(CommonApplication.getAppContext(), stringId, duration);
    }

    // 수신 처리 Interface 구현부
    @Override
    public void onReceive2(final Message message) {
        TestLog.logDebug("handleUiEvent :: " + message.what, TAG);
        // Handles the codes registered in uiEventFilter; any other code does nothing.
        switch (message.what) {
            case 10021:
                showEndConferenceDialog();
                break;
            case 20009:
                // Ignored while isDisconnecting is set; otherwise the disconnecting view is hidden
                // and the activity finishes.
                if (isDisconnecting) {
                    return;
                }
                hideDisconnectingView();
                finish();
                break;
            case 20023:
                // Finishes after stopping local video when there is no chatroom, the client
                // chatroom id is negative, or no meeting is active; otherwise the meeting, mode,
                // unread count and notice are refreshed.
                if (CallEventListener.getInstance().getChatroomEntity() == null || CallEventListener.getInstance().getChatroomEntity().getClientChatroomId() < 0 || !CallEventListener.getInstance().isInMeeting2()) {
                    CallEventListener.getInstance().stopLocalVideo();
                    finish();
                    break;
                }
                CallEventListener.getInstance().updateVChatMeeting();

                if (FeatureGate.isTrialMode()) {
                    ChatMemberManager.getInstance().requestVcConnectList();
                }

                pagerAdapter.updateMode();
                checkUnreadChatCount2();
                updatePausedNotice();
                break;
            case 20024: {
                int errorCode = message.arg1;
                TestLog.logInfo("onConnectFailure(errorCode) : " + errorCode, TAG);
                CallUtils.showToast(CommonApplication.getAppContext(), getErrorMessageRes(errorCode), 0);
                RingbackTonePlayer.play(R.raw.error_vchat, false, 0);
                // Uses the launch intent's chatroom and channel, because onNewIntent never
                // replaces it. A video meeting leaves the room, otherwise onRoomRenamed is called
                // with the server chatroom id and channel id, and the activity finishes in both
                // cases.
                ChatroomEntity chatroomEntity = getIntent().getParcelableExtra("EXTRA_CHATROOM_ENTITY");
                if (chatroomEntity != null) {
                    if (CallEventListener.getInstance().isVideoMeeting()) {
                        meetingController.onRoomLeft(chatroomEntity.getServerChatroomId());
                    } else {
                        String channelId = getIntent().getStringExtra("EXTRA_CHANNEL_ID");
                        meetingController.onRoomRenamed(chatroomEntity.getServerChatroomId(), channelId);
                    }
                }
                finish();
                break;
            }
            case 20019:
            case 20020:
            case 20021:
            case 20050:
            case 20053:
            case 20101:
            case 20102:
            case 20103:
            case 20104:
            case 20105:
                // These codes refresh both the pager mode and the paused notice.
                pagerAdapter.updateMode();
                updatePausedNotice();
                break;
            case 20049:
            case 20051:
            case 20052:
            case 20108:
            case 20109:
                // These codes refresh only the paused notice.
                updatePausedNotice();
                break;
            case 10003:
                showLeftPanelFragment();
                break;
            case 10014:
            case 20067:
                checkUnreadChatCount2();
                break;
            case 10004:
                moveToChat();
                break;
            case 10005:
                MigratoryUtils.logVchatEvent("m_chat_vcr_mblst_addmb");

                checkNetworkAndAddMember();
                break;
            case 10015:
                finish();
                break;
            case 20013:
                // Hides the keyboard only when a view has focus, since hideSoftInputFromWindow
                // needs its window token.
                InputMethodManager imm = (InputMethodManager) CommonApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                View view = getCurrentFocus();
                if (view != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                break;
            case 10016:
                // -1 is the value onNewIntent never passes, because it only calls moveToInviteVc
                // for ids above -1.
                moveToInviteVc(-1);
                break;
            case 20025:
                pagerAdapter.updateMode();
                showFlexBottomFragment();
                break;
            case 10022:
                moveToAddDeviceQR();
                break;
            case 10023:
                moveToLayoutSetting();
                break;
            case 20032:
                onRoomStateChanged(
                    R.string.vchat_howling_mic_off_title,
                    R.string.vchat_howling_mic_off_message,
                    false
                );
                break;
            case 20064:
            case 20065:
                ChatMemberManager.getInstance().requestVcConnectList();
                break;
            case 20072:
                onRoomStateChanged(
                    R.string.vchat_end_screen_share,
                    R.string.alert_msg_scrShare_ss_ended_because_network_unstable,
                    false
                );
                break;
            case 20056:
                // arg1 values 1 to 4 choose one of four title and message pairs; any other value
                // shows nothing.
                switch (message.arg1) {
                    case 1:
                        onRoomStateChanged(
                            R.string.vchat_end_conference_room_connection,
                            R.string.vchat_rooms_will_be_disconnected_shortly,
                            false
                        );
                        break;
                    case 2:
                        onRoomStateChanged(
                            R.string.vchat_end_phone_connection,
                            R.string.vchat_maximum_phone_connection_time,
                            false
                        );
                        break;
                    case 3:
                        onRoomStateChanged(
                            R.string.vchat_end_conference_room_connection,
                            R.string.vchat_maximum_room_connection_time,
                            false
                        );
                        break;
                    case 4:
                        onRoomStateChanged(
                            R.string.vchat_end_phone_room_connection,
                            R.string.vchat_maximum_phone_room_connection_time,
                            false
                        );
                        break;
                }
                break;
            case 10007:
            case 10012:
                // Both codes show the same disconnecting view.
                showDisconnectingView2();
                break;
            case 10026:
                showEraseAllDrawingDialog();
                break;
            default:
                break;
        }
    }
}
