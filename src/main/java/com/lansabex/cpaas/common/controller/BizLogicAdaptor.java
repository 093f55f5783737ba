/*
 * Singleton that bridges the native VcEngine to the app's Java listeners for two features sharing
 * one engine: the channel and contents (file transfer). The engine is started by whichever
 * initialize call finds both features destroyed, and it is torn down by whichever destroy call
 * leaves both destroyed. Engine output enters through notifyResponseEvent, which posts it to a
 * main-looper Handler. handleResponseEvent then decodes it and either completes the oldest queued
 * MessageTask for that code or routes it by code to the conference, VoIP, screen-share or contents
 * listener. The static mState gates both directions: requests need RUNNING, and events other than
 * 101 are dropped unless RUNNING.
 */
package com.lansabex.cpaas.common.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.synono.doc.vcmsg.model.ActorData;
import com.synono.doc.vcmsg.model.LogStrPair;
import com.synono.doc.vcmsg.model.MouseInfo;
import com.synono.doc.vcmsg.model.MsgBody;
import com.synono.doc.vcmsg.model.NotifyActorDisconnectAlarm;
import com.synono.doc.vcmsg.model.NotifyChangeActiveTalkers;
import com.synono.doc.vcmsg.model.NotifyChangeAudioStatus;
import com.synono.doc.vcmsg.model.NotifyChangeMediaPath;
import com.synono.doc.vcmsg.model.NotifyChangeResolution;
import com.synono.doc.vcmsg.model.NotifyChangeVideoStatus;
import com.synono.doc.vcmsg.model.NotifyFeedbackData;
import com.synono.doc.vcmsg.model.NotifyJoin;
import com.synono.doc.vcmsg.model.NotifyLeave;
import com.synono.doc.vcmsg.model.NotifyReceiveBucketMessage;
import com.synono.doc.vcmsg.model.NotifyRemoveActor;
import com.synono.doc.vcmsg.model.NotifyTransferStatus;
import com.synono.doc.vcmsg.model.ReqSetServer;
import com.synono.doc.vcmsg.model.ResNetworkInfo;
import com.synono.doc.vcmsg.model.ResScreenShare;
import com.synono.doc.vcmsg.model.ResVoip;
import com.synono.doc.vcmsg.model.ScreenShareData;
import com.synono.doc.vcmsg.model.SendDrawDataReq;
import com.synono.doc.vcmsg.model.Server;
import com.synono.doc.vcmsg.model.ServerLog;
import com.lansabex.cpaas.common.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.CPaasCore;
import unnamed.CallEngine;
import unnamed.CallEventListener;
import unnamed.FrontManager;
import unnamed.MessageTask;
import unnamed.ResponseEvent;
import unnamed.ServerLogMessage;
import unnamed.SetServerRequest;
import unnamed.SystemMonitor;
import unnamed.TransferEventListener;
import unnamed.VcMessageHandler;
import unnamed.VoipEventListener;

import standin.voip.VcEngine;

public final class BizLogicAdaptor implements CallEngine {
    public static final String CLASSNAME = "[BizLogicAdaptor] ";

    private static final int EVENT_NOTIFY_RESPONSE = 10;
    private static final int EVENT_NOTIFY_ERROR = 11;

    public static final int NONE = 0;
    /**
     * Single-letter protocol tags from FrontManager are turned into these engine protocol numbers
     * by makeProtocolType.
     */
    private static final int COMM_PROTOCOL_TCP_WS = 0;
    private static final int COMM_PROTOCOL_UDP = 1;
    private static final int COMM_PROTOCOL_TCP_WSS = 2;
    private static final String SVR_PROTOCOL_TCP_WS = "W";
    private static final String SVR_PROTOCOL_TCP_WSS = "S";
    private static final String SVR_PROTOCOL_UDP = "U";

    /**
     * NULL until initServer sets RUNNING. It becomes DESTROYING once a 101 request or a 101/107
     * reply is seen while contents is destroyed, and returns to NULL in destroy(). It is read both
     * before posting in notifyResponseEvent and again when the Handler runs.
     */
    private static AtomicReference<AdaptorState> mState = new AtomicReference<>(AdaptorState.NULL);

    /**
     * Channel teardown sets the conference and VoIP listeners to null, and contents teardown sets
     * the contents listener to null.
     */
    private CallEventListener mConferenceNotifyCB;
    private VcMessageHandler mScreenShareNotifyCB;
    private TransferEventListener mContentsNotifyCB;
    private VoipEventListener mVoipNotifyCB;

    private Context mContext;
    private WCBroadcastReceiver mReceiver;

    public static final int MODE_NOTHING = 0;
    public static final int MODE_CHANNEL = 1;
    public static final int MODE_FILE_TRANSFER = 2;

    /**
     * Every posted message is cast to ResponseEvent regardless of its what value and handled on
     * the main thread. Exceptions are logged and then rethrown, so they still propagate out of the
     * looper.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                ResponseEvent ev = (ResponseEvent)msg.obj;
                handleResponseEvent(ev);
                super.handleMessage(msg);
            } catch (Exception e) {
                Log.writeLog(e);
                throw e;
            }
        }
    };
    /**
     * Pending request tasks keyed by message id, each list in send order. putMessage appends and
     * getMessage removes the head, so two requests with the same code are matched to replies
     * first-in first-out.
     */
    private final Map<Integer, List<MessageTask>> mMsgMap = new HashMap<>();

    /**
     * Filled by setServerList. Private entries become internal servers and public entries external
     * ones, and initServer refuses to start when both lists are empty.
     */
    private ArrayList<FrontManager> mPublicFrontManagerList = new ArrayList<>();
    private ArrayList<FrontManager> mPrivateFrontManagerList = new ArrayList<>();

    /**
     * Both flags start true. handleResponseEvent and handleResponseNotifyEvent drop everything
     * while both are true.
     */
    private boolean mIsDestroyedChannel = true;
    private boolean mIsDestroyedContents = true;

    /**
     * Initialization-on-demand holder: the single instance is created when InstanceHolder is first
     * loaded, which the JVM does once.
     */
    private BizLogicAdaptor() {}

    public static class InstanceHolder {
        public static final BizLogicAdaptor instance = new BizLogicAdaptor();
    }

    public static BizLogicAdaptor getInstance() {
        return BizLogicAdaptor.InstanceHolder.instance;
    }

    /**
     * Only called when both features are destroyed. It clears the state, the queued tasks and the
     * server lists before sending request code 2 to the engine, and returns the engine's result.
     * Because the lists are emptied, a later initialize needs setServerList again, or initServer
     * returns -20002.
     */
    private int destroy() {
        logI("destroy()");
        mState.set(AdaptorState.NULL);
        mMsgMap.clear();
        mPrivateFrontManagerList.clear();
        mPublicFrontManagerList.clear();
        int res = jniRequestEvent(2, null, null);
        if (res != 0) {
            logE("destroyApplication fail!!!!! res : " + res);
        }

        return res;
    }

    /**
     * Returns and removes the oldest task for the code, or null if none is queued. A code seen for
     * the first time gets an empty list, so the map gains an entry even when nothing was waiting.
     */
    private MessageTask getMessage(int code) {
        MessageTask msg = null;
        if (mMsgMap.containsKey(code)) {
            List<MessageTask> list = mMsgMap.get(code);
            if (!list.isEmpty()) {
                msg = list.remove(0);
            }
        } else {
            mMsgMap.put(code, new ArrayList<MessageTask>());
        }

        return msg;
    }

    private int handleResponseEvent(ResponseEvent ev) {
        try {
            if (ev.eventType != 306 && ev.eventType != 131) {
                logI("handleResponseEvent() eventType : " + ev.eventType);
            }
            if (mIsDestroyedChannel && mIsDestroyedContents) {
                logE("handleResponseEvent : Already destroyed!!!!");
                return 0;
            }
            // Event 101 passes even outside RUNNING. For example, after requestEvent sets
            // DESTROYING for a 101 request, the engine's 101 reply still reaches its task here.
            if ((mState.get() != AdaptorState.RUNNING) && ev.eventType != 101) {
                logE("handleResponseEvent() Adaptor state is not running!!!! mState : " + mState.get());
                return 0;
            }

            MessageType msgType = null;
            // fromCode may throw IllegalArgumentException for an unknown event type. The exception
            // is logged, msgType stays null, and the event is discarded with -10000.
            try {
                msgType = MessageType.fromCode(ev.eventType);
            } catch (IllegalArgumentException e) {
                logE(Log.getStackTraceString(e));
            }

            if (msgType == null) {
                return -10000;
            }
            int reqCode = msgType.getCode();

            MsgBody msg = null;
            // With a null or empty payload the body stays null, and listeners and tasks receive
            // null.
            if (ev.payload != null && ev.payload.length > 0) {
                msg = CPaasCore.getCodecFactory().decode(ev.eventType, ev.payload);
            }

            // A positive MessageType code marks the event as a reply. It goes only to the queued
            // task and is never routed to the notification listeners.
            if (reqCode > NONE) {
                MessageTask reqMsg = getMessage(reqCode);
                logI("handleResponseEvent() reqCode : " + reqCode);
                logI("reqMsg : " + reqMsg);
                if (reqMsg != null) {
                    reqMsg.onMessageResult(reqMsg, ev.eventType, msg);
                }

                // After a 101 or 107 reply with contents already destroyed, the state becomes
                // DESTROYING, so later events other than 101 are dropped.
                if (ev.eventType == 101 || ev.eventType == 107) {
                    if (mIsDestroyedContents) {
                        setDestroyingState();
                    }
                }
            } else {
                handleResponseNotifyEvent(ev.eventType, msg);
            }

            return 0;
        } catch (Exception e) {
            Log.writeLog(e);
            throw e;
        }
    }

    /**
     * Routes by code range: 101–199 to channel handling, 701–722 to VoIP handling, 785 and 786 to
     * P2P, and everything else to processNotifyEvent. For example, 704 goes to
     * processNotifyVoipEvent, while 723 falls outside 701–722 and lands in processNotifyEvent.
     */
    private int handleResponseNotifyEvent(int resCode, MsgBody msgBody) {
        try {
            if (resCode != 306 && resCode != 131) {
                logI("handleResponseNotifyEvent() resCode : " + resCode);
            }
            if (mIsDestroyedChannel && mIsDestroyedContents) {
                logE("handleResponseNotifyEvent : Already destroyed!!!!");
                return 0;
            }

            if (resCode > 100 && resCode < 200) {
                processNotifyChannelEvent(resCode, msgBody);
            } else if (resCode > 700 && resCode <= 722) {
                processNotifyVoipEvent(resCode, msgBody);
            } else if ((resCode == 785) || (resCode == 786)) {
                processNotifyP2PEvent(resCode);
            } else {
                processNotifyEvent(resCode, msgBody);
            }

            return 0;
        } catch (Exception e) {
            Log.writeLog(e);
            throw e;
        }
    }

    /**
     * Runs when the first feature initializes, so mContext is set here before registerWCReceiver
     * uses it. It starts the engine with request code 1, passing this adaptor, then sets RUNNING
     * before sending the server list. A failed set-server request is only logged and does not
     * change the returned result.
     */
    private int initServer() {
        int res;
        mContext = CPaasCore.getContext();

        if (isListEmpty(mPrivateFrontManagerList) && isListEmpty(mPublicFrontManagerList)) {
            logE("initManager fail!!!!!! server url not found");
            return -20002;
        }

        res = jniRequestEvent(1, null, this);
        if (res != 0) {
            return res;
        }

        List<Server> serverList = makeServerList(mPrivateFrontManagerList, mPublicFrontManagerList);

        mState.set(AdaptorState.RUNNING);

        if (requestSetServer(serverList) < 0) {
            Log.e("requestSetServer return!!");
        }

        return res;
    }

    private boolean isListEmpty(List list) {
        return (list == null || list.isEmpty());
    }

    private void logE(String msg) {
        Log.e("[BizLogicAdaptor] " + msg);
    }

    private void logI(String msg) {
        Log.i("[BizLogicAdaptor] " + msg);
    }

    /**
     * Builds one key/value entry for a server log. sendNetworkStatus uses it.
     */
    public static LogStrPair makeLogKey(String key, String val) {
        LogStrPair str = new LogStrPair();
        str.setLogKey(key);
        str.setLogValue(val);
        return str;
    }

    /**
     * "W" maps to 0 and "S" maps to 2. "U", null, empty or any other tag maps to 1 (UDP).
     */
    private int makeProtocolType(String protocolType) {
        if (TextUtils.isEmpty(protocolType)) return COMM_PROTOCOL_UDP;

        switch (protocolType) {
            case SVR_PROTOCOL_TCP_WS:
                return COMM_PROTOCOL_TCP_WS;
            case SVR_PROTOCOL_TCP_WSS:
                return COMM_PROTOCOL_TCP_WSS;
            case SVR_PROTOCOL_UDP:
            default:
                return COMM_PROTOCOL_UDP;
        }
    }

    /**
     * Private servers come first, then public ones, each list in its own order, with the internal
     * flag telling them apart. A null list is skipped.
     */
    private List<Server> makeServerList(ArrayList<FrontManager> privateFrontManagerList, ArrayList<FrontManager> publicFrontManagerList) {
        List<Server> serverList = new ArrayList<>();
        Server server;

        if (privateFrontManagerList != null) {
            for (FrontManager manager : privateFrontManagerList) {
                server = new Server();
                server.setIp(manager.getIp());
                server.setPort(manager.getPort());
                server.setProtocolType(makeProtocolType(manager.getProtocolType()));
                server.setIsIternal(true);
                serverList.add(server);
            }
        }

        if (publicFrontManagerList != null) {
            for (FrontManager frontManager : publicFrontManagerList) {
                server = new Server();
                server.setIp(frontManager.getIp());
                server.setPort(frontManager.getPort());
                server.setProtocolType(makeProtocolType(frontManager.getProtocolType()));
                server.setIsIternal(false);
                serverList.add(server);
            }
        }

        return serverList;
    }

    /**
     * Ignored once the channel is destroyed, and codes not listed are dropped silently. Join (103)
     * and leave (104) go to both the conference and the VoIP listener. The body is cast to the
     * type each case expects.
     */
    private void processNotifyChannelEvent(int resCode, MsgBody msg) {
        if (mIsDestroyedChannel) {
            return;
        }

        switch (resCode) {
            case 103:
                mConferenceNotifyCB.onJoin(resCode, (NotifyJoin)msg);
                mVoipNotifyCB.onJoin(resCode, (NotifyJoin) msg);
                break;
            case 104:
                mConferenceNotifyCB.onLeave(resCode, (NotifyLeave)msg);
                mVoipNotifyCB.onLeave(resCode, (NotifyLeave) msg);
                break;
            case 107:
                mConferenceNotifyCB.onActorRemoved(resCode, (NotifyRemoveActor)msg);
                break;
            case 150:
                mConferenceNotifyCB.onActorDisconnectAlarm(resCode, (NotifyActorDisconnectAlarm)msg);
                break;
            case 152:
                mConferenceNotifyCB.onActorUpdated(resCode, (ActorData)msg);
                break;
            case 120:
                mConferenceNotifyCB.onConnectionStateChanged(resCode);
                break;
            case 151:
                mConferenceNotifyCB.onReconnecting(resCode);
                break;
            case 106:
                mConferenceNotifyCB.onBucketMessageReceived(resCode, (NotifyReceiveBucketMessage)msg);
                break;
            case 131:
                mConferenceNotifyCB.onNetworkInfoReceived(resCode, (ResNetworkInfo)msg);
                break;
        }
    }

    /**
     * Also gated on the channel. Code 306 additionally needs contents to be live, so transfer
     * status reaches the contents listener only while both features are initialized.
     */
    private void processNotifyEvent(int resCode, MsgBody msg) {
        if (mIsDestroyedChannel) {
            return;
        }
        switch (resCode) {
            case 501:
            case 505:
            case 507:
            case 509:
            case 724:
            case 725:
            case 727:
            case 729:
            case 731:
            case 733:
            case 735:
                mScreenShareNotifyCB.onScreenSharePreview(resCode, (ScreenShareData)msg);
                break;
            case 602:
                mScreenShareNotifyCB.onSendDrawData(resCode, (SendDrawDataReq)msg);
                break;
            case 723:
                mScreenShareNotifyCB.onScreenShareResponse(resCode, (ResScreenShare)msg);
                break;
            case 740:
                mScreenShareNotifyCB.onScreenShareUpdate(resCode, (ScreenShareData)msg);
                break;
            case 741:
                mScreenShareNotifyCB.onScreenShareStart(resCode, (ScreenShareData)msg);
                break;
            case 773:
                mVoipNotifyCB.onError(resCode);
                break;
            case 781:
                mConferenceNotifyCB.onResolutionChanged(resCode, (NotifyChangeResolution)msg);
                break;
            case 782:
                mVoipNotifyCB.onChangeActiveTalkers(resCode, (NotifyChangeActiveTalkers) msg);
                break;
            case 783:
                mConferenceNotifyCB.onMediaPathChanged(resCode, (NotifyChangeMediaPath)msg);
                break;
            case 784:
                mScreenShareNotifyCB.onChangeMediaPath(resCode, (NotifyChangeMediaPath)msg);
                break;
            case 788:
                mScreenShareNotifyCB.onVoipResult(resCode, (ResVoip)msg);
                break;
            case 306:
                if (mIsDestroyedContents) {
                    break;
                }
                mContentsNotifyCB.onTransferStatus(resCode, (NotifyTransferStatus)msg);
                break;
            case 757:
                mVoipNotifyCB.onInviteResponse(resCode, (ResVoip) msg);
                break;
            case 906:
                mVoipNotifyCB.onHeartbeat();
                break;
            case 905:
                mConferenceNotifyCB.onFeedbackReceived(resCode, (NotifyFeedbackData) msg);
                break;
        }
    }

    /**
     * Only the code is forwarded to the conference listener; the decoded body is not used.
     */
    private void processNotifyP2PEvent(int resCode) {
        if (mIsDestroyedChannel) {
            return;
        }
        mConferenceNotifyCB.onP2PConnectionEvent(resCode);
    }

    /**
     * Although reached through the VoIP range, cases here go to three listeners: conference for
     * 704/705, screen-share for 711/712, and VoIP for the rest.
     */
    private void processNotifyVoipEvent(int resCode, MsgBody msg) {
        if (mIsDestroyedChannel) {
            return;
        }
        switch (resCode) {
            case 704:
                mConferenceNotifyCB.onAudioStatusChanged(resCode, (NotifyChangeAudioStatus)msg);
                break;
            case 705:
                mConferenceNotifyCB.onVideoStatusChanged(resCode, (NotifyChangeVideoStatus)msg);
                break;
            case 709:
                mVoipNotifyCB.onHoldResponse(resCode, (ResVoip) msg);
                break;
            case 710:
                mVoipNotifyCB.onCancelResponse(resCode, (ResVoip) msg);
                break;
            case 720:
                mVoipNotifyCB.onTimeout(resCode);
                break;
            case 721:
                mVoipNotifyCB.onCallResponse(resCode, (ResVoip) msg);
                break;
            case 722:
                mVoipNotifyCB.onStatusResponse(resCode, (ResVoip) msg);
                break;
            case 707:
                mVoipNotifyCB.onModifyResponse(resCode, (ResVoip) msg);
                break;
            case 711:
                mScreenShareNotifyCB.onMouseInfo(resCode, (MouseInfo)msg);
                break;
            case 712:
                mScreenShareNotifyCB.onScreenShareStop();
                break;
        }
    }

    private void putMessage(int code, MessageTask msg) {
        if (mMsgMap.containsKey(code)) {
            List<MessageTask> list = mMsgMap.get(code);
            list.add(msg);
        } else {
            List<MessageTask> list = new ArrayList<>();
            list.add(msg);
            mMsgMap.put(code, list);
        }
    }

    /**
     * A new receiver is created on each channel initialization and registered with the receiver's
     * own filter. destroyChannel unregisters it.
     */
    private void registerWCReceiver() {
        mReceiver = new WCBroadcastReceiver();
        mContext.registerReceiver(mReceiver, mReceiver.getFilter());
    }

    @Override
    public void clearSurfaceId(long id) {
        boolean result = jniClearSurfaceId(id);
        logI("clearSurfaceId() removed : " + result);
    }

    /**
     * Returns at once if already destroyed. The flag is set first, so events still waiting in the
     * Handler are dropped. An IllegalArgumentException from unregistering is only logged. The
     * engine itself is destroyed only if contents is already destroyed.
     */
    @Override
    public int destroyChannel() {
        if (mIsDestroyedChannel) {
            return 0;
        }

        logI("destroyApplication()");

        int res = 0;

        mIsDestroyedChannel = true;

        try {
            mContext.unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
            logE(Log.getStackTraceString(e));
        }

        if (CPaasCore.getChannelSession() != null) {
            CPaasCore.getChannelSession().release();
            CPaasCore.getChannelSession().setAudioPathListener(null);
        }
        BizLogicAdaptor.getInstance().setConferenceNotifyCallback(null);
        BizLogicAdaptor.getInstance().setVoipNotifyCallback(null);

        if (mIsDestroyedContents) {
            res = destroy();
            SystemMonitor.stopMonitoring();
        }

        CPaasCore.destroyManager(MODE_CHANNEL);
        return res;
    }

    /**
     * Marks contents destroyed and clears its listener. The shared engine and monitoring are
     * stopped only when the channel is also destroyed.
     */
    @Override
    public int destroyContents() {
        logI("destroyApplication()");

        int res = 0;

        mIsDestroyedContents = true;

        if (mIsDestroyedChannel) {
            res = destroy();
            SystemMonitor.stopMonitoring();
        }
        BizLogicAdaptor.getInstance().setContentsNotifyCallback(null);
        CPaasCore.destroyManager(MODE_FILE_TRANSFER);

        return res;
    }

    @Override
    public long getSurfaceId(Object view) {
        return jniGetSurfaceId(view);
    }

    /**
     * If contents is live, the engine is already running, so only the channel manager and the
     * receiver are set up. If initServer fails, the flag stays true and a retry runs initServer
     * again. Calling this while already initialized forces RUNNING, which undoes an earlier
     * DESTROYING.
     */
    @Override
    public int initializeChannel() {
        logI("initManager() mIsDestroyedChannel : " + mIsDestroyedChannel);

        if (mIsDestroyedChannel) {
            if (mIsDestroyedContents) {
                int result = initServer();
                if (result != 0) {
                    logE("initManager fail!!!!!! res : " + result);
                    return result;
                }

                SystemMonitor.startMonitoring();
            }
            CPaasCore.initManager(MODE_CHANNEL);

            registerWCReceiver();

            mIsDestroyedChannel = false;
        } else {
            logE("initManager() Initialized already!! mState : " + mState.get());
            if (mState.get() != AdaptorState.RUNNING) {
                mState.set(AdaptorState.RUNNING);
            }
        }

        return 0;
    }

    /**
     * Mirrors initializeChannel for file transfer, but registers no receiver.
     */
    @Override
    public int initializeContents() {
        logI("initManager() mIsDestroyedChannel : " + mIsDestroyedChannel);

        if (mIsDestroyedContents) {
            if (mIsDestroyedChannel) {
                int result = initServer();
                if (result != 0) {
                    logE("initManager fail!!!!!! res : " + result);
                    return result;
                }

                SystemMonitor.startMonitoring();
            }
            CPaasCore.initManager(MODE_FILE_TRANSFER);

            mIsDestroyedContents = false;
        } else {
            logE("initManager() Initialized already!! mState : " + mState.get());
            if (mState.get() != AdaptorState.RUNNING) {
                mState.set(AdaptorState.RUNNING);
            }
        }
        return 0;
    }

    /**
     * The conference listener is told first. Error 116 stops there when it reaches the conference
     * listener, so the contents listener hears 116 only while the channel is destroyed or has no
     * listener.
     */
    public int notifyError(int errorCode, int reqCode) {
        if (!mIsDestroyedChannel && mConferenceNotifyCB != null) {
            mConferenceNotifyCB.onNotifyError3(errorCode, reqCode);
            if (errorCode == 116) {
                return 0;
            }
        }

        if (!mIsDestroyedContents && mContentsNotifyCB != null) {
            mContentsNotifyCB.onNotifyError2(errorCode, reqCode);
        }

        return 0;
    }

    /**
     * Entry point for engine output. It checks the state before posting, and handleResponseEvent
     * checks it again because the state can change before the message runs. It returns 0 whether
     * or not the event was posted.
     */
    public int notifyResponseEvent(int eventType, byte[] payload) {
        if (eventType != 131 && eventType != 306) {
            logE("notifyResponseEvent() eventType : " + eventType);
        }

        if ((mState.get() != AdaptorState.RUNNING) && eventType != 101) {
            logE("notifyResponseEvent() State is not running!!! mState : " + mState.get());
            return 0;
        }

        ResponseEvent event = new ResponseEvent(eventType, payload);
        Message msg = Message.obtain();
        msg.what = EVENT_NOTIFY_RESPONSE;
        msg.obj = event;

        mHandler.sendMessage(msg);
        return 0;
    }

    /**
     * Sends a bare code with no body, no state check and no queued task.
     */
    public int requestEvent(int reqCode) {
        logE("requestEvent() reqCode : " + reqCode);
        return jniRequestEvent(reqCode, null, null);
    }

    /**
     * Outside RUNNING the request is dropped but still returns 0. A 101 request with contents
     * destroyed sets DESTROYING before sending, which blocks later requests while the 101 reply
     * still passes. A negative engine result is returned without queuing, and the task is queued
     * for its reply only when isCompleted() is true.
     */
    @Override
    public int requestEvent(MessageTask req) {
        logI("requestEvent() code : " + req.getMessageId());

        if (mState.get() != AdaptorState.RUNNING) {
            logE("requestEvent() Adaptor state is not running!!!! mState : " + mState.get());
            return 0;
        }

        if (req.getMessageId() == 101) {
            if (mIsDestroyedContents) {
                setDestroyingState();
            }
        }

        int result = jniRequestEvent(req.getMessageId(), req.getBodyBytes(), req.getPayload());

        if (result < 0) {
            logE("requestEvent Error : " + result);
            return result;
        }

        if (req.isCompleted()) {
            putMessage(req.getMessageId(), req);
        }

        return 0;
    }

    /**
     * Returns -1 for a null list. Otherwise it wraps the list in a set-server request and returns
     * that request's result.
     */
    public int requestSetServer(List<Server> serverList) {
        logI("requestSetServer() called");

        if (serverList == null) {
            logE("serverList is NULL");
            return -1;
        }
        ReqSetServer request = new ReqSetServer();
        request.setServerList(serverList);
        SetServerRequest reqMsg = new SetServerRequest(request, null);
        return reqMsg.request();
    }

    @Override
    public void sendApplicationStatus(long jsHeapSize, long jsHeapSizeLimit, long deviceRAMSize) {
        logI("serverlog : sendApplicationStatus()");
        jniSendApplicationStatus(jsHeapSize, jsHeapSizeLimit, deviceRAMSize);
    }

    /**
     * Sends a type-2 server log holding two pairs: "BT" with the given network type and "IA" with
     * "Y".
     */
    @Override
    public int sendNetworkStatus(String networkType) {
        logI("serverlog : sendNetworkStatus : " + networkType);

        ServerLog sl = new ServerLog();
        List<LogStrPair> list = new ArrayList<>();

        list.add(makeLogKey("BT", networkType));
        list.add(makeLogKey("IA", "Y"));

        sl.setLogStr(list);
        sl.setLogType(2);

        ServerLogMessage result = new ServerLogMessage(sl, null);
        return result.request();
    }

    @Override
    public void setConferenceNotifyCallback(CallEventListener cb) {
        this.mConferenceNotifyCB = cb;
    }

    @Override
    public void setContentsNotifyCallback(TransferEventListener cb) {
        mContentsNotifyCB = cb;
    }

    /**
     * Public, so callers outside the class can also block requests and all events except 101.
     */
    public void setDestroyingState() {
        logI("setDestroyingState()");
        mState.set(AdaptorState.DESTROYING);
    }

    @Override
    public void setScreenShareNotifyCallback(VcMessageHandler cb) {
        this.mScreenShareNotifyCB = cb;
    }

    /**
     * Replaces both lists with copies of the given lists' elements. Later changes to the caller's
     * lists do not affect the adaptor.
     */
    @Override
    public void setServerList(ArrayList<FrontManager> privateList, ArrayList<FrontManager> publicList) {
        mPrivateFrontManagerList.clear();
        mPrivateFrontManagerList.addAll(privateList);
        mPublicFrontManagerList.clear();
        mPublicFrontManagerList.addAll(publicList);
    }

    @Override
    public void setVoipNotifyCallback(VoipEventListener cb) {
        this.mVoipNotifyCB = cb;
    }

    /**
     * These private helpers forward directly to the static VcEngine calls.
     */
    private boolean jniClearSurfaceId(long id) {
        return VcEngine.clearSurfaceId(id);
    }

    private long jniGetSurfaceId(Object surfaceView) {
        return VcEngine.getSurfaceId(surfaceView);
    }

    private int jniRequestEvent(int code, byte[] data, Object surfaceView) {
        return VcEngine.requestEvent(code, data, surfaceView);
    }

    private void jniSendApplicationStatus(long jsHeapSize, long jsHeapSizeLimit, long deviceRAMSize) {
        VcEngine.sendApplicationStatus(jsHeapSize, jsHeapSizeLimit, deviceRAMSize);
    }

    /**
     * NULL before initialization and after destroy(). RUNNING lets requests and events through,
     * while DESTROYING lets only 101 events through.
     */
    public enum AdaptorState {
        NULL, RUNNING, DESTROYING;
    }
}
