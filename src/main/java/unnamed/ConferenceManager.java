/*
 * Holds the state of one conference session (conference info, login member, member list and count)
 * and turns server notifications into UI events posted through UiEventBus. Request methods build
 * request models from a CallConfig and pass them to message task objects whose request() returns
 * an error code. Responses come back through onMessageBody and are routed by message id: 100 for
 * join, 101 for leave, 108 for register. A join response sets the conference status to 1, replaces
 * the member list and picks the login member by matching actorId. Member notifications act only on
 * members that are already listed with status 1.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.synono.doc.vcmsg.model.ActorData;
import com.synono.doc.vcmsg.model.ChangeResolutionReq;
import com.synono.doc.vcmsg.model.FeedbackData;
import com.synono.doc.vcmsg.model.JoinReq;
import com.synono.doc.vcmsg.model.JoinRes;
import com.synono.doc.vcmsg.model.LogStrPair;
import com.synono.doc.vcmsg.model.MsgBody;
import com.synono.doc.vcmsg.model.NotifyActorDisconnectAlarm;
import com.synono.doc.vcmsg.model.NotifyChangeAudioStatus;
import com.synono.doc.vcmsg.model.NotifyChangeMediaPath;
import com.synono.doc.vcmsg.model.NotifyChangeResolution;
import com.synono.doc.vcmsg.model.NotifyChangeVideoStatus;
import com.synono.doc.vcmsg.model.NotifyFeedbackData;
import com.synono.doc.vcmsg.model.NotifyJoin;
import com.synono.doc.vcmsg.model.NotifyLeave;
import com.synono.doc.vcmsg.model.NotifyReceiveBucketMessage;
import com.synono.doc.vcmsg.model.NotifyRemoveActor;
import com.synono.doc.vcmsg.model.RegisterReq;
import com.synono.doc.vcmsg.model.ReqFeedbackData;
import com.synono.doc.vcmsg.model.ReqSwitchMediaPath;
import com.synono.doc.vcmsg.model.ResNetworkInfo;
import com.synono.doc.vcmsg.model.SendBucketMessageReq;
import com.synono.doc.vcmsg.model.ServerLog;
import com.synono.doc.vcmsg.model.StringModel;
import com.synono.doc.vcmsg.model.SttFeedbackData;
import com.lansabex.cpaas.common.controller.BizLogicAdaptor;
import com.lansabex.cpaas.common.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ConferenceManager implements CallService, MessageCallback3, CallEventListener {

    /**
     * Set by requestRegister2 (trimmed) and requestJoinChannel2 (as given); handleJoinChannelRes2
     * compares it with each actor to find the login member.
     */
    public String actorId = "";
    /**
     * Stored by requestLeaveChannel3; handleLeaveChannelRes2 reads it to choose between posting a
     * UI event and destroying the channel.
     */
    public boolean isRep = false;
    public boolean started = false;

    public NetworkInfoListener networkInfo = new NetworkState2();
    public IConferenceInfo conferenceInfo;
    public ConferenceParticipant loginMember = null;
    public List<ConferenceParticipant> members = new ArrayList<>();
    /**
     * Recomputed by countMember2 to count members with status 1, but leaveMember2 lowers it by one
     * whatever the removed member's status.
     */
    public int memberCount = 0;
    /**
     * Taken from the CallConfig on register or join; sendSttFeedback sends it, so it is null until
     * one of those runs.
     */
    public String serviceId;

    /**
     * Registers this instance as the biz logic's conference notification callback, so each new
     * instance takes over that role.
     */
    public ConferenceManager() {
        CPaasCore.getBizLogic().setConferenceNotifyCallback(this);
    }

    public static CallService create() {
        return new ConferenceManager();
    }

    @Override
    public void setStarted(boolean started) {
        this.started = started;
    }

    /**
     * Returns -10000 when there is no conference info or its status is not 1. Otherwise it updates
     * the login member's resolution and layer locally before sending. A server resolution log is
     * sent only if the request returns 0. For example, 360 gives layer 5; the request carries 360
     * and 5, and the log carries "5".
     */
    @Override
    public int requestChangeResolution2(int resolution) {
        logInfo("requestChangeResolution() resolution : " + resolution);

        if (getConferenceInfo() == null) {
            return -10000;
        }

        if (getConferenceInfo().getStatus() != 1) {
            logError("Invalid Conf mode : " + getConferenceInfo().getStatus());
            return -10000;
        }

        // getLoginMember is null until a join response lists an actor matching actorId.
        getLoginMember().setResolution(resolution);
        getLoginMember().setMediaLayer(resolutionToLayer(resolution));
        int errorCode = 0;
        ChangeResolutionReq req = new ChangeResolutionReq();
        req.setMediaLayer(resolutionToLayer(resolution));
        req.setResolution(resolution);
        errorCode = new ChangeResolutionMessage(req, this).request();
        if (errorCode == 0) {
            sendResolutionStatus(resolutionToLayer(resolution));
        }
        return errorCode;
    }

    @Override
    public void onActorDisconnectAlarm(int what, NotifyActorDisconnectAlarm notifyData) {
        logInfo("onNotifyActorDisconnectAlarm() called");

        UiEventBus.sendEventWithObject(what, notifyData);
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    /**
     * Maps 180→2, 360→5, 720→9 and 90→0. Any other value is logged and also returns 0, so for
     * example 480 gets the same layer as 90.
     */
    @Override
    public int resolutionToLayer(int resolution) {
        int layer = 0;
        switch (resolution) {
            case 180:
                layer = 2;
                break;
            case 360:
                layer = 5;
                break;
            case 720:
                layer = 9;
                break;
            case 90:
                layer = 0;
                break;
            default:
                logError("Can`t support resolution!! : " + resolution);
                break;
        }
        return layer;
    }

    /**
     * Only feedback of kind "stt" is forwarded, and the UI gets the stt payload rather than the
     * whole notification; other kinds are dropped without a log.
     */
    @Override
    public void onFeedbackReceived(int what, NotifyFeedbackData notifyData) {
        FeedbackData data = notifyData.getData();
        if (data == null) {
            logError("handlePushFeedbackMessage() - feedback data Empty");
            return;
        }

        if (TextUtils.equals(data.getKind(), "stt")) {
            UiEventBus.sendEventWithObject(what, data.getStt());
        }
    }

    /**
     * The update is ignored for unknown members, members whose status is not 1, or negative
     * resolutions. Otherwise the stored resolution is updated before posting, so UI handlers read
     * the new value.
     */
    @Override
    public void onResolutionChanged(int what, NotifyChangeResolution notifyData) {
        logInfo("onNotifyChangeResolution() called");

        ConferenceParticipant member = findMember(notifyData.getActorId());
        if (member == null || member.getStatus() != 1) {
            logError("Invalid member info!!!");
            return;
        }

        if (notifyData.getResolution() < 0) {
            logError("Invalid resolution : " + notifyData.getResolution());
            return;
        }
        member.setResolution(notifyData.getResolution());

        UiEventBus.sendEventWithObject(what, notifyData);
    }

    /**
     * Only logs the current network type; no state changes here.
     */
    @Override
    public void handleChangeNetworkConnection() {
        String networkType = SystemMonitor.getNetworkType();
        if (networkType != null) {
            logInfo("handleChangeNetworkConnection - type : " + networkType);
        } else {
            logInfo("handleChangeNetworkConnection - type : not connected!");
        }
    }

    /**
     * Status 1 means active; onActorRemoved, onNotifyError3 and requestLeaveChannel3 move it to -1
     * or -99.
     */
    @Override
    public boolean isConferenceActive() {
        return getConferenceInfo() != null && getConferenceInfo().getStatus() == 1;
    }

    @Override
    public int requestServerStatus() {
        return new EmptyMessageTask().request();
    }

    @Override
    public IConferenceInfo getConferenceInfo() {
        if (conferenceInfo != null)
            return conferenceInfo;

        return null;
    }

    /**
     * The body is cast by message id, so id 100 must carry a JoinRes. Id 108 passes the task's own
     * result code rather than the resultCode argument. Other ids are ignored.
     */
    @Override
    public void onMessageBody(MessageTask task, int resultCode, MsgBody body) {
        logInfo("handleResMessage() ***** EventType : " + task.getMessageId());

        switch (task.getMessageId()) {
            case 100:
                handleJoinChannelRes2(resultCode, (JoinRes) body);
                break;

            case 101:
                handleLeaveChannelRes2(resultCode);
                break;

            case 108:
                handleRegisterRes2(task.getResultCode());
                break;

            default:
                break;
        }
    }

    /**
     * Linear scan returning the first member whose actorId is equal. A null or empty id logs an
     * error and returns null, as does no match.
     */
    @Override
    public ConferenceParticipant findMember(String actorId) {
        if (actorId == null || actorId.isEmpty()) {
            logError("Invalid UserId!!");
            return null;
        }

        for (ConferenceParticipant m : members) {
            if (m.getActorId().equals(actorId))
                return m;
        }

        return null;
    }

    @Override
    public ConferenceParticipant getLoginMember() {
        return loginMember;
    }

    @Override
    public void onLeave(int what, NotifyLeave leaveData) {
        logInfo("onNotifyLeaveChannel() called");

        // 1. 초대받는 디바이스인 이벤트 무시
        if (DEVICE_TYPE_B.equals(leaveData.getActorData().getDeviceType()))
            return;

        // 2. 멤버 제거
        leaveMember2(leaveData.getActorData().getActorId(), false);
    }

    /**
     * Removes only the first matching member. If the leaving id equals the session manager's
     * session id, the session manager is re-initialized. isDisconnect is only logged.
     */
    public final void leaveMember2(String leavedMemberId, boolean isDisconnect) {
        logInfo("leaveMember() called *** Leaved Member ID : " + leavedMemberId + "/ Forced " + isDisconnect);

        ConferenceParticipant member = findMember(leavedMemberId);
        if (member != null) {
            members.remove(member);
            memberCount--;

            String sessionId = getSessionManager().getSessionId();
            if (!TextUtils.isEmpty(sessionId) && sessionId.equals(leavedMemberId)) {
                logDebug("Active speaker leaved");
                getSessionManager().initialize();
            }

        } else {
            logDebug(leavedMemberId + " is not a member!!!!");
        }
    }

    public final void logDebug(String log) {
        Log.d("[ConferenceManager] " + log);
    }

    public final void logError(String log) {
        Log.e("[ConferenceManager] " + log);
    }

    @Override
    public void onJoin(int what, NotifyJoin joinData) {
        logInfo("onNotifyJoinChannel() called");

        addMember(joinData.getActorData());
    }

    /**
     * Does nothing when there is no conference info; otherwise it writes the status and re-stores
     * the same object through setConferenceInfo2, which prints it.
     */
    public void changeConferenceStatus2(int status) {
        logDebug("changeConferenceStatus()");
        IConferenceInfo info = getConferenceInfo();

        if (info != null) {
            logDebug("changeConferenceStatus :: " + info.getStatus() + " --> " + status);
            info.setStatus(status);
            setConferenceInfo2(info);
        }
    }

    public final void logInfo(String log) {
        Log.i("[ConferenceManager] " + log);
    }

    /**
     * Counts only status 1; for example, members with statuses 1, 1 and 0 give memberCount 2.
     */
    public final void countMember2() {
        logInfo("countMember() called");

        memberCount = 0;
        for (ConferenceParticipant m : members) {
            logDebug("actorId : " + m.getActorId() + ", status : " + m.getStatus() + ", m : " + m.toString());
            if (m.getStatus() == 1)
                memberCount++;
        }
        logInfo("countMember() *** Result of Counting Members : " + memberCount);
    }

    @Override
    public void onBucketMessageReceived(int what, NotifyReceiveBucketMessage notifyData) {
        logInfo("onNotifyBucketMessage() called");

        UiEventBus.sendEventWithObject(what, notifyData);
    }

    /**
     * Clears the existing list object in place, so any caller still holding the list from
     * getMemberList sees it empty.
     */
    public final void deleteMemberAll2() {
        logInfo("deleteMemberAll()");

        memberCount = 0;

        if (members != null)
            members.clear();
    }

    /**
     * Sends a type 3 server log with two pairs: "RVM" fixed to "9" and "AVM" set to the given
     * value (a layer when called from requestChangeResolution2). No callback is passed.
     */
    public int sendResolutionStatus(int resolution) {
        logInfo("serverlog : sendResolutionStatus : " + resolution);
        ServerLog serverLog = new ServerLog();
        List<LogStrPair> status = new ArrayList<>();

        status.add(BizLogicAdaptor.makeLogKey("RVM", "9"));

        status.add(BizLogicAdaptor.makeLogKey("AVM", resolution + ""));

        serverLog.setLogStr(status);
        serverLog.setLogType(3);
        return new ServerLogMessage(serverLog, null).request();
    }

    @Override
    public NetworkInfoListener getNetworkInfo() {
        return networkInfo;
    }

    /**
     * The status is set to -1 before posting, so isConferenceActive is already false when the UI
     * handles the event.
     */
    @Override
    public void onActorRemoved(int what, NotifyRemoveActor notifyData) {
        logInfo("onNotifyRemoveActor() called");
        changeConferenceStatus2(-1);
        UiEventBus.sendEventWithObject(what, notifyData);
    }

    /**
     * info must be non-null because printInfo is called on it before it is stored.
     */
    public void setConferenceInfo2(IConferenceInfo info) {
        logInfo("setConferenceInfo() called");
        info.printInfo();
        conferenceInfo = info;
    }

    /**
     * Goes to the network info listener only; no UI event is posted.
     */
    @Override
    public void onNetworkInfoReceived(int what, ResNetworkInfo notifyData) {
        networkInfo.onNetworkInfoChanged(notifyData);
    }

    @Override
    public void onConnectionStateChanged(int eventType) {
        logInfo("onNotifyRestoreNetwork");

        UiEventBus.sendEvent(eventType);
    }

    public final AudioCallEngine getSessionManager() {
        return CPaasCore.getChannelSession();
    }

    /**
     * A null argument is ignored and the previous login member is kept; otherwise the member also
     * becomes the session manager's event handler.
     */
    public final void setLoginMember(ConferenceParticipant loginMember) {
        if (loginMember == null)
            return;

        logDebug("set LoginMember() *** Status : " + loginMember.getStatus());
        this.loginMember = loginMember;
        getSessionManager().setEventHandler(loginMember);
    }

    /**
     * Actors of DEVICE_TYPE_B are never tracked. A new actor is added with status 1; a known actor
     * is updated in place with its status unchanged. The recount means a repeated join does not
     * inflate memberCount.
     */
    public final void addMember(ActorData memberInfo) {
        if (TextUtils.equals(memberInfo.getDeviceType(), DEVICE_TYPE_B)) {
            return;
        }

        ConferenceParticipant member = findMember(memberInfo.getActorId());
        if (member == null) {
            member = new MemberInfo(memberInfo);
            member.setStatus(1);
            members.add(member);
        } else {
            member.updateActorData(memberInfo);
        }

        countMember2();
    }

    /**
     * resultCode is not checked before the response is used, and res must carry channel data.
     * Media starts and the conference info is stored with status 1 before members are built. The
     * actor matching actorId becomes the login member, with its layer derived from its own
     * resolution. If none matches, the previous login member stays.
     */
    public final void handleJoinChannelRes2(int resultCode, JoinRes res) {
        logInfo("handleJoinChannelRes()");

        logDebug("res - getChannelId = " + res.getChannelData().getChannelId());
        IConferenceInfo confInfo = new ConferenceInfo(res.getChannelData());
        CPaasCore.getMediaManager().start();
        confInfo.setStatus(1);
        setConferenceInfo2(confInfo);

        List<ConferenceParticipant> memberList = new ArrayList<>();
        ConferenceParticipant loginMember;

        for (ActorData data : res.getChannelData().getActorList()) {
            logDebug("handleJoinChannelRes actor : " + data.toString());

            if (TextUtils.equals(data.getDeviceType(), DEVICE_TYPE_B))
                continue;

            ConferenceParticipant memberInfo = new MemberInfo(data);
            memberInfo.setStatus(1);

            if (memberInfo.getActorId().equals(actorId)) {
                memberInfo.setMediaLayer(resolutionToLayer(memberInfo.getResolution()));
                loginMember = memberInfo;
                setLoginMember(loginMember);
            }

            memberList.add(memberInfo);
        }

        CPaasCore.getMediaManager().onScreenShareData(res.getChannelData().getSsInfo());

        // 현재 대화에 참여하고 있는 사용자들을 Update 한다.
        deleteMemberAll2();
        // The list is replaced with a new object after the old one was cleared, so earlier
        // references to the member list stay empty.
        this.members = memberList;
        countMember2();

        UiEventBus.sendEvent(resultCode);
    }

    /**
     * errorCode acts as the event type and becomes Message.what, while errorType goes into the
     * bundle under "errorCode". Event 116 sets status -1, 119 sets -99, and 109 is re-posted as
     * 10108, the same code handleRegisterRes2 posts. For example, (119, 5) sets status -99 and
     * posts what 119 with errorCode 5.
     */
    @Override
    public void onNotifyError3(int errorCode, int errorType) {
        switch (errorCode) {
            case 902:
                logError("onNotifyError() - Local Error!!!! errorCode : " + errorType);
                break;
            case 116:
                logError("onNotifyError() - Network Error!!!! errorCode : " + errorType + " eventType : " + errorCode);
                changeConferenceStatus2(-1);
                break;
            case 119:
                logError("onNotifyError() - Network Error!!!! errorCode : " + errorType + " eventType : " + errorCode);
                changeConferenceStatus2(-99);
                break;
            case -1:
                logError("onNotifyError() - UNKNOWN EVENT !!!! errorCode : " + errorType);
                break;
            case 140:
            case 142:
                logError("onNotifyError() - Proxy Error!!!! errorCode : " + errorType + " eventType : " + errorCode);
                break;
            case 109:
                errorCode = 10108;
                break;
            default:
                logInfo("onNotifyError() eventType : " + errorCode + ", errorCode : " + errorType);
                break;
        }

        Message msg = Message.obtain();
        Bundle b = new Bundle();
        b.putInt("errorCode", errorType);
        msg.what = errorCode;
        msg.setData(b);

        UiEventBus.post(msg);
    }

    @Override
    public void onReconnecting(int resultCode) {
        logInfo("onNotifyConferenceDisconnectAlarm() called");

        UiEventBus.sendEvent(resultCode);
    }

    /**
     * A status of exactly 1 passes true to setAudioOn; any other status passes false.
     */
    @Override
    public void onAudioStatusChanged(int what, NotifyChangeAudioStatus notifyData) {
        logInfo("onNotifyChangeAudioStatus() called");

        ConferenceParticipant member = findMember(notifyData.getActorId());
        if (member == null || member.getStatus() != 1) {
            logError("Invalid member info!!!");
            return;
        }

        boolean mute = false;
        if (notifyData.getStatus() == 1)
            mute = true;

        member.setAudioOn(mute);
        UiEventBus.sendEventWithObject(what, notifyData);
    }

    /**
     * Copies status, off reason and resolution onto the stored member before posting.
     */
    @Override
    public void onVideoStatusChanged(int what, NotifyChangeVideoStatus notifyData) {
        logInfo("onNotifyChangeVideoStatus() called");

        ConferenceParticipant member = findMember(notifyData.getActorId());
        if (member == null || member.getStatus() != 1) {
            logError("Invalid member info!!!");
            return;
        }
        member.setVideoStatus(notifyData.getStatus());
        member.setVideoOffReason(notifyData.getOffReason());
        member.setResolution(notifyData.getResolution());
        UiEventBus.sendEventWithObject(what, notifyData);
    }

    @Override
    public void onP2PConnectionEvent(int what) {
        logInfo("onP2PConnectionEvent() : " + what);
        UiEventBus.sendEvent(what);
    }

    /**
     * Posts only the member's actor id string; the stored member is not updated from actorData.
     */
    @Override
    public void onActorUpdated(int what, ActorData actorData) {
        logInfo("onNotifyHandOver() called");

        ConferenceParticipant member = findMember(actorData.getActorId());
        if (member == null || member.getStatus() != 1) {
            logError("Invalid member info!!!");
            return;
        }

        {
            UiEventBus.sendEventWithObject(what, member.getActorId());

        }
    }

    /**
     * Members are always cleared. When isRep is set, the UI gets resultCode; otherwise the channel
     * is destroyed and no UI event is posted here.
     */
    public final void handleLeaveChannelRes2(int resultCode) {
        logInfo("handleLeaveChannelRes()");

        // 멤버 삭제
        deleteMemberAll2();

        if (isRep) {
            UiEventBus.sendEvent(resultCode);
        } else {
            CallEngine bizLogic = CPaasCore.getBizLogic();
            bizLogic.destroyChannel();
        }
    }

    /**
     * The UI gets event 10108 with the register result as its argument.
     */
    public final void handleRegisterRes2(int result) {
        logInfo("handleRegisterRes()");

        // Ui를 알린다.
        UiEventBus.sendEventWithArg(10108, result);
    }

    /**
     * Only checks that the member is listed with status 1; no member state changes before posting.
     */
    @Override
    public void onMediaPathChanged(int what, NotifyChangeMediaPath notifyData) {
        logInfo("onNotifyChangeVideoPath() called");

        ConferenceParticipant member = findMember(notifyData.getActorId());
        if (member == null || member.getStatus() != 1) {
            logError("Invalid member info!!!");
            return;
        }

        UiEventBus.sendEventWithObject(what, notifyData);
    }

    /**
     * Returns -20002 for an empty message without sending. The receiver list and description are
     * set only when non-empty; otherwise they are left unset on the request.
     */
    @Override
    public int sendBucketMessage(String srcMessage, List<ActorData> rcverList, String fcmText) {
        int errorCode = 0;

        if (TextUtils.isEmpty(srcMessage)) {
            return -20002;
        }

        // 1. Set up the Req.
        SendBucketMessageReq messageReq = new SendBucketMessageReq();

        if (rcverList != null && !rcverList.isEmpty())
            messageReq.setReceiverIdList(rcverList);

        messageReq.setMessage(srcMessage);

        if (!TextUtils.isEmpty(fcmText)) {
            // 2. Set the Fcm Text.
            messageReq.setDescription(fcmText);
        }

        // 3. Send the BucketReq.
        errorCode = new SendBucketMessageTask(messageReq, this).request();

        return errorCode;
    }

    /**
     * Picks the member's audio, video or screen-share SSRC. Unknown members or other media types
     * return -10000. The path type is sent as its enum ordinal, so the enum order is what the
     * server receives.
     */
    @Override
    public int switchMediaPath(String actorId, MediaType2 mediaType, MediaPathType pathType) {
        int targetSsrc = 0;
        ConferenceParticipant member = findMember(actorId);
        if (member == null) {
            return -10000;
        }

        if (mediaType == MediaType2.MEDIA_TYPE_AUDIO) {
            targetSsrc = member.getAudioSsrc();
        } else if (mediaType == MediaType2.MEDIA_TYPE_VIDEO) {
            targetSsrc = member.getVideoSsrc();
        } else if (mediaType == MediaType2.MEDIA_TYPE_SCREENSHARE) {
            targetSsrc = member.getScreenShareSsrc();
        } else {
            return -10000;
        }

        ReqSwitchMediaPath reqSwitchMediaPath = new ReqSwitchMediaPath();
        reqSwitchMediaPath.setTargetSsrc(targetSsrc);
        reqSwitchMediaPath.setPathType(pathType.ordinal());
        return new SwitchMediaPathRequest(reqSwitchMediaPath, null).request();
    }

    /**
     * Returns the live list, not a copy; later joins replace it and leaves clear it.
     */
    @Override
    public List<ConferenceParticipant> getMemberList() {
        logDebug("getGroupList() called *** List Size : " + members.size());

        return members;
    }

    /**
     * myActorId must be non-null since it is trimmed. The default media path is also sent as an
     * ordinal. The response is routed through onMessageBody as id 108.
     */
    @Override
    public int requestRegister2(CallConfig callConfig, String channelId, String myActorId) {
        logInfo("requestRegister() called");
        actorId = myActorId.trim();

        RegisterReq registerReq = new RegisterReq();
        registerReq.setChannelId(channelId);
        registerReq.setActorId(actorId);
        registerReq.setServiceId(callConfig.getServiceId());
        serviceId = callConfig.getServiceId();
        registerReq.setDownloadPath("");
        registerReq.setFeatureCode(callConfig.getFeatureCode());
        registerReq.setRsaPublicKey(callConfig.getFrontManagerAuthKey());

        // OS 정보
        registerReq.setOsName("Android");
        registerReq.setDeviceType("android");
        registerReq.setOsVersion(Integer.toString(Build.VERSION.SDK_INT));
        registerReq.setSdkVersion(CPaasCore.getVersionName());

        // 접속 방법
        registerReq.setConnectType(callConfig.getDefaultNetworkType());
        registerReq.setP2pPolicyCode(callConfig.getP2pPolicyCode());
        registerReq.setMediaPathAutoSwitchable(callConfig.isMediaPathAutoSwitchable());
        registerReq.setDefaultMediaPathType(callConfig.getDefaultMediaPath().ordinal());
        registerReq.setUPnpEnable(callConfig.isuPnpEnable());

        return new RegisterRequestMessage2(registerReq, this).request();
    }

    /**
     * Resets started to false before sending. Camera starts disabled with off reason 0. The
     * device's ANDROID_ID goes in as its unique id. Unlike register, actorId is stored untrimmed.
     */
    @SuppressLint("HardwareIds")
    @Override
    public int requestJoinChannel2(CallConfig callConfig, String channelId, String myActorId) {
        logInfo("requestJoinChannel() called");

        this.actorId = myActorId;

        JoinReq joinReq = new JoinReq();
        joinReq.setChannelId(channelId);
        joinReq.setUserId(actorId);
        joinReq.setServiceId(callConfig.getServiceId());
        serviceId = callConfig.getServiceId();
        joinReq.setPin(callConfig.getJoinAuthOtp());
        joinReq.setDownloadPath("");

        // OS & Device 정보
        joinReq.setDeviceType("android");
        joinReq.setEnableCamera(false);
        joinReq.setMaxResolution(callConfig.getDefaultResolution());
        joinReq.setVideoOffReason(0);
        joinReq.setRsaPublicKey(callConfig.getFrontManagerAuthKey());
        joinReq.setOsName("Android");
        joinReq.setOsVersion(Integer.toString(Build.VERSION.SDK_INT));
        joinReq.setSdkVersion(CPaasCore.getVersionName());
        joinReq.setModelName(Build.MODEL);
        joinReq.setFeatureCode(callConfig.getFeatureCode());

        // diviceId : ANDROID_ID
        String androidId = Settings.Secure.getString(CPaasCore.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        joinReq.setDeviceUniqueId(androidId);

        // 접속 방법
        joinReq.setConnectType(callConfig.getDefaultNetworkType());
        joinReq.setP2pPolicyCode(callConfig.getP2pPolicyCode());
        joinReq.setMediaPathAutoSwitchable(callConfig.isMediaPathAutoSwitchable());
        joinReq.setDefaultMediaPathType(callConfig.getDefaultMediaPath().ordinal());
        joinReq.setUPnpEnable(callConfig.isuPnpEnable());
        joinReq.setAesEncryptionMode(callConfig.getEncryptMode());

        setStarted(false);
        int errorCode = new JoinRequestTask(joinReq, this).request();

        return errorCode;
    }

    /**
     * The order is: stop screen sharing (AR capture when the draw status is 3), release the
     * session, mark status -1, then send the leave request. isRep is kept for
     * handleLeaveChannelRes2.
     */
    @Override
    public int requestLeaveChannel3(boolean isRep) {
        logInfo("requestLeaveChannel() called, isRep : " + isRep);
        this.isRep = isRep;

        // Stop screen capture.
        if (CPaasCore.getScreenCaptureController().isScreenSharing()) {
            if (CPaasCore.getMediaManager().getDrawSettings().getStatus() == 3) {
                CPaasCore.getScreenCaptureController().stopARCapture(1);
            } else {
                CPaasCore.getScreenCaptureController().stopCapture(1);
            }
        }

        getSessionManager().release();
        changeConferenceStatus2(-1);
        return new ContactRequestTask(this).request();
    }

    /**
     * Copies the utterance into feedback of kind "stt", the same kind onFeedbackReceived forwards.
     * Each STT sequence string is wrapped in a StringModel, so getSttSeqList must be non-null.
     */
    @Override
    public int sendSttFeedback(SttUtterance utterance) {
        FeedbackData sttFeedbackData = new FeedbackData();
        sttFeedbackData.setKind("stt");
        SttFeedbackData data = new SttFeedbackData();
        data.setChannelId(utterance.getChannelId());
        data.setActorId(utterance.getActorId());
        data.setEventType(utterance.getEventType());
        data.setLanguage(utterance.getLanguage());
        data.setTime(utterance.getTime());
        data.setText(utterance.getText());
        data.setUtteranceSeq(utterance.getUtteranceSeq());
        data.setIsFinal(utterance.getIsFinal());
        List<StringModel> sttSeqList = new ArrayList<>();
        for (String s : utterance.getSttSeqList()) {
            StringModel model = new StringModel();
            model.setString(s);
            sttSeqList.add(model);
        }
        data.setSttSeqList(sttSeqList);
        sttFeedbackData.setStt(data);

        ReqFeedbackData feedbackData = new ReqFeedbackData();
        feedbackData.setData(sttFeedbackData);
        feedbackData.setServiceId(serviceId);
        feedbackData.setDestination(utterance.getDestination());
        return new SendFeedbackMessage(feedbackData, this).request();
    }
}
