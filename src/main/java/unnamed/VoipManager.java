/*
 * Bridges the call UI, the server message layer and the local audio and camera controllers for a
 * group voice/video call. Outgoing actions edit ConferenceParticipant objects held by the
 * CallService registry and then usually resend the whole set of active remote participants through
 * requestSetParticipants(getActiveParticipants()). Incoming server notifications are matched to
 * participants by audio or video SSRC and re-published on UiEventBus. Local camera, mic and
 * speaker flags are mirrored in CallDeviceState and reported by getUserCount whenever one of them
 * changes. setEventHandler must supply the local participant before any method that dereferences
 * myMember. setAudioPathListener sets confStarted, which gates call-state audio handling and
 * audio-path callbacks.
 */
package unnamed;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.synono.doc.vcmsg.model.ActorData;
import com.synono.doc.vcmsg.model.ChangeActorMediaStatusReq;
import com.synono.doc.vcmsg.model.ChangeAudioStatusReq;
import com.synono.doc.vcmsg.model.ChangeRecvingAudioStatusReq;
import com.synono.doc.vcmsg.model.ChangeSpeakerStatusReq;
import com.synono.doc.vcmsg.model.LogStrPair;
import com.synono.doc.vcmsg.model.MsgBody;
import com.synono.doc.vcmsg.model.MuteData;
import com.synono.doc.vcmsg.model.NotifyChangeActiveTalkers;
import com.synono.doc.vcmsg.model.NotifyJoin;
import com.synono.doc.vcmsg.model.NotifyLeave;
import com.synono.doc.vcmsg.model.ReqVoip;
import com.synono.doc.vcmsg.model.ResVoip;
import com.synono.doc.vcmsg.model.ServerLog;
import com.synono.doc.vcmsg.model.StringModel;
import com.lansabex.cpaas.common.util.Log;
import com.lansabex.cpaas.voip.controller.AudioPathController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VoipManager implements AudioCallEngine, MessageCallback3, VoipEventListener {

    /**
     * Target type that updateMembers sends when no conference types are given; when it is among
     * the types, the affected members' local audio flags are also cleared.
     */
    public String defaultTargetType = "normal";
    /**
     * Set by setAudioEnabled. While false, setLogLevel pauses or resumes incoming audio on
     * call-state changes, and startRecording refuses to enable remote audio while callState is 2.
     */
    public boolean connectivityServiceEnabled = false;


    /**
     * Local participant, null until setEventHandler is called. Most methods dereference it without
     * a null check; only enableAudioRoute, sendMetadata, onCancelResponse and muteLocalAudio guard
     * against null.
     */
    public ConferenceParticipant myMember = null;
    /**
     * Written by selectAudioPath and setLogLevel. The values 0 and 2 drive audio mode, receive
     * pausing, remote-audio enabling and the default speaker choice.
     */
    public int callState = 0;
    /**
     * Actor id of the participant whose audio SSRC matched the last onHoldResponse. initialize
     * clears it, and getSessionId returns it.
     */
    public String activeSpeakerId = "";

    // 그룹 호 시작 여부
    public boolean confStarted = false;
    /**
     * Receives the current audio path from startCapture and setSpeakerPhone, but only while
     * confStarted is true.
     */
    public AudioCallEngine.AudioPathListener audioPathListener = null;

    /**
     * Factory that returns the manager through the engine interface; the constructor runs its
     * registration side effects.
     */
    public static AudioCallEngine createVoipManager() {
        return new VoipManager();
    }

    /**
     * Runs on the main looper so that events posted from the camera thread started in onTimeout
     * reach UiEventBus on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            // Only message 720 is forwarded to UiEventBus; every other message is passed on to the
            // base handler untouched.
            switch (msg.what) {
                case 720:
                    UiEventBus.sendEvent(msg.what);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Camera state and camera requests; most video calls, including layer, rotation and switch,
     * are delegated here.
     */
    public VoipCameraManager cameraController = new VoipCameraManager();
    /**
     * Last known camera, mic and speaker flags. These are compared before each update so that
     * getUserCount only reports real changes.
     */
    public final CallDeviceState deviceState = new CallDeviceState();
    public final AudioPathController audioPathController = new AudioPathController();

    /**
     * Registers this instance for VoIP notifications before any call starts, so the on* callbacks
     * below arrive here. Camera info is then loaded so later camera requests can use it.
     */
    public VoipManager() {
        CPaasCore.getBizLogic().setVoipNotifyCallback(this);

        cameraController.loadCameraInfo();
    }

    public static void logDebug(String message) {
        Log.d("[VoipManager] " + message);
    }

    public static void logInfo(String message) {
        Log.i("[VoipManager] " + message);
    }

    public static void logError(String message) {
        Log.e("[VoipManager] " + message);
    }


    /**
     * Builds the wire form of a participant: actor id, three addresses, session id, media info and
     * device type. A null member is logged and yields null, which getActiveParticipants would put
     * into its list unchanged.
     */
    public static ActorData toActorData(ConferenceParticipant member) {
        if (member == null) {
            logError("[VoipManager] member is null!!!");
            return null;
        }

        ActorData actor = new ActorData();
        actor.setActorId(member.getActorId());
        actor.setExternalPublicAddr(member.getExternalPublicAddr());
        actor.setInternalPublicAddr(member.getInternalPublicAddr());
        actor.setPrivateAddr(member.getPrivateAddr());
        actor.setSessionId(member.getSessionId());
        actor.setMediaInfo(member.toMediaData());
        actor.setDeviceType(member.getDeviceType());

        return actor;
    }

    /**
     * Encodes a boolean as "Y" or "N" under the given key, for the server device log.
     */
    public static LogStrPair toLogPair(String key, boolean value) {
        LogStrPair logStrPair = new LogStrPair();
        logStrPair.setLogKey(key);
        logStrPair.setLogValue(value ? "Y" : "N");

        return logStrPair;
    }

    /**
     * Looks up the shared CallService on every call instead of caching it; every participant
     * lookup and list in this class goes through here.
     */
    public final CallService getMemberRegistry() {
        return CPaasCore.getCallService();
    }

    /**
     * Only clears the active speaker id. Participant and device state are left as they are.
     */
    @Override
    public void initialize() {
        activeSpeakerId = "";
    }

    /**
     * Clears confStarted first, so later call-state changes only log an error and no audio-path
     * callback fires. Audio mode is then switched off and the audio path controller is destroyed.
     */
    @Override
    public void release() {
        logInfo("requestHangUpCall()");

        confStarted = false;
        audioPathController.setAudioMode(false);

        audioPathController.destroy();
    }

    /**
     * Sends a CapturePreviewRequest that holds this manager and returns its request result code
     * unchanged.
     */
    @Override
    public int getLastError() {
        logInfo("requestCapturePreview");

        final int resCode = new CapturePreviewRequest(this)
                .request();

        return resCode;
    }

    @Override
    public int getStatus() {
        // Returns the camera facing value that the camera controller keeps.
        return cameraController.getCameraFacing2();
    }

    /**
     * Passes the received intent to the audio path controller together with the current
     * confStarted and callState, so it can decide the routing. A null intent is only logged.
     */
    @Override
    public void sendIntent(Intent msg) {
        logInfo("handleBRMessage");

        if (msg != null && audioPathController != null) {
            audioPathController.onReceiveBluetoothIntent(msg, confStarted, callState);
        } else {
            logError("Error!! intent : " + msg + ", audioPathController : " + audioPathController);
        }
    }

    /**
     * Stores the local participant. Must happen before any method that dereferences myMember.
     */
    @Override
    public void setEventHandler(ConferenceParticipant conferenceParticipant) {
        myMember = conferenceParticipant;
    }

    /**
     * Handles responses to sent messages. For a speaker response it applies the requested speaker
     * state and reports the device change only if the flag differs, then posts msgType. A mute
     * response is re-published with its MuteData and returns early, so the generic msgType event
     * is skipped. Any other id only posts msgType.
     */
    @Override
    public void onMessageBody(MessageTask message, int msgType, MsgBody msgBody) {
        logInfo("handleResMessage() msgType : " + msgType);

        if (message.getMessageId() == 755) {
            // The request object itself carries the requested speaker state, so the message is
            // cast back to SpeakerStatusRequest to read it.
            final boolean isOn = ((SpeakerStatusRequest)message).isSpeakerOn();

            audioPathController.setSpeakerOn(isOn);

            if (deviceState.getSpeakerEnabled() != isOn) {
                deviceState.setSpeakerEnabled(isOn);
                getUserCount();
            }

        } else if (message.getMessageId() == 705) {
            notifyMuteData(msgType, (MuteData)msgBody);
            return;
        }

        UiEventBus.sendEvent(msgType);
    }

    @Override
    public boolean useAudioManager() {
        return audioPathController.isEnabled();
    }

    /**
     * Only records the flag; it affects setLogLevel and startRecording, not the audio controller.
     */
    @Override
    public void setAudioEnabled(boolean enabled) {
        connectivityServiceEnabled = enabled;
    }

    @Override
    public boolean useConnectivityService() {
        return connectivityServiceEnabled;
    }

    /**
     * Only stores the state. Unlike setLogLevel, it does not change audio mode or pause incoming
     * audio.
     */
    @Override
    public void selectAudioPath(int state) {
        callState = state;
    }

    @Override
    public int getCallState() {
        return callState;
    }


    /**
     * A non-null listener marks the conference as started, and passing null marks it as stopped.
     * This is the only place confStarted becomes true.
     */
    @Override
    public void setAudioPathListener(AudioCallEngine.AudioPathListener audioPathListener) {
        confStarted = audioPathListener != null;

        this.audioPathListener = audioPathListener;
    }

    /**
     * Records the call state and, once the conference is started, adapts audio to it. Example:
     * state 2 with connectivityServiceEnabled false switches audio mode off, sends a
     * pause-receiving request with true, then refreshes the path. State 0 does the reverse. Any
     * other state only refreshes the path.
     */
    @Override
    public void setLogLevel(int state) {
        logInfo("setNativeCallState() state : " + state + ", lastCallState : " + callState);
        callState = state;

        if (confStarted) {
            if (state == 0) {
                audioPathController.setAudioMode(true);
                if (!useConnectivityService()) {
                    sendPauseReceivingAudio2(false);
                }
            } else if (state == 2) {
                audioPathController.setAudioMode(false);
                if (!useConnectivityService()) {
                    sendPauseReceivingAudio2(true);
                }
            }

            audioPathController.refreshCurrentAudioPath("일반 통화모드 변경");
        } else {
            logError("Conf is not started");
        }
    }

    /**
     * Sends an empty VC message and returns its result code; onHeartbeat uses it to re-subscribe.
     */
    public int requestSendSubscribe2() {
        logInfo("requestSendSubscribe()");

        final int resCode = new VcEmptyMessage().request();
        return resCode;
    }

    /**
     * Common exit for participant edits. It sends the full given list as one
     * ChangeActorMediaStatusReq, so the server receives the whole active set rather than a single
     * change.
     */
    public final int requestSetParticipants(List<ActorData> actorDatas) {
        logInfo("requestSetVoipParticipant");

        ChangeActorMediaStatusReq changeMediaReq = new ChangeActorMediaStatusReq();
        changeMediaReq.setActorList(actorDatas);

        return new ChangeMediaStatusMessage(changeMediaReq, this).request();
    }

    /**
     * The first flag turns the mic off if the local audio is on, and the second turns the camera
     * off if local video status is 1, the reason is 3, or video mode is 3 with reason 0. Returns
     * -10000 without a local participant. When both run, the camera result replaces the mic
     * result.
     */
    @Override
    public int enableAudioRoute(boolean isVideo, boolean isAudio, int reason, boolean notify) {
        logInfo("stopLocalMedia() isAudio : " + isVideo + ", isVideo : " + isAudio + ", videoOffReason : " + reason + ", isNotifyRemote : " + notify);

        // Read once into a local variable, so the null check and the checks below see the same
        // participant.
        ConferenceParticipant member = myMember;
        if (member == null)
        {
            logError("My info is null!!!");
            return -10000;
        }

        int retCode = 0;
        if (isVideo && member.isAudioOn())
        {
            // 마이크
            retCode = switchAudio2(false, false);
            // The device flag changes and is reported only when the request returned 0 and the
            // flag was still set, which avoids duplicate server logs.
            if (retCode == 0 && deviceState.getMicEnabled()) {
                deviceState.setMicEnabled(false);

                getUserCount();
            }
        }

        if (isAudio) {
             if ((member.getVideoStatus() == 1)
                || (reason == 3)
                || ((member.getVideoMode() == 3) && (reason == 0)))
            {

                // 카메라
                retCode = switchVideo2(false, 0, reason, notify);
                if (retCode == 0 && deviceState.getCameraEnabled()) {
                    deviceState.setCameraEnabled(false);

                    getUserCount();
                }
            }
        }

        return retCode;

    }

    /**
     * Sends the local participant's current media layer to the camera controller; setParameter
     * uses it after clamping the local layer.
     */
    public final int applyLocalVideoLayer() {
        return cameraController.requestUpdateLocalLayout(myMember, this);
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onChangeActiveTalkers(int userEventId, NotifyChangeActiveTalkers notifyChangeActiveTalkers) {
        // Re-publishes the active-talker notification on UiEventBus without touching participant
        // state.
        logInfo("onNotifyActiveTalkersChanged() called");

        UiEventBus.sendEventWithObject(userEventId, notifyChangeActiveTalkers);
    }

    /**
     * Asks the server to pause (true) or resume (false) incoming audio; setLogLevel calls it on
     * call-state changes.
     */
    public final int sendPauseReceivingAudio2(boolean pause) {
        logInfo("sendPauseReceivingAudio() isPause : " + pause);

        ChangeRecvingAudioStatusReq changeStatusReq = new ChangeRecvingAudioStatusReq();
        changeStatusReq.setISPause(pause);

        final int resCode = new ChangeReceivingAudioStatusRequest(changeStatusReq)
                .request();

        return resCode;
    }

    /**
     * Updates the local participant's audio flag before sending the request. The flag is not
     * rolled back if the request returns an error. The request is marked local, and isForced is
     * sent as 1 or 0.
     */
    public final int switchAudio2(boolean isOn, boolean isForced) {
        logInfo("switchAudio() isOn : " + isOn);

        ChangeAudioStatusReq changeStatusReq = new ChangeAudioStatusReq();

        myMember.setAudioOn(isOn);
        changeStatusReq.setIsLocal(1);  // local
        changeStatusReq.setIsForced(isForced? 1: 0);
        changeStatusReq.setStatus(isOn? 1: 0);

        final int resCode = new ChangeAudioStatusCommand(changeStatusReq, this)
                .request();

        return resCode;
    }

    /**
     * Delegates to the camera controller with the local participant; reason and notify are passed
     * through unchanged.
     */
    public final int switchVideo2(boolean isOn, long id, int reason, boolean notify) {
        logInfo("switchVideo() isOn : " + isOn);

        return cameraController.requestUpdateVideoStatus(myMember, isOn, id, reason, notify, this);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////


    @Override
    public void onHeartbeat() {
        // Re-sends the subscription on each heartbeat so the server keeps delivering
        // notifications.
        logInfo("onNotifyRestoreMedia() called");

        requestSendSubscribe2();
    }

    @Override
    public void onModifyResponse(int userEventId, ResVoip resVoip) {
        // Re-publishes the response unchanged under the caller's event id.
        logInfo("onNotifyForcedSwitchAudio() called");

        UiEventBus.sendEventWithObject(userEventId, resVoip);
    }

    /**
     * The first flag turns the mic on if the local audio is off, and the second turns the camera
     * on with the given surface id if local video status is 0. Returns -10000 without a local
     * participant; when both run, the camera result is returned.
     */
    @Override
    public int sendMetadata(boolean isRedial, boolean isMuted, long id, boolean notify) {
        logInfo("startLocalMedia() isAudio : " + isRedial + ", isVideo : " + isMuted + ", surfaceId : " + id + ", isNotifyRemote : " + notify);

        ConferenceParticipant member = myMember;
        if (member == null)
        {
            logError("My info is null!!!");
            return -10000;
        }

        int retCode = 0;
        if (isRedial && !member.isAudioOn())
        {
            // 마이크
            retCode = switchAudio2(true, false);
            if (retCode == 0 && !deviceState.getMicEnabled()) {
                deviceState.setMicEnabled(true);

                getUserCount();
            }
        }
        if (isMuted && (myMember.getVideoStatus() == 0)) {
            // 카메라
            retCode = switchVideo2(true, id, 0, notify);
            if (retCode == 0 && !deviceState.getCameraEnabled()) {
                deviceState.setCameraEnabled(true);

                getUserCount();
            }
        }
        return retCode;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onCallResponse(int userEventId, ResVoip resVoip) {
        // Handles a stalled video stream identified by the first participant's video SSRC; the
        // list must not be empty. A local match turns local video off with reason 2, and a remote
        // match sets that member's video status to 2. The participant set is then resent, and
        // event 10006 (local) or 10007 with the actor id is posted.
        logInfo("onNotifyVideoStalled()");

        int videoSsrc = resVoip.getVoipparticipantlist().get(0).getMediaInfo().getVideoSsrc();
        logInfo("videoSsrc : " + videoSsrc);

        String actorId = null;
        if (myMember.getVideoSsrc() == videoSsrc) {
            actorId = myMember.getActorId();

            switchVideo2(false, myMember.getSurfaceId(), 2, true);

        } else {
            List<ConferenceParticipant> members = getMemberRegistry().getMemberList();

            for (ConferenceParticipant member : members) {
                if (member.getVideoSsrc() == videoSsrc) {

                    actorId = member.getActorId();
                    member.setVideoStatus(2);

                    break;
                }
            }
        }

        requestSetParticipants(getActiveParticipants());

        if (TextUtils.equals(actorId, myMember.getActorId())) {
            UiEventBus.sendEvent(10006);
        } else {
            // If no member matched, actorId is still null here and 10007 is posted with null.
            UiEventBus.sendEventWithObject(10007, actorId);
        }
    }

    @Override
    public void onStatusResponse(int userEventId, ResVoip resVoip) {
        // Reverses a stall for a remote stream: the matched member must be in status 2 and goes
        // back to 1. A local SSRC match, or a member in any other status, returns before anything
        // is resent. With no match at all, the set is still resent and 10008 carries a null actor
        // id.
        logInfo("onNotifyVideoUnStalled()");

        int videoSsrc = resVoip.getVoipparticipantlist().get(0).getMediaInfo().getVideoSsrc();
        logInfo("videoSsrc : " + videoSsrc);

        String actorId = null;
        if (myMember.getVideoSsrc() == videoSsrc) {
            logError("Error!!");
            return;

        } else {
            List<ConferenceParticipant> members = getMemberRegistry().getMemberList();
            for (ConferenceParticipant member : members) {
                if (member.getVideoSsrc() == videoSsrc) {

                    actorId = member.getActorId();
                    if (member.getVideoStatus() != 2) {
                        logError("Video State is Error!!!! state : " + member.getVideoStatus());
                        return;

                    } else {
                        member.setVideoStatus(1);
                        break;
                    }
                }
            }
        }

        requestSetParticipants(getActiveParticipants());

        UiEventBus.sendEventWithObject(10008, actorId);
    }

    /**
     * Finds the participant whose audio SSRC equals the first entry's and stores it as the active
     * speaker; the layout id is only logged. The local participant is checked first. When no one
     * matches, nothing is stored and no event is posted.
     */
    @Override
    public void onHoldResponse(int userEventId,
                                  ResVoip resVoip) {

        logInfo("onActiveSpeakerChanged()");

        ActorData actorData = resVoip.getVoipparticipantlist().get(0);
        int audioSsrc = actorData.getMediaInfo().getAudioSsrc();
        long layoutId = actorData.getMediaInfo().getLayoutId();

        logInfo("audioSsrc : " + audioSsrc + ", layoutId : " + layoutId);


        List<ConferenceParticipant> members = getMemberRegistry().getMemberList();

        String actorId = null;

        if (myMember.getAudioSsrc() != audioSsrc) {
            for (ConferenceParticipant member : members) {

                if (member.getAudioSsrc() == audioSsrc) {
                    actorId = member.getActorId();
                    break;
                }
            }
        } else {
            actorId = myMember.getActorId();
        }

        if (actorId == null || actorId.isEmpty()) {
            logError("user not found!!!");
            return;
        }
        activeSpeakerId = actorId;

		UiEventBus.sendEvent(userEventId);
    }

    /**
     * Forwards the given event id to UiEventBus as is.
     */
    @Override
    public void onError(int howlingStateChangedEvent) {
        logDebug("onHowlingDetected()");

        UiEventBus.sendEvent(howlingStateChangedEvent);
    }

    /**
     * Pushes the current audio path to the listener, only while the conference is started.
     */
    @Override
    public void startCapture() {
        if (audioPathListener != null && confStarted) {
            audioPathListener.onAudioPathChange(getAudioPath());
        }
    }

    /**
     * Sends a ReqVoip that carries only the video-preference flag. The response holder is null, so
     * no callback object is attached to this request.
     */
    @Override
    public int enableVideo(boolean enabled) {
        logInfo("setVideoQualityMode() called : "+enabled);

        ReqVoip msgBody = new ReqVoip();
        msgBody.setIsVideoPref(enabled);

        final int resCode = new VoipRequestMessage(msgBody, null)
                .request();

        return resCode;
    }

    /**
     * Asks the audio path controller to apply its audio mode; no state in this class changes.
     */
    @Override
    public void destroy() {
        audioPathController.applyAudioMode();
    }

    /**
     * Acts only while local video status is 1, and only below Android O (API 26), where a camera
     * thread is started that reports back through handler. On newer versions nothing happens.
     */
    @Override
    public void onTimeout(int userEventId) {
        logInfo("onNotifyOverPerformance()");

        if (myMember.getVideoStatus() != 1) {
            logError("Local video is off!!");
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            cameraController.startCameraThread(userEventId, handler);
        }
    }

    @Override
    public void onInviteResponse(int userEventId, ResVoip resVoip) {
        logInfo("onNotifySnapshotCreated() called");

        UiEventBus.sendEventWithObject(userEventId, resVoip);
    }


    /**
     * A leave from a device of type B is dropped completely: no resend and no UI event. Any other
     * leave resends the active set before the notification is published.
     */
    @Override
    public void onLeave(int userEventId, NotifyLeave notifyLeave) {
        logInfo("onNotifyLeaveChannel() called");

        // 피기반 단말은 노티를 받지 않음. (보내지 않는 것과 동일)
        if (CallService.DEVICE_TYPE_B.equals(notifyLeave.getActorData().getDeviceType())) {
            return;
        }
        // active talker, local video에 대한 변경 사항 적용
        requestSetParticipants(getActiveParticipants());

        UiEventBus.sendEventWithObject(userEventId, notifyLeave);
    }

    /**
     * Resends the active set, which now includes the joined member once the registry lists it as
     * active and with a device type, then publishes the join.
     */
    @Override
    public void onJoin(int userEventId, NotifyJoin notifyJoin) {
        logInfo("onNotifyJoinChannel() called");

        // active talker, local video에 대한 변경 사항 적용
        requestSetParticipants(getActiveParticipants());

        UiEventBus.sendEventWithObject(userEventId, notifyJoin);
    }

    /**
     * Updates the network level of the participant owning the first entry's video SSRC. A remote
     * match always stores the current layer, but posts its actor id only when the level changed;
     * for example, stored 2 and reported 3 becomes 3 and is posted. A changed local level, or an
     * SSRC that matches no one, posts an empty actor id.
     */
    @Override
    public void onCancelResponse(int userEventId, ResVoip resVoip) {
        logInfo("onNetworkQualityChanged()");

        if (myMember == null) {
            return;
        }

        ActorData actorData = resVoip.getVoipparticipantlist().get(0);
        int networkLevel = actorData.getNetworkLevel();
        int videoSsrc = actorData.getMediaInfo().getVideoSsrc();
        int currentLayer = actorData.getCurrentLayer();

        logInfo("networkLevel : " + networkLevel + ", videoSsrc : " + videoSsrc + ", currentLayer : " + currentLayer);

        String actorId;
        if (myMember.getVideoSsrc() != videoSsrc) {
            for (ConferenceParticipant member : getMemberRegistry().getMemberList()) {
                if (member.getVideoSsrc() != videoSsrc) {
                    continue;
                }

                member.setCurrentLayer(currentLayer);
                if (member.getNetworkLevel() == networkLevel) {
                    return;
                }

                member.setNetworkLevel(networkLevel);
                actorId = member.getActorId();
                UiEventBus.sendEventWithObject(userEventId, actorId);
                return;
            }
        } else {
            if (myMember.getNetworkLevel() == networkLevel) {
                return;
            }

            myMember.setNetworkLevel(networkLevel);
        }

        // local member or unknown ssrc
        actorId = "";
        UiEventBus.sendEventWithObject(userEventId, actorId);
    }

    /**
     * Validates in order: member exists, layer differs from its current one, and layer is 0 to 9;
     * each failure returns -10000. The local participant is clamped to 5, so 8 becomes 5 and goes
     * through applyLocalVideoLayer. Because the comparison happens before clamping, a local member
     * already at 5 asking for 8 is sent again. A remote layer is stored and the active set resent.
     */
    @Override
    public int setParameter(String device, int layer) {
        logDebug("requestChangeVideoLayer() actorId : " + device + ", layer : " + layer);

        ConferenceParticipant member = getMemberRegistry().findMember(device);
        if (member == null) {
            logError("member is null!!!!!");
            return -10000;
        }

        if (layer == member.getMediaLayer()) {
            logInfo("same layer");
            return -10000;
        }

        if (!(0 <= layer && layer <= 9)) {
            logError("Can`t support layer!!! : " + layer);
            return -10000;
        }


        if (myMember.getActorId().equals(member.getActorId())) {
            if (layer > 5) {
                myMember.setMediaLayer(5);
            } else {
                myMember.setMediaLayer(layer);
            }

            return applyLocalVideoLayer();

        } else {
            member.setMediaLayer(layer);

            return requestSetParticipants(getActiveParticipants());
        }
    }

    /**
     * Sends the speaker request, then applies the speaker state locally only if it returned 0, and
     * reports the device change if the flag differed. The response path in onMessageBody applies
     * the same change again, and its flag comparison stops a second report.
     */
    @Override
    public int muteLocalAudio(boolean enabled) {
        logInfo("requestPlaySound() isOn : " + enabled);

        if (myMember == null)
        {
            logError("ERROR!!! My information is NULL!!!");
            return -10000;
        }

        ChangeSpeakerStatusReq speakerStatusReq = new ChangeSpeakerStatusReq();
        speakerStatusReq.setIsOn(enabled);

        int retCode = new SpeakerStatusRequest(speakerStatusReq, this)
                .request();

        if (retCode == 0) {
            audioPathController.setSpeakerOn(enabled);

            if (deviceState.getSpeakerEnabled() != enabled) {
                deviceState.setSpeakerEnabled(enabled);

                getUserCount();
            }
        }

        return retCode;
    }



    /**
     * Sends a VoipReqMessage with no body and returns its result code.
     */
    @Override
    public int getConnectionState() {
        logInfo("requestInitCapturer");

        final int resCode = new VoipReqMessage(null, this)
                .request();

        return resCode;
    }

    /**
     * Reports whether the audio path controller has the speaker on.
     */
    @Override
    public boolean isConnected() {
        return audioPathController.isSpeakerOn();
    }

    /**
     * Sends the current camera, mic and speaker flags as server log type 8. For example, cam true,
     * mic false and spk true produce CAM=Y, MIC=N, SPK=Y. Its return value is the send result, and
     * it is called after each device flag change.
     */
    @Override
    public int getUserCount() {
        boolean cam = deviceState.getCameraEnabled();
        boolean  spk = deviceState.getSpeakerEnabled();
        boolean mic = deviceState.getMicEnabled();

        logInfo(String.format("serverlog : sendDeviceInfo - cam:%b, spk:%b, mic:%b", cam, spk, mic));

        ServerLog serverLog = new ServerLog();
        List<LogStrPair> logStrPairs = new ArrayList<>();

        logStrPairs.add(toLogPair("CAM", cam));
        logStrPairs.add(toLogPair("MIC", mic));
        logStrPairs.add(toLogPair("SPK", spk));

        serverLog.setLogStr(logStrPairs);
        serverLog.setLogType(8);

        return new ServerLogMessage(serverLog, this)
                .request();
    }

    @Override
    public int getAudioPath() {
        return audioPathController.getAudioPathValue();
    }


    /**
     * Refuses to change the speaker while the audio path value is 3 or 2 and only logs an error.
     * Otherwise it applies the change with a refresh and notifies the listener if the conference
     * is started.
     */
    @Override
    public void setSpeakerPhone(boolean on) {
        logInfo("setSpeakerPhone() isOn : " + on + ", mAudioPath : " + getAudioPath());

        if (getAudioPath() != 3 && getAudioPath() != 2) {
            audioPathController.setSpeakerOnWithRefresh(on, true);

            if (audioPathListener != null && confStarted) {
                audioPathListener.onAudioPathChange(getAudioPath());
            }
        } else {
            logError("Can`t change audiopath!!");
        }
    }

    /**
     * Passes the flag to the controller as its communication-mode setting.
     */
    @Override
    public void setUseCallVolume(boolean useCallVolume) {
        audioPathController.setInCommunicationMode(useCallVolume);
    }


    // 다자통화
    @Override
    public int joinGroup(String actorId, boolean isAudio, boolean isVideo) {
        // Stops receiving from one remote member: -10000 if not found, -20024 if it has no device
        // type. Stopping video also clears the surface id and moves a stalled status 2 back to 1,
        // so a later stall or unstall starts from a known state.
        logDebug("stopRemoteMedia() actorId : " + actorId + ", isAudio : " + isAudio + ", isVideo : " + isVideo);

        ConferenceParticipant member = getMemberRegistry().findMember(actorId);
        if (member == null) {
            logError(" is not member!!!");
            return -10000;
        }

        if (TextUtils.isEmpty(member.getDeviceType())) {
            return -20024;
        }

        if (isVideo) {
            member.setRecvVideo(false);
            if (member.getVideoStatus() == 2) {
                member.setVideoStatus(1);
            }

            member.setSurfaceId(0);
        }

        if (isAudio) {
            member.setRecvAudio(false);
        }

        return requestSetParticipants(getActiveParticipants());
    }


    /**
     * Starts receiving from one remote member. The video surface id is checked before the member
     * lookup, so a zero surface returns -10000 even for unknown actors.
     */
    @Override
    public int startRecording(String actorId, boolean isAudio, boolean isVideo, long surfaceId) {

        logDebug("startRemoteMedia() actorId : " + actorId + ", isAudio : " + isAudio + ", isVideo : " + isVideo + ", surfaceId : " + surfaceId);

        if (isVideo && 0 == surfaceId) {
            logError("Invalid surfaceID!!!!!!! " + surfaceId);
            return -10000;
        }

        ConferenceParticipant member = getMemberRegistry().findMember(actorId);
        if (member == null) {
            logError(" is not member!!!");
            return -10000;
        }

        if (TextUtils.isEmpty(member.getDeviceType())) {
            return -20024;
        }

        if (isVideo) {
            member.setRecvVideo(true);

            member.setSurfaceId(surfaceId);
        }

        // Audio is enabled only with the connectivity service, or when callState is not 2.
        // Example: callState 2 with the service off leaves the audio flag unchanged, but the set
        // is still resent.
        if (isAudio && (useConnectivityService() || callState != 2)) {
            member.setRecvAudio(true);
        }

        return requestSetParticipants(getActiveParticipants());
    }

    /**
     * Publishes mute data received in onMessageBody under the given event id.
     */
    public final void notifyMuteData(int userEventId, MuteData muteData) {
        UiEventBus.sendEventWithObject(userEventId, muteData);
    }

    @Override
    public void refreshAudioPath() {
        audioPathController.refreshCurrentAudioPath("refreshAudioPath");
    }

    /**
     * Marks one remote member's audio share as active and resends; a missing member returns
     * -10000, and a missing device type returns -20024.
     */
    @Override
    public int startRemoteAudioShare(String actorId) {
        logDebug("startRemoteAudioShare() actorId : " + actorId);

        ConferenceParticipant member = getMemberRegistry().findMember(actorId);
        if (member == null) {
            logError(" is not member!!!");
            return -10000;
        }

        if (TextUtils.isEmpty(member.getDeviceType())) {
            return -20024;
        }

        member.setAudioShareActive(true);

        return requestSetParticipants(getActiveParticipants());
    }

    /**
     * Flags every registry member except the local one, including inactive members. Only active
     * members with a device type are then sent. Requires myMember to be set.
     */
    @Override
    public int startAllRemoteAudio() {
        logInfo("startAllRemoteAudio()");

        List<ConferenceParticipant> members = getMemberRegistry().getMemberList();
        for (ConferenceParticipant member : members) {
            if (myMember.getActorId().equals(member.getActorId()))
                continue;

            member.setRecvAudio(true);
        }


        return requestSetParticipants(getActiveParticipants());
    }

    /**
     * Clears the audio-share flag for one member, with the same checks as startRemoteAudioShare.
     */
    @Override
    public int stopRemoteAudioShare(String actorId) {
        logDebug("stopRemoteAudioShare() actorId : " + actorId);

        ConferenceParticipant member = getMemberRegistry().findMember(actorId);
        if (member == null) {
            logError(" is not member!!!");
            return -10000;
        }

        if (TextUtils.isEmpty(member.getDeviceType())) {
            return -20024;
        }

        member.setAudioShareActive(false);

        return requestSetParticipants(getActiveParticipants());
    }

    /**
     * Clears receive-audio for every non-local member and resends the active set once.
     */
    @Override
    public int stopAllRemoteAudio() {
        logInfo("stopAllRemoteAudio()");

        List<ConferenceParticipant> members = getMemberRegistry().getMemberList();
        for (ConferenceParticipant member : members) {
            if (myMember.getActorId().equals(member.getActorId()))
                continue;

            member.setRecvAudio(false);
        }

        return requestSetParticipants(getActiveParticipants());
    }

    /**
     * Clears receive-video and the surface id for every non-local member, moving status 2 back to
     * 1, then resends once.
     */
    @Override
    public int stopAllRemoteVideo() {

        logInfo("startAllRemoteAudio()");

        List<ConferenceParticipant> members = getMemberRegistry().getMemberList();
        for (ConferenceParticipant member : members) {
            if (myMember.getActorId().equals(member.getActorId()))
                continue;

            member.setRecvVideo(false);
            if (member.getVideoStatus() == 2) {
                member.setVideoStatus(1);
            }

            member.setSurfaceId(0);
        }

        return requestSetParticipants(getActiveParticipants());
    }

    /**
     * Marks a remote video as stalled locally; allowed only from status 1 with video being
     * received, otherwise -10000.
     */
    @Override
    public int suspendRemoteVideo(String actorId) {

        ConferenceParticipant member = getMemberRegistry().findMember(actorId);
        if (member == null)
            return -10000;

        if (member.getVideoStatus() != 1 || !member.isRecvVideo())
            return -10000;

        member.setVideoStatus(2);

        return requestSetParticipants(getActiveParticipants());
    }

    /**
     * Inverse of suspendRemoteVideo: allowed only from status 2 with video received, and moves it
     * to 1.
     */
    @Override
    public int restoreRemoteVideo(String actorId) {

        ConferenceParticipant member = getMemberRegistry().findMember(actorId);
        if (member == null)
            return -10000;

        if (member.getVideoStatus() != 2 || !member.isRecvVideo())
            return -10000;

        member.setVideoStatus(1);

        return requestSetParticipants(getActiveParticipants());
    }

    /**
     * Sends a forced, non-local audio-on request. The target list is built only from non-empty
     * member ids. Conference types become StringModel entries, and the bucket message is sent as
     * given. No local participant state is changed.
     */
    @Override
    public int joinChannel(List<String> members, List<String> conferenceTypes, String bucketMessage) {
        logInfo("requestForcedStartRemoteAudio()");

        ChangeAudioStatusReq changeAudioStatusReq = new ChangeAudioStatusReq();
        changeAudioStatusReq.setStatus(1); // on
        changeAudioStatusReq.setIsLocal(0);
        changeAudioStatusReq.setIsForced(1); // 무조건 전환

        if (members != null && members.size() > 0) {
            List<ActorData> actorList = new ArrayList<>();
            List<ActorData> targetList = new ArrayList<>();

            for (String actorId: members) {
                targetList.add(createActorData(actorId));

                actorList.add(createActorData(actorId));
            }
            changeAudioStatusReq.setTargetList(targetList);
        } else {
            getActiveParticipants();
        }

        if (conferenceTypes != null && conferenceTypes.size() > 0) {
            List<StringModel> stringModelList = new ArrayList<>();
            for (String conferenceType: conferenceTypes) {
                StringModel stringModel = new StringModel();
                stringModel.setString(conferenceType);

                stringModelList.add(stringModel);
            }
            changeAudioStatusReq.setTargetTypeList(stringModelList);
        }

        changeAudioStatusReq.setBucketMessage(bucketMessage);

        return new ChangeAudioStatusCommand(changeAudioStatusReq, this)
                .request();
    }

    /**
     * Sends a forced, non-local audio-off request, then clears the affected members' local audio
     * flags if the default target type applies. Given member ids are targeted directly. Otherwise
     * the active remote set, minus the exception users, is affected, and the exceptions go into
     * the exclusion list.
     */
    @Override
    public int updateMembers(List<String> members, List<String> exceptionUsers, List<String> conferenceTypes) {
        logInfo("requestForcedStopRemoteAudio()");

        ChangeAudioStatusReq changeAudioStatusReq = new ChangeAudioStatusReq();
        changeAudioStatusReq.setStatus(0); // off
        changeAudioStatusReq.setIsLocal(0);
        changeAudioStatusReq.setIsForced(1); // 무조건 전환


        List<ActorData> targetList = null;

        List<ActorData> exclusionList = null;
        List<ActorData> actorList = null;

        if (members != null && members.size() > 0) {

            targetList = new ArrayList<>();
            actorList = new ArrayList<>();

            for (String actorId: members) {
                targetList.add(createActorData(actorId));

                actorList.add(createActorData(actorId));
            }
            changeAudioStatusReq.setTargetList(targetList);
        } else {
            actorList = getActiveParticipants();
            if (exceptionUsers != null && exceptionUsers.size() > 0) {
                exclusionList = new ArrayList<>();
                for (String actorId: exceptionUsers) {
                    exclusionList.add(createActorData(actorId));

                    // actorList에서 제외 처리
                    for (int i=actorList.size()-1; i >= 0; i--) {
                        if (TextUtils.equals(actorList.get(i).getActorId(), actorId)) {
                            actorList.remove(i);
                            break;
                        }
                    }
                }
                changeAudioStatusReq.setExclusionList(exclusionList);
            }
        }

        List<StringModel> stringModelList = new ArrayList<>();

        boolean isUpdateSpeaker = false;
        // Local flags are updated only when the types include defaultTargetType. For example,
        // ["x"] sends the request but leaves every member's audio flags untouched.
        if (conferenceTypes != null && conferenceTypes.size() > 0) {
            for (String conferenceType: conferenceTypes) {

                StringModel stringModel = new StringModel();
                stringModel.setString(conferenceType);

                if (defaultTargetType.equals(conferenceType)) {
                    isUpdateSpeaker = true;
                }

                stringModelList.add(stringModel);
            }

        } else {
            // With no types given, the default type is sent alone, and the local flags are always
            // updated.
            StringModel stringModel = new StringModel();
            stringModel.setString(defaultTargetType);
            stringModelList.add(stringModel);
            isUpdateSpeaker = true;
        }
        changeAudioStatusReq.setTargetTypeList(stringModelList);


        int retCode = new ChangeAudioStatusCommand(changeAudioStatusReq, this)
                .request();


        // This runs regardless of retCode, so local flags change even if the request failed.
        if (isUpdateSpeaker) {
            updateRemoteMembers(actorList);
        }

        return retCode;
    }

    /**
     * Builds an ActorData that carries only the actor id, used for target and exclusion lists.
     */
    public final ActorData createActorData(String actorId) {
        ActorData actorData = new ActorData();
        actorData.setActorId(actorId);

        return actorData;
    }

    /**
     * Builds a new list of remote members that are in status 1 and have a device type, converted
     * by toActorData. The local participant is skipped by actor id, so myMember must be set.
     */
    public final List<ActorData> getActiveParticipants() {

        List<ConferenceParticipant> members = getMemberRegistry().getMemberList();

        List<ActorData> actorMediaDataList = new ArrayList<>();
        for (ConferenceParticipant member : members) {
            if (myMember.getActorId().equals(member.getActorId()))
                continue;

            // only remote participants in the active state
            if (member.getStatus() != 1) {
                continue;
            }

            if (TextUtils.isEmpty(member.getDeviceType())) {
                continue;
            }

            actorMediaDataList.add(toActorData(member));
        }

        return actorMediaDataList;
    }

    /**
     * Clears audio-on and receive-audio for the listed remote members that exist and are not of
     * device type A. Because the type check comes first, a type A local participant is left alone.
     * If the local participant is listed, its audio is force-switched off, and the remote changes
     * are resent once at the end.
     */
    public final void updateRemoteMembers(List<ActorData> actorMediaDataList) {
        boolean isUserChanged = false;
        boolean isMyChaged = false;

        for (ActorData actor : actorMediaDataList) {
            ConferenceParticipant member = getMemberRegistry().findMember(actor.getActorId());
            if (member == null) {
                continue;
            }

            if (CallService.DEVICE_TYPE_A.equals(member.getDeviceType())) {
                continue;
            }

            if (TextUtils.equals(myMember.getActorId(), member.getActorId())) {
                isMyChaged = true;
                continue;
            }

            member.setAudioOn(false);
            member.setRecvAudio(false);

            isUserChanged = true;
        }

        if (isMyChaged) {
            switchAudio2(false, true);
        }

        if (isUserChanged) {
            requestSetParticipants(getActiveParticipants());
        }
    }


    /**
     * Passes the value to the camera controller's rotation setter and returns its result.
     */
    @Override
    public int setVideoProfile(int profileId) {
        return cameraController.requestSetCameraRotation2(profileId);
    }

    /**
     * Asks the camera controller to switch cameras, passing this manager, and returns its result.
     */
    @Override
    public int getSampleRate() {
        return cameraController.requestSwitchCamera2(this);

    }

    /**
     * Passes the flag to the audio path controller's enabled setting, which useAudioManager and
     * stopPlayback read back.
     */
    @Override
    public void muteLocalVideo(boolean muted) {
        audioPathController.setEnabled(muted);
    }

    @Override
    public int getDefaultAudioPath() {
        return audioPathController.getDefaultAudioPath();
    }

    @Override
    public void setDefaultAudioPath(int defaultAudioPath) {
        audioPathController.setDefaultAudioPath(defaultAudioPath);
    }

    /**
     * Passes the flag to the audio path controller's mute setting.
     */
    @Override
    public void setVideoEnabled(boolean enabled) {
        audioPathController.setMute(enabled);
    }

    /**
     * Stores whether Bluetooth routing is allowed; stopPlayback reads it to start or stop SCO.
     */
    @Override
    public void setAllowBTDevice(boolean allowBTDevice) {
        logInfo("setAllowBTDevice() - "+allowBTDevice);

        audioPathController.setBluetoothRoutingEnabled(allowBTDevice);
    }

    /**
     * Does nothing while the audio path controller is disabled. Otherwise it starts or stops
     * Bluetooth SCO, turns the speaker on only for default path 0 with call state 0, then turns
     * audio mode on. The speaker change is still refused while the path is 2 or 3.
     */
    @Override
    public void stopPlayback() {
        logInfo("refreshDefaultAudioPath()");

        if (!audioPathController.isEnabled()) {
            return;
        }

        if (audioPathController.isBluetoothRoutingEnabled()) {
            audioPathController.startBluetoothSco();

        } else {
            audioPathController.stopBluetoothSco();
        }

        if (audioPathController.getDefaultAudioPath() == 0 && getCallState() == 0) {
            setSpeakerPhone(true);
        } else {
            setSpeakerPhone(false);
        }

        audioPathController.setAudioMode(true);
    }

    @Override
    public int getCameraId() {
        return cameraController.getCameraId();
    }

    @Override
    public void setRole(int cameraId) {
        cameraController.setCameraId(cameraId);
    }

    /**
     * Returns the camera orientation value held by the camera controller.
     */
    @Override
    public int getVersion() {
        return cameraController.getCameraOrientation2();
    }

    /**
     * Returns the actor id stored by onHoldResponse, or empty after initialize.
     */
    @Override
    public String getSessionId() {
        return activeSpeakerId;
    }
}
