/*
 * Receives the conference SDK's audio, video, screen-share and drawing callbacks in one shared
 * controller and turns each into local work: starting or stopping remote media on the channel's
 * services, reordering the speaker list, showing toasts, and posting numbered MessageBus messages
 * for the screens to act on. The shared instance comes from InstanceHolder. Its constructor
 * registers it with the channel's three services, with DrawManager, and with MessagingEvents
 * through a ChatroomEventHandler. The meeting and incoming-call screens write their state into
 * public fields here. Much of the state it works on is inherited from VChatCallController, such as
 * remoteMemberIds, mainHandler, stopScreenShareSilently and consumeVideoEnabledFlag.
 */
package com.lansabex.mysinglesquare.main.call;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.Toast;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.sdk.Channel;
import com.lansabex.sdk.DrawManager;
import com.lansabex.sdk.Participant;
import com.lansabex.sdk.listener.AudioServiceListener;
import com.lansabex.sdk.listener.DrawListener;
import com.lansabex.sdk.listener.ScreenShareServiceListener;
import com.lansabex.sdk.listener.VideoServiceListener;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChatMemberManager;
import unnamed.ConfMember;
import unnamed.DebugLog;
import unnamed.DesktopModeChecker;
import unnamed.DrawObject;
import unnamed.CallUtils;
import unnamed.Logger2;
import unnamed.MessageBus;
import unnamed.MessagingEvents;
import unnamed.MethodMarker;
import unnamed.ModuleManager;
import unnamed.PolicyManager;
import unnamed.PreferenceKey;
import unnamed.RingbackTonePlayer;
import unnamed.TestLog;
import unnamed.ToastUtil;

public class CallEventListener extends VChatCallController
        implements VideoServiceListener, AudioServiceListener, ScreenShareServiceListener, DrawListener {

    /**
     * Passed as the tag to every TestLog and Logger2 call in this class.
     */
    public static final String TAG = "b";

    /**
     * The holder class is initialized on the first call, so the constructor and its listener
     * registrations run then, and every later call returns that same object.
     */
    public static CallEventListener getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * True while the incoming call screen is showing (between onIncomingCallStarted and
     * onIncomingCallEnded).
     */
    public boolean incomingCallShowing = false;

    public void onIncomingCallStarted() {
        TestLog.logDebug("onIncomingCallStarted()", TAG);
        // The flag is set before releaseVChat runs, and it stays true until onIncomingCallEnded
        // clears it.
        incomingCallShowing = true;
        // the screen's own timeout rejects the call and posts the missed call: the service's stops
        releaseVChat();
    }

    public void onIncomingCallEnded() {
        TestLog.logDebug("onIncomingCallEnded()", TAG);
        incomingCallShowing = false;
    }

    /**
     * Called by VChatService when the conference has been cleaned up (MeetingManager.cleanUpConference
     * asks the service, so this must not clean the conference again): a ringback tone still
     * playing for the call stops.
     */
    public void cleanUpCall() {
        TestLog.logDebug("cleanUpCall()", TAG);
        RingbackTonePlayer.stop();
    }

    /**
     * True while the meeting screen is in front (between its onResume and onPause).
     */
    public boolean isForeground = false;

    /**
     * True while a fold splits the meeting screen's window.
     */
    public boolean isFoldSeparating = false;

    /**
     * The meeting screen's configuration orientation (Configuration.ORIENTATION_*).
     */
    public int orientation = 0;

    public void setForeground(boolean foreground) {
        TestLog.logDebug("setForeground() " + foreground, TAG);
        isForeground = foreground;
    }

    public void setFoldSeparating(boolean foldSeparating) {
        isFoldSeparating = foldSeparating;
    }

    /**
     * A new orientation also rereads the display rotation, which the video layout follows.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        updateRotation();
    }

    /**
     * The conference room button of the attendee list works once the conference is connected.
     */
    public boolean isMeetingRoomEnabled() {
        return isInMeeting2();
    }

    /**
     * Conference rooms are supported on this platform when the AC/VC policy names Android, the
     * same rule as the AR drawing and STT policies.
     */
    public boolean isMeetingRoomSupported() {
        // The cast expects the policy store to hold a String under this key.
        String policy = (String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_ENABLE_VCHAT_AC_VC);
        // A null or empty policy means unsupported. Otherwise the test is a case-sensitive
        // substring match, so "iOS,Android" passes and "android" does not.
        return !TextUtils.isEmpty(policy) && policy.contains("Android");
    }

    /**
     * When the policy forces the conference room to join by itself on this platform, no room is
     * picked by hand.
     */
    public boolean isMeetingRoomRestricted() {
        String policy = (String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_ENABLE_FORCE_VC_JOIN);
        // Uses the same substring test as isMeetingRoomSupported, but on the forced-join policy. A
        // null or empty value gives false.
        return !TextUtils.isEmpty(policy) && policy.contains("Android");
    }

    /**
     * An audio conference (ADVANCE channel) has no video, so no conference room joins it.
     */
    public boolean isMeetingRoomAllowed() {
        return !isAdvanceMode();
    }

    /**
     * Ends the conference for everyone: the server is asked to close the channel of the current
     * chatroom, then this device leaves it.
     */
    public void endConference() {
        // The channel id is read before disconnect2 runs, so the end request names the channel
        // this device is still in.
        String channelId = Channel.getInstance().getChannelId();
        TestLog.logInfo("endConference() channelId:" + channelId, TAG);
        // getChatroomEntity must be non-null here. The server chatroom id is sent as a decimal
        // string, and the null and 0 arguments are passed as they stand.
        ModuleManager.getInstance().getLifeCycleModule().channelEndVchat(null, 0, String.valueOf(getChatroomEntity().getServerChatroomId()), channelId);
        // Leaving comes after the end request is issued, in this fixed order.
        disconnect2();
    }

    public CallEventListener() {
        // Registers the same object on the audio, video and screen-share services, so every
        // callback below arrives at this one instance.
        Channel.getInstance().getAudioService().addListener(this);
        Channel.getInstance().getVideoService().addListener(this);
        Channel.getInstance().getScreenShareService().addListener(this);

        DrawManager.getInstance().addListener(this);
        // The handler's methods receive chatroom and member events once it is registered here.
        // They reach the controller through getInstance, not through the enclosing object.
        MessagingEvents.getSharedHelper().register(new ChatroomEventHandler());
    }

    public static class InstanceHolder {
        /**
         * Class initialization builds this instance only once, the first time getInstance touches
         * the holder.
         */
        public static final CallEventListener instance = new CallEventListener();
    }

    /**
     * Matching ignores case, so "advance" gives ADVANCE. Null or any other text is logged and
     * falls back to NORMAL.
     */
    public static MeetingManager.ChannelType parseChannelType(String strChannelType) {
        if ("NORMAL".equalsIgnoreCase(strChannelType)) {
            return MeetingManager.ChannelType.NORMAL;
        } else if ("ENABLE_AC".equalsIgnoreCase(strChannelType)) {
            return MeetingManager.ChannelType.ENABLE_AC;
        } else if ("ADVANCE".equalsIgnoreCase(strChannelType)) {
            return MeetingManager.ChannelType.ADVANCE;
        }
        TestLog.logInfo("getChannelTypeByString UNKNOWN TYPE : " + strChannelType, TAG);
        return MeetingManager.ChannelType.NORMAL;
    }


    public class ChatroomEventHandler {

        private ChatroomEventHandler() {
        }

        @MethodMarker
        public void onChatroomChanged(MessagingEvents.ChatroomEvent e) {
            // Only the two title updates are handled. Every other event type reaches default and
            // is ignored.
            switch (e.getType()) {
                case UPDATE_DB_NICKNAME_TITLE:
                case UPDATE_DB_TITLE:
                    // Looks up the current call's chatroom in the event by its client id, so
                    // getChatroomEntity must already be set.
                    ChatroomEntity updated = e.findChatroom(CallEventListener.getInstance().getChatroomEntity().getClientChatroomId());
                    // A null result means the event is not about this call's chatroom, so there is
                    // nothing to refresh.
                    if (updated == null) {
                        return;
                    }
                    // Both branches do the same refresh. Together they refresh whenever the
                    // updated entity carries a title or a nickname title, and skip the refresh
                    // only when both are null.
                    if (updated.getTitle() != null) {
                        refreshChatroomInfo();
                    } else if (updated.getNicknameTitle() != null) {
                        refreshChatroomInfo();
                    }
                    break;
                default:
                    break;
            }
        }

        @MethodMarker
        public void onChatroomMemberChanged(MessagingEvents.ChatroomMemberEvent e) {
            // Member inserts and deletions are passed on together with the event type, so the
            // receiver can tell them apart. Other types are dropped.
            switch (e.getType()) {
                case INSERT_DB:
                case MARK_AS_DELETE:
                    long chatroomId = e.getChatroomId();
                    List<ChatroomMemberEntity> members = e.getMembers();
                    // The chatroom id is passed on unfiltered, so onChatroomMembersChanged decides
                    // whether it belongs to the call's room.
                    CallEventListener.getInstance().onChatroomMembersChanged(chatroomId, e.getType(), members);
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onNotifyVoiceAmplitude(int amplitude) {
        // The amplitude is forwarded only while the audio service reports audio enabled. Otherwise
        // no level updates are posted.
        if (Channel.getInstance().getAudioService().isAudioEnabled()) {
            MessageBus.sendWithArg(20035, amplitude);
        }
    }

    @Override
    public void onParticipantAudioEnabled(String userId) {
        TestLog.logDebug("onParticipantAudioEnabled() userId:" + userId, TAG);
        if (DebugLog.isDebugLogEnabled()) {
            DebugLog.addInfoLog("onParticipantAudioEnabled() userId:" + userId);
        }

        // Remote audio for the user is started here only when isCallActive is false. Otherwise
        // nothing is started by this callback.
        if (!isCallActive()) {
            Channel.getInstance().getAudioService().startRemoteAudio(userId);
        }

        // A member known to ChatMemberManager loses its host mark when its audio comes on. Unknown
        // ids are skipped.
        final ConfMember member = ChatMemberManager.getInstance().getMember(userId);
        if (member != null) {
            member.setHost(false);
        }
        // Posted in every case, including for unknown members.
        MessageBus.send(20073);
    }

    @Override
    public void onParticipantAudioDisabled(String userId) {
        TestLog.logDebug("onParticipantAudioDisabled() userId:" + userId, TAG);
        if (DebugLog.isDebugLogEnabled()) {
            DebugLog.addInfoLog("onParticipantAudioDisabled() userId:" + userId);
        }
        // Stopped unconditionally, unlike the start path, which checks isCallActive first.
        Channel.getInstance().getAudioService().stopRemoteAudio(userId);
        MessageBus.send(20074);
    }

    @Override
    public void onParticipantAudioForcedEnabled(String adminId, boolean fail, String failType) {
        // unused
    }

    @Override
    public void onParticipantAudioForcedDisabled(String adminId, List<String> arrTarget) {
        // unused
    }

    @Override
    public void onParticipantAudioShareEnabled(String userId) {
        // unused
    }

    @Override
    public void onParticipantAudioShareDisabled(String userId) {
        // unused
    }

    @Override
    public void onParticipantVideoEnabled(String userId) {
        Participant p = Channel.getInstance().getParticipant(userId);
        // A callback for an id the channel does not know is logged and dropped, with no message
        // posted.
        if (p == null) {
            TestLog.logInfo("onParticipantVideoEnabled() : participant is NULL!! : userID : " + userId, TAG);
            return;
        }
        if (DebugLog.isDebugLogEnabled()) {
            DebugLog.addInfoLog("onParticipantVideoEnabled() userId : " + userId + " video enable:" + p.isVideoEnabled());
        }
        TestLog.logDebug("onParticipantVideoEnabled() userId : " + userId + " video enable:" + p.isVideoEnabled(), TAG);
        MessageBus.send(20015);
        // After the message, the remote video view members are rebuilt. The disabled path below
        // does not rebuild them.
        refreshRemoteVideoViewMembers();
    }

    @Override
    public void onParticipantVideoDisabled(String userId, int reason) {
        Participant p = Channel.getInstance().getParticipant(userId);
        if (p == null) {
            TestLog.logInfo("onParticipantVideoDisabled() : participant is NULL!! : userID : " + userId, TAG);
            return;
        }
        if (DebugLog.isDebugLogEnabled()) {
            DebugLog.addInfoLog("onParticipantVideoDisabled() userId : " + userId + " video enable:" + p.isVideoEnabled());
        }
        TestLog.logDebug("onParticipantVideoDisabled() userId : " + userId + " video enable:" + p.isVideoEnabled(), TAG);
        MessageBus.send(20016);
    }

    @Override
    public void onParticipantVideoPathChanged(String userId, boolean p2pConnected) {
        TestLog.logDebug("onParticipantVideoPathChanged() userId : " + userId + "  p2pConnected:" + p2pConnected, TAG);
        if (DebugLog.isDebugLogEnabled()) {
            DebugLog.addWarningLog("onParticipantVideoPathChanged() userId:" + userId + "  p2pConnected:" + p2pConnected);
        }
    }

    @Override
    public void onLocalVideoStalled() { //내 비디오 전송이 밀려
        Logger2.logError("onLocalVideoStalled()", TAG);
        // The message is posted first, then a long toast is shown through the application context.
        MessageBus.send(10001);
        Toast.makeText(CommonApplication.getAppContext(), R.string.vchat_video_transmission_has_stopped_due_to_poor_network_performance, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRemoteVideoStalled(String userId) {
        Logger2.logError("onRemoteVideoStalled():" + userId, TAG);
        // A stalled remote video is suspended, and onRemoteVideoUnstalled restores it by the same
        // user id.
        Channel.getInstance().getVideoService().suspendRemoteVideo(userId);
    }

    @Override
    public void onRemoteVideoUnstalled(String userId) {
        TestLog.logDebug("onRemoteVideoUnstalled():" + userId, TAG);
        Channel.getInstance().getVideoService().restoreRemoteVideo(userId);
    }

    @Override
    public void onScreenSharePaused() {
        TestLog.logDebug("onScreenSharePaused()", TAG);
        if (DebugLog.isDebugLogEnabled()) {
            DebugLog.addInfoLog("onScreenSharePaused()");
        }
    }

    @Override
    public void onScreenShareResumed() {
        TestLog.logDebug("onScreenShareResumed()", TAG);
        if (DebugLog.isDebugLogEnabled()) {
            DebugLog.addInfoLog("onScreenShareResumed()");
        }
    }

    @Override
    public void onParticipantScreenSharePause() {
        TestLog.logDebug("onParticipantScreenSharePause()", TAG);
        if (DebugLog.isDebugLogEnabled()) {
            DebugLog.addInfoLog("onParticipantScreenSharePause()");
        }

        // status 3: AR share
        if (Channel.getInstance().getScreenShareService().getScreenShareStatus() == 3) {
            // A paused AR share (status 3) gets its own message. Any other status, including no
            // share at all, gets the screen-share message.
            MessageBus.send(20108);
        } else {
            MessageBus.send(20052);
        }

    }

    @Override
    public void onParticipantScreenShareResume() {
        TestLog.logDebug("onParticipantScreenShareResume()", TAG);
        if (DebugLog.isDebugLogEnabled()) {
            DebugLog.addInfoLog("onParticipantScreenShareResume()");
        }

        // Uses the same split as the pause callback: status 3 is AR share.
        if (Channel.getInstance().getScreenShareService().getScreenShareStatus() == 3) {
            MessageBus.send(20109);
        } else {
            MessageBus.send(20051);
        }
    }

    @Override
    public void onParticipantResolutionChanged(String userId, int resolution) {
        // unused
    }

    @Override
    public void onScreenShareStalled() {
        TestLog.logDebug("onScreenShareStalled() status : " + Channel.getInstance().getScreenShareService().getScreenShareStatus(), TAG);
        if (DebugLog.isDebugLogEnabled()) {
            DebugLog.addWarningLog("onScreenShareStalled()");
        }

        String sharingHostId = Channel.getInstance().getScreenShareService().getScreenShareHostId();
        // With no sharing host there is no side to act on, so the stall is only logged.
        if (TextUtils.isEmpty(sharingHostId)) {
            return;
        }

        if (Channel.getInstance().getScreenShareService().getScreenShareStatus() == 3) {
            //AR
            if (sharingHostId.equals(Channel.getMyId())) {
                // This device hosts the AR share, so it stops its own share through the service
                // with 2 and tells the screens.
                Channel.getInstance().getScreenShareService().stopLocalARShare(2);
                MessageBus.send(20072);
            } else {
                // Another user hosts the share, so the remote share is suspended and a
                // deduplicated network toast is shown. onScreenShareUnstalled restores it.
                Channel.getInstance().getScreenShareService().suspendRemoteScreenShare();
                ToastUtil.showResToastDedup(CommonApplication.getAppContext(), R.string.vchat_screen_share_network_problem);
            }
        } else {
            //SCREEN SHARE
            if (sharingHostId.equals(Channel.getMyId())) {
                // The own screen share is stopped through the inherited stopLocalScreenShare with
                // the same 2 as the AR branch, not through the service directly.
                stopLocalScreenShare(2);
                MessageBus.send(20046);
            } else {
                Channel.getInstance().getScreenShareService().suspendRemoteScreenShare();
                ToastUtil.showResToastDedup(CommonApplication.getAppContext(), R.string.vchat_screen_share_network_problem);
            }
        }
    }

    @Override
    public void onScreenShareUnstalled() {
        TestLog.logDebug("onScreenShareUnstalled()", TAG);
        if (DebugLog.isDebugLogEnabled()) {
            DebugLog.addWarningLog("onScreenShareUnstalled()");
        }
        String sharingHostId = Channel.getInstance().getScreenShareService().getScreenShareHostId();
        // Restores only when the host is not this device. TextUtils.equals treats two nulls as
        // equal, so a null host with a non-null own id still triggers a restore.
        if (!TextUtils.equals(sharingHostId, Channel.getMyId())) {
            TestLog.logDebug("onScreenShareUnstalled() restoreRemoteScreenShare :: ", TAG);
            Channel.getInstance().getScreenShareService().restoreRemoteScreenShare();
        }
    }

    @Override
    public void onScreenShareStarted(String userId) {
        TestLog.logDebug("onScreenShareStarted() hostId:" + userId + "  status:" + Channel.getInstance().getScreenShareService().getScreenShareStatus(), TAG);
        if (DebugLog.isDebugLogEnabled()) {
            DebugLog.addInfoLog("onScreenShareStarted() hostId : " + userId);
        }
        MessageBus.send(20019);

        // The share tool is shown first. Then, unless desktop mode is on, the home screen is
        // launched.
        MyScreenShareTool.showScreenShareTool(CommonApplication.getAppContext());

        // HOME 이동
        if (!DesktopModeChecker.getInstance().isDesktopModeEnabled()) {
            Intent intentToHome = new Intent(Intent.ACTION_MAIN);
            intentToHome.addCategory(Intent.CATEGORY_HOME);
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
            // application context, not from an activity.
            intentToHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            CommonApplication.getAppContext().startActivity(intentToHome);
        }
    }

    @Override
    public void onScreenShareStopped() {
        TestLog.logDebug("onScreenShareStopped() mIsMyScreenSharingStoppedByMyself : " + stopScreenShareSilently, TAG);

        MyScreenShareTool.hideScreenShareTool();
        MessageBus.send(20020);
        // When the inherited flag is false and no sharing host remains, the user gets a toast and
        // is sent back to the meeting or the launcher.
        if (stopScreenShareSilently == false) {
            if (TextUtils.isEmpty(Channel.getInstance().getScreenShareService().getScreenShareHostId())) {
                ToastUtil.showResToastDedup(CommonApplication.getAppContext(), R.string.vchat_end_screen_share);
                CallUtils.openMeetingOrLauncher(CommonApplication.getAppContext());
            }
        }
        // The flag is cleared after every stop, so it affects only the stop it was set for.
        stopScreenShareSilently = false;
        // consumeVideoEnabledFlag is called once, before posting. When it returns true, the
        // message goes out 1000 ms later on mainHandler.
        if (consumeVideoEnabledFlag()) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MessageBus.send(10000);
                }
            }, 1000);
        }
    }

    @Override
    public void onScreenShareStartFailed() {
        TestLog.logDebug("onScreenShareStartFailed()", TAG);
        if (DebugLog.isDebugLogEnabled()) {
            DebugLog.addInfoLog("onScreenShareStartFailed()");
        }

        // Hides the tool shown by onScreenShareStarted. Unlike a stop, the follow-up message below
        // is posted at once rather than after a delay.
        MyScreenShareTool.hideScreenShareTool();
        MessageBus.send(20021);
        if (consumeVideoEnabledFlag()) {
            MessageBus.send(10000);
        }
    }

    @Override
    public void onParticipantScreenShareEnabled(String userId) {
        TestLog.logDebug("onParticipantScreenShareEnabled() userId:" + userId, TAG);
        if (DebugLog.isDebugLogEnabled()) {
            DebugLog.addInfoLog("onParticipantScreenShareEnabled() userId:" + userId);
        }
        // A viewer's drawing is set to thickness 3, type 1 and red before the notice. The AR path
        // uses the same values except type 22.
        DrawManager.getInstance().setParticipantDrawThickness(3);
        DrawManager.getInstance().setParticipantDrawType(1);
        DrawManager.getInstance().setParticipantDrawColor(Color.RED);
        ConfMember confMember = ChatMemberManager.getInstance().getMember(userId);
        // The member may be null for an id ChatMemberManager does not know, and it is passed to
        // displayNameOf as found.
        String userName = ConfMember.displayNameOf(confMember, false);

        String text = CommonApplication.getAppContext().getString(R.string.vchat_user_start_screen_share, userName);
        String conversationType = confMember != null ? confMember.getConversationType() : null;
        // Only a member whose conversation type is exactly "ios" gets the annotation notice
        // appended after a space. A null member or type skips it.
        if(TextUtils.equals(conversationType, "ios")) {
            String advt = CommonApplication.getAppContext().getString(R.string.st_vchat_cannot_use_annotation_on_ios);
            text += " " + advt;
        }

        Toast.makeText(CommonApplication.getAppContext(), text, Toast.LENGTH_LONG).show();

        // The inherited video state update runs before the three messages are posted, in this
        // order.
        updateVideoEnabledState();
        MessageBus.send(10001);
        MessageBus.send(10008);
        MessageBus.send(20050);
    }

    @Override
    public void onParticipantScreenShareDisabled(int reason, String userId) {
        TestLog.logDebug("onParticipantScreenShareDisabled() reason:" + reason, TAG);
        if (DebugLog.isDebugLogEnabled()) {
            DebugLog.addInfoLog("onParticipantScreenShareDisabled() reason:" + reason);
        }

        // The viewer's drawing mode is exited on every disable, whatever the reason.
        DrawManager.getInstance().exitParticipantDrawingMode();
        // Only reason 2 adds the network-disconnected toast.
        if (2 == reason) {
            ToastUtil.showResToastDedup(CommonApplication.getAppContext(), R.string.vchat_screen_share_network_disconnected);
        }
        MessageBus.send(20053);

        // Uses the same 1000 ms delayed follow-up as onScreenShareStopped.
        if (consumeVideoEnabledFlag()) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MessageBus.send(10000);
                }
            }, 1000);
        }
    }

    @Override
    public void onParticipantScreenSharePathChanged(String userId, boolean p2pConnected) {
        TestLog.logDebug("onParticipantScreenSharePathChanged() userId:" + userId + "  p2pConnected:" + p2pConnected, TAG);
        if (DebugLog.isDebugLogEnabled()) {
            DebugLog.addWarningLog("onParticipantScreenSharePathChanged() userId:" + userId + "  p2pConnected:" + p2pConnected);
        }
    }

    @Override
    public void onChangeScreenShareRequestSended() {
        // unused
    }

    @Override
    public void onParticipantChangeScreenShareRequested(String userId) {
        // unused
    }

    @Override
    public void onARShareStarted(String userId) {
        TestLog.logDebug("onARShareStarted() hostId:" + userId, TAG);
        MessageBus.send(20101);
    }

    @Override
    public void onARShareStopped() {
        TestLog.logDebug("onARShareStopped()", TAG);
        // Here the flag is read inside the task, 100 ms later, rather than before posting as the
        // screen-share paths do. The stop message below goes out first, before the task runs.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (consumeVideoEnabledFlag()) {
                    MessageBus.send(10000);
                }
            }
        }, 100);
        MessageBus.send(20105);
    }

    @Override
    public void onARShareStartFailed() {
        TestLog.logDebug("onARShareStartFailed()", TAG);
        // Uses the same 100 ms deferred check as onARShareStopped, with the failure message posted
        // before it.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (consumeVideoEnabledFlag()) {
                    MessageBus.send(10000);
                }
            }
        }, 100);
        MessageBus.send(20104);
    }

    @Override
    public void onParticipantARShareEnabled(String actorId) {
        TestLog.logDebug("onParticipantARShareEnabled() actorId:" + actorId, TAG);
        if (DebugLog.isDebugLogEnabled()) {
            DebugLog.addInfoLog("onParticipantARShareEnabled() actorId:" + actorId);
        }
        DrawManager.getInstance().setParticipantDrawThickness(3);
        DrawManager.getInstance().setParticipantDrawType(22);
        DrawManager.getInstance().setParticipantDrawColor(Color.RED);
        ConfMember confMember = ChatMemberManager.getInstance().getMember(actorId);
        // As in the screen-share path, an unknown actor id gives a null member, which is passed to
        // displayNameOf.
        String userName = ConfMember.displayNameOf(confMember, false);

        String text = CommonApplication.getAppContext().getString(R.string.vchat_user_start_ar_mode, userName);
        Toast.makeText(CommonApplication.getAppContext(), text, Toast.LENGTH_LONG).show();
        MessageBus.send(20102);
    }

    @Override
    public void onParticipantARShareDisabled(int reason) {
        TestLog.logDebug("onParticipantARShareDisabled() reason:" + reason, TAG);
        if (DebugLog.isDebugLogEnabled()) {
            DebugLog.addInfoLog("onParticipantARShareDisabled() reason:" + reason);
        }

        MessageBus.send(20103);
    }

    @Override
    public void onHowlingDetected() {
        if (DebugLog.isDebugLogEnabled()) {
            DebugLog.addInfoLog("onHowlingDetected()");
        }
        TestLog.logDebug("onHowlingDetected()", TAG);
        // The mic is turned off before the message is posted, so it goes off whether or not any
        // screen handles the message.
        turnOffMic();
        MessageBus.send(20032);
    }

    @Override
    public void onActiveTalkerChanged(ArrayList<String> arrPActiveTalker) {
        TestLog.logDebug("onActiveTalkerChanged()", TAG);
        // The previous speaker is read before any early return or list change, because
        // remoteMemberIds is reordered below.
        String previousActiveSpeakerUserId = getActiveSpeakerId();
        // A null or empty list returns early and leaves the order as it was.
        if (arrPActiveTalker == null || arrPActiveTalker.isEmpty()) {
            return;
        }

        // Only the first id in the list is used.
        String currentActiveSpeakerUserId = arrPActiveTalker.get(0);
        // This device's own id is never moved to the front.
        if (TextUtils.equals(Channel.getMyId(), currentActiveSpeakerUserId)) {
            TestLog.logDebug("onActiveTalkerChanged() userId equals my id", TAG);
            return;
        }

        if (DebugLog.isDebugLogEnabled()) {
            DebugLog.addInfoLog("onActiveTalkerChanged() mCurrentActiveSpeakerUserId : " + currentActiveSpeakerUserId);
        }
        TestLog.logDebug("onActiveTalkerChanged() size:" + arrPActiveTalker.size() + " first:" + arrPActiveTalker.get(0), TAG);
        boolean isChanged = !TextUtils.equals(previousActiveSpeakerUserId, currentActiveSpeakerUserId);
        // Removing the id and then inserting it at index 0 moves it to the front without leaving a
        // second copy. For example, [B, A, C] with A talking becomes [A, B, C].
        remoteMemberIds.remove(currentActiveSpeakerUserId);
        remoteMemberIds.add(0, currentActiveSpeakerUserId);
        // The message and the view refresh happen only when the front id changed. If the same
        // speaker repeats, the list stays the same and nothing is posted.
        if (isChanged) {
            MessageBus.send(20017);
            refreshRemoteVideoViewMembers();
        }
    }

    /**
     * The active speaker is whoever sits at index 0 of remoteMemberIds.
     */
    public String getActiveSpeakerId() {
        if (remoteMemberIds.isEmpty()){
            // An empty list gives "" rather than null. TextUtils.equals in the callers then sees
            // it as different from any non-empty id.
            return "";
        } else {
            return remoteMemberIds.get(0);
        }
    }

    @Override
    public void onLoudestParticipantChanged(String userId) {
        TestLog.logDebug("onLoudestParticipantChanged() userId:" + userId, TAG);

        if (DebugLog.isDebugLogEnabled()) {
            DebugLog.addInfoLog("onLoudestParticipantChanged() userId:" + userId);
        }

        if (TextUtils.equals(Channel.getMyId(), userId)) {
            TestLog.logDebug("onLoudestParticipantChanged() userId equals my id", TAG);
            return;
        }

        // Applies the same reordering as onActiveTalkerChanged, but with a second skip: the member
        // ChatMemberManager returns from getIcbAcMember.
        ConfMember icbAcMember = ChatMemberManager.getInstance().getIcbAcMember();

        // A null getIcbAcMember result skips this check.
        if (icbAcMember != null && icbAcMember.getUserId().equals(userId)) {
            TestLog.logDebug("onLoudestParticipantChanged() userId is ac-icb manager", TAG);
            return;
        }

        String previousActiveSpeakerUserId = getActiveSpeakerId();
        boolean isChanged = !TextUtils.equals(previousActiveSpeakerUserId, userId);
        TestLog.logDebug("onLoudestParticipantChanged() isChanged : " + isChanged, TAG);
        remoteMemberIds.remove(userId);
        remoteMemberIds.add(0, userId);
        if (isChanged) {
            MessageBus.send(20017);
            refreshRemoteVideoViewMembers();
        }
    }

    @Override
    public void onSnapshotCreated(byte[] bytes, int format) {
        // unused
    }

    @Override
    public void onScreenShareResolutionChanged(int width, int height) {
        // unused
    }

    @Override
    public void onPresenterEnterDraw() {
        MessageBus.send(20037);
    }

    @Override
    public void onParticipantEnterDraw() {
        // Entering draw as a participant posts two messages, in this order. The other enter and
        // exit callbacks post one each.
        MessageBus.send(10009);
        MessageBus.send(20039);
    }

    @Override
    public void onPresenterExitDraw() {
        MessageBus.send(20038);
    }

    @Override
    public void onParticipantExitDraw() {
        MessageBus.send(20040);
    }

    @Override
    public void onMouseCursorInfo() {
        // unused
    }

    @Override
    public void onParticipantDrawData(List<DrawObject> list) {
        // The list must be non-null, because its size is read for the log.
        TestLog.logDebug("onParticipantDrawData() diagramList size : " + list.size(), TAG);
    }

    @Override
    public void onDrawCountChanged(int drawCount, int remainCount) {
        // unused
    }

    @Override
    public void onDrawLengthExceed() {
        MessageBus.send(20041);
    }

    @Override
    public void onDrawRequestFailed() {
        TestLog.logDebug("onDrawRequestFailed()", TAG);
        Toast.makeText(CommonApplication.getAppContext(), R.string.vchat_ar_arcore_fail_to_draw, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onParticipantRemoteControlEnabled(String actorId) {
    }

    @Override
    public void onParticipantRemoteControlDisabled() {
    }

    @Override
    public void onParticipantRemoteControlPause(String actorId, boolean isHost) {
    }

    @Override
    public void onReceivedUnmuteResult(List<String> arrUnmuted, List<String> arrUnmuteFailed, boolean isRequester) {

    }

    @Override
    public void onReceivedMuteResult(List<String> arrMuted, List<String> arrMuteFailed, boolean isRequester) {

    }

    @Override
    public void onBTHeadsetEndCall() { //BT 헤드셋 종료 버튼 누름
        TestLog.logInfo("onBTHeadsetEndCall()", TAG);
        // The headset end button leaves the call just as endConference's last step does, but
        // without asking the server to end it for everyone.
        disconnect2();
    }
}
