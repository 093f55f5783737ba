/*
 * Runs chatroom and channel conference actions on a background executor and reports outcomes to a
 * weakly held MediaControlCallback. Each ChatroomEventListener callback builds a Runnable through
 * one of the ...Runnable factories, which records the chatroom's local id in chatroomKey on the
 * calling thread, and the executor then runs the matching task. Tasks stop early when no active
 * view is attached, create the server chatroom through createChatroom when only a local id exists,
 * and then call the vchat API for audio or web conferences. Authorization results from authVChat
 * are cached in isMember, hasAcAuthority and privacyAgreementUrl; all tasks share them, and
 * restoreState can restore them.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.contact.MyInfo;
import com.lansabex.common.entry.lifecycle.CreateMeetingWCEntry;
import com.lansabex.common.entry.lifecycle.VChatAcCreateResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatAuthResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatMeetingResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatV2ChannelStatusResultEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.docviewer.R;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueServerResultCodeConst;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;
import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 대화방의 음성 회의(AC) 및 웹 회의(WC) 관련 Task 처리
 */
public class ConferenceActionTask extends BackgroundExecutorBase implements ChatroomEventListener {

    public static final String TAG = "hy3";
    public final VChatApi2 vchatApi;
    public final ChatroomService3 chatroomTcpApi;
    public final CallEventListener callManager;
    /**
     * Held weakly so a queued task does not keep the view alive; getAttachedView is the only
     * reader and also screens out inactive views.
     */
    public final WeakReference<MediaControlCallback> viewRef;
    /**
     * Membership from the latest successful authVChat reply or restored bundle; stays false until
     * one arrives, and both the audio and the web conference tasks branch on it.
     */
    public boolean isMember = false;
    public boolean hasAcAuthority = false;
    /**
     * Empty until an auth reply or handleWebConferenceResponse sets it; actionWebConferenceTask
     * calls authVChat only while it is empty, so one successful reply serves later web conference
     * requests.
     */
    public String privacyAgreementUrl = "";
    /**
     * Local id of the chatroom whose event this task handled last.
     */
    public String chatroomKey = "";

    /**
     * 자동 대화방 생성 타입
     */
    public enum ChatroomCreateType {
        /**
         * CREATE_RESERVE_VCHAT makes requestAutoCreateChatroomInRoomTask call onStart on the view
         * after creation; CREATE_KNOX_CONNECT makes it call onStop.
         */
        CREATE_RESERVE_VCHAT,
        CREATE_KNOX_CONNECT
    }

    @Override
    public String getChatroomKey() {
        // Reflects the last Runnable built, not the task currently running, since the factories
        // set it before execution.
        return chatroomKey;
    }

    /**
     * Restores the cached authority state under the names of the auth response's fields.
     */
    @Override
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // Each key falls back to the current field value, so a bundle missing a key leaves that
        // field unchanged.
        isMember = savedInstanceState.getBoolean("membership", isMember);
        hasAcAuthority = savedInstanceState.getBoolean("acAuthority", hasAcAuthority);
        privacyAgreementUrl = savedInstanceState.getString("privacyAgreementUrl", privacyAgreementUrl);
    }

    /**
     * The API singletons are taken once here; the view is wrapped so that only getAttachedView
     * reads it.
     */
    public ConferenceActionTask(MediaControlCallback displayView) {
        this.viewRef = new WeakReference<>(displayView);
        this.vchatApi = VChatApi.getInstance();
        this.chatroomTcpApi = ChatroomServiceImpl.getInstance();
        this.callManager = CallEventListener.getInstance();
    }

    @Override
    public void onChatroomUpdated(ChatroomEntity chatroomEntity) {
        Logger2.logWarning("requestAudioConferenceCreate", TAG);
        // Whatever the callback name suggests, this only queues requestAudioConferenceCreateTask
        // for the chatroom.
        getExecutor().execute(audioConferenceCreateRunnable(chatroomEntity));
    }

    /**
     * Create an audio conference for the chatroom
     *
     * @param chatroom
     */
    private void requestAudioConferenceCreateTask(@NonNull final ChatroomEntity chatroom) {
        final String modelTag = "requestAudioConferenceCreateTask";
        final MediaControlCallback controlView = getAttachedView();
        // No active view means nothing to report to, so the request is not sent at all.
        if (controlView == null) {
            return;
        }
        try {
            final String myTelNumber = SimPhoneUtil.getPhoneNumberForAccount();
            // The policy value is parsed as an int and sent plus one; for example a stored "10"
            // requests 11. A non-numeric value throws NumberFormatException, which leaves this
            // method since only a finally follows.
            int roomAnonymousLimitCount = Integer.parseInt(ConfigManager.getInstance().getValue(PolicyKey2.MAXIMUM_VCHAT_MEMBER_COUNT.name()));

            Logger2.logWarning(modelTag + " :: request Ac Create VChat", TAG);
            final WebResponse<VChatAcCreateResponseEntry> response = vchatApi.createAcVChat(
                    chatroom.getServerChatroomId(), roomAnonymousLimitCount + 1, 3, "Y", myTelNumber, DeviceUtils.getMcc(), DeviceUtils.getMnc());
            // A network error is reported with the audio conference dialog title and -1 as the
            // second value, the same pair used for any non-success HTTP code below.
            if (response.isNetworkError()) {
                controlView.onSizeChanged(R.string.dialog_select_audioconference, -1);
                return;
            }
            if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
                VChatAcCreateResponseEntry result = response.getResponseBody();
                // A success with no body reports nothing to the view.
                if (result != null) {
                    Logger2.logError(modelTag + " - result :: SUCCESS", TAG);
                    // Builds a dial string: for dial-in 5550100 and code 1234 it is
                    // tel:5550100,1234%23, the comma separating the code and Uri.encode turning #
                    // into %23 inside the URI.
                    StringBuilder telUri = new StringBuilder();
                    telUri.append("tel:");
                    final String dialInCallNumber = result.audioConferenceInfo.dialInCallNumber;
                    final String conferenceCode = result.audioConferenceInfo.conferenceCode;

                    if (!TextUtils.isEmpty(dialInCallNumber)) {
                        telUri.append(dialInCallNumber);
                    }

                    if (!TextUtils.isEmpty(conferenceCode)) {
                        telUri.append(',');
                        telUri.append(conferenceCode);
                        telUri.append(Uri.encode("#"));
                    }

                    Logger2.logWarning(modelTag + " :: telUri : " + telUri, TAG);

                    // setSource receives the string even when both parts were empty, in which case
                    // it is just tel:.
                    controlView.setSource(telUri.toString());
                }
            } else {
                controlView.onSizeChanged(R.string.dialog_select_audioconference, -1);
            }
        } finally {
            getAttachedView();
        }
    }

    @Override
    public void onMembersLeft(@NonNull final ChatroomEntity chatroom, List<Long> buddyIdList) {
        Logger2.logWarning("actionAudioConference", TAG);
        // This queues actionAudioConferenceTask with the given id list, which is used only if the
        // chatroom must first be created.
        getExecutor().execute(audioConferenceTaskRunnable(chatroom, buddyIdList));
    }

    /**
     * Deal with the AC button in a chatroom.
     *
     * @param chatroom
     */
    private void actionAudioConferenceTask(@NonNull ChatroomEntity chatroom, List<Long> memberIds) {
        final String modelTag = "actionAudioConferenceTask";
        try {
            final MediaControlCallback embeddedView = getAttachedView();
            if (embeddedView == null) {
                return;
            }
            // Only a room known locally but not yet on the server (server id <= 0, local id > 0)
            // is created first; a failure aborts before any vchat call, and createChatroom has
            // already posted a failure event.
            if (chatroom.getServerChatroomId() <= 0 && chatroom.getClientChatroomId() > 0) {
                Logger2.logWarning(modelTag + " :: need to create chat room", TAG);
                if (!createChatroom(chatroom, memberIds, null, "createChatroomAndAudioConference")) {
                    Logger2.logError(modelTag + " :: Failed to create chatroom!!", TAG);
                    return;
                }
            }

            Logger2.logWarning(modelTag + " :: auth VChat", TAG);
            // Authorization is requested on every audio action, refreshing the cached flags; on a
            // non-success code or empty body the previously cached values decide below.
            WebResponse<VChatAuthResponseEntry> authResponse = vchatApi.authVChat();
            if (authResponse.getHttpResultCode() == HttpResultCode.SUCCESS) {
                VChatAuthResponseEntry vChatAuthResponseEntry = authResponse.getResponseBody();
                if (vChatAuthResponseEntry != null) {
                    Logger2.logWarning(modelTag + " result :: SUCCESS", TAG);
                    isMember = vChatAuthResponseEntry.membership;
                    hasAcAuthority = vChatAuthResponseEntry.acAuthority;
                    privacyAgreementUrl = vChatAuthResponseEntry.privacyAgreementUrl;

                    // Passes the fresh membership and privacy agreement URL on to callManager.
                    callManager.setMeetingMemberWithToken(vChatAuthResponseEntry.membership, vChatAuthResponseEntry.privacyAgreementUrl);
                }
            }

            // Three outcomes: no membership calls setMuted(false) on the view, missing audio
            // authority shows the no-authority text, and otherwise the channel status decides.
            if (!isMember) { //KNOX 멤버십 권한 체크
                Logger2.logError(modelTag + " :: Meeting Member X", TAG);
                embeddedView.setMuted(false);
            } else if (!hasAcAuthority) { //AC 권한 체크
                Logger2.logError(modelTag + " :: hasAcAuth X", TAG);
                embeddedView.onSizeChanged(R.string.dialog_select_audioconference, com.lansabex.squaremessenger.R.string.st_audio_conference_no_authority);
            } else {
                Logger2.logWarning(modelTag + " :: status VChat", TAG);
                // SUCCESS means a conference already exists and its kind picks the text;
                // NO_CONTENT means none exists and onReset is called; any other code reports
                // nothing.
                WebResponse<VChatV2ChannelStatusResultEntry> vChatStatusResult = vchatApi.getVChatV2ChannelStatus(chatroom.getServerChatroomId());
                if (vChatStatusResult.getHttpResultCode() == HttpResultCode.SUCCESS) {
                    Logger2.logError(modelTag + " :: already has AC", TAG);
                    embeddedView.onSizeChanged(R.string.dialog_select_audioconference, getConferenceStatusText(vChatStatusResult.getResponseBody()));
                } else if (vChatStatusResult.getHttpResultCode() == HttpResultCode.NO_CONTENT) {
                    Logger2.logError(modelTag + " :: request AC", TAG);
                    embeddedView.onReset();
                }
            }

        } finally {
            getAttachedView();
        }
    }

    /**
     * 대화방이 없을 경우 자동으로 대화방을 생성하도록 요청한다.
     *
     * @param createType
     */
    @Override
    public void onMembersSynced(@NonNull final ChatroomEntity chatroom, List<Long> memberIds, final ChatroomCreateType createType) {
        Logger2.logWarning("requestAutoCreateChatroomInRoom", TAG);
        // Queues requestAutoCreateChatroomInRoomTask, which creates the room only when it lacks a
        // server id.
        getExecutor().execute(autoCreateChatroomRunnable(chatroom, memberIds, createType));
    }


    /**
     * 대화방에 웹콘퍼런스 생성을 요청한다.
     *
     * @param chatroom
     */
    private void actionWebConferenceTask(@NonNull ChatroomEntity chatroom, List<Long> memberIds) {
        final String modelTag = "actionWebConferenceTask";
        try {
            final MediaControlCallback embeddedView = getAttachedView();
            if (embeddedView == null) {
                return;
            }
            // A true return means creation was needed and failed, so the web conference is
            // skipped.
            if (IsChatroomCreated(chatroom, memberIds)) {
                return;
            }

            // Unlike the audio path, authorization is requested only while no privacy URL is
            // cached.
            if (TextUtils.isEmpty(privacyAgreementUrl)) {
                Logger2.logWarning("actionAudioConferenceTask :: auth VChat", TAG);
                WebResponse<VChatAuthResponseEntry> authResponse = vchatApi.authVChat();
                if (authResponse.getHttpResultCode() == HttpResultCode.SUCCESS) {
                    VChatAuthResponseEntry vChatAuthResponseEntry = authResponse.getResponseBody();
                    if (vChatAuthResponseEntry != null) {
                        Logger2.logWarning("actionAudioConferenceTask result :: SUCCESS", TAG);
                        isMember = vChatAuthResponseEntry.membership;
                        hasAcAuthority = vChatAuthResponseEntry.acAuthority;
                        privacyAgreementUrl = vChatAuthResponseEntry.privacyAgreementUrl;

                        callManager.setMeetingMemberWithToken(vChatAuthResponseEntry.membership, vChatAuthResponseEntry.privacyAgreementUrl);
                    }
                }
            }

            // Without membership the view gets setMuted(true), the opposite argument of the audio
            // path.
            if (!isMember) { // KNOX 멤버십 권한 체크
                embeddedView.setMuted(true);
            } else {
                // Passing true limits the entry to chatroom id, title and language.
                final CreateMeetingWCEntry createMeetingWCEntry = buildCreateMeetingEntry(true, chatroom.getServerChatroomId());

                if (TextUtils.isEmpty(createMeetingWCEntry.title) || TextUtils.isEmpty(createMeetingWCEntry.guestEmailLang)) {
                    Logger2.logError(modelTag + " :: invalid values", TAG);
                    return;
                }
                Logger2.logWarning(modelTag + " :: request WC create", TAG);
                final WebResponse<VChatMeetingResponseEntry> response = vchatApi.createMeetingWC(createMeetingWCEntry);
                // On success the result is only logged; this path never updates
                // privacyAgreementUrl or the view, unlike handleWebConferenceResponse.
                if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
                    final VChatMeetingResponseEntry result =  response.getResponseBody();

                    Logger2.logError(modelTag + " - result :: SUCCESS", TAG);
                    if ( result != null) {
                        Logger2.logError(modelTag + " :: Response success", TAG);
                    } else {
                        Logger2.logError(modelTag + " :: Response Err : cannot create wc", TAG);
                    }
                } else {
                    // Any non-success code shows the meeting title with -1 as the second value.
                    embeddedView.onSizeChanged(com.lansabex.squaremessenger.R.string.st_knox_meeting, -1);
                }
            }

        } catch (Exception e) {
            // Any exception from the API calls is printed and not rethrown, so the view gets no
            // report.
            e.printStackTrace();
        }
    }

    /**
     * Each factory sets chatroomKey when called, before the returned Runnable runs, so a later
     * factory call overwrites it even while earlier work is still queued.
     */
    public Runnable audioConferenceCreateRunnable(final ChatroomEntity chatroom) {
        chatroomKey = String.valueOf(chatroom.getClientChatroomId());
        return () -> requestAudioConferenceCreateTask(chatroom);
    }

    public Runnable audioConferenceTaskRunnable(final ChatroomEntity chatroom, final List<Long> memberIds) {
        chatroomKey = String.valueOf(chatroom.getClientChatroomId());
        return () -> actionAudioConferenceTask(chatroom, memberIds);
    }

    public Runnable autoCreateChatroomRunnable(final ChatroomEntity chatroom, final List<Long> memberIds, final ChatroomCreateType createType) {
        chatroomKey = String.valueOf(chatroom.getClientChatroomId());
        return () -> requestAutoCreateChatroomInRoomTask(chatroom, memberIds, createType);
    }

    public Runnable webConferenceTaskRunnable(final ChatroomEntity chatroom, final List<Long> memberIds) {
        chatroomKey = String.valueOf(chatroom.getClientChatroomId());
        return () -> actionWebConferenceTask(chatroom, memberIds);
    }

    public Runnable webConferenceForBrityRunnable(final ChatroomEntity chatroom, final List<Long> memberIds) {
        chatroomKey = String.valueOf(chatroom.getClientChatroomId());
        return () -> actionWebConferenceTaskForBrity(chatroom, memberIds);
    }

    @Override
    public void onMembersAdded(@NonNull ChatroomEntity chatroom, List<Long> memberIdList) {
        Logger2.logWarning("actionWebConferenceForBrity", TAG);
        // Despite the callback name, this queues actionWebConferenceTaskForBrity with the added
        // member ids.
        getExecutor().execute(webConferenceForBrityRunnable(chatroom, memberIdList));
    }

    @Override
    public void onChannelInfoUpdated(@NonNull final ChannelInfoModel channel) {
        Logger2.logWarning("actionWebConferenceForBrityInChannel ", TAG);
        // A channel has no local chatroom, so this path skips the creation step and leaves
        // chatroomKey unchanged.
        getExecutor().execute(() -> actionWebConferenceForBrityTask(channel));
    }

    private void actionWebConferenceForBrityTask(@NonNull final ChannelInfoModel channel) {
        final String modelTag = "actionWebConferenceForBrityTask in Channel";
        try {
            final MediaControlCallback embeddedView = getAttachedView();
            if (embeddedView == null) {
                return;
            }

            // The server channel id goes into the entry's chatroom id field, and false selects the
            // full set of fixed meeting settings.
            final CreateMeetingWCEntry createMeetingWCEntry = buildCreateMeetingEntry(false, channel.getServerChannelId());

            if (TextUtils.isEmpty(createMeetingWCEntry.title) || TextUtils.isEmpty(createMeetingWCEntry.guestEmailLang)) {
                Logger2.logError(modelTag + " :: invalid values", TAG);
                return;
            }
            Logger2.logWarning(modelTag + " :: request WC create", TAG);
            // This path sends through MeetingWebClient instead of vchatApi, then shares response
            // handling with the chatroom variant.
            final WebResponse<VChatMeetingResponseEntry> response = MeetingWebClient.getInstance().createVChatMeeting(createMeetingWCEntry);
            handleWebConferenceResponse(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMembersRemoved(@NonNull final ChatroomEntity chatroom, final List<Long> memberList) {
        Logger2.logWarning("actionWebConference", TAG);
        // Queues actionWebConferenceTask with the given ids, used only if the room must first be
        // created.
        getExecutor().execute(webConferenceTaskRunnable(chatroom, memberList));
    }

    /**
     * 활성 상태인 view를 반환하고, view가 없거나 비활성 상태이면 null을 반환한다.
     */
    public final MediaControlCallback getAttachedView() {

        MediaControlCallback view = viewRef.get();
        // A view that is gone or reports isActive false both count as detached; every task calls
        // this first and stops on null.
        if (view == null || !view.isActive()) {
            return null;
        } else {
            return view;
        }
    }

    /**
     * 대화방이 아직 생성되지 않은 경우 자동으로 생성한 뒤 생성 타입에 따라 view에 알린다.
     *
     * @param chatroom
     * @param memberIds
     */
    private void requestAutoCreateChatroomInRoomTask(@NonNull final ChatroomEntity chatroom, final List<Long> memberIds, ChatroomCreateType createType) {
        final String modelTag = "requestAutoCreateChatroomInRoomTask";
        try {
            final MediaControlCallback embeddedView = getAttachedView();
            if (embeddedView == null) {
                return;
            }

            // Only a room that exists locally but not on the server is created; anything else
            // returns without notifying the view.
            if (chatroom.getServerChatroomId() > 0 || chatroom.getClientChatroomId() <= 0) {
                return;
            }

            Logger2.logWarning(modelTag + " :: need to create chat room", TAG);
            if (!createChatroom(chatroom, memberIds, null, modelTag)) {
                Logger2.logError(modelTag + " :: Failed to create chatroom!!", TAG);
                return;
            }

            // The view is notified only after creation succeeds; a null createType notifies
            // nothing.
            if (ChatroomCreateType.CREATE_RESERVE_VCHAT == createType) {
                embeddedView.onStart();
            } else if (ChatroomCreateType.CREATE_KNOX_CONNECT == createType) {
                embeddedView.onStop();
            }

        } finally {
            getAttachedView();
        }
    }

    private void actionWebConferenceTaskForBrity(@NonNull ChatroomEntity chatroom, List<Long> memberIds) {
        final String modelTag = "actionWebConferenceForBrityTask";
        try {
            final MediaControlCallback embeddedView = getAttachedView();
            if (embeddedView == null) {
                return;
            }

            if (IsChatroomCreated(chatroom, memberIds)) return;

            final CreateMeetingWCEntry createMeetingWCEntry = buildCreateMeetingEntry(false, chatroom.getServerChatroomId());

            if (TextUtils.isEmpty(createMeetingWCEntry.title) || TextUtils.isEmpty(createMeetingWCEntry.guestEmailLang)) {
                Logger2.logError(modelTag + " :: invalid values", TAG);
                return;
            }
            Logger2.logWarning(modelTag + " :: request WC create", TAG);
            final WebResponse<VChatMeetingResponseEntry> response = vchatApi.createBrityMeeting(createMeetingWCEntry);
            handleWebConferenceResponse(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 대화방 생성이 필요한 경우 생성을 시도하고, 생성에 실패하면 true를 반환한다.
     */
    public final boolean IsChatroomCreated(@NonNull ChatroomEntity chatroom, List<Long> memberIds) {
        final String modelTag = "IsChatroomCreated";
        // Example: server id 0 and local id 5 triggers creation; server id 7 returns false at
        // once, as does local id 0.
        if (chatroom.getServerChatroomId() <= 0 && chatroom.getClientChatroomId() > 0) {
            Logger2.logWarning(modelTag + "::need to create chat room", TAG);
            if (!createChatroom(chatroom, memberIds, null, modelTag)) {
                Logger2.logError(modelTag + "::Failed to create chatroom!!", TAG);
                return true;
            }
        }
        return false;
    }

    /**
     * 대화방을 생성하고 생성된 대화방 ID를 반영한다.
     *
     * @param modelTag  메서드명으로 로깅을 위함
     * @return boolean
     */
    public final boolean createChatroom(@NonNull final ChatroomEntity chatroom, final List<Long> memberIds, final List<Long> bdyIds, final String modelTag) {

        Logger2.logWarning("createChatroom" + ":: " + "from ::" + modelTag, TAG);
        // Without a positive local id nothing is sent, no failure event is posted, and the method
        // returns false below.
        if (chatroom.getClientChatroomId() > 0) {
            // The reply to updateMembers is read as a CreateChatroomReply, so this call is what
            // creates the room; every caller in this class passes null for bdyIds.
            final WebResponse<BlueTcpResponseContext> updateMemberResponse = chatroomTcpApi.updateMembers(chatroom, memberIds, bdyIds);

            final BlueTcpResponseContext result = updateMemberResponse.getResponseBody();
            // A network error, a missing body or a non-SUCCESS task result all count as failure.
            if (updateMemberResponse.isNetworkError() || result == null || result.getResultSummary().getTcpTaskResult() != BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
                // The failure event carries the local chatroom id and the server result code
                // mapped through BlueServerResultCodeConst, UNDEFINED when no reply came.
                MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomFailureEvent(MessagingEvents.ChatroomFailureEvent.ChatroomFailureType.CREATE_CHATROOM_FAIL
                        , chatroom.getClientChatroomId(), result == null ? BlueServerResultCodeConst.UNDEFINED : BlueServerResultCodeConst.get(result.getResultSummary().getResultCode())));
                return false;
            } else {
                if (result.getResultSummary().getTcpTaskResult() == BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
                    final SSMGPB.CreateChatroomReply reply = (SSMGPB.CreateChatroomReply) result.getServerResponseContext();
                    // The new server id is written into the caller's entity, so later vchat calls
                    // in the same task use it.
                    chatroom.setServerChatroomId(reply.getChatroomId());
                    Logger2.logWarning("createChatroom" + "::" + "success to create chatroom!!", TAG);
                    return true;
                }
            }
        }
        Logger2.logError("createChatroom::Failed CCWV", TAG);
        return false;

    }

    /**
     * AC 통화 상태 판별 메서드
     */
    public final int getConferenceStatusText(VChatV2ChannelStatusResultEntry vChatStatusResult) {
        // Returns a string resource id, or -1 when the entry or its channel status is missing or
        // no case below matches.
        if (vChatStatusResult != null && vChatStatusResult.channelStatus != null) {
            // channelType ADVANCE is checked before close time and maps to an ongoing audio
            // conference.
            if (vChatStatusResult.channelType.equals("ADVANCE")) {
                return com.lansabex.squaremessenger.R.string.st_now_ongoing_audio_conference;
            } else if (!TextUtils.isEmpty(vChatStatusResult.channelStatus.closeTime)) {
                if ("null".equalsIgnoreCase(vChatStatusResult.channelStatus.closeTime)) {
                    return com.lansabex.squaremessenger.R.string.st_now_ongoing_voice_chat;
                } else if (vChatStatusResult.channelStatus.closeTime == null) {
                    return com.lansabex.squaremessenger.R.string.st_now_ongoing_voice_chat;
                }
            } else {
                return com.lansabex.squaremessenger.R.string.st_now_ongoing_voice_chat;
            }
        }
        return -1;
    }

    public final void handleWebConferenceResponse(WebResponse<VChatMeetingResponseEntry> response) {
        if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
            final VChatMeetingResponseEntry result = response.getResponseBody();
            Logger2.logError("actionWebConferenceForBrityTask - result :: SUCCESS", TAG);
            if (result != null) {
                Logger2.logError("actionWebConferenceForBrityTask :: Response success", TAG);
                // A non-empty hostEnterUrl leaves everything unchanged; only an empty one together
                // with rtnCode "902" is acted on.
                if (TextUtils.isEmpty(result.hostEnterUrl)) {
                    if (result.rtnCode != null && TextUtils.equals("902", result.rtnCode.code)) {
                        // The cached privacy URL becomes the URL from rtnData plus the language
                        // query, membership false goes to callManager and the view is muted; since
                        // the URL is now non-empty, actionWebConferenceTask skips authVChat
                        // afterwards.
                        privacyAgreementUrl = result.rtnData.knoxmeetingUrl;
                        privacyAgreementUrl += MigratoryUtils.getLanguageQuery();
                        callManager.setMeetingMemberWithToken(false, privacyAgreementUrl);

                        if (getAttachedView() != null) {
                            getAttachedView().setMuted(true);
                        }
                    }
                }
            } else {
                Logger2.logError("actionWebConferenceForBrityTask :: Response Err : cannot create wc", TAG);
            }
        } else {
            // A non-success code shows the meeting title with -1 as the second value.
            if (getAttachedView() != null) {
                getAttachedView().onSizeChanged(com.lansabex.squaremessenger.R.string.st_knox_meeting, -1);
            }
        }
    }


    public final CreateMeetingWCEntry buildCreateMeetingEntry(boolean isVchatRequired, long chatroomId) {
        final CreateMeetingWCEntry createMeetingWCEntry = new CreateMeetingWCEntry();

        final MyInfo myInfo = ModuleManager.getInstance().getBuddyModule().getMyInfo();
        String guestEmailLang;
        String userName;
        // Only a language code of ko picks KOR and the user's own name; every other language uses
        // ENG and the English name.
        String localeLang = CommonApplication.getAppContext().getResources().getConfiguration().locale.getLanguage();
        if (localeLang.toLowerCase().equals("ko")) {
            guestEmailLang = "KOR";
            userName = myInfo.getName();
        } else {
            guestEmailLang = "ENG";
            userName = myInfo.getEnglishName();
        }
        String title = String.format(CommonApplication.getAppContext().getString(com.lansabex.squaremessenger.R.string.chat_create_wc_meeting_title), userName);
        // The title is formatted from a resource with the chosen name, then passed to
        // StringUtils.ellipsize with length 37 and "..."; callers reject the entry if the title
        // ends up empty.
        title = StringUtils.ellipsize(title, 37, "...", false);

        // The true branch sets just the three fields the chatroom web conference sends; the false
        // branch adds the fixed meeting settings used by both other web conference paths.
        if (isVchatRequired) {
            createMeetingWCEntry.setChatroomId(String.valueOf(chatroomId));
            createMeetingWCEntry.setTitle(title);
            createMeetingWCEntry.setGuestEmailLang(guestEmailLang);
        } else {
            createMeetingWCEntry.setTitle(title);
            createMeetingWCEntry.setGuestEmailLang(guestEmailLang);
            createMeetingWCEntry.setChatroomId(String.valueOf(chatroomId));
            createMeetingWCEntry.setProgTime("60");
            createMeetingWCEntry.setAutoExtension("0");
            createMeetingWCEntry.setDrawingRole("3");
            createMeetingWCEntry.setAgenda("");
            createMeetingWCEntry.setEmailYN("1");
            createMeetingWCEntry.setRemindEmail("0");
            createMeetingWCEntry.setSmsYN("0");
            createMeetingWCEntry.setIncommingType("IMM"); // ex) "IMM"
        }
        return createMeetingWCEntry;
    }
}
