/*
 * Receives connection, channel, participant and phone-call callbacks from the Channel singleton
 * and turns them into MessageBus codes, tone playback, mic and remote-audio changes, and updates
 * to state inherited from MeetingManager. The instance initializer registers this object as both
 * channel and connect listener and starts phone-state tracking, so creating an instance is enough
 * to start receiving callbacks. Meeting identity moves through currentParams and lastParams:
 * onConnected accepts a connection only when their channel ids match, and the disconnect callbacks
 * call connect2 when they differ; otherwise they clear both and reset chatroomEntity to the
 * client-id -1 entity. Hold state, audio route and phone-call state all end in
 * updateCallStatusColor, which paints the status-bar indicator.
 */
package com.lansabex.mysinglesquare.main.call;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.sdk.Channel;
import com.lansabex.sdk.IcActor;
import com.lansabex.sdk.Participant;
import com.lansabex.sdk.data.ConnectParams;
import com.lansabex.sdk.interfaces.FeedbackMessage;
import com.lansabex.sdk.listener.ChannelListener;
import com.lansabex.sdk.listener.ConnectListener;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;

import unnamed.ChatroomQueries;
import unnamed.ChatroomService4;
import unnamed.CallUtils;
import unnamed.ConfMember;
import unnamed.DebugLog;
import unnamed.FeatureGate;
import unnamed.Logger2;
import unnamed.MessageBus;
import unnamed.MessagingEvents;
import unnamed.ModuleManager;
import unnamed.NotificationInterruptController;
import unnamed.PstnPauseHandler;
import unnamed.ProfileInfo;
import unnamed.RingbackTonePlayer;
import unnamed.ChatMemberManager;
import unnamed.StatusBarIndicator;
import unnamed.TestLog;
import unnamed.ToastUtil;
import unnamed.ToolbarUtils;
import unnamed.VChatStatusManager;

/**
 * 본 클래스는 Meeting의 변경된 상태를 MsgBus에 전달, {@link Channel} 의 상태 변경에 따른 콜백을 구현 하는 클래스입니다.
 */
public class VChatCallController extends MeetingManager
        implements ChannelListener, ConnectListener {

    /**
     * StatusBar 높이
     */
    public int statusBarHeight = ToolbarUtils.getStatusBarHeight(CommonApplication.getAppContext());

    /**
     * Video-call hold flag read by updateCallStatusColor; change it through setOnHold so the
     * indicator is repainted.
     */
    public boolean onHold = false;

    /**
     * Only zero versus non-zero matters, and only while on hold: a non-zero route keeps the
     * indicator colored.
     */
    public int audioRoute = 0;

    /** Whether the mic was on when a phone call interrupted the meeting; restored at CALL_STATE_IDLE. */
    public boolean isAudioEnabledWhenCallState = false;

    /** The previous phone call state, so OFFHOOK can tell an outgoing call from an answered one. */
    public int previousCallState = TelephonyManager.CALL_STATE_IDLE;

    {
        // Runs before any constructor body, so this instance receives channel and connect
        // callbacks as soon as it exists.
        Channel.getInstance().addChannelListener(this);
        Channel.getInstance().addConnectListener(this);
        Channel.getInstance().registerPhoneState();
    }

    /**
     * Cached value, refreshed only by updateStatusBarHeight.
     */
    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    /**
     * Decision order: an active phone call colors the indicator first; otherwise, in a meeting, it
     * is colored unless on hold with audioRoute 0; outside a meeting it is transparent. Example:
     * in a meeting with onHold true and audioRoute 0, the indicator becomes transparent; with
     * audioRoute 2 it is colored.
     */
    public void updateCallStatusColor() {
        if (isCallActive()) {
            // 일반전화 수신 시 하단 StatusBar 녹색
            StatusBarIndicator.getInstance().setIndicatorBackgroundColor(Color.parseColor("#21AE5F"));
        } else {
            if (isInMeeting2()) {
                // 화상통화 HOLD 시
                if (onHold) {
                    if (audioRoute != 0) {
                        StatusBarIndicator.getInstance().setIndicatorBackgroundColor(Color.parseColor("#21AE5F"));
                    }
                    else {
                        // 하단 StatusBar 숨김
                        StatusBarIndicator.getInstance().setIndicatorBackgroundColor(Color.TRANSPARENT);
                    }
                } else {
                    // 화상통화 홀드가 아닌 경우 하단 statusBar 녹색
                    StatusBarIndicator.getInstance().setIndicatorBackgroundColor(Color.parseColor("#21AE5F"));
                }
            } else {
                // StatusBar 숨김
                StatusBarIndicator.getInstance().setIndicatorBackgroundColor(Color.TRANSPARENT);

            }
        }
    }

    /**
     * Stores the flag and repaints at once, so the indicator follows every hold change.
     */
    public void setOnHold(boolean onHold) {
        this.onHold = onHold;

        updateCallStatusColor();
    }

    /**
     * Stores the route and repaints, since the route decides the indicator color while on hold.
     */
    public void setAudioRoute(int audioRoute) {
        this.audioRoute = audioRoute;

        updateCallStatusColor();
    }

    /**
     * A finishing activity's window frame may no longer be usable, so the generic status-bar
     * height is used instead of the visible frame's top inset.
     */
    public void updateStatusBarHeight(Activity activity) {

        int newHeight;
        if (activity.isFinishing()) {
            newHeight = ToolbarUtils.getStatusBarHeight(CommonApplication.getAppContext());
        } else {
            Rect rect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            newHeight = rect.top;
        }

        // Compared before assigning, because after the assignment the values are equal and the
        // change would be lost. Example: 63 to 63 sends nothing, 63 to 0 sends 20113.
        boolean notify = statusBarHeight != newHeight;
        statusBarHeight = newHeight;
        if (notify)
            MessageBus.send(20113);
    }

    @Override
    public void onActorDisconnectAlarm(ArrayList<IcActor> arrayList) {
        TestLog.logDebug("onActorDisconnectAlarm()", TAG);
        // Same code 20056 as onConferenceDisconnectAlarm, which uses arguments 2 to 4; this
        // callback uses 1.
        MessageBus.sendWithArg(20056, 1);
    }

    @Override
    public void onAudioPathChanged(int audioPath) {
        TestLog.logDebug("onAudioPathChanged() audioPath : " + audioPath, TAG);
        // The broadcast goes out before updateVChatMeeting refreshes meeting state.
        MessageBus.send(20022);
        updateVChatMeeting();
    }

    /**
     * Handles a phone call that overlaps a meeting. previousCallState holds the previous call state and
     * is only updated after the switch, so each case can tell what it is moving from.
     */
    @Override
    public void onCallStateChanged(int state, String detail) {
        TestLog.logDebug("onCallStateChanged() :: state : " + state, TAG);
        // The switch runs only during a meeting; outside one, the vibrator cleanup, the
        // previousCallState update and broadcast 20043 still run.
        if (isInMeeting2()) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    TestLog.logDebug("onCallStateChanged() CALL_STATE_IDLE ", TAG);
                    TestLog.logDebug("startAllRemoteAudio :: onCallStateChanged() CALL_STATE_IDLE ", TAG);
                    // Call ended: remote audio resumes for everyone, and the mic is re-enabled
                    // only if the snapshot taken at OFFHOOK or RINGING recorded it as on.
                    Channel.getInstance().getAudioService().startAllRemoteAudio();
                    if (isAudioEnabledWhenCallState) {
                        turnOnMic();
                    }
                    // Either a paused screen share resumes, or, with no share in progress, the
                    // saved video flag decides whether 10000 is sent.
                    if (isLocalScreenShareStarting()) {
                        Channel.getInstance().getScreenShareService().resumeLocalScreenShare();
                    } else {
                        if (consumeVideoEnabledFlag()) {
                            MessageBus.send(10000);
                        }
                    }
                    PstnPauseHandler.sendPauseAudio(1);
                    updateHoldOnState();
                    // The indicator update is posted to mainHandler with a 500 ms delay instead of
                    // running inline.
                    mainHandler.postDelayed(this::updateCallStatusColor, 500);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // OFFHOOK straight from IDLE, with no RINGING before it, is an outgoing call;
                    // from RINGING it is an answered call, which needs no work here because
                    // RINGING already paused the meeting.
                    if (previousCallState == TelephonyManager.CALL_STATE_IDLE) {
                        TestLog.logDebug("onCallStateChanged() CALL_STATE_OFFHOOK 내가 전화 걸었음", TAG);
                        // isCallPaused is set by onConnected and onParticipantConnected once other
                        // members are active; before that the meeting is dropped with disconnect2
                        // instead of paused.
                        if (isCallPaused) {
                            // The mic state is captured before turnOffMic so CALL_STATE_IDLE can
                            // restore it.
                            isAudioEnabledWhenCallState = Channel.getInstance().getAudioService().isAudioEnabled();
                            updateVideoEnabledState();
                            TestLog.logDebug("stopAllRemoteAudio :: onCallStateChanged() CALL_STATE_OFFHOOK ", TAG);
                            Channel.getInstance().getAudioService().stopAllRemoteAudio();
                            turnOffMic();
                            MessageBus.send(10001);
                            RingbackTonePlayer.stop();
                            PstnPauseHandler.sendPauseAudio(TelephonyManager.CALL_STATE_OFFHOOK);
                        } else {
                            disconnect2();
                        }
                        updateHoldOnState();
                    } else {
                        TestLog.logDebug("onCallStateChanged() CALL_STATE_OFFHOOK  걸려온 전화 받음", TAG);
                    }
                    // Applies to both outgoing and answered calls: a local screen share is
                    // stopped, not merely paused.
                    if (isLocalScreenShareStarting()) {
                        stopLocalScreenShare(1);
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    TestLog.logDebug("onCallStateChanged() CALL_STATE_RINGING mIsActive:" + isCallPaused, TAG);
                    // This early return also skips the vibrator cancel, the previousCallState update and
                    // broadcast 20043 below.
                    if (NotificationInterruptController.getInstance().isInterruptionModeOn()) {
                        // 방해금지 모드에서는 벨소리만 재생하고 화상통화를 홀드하지 않음
                        RingbackTonePlayer.play(R.raw.calling, false, 0);
                        // In interruption mode the mic and video state are recorded, but the
                        // meeting keeps its audio and mic.
                        isAudioEnabledWhenCallState = Channel.getInstance().getAudioService().isAudioEnabled();

                        updateVideoEnabledState();
                        return;
                    }
                    // The same pause sequence as the outgoing-call branch, plus pausing any local
                    // screen share so IDLE can resume it.
                    if (isCallPaused) {
                        isAudioEnabledWhenCallState = Channel.getInstance().getAudioService().isAudioEnabled();

                        updateVideoEnabledState();
                        TestLog.logDebug("stopAllRemoteAudio :: onCallStateChanged() CALL_STATE_RINGING ", TAG);
                        Channel.getInstance().getAudioService().stopAllRemoteAudio();
                        turnOffMic();
                        if (isLocalScreenShareStarting()) {
                            Channel.getInstance().getScreenShareService().pauseLocalScreenShare();
                        }
                        MessageBus.send(10001);
                        RingbackTonePlayer.stop();
                        PstnPauseHandler.sendPauseAudio(TelephonyManager.CALL_STATE_OFFHOOK);
                        // The manual vibration starts only when the ringer mode is silent.
                        AudioManager audioManager = (AudioManager) CommonApplication.getAppContext()
                                .getSystemService(Context.AUDIO_SERVICE);

                        if (audioManager != null) {

                            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                                vibrator = (Vibrator) CommonApplication.getAppContext()
                                        .getSystemService(Context.VIBRATOR_SERVICE);
                                if (vibrator != null) {
                                    // Android reads the pattern as off time then on time, so this
                                    // is a 400 ms pause and a 400 ms buzz, looped from index 0.
                                    long[] pattern = {400, 400};
                                    vibrator.vibrate(pattern, 0); // Repeats from index 0 until cancelled
                                }
                            }
                        }
                        updateHoldOnState();
                    } else {
                        // An incoming call before any other member is active ends the meeting
                        // instead of holding it.
                        disconnect2();
                    }
                    break;
            }

        }

        // Any state other than RINGING stops the looping vibration, including when no meeting is
        // active.
        if (TelephonyManager.CALL_STATE_RINGING != state) {
            if (vibrator != null) {
                vibrator.cancel();
                vibrator = null;
            }
        }

        previousCallState = state;

        // Sent for every call-state change, in or out of a meeting, unless the interruption-mode
        // branch returned early.
        MessageBus.send(20043);
    }

    @Override
    public void onConferenceDisconnectAlarm() {
        TestLog.logDebug("onConferenceDisconnectAlarm()", TAG);
        // Argument 4 when both member kinds exist, 3 for the VC member only, 2 for the AC member
        // only; with neither, nothing is sent.
        if (null != ChatMemberManager.getInstance().getIcbVcMember()
                && null != ChatMemberManager.getInstance().getIcbAcMember()) {
            MessageBus.sendWithArg(20056, 4);
        } else if (null != ChatMemberManager.getInstance().getIcbVcMember()) {
            MessageBus.sendWithArg(20056, 3);
        } else if (null != ChatMemberManager.getInstance().getIcbAcMember()) {
            MessageBus.sendWithArg(20056, 2);
        }
    }


    @Override
    public void onConnectFailure(int errorCode) {
        Logger2.logError("onConnectFailure(errorCode) : " + errorCode, TAG);


        // The status is set to disconnected and listeners get the error code before the meeting
        // identity is cleared and cleanUpConference runs.
        connectStatus = ConnectStatus.CONNECT_STATUS_DISCONNECTED;
        MessageBus.sendWithArg(20024, errorCode);
        lastParams = null;
        currentParams = null;
        chatroomEntity = ChatroomEntity.fromClientId(-1L);
        cleanUpConference();
    }

    @Override
    public void onConnected(String channelId) {
        if (DebugLog.isDebugLogEnabled()) {
            DebugLog.addInfoLog("onConnected :: channelId : " + channelId);
        }
        // Both params are needed because the channel-id comparison below dereferences both;
        // without them the connection is dropped at once.
        if (null == currentParams || null == lastParams) {
            Logger2.logError("onConnected() currentParam: params are NULL!!", TAG);
            disconnect2();
            return;
        }

        Logger2.logError("onConnected()", TAG);

        // The media session and the ringing tone start before the channel-id check, so they also
        // happen when the connection is then dropped for a mismatch.
        createMediaSession2();
        // The looping ringing tone plays only for a video meeting with no phone call active.
        if (isVideoMeeting && !isCallActive()) {
            RingbackTonePlayer.play(R.raw.ringing_10, true, 0);
        }

        // Matching ids mean this is the meeting last requested; a mismatch means another meeting
        // was requested while connecting.
        if (TextUtils.equals(currentParams.getChannelId(), lastParams.getChannelId())) {
            Logger2.logError("onConnected() 정상 완료", TAG);


            connectStatus = ConnectStatus.CONNECT_STATUS_CONNECTED;

            isRegistered = false;
            // A phone call became active during connection setup, so disconnect2 runs after 500 ms
            // and the status event at the end is skipped.
            if (isCallActive()) {
                Logger2.logError("onConnected() connected --> disconnect change", TAG);
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        disconnect2();
                    }
                }, 500);
                return;
            }

            Logger2.logWarning("startAllRemoteAudio :: onConnected() ", TAG);
            Channel.getInstance().getAudioService().startAllRemoteAudio();
            ChatMemberManager.getInstance().updateParticipantState2();
            // Other members are already present, so the meeting goes straight to the
            // paused-capable state, the ringing tone stops, and the hold timer starts.
            if (hasActiveMembers()) {
                isCallPaused = true;
                if (isVideoMeeting) {
                    RingbackTonePlayer.stop();
                }
                //즉시 예약회의의 개설자를 확인해 본인이 개설자이면 음소거함.
                if (TextUtils.equals(ownerId, Channel.getInstance().getChannelId())) {
                    Logger2.logError("즉시 예약 회의의 개설자로 Mic Off!!", TAG);
                    ownerId = null;
                    MessageBus.send(20002);
                    ToastUtil.showResLongToast(CommonApplication.getAppContext(),
                            R.string.st_vchat_mute_mode_to_prevent_howling);
                } else {
                    turnOnMic();
                }
                startHoldTimer();
                MessageBus.send(20025);
                refreshRemoteVideoViewMembers();
            }

            MessageBus.sendWithObj(20023, currentParams.getChannelId());
            refreshRemoteVideoViewMembers();
            updateVChatMeeting();
            VChatStatusManager.getInstance().refresh();
            NotificationInterruptController.getInstance().enableCallInterruptMode(chatroomEntity);


            // Pending unread messages for this room are cleared. The notification id is the
            // chatroom id narrowed to int plus a fixed offset, so chatroom id 5 cancels id
            // 508121954.
            if (ChatroomQueries.getRecvCount(CommonApplication.getAppContext().getContentResolver(),
                    chatroomEntity.getClientChatroomId()) > 0) {

                final int CLASS_MESSAGE_NOTIFICATION_ID = (int) chatroomEntity.getClientChatroomId()
                        + 508121949;

                NotificationManagerCompat.from(CommonApplication.getAppContext())
                        .cancel(CLASS_MESSAGE_NOTIFICATION_ID);
                ChatroomQueries.resetRecvCount(CommonApplication.getAppContext().getContentResolver(),
                        chatroomEntity.getClientChatroomId());
                ChatroomService4 messagingModule = ModuleManager.getInstance().getMessagingModule();
                // The second notification is cancelled only when the messaging module exists and
                // its absence count is zero or less.
                if (messagingModule != null && messagingModule.getCountOfAbsenceVchat() <= 0) {
                    NotificationManagerCompat.from(CommonApplication.getAppContext())
                            .cancel(450891915);

                }
            }
        } else {
            Logger2.logError(
                    "onConnected() Connecting 중에 새로운 전화를 받음, 현재 Connected된 회의를 다시 ",
                    TAG);
            // Posted rather than run inline; the resulting onDisconnected sees the differing ids
            // and reconnects to the newer meeting.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    disconnect2();
                }
            });
        }

        // Posted for both the matching and the mismatched branch; only the early returns skip it.
        MessagingEvents.getSharedHelper().post(new MessagingEvents.ChannelStatusEvent(
                MessagingEvents.ChannelStatusEvent.ChannelStatusAction.REFRESH_VCHAT_STATUS,
                chatroomEntity.getClientChatroomId()));
    }


    @Override
    public void onDisconnectFailure() {
        Logger2.logError("onDisconnectFailure()", TAG);

        // Same reset as onConnectFailure, except cleanUpConference runs before the meeting
        // identity is cleared.
        cleanUpConference();
        lastParams = null;
        currentParams = null;
        chatroomEntity = ChatroomEntity.fromClientId(-1L);
    }

    @Override
    public void onDisconnected(String detail) {
        Logger2.logError("onDisconnected()" + detail, TAG);

        // Any current tone is stopped first so the end tone is not mixed with the ringing tone.
        RingbackTonePlayer.stop();
        RingbackTonePlayer.play(R.raw.end_vchat, false, 0);
        cleanUpConference();

        // Posted before the reset below, so the event carries the room that was just left.
        MessagingEvents.getSharedHelper().post(new MessagingEvents.ChannelStatusEvent(
                MessagingEvents.ChannelStatusEvent.ChannelStatusAction.REFRESH_VCHAT_STATUS,
                chatroomEntity.getClientChatroomId()));

        // A non-null currentParams with a different channel id means a switch to another meeting,
        // so connect2 is posted; otherwise the meeting identity is cleared.
        if (null != currentParams && !TextUtils.equals(currentParams.getChannelId(), lastParams.getChannelId())) {
            Logger2.logError("onDisconnected() 다른 회의로 재접속:"
                    + lastParams.getChannelId(), TAG);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    connect2();
                }
            });
        } else {
            Logger2.logError("onDisconnected() success", TAG);
            lastParams = null;
            currentParams = null;
            chatroomEntity = ChatroomEntity.fromClientId(-1L);
        }
    }

    @Override
    public void onForceDisconnected(int reasonCode, String detail) {
        Logger2.logError(
                "onForceDisconnected() :: reason : " + reasonCode + " var2" + detail, TAG);


        RingbackTonePlayer.stop();
        RingbackTonePlayer.play(R.raw.end_vchat, false, 0);
        cleanUpConference();

        MessagingEvents.getSharedHelper().post(new MessagingEvents.ChannelStatusEvent(
                MessagingEvents.ChannelStatusEvent.ChannelStatusAction.REFRESH_VCHAT_STATUS,
                chatroomEntity.getClientChatroomId()));

        // Reason codes 0 to 3 map in order to 20027 to 20030; any other code sends nothing.
        switch (reasonCode) {
            case 0:
                MessageBus.send(20027);
                break;
            case 1:
                MessageBus.send(20028);
                break;
            case 2:
                MessageBus.send(20029);
                break;
            case 3:
                MessageBus.send(20030);
                break;
        }

        // Same reconnect-or-clear rule as onDisconnected.
        if (null != currentParams && !TextUtils.equals(currentParams.getChannelId(), lastParams.getChannelId())) {
            Logger2.logError("onForceDisconnected() 다른 회의로 재접속:"
                    + lastParams.getChannelId(), TAG);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    connect2();
                }
            });
        } else {
            Logger2.logError("onForceDisconnected() 완료", TAG);
            lastParams = null;
            currentParams = null;
            chatroomEntity = ChatroomEntity.fromClientId(-1L);
        }
    }


    @Override
    public void onLocalError(int errorCode) {
        Logger2.logError("onLocalError(errorCode) : " + errorCode, TAG);


        // Error -10000 skips the popup; disconnect2 runs for every code.
        if (-10000 != errorCode) {
            CallUtils.startPopupActivity(CommonApplication.getAppContext().getString(R.string.voice_cannot_connect_during_mic_or_speaker));
        }
        disconnect2();
    }

    @Override
    public void onNetworkError(int errorCode) {
        Logger2.logError("onNetworkError() errorCode : " + errorCode + "  mConnectStatus:" + connectStatus, TAG);


        // While connecting, 20024 is sent without an argument and no popup is shown; after that,
        // -20020 gets the unstable-connection popup and any other code the network popup.
        if (connectStatus == MeetingManager.ConnectStatus.CONNECT_STATUS_CONNECTING) {
            MessageBus.send(20024);
        } else if (errorCode == -20020) {
            CallUtils.startPopupActivity(CommonApplication.getAppContext().getString(R.string.voice_recognizer_error_end_by_unstable));
        } else {
            CallUtils.startPopupActivity(CommonApplication.getAppContext().getString(R.string.voice_recognizer_error_end_by_network));
        }
        // Every path tears down the conference, plays the error tone and clears the meeting
        // identity.
        cleanUpConference();
        RingbackTonePlayer.play(R.raw.error_vchat, false, 0);
        lastParams = null;
        currentParams = null;
        chatroomEntity = ChatroomEntity.fromClientId(-1L);
    }

    @Override
    public void onP2PConnectionEvent(int SP2PConnectEvent) {
    }

    @Override
    public void onParticipantConnected(Participant participant) {
        TestLog.logDebug("onParticipantConnected() _participant : " + participant.getActorId(), TAG);
        if (DebugLog.isDebugLogEnabled()) {
            DebugLog.addWarningLog("onParticipantConnected() participant : " + participant.getActorId());
        }
        ChatMemberManager.getInstance().updateParticipantState2();
        // For a "vc" actor, trial mode asks for the connect list again; otherwise 20062 is sent.
        if ("vc".equals(participant.getActorType())) {
            if (FeatureGate.isTrialMode()) {
                ChatMemberManager.getInstance().requestVcConnectList();
            } else {
                MessageBus.send(20062);
            }
        }

        // The first remote member to join while not paused triggers the same start sequence as
        // onConnected; because isCallPaused is set here, it runs once per meeting.
        if (!TextUtils.equals(ChatMemberManager.getInstance().getMyMember().getUserId(), participant.getActorId())
                && hasActiveMembers()
                && !isCallPaused) {
            isCallPaused = true;
            if (isVideoMeeting) {
                RingbackTonePlayer.stop();
            }

            if (TextUtils.equals(ownerId, Channel.getInstance().getChannelId())) {
                TestLog.logInfo("즉시 예약 회의의 개설자로 Mic Off!!", TAG);
                ownerId = null;
                MessageBus.send(20002);
                ToastUtil.showResLongToast(CommonApplication.getAppContext(),
                        R.string.st_vchat_mute_mode_to_prevent_howling);
            } else {
                turnOnMic();
            }
            startHoldTimer();
            MessageBus.send(20025);
        }
        refreshRemoteVideoViewMembers();
        updateHoldOnState();

        // A known member joining during a non-idle call state sends pause code 2.
        if (getCallState2() != 0 &&
                null != ChatMemberManager.getInstance().getMember(participant.getActorId())) {


            PstnPauseHandler.sendPauseAudio(2);
        }
        MessagingEvents.getSharedHelper().post(new MessagingEvents.ChannelStatusEvent(
                MessagingEvents.ChannelStatusEvent.ChannelStatusAction.REFRESH_VCHAT_STATUS,
                chatroomEntity.getClientChatroomId()));

    }

    @Override
    public void onParticipantDisconnected(Participant paricipant, int reason,
                                          String bucketMessage) {
        TestLog.logDebug(
                "onParticipantDisconnected() _participant : "
                        + paricipant.getActorId() + " reason:" + reason + "  bucket:" + bucketMessage, TAG);
        if (DebugLog.isDebugLogEnabled()) {
            DebugLog.addWarningLog(
                    "onParticipantDisconnected() participant : "
                            + paricipant.getActorId()
                            + "  reason:" + reason + " bucketMsg:" + bucketMessage);
        }

        // The leaving member loses host status, and its sequence stores the disconnect reason.
        ConfMember member = ChatMemberManager.getInstance().getMember(paricipant.getActorId());
        if (null != member) {
            member.setHost(false);
            member.setSequence(reason);
        }
        ChatMemberManager.getInstance().updateParticipantState2();
        if ("vc".equals(paricipant.getActorType())) {
            // Reason 5 or an "ic-manager" device makes a VC leave trigger a connect-list request;
            // otherwise 20062 is sent.
            if (5 == reason || "ic-manager".equals(paricipant.getDeviceType())) {
                ChatMemberManager.getInstance().requestVcConnectList();
            } else {
                MessageBus.send(20062);
            }
        }
        // remove returns true only if the id was present, so 20017 is sent only for a member that
        // was in the remote list.
        if (remoteMemberIds.remove(paricipant.getActorId())) {
            MessageBus.send(20017);
        }

        // A pinned member who leaves is unpinned and 20111 is sent; a focused member is cleared
        // without a message.
        if (TextUtils.equals(pinnedMemberId, paricipant.getActorId())) {
            pinnedMemberId = null;
            MessageBus.send(20111);
        }

        if (TextUtils.equals(focusMember, paricipant.getActorId())) {
            focusMember = null;
        }

        refreshRemoteVideoViewMembers();
        updateHoldOnState();
        MessagingEvents.getSharedHelper().post(new MessagingEvents.ChannelStatusEvent(
                MessagingEvents.ChannelStatusEvent.ChannelStatusAction.REFRESH_VCHAT_STATUS,
                chatroomEntity.getClientChatroomId()));

    }

    @Override
    public void onParticipantHandOver(String actorId) {
        if (DebugLog.isDebugLogEnabled()) {
            DebugLog.addInfoLog("onParticipantHandOver() actorId : " + actorId);
        }
        // The toast names the user when they are the actor, or a known member; an unknown actor
        // gets no toast.
        if (TextUtils.equals(ChatMemberManager.getInstance().getMyMember().getUserId(), actorId)) {
            String message = CommonApplication.getAppContext().getString(R.string.vchat_attendee_handover_msg,
                    ConfMember.displayNameOf(ChatMemberManager.getInstance().getMyMember(), false));
            ToastUtil.showToastSafely(CommonApplication.getAppContext(), message);
        } else {
            ConfMember user = ChatMemberManager.getInstance().getMember(actorId);
            if (null != user) {
                String message = CommonApplication.getAppContext().getString(R.string.vchat_attendee_handover_msg,
                        ConfMember.displayNameOf(user, false));
                ToastUtil.showToastSafely(CommonApplication.getAppContext(), message);
            }
        }
    }

    @Override
    public void onPushBucketMessage(String sender, String bucket) {
        TestLog.logDebug("onPushBucketMessage() :: senderId : " + sender + " bucket" + bucket, TAG);
        PstnPauseHandler.handleBucketMessage(sender, bucket);
    }


    @Override
    public void onPushFeedbackMessage(FeedbackMessage message) {
        // A null message is ignored before any logging.
        if (null == message) {
            return;
        }

        if (TestLog.isTraceEnabled()) {
            TestLog.logDebug("onPushFeedbackMessage() actorId:" + message.getActorId(), TAG);
            TestLog.logDebug("onPushFeedbackMessage() language:" + message.getLanguage(), TAG);
            TestLog.logDebug("onPushFeedbackMessage() text:" + message.getText(), TAG);
            TestLog.logDebug("onPushFeedbackMessage() time:" + message.getTime(), TAG);
        }
        // Entries are kept only while the STT view is shown; inserting at index 0 keeps the newest
        // first.
        if (isSttModeShown()) {
            participantList.add(0, new ProfileInfo(
                    message.getActorId(),
                    message.getLanguage(),
                    message.getText(),
                    message.getTime()));

            MessageBus.send(20070);
        }
    }

    @Override
    public void onRegisterFailure(int errorCode) {
        Logger2.logError("onRegisterFailure", TAG);
        // Both registration results clear the flag and hand the pending intent to
        // handleVChatIntent once, then drop it.
        isMeetingRegistered = false;
        if (null != pendingIntent) {
            CallUtils.handleVChatIntent(pendingIntent);
            pendingIntent = null;
        } else {
            Logger2.logError("onRegisterFailure mIncomingCallIntentForRegister is null", TAG);
        }
    }

    @Override
    public void onRegistered() {
        Logger2.logError("onRegistered", TAG);
        // Same handling as onRegisterFailure, so the pending intent is processed whether
        // registration succeeds or fails.
        isMeetingRegistered = false;
        if (null != pendingIntent) {
            CallUtils.handleVChatIntent(pendingIntent);
            pendingIntent = null;
        } else {
            Logger2.logError("onRegistered mIncomingCallIntentForRegister is null", TAG);
        }
    }

    @Override
    public void onScreenDpiChanged(int dpi) {
        TestLog.logDebug("onScreenDpiChanged() :: var1 : " + dpi, TAG);
    }

    @Override
    public void onScreenOrientationChanged(int recommendedOrientation) {
        TestLog.logDebug("onScreenOrientationChanged() :: orientation : " + recommendedOrientation, TAG);

        // The orientation is stored in mode before being broadcast with 20005.
        mode = recommendedOrientation;
        MessageBus.sendWithArg(20005,
                recommendedOrientation);
    }

    @Override
    public void onOverPerformance() {
        // not used
    }
}
