/*
 * Holds the state of one voice or video conference and moves it through register, connect,
 * disconnect and cleanup against the Channel SDK singleton. The constructor binds VChatService and
 * AudioRecordService; methods that need either one go through ensureVChatService or
 * ensureAudioRecordService, which start a rebind and skip the work while the binder is still
 * missing. registerMeeting stores the connection parameters and channel type, enterMeeting2 picks
 * connect, wait or disconnect from the current state, connect2 opens the channel and hands the
 * chatroom to applyChatroomEntity, and disconnect2 or cleanUpConference reset the fields. Pin,
 * focus and member changes go through refreshRemoteVideoViewMembers, which keeps three video slots
 * stable on screen. State changes are announced as numeric MessageBus events, some of them posted
 * to the main-thread handler.
 */
package com.lansabex.mysinglesquare.main.call;

import android.app.Activity;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChannelChangedEvent;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.main.call.service.AudioRecordService;
import com.lansabex.mysinglesquare.main.global.MainApplication;
import com.lansabex.sdk.Channel;
import com.lansabex.sdk.ChannelInterface;
import com.lansabex.sdk.PaasManager;
import com.lansabex.sdk.Participant;
import com.lansabex.sdk.data.ConnectParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import unnamed.VChatStatusManager;
import unnamed.ModuleManager;
import unnamed.ChatMemberManager;
import unnamed.PreferenceKey;
import unnamed.PolicyManager;
import unnamed.MessageBus;
import unnamed.CommonUtils;
import unnamed.MessagingEvents;
import unnamed.ProfileInfo;
import unnamed.ChatNameFormatter;
import unnamed.DebugLog;
import unnamed.ConfMember;
import unnamed.ChatroomNameFormatter;
import unnamed.RingbackTonePlayer;
import unnamed.CallUtils;
import unnamed.NotificationInterruptController;
import unnamed.Logger2;
import unnamed.TestLog;
import unnamed.ChatroomField;
import unnamed.RemoteConfigFlags;
import unnamed.ChatroomQueries;

/**
 * All state lives in public mutable fields, so callers may read or write them directly as well as
 * through the accessors below.
 */
public class MeetingManager {
    /**
     * Log tag passed to every TestLog and Logger2 call in this class.
     */
    public static final String TAG = "a";

    /**
     * Local connection phase, kept beside Channel's own connected state. connect2 moves
     * DISCONNECTED to CONNECTING, disconnect2 moves CONNECTED to DISCONNECTING, and
     * cleanUpConference returns it to DISCONNECTED. It reaches CONNECTED only when connect2 gets
     * -20014 or when enterMeeting2 finds the channel already connected.
     */
    public enum ConnectStatus {
        CONNECT_STATUS_CONNECTING,
        CONNECT_STATUS_CONNECTED,
        CONNECT_STATUS_DISCONNECTED,
        CONNECT_STATUS_DISCONNECTING
    }
    /**
     * Created by createMediaSession2; cleanUpConference releases it and sets it to null only while
     * it is still active.
     */
    public MediaSessionCompat mediaSession;
    /**
     * Null until the binder arrives in vChatConnection and again after the service disconnects;
     * ensureVChatService checks this field.
     */
    public VChatService vChatService = null;
    public AudioRecordService audioRecordService = null;
    public Vibrator vibrator;
    public OrientationEventListener orientationListener;
    public WindowManager windowManager;
    /**
     * Cached display rotation as a Surface.ROTATION_* value, read in the constructor and connect2
     * and refreshed by updateRotation.
     */
    public int rotation = 0;
    /**
     * isModeNormal treats 1 as the normal mode; setMode accepts any int.
     */
    public int mode = 1;
    /**
     * Empty string means no pin. setPinnedMember, clearPinnedMember and cleanUpConference all
     * store "" rather than null, so this field stays non-null.
     */
    public String pinnedMemberId = "";
    public boolean isRegistered = false;
    public boolean isVideoRotationLocked = false;
    /**
     * Three video slots holding member ids or null. The array object is never replaced, only
     * overwritten, so a reference from getDisplayedMembers keeps seeing later refreshes.
     */
    public final String[] displayedMembers = new String[3];
    /**
     * Focus member seen at the last refresh; refreshRemoteVideoViewMembers compares it with
     * focusMember to count a focus change as a change.
     */
    public String lastFocusMemberId = null;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Fills vChatService when the bound service hands back its LocalBinder.
     */
    public final ServiceConnection vChatConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A binder of any other type leaves vChatService at its previous value, so the null
            // check below reports the failure.
            if (service instanceof VChatService.LocalBinder) {
                VChatService.LocalBinder localBinder = (VChatService.LocalBinder) service;
                vChatService = localBinder.getService();
            }

            if (vChatService == null) {
                TestLog.logInfo("vChatServiceConnection bind Fail!!! ", TAG);
            } else {
                TestLog.logDebug("vChatServiceConnection bind Success : " + vChatService.hashCode(), TAG);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the field makes the next ensureVChatService call bind again.
            if (vChatService != null) {
                TestLog.logDebug("vChatServiceConnection onServiceDisconnected : " + vChatService.hashCode(), TAG);
                vChatService = null;
            }
        }
    };
    /**
     * Null until registerMeeting, enterMeeting2 or applyChatroomEntity sets it; isAdvanceMode and
     * isEnableAcMode both return false while it is null.
     */
    public ChannelType channelType = null;
    public final ServiceConnection audioRecordConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service instanceof AudioRecordService.AudioRecordBinder) {
                AudioRecordService.AudioRecordBinder audioBinder = (AudioRecordService.AudioRecordBinder) service;
                audioRecordService = audioBinder.getService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the field makes the next ensureAudioRecordService call bind again.
            audioRecordService = null;
        }
    };
    /**
     * Placeholder entity with client id -1; connect2 and disconnect2 put a fresh one back after a
     * teardown.
     */
    public ChatroomEntity chatroomEntity = ChatroomEntity.fromClientId(-1L);

    /**
     * Server id of a chatroom waiting to be loaded. setPendingChatroomId sets it, and
     * loadChatroomInfo copies it into the entity and sets it back to 0, found or not.
     */
    public long chatroomId = 0L;

    /**
     * currentParams are the parameters connect2 actually used; lastParams are the most recently
     * requested ones, which can change while a connect or disconnect is in progress.
     */
    public ConnectParams currentParams = null;
    public ConnectParams lastParams = null;
    public Intent pendingIntent = null;
    public boolean isCallPaused = false;
    public boolean isVideoMeeting = false;
    public boolean isHoldOn = false;
    public boolean isMeetingRegistered = false;
    /**
     * Starts DISCONNECTED, the only state from which connect2 opens a new connection.
     */
    public ConnectStatus connectStatus = ConnectStatus.CONNECT_STATUS_DISCONNECTED;
    /**
     * SystemClock.elapsedRealtime value in milliseconds; 0 means the hold timer has not started,
     * which startHoldTimer relies on.
     */
    public long holdStartTime;
    public boolean isScreenShareStopping = false;
    public final ArrayList<ProfileInfo> participantList = new ArrayList<>();
    public boolean isAutoConnect = false;
    public boolean isMeetingMember = false;
    public String meetingToken = "";
    public String ownerId = null;
    public String focusMember = null;
    /**
     * While true, cleanUpConference skips event 20009 and disconnect2 skips event 10007; connect2
     * and cleanUpConference set it back to false.
     */
    public boolean stopScreenShareSilently = false;
    /**
     * Ordered candidate ids for the video slots; refreshRemoteVideoViewMembers takes at most the
     * first three.
     */
    public final ArrayList<String> remoteMemberIds = new ArrayList<>();
    /**
     * Snapshot of the video state taken before a local screen share starts, read once through
     * consumeVideoEnabledFlag.
     */
    public boolean wasVideoEnabled;

    /**
     * Reads the current rotation, creates the orientation listener without enabling it (connect2
     * does that), and starts both service binds. Binding completes asynchronously, so both service
     * fields are still null when the constructor returns.
     */
    public MeetingManager() {
        WindowManager systemService = (WindowManager) CommonApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager = systemService;
        if (systemService != null) {
            rotation = systemService.getDefaultDisplay().getRotation();
        }
        orientationListener = new OrientationEventListener(CommonApplication.getAppContext()) {
            @Override
            public void onOrientationChanged(int orientation) {
                MeetingManager.this.updateRotation();
            }
        };
        Intent intent = new Intent(MainApplication.getInstance3(), VChatService.class);
        MainApplication.getInstance3().bindService(intent, vChatConnection, Context.BIND_AUTO_CREATE);
        Intent audioIntent = new Intent(MainApplication.getInstance3(), AudioRecordService.class);
        MainApplication.getInstance3().bindService(audioIntent, audioRecordConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Orders members with audio preferred ahead of those without, and falls back to ConfMember's
     * own compareTo when both sides match. Example: an audio-preferred B sorts before a non-audio
     * A even if A comes first by compareTo.
     */
    public static int compareMembers(ConfMember a1, ConfMember a2) {

        //Audio온 Member 우선 sort
        if (a1.isAudioPreferred() && !a2.isAudioPreferred()) {
            return -1;
        } else if (!a1.isAudioPreferred() && a2.isAudioPreferred()) {
            return 1;
        }
        return a1.compareTo(a2);
    }

    /**
     * Returns the best member id not listed in exclude, or "" when none is left. It copies the
     * online members, adds the local member, drops every excluded id, sorts with compareMembers
     * and takes the head. Called again with the array it is filling, each pick excludes the
     * earlier ones: exclude [P, null, null] may return A, then [P, A, null] returns the next
     * member.
     */
    public final String pickNextMemberId(String[] exclude) {
        List<ConfMember> onlineMembers = new ArrayList<>(ChatMemberManager.getInstance().getOnlineMembers());

        if (ChatMemberManager.getInstance().getMyMember() != null) {
            onlineMembers.add(ChatMemberManager.getInstance().getMyMember());
        }

        // Iterator.remove is needed to delete during the loop; break stops after the first
        // matching id so the same element is never removed twice.
        for (Iterator<ConfMember> iterator = onlineMembers.iterator(); iterator.hasNext(); ) {
            ConfMember member = iterator.next();
            for (String id : exclude) {
                if (TextUtils.equals(member.getUserId(), id)) {
                    iterator.remove();
                    break;
                }
            }
        }

        // Sorting the copy leaves the manager's own online list in its original order.
        if (!onlineMembers.isEmpty()) {
            Collections.sort(onlineMembers, (a1, a2) -> MeetingManager.compareMembers(a1, a2));
            return onlineMembers.get(0).getUserId();
        }

        return "";
    }
    /**
     * The event is always posted to the main looper, so it runs after this call returns even when
     * the caller is already on the main thread.
     */
    public void setPendingChatroomId(long chatroomId) {
        this.chatroomId = chatroomId;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                MessageBus.send(20068);
            }
        });
    }

    /**
     * Builds the display title from the entity's type. One-to-one style rooms show the formatted
     * name, or a fallback string when the raw title is empty. Group style rooms apply the hidden
     * and member-count rules, let a nickname win over them, and write the result back through
     * updateChatroomName. MONOLOGUE uses the formatted name, and any other type uses the raw title
     * or the unknown string.
     */
    public String getChatroomTitle() {
        ChatroomType type = chatroomEntity.getChatType();
        String rawTitle = chatroomEntity.getTitle();
        String title = chatroomEntity.getNicknameTitle();
        boolean hiddenFlag = chatroomEntity.isHidden();
        int knightCnt = chatroomEntity.getActiveMemberCount();
        // Built once for every branch; only some branches use it.
        StringBuilder builder = ChatNameFormatter.buildDisplayName(type, rawTitle,
                hiddenFlag, chatroomEntity.getLocalTitle(), chatroomEntity.getGlobalTitle(),
                chatroomEntity.getClientChatroomId());

        switch (type) {
            case ONETOONE:
            case CPAAS_SINGLE:
            case BROADCAST_SINGLE:
            case BROADCAST_SINGLE_R: {
                // ONETOONE falls back to the unknown string and the other three types to the
                // no-contacts string. Example: a CPAAS_SINGLE room with an empty title shows
                // no-contacts.
                if(TextUtils.isEmpty(rawTitle)){
                    if(type == ChatroomType.ONETOONE){
                        return CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.squaremessenger.R.string.unknown);
                    } else {
                        return CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.no_contacts);
                    }
                } else {
                    return builder.toString();
                }
            }
            case BROADCAST:
            case SECURE:
            case GROUPCHAT:
            case CPAAS_GROUP: {
                // When hiddenFlag is true the raw title is kept as is and none of the rules below
                // apply.
                String titleName = rawTitle;
                if (!hiddenFlag) {
                    // One or fewer active members wins over any title. Example: count 1 with title
                    // "Team" still gives the no-contacts string.
                    if (knightCnt <= 1) {
                        titleName = CommonApplication.getAppContext().getString(com.lansabex.docviewer.R.string.no_contacts);
                    } else if (TextUtils.isEmpty(titleName)) {
                        titleName = CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.squaremessenger.R.string.unknown);
                    } else {
                        titleName = builder.toString();
                    }
                }

                // 채팅방 제목 지정 문구가 없으면(별명, 제목) 참여자 이름순 표시
                titleName = TextUtils.isEmpty(title) ? titleName : title;
                // 제목과 별명중 별명이 사용되었는지 알림
                boolean isNickname = !TextUtils.isEmpty(title);
                // Besides returning the title, this stores it into chatroomEntity as either the
                // nickname or the title, so calling getChatroomTitle changes the entity.
                return updateChatroomName(titleName, isNickname);
            }
            case MONOLOGUE: {
                return builder.toString();
            }
        }
        // Reached for every type not listed in the switch cases above.
        return TextUtils.isEmpty(rawTitle) ? CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.squaremessenger.R.string.unknown) : rawTitle;
    }

    public void setMode(int mode2) {
        mode = mode2;
    }

    /**
     * Returns the live array, not a copy; refreshRemoteVideoViewMembers overwrites its contents in
     * place.
     */
    public String[] getDisplayedMembers() {
        return displayedMembers;
    }


    /**
     * Null and empty both mean no pin. Event 20111 is sent before the refresh, which then places
     * the pinned id in slot 0.
     */
    public void setPinnedMember(String pinnedMemberId2) {
        if (TextUtils.isEmpty(pinnedMemberId2)) {
            pinnedMemberId = "";
        } else {
            pinnedMemberId = pinnedMemberId2;
        }
        MessageBus.send(20111);
        refreshRemoteVideoViewMembers();
    }

    public ArrayList<ProfileInfo> getParticipants2() {
        return participantList;
    }

    public void setStopScreenShareSilently(boolean stopScreenShareSilently2) {
        stopScreenShareSilently = stopScreenShareSilently2;
    }

    public boolean isCallPaused() {
        return isCallPaused;
    }

    /**
     * If the service is not bound yet, this only starts a bind and the request is dropped rather
     * than queued.
     */
    public void pauseAudioRecord() {
        if (ensureAudioRecordService()) {
            audioRecordService.stopRecording();
        }
    }


    /**
     * True only when the share status equals 3, the local id is known, and the share host id
     * equals the local id.
     */
    public boolean isLocalScreenSharing() {
        return Channel.getInstance().getScreenShareService().getScreenShareStatus() == 3 && !TextUtils.isEmpty(Channel.getMyId()) && TextUtils.equals(Channel.getMyId(), Channel.getInstance().getScreenShareService().getScreenShareHostId());
    }

    /**
     * Dropped, apart from starting a rebind, when VChatService is not bound yet.
     */
    public void forwardIntentToService(Intent intent) {
        if (ensureVChatService()) {
            vChatService.showJoinNotification(intent);
        }
    }



    /**
     * Same status 3 check with a non-empty host id that is not the local member.
     */
    public boolean isRemoteScreenSharing() {
        return Channel.getInstance().getScreenShareService().getScreenShareStatus() == 3 && !TextUtils.isEmpty(Channel.getInstance().getScreenShareService().getScreenShareHostId()) && !isLocalScreenSharing();
    }

    /**
     * Needs a resumed activity for the SDK call and only logs when none exists. The video state is
     * recorded and event 10001 sent before the start call; -20009 and any other non-zero result
     * are shown as a toast with the code.
     */
    public void startLocalScreenShare2() {
        Activity context = GlobalApplication.getResumedActivity();
        if (context != null) {
            updateVideoEnabledState();
            MessageBus.send(10001);
            int result = Channel.getInstance().getScreenShareService().startLocalScreenShare(context);
            if (result == -20009) {
                CallUtils.showToast(context, "cannot start : " + result + " CL_ERROR_NOT_SUPPORTED_OS", 0);
            } else if (result != 0) {
                CallUtils.showToast(context, "cannot start : " + result, 0);
            } else {
                TestLog.logDebug("startLocalScreenShare :: result : " + result, TAG);
            }
        } else {
            TestLog.logInfo("startLocalScreenShare :: currentActivity is NULL!!", TAG);
        }
    }

    public boolean isAdvanceMode() {
        return channelType == ChannelType.ADVANCE;
    }

    public void resumeAudioRecord() {
        if (ensureAudioRecordService()) {
            audioRecordService.startRecording();
        }
    }

    /**
     * Returns false and starts a bind when the service field is null; callers skip their work in
     * that case and must try again after onServiceConnected has run.
     */
    public final boolean ensureAudioRecordService() {
        if (audioRecordService == null) {
            Intent intent = new Intent(MainApplication.getInstance3(), AudioRecordService.class);
            MainApplication.getInstance3().bindService(intent, audioRecordConnection, Context.BIND_AUTO_CREATE);
            TestLog.logInfo("isAudioRecordServiceConnected is false!", TAG);
            return false;
        }
        return true;
    }

    /**
     * The flag is set before the SDK call, so any callback that runs during stopLocalScreenShare
     * already sees it as true.
     */
    public void stopLocalScreenShare(int reason) {
        isScreenShareStopping = true;
        Channel.getInstance().getScreenShareService().stopLocalScreenShare(reason);
    }

    /**
     * ROTATION_0 and ROTATION_180 count as portrait; 90 and 270 do not.
     */
    public boolean isPortrait() {
        return rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180;
    }

    /**
     * Stops local audio without checking the call state, sends 20002 and refreshes the conference
     * notification through updateVChatMeeting.
     */
    public void turnOffMic() {
        Channel.getInstance().getAudioService().stopLocalAudio();
        MessageBus.send(20002);
        updateVChatMeeting();
    }

    /**
     * True for DISCONNECTING, DISCONNECTED, NOT_INITIALIZED and ERROR; REGISTERING, REGISTERED and
     * CONNECTED give false.
     */
    public boolean isDisconnectedState() {
        return Channel.getInstance().getConnectedState() == ChannelInterface.ConnectState.DISCONNECTING
                || Channel.getInstance().getConnectedState() == ChannelInterface.ConnectState.DISCONNECTED
                || Channel.getInstance().getConnectedState() == ChannelInterface.ConnectState.NOT_INITIALIZED
                || Channel.getInstance().getConnectedState() == ChannelInterface.ConnectState.ERROR;
    }

    public void unregisterPhoneState2() {
        Channel.getInstance().unregisterPhoneState();
    }

    /**
     * Acts only when the local status is CONNECTED and no call is active. It switches only from
     * audio path 0, to path 1 with speakerphone off; turnOnSpeaker pairs path 0 with speakerphone
     * on, and any other path is left unchanged.
     */
    public void turnOffSpeaker() {
        if (connectStatus != ConnectStatus.CONNECT_STATUS_CONNECTED) {
            TestLog.logInfo("turnOffSpeaker :: status error :: " + connectStatus, TAG);
        } else if (isCallActive()) {
            TestLog.logWarning("turnOffSpeaker :: calling state :: " + Channel.getInstance().getCallState(), TAG);
        } else if (Channel.getInstance().getAudioService().getAudioPath() == 0) {
            Channel.getInstance().getAudioService().setDefaultAudioPath(1);
            Channel.getInstance().getAudioService().setSpeakerPhone(false);
        }
    }

    public boolean isEnableAcMode() {
        return channelType == ChannelType.ENABLE_AC;
    }

    /**
     * Refuses while a call is active (call state not 0); otherwise it starts local audio, sends
     * 20002 and refreshes the notification.
     */
    public void turnOnMic() {
        if (isCallActive()) {
            TestLog.logWarning("turnOnMic :: calling state :: " + Channel.getInstance().getCallState(), TAG);
            return;
        }

        Channel.getInstance().getAudioService().startLocalAudio();
        MessageBus.send(20002);
        updateVChatMeeting();
    }

    /**
     * Enabled only when the policy string is non-empty and contains "Android". Example:
     * "iOS,Android" gives true, while null or "iOS" gives false.
     */
    public boolean isArDrawingEnabled() {
        String vChatArDrawingPolicy = (String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_ENABLE_VCHAT_AR_DRAWING);
        if (TextUtils.isEmpty(vChatArDrawingPolicy) || !vChatArDrawingPolicy.contains("Android")) {
            return false;
        }
        return true;
    }

    /**
     * Mirror of turnOffSpeaker: same status and call guards, switching only from path 1 to path 0
     * with speakerphone on.
     */
    public void turnOnSpeaker() {
        if (connectStatus != ConnectStatus.CONNECT_STATUS_CONNECTED) {
            TestLog.logInfo("turnOnSpeaker :: status error :: " +connectStatus, TAG);
        } else if (isCallActive()) {
            TestLog.logWarning("turnOnSpeaker :: calling state :: " + Channel.getInstance().getCallState(), TAG);
        } else if (Channel.getInstance().getAudioService().getAudioPath() == 1) {
            Channel.getInstance().getAudioService().setDefaultAudioPath(0);
            Channel.getInstance().getAudioService().setSpeakerPhone(true);
        }
    }


    public boolean isAutoConnectEnabled() {
        return isAutoConnect;
    }

    /**
     * Same rule as isArDrawingEnabled, applied to the speech-to-text policy value.
     */
    public boolean isSttEnabled() {
        String vChatSttPolicy = (String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_ENABLE_VCHAT_STT);
        if (TextUtils.isEmpty(vChatSttPolicy) || !vChatSttPolicy.contains("Android")) {
            return false;
        }
        return true;
    }

    /**
     * Loads a chatroom row into chatroomEntity, using the pending server id in chatroomId for the
     * server id. A missing or empty cursor clears chatroomId and returns with the entity
     * unchanged. try-with-resources closes the cursor on every path.
     */
    public final void loadChatroomInfo(long clientChatroomId) {
        try (Cursor cursor = ModuleManager.getInstance().getMessagingModule().getInfoOfChatRoom(clientChatroomId)) {
            if (cursor == null || cursor.getCount() == 0) {
                if (TestLog.isTraceEnabled()) {
                    TestLog.logDebug(" fail to get information of chatroom", TAG);
                }
                if (cursor != null) {
                    cursor.close();
                }
                chatroomId = 0;
                return;
            }

            cursor.moveToFirst();

            // 채팅방 정보
            ChatroomType type = ChatroomType.fromCode(cursor.getInt(cursor.getColumnIndex(ChatroomField.TYPE_CODE.getValue())));
            String title = cursor.getString(cursor.getColumnIndex(ChatroomField.TITLE_NAME.getValue()));
            int count = cursor.getInt(cursor.getColumnIndex(ChatroomField.ACTIVE_MEMBER_COUNT.getValue()));
            String optionJson = cursor.getString(cursor.getColumnIndex(ChatroomField.OPTION_LIST.getValue()));
            // With no option JSON the hidden flag stays false; otherwise it comes from
            // isFixedTitle on the parsed options.
            boolean hiddenFlag = false;
            if (!TextUtils.isEmpty(optionJson)) {
                ChannelChangedEvent chatOptions = new ChannelChangedEvent(optionJson);
                hiddenFlag = chatOptions.isFixedTitle(false);
            }

            // chatroomId must be read here before it is cleared below; swapping the two steps
            // would store 0 as the server id.
            chatroomEntity.setServerChatroomId(chatroomId);
            chatroomEntity.setClientChatroomId(clientChatroomId);
            chatroomEntity.setTitle(title);
            chatroomEntity.setChatType(type);
            chatroomEntity.setActiveMemberCount(count);
            chatroomEntity.setHiddenFlag(hiddenFlag);

            // Reloads member data through ChatMemberManager now that the entity holds the new ids.
            ChatMemberManager.getInstance().queryChatInfo();
            chatroomId = 0;

        }
    }

    /**
     * Needs both the speech-to-text policy and the SHOW_VCHAT_STT_MODE preference to be true.
     */
    public boolean isSttModeShown() {
        return isSttEnabled() && (boolean) PolicyManager.getInstance().getValue(PreferenceKey.SHOW_VCHAT_STT_MODE);
    }

    /**
     * Called from the orientation listener on every sensor change, but it sends 20042 only when
     * the display rotation actually differs. Example: 0 to 1 sends once; further callbacks at 1
     * send nothing.
     */
    public void updateRotation() {
        if (windowManager != null) {
            int newRotation = windowManager.getDefaultDisplay().getRotation();
            if (rotation != newRotation) {
                rotation = newRotation;
                MessageBus.send(20042);
            }
        }
    }

    public boolean isVideoRotationLocked2() {
        return isVideoRotationLocked;
    }

    /**
     * Re-reads title, nickname, options and member count for the current entity, without touching
     * its ids or chatroomId. It then sends 20045 and refreshes the notification; an empty cursor
     * returns before either.
     */
    public void refreshChatroomInfo() {
        try (Cursor cursor = ModuleManager.getInstance().getMessagingModule().getInfoOfChatRoom(chatroomEntity.getClientChatroomId())) {
            if (cursor == null || cursor.getCount() == 0) {
                if (TestLog.isTraceEnabled()) {
                    TestLog.logDebug(" fail to get information of chatroom", TAG);
                }
                if (cursor != null) {
                    cursor.close();
                }
                return;
            }

            cursor.moveToFirst();

            // 채팅방 정보
            String title = cursor.getString(cursor.getColumnIndex(ChatroomField.TITLE_NAME.getValue()));
            String nicknameTitle = cursor.getString(cursor.getColumnIndex(ChatroomField.TITLE_NICKNAME.getValue()));
            String optionJson = cursor.getString(cursor.getColumnIndex(ChatroomField.OPTION_LIST.getValue()));
            int count = cursor.getInt(cursor.getColumnIndex(ChatroomField.ACTIVE_MEMBER_COUNT.getValue()));
            boolean hiddenFlag = false;
            if (!TextUtils.isEmpty(optionJson)) {
                ChannelChangedEvent chatOptions = new ChannelChangedEvent(optionJson);
                hiddenFlag = chatOptions.isFixedTitle(false);
            }

            chatroomEntity.setTitle(title);
            chatroomEntity.setNicknameTitle(nicknameTitle);
            chatroomEntity.setHiddenFlag(hiddenFlag);
            chatroomEntity.setActiveMemberCount(count);

            MessageBus.send(20045);
            updateVChatMeeting();

        }
    }

    /**
     * Empty or null focus means no focus. Otherwise the focus counts as present when it is the
     * local member or an online member.
     */
    public boolean isFocusMemberPresent() {
        if (TextUtils.isEmpty(focusMember)) {
            return false;
        }
        //자기 포커스
        if (ChatMemberManager.getInstance().getMyMember() != null && TextUtils.equals(ChatMemberManager.getInstance().getMyMember().getUserId(), focusMember)) {
            return true;
        }
        //다른 사람 포커스
        return ChatMemberManager.getInstance().isMemberOnline(focusMember);
    }

    /**
     * Counts online members plus the local member when known. Example: two online plus self gives
     * 3, so the result is true.
     */
    public boolean hasMoreThanTwoMembers() {
        int memberCount = ChatMemberManager.getInstance().getOnlineMembers().size();
        if (ChatMemberManager.getInstance().getMyMember() != null) {
            memberCount++;
        }
        return 2 < memberCount;
    }

    public boolean isHoldOnState() {
        return isHoldOn;
    }

    /**
     * Looks only at Channel's state; connectStatus is not consulted.
     */
    public boolean isInMeeting2() {
        return Channel.getInstance().getConnectedState() == ChannelInterface.ConnectState.CONNECTED;
    }

    public boolean isMeetingMemberState() {
        TestLog.logDebug("isMeetingMember() : " + isMeetingMember, TAG);
        return isMeetingMember;
    }

    /**
     * Like isLocalScreenSharing, but for status 1 or 2 instead of 3.
     */
    public boolean isLocalScreenShareStarting() {
        return (Channel.getInstance().getScreenShareService().getScreenShareStatus() == 2 || Channel.getInstance().getScreenShareService().getScreenShareStatus() == 1) && !TextUtils.isEmpty(Channel.getMyId()) && TextUtils.equals(Channel.getMyId(), Channel.getInstance().getScreenShareService().getScreenShareHostId());
    }

    /**
     * Any call state other than 0 counts as active; the mic and speaker controls refuse to change
     * anything then.
     */
    public boolean isCallActive() {
        return Channel.getInstance().getCallState() != 0;
    }

    public boolean isVideoMeeting() {
        return isVideoMeeting;
    }

    /**
     * Status 1 or 2 with a non-empty host id that is not the local member.
     */
    public boolean isRemoteScreenShareStarting() {
        return (Channel.getInstance().getScreenShareService().getScreenShareStatus() == 2 || Channel.getInstance().getScreenShareService().getScreenShareStatus() == 1) && !TextUtils.isEmpty(Channel.getInstance().getScreenShareService().getScreenShareHostId()) && !isLocalScreenShareStarting();
    }

    /**
     * pinnedMemberId is never null, so a null memberId never matches, and an empty one matches
     * only when nothing is pinned.
     */
    public boolean isPinnedMember(String memberId) {
        return TextUtils.equals(memberId, pinnedMemberId);
    }

    /**
     * Reuses lastParams and channelType from the earlier registerMeeting and always passes false
     * for video.
     */
    public void enterChatroomMeeting(ChatroomEntity chatroomEntity2, boolean autoConnect) {
        enterMeeting2(lastParams, channelType, chatroomEntity2, false, autoConnect);
    }

    /**
     * True when a focus member is present; otherwise only when the count of online members plus
     * self is neither 2 nor above 2. Example: self alone (count 1) gives true, while self plus one
     * other gives false.
     */
    public boolean canInviteMember() {
        if (isFocusMemberPresent()) {
            return true;
        }

        return !isTwoMemberMeeting() && !hasMoreThanTwoMembers();
    }

    public boolean isModeNormal() {
        return mode == 1;
    }

    public boolean isChannelRegistered() {
        return Channel.getInstance().getConnectedState() == ChannelInterface.ConnectState.REGISTERED;
    }

    public boolean isMeetingRegistered2() {
        return isMeetingRegistered;
    }

    /**
     * A nickname is stored unless it equals the fixed marker string, in which case the nickname is
     * cleared to ""; a non-nickname goes into the title. The return value is built from both
     * stored fields, not from the argument alone.
     */
    public String updateChatroomName(String chatroomName, boolean isNickname) {
        if (isNickname) {
            if ("!C@L#E$A%R".equals(chatroomName)) {
                chatroomEntity.setNicknameTitle("");
            } else {
                chatroomEntity.setNicknameTitle(chatroomName);
            }
        } else {
            chatroomEntity.setTitle(chatroomName);
        }

        return ChatroomNameFormatter.buildTitle(chatroomEntity.getNicknameTitle(), chatroomEntity.getTitle());
    }

    /**
     * Compares index by index against displayedMembers, so newDisplayedMembers must have at most
     * three entries. TextUtils.equals treats two nulls as equal.
     */
    public final boolean hasMembersChanged(String[] newDisplayedMembers) {
        for (int i = 0; i < newDisplayedMembers.length; i++) {
            if (!TextUtils.equals(newDisplayedMembers[i], displayedMembers[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the channel is connected and there is at least one online member or participant.
     * The SDK participant list is logged only when the result is true and isCallPaused is false.
     */
    public boolean hasActiveMembers() {
        boolean isPrevCallPaused = isCallPaused();
        boolean isCurrCallPaused = isInMeeting2() && (!ChatMemberManager.getInstance().getOnlineMembers().isEmpty() || !ChatMemberManager.getInstance().getParticipants3().isEmpty());
        if (!isPrevCallPaused && isCurrCallPaused) {
            for (Participant participant : Channel.getInstance().getParticipants()) {
                TestLog.logDebug("Participant : " + participant.getActorId() + " " + participant.getActorType() + " " + participant.getDeviceType(), TAG);
            }
        }

        return isCurrCallPaused;
    }

    public boolean isTwoMemberMeeting() {
        int memberCount = ChatMemberManager.getInstance().getOnlineMembers().size();
        if (ChatMemberManager.getInstance().getMyMember() != null) {
            memberCount++;
        }
        return 2 == memberCount;
    }

    /**
     * Hold holds only while connected, with no active call, and when at least one online member
     * exists and every online member has the host flag. Example: two online, both flagged, gives
     * true; zero online gives false. Only a change of value starts or stops the hold tone and
     * sends 20049.
     */
    public void updateHoldOnState() {
        boolean lastHoldOn = isHoldOn;
        if (!isInMeeting2()) {
            TestLog.logDebug("checkIsHoldOn :: Not Inmeeting", TAG);
            this.isHoldOn = false;
        } else if (getCallState2() != 0) {
            TestLog.logDebug("checkIsHoldOn :: calling state :: " + Channel.getInstance().getCallState(), TAG);
            this.isHoldOn = false;
        } else {
            int attendeeCount = ChatMemberManager.getInstance().getOnlineMembers().size();
            int pstnUserCount = 0;
            for (ConfMember member : ChatMemberManager.getInstance().getOnlineMembers()) {
                if (member.isHostFlag()) {
                    pstnUserCount++;
                }
            }

            TestLog.logDebug("checkIsHoldOn :: attendeeCount:" + attendeeCount + "  pstnUserCount:" + pstnUserCount, TAG);
            isHoldOn = pstnUserCount > 0 && attendeeCount == pstnUserCount;
        }

        TestLog.logDebug("setHodeOn :: lastHoldOn:" + lastHoldOn + "  this.mIsHoldOn:" + isHoldOn, TAG);

        if (lastHoldOn != isHoldOn) {
            if (isHoldOn) {
                RingbackTonePlayer.play(com.lansabex.squaremessenger.R.raw.hold_on, true, 0);
            } else {
                RingbackTonePlayer.stop();
            }
            MessageBus.send(20049);
        }
    }

    /**
     * Same contract as ensureAudioRecordService: false means a bind has just been started and the
     * caller's work was skipped.
     */
    public final boolean ensureVChatService() {
        if (vChatService == null) {
            Intent intent = new Intent(MainApplication.getInstance3(), VChatService.class);
            MainApplication.getInstance3().bindService(intent, vChatConnection, Context.BIND_AUTO_CREATE);
            TestLog.logInfo("isVChatServiceConnected is false!", TAG);
            return false;
        }
        return true;
    }

    /**
     * Returns every session field to its idle value. updateHoldOnState runs against the current
     * Channel state, so once the channel is no longer connected it turns hold off and stops the
     * tone. lastParams, currentParams and chatroomEntity are not reset here; disconnect2 and
     * connect2 clear them after calling this.
     */
    public void cleanUpConference() {
        Logger2.logError("cleanUpConference", TAG);
        isCallPaused = false;
        isVideoMeeting = false;

        isScreenShareStopping = false;
        isAutoConnect = false;
        isMeetingMember = false;
        meetingToken = "";

        updateHoldOnState();
        connectStatus = ConnectStatus.CONNECT_STATUS_DISCONNECTED;
        holdStartTime = 0;
        pinnedMemberId = "";
        // Slots go back to null, as on a fresh start, so an empty candidate matches no slot on
        // the next refresh. Example: candidates [X, "", ""] give [X, null, null].
        Arrays.fill(displayedMembers, null);
        lastFocusMemberId = "";
        focusMember = "";

        // Stops rotation callbacks until connect2 enables the listener again.
        if (orientationListener != null) {
            orientationListener.disable();
        }

        MyScreenShareTool.hideScreenShareTool();

        if (!stopScreenShareSilently) {
            MessageBus.send(20009);
        }
        // Reset so the silent mode applies to one teardown only.
        stopScreenShareSilently = false;

        VChatStatusManager.getInstance().reset();

        if (mediaSession != null && mediaSession.isActive()) {
            mediaSession.setCallback(null);
            mediaSession.setActive(false);
            mediaSession.release();
            mediaSession = null;
        }

        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
        ChatMemberManager.getInstance().clear3();
        NotificationInterruptController.getInstance().restoreInterruptionFilter();
        // The channel is released only while it is registering or registered; other states are
        // left for the SDK.
        if (Channel.getInstance().getConnectedState() == ChannelInterface.ConnectState.REGISTERING || Channel.getInstance().getConnectedState() == ChannelInterface.ConnectState.REGISTERED) {
            Channel.getInstance().release();
        }

        // If VChatService is not bound, its cleanup is skipped and only a rebind is started.
        if (ensureVChatService()) {
            vChatService.cleanUpConference();
        }
        participantList.clear();
        DebugLog.clearEntries();
        remoteMemberIds.clear();
    }

    /**
     * Connects with the latest requested parameters, and only from DISCONNECTED. Audio path 1 and
     * resolution 360 are forced on every connect, and SDK logging follows a remote flag equal to
     * "YES" in any case. A result of 0 keeps the status at CONNECTING, -20014 marks it CONNECTED,
     * and both go on to startChatroom; any other code resets the status and sends 20024 with the
     * code.
     */
    public void connect2() {
        stopScreenShareSilently = false;
        // currentParams now holds the same object as lastParams, so setting defaults below also
        // changes lastParams.
        currentParams = lastParams;
        String str = TAG;
        Logger2.logError("connect()", str);

        if (connectStatus == ConnectStatus.CONNECT_STATUS_DISCONNECTED) {
            connectStatus = ConnectStatus.CONNECT_STATUS_CONNECTING;
            if (windowManager != null) {
                rotation = windowManager.getDefaultDisplay().getRotation();
            }
            orientationListener.enable();
            currentParams.setDefaultAudioPath(1);
            currentParams.setDefaultResolution(360);
            boolean isCoachMarkShown = (boolean) PolicyManager.getInstance().getValue(PreferenceKey.SHOW_MEETING_ACTIVITY_COACH_MARK);
            if (RemoteConfigFlags.getVchatLoggingSetting().equalsIgnoreCase("YES")) {
                PaasManager.setLog(true, true);
            } else {
                PaasManager.setLog(false, false);
            }
            int result = Channel.getInstance().connect(currentParams);
            if (result == -20014) {
                connectStatus = ConnectStatus.CONNECT_STATUS_CONNECTED;
                startChatroom(chatroomEntity);
            } else if (result == 0) {
                startChatroom(chatroomEntity);
            } else {
                Logger2.logError("connect() connect error! code:" + result, str);
                connectStatus = ConnectStatus.CONNECT_STATUS_DISCONNECTED;
                MessageBus.sendWithArg(20024, result);
            }
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("connect() staus error:");
            sb.append(connectStatus);
            sb.append("  currentParam:");
            sb.append(currentParams.getChannelId());
            sb.append("  lastParam : ");
            sb.append(lastParams.getChannelId());
            Logger2.logError(sb.toString(), str);
            cleanUpConference();
            lastParams = null;
            currentParams = null;
            chatroomEntity = ChatroomEntity.fromClientId(-1L);
        }
    }

    /**
     * Changes to the current room reload its members. Changes to another room load it only when
     * its server id equals the pending chatroomId, which is 0 while nothing is pending.
     */
    public void onChatroomMembersChanged(long clientChatroomId, MessagingEvents.ChatroomMemberEvent.ChatroomMemberDbAction action, List<ChatroomMemberEntity> memberEntities) {
        if (clientChatroomId == chatroomEntity.getClientChatroomId()) {
            ChatMemberManager.getInstance().queryChatInfo();
        } else if (ModuleManager.getInstance().getMessagingModule().getServerChatRoomIdOfChatRoom(clientChatroomId) == chatroomId) {
            loadChatroomInfo(clientChatroomId);
        }
    }



    /**
     * Creates and activates a media session whose callback ends the meeting from a headset or
     * media button. It replaces any earlier session held in the field.
     */
    public void createMediaSession2() {
        String str = TAG;
        Logger2.logWarning("createMediaSession()", str);
        mediaSession = new MediaSessionCompat(CommonApplication.getAppContext(), MeetingManager.class.getSimpleName(), null, null);
        mediaSession.setFlags(3);
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override 
            public boolean onMediaButtonEvent(Intent intent) {
                KeyEvent keyEvent = (KeyEvent) intent.getParcelableExtra("android.intent.extra.KEY_EVENT");
                // Intents without a key event are left to the default handling.
                if (keyEvent == null) {
                    return super.onMediaButtonEvent(intent);
                }
                int keyCode = keyEvent.getKeyCode();
                int keyAction = keyEvent.getAction();
                Logger2.logError("onMediaButtonEvent action : " + keyAction + ", code : " + keyCode + ", time : " + keyEvent.getEventTime() + ", isLong : " + keyEvent.isLongPress(), MeetingManager.TAG);
                // Only the key-up of hook, play/pause, play or pause disconnects; the method
                // returns true for every other key event too, so those are consumed without
                // action.
                if (keyAction == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE)) {
                    MeetingManager.this.disconnect2();
                }
                return true;
            }
        });
        mediaSession.setActive(true);
    }

    /**
     * Recomputes the three video slots in two passes. First it builds candidates: the pinned id in
     * slot 0, then remote ids, with pickNextMemberId filling any gap. Then it keeps each candidate
     * already on screen in its current slot and puts newcomers into the free slots. Example, no
     * pin: shown [A,B,C], remote [C,D], pick gives A; candidates [C,D,A] end as [A,D,C].
     */
    public void refreshRemoteVideoViewMembers() {
        boolean isChanged = !TextUtils.equals(focusMember, lastFocusMemberId);
        String[] updatedMembers = new String[this.displayedMembers.length];
        if (!TextUtils.isEmpty(pinnedMemberId)) {
            Logger2.logWarning("refreshRemoteVideoViewMember() Pin member가 있습니다. : " + pinnedMemberId, TAG);
            updatedMembers[0] = pinnedMemberId;
            ArrayList<String> remainingMembers = new ArrayList<>(remoteMemberIds);
            // Removes the first occurrence of the pinned id so it is not offered twice.
            remainingMembers.remove(pinnedMemberId);
            int remainingCount = remainingMembers.size();
            if (remainingCount == 0) {
                updatedMembers[1] = pickNextMemberId(updatedMembers);
                updatedMembers[2] = pickNextMemberId(updatedMembers);
            } else if (remainingCount != 1) {
                updatedMembers[1] = remainingMembers.get(0);
                updatedMembers[2] = remainingMembers.get(1);
            } else {
                updatedMembers[1] = remainingMembers.get(0);
                updatedMembers[2] = pickNextMemberId(updatedMembers);
            }
        } else {
            Logger2.logWarning("refreshRemoteVideoViewMember() Pin member가 없습니다. ", TAG);
            // Without a pin, up to three remote ids are taken in order, and each missing slot is
            // filled by pickNextMemberId, which excludes the ids already chosen.
            int size = remoteMemberIds.size();
            if (size == 0) {
                updatedMembers[0] = pickNextMemberId(updatedMembers);
                updatedMembers[1] = pickNextMemberId(updatedMembers);
                updatedMembers[2] = pickNextMemberId(updatedMembers);
            } else if (size == 1) {
                updatedMembers[0] = remoteMemberIds.get(0);
                updatedMembers[1] = pickNextMemberId(updatedMembers);
                updatedMembers[2] = pickNextMemberId(updatedMembers);
            } else if (size != 2) {
                updatedMembers[0] = remoteMemberIds.get(0);
                updatedMembers[1] = remoteMemberIds.get(1);
                updatedMembers[2] = remoteMemberIds.get(2);
            } else {
                updatedMembers[0] = remoteMemberIds.get(0);
                updatedMembers[1] = remoteMemberIds.get(1);
                updatedMembers[2] = pickNextMemberId(updatedMembers);
            }
        }
        String[] finalMembers = new String[3];
        if (TextUtils.isEmpty(pinnedMemberId)) {
            // Despite the name, emptySlots collects candidate indices whose member is not on
            // screen yet, in candidate order.
            ArrayList<Integer> emptySlots = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                int existingIndex = indexOfDisplayedMember(updatedMembers[i]);
                if (existingIndex >= 0) {
                    finalMembers[existingIndex] = updatedMembers[i];
                } else if (!TextUtils.isEmpty(updatedMembers[i])) {
                    emptySlots.add(i);
                }
            }
            // 남은 빈 칸에 새로 표시할 멤버들을 채워 넣는다
            for (int i = 0; i < 3; i++) {
                if (finalMembers[i] == null && !emptySlots.isEmpty()) {
                    finalMembers[i] = updatedMembers[emptySlots.get(0)];
                    emptySlots.remove(0);
                }
            }
        } else {
            // Slot 0 is forced to the pin, and only matches in slots 1 and 2 keep their place. A
            // member shown in slot 0 before the pin moves: shown [A,B,C], pin C, remote [A,B]
            // gives candidates [C,A,B] and result [C,B,A].
            finalMembers[0] = updatedMembers[0];
            ArrayList<Integer> emptySlots = new ArrayList<>();
            for (int i = 1; i < 3; i++) {
                int existingIndex = indexOfDisplayedMember(updatedMembers[i]);
                if (existingIndex > 0) {
                    finalMembers[existingIndex] = updatedMembers[i];
                } else if (!TextUtils.isEmpty(updatedMembers[i])) {
                    emptySlots.add(i);
                }
            }
            // 남은 빈 칸에 새로 표시할 멤버들을 채워 넣는다
            for (int i = 1; i < 3; i++) {
                if (finalMembers[i] == null && !emptySlots.isEmpty()) {
                    finalMembers[i] = updatedMembers[emptySlots.get(0)];
                    emptySlots.remove(0);
                }
            }
        }
        // A focus change alone marks the refresh as changed even when the slots are identical.
        isChanged = isChanged || hasMembersChanged(finalMembers);
        lastFocusMemberId = focusMember;
        // Copies into the existing array rather than replacing it, so holders of
        // getDisplayedMembers see the new slots.
        System.arraycopy(finalMembers, 0, displayedMembers, 0, displayedMembers.length);
        Logger2.logWarning("refreshRemoteVideoViewMember() isChanged : " + isChanged, TAG);
        if (isChanged) {
            MessageBus.send(20014);
        }

    }

    /**
     * Only asks VChatService to deregister its join notification; skipped, apart from a rebind,
     * when the service is not bound.
     */
    public void stopLocalVideo() {
        if (ensureVChatService()) {
            vChatService.deregisterJoinNotification();
        }
    }

    /**
     * Asks the bound service to register the conference notification; the mic and chatroom refresh
     * paths call it after their changes.
     */
    public void updateVChatMeeting() {
        if (ensureVChatService()) {
            vChatService.registerConferenceNotification();
        }
    }

    /**
     * The flag is cleared at once on the calling thread. The release and cleanup always run on the
     * main thread, directly or posted, and the state is checked when they run, so nothing is
     * released unless the channel is still registering or registered by then.
     */
    public void deregisterMeeting() {
        Logger2.logError("deregisterMeeitng()", TAG);
        isMeetingRegistered = false;
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (Channel.getInstance().getConnectedState() == ChannelInterface.ConnectState.REGISTERING || Channel.getInstance().getConnectedState() == ChannelInterface.ConnectState.REGISTERED) {
                Channel.getInstance().release();
                cleanUpConference();
            }
        } else {
            mainHandler.post(new Runnable() {
                public void run() {
                    if (Channel.getInstance().getConnectedState() == ChannelInterface.ConnectState.REGISTERING || Channel.getInstance().getConnectedState() == ChannelInterface.ConnectState.REGISTERED) {
                        Channel.getInstance().release();
                        cleanUpConference();
                    }
                }
            });
        }
    }

    /**
     * Hands the notification to VChatService; skipped, apart from a rebind, when the service is
     * not bound.
     */
    public void setForegroundNotification(Notification notification) {
        if (ensureVChatService()) {
            vChatService.registerJoinNotification(notification);
        }
    }

    /**
     * Asks VChatService to cancel its timeout; skipped, apart from a rebind, when the service is
     * not bound.
     */
    public void releaseVChat() {
        if (ensureVChatService()) {
            vChatService.cancelTimeout();
        }
    }

    /**
     * Refuses when already connected, when VChatService is not bound, or when the chatroom row is
     * missing, in each case before any field is changed. On success it stores the parameters,
     * channel type and intent, and records the service's register result in isMeetingRegistered.
     */
    public boolean registerMeeting(ConnectParams params, ChannelType channelType, Intent intent, long clientChatroomId) {
        String str = TAG;
        Logger2.logError("registerMeeting", str);

        if (isInMeeting2()) {
            Logger2.logError("registerMeeting isInMeeting!!", str);
            return false;
        }
        if (!ensureVChatService()) {
            Logger2.logError("registerMeeting isVChatServiceConnected is false!!", str);
            return false;
        }

        // This local entity shadows the field; the field chatroomEntity is not changed by
        // registration.
        ChatroomEntity chatroomEntity = ChatroomEntity.fromClientId(-1L);
        try (Cursor cursor = ChatroomQueries.getChatroomCursor(CommonApplication.getAppContext().getContentResolver(), clientChatroomId, ChatroomType.UNKNOWN, true)) {
            if (cursor == null || cursor.getCount() <= 0) {
                Logger2.logError("registerMeeting :: fail to get information of chatroom", str);
                return false;
            }
            cursor.moveToFirst();

            // 채팅방 정보
            String currentClientChatroomId = cursor.getString(cursor.getColumnIndex(ChatroomField.CLIENT_CHATROOM_ID.getValue()));
            // The argument is stored as the server id, and the client id is parsed from the row,
            // where Long.parseLong throws NumberFormatException on a non-numeric value.
            chatroomEntity.setServerChatroomId(clientChatroomId);
            chatroomEntity.setClientChatroomId(Long.parseLong(currentClientChatroomId));
            Logger2.logError("registerMeeting clientChatroomId:" + currentClientChatroomId, str);
        }

        lastParams = params;
        this.channelType = channelType;
        pendingIntent = intent;

        isMeetingRegistered = vChatService.register(params, chatroomEntity);
        return isMeetingRegistered;
    }

    /**
     * Starts a disconnect only when the channel is connected and the local status is CONNECTED.
     * Any non-zero SDK result returns the status to DISCONNECTED without cleanup; a zero result
     * leaves it DISCONNECTING. In any other state a full teardown runs instead, dropping the
     * parameters and the chatroom entity.
     */
    public void disconnect2() {
        if (isInMeeting2() && connectStatus == ConnectStatus.CONNECT_STATUS_CONNECTED) {
            if (!stopScreenShareSilently) {
                MessageBus.send(10007);
            }
            connectStatus = ConnectStatus.CONNECT_STATUS_DISCONNECTING;

            int result = Channel.getInstance().disconnect();
            if (result == -20001) {
                Logger2.logError("disconnect() + CL_ERROR_MANAGER_NOT_INITIALIZED", TAG);
                connectStatus = ConnectStatus.CONNECT_STATUS_DISCONNECTED;
            } else if (result == -20015) {
                Logger2.logError("disconnect() + CL_ERROR_ALREADY_DISCONNECTED", TAG);
                connectStatus = ConnectStatus.CONNECT_STATUS_DISCONNECTED;
            } else if (result != 0) {
                Logger2.logError("disconnect() + error code : " + result, TAG);
                connectStatus = ConnectStatus.CONNECT_STATUS_DISCONNECTED;
            } else {
                Logger2.logError("disconnect()", TAG);
            }
        } else {
            Logger2.logError("disconnect() staus error:" + connectStatus + " , already do disconnecting process", TAG);
            cleanUpConference();
            lastParams = null;
            currentParams = null;
            chatroomEntity = ChatroomEntity.fromClientId(-1L);
        }
    }

    /**
     * focusMember becomes null; the refresh reports a change when the previous focus was non-null.
     */
    public void clearFocusMember() {
        focusMember = null;
        refreshRemoteVideoViewMembers();
    }

    /**
     * Stores the chatroom, channel type, parameters, video flag and auto-connect flag first, then
     * acts on the state. If already connected, the same channel id only re-announces it with
     * 20023, while a different id disconnects and leaves the new parameters in lastParams. While
     * CONNECTING or DISCONNECTING only the parameters change; DISCONNECTED connects now.
     */
    public void enterMeeting2(ConnectParams param, ChannelType cType, ChatroomEntity chatroomEntity2, boolean isVideoMeeting2, boolean autoConnect) {
        String str = TAG;
        Logger2.logError("enterMeeting()", str);

        chatroomEntity = chatroomEntity2;
        channelType = cType;
        lastParams = param;
        isVideoMeeting = isVideoMeeting2;

        isAutoConnect = autoConnect;
        if (isInMeeting2()) {
            Logger2.logError("enterMeeting :: isInMeeting() ", str);
            connectStatus = ConnectStatus.CONNECT_STATUS_CONNECTED;

            if (TextUtils.equals(Channel.getInstance().getChannelId(), lastParams.getChannelId())) {
                Logger2.logError("enterMeeting()::현재 연결된 동일한 회의에 연결이 요청됨, Unexpected!", str);
                currentParams = lastParams;

                MessageBus.sendWithObj(20023, currentParams.getChannelId());

            } else {
                Logger2.logError("enterMeeting()::현재 연결된 회의가 아닌 다른 회의 연결이 요청되어 현재 연결을 종료한다.", str);
                disconnect2();
            }
        } else if (connectStatus == ConnectStatus.CONNECT_STATUS_CONNECTING) {
            Logger2.logError("enterMeeting()::회의 연결 중으로 mLastParam 만 update한다", str);
            lastParams = param;
        } else if (connectStatus == ConnectStatus.CONNECT_STATUS_DISCONNECTED) {
            Logger2.logError("enterMeeting()::현재 연결된 회의가 없으며 새로운 연결을 시도한다.", str);
            connect2();
        } else if (connectStatus == ConnectStatus.CONNECT_STATUS_DISCONNECTING) {
            Logger2.logError("enterMeeting()::다른 회의 연결 끊기 중이면 mLastParam 만 update한다.", str);
            lastParams = param;
        } else {
            Logger2.logError("enterMeeting():: else" + Channel.getInstance().getConnectedState(), str);
        }
    }

    public void updateVideoEnabledState() {
        wasVideoEnabled = Channel.getInstance().getVideoService().isVideoEnabled();
    }

    /**
     * Read-once flag: returns the stored value and resets it to false, so a second call returns
     * false.
     */
    public boolean consumeVideoEnabledFlag() {
        boolean previous = wasVideoEnabled;
        wasVideoEnabled = false;
        return previous;
    }

    /**
     * Does nothing, and sends no event, when no member is pinned.
     */
    public void clearPinnedMember() {
        if (TextUtils.isEmpty(pinnedMemberId)) {
            return;
        }
        pinnedMemberId = "";
        MessageBus.send(20111);
        refreshRemoteVideoViewMembers();
    }

    public int getCallState2() {
        return Channel.getInstance().getCallState();
    }

    /**
     * Only the first call after a reset records the time; later calls keep the original start
     * until cleanUpConference sets it back to 0.
     */
    public void startHoldTimer() {
        if (holdStartTime != 0) {
            return;
        }
        holdStartTime = SystemClock.elapsedRealtime();
    }

    public int getRotation2() {
        return rotation;
    }

    /**
     * While connected, the server is told only when the requested value differs from the one
     * currently shown: "N" to turn it off and "Y" to turn it on. The preference is saved and 20071
     * sent in every case.
     */
    public void setSttMode(boolean accept) {
        if (isInMeeting2()) {
            boolean currentTranscriptionShow = isSttModeShown();
            if (!accept && currentTranscriptionShow) {
                ModuleManager.getInstance().getLifeCycleModule().changeVChatSttStatus(null, 0, chatroomEntity.getServerChatroomId(), Channel.getInstance().getChannelId(), "N");
            } else if (accept && !currentTranscriptionShow) {
                ModuleManager.getInstance().getLifeCycleModule().changeVChatSttStatus(null, 0, chatroomEntity.getServerChatroomId(), Channel.getInstance().getChannelId(), "Y");
            }
        }
        PolicyManager.getInstance().putValue(PreferenceKey.SHOW_VCHAT_STT_MODE, accept);
        MessageBus.send(20071);
    }

    public ChatroomEntity getChatroomEntity() {
        return chatroomEntity;
    }

    /**
     * Event 20112 is sent only when the value actually changes.
     */
    public void setVideoRotationLocked(boolean videoRotationLocked) {
        boolean isStateChanged = isVideoRotationLocked != videoRotationLocked;
        isVideoRotationLocked = videoRotationLocked;

        if (isStateChanged) {
            MessageBus.send(20112);
        }
    }

    public long getHoldStartTime() {
        return holdStartTime;
    }

    /**
     * Any value, including null or an offline id, is stored; the refresh then decides whether the
     * slots or focus changed.
     */
    public void setFocusMember(String memberId) {
        this.focusMember = memberId;
        refreshRemoteVideoViewMembers();
    }

    public String getFocusMember() {
        return focusMember;
    }

    public void setOwnerId(String hostId) {
        this.ownerId = hostId;
    }

    public ConnectParams getLastParams() {
        return lastParams;
    }

    public void setMeetingMember(boolean isMeetingMember2) {
        isMeetingMember = isMeetingMember2;
    }

    /**
     * Returns the first slot equal to memberId, or -1. A null memberId matches the first null
     * slot.
     */
    public final int indexOfDisplayedMember(String memberId) {
        for (int i = 0; i < displayedMembers.length; i++) {
            if (TextUtils.equals(displayedMembers[i], memberId)) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Sets the membership flag and the token together; cleanUpConference resets the token to "".
     */
    public void setMeetingMemberWithToken(boolean isMeetingMember2, String meetingToken2) {
        isMeetingMember = isMeetingMember2;
        meetingToken = meetingToken2;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Keeps the current channelType and only swaps the chatroom entity.
     */
    public void startChatroom(ChatroomEntity chatroomEntity2) {
        TestLog.logWarning("setNewChatEntity()", TAG);

        applyChatroomEntity(chatroomEntity2, channelType);
    }

    public String getMeetingToken() {
        return meetingToken;
    }

    /**
     * Both fields are assigned before the null check, so a null entity is stored and the method
     * returns without loading members. A non-positive server id is only logged; the member query
     * and the main-thread event 20067 still follow.
     */
    public void applyChatroomEntity(final ChatroomEntity chatroomEntity2, ChannelType channelType2) {
        String str = TAG;
        TestLog.logWarning("setNewChatEntity() mChannelType : " + channelType, str);

        this.chatroomEntity = chatroomEntity2;
        this.channelType = channelType2;

        if (chatroomEntity2 == null) {
            TestLog.logInfo("setNewChatEntity() : mChatroomEntity is NULL!", str);
            return;
        }

        if (chatroomEntity2.getServerChatroomId() <= 0) {
            TestLog.logInfo("setNewChatEntity() : Invalid data from chatlist", str);
        }

        ChatMemberManager.getInstance().queryChatInfo();
        mainHandler.post(new Runnable() {
            public void run() {
                MessageBus.send(20067);
            }
        });
    }

    /**
     * isEnableAcMode and isAdvanceMode each test for one of these values; NORMAL has no accessor
     * here.
     */
    public enum ChannelType {
        NORMAL, ENABLE_AC, ADVANCE
    }
}
