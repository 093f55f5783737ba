/*
 * Implements the single conference channel object of the SDK. It checks and starts connect,
 * register and disconnect requests against the conference manager, then turns the asynchronous
 * events that arrive on UiEventBus into callbacks on the channel, connect, audio, video and
 * screen-share listener proxies. Requests and results are split: connect() and register() return a
 * status code at once, and the outcome comes back later as an event code routed through
 * handleUiEvent. State shared across calls lives in the ChannelUtil flags (mRequestConnect,
 * mRequestDisconnect, mRequestRegister, mRegistered) and in mParticipants, a local list of
 * Participant objects kept in step with join, leave and status pushes. init() registers the object
 * on the bus, so events are handled only after it runs, and release() unregisters it and resets
 * the flags so a later connect() runs init() again.
 */
package com.lansabex.sdk;

import android.app.Notification;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;

import com.synono.doc.vcmsg.model.ActorData;
import com.synono.doc.vcmsg.model.IcActorData;
import com.synono.doc.vcmsg.model.MuteData;
import com.synono.doc.vcmsg.model.NotifyActorDisconnectAlarm;
import com.synono.doc.vcmsg.model.NotifyChangeMediaPath;
import com.synono.doc.vcmsg.model.NotifyChangeResolution;
import com.synono.doc.vcmsg.model.NotifyJoin;
import com.synono.doc.vcmsg.model.NotifyLeave;
import com.synono.doc.vcmsg.model.NotifyReceiveBucketMessage;
import com.synono.doc.vcmsg.model.NotifyRemoveActor;
import com.synono.doc.vcmsg.model.ResScreenShare;
import com.synono.doc.vcmsg.model.ResVoip;
import com.synono.doc.vcmsg.model.SendDrawDataReq;
import com.synono.doc.vcmsg.model.StringModel;
import com.synono.doc.vcmsg.model.SttFeedbackData;
import com.lansabex.cpaas.common.util.Log;
import com.lansabex.sdk.data.FeedbackMessageImpl;
import com.lansabex.sdk.listener.ChannelListener;
import com.lansabex.sdk.listener.ConnectListener;
import com.lansabex.sdk.util.PaaSLog;
import com.lansabex.sdk.util.PaasPermission;

import java.util.ArrayList;
import java.util.List;

import unnamed.AudioCallEngine;
import unnamed.CallConfig;
import unnamed.CallService;
import unnamed.CPaasCore;
import unnamed.ColorUtil;
import unnamed.IConferenceInfo;
import unnamed.ConferenceParticipant;
import unnamed.DrawObject;
import unnamed.MediaPathType;
import unnamed.MediaType2;
import unnamed.NetworkInfoListener;
import unnamed.ScreenShareState;
import unnamed.SharedConfig;
import unnamed.SttUtterance;
import unnamed.UiEventBus;
import unnamed.VoiceCaptureListener;

public class Channel implements ChannelInterface, UiEventBus.UiEventListener, AudioCallEngine.AudioPathListener, VoiceCaptureListener {
    /**
     * TAG prefixes the log lines written here, and LOG_LINE frames the banners logged by
     * connect(), register() and release().
     */
    public static final String TAG = "[PaasChannel]";
    public static final String LOG_LINE = "----------------------------------------------------";

    /**
     * Device type strings compared against member and pushed actor device types: IC_MANAGER
     * members are also recorded in PaasManager.getIcList(), and join or leave pushes of
     * STT_MANAGER type are dropped before they touch mParticipants.
     */
    public static final CharSequence IC_MANAGER = "ic-manager";
    public static final CharSequence STT_MANAGER = "stt-manager";

    private static final int SESSION_TYPE_VC = 1;
    /**
     * The path-change handlers report true only for this value of
     * NotifyChangeMediaPath.getSessionType(); any other session type, SESSION_TYPE_VC included, is
     * reported as false.
     */
    private static final int SESSION_TYPE_P2P = 2;

    /**
     * Local mirror of connected members. It is filled from the member list on join success and
     * from join pushes, trimmed by leave pushes, and cleared only by init(); the handlers match
     * entries by getRawActorId() against conference manager ids.
     */
    private List<Participant> mParticipants = new ArrayList<>();

    /**
     * Overwritten from the config by each connect(); handleJoinSuccess starts the foreground
     * service only while it is true.
     */
    private boolean mEnableService = true;
    /**
     * Taken from the config in connect() but applied with enableVideo only once the join response
     * reports success.
     */
    private boolean mUseVideoPrefMode = false;
    /**
     * Set by connect() and register(), reset to 0 by release(), and read through getFeatureCode().
     */
    private int mFeatureCode = 0;

    /**
     * The service objects live as long as the singleton; handleUiEvent forwards media events to
     * their handler methods and listener proxies, and the service getters hand out these same
     * instances.
     */
    private AudioServiceImpl mAudioService = new AudioServiceImpl();
    private VideoServiceImpl mVideoService = new VideoServiceImpl();
    private ScreenShareServiceImpl mScreenShareService = new ScreenShareServiceImpl();
    /**
     * Holds the request flags, the connect state and the listener proxies that every callback in
     * this class goes through.
     */
    private ChannelUtil mChannelUtil = new ChannelUtil();

    /**
     * Private so only ChannelHolder creates the instance; the constructor also publishes it
     * through SharedConfig.cachedInstance as soon as it exists.
     */
    private Channel() {
        SharedConfig.cachedInstance = this;
    }

    /**
     * Both accessors return the same ChannelHolder.INSTANCE; this one keeps the concrete type for
     * callers that need members outside ChannelInterface, such as getFeatureCode or
     * updateParticipant.
     */
    public static Channel getChannelInstance() {
        return ChannelHolder.INSTANCE;
    }

    public static ChannelInterface getInstance() {
        return ChannelHolder.INSTANCE;
    }

    private static CallService getConferenceManager() {
        return PaasManager.getConferenceManager();
    }

    private static AudioCallEngine getVoipManager() {
        return PaasManager.getVoipManager();
    }

    /**
     * Returns "" when the manager is not alive or there is no login member; otherwise it returns
     * the login member's actor id after PaasManager.getDec. getMyRawId returns the id unconverted,
     * the form that matches conference manager members.
     */
    public static String getMyId() {
        if (PaasManager.isManagerAlive() && getConferenceManager().getLoginMember() != null)
            return PaasManager.getDec(getConferenceManager().getLoginMember().getActorId());
        else
            return "";
    }

    public static String getMyRawId() {
        if (PaasManager.isManagerAlive() && getConferenceManager().getLoginMember() != null)
            return getConferenceManager().getLoginMember().getActorId();
        else
            return "";
    }

    @Override
    public void handleUiEvent(int eventCode, Message message) {
        try {
            // Event 80006 carries the amplitude readings that onVoiceAmplitude posts one by one,
            // so it is the only code kept out of this log line.
            if (eventCode != 80006)
                logE(TAG + "handleUiEvent - code : " + eventCode);

            switch (eventCode) {
                case 100:
                    handleResponseJoinChannel();
                    break;

                case 101:
                    mChannelUtil.mConnectListenerProxy.onDisconnected(null);
                    break;

                case 103:
                    handlePushJoinChannel((NotifyJoin) message.obj);
                    break;

                case 104:
                    handlePushLeaveChannel((NotifyLeave) message.obj);
                    break;

                case 106:
                    handlePushBucketMessage((NotifyReceiveBucketMessage) message.obj);
                    break;

                case 107:
                    handleNotifyRemoveActor((NotifyRemoveActor) message.obj);
                    break;

                case 704:
                    mAudioService.handleResponsePushChangeAudioStatus(message);
                    break;

                case 705:
                    mVideoService.handleResponsePushChangeVideoStatus(message);
                    break;

                case 740:
                    mScreenShareService.mScreenShareServiceListenerProxy.onScreenShareStalled();
                    break;

                case 741:
                    mScreenShareService.mScreenShareServiceListenerProxy.onScreenShareUnstalled();
                    break;

                case -1:
                    // The error code is read from the message Bundle under "errorCode";
                    // Bundle.getInt yields 0 when the key is absent.
                    mChannelUtil.mChannelListenerProxy.onLocalError(message.getData().getInt("errorCode"));
                    break;

                case 116: {
                    // Engine codes -10504 and -10505 map to -20031 and -20036, and anything else
                    // becomes -20003; for example, errorCode -10504 gives resultCode -20031.
                    int errorCode = message.getData().getInt("errorCode");
                    int resultCode = -20003;
                    if (errorCode == -10504)
                        resultCode = -20031;
                    else if (errorCode == -10505)
                        resultCode = -20036;
                    // mRequestConnect decides who hears the failure: while a connect request is
                    // pending it goes to the connect listeners, otherwise to the channel listeners
                    // as a network error. In both cases initializeChannel then resets the logic
                    // adaptor.
                    if (mChannelUtil.mRequestConnect)
                        mChannelUtil.mConnectListenerProxy.onConnectFailure(resultCode);
                    else
                        mChannelUtil.mChannelListenerProxy.onNetworkError(resultCode);
                    PaasManager.getBizLogicAdaptor().initializeChannel();
                    break;
                }

                case 119:
                    // Same routing as event 116, but with the fixed code -20020.
                    if (mChannelUtil.mRequestConnect)
                        mChannelUtil.mConnectListenerProxy.onConnectFailure(-20020);
                    else
                        mChannelUtil.mChannelListenerProxy.onNetworkError(-20020);
                    PaasManager.getBizLogicAdaptor().initializeChannel();
                    break;

                case 140:
                    logE("proxy unauthorized!");
                    // Unlike events 116 and 119, this failure always goes to the connect listeners
                    // without checking mRequestConnect, and the channel is not reinitialized.
                    mChannelUtil.mConnectListenerProxy.onConnectFailure(-20003);
                    break;

                case 501:
                case 505:
                case 507:
                case 509:
                    // The four remote-control codes share one handler, which switches on the code
                    // again.
                    handlePushRemoteControl(eventCode);
                    break;

                case 602: {
                    // Draw request payloads are parsed into DrawObject lists by
                    // ScreenShareServiceImpl before the listener sees them.
                    List<DrawObject> drawObjects = ScreenShareServiceImpl.parseReqDrawData((SendDrawDataReq) message.obj);
                    mScreenShareService.mScreenShareServiceListenerProxy.onParticipantDrawData(drawObjects);
                    break;
                }

                case 700:
                    mChannelUtil.handleStartCallRes();
                    break;

                case 702:
                    // The instanceof check drops the event silently when the payload is not
                    // MuteData, including when message.obj is null.
                    if (message.obj instanceof MuteData)
                        handleSwitchAudio((MuteData) message.obj);
                    break;

                case 707:
                    handlePushActorForcedSwitchAudio((ResVoip) message.obj);
                    break;

                case 709: {
                    // The id reported as loudest is read from the VoIP engine's getSessionId()
                    // when the event is handled, not from the message.
                    String loudestPartId = getVoipManager().getSessionId();
                    mAudioService.mAudioServiceListenerProxy.onLoudestParticipantChanged(loudestPartId);
                    break;
                }

                case 711:
                    mScreenShareService.mScreenShareServiceListenerProxy.onMouseCursorInfo();
                    break;

                case 720:
                    mChannelUtil.mChannelListenerProxy.onOverPerformance();
                    break;

                case 723: {
                    ResScreenShare resScreenShare = (ResScreenShare) message.obj;
                    mScreenShareService.mScreenShareServiceListenerProxy.onScreenShareResolutionChanged(
                            resScreenShare.getWidth(), resScreenShare.getHeight());
                    break;
                }

                case 725:
                case 727:
                    mScreenShareService.handlePushScreenShare();
                    break;

                case 728:
                    mScreenShareService.mScreenShareServiceListenerProxy.onScreenSharePaused();
                    break;

                case 729:
                    mScreenShareService.mScreenShareServiceListenerProxy.onParticipantScreenSharePause();
                    break;

                case 730:
                    mScreenShareService.mScreenShareServiceListenerProxy.onScreenShareResumed();
                    break;

                case 731:
                    mScreenShareService.mScreenShareServiceListenerProxy.onParticipantScreenShareResume();
                    break;

                case 733:
                    // In auto control the engine starts the sharer's remote audio before listeners
                    // are told. The sharer id comes from the screen-share manager's draw settings,
                    // not from the message; event 735 mirrors this with stopRemoteAudioShare.
                    if (((AudioServiceImpl) getInstance().getAudioService()).isAutoControl())
                        getVoipManager().startRemoteAudioShare(PaasManager.getScreenShareManager().getDrawSettings().getSharerId());
                    mScreenShareService.mScreenShareServiceListenerProxy.onParticipantAudioShareEnabled(PaasManager.getScreenShareManager().getDrawSettings().getSharerId());
                    break;

                case 735:
                    if (((AudioServiceImpl) getInstance().getAudioService()).isAutoControl())
                        getVoipManager().stopRemoteAudioShare(PaasManager.getScreenShareManager().getDrawSettings().getSharerId());
                    mScreenShareService.mScreenShareServiceListenerProxy.onParticipantAudioShareDisabled(PaasManager.getScreenShareManager().getDrawSettings().getSharerId());
                    break;

                case 757:
                    handlePushSnapshotCreated((ResVoip) message.obj);
                    break;

                case 773: {
                    // The early returns leave handleUiEvent directly. Howling is reported only
                    // when the login member exists and has audio on; otherwise it is only logged.
                    if (!PaasManager.isManagerAlive())
                        return;
                    ConferenceParticipant localParticipant = getConferenceManager().getLoginMember();
                    if (localParticipant != null && localParticipant.isAudioOn()) {
                        mAudioService.mAudioServiceListenerProxy.onHowlingDetected();
                        return;
                    }
                    logE(TAG + "howling detected : local audio is already disabled");
                    break;
                }

                case 781:
                    handlePushChangeResolution((NotifyChangeResolution) message.obj);
                    break;

                case 782:
                    mAudioService.handleResponsePuseChangeActiveTalkers(message);
                    break;

                case 783:
                    handlePushChangeVideoPath((NotifyChangeMediaPath) message.obj);
                    break;

                case 784:
                    handlePushChangeScreenSharePath((NotifyChangeMediaPath) message.obj);
                    break;

                case 785:
                case 786:
                    handlePushP2PConnectEvent(eventCode);
                    break;

                case 787:
                    mScreenShareService.mScreenShareServiceListenerProxy.onChangeScreenShareRequestSended();
                    break;

                case 788: {
                    ResVoip resVoip = (ResVoip) message.obj;
                    mScreenShareService.mScreenShareServiceListenerProxy.onParticipantChangeScreenShareRequested(resVoip.getReqUserId());
                    break;
                }

                case 902: {
                    int errorCode = message.getData().getInt("errorCode");
                    // Maps -10611 to -20025 and -10610 to -20026; other codes reach onLocalError
                    // unchanged.
                    if (errorCode == -10611)
                        errorCode = -20025;
                    else if (errorCode == -10610)
                        errorCode = -20026;
                    mChannelUtil.mChannelListenerProxy.onLocalError(errorCode);
                    break;
                }

                case 905:
                    handlePushFeedbackMessage((SttFeedbackData) message.obj);
                    break;

                case 10108:
                    // The register result arrives in arg1; handleRegister treats 0 as success.
                    handleRegister(message.arg1);
                    break;

                case 70089:
                    // Events 70089 and 70090 pass the literal values 7 and 99 to updateDrawCount;
                    // 70090 also tells the draw listeners that the draw request failed.
                    mScreenShareService.updateDrawCount(7);
                    break;

                case 70090:
                    mScreenShareService.updateDrawCount(99);
                    DrawManager.getInstance().getDrawListenerProxy().onDrawRequestFailed();
                    break;

                case 80001:
                    mAudioService.mAudioServiceListenerProxy.onBTHeadsetEndCall();
                    break;

                case 80006:
                    // arg1 holds the db value that onVoiceAmplitude put on the bus.
                    mAudioService.mAudioServiceListenerProxy.onNotifyVoiceAmplitude(message.arg1);
                    break;

                case 150:
                    handlePushActorDisconnectAlarm((NotifyActorDisconnectAlarm) message.obj);
                    break;

                case 151:
                    handlePushConferenceDisconnectAlarm();
                    break;

                case 152:
                    handlePushHandOver((String) message.obj);
                    break;

                case 10006:
                    mVideoService.mVideoServiceListenerProxy.onLocalVideoStalled();
                    break;

                case 10007:
                    mVideoService.mVideoServiceListenerProxy.onRemoteVideoStalled((String) message.obj);
                    break;

                case 10008:
                    mVideoService.mVideoServiceListenerProxy.onRemoteVideoUnstalled((String) message.obj);
                    break;

                case 70018:
                    // An arg1 of 3 selects the AR callbacks here and in the next two cases; any
                    // other value selects the screen-share callbacks.
                    if (message.arg1 == 3)
                        mScreenShareService.mScreenShareServiceListenerProxy.onARShareStarted(PaasManager.getScreenShareManager().getDrawSettings().getSharerId());
                    else
                        mScreenShareService.mScreenShareServiceListenerProxy.onScreenShareStarted(PaasManager.getScreenShareManager().getDrawSettings().getSharerId());
                    break;

                case 70019:
                    if (message.arg1 == 3)
                        mScreenShareService.mScreenShareServiceListenerProxy.onARShareStartFailed();
                    else
                        mScreenShareService.mScreenShareServiceListenerProxy.onScreenShareStartFailed();
                    break;

                case 70020:
                    if (message.arg1 == 3)
                        mScreenShareService.mScreenShareServiceListenerProxy.onARShareStopped();
                    else
                        mScreenShareService.mScreenShareServiceListenerProxy.onScreenShareStopped();
                    break;

                case 70021:
                    mChannelUtil.mChannelListenerProxy.onScreenOrientationChanged(message.arg1);
                    break;

                case 70022:
                    mChannelUtil.mChannelListenerProxy.onScreenDpiChanged(message.arg1);
                    break;

                case 70023:
                    mChannelUtil.mChannelListenerProxy.onLocalError(-20201);
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            // Log the failure and hand it back to the caller
            Log.writeLog(e);
            throw e;
        }
    }

    @Override
    public int connect(CallConfig config) {
        if (mChannelUtil.mRequestConnect) {
            logE(TAG + "connect() failed : Duplicate request");
            return -20013;
        }

        if (getConnectedState() == ConnectState.CONNECTED) {
            logE(TAG + "connect() failed : Already joined");
            return -20014;
        }

        if (TextUtils.isEmpty(config.getActorId()))
            return -20017;

        // Permissions are checked only on Android M (API 23) and later, and a single denied entry
        // from PaasPermission.getPermissionList() is enough to return -20021.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : PaasPermission.getPermissionList()) {
                if (ColorUtil.checkSelfPermission(PaasManager.mApplication, permission) == PackageManager.PERMISSION_DENIED) {
                    return -20021;
                }
            }
        }

        // An empty key skips verification and counts as valid. For a non-empty key, isKeyValid is
        // set to false before verifyToken, so a throwing check still ends in -20029.
        boolean isKeyValid = true;
        if (!TextUtils.isEmpty(config.getEncryptKey())) {
            isKeyValid = false;
            try {
                isKeyValid = CPaasCore.verifyToken(config.getEncryptKey());
            } catch (Exception e) {
            }
        }
        if (!isKeyValid) {
            logE(TAG + "connect() failed : Key error");
            return -20029;
        }

        // Ids are converted with PaasManager.getEnc before logging and before the join request;
        // the actor id is trimmed first.
        String encChannelId = PaasManager.getEnc(config.getChannelId());
        String encActorId = PaasManager.getEnc(config.getActorId().trim());

        logE(Channel.TAG + Channel.LOG_LINE);
        logE(Channel.TAG + "  connect() - Channel ID : " + encChannelId);
        logE(Channel.TAG + "  connect() - Service ID : " + config.getServiceId());
        logE(Channel.TAG + "  connect() - Actor   ID : " + encActorId);
        logE(Channel.TAG + "  connect() - SDK Version : " + PaasManager.getVersionName());
        logE(Channel.TAG + Channel.LOG_LINE);

        mUseVideoPrefMode = config.isVideoPrefMode();

        ChannelService.setChannelPermission(config.getPermissionName());
        getScreenShareService().initDrawCount();

        mEnableService = config.isEnableForegroundService();

        // While mRegistered is set, init() is skipped because register() has already called it, so
        // the bus registration and the participant list are kept.
        if (!mChannelUtil.mRegistered)
            init(config, encChannelId, encActorId);

        getVideoService().setVideoResolution(config.getDefaultResolution());
        getAudioService().setDefaultAudioPath(config.getDefaultAudioPath());
        mFeatureCode = config.getFeatureCode();

        // requestJoin sets mRequestConnect, which the failure events use to route errors to the
        // connect listeners.
        requestJoin(config, encChannelId, encActorId);

        return 0;
    }

    /**
     * Clears the connect and disconnect flags, registers this object on the bus with
     * ChannelUtil.mEventFilter, empties the participant list, and points the logic adaptor at the
     * configured server lists before initializing the channel.
     */
    public void init(CallConfig config, String encChannelId, String encActorId) {
        logE(Channel.TAG + "init()");

        mChannelUtil.mRequestDisconnect = false;
        mChannelUtil.mRequestConnect = false;

        UiEventBus.unregister(this);
        UiEventBus.register(this, ChannelUtil.mEventFilter);

        mParticipants.clear();
        PaasManager.setLogConfig(PaaSLog.enablePaasLog, PaaSLog.enablePaasFileLog);

        ChannelUtil.logConnectParams(config, encChannelId, encActorId);

        PaasManager.getBizLogicAdaptor().setServerList(config.getPrivateFrontManagerList(), config.getPublicFrontManagerList());
        PaasManager.getBizLogicAdaptor().initializeChannel();

        PaasManager.getVoipManager().muteLocalVideo(config.useAudioManager());
        PaasManager.getVoipManager().setAudioEnabled(config.useConnectivityService());
    }

    @Override
    public int register(CallConfig config) {
        if (mChannelUtil.mRequestConnect || mChannelUtil.mRequestRegister) {
            logE(TAG + "register() failed : Duplicate request");
            return -20013;
        }

        if (mChannelUtil.mRegistered || getConnectedState() == ConnectState.CONNECTED) {
            logE(TAG + "connect() failed : Already joined");
            return -20014;
        }

        if (TextUtils.isEmpty(config.getActorId()))
            return -20017;

        boolean isKeyValid = true;
        if (!TextUtils.isEmpty(config.getEncryptKey())) {
            isKeyValid = false;
            try {
                isKeyValid = CPaasCore.verifyToken(config.getEncryptKey());
            } catch (Exception e) {
            }
        }
        if (!isKeyValid) {
            logE(TAG + "connect() failed : Key error");
            return -20029;
        }

        String encChannelId = PaasManager.getEnc(config.getChannelId());
        String encActorId = PaasManager.getEnc(config.getActorId().trim());

        logE(TAG + LOG_LINE);
        logE(TAG + "  register() - Channel ID : " + encChannelId);
        logE(TAG + "  register() - Service ID : " + config.getServiceId());
        logE(TAG + "  register() - Actor   ID : " + encActorId);
        logE(TAG + "  register() - SDK Version : " + PaasManager.getVersionName());
        logE(TAG + LOG_LINE);

        // mRequestRegister is set before init(), and init() clears only the connect and disconnect
        // flags, so it stays set.
        mChannelUtil.mRequestRegister = true;
        init(config, encChannelId, encActorId);
        mFeatureCode = config.getFeatureCode();

        return getConferenceManager().requestRegister2(config, encChannelId, encActorId);
    }

    /**
     * If requestJoinChannel2 returns a negative value, the failure is reported at once to the
     * connect listeners with -20003, yet connect() still returns 0.
     */
    private void requestJoin(CallConfig config, String encChannelId, String encActorId) {
        logE(TAG + "requestJoin");

        mChannelUtil.mRequestConnect = true;

        if (getConferenceManager().requestJoinChannel2(config, encChannelId, encActorId) < 0) {
            logE(TAG + "requestJoinChannel return!!");
            mChannelUtil.mConnectListenerProxy.onConnectFailure(-20003);
        }
    }

    @Override
    public int disconnect() {
        if (mChannelUtil.mRequestDisconnect) {
            logE(TAG + "disconnect() error : Duplicate request");
            return -20013;
        }

        if (!PaasManager.isManagerAlive()) {
            logE(TAG + "disconnect() error : Manager not initialized");
            return -20001;
        }

        if (!(getConnectedState() == ConnectState.CONNECTED || getConnectedState() == ConnectState.DISCONNECTING)) {
            logE(TAG + "disconnect() error : Not connected");
            return -20015;
        }

        mChannelUtil.mRequestDisconnect = true;

        getVideoService().stopLocalVideo(true);
        getVideoService().stopAllRemoteVideo();
        getAudioService().stopAllRemoteAudio();
        getConferenceManager().requestLeaveChannel3(true);

        logE(TAG + "disconnect()");

        return 0;
    }

    @Override
    public int sendBucketMessage(String message, List<String> destinationActorList, String info) {
        logE(TAG + "sendBucketMessage()");

        if (!PaasManager.isManagerAlive())
            return -20001;

        List<ActorData> actorData = new ArrayList<>();
        if (destinationActorList != null) {
            for (String actorId : destinationActorList) {
                ActorData data = new ActorData();
                data.setActorId(PaasManager.getEnc(actorId));
                actorData.add(data);
            }
        }

        return getConferenceManager().sendBucketMessage(message, actorData, info);
    }

    @Override
    public int sendSttFeedback(SttUtterance utterance) {
        if (!PaasManager.isManagerAlive())
            return -20001;

        if (getConnectedState() != ConnectState.CONNECTED)
            return -20016;

        utterance.setActorId(PaasManager.getEnc(utterance.getActorId()));
        return getConferenceManager().sendSttFeedback(utterance);
    }

    @Override
    public AudioService getAudioService() {
        return mAudioService;
    }

    @Override
    public VideoService getVideoService() {
        return mVideoService;
    }

    @Override
    public ScreenShareService getScreenShareService() {
        return mScreenShareService;
    }

    public boolean isConnected() {
        return getConnectedState() == ConnectState.CONNECTED;
    }

    @Override
    public ConnectState getConnectedState() {
        return mChannelUtil.getConnectedState();
    }

    @Override
    public int getCallState() {
        return mChannelUtil.getCallState();
    }

    @Override
    public void addConnectListener(ConnectListener listener) {
        mChannelUtil.addConnectListener(listener);
    }

    @Override
    public void removeConnectListener(ConnectListener listener) {
        mChannelUtil.removeConnectListener(listener);
    }

    @Override
    public void clearConnectListener() {
        mChannelUtil.clearConnectListener();
    }

    @Override
    public int getConnectListenerCount() {
        return mChannelUtil.mConnectListener.size();
    }

    @Override
    public void addChannelListener(ChannelListener listener) {
        mChannelUtil.addChannelListener(listener);
    }

    @Override
    public void removeChannelListener(ChannelListener listener) {
        mChannelUtil.removeChannelListener(listener);
    }

    @Override
    public void clearChannelListener() {
        mChannelUtil.clearChannelListener();
    }

    @Override
    public int getChannelListenerCount() {
        return mChannelUtil.mChannelListener.size();
    }

    @Override
    public Participant getParticipant(String actorId) {
        if (TextUtils.isEmpty(actorId))
            return null;

        for (Participant participant : mParticipants) {
            if (TextUtils.equals(participant.getActorId(), actorId))
                return participant;
        }
        return null;
    }

    @Override
    public List<Participant> getParticipants() {
        return mParticipants;
    }

    @Override
    public NetworkInfoListener getNetworkInfo() {
        if (!PaasManager.isManagerAlive())
            return null;

        return getConferenceManager().getNetworkInfo();
    }

    /**
     * Flattens the success and fail StringModel lists into plain strings, treating a null list as
     * empty, then reports an unmute or a mute result depending on getIsUnMute(), with getIsAll()
     * passed through.
     */
    private void handleSwitchAudio(MuteData data) {
        PaaSLog.e("handleSwitchAudio - " + data.getIsUnMute());

        List<String> successList = new ArrayList<>();
        List<String> failList = new ArrayList<>();

        if (data.getSuccessTypeList() != null) {
            for (StringModel d : data.getSuccessTypeList())
                successList.add(d.getString());
        }
        if (data.getFailTypeList() != null) {
            for (StringModel d : data.getFailTypeList())
                failList.add(d.getString());
        }

        if (data.getIsUnMute())
            mAudioService.mAudioServiceListenerProxy.onReceivedUnmuteResult(successList, failList, data.getIsAll());
        else
            mAudioService.mAudioServiceListenerProxy.onReceivedMuteResult(successList, failList, data.getIsAll());
    }

    @Override
    public void release() {
        UiEventBus.unregister(this);

        logE(Channel.TAG + Channel.LOG_LINE);
        logE(Channel.TAG + "  release()");
        logE(Channel.TAG + Channel.LOG_LINE);

        if (getConferenceManager() != null && getConnectedState() == ConnectState.CONNECTED)
            getConferenceManager().requestLeaveChannel3(false);

        PaasManager.getIcList().clear();
        mVideoService.release();
        mAudioService.init();

        CPaasCore.release2();
        PaasManager.getBizLogicAdaptor().destroyChannel();

        mChannelUtil.mRequestDisconnect = false;
        mChannelUtil.mRequestConnect = false;
        mChannelUtil.mRequestRegister = false;
        mChannelUtil.mRegistered = false;

        mFeatureCode = 0;
    }

    @Override
    public String getChannelId() {
        if (!PaasManager.isManagerAlive())
            return "";

        if (getConnectedState() == ConnectState.CONNECTED || getConnectedState() == ConnectState.DISCONNECTING)
            return PaasManager.getDec(getConferenceManager().getConferenceInfo().getChannelId());
        else
            return "";
    }

    @Override
    public String getCreatedTime() {
        if (PaasManager.isManagerAlive() && getConferenceManager().getConferenceInfo() != null)
            return getConferenceManager().getConferenceInfo().getCreateTime();
        else
            return "";
    }

    @Override
    public String getServerTime() {
        if (PaasManager.isManagerAlive() && getConferenceManager().getConferenceInfo() != null)
            return getConferenceManager().getConferenceInfo().getServerTime();
        else
            return "";
    }

    @Override
    public String getChannelInfo() {
        if (!PaasManager.isManagerAlive())
            return "";

        StringBuilder info = new StringBuilder();

        info.append("ID : " + getChannelId());
        info.append("\nParticipant List : ");

        List<ConferenceParticipant> partList = getConferenceManager().getMemberList();
        if (partList != null) {
            for (int i = 0; i < partList.size(); i++) {
                info.append("\nParticipant " + (i + 1) + " : " + PaasManager.getDec(partList.get(i).getActorId()));
            }
        }

        info.append("\nCreated Time : " + getInstance().getCreatedTime());
        info.append("\nServer Time : " + getInstance().getServerTime());

        return info.toString();
    }

    @Override
    public void registerPhoneState() {
        mChannelUtil.registerPhoneState();
    }

    @Override
    public void unregisterPhoneState() {
        mChannelUtil.unregisterPhoneState();
    }

    public void logE(String msg) {
        PaaSLog.e(msg);
    }

    @Override
    public void onAudioPathChange(int audioPath) {
        mChannelUtil.mChannelListenerProxy.onAudioPathChanged(audioPath);
    }

    @Override
    public void onLog(String msg) {
        PaaSLog.e(msg);
    }

    @Override
    public int switchMediaPath(String participantId, MediaType2 mediaType, MediaPathType type) {
        PaaSLog.i(TAG + "switchMediaPath");

        if (!PaasManager.isManagerAlive())
            return -20001;

        String weaverId = PaasManager.getEnc(participantId);
        return getConferenceManager().switchMediaPath(weaverId, mediaType, type);
    }

    /**
     * A result of 0 reports onRegistered; any other value is passed to onRegisterFailure as it
     * stands.
     */
    private void handleRegister(int result) {
        logE(TAG + "handleRegister() - " + result);

        if (result == 0)
            mChannelUtil.mConnectListenerProxy.onRegistered();
        else
            mChannelUtil.mConnectListenerProxy.onRegisterFailure(result);
    }

    /**
     * Only members whose getStatus() is 1 are copied into mParticipants, and a member whose raw id
     * is already there is skipped, so repeated join responses do not add duplicates. The audio
     * path is chosen from the current call state before listeners get onConnected.
     */
    private void handleJoinSuccess() {
        if (mEnableService)
            PaasManager.startService();

        for (ConferenceParticipant participant : getConferenceManager().getMemberList()) {
            PaaSLog.d(TAG + "channel join : participant id : " + participant.getActorId());

            if (participant.getStatus() != 1)
                continue;

            boolean isExist = false;

            for (Participant mParticipant : mParticipants) {
                if (TextUtils.equals(mParticipant.getRawActorId(), participant.getActorId())) {
                    isExist = true;
                    break;
                }
            }

            if (!isExist) {
                // An IC manager id is added to getIcList only together with a new entry;
                // handlePushLeaveChannel removes it again.
                if (TextUtils.equals(participant.getDeviceType(), IC_MANAGER))
                    PaasManager.getIcList().add(participant.getActorId());
                mParticipants.add(new Participant(participant));
            }
        }

        getVoipManager().selectAudioPath(mChannelUtil.getCallState());

        mChannelUtil.mConnectListenerProxy.onConnected(null);
    }

    /**
     * Resets the logic adaptor by destroying and reinitializing the channel, then maps -10099 to
     * -20019 and -10041 to -20022. Any other code reaches onConnectFailure unchanged; for example,
     * -10050 is reported as -10050.
     */
    private void handleJoinFail(IConferenceInfo conferenceInfo) {
        PaasManager.getBizLogicAdaptor().destroyChannel();
        PaasManager.getBizLogicAdaptor().initializeChannel();

        if (conferenceInfo.getErrorCode() == -10099)
            mChannelUtil.mConnectListenerProxy.onConnectFailure(-20019);
        else if (conferenceInfo.getErrorCode() == -10041)
            mChannelUtil.mConnectListenerProxy.onConnectFailure(-20022);
        else
            mChannelUtil.mConnectListenerProxy.onConnectFailure(conferenceInfo.getErrorCode());
    }

    /**
     * A missing conference manager or conference info counts as failure -20003, with the same
     * adaptor reset that handleJoinFail does. Error code 0 means success, and video is then
     * enabled according to mUseVideoPrefMode before participants are loaded.
     */
    private void handleResponseJoinChannel() {
        IConferenceInfo conferenceInfo = null;

        if (getConferenceManager() != null)
            conferenceInfo = getConferenceManager().getConferenceInfo();

        if (conferenceInfo != null) {
            logE(TAG + "response join - errcode : " + conferenceInfo.getErrorCode());

            if (conferenceInfo.getErrorCode() != 0) {
                handleJoinFail(conferenceInfo);
            } else {
                getVoipManager().getUserCount();
                getVoipManager().enableVideo(mUseVideoPrefMode);

                handleJoinSuccess();
            }
        } else {
            logE(TAG + "conferenceInfo is null");
            mChannelUtil.mConnectListenerProxy.onConnectFailure(-20003);

            PaasManager.getBizLogicAdaptor().destroyChannel();
            PaasManager.getBizLogicAdaptor().initializeChannel();
        }
    }

    /**
     * The pushed actor must be found in the conference manager's member list, or the push is
     * ignored. An entry with the same raw id is updated in place, otherwise a new one is appended,
     * and either way the listeners receive that entry.
     */
    private void handlePushJoinChannel(NotifyJoin jsonRes) {
        logE(TAG + "handlePushJoinChannel");

        if (!PaasManager.isManagerAlive())
            return;

        ConferenceParticipant resultPart = null;
        ActorData actorData = jsonRes.getActorData();

        if (actorData != null)
            resultPart = getConferenceManager().findMember(actorData.getActorId());

        if (resultPart == null)
            return;

        // actorData cannot be null here, because resultPart could only be found through it.
        if (TextUtils.equals(actorData.getDeviceType(), STT_MANAGER))
            return;

        boolean isExist = false;
        Participant partData = null;
        for (Participant participant : mParticipants) {
            if (TextUtils.equals(participant.getRawActorId(), resultPart.getActorId())) {
                partData = participant;
                participant.update(resultPart);
                isExist = true;
                break;
            }
        }

        if (!isExist) {
            if (TextUtils.equals(resultPart.getDeviceType(), IC_MANAGER))
                PaasManager.getIcList().add(resultPart.getActorId());
            partData = new Participant(resultPart);
            mParticipants.add(partData);
        }

        mChannelUtil.mChannelListenerProxy.onParticipantConnected(partData);
    }

    /**
     * Pushes without an actor id and STT_MANAGER pushes are ignored; an id not in mParticipants
     * changes nothing and raises no callback.
     */
    private void handlePushLeaveChannel(NotifyLeave jsonRes) {
        logE(TAG + "handlePushLeaveChannel");

        if (!PaasManager.isManagerAlive())
            return;

        ActorData actorData = jsonRes.getActorData();
        if (actorData == null || TextUtils.isEmpty(actorData.getActorId()))
            return;

        if (TextUtils.equals(actorData.getDeviceType(), STT_MANAGER))
            return;

        for (Participant participant : mParticipants) {
            if (TextUtils.equals(participant.getRawActorId(), actorData.getActorId())) {
                if (TextUtils.equals(participant.getDeviceType(), IC_MANAGER))
                    PaasManager.getIcList().remove(participant.getRawActorId());
                // The break right after the removal ends the for-each, so its iterator is never
                // advanced over the changed list.
                mParticipants.remove(participant);
                mChannelUtil.mChannelListenerProxy.onParticipantDisconnected(participant, jsonRes.getReason(), jsonRes.getBucketMessage());
                break;
            }
        }
    }

    private void handleNotifyRemoveActor(NotifyRemoveActor jsonRes) {
        // The reason and bucket message go straight to onForceDisconnected; mParticipants and the
        // request flags are not touched here.
        int reason = jsonRes.getReason();
        String msg = jsonRes.getBucketMessage();
        mChannelUtil.mChannelListenerProxy.onForceDisconnected(reason, msg);
    }

    /**
     * An isUnMuteAll of 1 or 0 only raises onParticipantAudioForcedEnabled, with true for 1 and
     * false for 0. Any other value walks getVoipparticipantlist(): the local user stops local
     * audio, other known members get audio off in both the conference record and the mirrored
     * Participant, and unknown ids are only logged. Every listed id, found or not, goes raw into
     * the forced-disabled callback.
     */
    private void handlePushActorForcedSwitchAudio(ResVoip res) {
        if (res.getIsUnMuteAll() == 1 || res.getIsUnMuteAll() == 0) {
            mAudioService.mAudioServiceListenerProxy.onParticipantAudioForcedEnabled(res.getReqUserId(),
                    (res.getIsUnMuteAll() == 1 ? true : false), res.getBucketMessage());
            return;
        }
        List<String> list = new ArrayList<>();
        if (res.getVoipparticipantlist() != null && res.getVoipparticipantlist().size() > 0) {
            for (ActorData actor : res.getVoipparticipantlist()) {
                logE(TAG + "handlePushActorForcedSwitchAudio - " + actor.getActorId());
                list.add(actor.getActorId());

                ConferenceParticipant conferenceParticipant = getConferenceManager().findMember(actor.getActorId());
                if (conferenceParticipant == null) {
                    logE(TAG + "handlePushActorForcedSwitchAudio - not exist - " + actor.getActorId());
                } else if (TextUtils.equals(getMyRawId(), conferenceParticipant.getActorId())) {
                    logE(TAG + "handlePushActorForcedSwitchAudio - my id - " + actor.getActorId());
                    mAudioService.stopLocalAudio();
                } else {
                    conferenceParticipant.setAudioOn(false);
                    updateParticipant(conferenceParticipant);
                }
            }
        }

        mAudioService.mAudioServiceListenerProxy.onParticipantAudioForcedDisabled(res.getReqUserId(), list);
    }

    private void handlePushHandOver(String laterSessionId) {
        logE(TAG + "handlePushHandOver");
        mChannelUtil.mChannelListenerProxy.onParticipantHandOver(laterSessionId);
    }

    private void handlePushBucketMessage(NotifyReceiveBucketMessage responseBucketMessage) {
        String id = responseBucketMessage.getSenderId();
        String msg = responseBucketMessage.getMessage();

        mChannelUtil.mChannelListenerProxy.onPushBucketMessage(id, msg);
    }

    private void handlePushConferenceDisconnectAlarm() {
        mChannelUtil.mChannelListenerProxy.onConferenceDisconnectAlarm();
    }

    /**
     * Builds one IcActor per entry from the decoded id and both device names, then reports the
     * whole list in a single callback.
     */
    private void handlePushActorDisconnectAlarm(NotifyActorDisconnectAlarm data) {
        ArrayList<IcActor> actorList = new ArrayList<>();

        for (IcActorData actor : data.getActorList()) {
            actorList.add(new IcActor(PaasManager.getDec(actor.getActorId()),
                    actor.getKorDeviceName(), actor.getEngDeviceName()));
        }

        mChannelUtil.mChannelListenerProxy.onActorDisconnectAlarm(actorList);
    }

    /**
     * Sets the max resolution on the first participant whose raw id matches. The listener is
     * called even when none matches, and it gets the raw id.
     */
    private void handlePushChangeResolution(NotifyChangeResolution data) {
        String id = data.getActorId();
        int resolution = data.getResolution();

        for (Participant participant : mParticipants) {
            if (TextUtils.equals(participant.getRawActorId(), id)) {
                participant.setMaxVideoResolution(resolution);
                break;
            }
        }

        mVideoService.mVideoServiceListenerProxy.onParticipantResolutionChanged(id, resolution);
    }

    /**
     * For example, session type 2 reports true and session type 1 reports false.
     */
    private void handlePushChangeVideoPath(NotifyChangeMediaPath path) {
        mVideoService.mVideoServiceListenerProxy.onParticipantVideoPathChanged(path.getActorId(),
                (path.getSessionType() == SESSION_TYPE_P2P) ? true : false);
    }

    private void handlePushChangeScreenSharePath(NotifyChangeMediaPath path) {
        mScreenShareService.mScreenShareServiceListenerProxy.onParticipantScreenSharePathChanged(path.getActorId(),
                (path.getSessionType() == SESSION_TYPE_P2P) ? true : false);
    }

    /**
     * Event 785 reports -20100 and 786 reports -20101; any other id raises no callback.
     */
    private void handlePushP2PConnectEvent(int eventId) {
        switch (eventId) {
            case 785:
                mChannelUtil.mChannelListenerProxy.onP2PConnectionEvent(-20100);
                break;

            case 786:
                mChannelUtil.mChannelListenerProxy.onP2PConnectionEvent(-20101);
                break;
        }
    }

    /**
     * The controller id and sharing flag are read from the screen-share manager's draw settings
     * when the event is handled. Event 505 disables, 507 and 509 both pause, and 501 enables.
     */
    private void handlePushRemoteControl(int currentEvent) {
        ScreenShareState state = PaasManager.getScreenShareManager().getDrawSettings();

        switch (currentEvent) {
            case 505:
                mScreenShareService.mScreenShareServiceListenerProxy.onParticipantRemoteControlDisabled();
                break;
            case 507:
            case 509:
                mScreenShareService.mScreenShareServiceListenerProxy.onParticipantRemoteControlPause(state.getRemoteControllerId(), state.isSharing());
                break;
            case 501:
                mScreenShareService.mScreenShareServiceListenerProxy.onParticipantRemoteControlEnabled(state.getRemoteControllerId());
                break;
        }
    }

    private void handlePushFeedbackMessage(SttFeedbackData data) {
        mChannelUtil.mChannelListenerProxy.onPushFeedbackMessage(makeFeedbackMessage(data));
    }

    /**
     * Copies the feedback fields one by one; only the actor id is converted, with getDec, and the
     * rest pass unchanged.
     */
    private FeedbackMessageImpl makeFeedbackMessage(SttFeedbackData feedbackData) {
        FeedbackMessageImpl message = new FeedbackMessageImpl();

        message.setActorId(PaasManager.getDec(feedbackData.getActorId()));
        message.setLanguage(feedbackData.getLanguage());
        message.setText(feedbackData.getText());
        message.setTime(feedbackData.getTime());
        message.setUtteranceSeq(feedbackData.getUtteranceSeq());
        message.setIsFinal(feedbackData.getIsFinal());

        return message;
    }

    /**
     * Refreshes the first mirrored entry whose raw id matches part; a member that is not in
     * mParticipants is not added.
     */
    public void updateParticipant(ConferenceParticipant part) {
        for (Participant participant : mParticipants) {
            if (TextUtils.equals(participant.getRawActorId(), part.getActorId())) {
                participant.update(part);
                break;
            }
        }
    }

    public int getFeatureCode() {
        return mFeatureCode;
    }

    @Override
    public void startForegroundService(int id, Notification notification) {
        PaasManager.startServiceWithNotification(id, notification);
    }

    @Override
    public void stopForegroundService(boolean removeNotification) {
        PaasManager.stopForegroundService(removeNotification);
    }

    /**
     * A null message or a null snapshot still raises onSnapshotCreated, with an empty array and
     * size 0, so listeners get one callback per snapshot event. The logged array length and
     * getSnapshotSize() are separate values, and both are passed on.
     */
    private void handlePushSnapshotCreated(ResVoip data) {
        if (data != null && data.getSnapshotData() != null) {
            byte[] snapshotData = data.getSnapshotData().toByteArray();
            logE("handlePushSnapshotCreated() - size : " + snapshotData.length + ", snapshot size : " + data.getSnapshotSize());
            mVideoService.mVideoServiceListenerProxy.onSnapshotCreated(snapshotData, data.getSnapshotSize());
        } else {
            logE("handlePushSnapshotCreated() - data is empty!");
            mVideoService.mVideoServiceListenerProxy.onSnapshotCreated(new byte[0], 0);
        }
    }

    @Override
    public void onCameraError() {
        mChannelUtil.mChannelListenerProxy.onLocalError(-20301);
    }

    @Override
    public void onVoiceAmplitude(int db) {
        UiEventBus.sendEventWithArg(80006, db);
    }

    /**
     * Holder idiom: the JVM initializes ChannelHolder, and so builds the Channel, on first access
     * to INSTANCE, and class initialization runs only once.
     */
    public static class ChannelHolder {
        public static final Channel INSTANCE = new Channel();

        private ChannelHolder() {
        }
    }
}
