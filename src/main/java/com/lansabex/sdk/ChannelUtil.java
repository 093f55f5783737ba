/*
 * Relays connection and channel events from the core managers to the client's registered
 * listeners, tracks the phone's call state and works out a single connection state for the
 * channel. The core calls mConnectListenerProxy or mChannelListenerProxy, and most of their
 * callbacks post to a main-looper Handler. There they update the request flags, adjust audio
 * through the voip manager, fan the event out to the client's listener lists, and on terminal
 * events release the channel. The phone-state listener feeds the static mCallState, and
 * getConnectedState combines it with the request flags and the conference status.
 * registerPhoneState must run before call-state changes are seen, and unregisterPhoneState stops
 * them.
 */
package com.lansabex.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lansabex.sdk.interfaces.FeedbackMessage;
import com.lansabex.sdk.listener.ChannelListener;
import com.lansabex.sdk.listener.ConnectListener;
import com.lansabex.sdk.util.PaaSLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.CallConfig;
import unnamed.CPaasCore;
import unnamed.UiEventBus;
import unnamed.FrontManager;
import unnamed.AudioCallEngine;
import unnamed.IConferenceInfo;
import unnamed.SystemMonitor;
import unnamed.CallService;

/**
 * PAASChannel에서 공통으로 사용하는 메소드<br>
 */
class ChannelUtil {
    /**
     * Separator printed above and below the disconnect, force-disconnect and network-error log
     * lines so those events stand out in the log.
     */
    private static final String LOG_LINE = "----------------------------------------------------";

    private static final String TAG = "[PaasChannel]";

    /**
     * Event id list built once when the class loads and shared by every instance; the literals are
     * passed to UiEventBus.EventIdList in the order given.
     */
    public static final UiEventBus.EventIdList mEventFilter = new UiEventBus.EventIdList(
            Arrays.asList(-1, 116, 119, 120, 902, 100, 101,
                    103, 104, 107, 106, 10108, 150, 151, 152, 702, 704, 705, 781, 782, 720, 740, 741, 711,
                    70018, 70019, 70020, 70021, 70022,
                    602, 725, 727, 728, 730, 729, 731, 733, 735, 723, 501, 505, 507, 509, 785, 786, 140, 709, 142,
                    773, 783, 784, 707, 757, 787, 788, 905, 700,
                    80001, 80006,
                    10006, 10007, 10008,
                    70089, 70090,
                    70023
            ));

    /** 연결 해제 요청 상태 */
    public boolean mRequestDisconnect = false;

    /** 연결 요청 상태 */
    public boolean mRequestConnect = false;

    /** Registration 요청 상태 */
    public boolean mRequestRegister = false;

    /** Registered 여부 */
    public boolean mRegistered = false;

    /** CLIENT에서 사용하는 채널 리스너 */
    public CopyOnWriteArrayList<ChannelListener> mChannelListener;

    /** CLIENT에서 사용하는 연결 리스너 */
    public CopyOnWriteArrayList<ConnectListener> mConnectListener;

    /** 모든 Event를 받을 Handler */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /** 마지막으로 받은 전화 상태 */
    private static int mCallState;

    /**
     * Receives call-state changes once registerPhoneState has subscribed it. While the channel is
     * connected it forwards the new state to the voip manager, then records the state and relays
     * it to the client.
     */
    @SuppressWarnings("deprecation")
    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        /**
         * 이전 전화 상태가 IDLE이 아니면 VoipManager에 전화 상태를 전달한다.
         *
         * @param oldMode 변경된 전화 상태
         */
        private void handleCallStateIdle(int oldMode) {
            // mCallState still holds the previous state here, because onCallStateChanged updates
            // it only after this handler returns. For OFFHOOK then IDLE, the check sees OFFHOOK,
            // passes, and the voip manager gets IDLE.
            if (mCallState != TelephonyManager.CALL_STATE_IDLE) {
                logE("통화 종료 - audioMode -> true");

                // The parameter carries the new state, which is always IDLE on this path.
                getVoipManager().setLogLevel(oldMode);

                // A missing conference is only logged; the state has already been forwarded and
                // nothing is aborted.
                if (getConferenceManager().getConferenceInfo() == null) {
                    logE("ConferenceInfo is null!!");
                }
            }
        }

        /**
         * 매니저가 살아 있으면 변경된 전화 상태에 따라 처리한다.
         *
         * @param oldMode 변경된 전화 상태
         */
        private void handleUpdateCallState(int oldMode) {
            // Both handlers below reach the voip manager through PaasManager, so nothing is
            // forwarded once the manager is gone.
            if (PaasManager.isManagerAlive() == false) {
                return;
            }

            logE("[PaasChannel]handleUpdateCallState() " + oldMode);
            // Any value other than the three TelephonyManager call states falls through and is
            // ignored.
            switch (oldMode) {
            case TelephonyManager.CALL_STATE_IDLE:
                handleCallStateIdle(oldMode);
                break;
            // OFFHOOK and RINGING share one handler; which one arrived is decided inside it by the
            // new state passed on.
            case TelephonyManager.CALL_STATE_OFFHOOK:
            case TelephonyManager.CALL_STATE_RINGING:
                handleUpdateCallStateRinging(oldMode);
                break;
            }
        }

        /**
         * 이전 전화 상태가 IDLE 또는 RINGING이면 VoipManager에 전화 상태를 전달한다.
         *
         * @param oldMode 변경된 전화 상태
         */
        private void handleUpdateCallStateRinging(int oldMode) {
            // Forwards only when the previous state was IDLE or RINGING. IDLE to RINGING and
            // RINGING to OFFHOOK reach the voip manager, but OFFHOOK to RINGING or a repeated
            // OFFHOOK do not.
            if (mCallState == TelephonyManager.CALL_STATE_IDLE ||
                    mCallState == TelephonyManager.CALL_STATE_RINGING) {
                getVoipManager().setLogLevel(oldMode);
            }
        }

        @Override
        public void onCallStateChanged(int state, String callNo) {
            PaaSLog.e("[PaasChannel]onCallStateChanged() state : " + state);
            PaaSLog.d("[PaasChannel]onCallStateChanged() callNo : " + callNo + ", mCallState : " + mCallState);

            // Uses the combined state, so while any register, connect or disconnect request is
            // pending the phone state is not passed to the voip manager.
            if (getConnectedState() == ChannelInterface.ConnectState.CONNECTED) {
                handleUpdateCallState(state);
            }

            // Stored after the handlers run so that they can compare the old state with the new
            // one; the field is static, so every instance sees the same value.
            mCallState = state;
            // The client is told about every change, whether or not the channel is connected.
            mChannelListenerProxy.onCallStateChanged(state, callNo);

            super.onCallStateChanged(state, callNo);
        }
    };
    /**
     * MessageManager, VoipManager 등의 연결/해제 이벤트 Proxy 리스너<br>
     * CLIENT에 연결 이벤트를 보내기 위해 사용<br>
     */
    public final ConnectListener mConnectListenerProxy = new ConnectListener() {
        // Core-side connect callback; the channelId argument is not used, and listeners receive
        // the channel's own id instead.
        @Override
        public void onConnected(final String channelId) {
            // Posting to the main looper runs the flag updates, audio setup and client callbacks
            // on the UI thread, in the order the events arrived.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    logE(TAG+"onConnected()");

                    // Clearing the connecting flag and marking the channel registered lets
                    // getConnectedState fall through to the conference status.
                    mRequestConnect = false;
                    mRegistered = true;

                    // Sets the video resolution to its current value, which re-applies it to the
                    // video service for the new connection.
                    Channel.getInstance().getVideoService().setVideoResolution(Channel.getInstance().getVideoService().getVideoResolution());

                    getConferenceManager().setStarted(true);

                    // The audio path is picked from the last recorded phone call state.
                    getVoipManager().selectAudioPath(getCallState());
                    getVoipManager().setAudioPathListener((Channel) Channel.getInstance());

                    getVoipManager().setUseCallVolume(Channel.getInstance().getAudioService().useCallVolume());

                    // Playback is stopped before remote audio may be started below.
                    getVoipManager().stopPlayback();

                    // 자동 소리켜기 설정
                    if (((AudioServiceImpl)Channel.getInstance().getAudioService()).isAutoControl()) {
                        Channel.getInstance().getAudioService().startAllRemoteAudio();
                    }

                    // Returning here when no connect listener list exists also skips the network
                    // status report at the end.
                    if (mConnectListener == null) {
                        return;
                    }

                    // Read from the channel rather than taken from the callback argument.
                    String roomNo = Channel.getInstance().getChannelId();

                    for (ConnectListener l : mConnectListener) {
                        l.onConnected(roomNo);
                    }

                    // 네트워크 상태 전송
                    sendNetworkStatus();
                }
            });
        }

        @Override
        public void onDisconnected(final String roomNo) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Captured before release so that listeners still receive the id of the
                    // channel that went away.
                    final String channelId = Channel.getInstance().getChannelId();
                    // Unregistered from the event bus first so no further bus events reach the
                    // channel during teardown.
                    UiEventBus.unregister(Channel.getChannelInstance());

                    logE(TAG + LOG_LINE);
                    logE(TAG + "  onDisconnected()");
                    logE(TAG + LOG_LINE);

                    // CLIENT에 이벤트를 전달
                    if (mConnectListener != null) {
                        for (ConnectListener l : mConnectListener) {
                            l.onDisconnected(channelId);
                        }
                    }

                    // The flags are reset only after listeners ran, so a listener that calls
                    // getConnectedState still sees DISCONNECTING if a disconnect was requested.
                    mRegistered = false;
                    mRequestDisconnect = false;

                    // Release comes last, after the client has been told and the flags reset.
                    Channel.getInstance().release();
                }
            });
        }

        @Override
        public void onRegistered() {
            // Unlike most callbacks here, this one is not posted; flags change and listeners run
            // on whatever thread the core used.
            logE(TAG+"onRegistered()");
            mRequestRegister = false;
            mRegistered = true;
            // CLIENT에 이벤트를 전달
            if (mConnectListener != null) {
                for (ConnectListener l : mConnectListener) {
                    l.onRegistered();
                }
            }
        }

        @Override
        public void onConnectFailure(final int exceptionCode) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    UiEventBus.unregister(Channel.getChannelInstance());

                    logE(TAG+"onConnectFailure() : "+ exceptionCode);

                    // CLIENT에 이벤트를 전달
                    if (mConnectListener != null) {
                        for (ConnectListener l : mConnectListener) {
                            l.onConnectFailure(exceptionCode);
                        }
                    }

                    // On this failure path the channel is released before the flags are cleared,
                    // so release runs while CONNECTING may still be reported.
                    Channel.getInstance().release();

                    mRegistered = false;
                    mRequestConnect = false;
                }
            });
        }

        @Override
        public void onDisconnectFailure() {
            // Posted like the other teardown paths, it unregisters, notifies, releases and then
            // clears the flags.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    UiEventBus.unregister(Channel.getChannelInstance());

                    logE(TAG+"onDisconnectFailure()");

                    // CLIENT에 이벤트를 전달
                    if (mConnectListener != null) {
                        for (ConnectListener l : mConnectListener) {
                            l.onDisconnectFailure();
                        }
                    }

                    Channel.getInstance().release();

                    mRegistered = false;
                    mRequestDisconnect = false;
                }
            });
        }

        @Override
        public void onRegisterFailure(int errorCode) {
            // Also runs synchronously on the calling thread, including the channel release at the
            // end.
            logE(TAG+"onRegisterFailure() : "+ errorCode);
            mRequestRegister = false;
            mRegistered = false;

            // CLIENT에 이벤트를 전달
            if (mConnectListener != null) {
                for (ConnectListener l : mConnectListener) {
                    l.onRegisterFailure(errorCode);
                }
            }

            Channel.getInstance().release();
        }
    };

    /**
     * MessageManager 등의 채널 이벤트 Proxy 리스너<br>
     * CLIENT에 이벤트를 보내기 위해 사용<br>
     */
    public final ChannelListener mChannelListenerProxy = new ChannelListener() {
        @Override
        public void onActorDisconnectAlarm(final ArrayList<IcActor> list) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The list is dereferenced for logging, so the core must never pass null here.
                    logE(TAG+"onActorDisconnectAlarm() - size : "+ list.size());

                    if (mChannelListener == null) {
                        return;
                    }

                    for (ChannelListener l : mChannelListener) {
                        l.onActorDisconnectAlarm(list);
                    }
                }
            });
        }

        @Override
        public void onForceDisconnected(final int reason, final String reasonMessage) {
            // Notifies the client and releases the channel without touching the connection flags.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    logE(TAG+LOG_LINE);
                    logE(TAG + "  onForceDisconnected() : "+ reason);
                    logE(TAG+LOG_LINE);

                    if (mChannelListener != null) {
                        for (ChannelListener l : mChannelListener) {
                            l.onForceDisconnected(reason, reasonMessage);
                        }
                    }

                    Channel.getInstance().release();
                }
            });
        }

        @Override
        public void onPushFeedbackMessage(final FeedbackMessage feedbackMessage) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    logE(TAG+"onPushFeedbackMessage()");

                    if (mChannelListener == null) {
                        return;
                    }

                    for (ChannelListener l : mChannelListener) {
                        l.onPushFeedbackMessage(feedbackMessage);
                    }
                }
            });
        }

        @Override
        public void onPushBucketMessage(final String key, final String message) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mChannelListener == null) {
                        return;
                    }
                    // The key is run through PaasManager.getDec before delivery; the message is
                    // passed on unchanged.
                    final String index = PaasManager.getDec(key);
                    for (ChannelListener l : mChannelListener) {
                        l.onPushBucketMessage(index, message);
                    }
                }
            });
        }

        @Override
        public void onConferenceDisconnectAlarm() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    logE(TAG+"onConferenceDisconnectAlarm()");

                    if (mChannelListener == null) {
                        return;
                    }

                    for (ChannelListener l : mChannelListener) {
                        l.onConferenceDisconnectAlarm();
                    }
                }
            });
        }

        @Override
        public void onP2PConnectionEvent(final int type) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Logs the raw event type, and listeners receive the same value.
                    logE(TAG+"onP2PConnectionEvent() - "+ type);

                    if (mChannelListener == null) {
                        return;
                    }

                    for (ChannelListener l : mChannelListener) {
                        l.onP2PConnectionEvent(type);
                    }
                }
            });
        }

        @Override
        public void onOverPerformance() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Carries no data; only the event itself is relayed.
                    logE(TAG+"onOverPerformance()");

                    if (mChannelListener == null) {
                        return;
                    }

                    for (ChannelListener l : mChannelListener) {
                        l.onOverPerformance();
                    }
                }
            });
        }

        @Override
        public void onParticipantHandOver(final String sessionID) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The log shows the session id as received, while listeners get it after
                    // PaasManager.getDec.
                    logE(TAG+"onParticipantHandOver() - "+ sessionID);

                    if (mChannelListener == null) {
                        return;
                    }

                    String id = PaasManager.getDec(sessionID);
                    for (ChannelListener l : mChannelListener) {
                        l.onParticipantHandOver(id);
                    }
                }
            });
        }

        @Override
        public void onLocalError(final int code) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Listeners receive the local error code as it arrived; the channel is not
                    // released on this path.
                    logE(TAG+"onLocalError() : "+ code);

                    if (mChannelListener == null) {
                        return;
                    }

                    for (ChannelListener l : mChannelListener) {
                        l.onLocalError(code);
                    }
                }
            });
        }

        @Override
        public void onNetworkError(final int code) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Handled as a teardown: the channel leaves the event bus, the client is
                    // notified and the channel is released, but the request flags are left as they
                    // are.
                    UiEventBus.unregister(Channel.getChannelInstance());

                    logE(TAG+LOG_LINE);
                    logE(TAG+"  onNetworkError()");
                    logE(TAG+LOG_LINE);

                    if (mChannelListener != null) {
                        for (ChannelListener l : mChannelListener) {
                            l.onNetworkError(code);
                        }
                    }

                    Channel.getInstance().release();
                }
            });
        }

        @Override
        public void onAudioPathChanged(final int path) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Relays the new audio path without informing the voip manager; the path is
                    // only forwarded.
                    logE(TAG+"onAudioPathChanged() - "+ path);

                    if (mChannelListener == null) {
                        return;
                    }

                    for (ChannelListener l : mChannelListener) {
                        l.onAudioPathChanged(path);
                    }
                }
            });
        }

        @Override
        public void onScreenDpiChanged(final int dpi) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Passed straight to listeners; nothing in this class reacts to the new value.
                    logE(TAG+"onScreenDpiChanged() : "+ dpi);

                    if (mChannelListener == null) {
                        return;
                    }
                    for (ChannelListener l : mChannelListener) {
                        l.onScreenDpiChanged(dpi);
                    }
                }
            });
        }

        @Override
        public void onParticipantConnected(final Participant p) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The participant object is handed over as received, on the main thread.
                    logE(TAG + "onParticipantConnected()");
                    if (mChannelListener == null) {
                        return;
                    }
                    for (ChannelListener l : mChannelListener) {
                        l.onParticipantConnected(p);
                    }
                }
            });
        }

        @Override
        public void onParticipantDisconnected(final Participant p, final int reason, final String reasonData) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Reason code and data are relayed unchanged together with the participant.
                    logE(TAG + "onParticipantDisconnected()");
                    if (mChannelListener == null) {
                        return;
                    }
                    for (ChannelListener l : mChannelListener) {
                        l.onParticipantDisconnected(p, reason, reasonData);
                    }
                }
            });
        }

        @Override
        public void onCallStateChanged(final int state, final String incomingNumber) {
            // Reached from the phone-state listener; posting moves the client callback onto the
            // main thread even if the system delivered the change elsewhere.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    logE(TAG + "onCallStateChanged() - " + state);
                    if (mChannelListener == null) {
                        return;
                    }
                    for (ChannelListener l : mChannelListener) {
                        l.onCallStateChanged(state, incomingNumber);
                    }
                }
            });
        }

        @Override
        public void onScreenOrientationChanged(final int orientation) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Orientation changes are only logged and relayed, with no local handling.
                    logE(TAG + "onScreenOrientationChanged() : " + orientation);
                    if (mChannelListener == null) {
                        return;
                    }
                    for (ChannelListener l : mChannelListener) {
                        l.onScreenOrientationChanged(orientation);
                    }
                }
            });
        }
    };

    /**
     * Fetched from PaasManager on every call, so each use sees the manager's current instance
     * rather than a cached one.
     */
    private static CallService getConferenceManager() {
        return PaasManager.getConferenceManager();
    }

    private static AudioCallEngine getVoipManager() {
        return PaasManager.getVoipManager();
    }

    /**
     * CallConfig 내용 로깅<br>
     *
     * @param voipConfig 연결 설정
     */
    public static void logConnectParams(CallConfig voipConfig, String roomNo, String userId) {
        // The message is built only when debug logging is enabled; the auth key and pin are
        // written as fixed masks, never as their values.
        if (PaaSLog.minimumLogLevel <= Log.DEBUG) {
            StringBuilder sb = new StringBuilder();

            sb.append("Connect : Service ID : ")
                    .append(voipConfig.getServiceId())
                    .append(", Channel ID : ")
                    .append(roomNo)
                    .append(", Actor ID : ")
                    .append(userId);

            sb.append("\nfrontManagerAuthKey : ").append("****");

            sb.append("\nPin : ").append("****");

            sb.append("\nprivateFrontManagerList : ");

            // Both front manager lists must be non-null; their entries are appended with no
            // separator between them.
            List<FrontManager> frontManagers = voipConfig.getPrivateFrontManagerList();
            for (FrontManager frontManager : frontManagers) {
                sb.append(frontManager.getString());
            }

            // No newline precedes this header, so it follows the last private entry on the same
            // line.
            sb.append("publicFrontManagerList : ");
            frontManagers = voipConfig.getPublicFrontManagerList();
            for (FrontManager frontManager : frontManagers) {
                sb.append(frontManager.getString());
            }

            PaaSLog.d(sb.toString());
        }
    }

    /**
     * Both listener lists start as null and are created on the first add.
     */
    public ChannelUtil() { }

    /**
     * 채널 리스너를 추가한다.
     * <br>중복해서 추가되지 않는다.
     * 
     * @param listener 추가할 리스너
     */
    public void addChannelListener(ChannelListener listener) {
        // The list is created lazily. Duplicates are detected with indexOf, which compares by
        // equals, so an equal listener added twice is kept only once.
        if (mChannelListener == null) {
            mChannelListener = new CopyOnWriteArrayList<ChannelListener>();
        }
        else {
            if (mChannelListener.indexOf(listener) >= 0) {
                return;
            }
        }
        mChannelListener.add(listener);
        logE(TAG+"addChannelListener count : "+ mChannelListener.size());
    }

    /**
     * 연결 리스너를 추가한다.
     * <br>중복해서 추가되지 않는다.
     * 
     * @param listener 추가할 리스너
     */
    public void addConnectListener(ConnectListener listener) {
        // Same lazy creation and duplicate check as the channel listener list.
        if (mConnectListener == null) {
            mConnectListener = new CopyOnWriteArrayList<ConnectListener>();
        }
        else {
            if (mConnectListener.indexOf(listener) >= 0) {
                return;
            }
        }
        mConnectListener.add(listener);
        logE(TAG+"addConnectListener count : "+ mConnectListener.size());
    }

    /**
     * 등록된 채널 리스너를 모두 삭제한다.
     */
    public void clearChannelListener() {
        logE(TAG+"clearChannelListener()");

        if (mChannelListener != null) {
            mChannelListener.clear();
            // Setting the list to null makes every proxy callback skip dispatch; the next add
            // creates a fresh list.
            mChannelListener = null;
        }
    }

    /**
     * 등록된 연결 리스너를 모두 삭제한다.
     */
    public void clearConnectListener() {
        logE(TAG+"clearConnectListener()");

        if (mConnectListener != null) {
            mConnectListener.clear();
            // After this the connect proxies skip dispatch, and onConnected also skips the network
            // status report.
            mConnectListener = null;
        }
    }

    /**
     * 저장된 통화상태를 반환한다.<br>
     * 
     * @return 통화상태
     */
    public int getCallState() {
        // Returns the static value seeded by registerPhoneState and updated by the phone-state
        // listener; it is 0 if neither has run.
        return mCallState;
    }

    private ChannelInterface.ConnectState getConnectStatus() {

        // Maps the conference status: null info gives ERROR, 1 gives CONNECTED, -99 gives ERROR,
        // and any other value gives DISCONNECTED.
        IConferenceInfo conferenceInfo = getConferenceManager().getConferenceInfo();
        if (conferenceInfo == null) {
            return ChannelInterface.ConnectState.ERROR;
        }

        if (conferenceInfo.getStatus() == 1) {
            return ChannelInterface.ConnectState.CONNECTED;
        }
        else if (conferenceInfo.getStatus() == -99) {
            return ChannelInterface.ConnectState.ERROR;
        }

        return ChannelInterface.ConnectState.DISCONNECTED;
    }

    /**
     * 연결 상태를 반환한다.
     * 
     * @return 연결 상태
     */
    public ChannelInterface.ConnectState getConnectedState() {
        // The checks run in priority order: pending register, connect, disconnect, then a dead
        // manager, then the conference status. If several request flags are set, the earliest one
        // wins.
        if (mRequestRegister) {
            return ChannelInterface.ConnectState.REGISTERING;
        }

        if (mRequestConnect) {
            return ChannelInterface.ConnectState.CONNECTING;
        }

        if (mRequestDisconnect) {
            return ChannelInterface.ConnectState.DISCONNECTING;
        }

        if (PaasManager.isManagerAlive() == false) {
            return ChannelInterface.ConnectState.NOT_INITIALIZED;
        }

        ChannelInterface.ConnectState state = getConnectStatus();
        // A registered channel reports REGISTERED whenever the conference is not connected. With
        // status 0 or -99 the result is REGISTERED; with status 1 it is CONNECTED.
        if (mRegistered && state != ChannelInterface.ConnectState.CONNECTED) {
            return ChannelInterface.ConnectState.REGISTERED;
        }

        return state;
    }

    /**
     * 연결 응답 처리<br>
     * 1. 통화 볼륨 사용 여부 설정 <br>
     * 2. 재생 중지 <br>
     * 3. 자동 소리켜기 설정 <br>
     * 4. CLIENT에 이벤트 전달 <br>
     */
    public void handleStartCallRes() {
        // Repeats the tail of onConnected (call volume, stop playback, auto audio, client
        // notification, network report) without changing any flags, the resolution or the audio
        // path.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                getVoipManager().setUseCallVolume(Channel.getInstance().getAudioService().useCallVolume());

                getVoipManager().stopPlayback();

                // 자동 소리켜기 설정
                if (((AudioServiceImpl)Channel.getInstance().getAudioService()).isAutoControl()) {
                    Channel.getInstance().getAudioService().startAllRemoteAudio();
                }

                // An absent listener list returns early, so no network status is sent either.
                if (mConnectListener == null) {
                    return;
                }

                String roomNo = Channel.getInstance().getChannelId();

                for (ConnectListener l : mConnectListener) {
                    l.onConnected(roomNo);
                }

                // 네트워크 상태 전송
                sendNetworkStatus();
            }
        });

    }

    /**
     * All logging in this class goes through here at error level, regardless of how routine the
     * message is.
     */
    public void logE(String message) {
        PaaSLog.e(message);
    }

    /**
     * 전화 상태 리스너 등록<br>
     */
    @SuppressWarnings("deprecation")
    public void registerPhoneState() {
        // Depends on PaasManager.mContext being set before this is called.
        TelephonyManager telephonyManager = (TelephonyManager) PaasManager.mContext.getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager != null) {
            // Seeds the stored state with the current call state so the first callback compares
            // against a real previous value; without a telephony manager the state and the
            // subscription are left unchanged.
            mCallState = telephonyManager.getCallState();
            telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    private void sendNetworkStatus() {
        // With no known network type nothing is sent.
        String type = SystemMonitor.getNetworkType();
        if (type == null) {
            return;
        }

        CPaasCore.getBizLogic().sendNetworkStatus(type);
    }

    /**
     * 채널 리스너를 삭제한다.
     * 
     * @param listener 삭제할 리스너
     */
    public void removeChannelListener(ChannelListener listener) {
        if (mChannelListener != null) {
            // Removes only the first equal element. Because the list is copy-on-write, a proxy
            // that is iterating keeps its snapshot, so a listener removing itself during a
            // callback does not disturb the loop.
            int index = mChannelListener.indexOf(listener);
            if (index >= 0) {
                mChannelListener.remove(index);
            }

            logE(TAG+"removeChannelListener count : "+ mChannelListener.size());
        }
    }

    /**
     * 연결 리스너를 삭제한다.
     * 
     * @param listener 삭제할 리스너
     */
    public void removeConnectListener(ConnectListener listener) {
        if (mConnectListener != null) {
            // An unknown listener leaves the list unchanged; the count is logged either way.
            int index = mConnectListener.indexOf(listener);
            if (index >= 0) {
                mConnectListener.remove(index);
            }

            logE(TAG+"removeConnectListener count : "+ mConnectListener.size());
        }
    }

    /**
     * 전화 상태 리스너 해제<br>
     */
    @SuppressWarnings("deprecation")
    public void unregisterPhoneState() {
        TelephonyManager telephonyManager = (TelephonyManager) PaasManager.mContext.getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager != null) {
            // LISTEN_NONE stops callbacks on this listener, and the last stored call state is
            // kept.
            telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }
}
