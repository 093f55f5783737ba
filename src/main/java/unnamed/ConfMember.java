/*
 * Models one conference participant: profile fields loaded from a database Cursor, plus connection
 * state held in paasStatus and actorStatus. State can come from three sources: updateFromPaas,
 * updateFromPush and updateFromRest. Once updateFromPaas has moved paasStatus off UNKNOWN, push
 * and REST updates are skipped, so the PaaS report wins from then on. Audio and video "enabled"
 * are read live from the Channel participant with the same userId, while the "preferred" flags are
 * stored fields. compareTo orders members by the text from displayNameOf, then by audio preference
 * or company, then by video preference or division.
 */
package unnamed;

import android.database.Cursor;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.model.PresenceJsonEntity;
import com.lansabex.mysinglesquare.core.module.messaging.MemberRole;
import com.lansabex.sdk.Channel;
import com.lansabex.sdk.Participant;
import com.lansabex.squaremessenger.R;

public class ConfMember implements Comparable<ConfMember> {

    public static final String TAG = ConfMember.class.getSimpleName();

    /**
     * Stays -1 until setSequence assigns a value; nothing else in this class changes it.
     */
    public int sequence = -1;

    public String userId = "";
    public String displayName;

    public String localName = "";
    public String globalName = "";
    public String position = "";
    public String division = "";
    public String company = "";
    public String imgUrl = "";

    public String vchatCd;
    public String vchatMode = "normal";
    public String conversationType = "windows";

    public int presence;
    public int type;

    /**
     * Defaults to 'M'; only the ConfMember(char) constructor sets another value.
     */
    public char initial = 'M';

    /**
     * While this stays UNKNOWN, updateFromPush and updateFromRest may change actorStatus; after
     * any PaaS report they return early.
     */
    public PaasStatus paasStatus = PaasStatus.UNKNOWN;
    public ActorStatus actorStatus = ActorStatus.ACTOR_STATUS_NOT_INVITED;

    public boolean isExternal;
    /**
     * Read in loadFromCursor and the only input to isExternal.
     */
    public String usrR2;

    public boolean isAudioPreferred = false;
    public boolean isVideoPreferred = false;

    public boolean isHost = false;

    /**
     * Sets only the initial; every other field keeps its declared default.
     */
    public ConfMember(char initial) {
        this.initial = initial;
    }

    // for connect to actors
    public static ConfMember connectedActor(String user) {
        // The user id fills both name fields, so displayNameOf shows the id rather than falling
        // back to the unknown string.
        ConfMember ret = new ConfMember();
        ret.userId = user;
        ret.conversationType = "ac";
        ret.vchatMode = "ac";

        ret.localName = user;
        ret.globalName = user;
        ret.actorStatus = ActorStatus.ACTOR_STATUS_CONNECTED;
        return ret;
    }

    // for connect to chat channel
    public static ConfMember forChannel(String user, String convType) {
        // conversationType is always "ic-manager" here; the convType argument goes to vchatMode
        // instead.
        ConfMember ret = new ConfMember();
        ret.userId = user;

        ret.conversationType = "ic-manager";
        ret.vchatMode = convType;

        // Only "vc" gets the localized room name. Other types leave both names empty, so
        // displayNameOf returns the unknown string for them.
        if (TextUtils.equals("vc", convType)) {
            ret.localName = CommonApplication.getAppContext().getString(R.string.st_conference_room);
            ret.globalName = ret.localName;
        }

        ret.actorStatus = ActorStatus.ACTOR_STATUS_CONNECTED;
        return ret;
    }

    /**
     * Only 0 maps to NOT_INVITED; every other code, negatives included, maps to RINGING.
     */
    public static ActorStatus statusFromCode(int code) {
        if (code == 0)
        {
            return ActorStatus.ACTOR_STATUS_NOT_INVITED;
        } else{
            return ActorStatus.ACTOR_STATUS_RINGING;
        }
    }

    /**
     * Returns "" for a null member. The policy value picks the form: 0 gives the local name, 1 the
     * global name, and anything else the local name plus " / " and the global name when real is
     * true. Example: local "Kim", global "", policy 2, real true gives "Kim / Kim", because the
     * empty global name falls back to the local one.
     */
    public static String displayNameOf(ConfMember member, boolean real) {
        if (member == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        String ko = member.getGlobalName();
        String en = member.getLocalName();
        // Read on every call, so a policy change alters both the text and the ordering in
        // compareTo.
        int localEnglishDisplayLimit = (Integer) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_LOCAL_ENGLISH_NAME_DISPLAY);

        if (TextUtils.isEmpty(en)) {
            en = CommonApplication.getAppContext().getString(R.string.unknown);
        }
        // Runs after the unknown substitution, so an empty global name falls back to the
        // substituted local text.
        if (TextUtils.isEmpty(member.getGlobalName())) {
            ko = en;
        }

        if (localEnglishDisplayLimit == 0) {
            sb.append(en);
        } else if(localEnglishDisplayLimit == 1){
            sb.append(ko);
        }else {
            sb.append(en);

            if (real) {
                sb.append(" / ");
                sb.append(ko);
            }
        }
        return sb.toString();
    }

    /**
     * False when the Channel has no participant for this userId. This reflects live channel state,
     * not the stored isAudioPreferred flag.
     */
    public boolean isAudioEnabled() {
        Participant p = Channel.getInstance().getParticipant(getUserId());
        if (p != null) {
            return p.isAudioEnabled();
        }
        return false;
    }

    public boolean isAudioPreferred() {
        return isAudioPreferred;
    }

    public boolean isVideoPreferred() {
        return isVideoPreferred;
    }

    public boolean isVideoEnabled() {
        Participant p = Channel.getInstance().getParticipant(getUserId());
        if (p != null) {
            return p.isVideoEnabled();
        }
        return false;
    }

    public void setVchatMode(String mode) {
        vchatMode = mode;
    }

    public void setConversationType(String mode) {
        // A null or empty mode becomes "ac".
        if (TextUtils.isEmpty(mode)) {
            conversationType = "ac";
        } else {
            conversationType = mode;
        }
    }

    public void setHost(boolean isHost) {
        this.isHost = isHost;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setAudioPreferred(boolean audioPreferred) {
        isAudioPreferred = audioPreferred;
    }

    public void setVideoPreferred(boolean videoPreferred) {
        isVideoPreferred = videoPreferred;
    }

    public void setPaasStatus(PaasStatus paasStatus) {
        this.paasStatus = paasStatus;
    }

    public void setPresenceJson(String presence) {
        // The raw JSON is wrapped in PresenceJsonEntity and only the resulting code is kept.
        this.presence = PresenceHelper.getPresenceCode(new PresenceJsonEntity(presence));
    }

    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setActorStatus(ActorStatus actorStatus) {
        TestLog.logDebug("setVChatActorStatus :: id:" + userId + " status :: " + actorStatus, TAG);
        this.actorStatus = actorStatus;
    }

    /**
     * to set enum value VChatPaasStatus
     *
     * @param isConnected
     */
    public void updateFromPaas(boolean isConnected) {
        TestLog.logDebug("setVChatActorStatusFromPAAS :: id:" + userId + " " + getLocalName() + " attend :: " + isConnected + " mVChatPaasStatus:" + paasStatus, TAG);
        // true always sets both states to connected. false only downgrades a member that was
        // CONNECTED; while UNKNOWN, false changes nothing, so push and REST updates still apply.
        if (isConnected) {
            // connected.
            paasStatus = PaasStatus.CONNECTED;
            actorStatus = ActorStatus.ACTOR_STATUS_CONNECTED;
        } else if (paasStatus == PaasStatus.CONNECTED) {
            TestLog.logInfo("setVChatActorStatusFromPAAS :: id:" + userId + " " + getLocalName() + " attend :: " + isConnected + " set disconnected", TAG);
            paasStatus = PaasStatus.DISCONNECTED;
            actorStatus = ActorStatus.ACTOR_STATUS_DISCONNECTED;
        }
    }

    public void updateFromPush(String action) {
        TestLog.logDebug("setVChatActorStatusFromPush :: id:" + userId + " status :: " + action, TAG);

        // PaaS state takes precedence: once it has reported anything, push actions are ignored.
        if (paasStatus != PaasStatus.UNKNOWN) {
            TestLog.logInfo("setVChatActorStatusFromPush SKIP :: id:" + userId + "  mVChatPaasStatus:" + paasStatus, TAG);
            return;
        }
        // 0:초대, 1:종결, 2:거절, 3:시간초과, 4:연결완료
        int status = -1;
        // Unrecognized actions leave status at -1. A null action throws NullPointerException from
        // the string switch.
        switch (action) {
            case "com.lansabex.meeting.vchatinvite":
                status = 0;
                break;
            case "com.lansabex.meeting.vchattimeout":
                status = 3;
                break;
            case "com.lansabex.meeting.vchatreject":
                status = 2;
                break;
            case "com.lansabex.meeting.vchatend":
                status = 1;
                break;
            case "com.lansabex.meeting.vchatenter":
                status = 4;
                break;
        }

        // Invite, end, reject and timeout all mark the member disconnected, e.g. "vchatreject"
        // gives 2 and then DISCONNECTED. Enter (4) and unknown actions leave actorStatus
        // unchanged.
        if (status == 0
                || status == 1
                || status == 2
                || status == 3) {
            actorStatus = ActorStatus.ACTOR_STATUS_DISCONNECTED;
        }
    }

    public void updateFromRest(int status) {
        TestLog.logDebug("setVChatActorStatusFromRest :: id:" + userId + " status :: " + status, TAG);

        if (paasStatus != PaasStatus.UNKNOWN) {
            TestLog.logInfo("setVChatActorStatusFromRest SKIP :: id:" + userId + "  mVChatPaasStatus:" + paasStatus, TAG);
            return;
        }

        // Never yields CONNECTED. Codes 0 and 3 give RINGING, 4 gives NOT_INVITED, and 2, 1 and
        // any other code give DISCONNECTED.
        switch (status) {
            case 0:
                actorStatus = ActorStatus.ACTOR_STATUS_RINGING;
                break;
            case 2:
                actorStatus = ActorStatus.ACTOR_STATUS_DISCONNECTED;
                break;
            case 3:
                actorStatus = ActorStatus.ACTOR_STATUS_RINGING;
                break;
            case 4:
                actorStatus = ActorStatus.ACTOR_STATUS_NOT_INVITED;
                break;
            default:
                actorStatus = ActorStatus.ACTOR_STATUS_DISCONNECTED;
                break;
        }
    }


    /**
     * Needs a cursor positioned on a row that has the profile, chat-room member and alias columns
     * looked up by name below. userId is not set here; the Cursor constructor reads it.
     */
    public void loadFromCursor(Cursor cursor) {

        localName = cursor.getString(cursor.getColumnIndex(UserProfileField.LOCAL_NAME.getValue()));
        globalName = cursor.getString(cursor.getColumnIndex(UserProfileField.GLOBAL_NAME.getValue()));
        position = cursor.getString(cursor.getColumnIndex(UserProfileField.POSITION.getValue()));
        division = cursor.getString(cursor.getColumnIndex(UserProfileField.DIVISION.getValue()));
        company = cursor.getString(cursor.getColumnIndex(UserProfileField.COMPANY.getValue()));
        imgUrl = cursor.getString(cursor.getColumnIndex(UserProfileField.IMGURL.getValue()));

        setPresenceJson(cursor.getString(cursor.getColumnIndex(UserProfileField.PRESENCE_JSON.getValue())));

        int kme = cursor.getInt(cursor.getColumnIndex(UserProfileField.NEW.getValue()));

        String statusMsg = cursor.getString(cursor.getColumnIndex(UserProfileField.STATUSMSG.getValue()));
        this.type = cursor.getInt(cursor.getColumnIndex(ChatRoomMemberColumn.TYPE.getColumnName()));

        String userAlias = cursor.getString(cursor.getColumnIndex(ChatQueries.contactUserAlias));
        boolean emptyAlias = TextUtils.isEmpty(userAlias);
        MemberRole memberRole = MemberRole.fromCode(type);
        MemberRole secureState = MemberRole.SECURE_PENDING;

        // Unlike displayNameOf, this ignores the policy and stores "local / global" only when the
        // global name is non-empty.
        if (!TextUtils.isEmpty(globalName)) {
            this.displayName = localName + " / " + globalName;
        } else {
            this.displayName = localName;
        }

        String email = cursor.getString(cursor.getColumnIndex(UserProfileField.EMAIL.getValue()));
        String phoneNumber = cursor.getString(cursor.getColumnIndex(UserProfileField.PHONENUMBER.getValue()));
        String bizNumber = cursor.getString(cursor.getColumnIndex(UserProfileField.BIZNUMBER.getValue()));

        int executive = cursor.getInt(cursor.getColumnIndex(UserProfileField.EXECUTIVE.getValue()));

        // 이게 내외부 구분짓는 방법이었다....
        usrR2 = cursor.getString(cursor.getColumnIndex(UserProfileField.USR_R2.getValue()));
        String epid = cursor.getString(cursor.getColumnIndex(UserProfileField.EPID.getValue()));

        vchatCd = cursor.getString(cursor.getColumnIndex(UserProfileField.VCHATCD.getValue()));
        // After a load, getVchatCd returns "" rather than null when the column is null.
        if (vchatCd == null) {
            vchatCd = "";
            TestLog.logFine("vchatcd is null",TAG);
        }
        // A null usrR2 makes the member internal. Otherwise it is external when ContactUtils
        // classifies the code or the code equals "N".
        isExternal = usrR2 != null && (ContactUtils.isBuddyOrPartnerCode(usrR2) || usrR2.equals("N"));

        long lastReadTime = cursor.getLong(cursor.getColumnIndex(ChatRoomMemberColumn.READ_MESSAGE_TIME.getColumnName()));
        long member = cursor.getLong(cursor.getColumnIndex(ChatRoomMemberColumn.CHATROOM_MEMB_R2.getColumnName()));
    }

    /**
     * A preferred flag sorts first: if this prefers audio and e does not, the result is -1. When
     * both prefer audio, the result is 0 and company is skipped, so video is compared next. When
     * neither prefers audio, company decides, with null treated as "". The video step works the
     * same way, with division as its fallback.
     */
    @Override
    public int compareTo(ConfMember e) {
        String cn1 = displayNameOf(this, true);
        String cn2 = ConfMember.displayNameOf(e, true);

        if (!cn1.equals(cn2)) {
            return cn1.compareTo(cn2);
        }

        int nResult1 = 0;
        int nResult2 = 0;
        if (isAudioPreferred() && e.isAudioPreferred()) {
            nResult1 = 0;
        } else if (isAudioPreferred() && !e.isAudioPreferred()) {
            nResult1 = -1;
        } else if (!isAudioPreferred() && e.isAudioPreferred()) {
            nResult1 = 1;
        } else {
            nResult1 = StringUtils.nullToEmpty(getCompany()).compareTo(StringUtils.nullToEmpty(e.getCompany()));
        }

        if (nResult1 != 0) {
            return nResult1;
        }

        if (isVideoPreferred() && e.isVideoPreferred()) {
            nResult2 = 0;
        } else if (isVideoPreferred() && !e.isVideoPreferred()) {
            nResult2 = -1;
        } else if (!isVideoPreferred() && e.isVideoPreferred()) {
            nResult2 = 1;
        } else {
            nResult2 = StringUtils.nullToEmpty(getDivision()).compareTo(StringUtils.nullToEmpty(e.getDivision()));
        }

        return nResult2;
    }

    public String getVchatMode() { return vchatMode; }

    /**
     * Identity-based equality, so two instances with the same userId are distinct in sets and
     * maps.
     */
    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * UNKNOWN until the first updateFromPaas call; there is no path back to it.
     */
    public enum PaasStatus {UNKNOWN, CONNECTED, DISCONNECTED}

    public enum ActorStatus {
        // 시작 전 상황
        ACTOR_STATUS_NOT_INVITED,
        // 초대 받았음
        ACTOR_STATUS_RINGING,
        ACTOR_STATUS_CONNECTED,
        ACTOR_STATUS_DISCONNECTED,
    }

    /**
     * Depends only on actorStatus, not on live Channel state.
     */
    public boolean isConnected() {
        return actorStatus == ActorStatus.ACTOR_STATUS_CONNECTED;
    }

    public boolean isExternalUser() {
        return isExternal;
    }

    /**
     * Null for members built by the factories or the no-arg constructor; only loadFromCursor sets
     * it.
     */
    public String getDisplayName() {
        return displayName;
    }

    public boolean isHostFlag() {
        return isHost;
    }

    public int getSequence() {
        return sequence;
    }

    public String getLocalName() {
        return localName;
    }

    public String getGlobalName() {
        return globalName;
    }

    public PaasStatus getPaasStatus() {
        return paasStatus;
    }

    public String getPosition() {
        return position;
    }

    public int getPresence() {
        return presence;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public char getInitial() {
        return initial;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "ConfMember{" +
                "mUserId='" + userId + '\'' +
                ", mName='" + localName + '\'' +
                '}';
    }

    public String getUsrR2() {
        return usrR2;
    }

    public ActorStatus getActorStatus() {
        return actorStatus;
    }

    public String getVchatCd() {
        return vchatCd;
    }

    /**
     * userId is read first because loadFromCursor does not set it.
     */
    public ConfMember(Cursor cursor) {
        this.userId = cursor.getString(cursor.getColumnIndex(ChatQueries.memberUserAlias));
        loadFromCursor(cursor);
    }

    public ConfMember() {
    }

    public String getCompany() {
        return company;
    }

    public String getDivision() {
        return division;
    }

    public String getConversationType() {
        return conversationType;
    }
}
