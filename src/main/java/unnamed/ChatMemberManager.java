/*
 * Keeps the roster of a meeting tied to a chatroom by merging three sources: member rows from a
 * content query, live participants of the SDK channel, and REST actor-status results.
 * queryChatInfo starts a token-3 query, and its listener rebuilds memberMap while keeping each
 * returned member's earlier live status. It then recomputes the derived lists through
 * updateParticipantState2 and sends REST requests for actor statuses (what 100) and missing
 * profile images (what 102). requestVcConnectList leads to what 101, which refreshes the sorted
 * invited conference-room devices. The getters hand out the internal lists themselves, which are
 * cleared and refilled in place, and changes are announced on MessageBus with codes 20013 and
 * 20062.
 */
package unnamed;

import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.contact.MultiProfileInfoEntry;
import com.lansabex.common.entry.contact.ProfileInfoEntry;
import com.lansabex.common.entry.lifecycle.VChatActorStatusListResultEntry;
import com.lansabex.common.entry.lifecycle.VChatVcConnectListResponseEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.mysinglesquare.main.call.VcDevice;
import com.lansabex.sdk.Channel;
import com.lansabex.sdk.Participant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *   참여자리스트와 회의방정보를 컨트롤하는 Manager.
 */
public class ChatMemberManager {
    public static final String LOG_TAG = "bz3";

    /**
     * The local user's own entry, built with 'M'. It is kept out of memberMap and is updated in
     * place from the cursor row whose user id equals the life-cycle module's user id.
     */
    private final ConfMember myMember = new ConfMember('M');
    /**
     * Other members keyed by user id. It is replaced with fresh ConfMember objects on every
     * token-3 query result, and all derived lists hold references to its values.
     */
    private final HashMap<String, ConfMember> memberMap = new HashMap<>();

    private final List<ConfMember> onlineMembers = new ArrayList<>();
    private final List<ConfMember> offlineMembers = new ArrayList<>();
    private final List<ConfMember> activeMembers = new ArrayList<>();
    /**
     * Raw channel participants whose actor type is "vc" and whose device type is not "ic-manager";
     * returned as-is by getParticipants3.
     */
    private final List<Participant> paasParticipants = new ArrayList<>();
    /**
     * Channel "ac" actors with no memberMap entry, wrapped in new ConfMember objects on every
     * recompute.
     */
    private final List<ConfMember> unknownParticipants = new ArrayList<>();
    private final List<ConfMember> normalMembers = new ArrayList<>();
    private final List<VcDevice> vcDevices = new ArrayList<>();

    /**
     * Rebuilt from "ic-manager" participants on each recompute; if several match the same actor
     * type, the last one seen wins.
     */
    private ConfMember icbVcMember = null;
    private ConfMember icbAcMember = null;
    /**
     * Bound to the main looper, so REST results and the list updates they trigger run on the main
     * thread.
     */
    private final ResponseHandler2 responseHandler = new ResponseHandler2(Looper.getMainLooper());
    private ChatMemberQueryHandler contentQueryHandler;
    private ILifeCycleModule lifeCycleModule;
    private ChatroomService4 chatroomUriProvider;
    private ContactService chatApi;

    /**
     * Field initializers run before the constructor body, so queryListener is already assigned
     * when it is passed to the query handler here.
     */
    private ChatMemberManager() {
        lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        chatroomUriProvider = ModuleManager.getInstance().getMessagingModule();
        chatApi = ModuleManager.getInstance().getBuddyModule();
        contentQueryHandler = new ChatMemberQueryHandler(CommonApplication.getAppContext().getContentResolver(), queryListener);
    }

    /**
     * Clearing first means a null list leaves no devices. Otherwise each entry becomes a VcDevice,
     * and the list is sorted with VcDevice.COMPARATOR.
     */
    public void setInvitedVcDevices(ArrayList<VChatVcConnectListResponseEntry.VChatVcConnectListEntry> invitedVcDeviceList) {
        vcDevices.clear();
        if (invitedVcDeviceList != null) {
            for (VChatVcConnectListResponseEntry.VChatVcConnectListEntry entry : invitedVcDeviceList) {
                if (TestLog.isTraceEnabled()) {
                    TestLog.logDebug("setInvitedVcDeviceList()" + entry.deviceId + " / " + entry.korDeviceName + " / " + entry.engDeviceName, LOG_TAG);
                }
                VcDevice invitedVcDevice = new VcDevice(entry);
                vcDevices.add(invitedVcDevice);
            }
        }
        Collections.sort(vcDevices, VcDevice.COMPARATOR);
    }

    /**
     * The cursor must already sit on the local user's row. Unlike other members, whose status
     * comes from presence or from the earlier roster, the own status is set to connected here.
     */
    public void setMyMemberFromCursor(Cursor cursor) {
        myMember.setUserId(cursor.getString(cursor.getColumnIndex(ChatQueries.memberUserAlias)));
        myMember.setActorStatus(ConfMember.ActorStatus.ACTOR_STATUS_CONNECTED);
        myMember.loadFromCursor(cursor);
    }

    /**
     * Sorts in place by ConfMember.compareTo. Any exception is logged and swallowed, so callers
     * carry on with the list in whatever order it ends up.
     */
    public void sortMembers(List<ConfMember> list) {
        try {
            Collections.sort(list, new Comparator<ConfMember>() {
                @Override
                public int compare(final ConfMember object1, final ConfMember object2) {
                    return object1.compareTo(object2);
                }
            });
        } catch (Exception e) {
            TestLog.logError(e, LOG_TAG);
        }
    }

    /**
     * The JVM initializes the holder class on the first getInstance call, which creates exactly
     * one instance lazily.
     */
    private static class SingletonHolder {
        private static final ChatMemberManager INSTANCE = new ChatMemberManager();
    }

    public static ChatMemberManager getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * Static, so it holds no manager reference and reaches the manager through getInstance.
     */
    private static class ResponseHandler2 extends Handler {

        public ResponseHandler2(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(final Message msg) {

            TestLog.logDebug("RequestHandlleMessage what : " + msg.what, LOG_TAG);

            BlueHttpTextResponseEntry response = (BlueHttpTextResponseEntry) msg.obj;
            // Missing responses, failed connections and null result codes are dropped here, so no
            // case below has to recheck them.
            if (response == null || !response.isConnectionSuccess() || response.getHttpResultCode() == null) {
                TestLog.logInfo("Response ERROR!!!", LOG_TAG);
                return;
            }
            switch (msg.what) {

                // 참여자 상태 목록 응답
                case 100: {
                    if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
                        VChatActorStatusListResultEntry restActorList = (VChatActorStatusListResultEntry) response.getHttpResponseObject();
                        // The custom object is compared with the current server chatroom id to
                        // drop stale replies. For example, a reply tagged 5 that arrives after the
                        // current room became 7 gives 5 != 7, so the case breaks without touching
                        // any member.
                        long restResultServerChatroomId = (Long) response.getCustomObject();

                        if (CallEventListener.getInstance().getChatroomEntity().getServerChatroomId() != restResultServerChatroomId) {
                            TestLog.logInfo("VChatActorStatusList : ServerChatroomId is different", LOG_TAG);
                            break;
                        }

                        // Actors with no memberMap entry, such as unknown channel actors, are
                        // skipped.
                        for (VChatActorStatusListResultEntry.ActorListEntry actor : restActorList.actorList) {
                            TestLog.logDebug("MemberDebug : REST :" + actor.actorId + ", status : " + actor.status, LOG_TAG);

                            ConfMember restMember = ChatMemberManager.getInstance().getMember(actor.actorId);
                            if (restMember == null) {
                                TestLog.logDebug("VChatActorStatusList : Member (" +actor.actorId + " is null)" , LOG_TAG);
                                continue;
                            }

                            restMember.updateFromRest(actor.status);
                        }

                        // Recomputes the lists so the online/offline split reflects the REST
                        // statuses just applied.
                        ChatMemberManager.getInstance().updateParticipantState2();
                    } else {
                        String errorObject = (String) response.getHttpResponseErrorObject();
                        if (TestLog.isInfoEnabled()) {
                            TestLog.logInfo("VChatActorStatusList error " + errorObject, LOG_TAG);
                        }
                    }
                    break;
                }

                // 회의방 장비 목록 응답
                case 101: {
                    TestLog.logDebug("ConfRoomList getHttpResultCode: " + response.getHttpResultCode(), LOG_TAG);
                    TestLog.logDebug("ConfRoomList getHttpResponseErrorObject: " + response.getHttpResponseErrorObject(), LOG_TAG);
                    TestLog.logDebug("ConfRoomList getHttpResponseObject: " + response.getHttpResponseObject(), LOG_TAG);
                    // SUCCESS with a body replaces the devices, and NO_CONTENT clears them; both
                    // send 20062. SUCCESS with a null body and any other code leave vcDevices
                    // unchanged and send nothing.
                    if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
                        VChatVcConnectListResponseEntry confroomList = (VChatVcConnectListResponseEntry) response.getHttpResponseObject();

                        if (confroomList != null) {
                            ChatMemberManager.getInstance().updateConfRoomList2(confroomList);
                        }
                    } else if (response.getHttpResultCode() == HttpResultCode.NO_CONTENT) {
                        ChatMemberManager.getInstance().updateConfRoomList2(null);
                    } else {
                        String errorObject = (String) response.getHttpResponseErrorObject();
                        if (!TextUtils.isEmpty(errorObject) && TestLog.isInfoEnabled()) {
                            TestLog.logInfo("ConfRoomList error " + errorObject, LOG_TAG);
                        }
                    }
                    break;
                }

                // 프로필 정보 응답
                case 102:
                    // Only SUCCESS is acted on; other codes fall through silently.
                    if (response.isConnectionSuccess() && response.getHttpResultCode() != HttpResultCode.ERROR) {
                        HttpResultCode httpResultCode = response.getHttpResultCode();
                        if (httpResultCode == HttpResultCode.SUCCESS) {
                            MultiProfileInfoEntry profileList = (MultiProfileInfoEntry) response.getHttpResponseObject();
                            boolean anyMemberUpdated = false;
                            // Compares each profile with every member by the decimal string of its
                            // userID and stops at the first match. The cost is profiles times
                            // members, and 20013 is sent only if at least one image URL was set.
                            for(ProfileInfoEntry profileInfo : profileList.profileList) {
                                for (final ConfMember member : ChatMemberManager.getInstance().getMemberMap().values()) {
                                    if (TextUtils.equals(member.getUserId(), Long.toString(profileInfo.userID))) {
                                        member.setImgUrl(profileInfo.profileImageUrl);
                                        anyMemberUpdated = true;
                                        break;
                                    }
                                }
                            }
                            if (anyMemberUpdated) MessageBus.send(20013);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    }    //end rest handler

    /**
     * Only token 3 is handled; the insert, update and delete callbacks do nothing.
     */
    private final ChatMemberQueryHandler.QueryCompleteListener queryListener = new ChatMemberQueryHandler.QueryCompleteListener() {
        @Override
        public void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // 참여자 정보 조회 결과
            if (token == 3) {
                CallEventListener.getInstance().refreshChatroomInfo();
                TestLog.logWarning("QUERY_PARTICIPANTS_INFO", LOG_TAG);

                // Snapshots the current members by id before memberMap is cleared, so live state
                // survives the rebuild from fresh cursor rows.
                Map<String, ConfMember> backupMemberMap = new HashMap<>();
                if (!memberMap.isEmpty()) {
                    for (final ConfMember member : memberMap.values()) {
                        backupMemberMap.put(member.getUserId(), member);
                    }
                }
                memberMap.clear();

                if (cursor != null && cursor.getCount() != 0) {
                    // Resets the position so the loop starts at the first row whatever position
                    // the cursor arrives in.
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext()) {
                        String userId = cursor.getString(cursor.getColumnIndex(ChatQueries.memberUserAlias));

                        // datasource 가 이상한 데이터를 내려주는경우 무시.
                        if (userId == null) continue;

                        // The local user's row goes into myMember and never into memberMap.
                        if (!userId.equals(Long.toString(ChatMemberManager.this.lifeCycleModule.getUserId()))) {
                            ConfMember member = new ConfMember(cursor);
                            TestLog.logDebug("MemberDebug : DB : " + ConfMember.displayNameOf(member, false) + member.getUserId(), LOG_TAG);

                            ConfMember backupMember = backupMemberMap.get(member.getUserId());
                            // A returning member keeps its channel status, actor status, host flag
                            // and sequence from the snapshot. A new member's actor status is
                            // derived from its presence code instead.
                            if (backupMember != null) {
                                member.setPaasStatus(backupMember.getPaasStatus());
                                member.setActorStatus(backupMember.getActorStatus());
                                member.setHost(backupMember.isHostFlag());
                                member.setSequence(backupMember.getSequence());
                            } else {
                                member.setActorStatus(ConfMember.statusFromCode(member.getPresence()));
                            }

                            TestLog.logWarning("QUERY_PARTICIPANTS_INFO add member : " + member.getUserId() + " " + ConfMember.displayNameOf(member, false), LOG_TAG);

                            // If the cursor repeats a user id, the later row replaces the earlier
                            // one.
                            memberMap.put(member.getUserId(), member);
                        } else {
                            setMyMemberFromCursor(cursor);
                            TestLog.logDebug("MemberDebug : DB : " + ConfMember.displayNameOf(myMember, false) + " " + myMember.getUserId(), LOG_TAG);

                        }
                    }
                }
                // The listener closes the cursor after reading it.
                if (cursor != null) {
                    cursor.close();
                }

                // Must follow the loop so the company and division of myMember come from the fresh
                // row. If no own row was returned, the previous values are used.
                updateMyMemberFlags();

                updateParticipantState2();
                // Asks for actor statuses of the current server chatroom; the reply arrives as
                // what 100 on responseHandler.
                lifeCycleModule.getVChatActorStatusList(responseHandler, 100, CallEventListener.getInstance().getChatroomEntity().getServerChatroomId());

                // 프로필 이미지가 없는 참여자는 프로필 정보를 다시 요청한다.
                List<String> noSuhUserIds = new ArrayList<>();
                // Members with an empty image URL are collected, and a what-102 profile request is
                // sent only when at least one is found.
                for (final ConfMember member : memberMap.values()) {
                    if (TextUtils.isEmpty(member.getImgUrl())) noSuhUserIds.add(member.getUserId());
                }

                if (!noSuhUserIds.isEmpty()) {
                    ModuleManager.getInstance().getBuddyModule().getMultipleProfileInfo(responseHandler, 102, noSuhUserIds.toArray(new String[0]), true);
                }
            }
        }

        @Override
        public void onInsertComplete(int token, Object cookie, Uri uri) {
        }

        @Override
        public void onUpdateComplete(int token, Object cookie, int result) {
        }

        @Override
        public void onDeleteComplete(int token, Object cookie, int result) {

        }
    };

    /**
     * Marks members who share the local company as audio-preferred and those who share the local
     * division as video-preferred. An empty own value skips that check, so empty never matches
     * empty. For example, with own company "A", a member with "A" is flagged and one with null is
     * not. Flags are only set to true here.
     */
    private void updateMyMemberFlags() {
        boolean bMyCompanyEpmty = TextUtils.isEmpty(myMember.getCompany());
        boolean bMyDivisionEmpty = TextUtils.isEmpty(myMember.getDivision());

        for (ConfMember member : memberMap.values()) {

            if (!bMyCompanyEpmty && TextUtils.equals(member.getCompany(), myMember.getCompany()))
                member.setAudioPreferred(true);

            if (!bMyDivisionEmpty && TextUtils.equals(member.getDivision(), myMember.getDivision()))
                member.setVideoPreferred(true);
        }
    }

    /**
     * Both branches end with 20062, so listeners are told even when the device list was emptied.
     */
    public void updateConfRoomList2(VChatVcConnectListResponseEntry confroomList) {
        TestLog.logWarning("updateConfRoomList()", LOG_TAG);
        if (confroomList == null) {
            TestLog.logInfo("ConfRoomList empty", LOG_TAG);
            setInvitedVcDevices(null);
        } else {
            setInvitedVcDevices(confroomList.devices);
        }

        MessageBus.send(20062);
    }

    public List<ConfMember> getNormalMembers() {
        return normalMembers;
    }

    public void updateParticipantState2() {
        TestLog.logWarning("updateParticipantState()", LOG_TAG);

        // Online and offline lists are cleared later, once channel status has been applied to
        // every member.
        activeMembers.clear();
        normalMembers.clear();
        paasParticipants.clear();
        unknownParticipants.clear();

        // Stays empty outside a meeting. Then no member matches the channel, the participant loop
        // below adds nothing, and the ICB members stay null.
        List<Participant> participants = new ArrayList<>();

        if (CallEventListener.getInstance().isInMeeting2()) {

            participants = Channel.getInstance().getParticipants();

            for (Participant pmp : participants) {
                TestLog.logDebug("MemberDebug : PAAS : " + pmp.getActorId() + " actorType:"+pmp.getActorType() + " deviceType:"+pmp.getDeviceType(), LOG_TAG);
            }

            for (ConfMember member : memberMap.values()) {
                // Each member is first marked absent from the channel, then marked present only if
                // an actor id matches, so members who left lose their channel status.
                member.updateFromPaas(false);
                for (Participant pmp : participants) {
                    if (TextUtils.equals(member.getUserId(), pmp.getActorId())) {
                        member.updateFromPaas(true);
                        member.setConversationType(pmp.getDeviceType());
                        member.setVchatMode( pmp.getActorType() );

                        // vchat mode
                        if (TextUtils.equals(member.getVchatMode(), "ac")) {
                            activeMembers.add(member);
                        } else if (TextUtils.equals(member.getVchatMode(), "normal")) {
                            normalMembers.add(member);
                        }

                        break;
                    }
                }
            }
        } else {

            TestLog.logDebug("MemberDebug : PAAS is not connected!", LOG_TAG);

        }

        icbVcMember = null;
        icbAcMember = null;
        // An "ic-manager" device becomes an ICB member. Otherwise a "vc" actor goes to
        // paasParticipants, and an unlisted "ac" actor goes to unknownParticipants. For example,
        // actor "x" with device "pc" and type "ac" that is not in memberMap ends up in
        // unknownParticipants.
        for (Participant pmp : participants) {

            if (TextUtils.equals(pmp.getDeviceType(), "ic-manager")) {
                if (TextUtils.equals(pmp.getActorType(), "ac")) {
                    icbAcMember = ConfMember.forChannel(pmp.getActorId(), "ac");
                } else if (TextUtils.equals(pmp.getActorType(), "vc")) {
                    icbVcMember = ConfMember.forChannel(pmp.getActorId(), "vc");
                } else {
                    TestLog.logInfo("Unexpected ICB member actorType : " + pmp.getActorId() + " actorType:" + pmp.getActorType(), LOG_TAG);
                }
            } else if (TextUtils.equals(pmp.getActorType(), "vc")) {
                paasParticipants.add(pmp);
            } else if (!memberMap.containsKey(pmp.getActorId())) {
                if (TextUtils.equals(pmp.getActorType(), "ac")) {
                    unknownParticipants.add(ConfMember.connectedActor(pmp.getActorId()));
                }
            }
        }

        onlineMembers.clear();
        offlineMembers.clear();
        // Split by isConnected, which by now reflects the channel status just set and any REST
        // status applied earlier.
        for (ConfMember member : memberMap.values()) {
            if (member.isConnected()) {
                onlineMembers.add(member);
            } else {
                offlineMembers.add(member);
            }
        }

        // unknownParticipants and paasParticipants are left in channel order.
        sortMembers(onlineMembers);
        sortMembers(offlineMembers);
        sortMembers(normalMembers);
        sortMembers(activeMembers);

        // Lists are final at this point, so 20013 listeners and the remote video refresh both see
        // the new state.
        MessageBus.send(20013);

        CallEventListener.getInstance().refreshRemoteVideoViewMembers();

    }

    /**
     * Resets every collection and both ICB members but leaves myMember as it is.
     */
    public void clear3() {
        memberMap.clear();
        onlineMembers.clear();
        offlineMembers.clear();
        activeMembers.clear();
        paasParticipants.clear();
        unknownParticipants.clear();
        normalMembers.clear();
        vcDevices.clear();

        icbVcMember = null;
        icbAcMember = null;
    }

    public List<ConfMember> getOfflineMembers() {
        return offlineMembers;
    }

    public List<ConfMember> getActiveMembers() {
        return activeMembers;
    }

    public ConfMember getIcbAcMember() {
        return icbAcMember;
    }

    public List<ConfMember> getUnknownParticipants() {
        return unknownParticipants;
    }

    public List<ConfMember> getOnlineMembers() {
        return onlineMembers;
    }

    /**
     * Returns a new list, so changes to it do not touch memberMap; its order follows HashMap
     * iteration and is unspecified.
     */
    public ArrayList<ConfMember> getAllMembers() {
        ArrayList<ConfMember> list = new ArrayList<ConfMember>();
        for (final ConfMember member : memberMap.values()) {
            list.add(member);
        }
        return list;
    }

    public List<VcDevice> getVcDevices() {
        return vcDevices;
    }

    /**
     * Exact lookup in memberMap only; the local user and ICB members are not found here.
     */
    public ConfMember getMember(String userId) {
        return memberMap.get(userId);
    }

    /**
     * An empty or null id returns null. Besides memberMap, only the ICB "vc" member is checked;
     * icbAcMember is never returned.
     */
    public ConfMember findMember(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        ConfMember member = memberMap.get(userId);
        if (member != null) {
            return member;
        }
        if (icbVcMember != null && TextUtils.equals(icbVcMember.getUserId(), userId)) {
            return icbVcMember;
        }
        return null;
    }

    public HashMap<String, ConfMember> getMemberMap() {
        return memberMap;
    }

    public ConfMember getMyMember() {
        return myMember;
    }

    /**
     * Builds a new sorted list on each call, leaving out external users and logging each member.
     */
    public List<ConfMember> getVisibleMembers() {
        List<ConfMember> memberList = new ArrayList<ConfMember>();
        for (ConfMember member : memberMap.values()) {
            TestLog.logWarning(member.getLocalName() + "/" + member.getVchatCd() + "/" + member.getUsrR2(),LOG_TAG);
            if (!member.isExternalUser()) {
                memberList.add(member);
            }
        }
        sortMembers(memberList);
        return memberList;
    }

    // 회의방에참여중인 참여자
    public List<Participant> getParticipants3() {
        return paasParticipants;
    }

    public ConfMember getIcbVcMember() {
        return icbVcMember;
    }

    /**
     * Linear scan, so the answer reflects the last updateParticipantState2 run rather than
     * memberMap.
     */
    public boolean isMemberOnline(String targetUserId) {
        for (ConfMember member : onlineMembers) {
            if (TextUtils.equals(member.getUserId(), targetUserId)) {
                return true;
            }
        }
        return false;
    }

    public void queryChatInfo() {
        TestLog.logWarning("queryChatInfo", LOG_TAG);
        ChatroomEntity mChatroomEntity = CallEventListener.getInstance().getChatroomEntity();
        TestLog.logDebug("queryChatInfo :: mChatroomEntity :: " + mChatroomEntity.toString(), LOG_TAG);

        // Cancels any pending token-3 query before starting a new one. The selection is null and
        // the client chatroom id is passed only as a selection argument, so how rows are filtered
        // depends on the provider behind the URI.
        contentQueryHandler.cancelOperation(3);
        contentQueryHandler.startQuery(3, null,
                chatroomUriProvider.getUriForChatRoomMember(),
                null,
                null, new String[]{Long.toString(mChatroomEntity.getClientChatroomId())}, null);
    }

    public void requestVcConnectList() {
        // The reply arrives as what 101 and replaces vcDevices through updateConfRoomList2.
        lifeCycleModule.vcConnectListVChat(responseHandler, 101, CallEventListener.getInstance().getChatroomEntity().getServerChatroomId(), Channel.getInstance().getChannelId());
    }
}
