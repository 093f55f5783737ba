/*
 * Holds one member's profile, invite and role data for list display, and moves it between
 * components through Android Parcel. Items are filled either field by field through the setters or
 * from a bottom-sheet item. The list then reads getViewType and the text builders getSummary,
 * getFullDescription and getSubtitle. Each builder joins its non-empty parts and can fall back to
 * the email. Equality follows the user id or, for invitees without a usable user id, the invitee
 * id. Channel manager entries are kept one per channel id when added through addChannelManager.
 */
package com.lansabex.teams.main.models.channeldrawermodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lansabex.common.entry.workspace.InviteWaitingUserResultTeamsEntry;
import com.lansabex.common.entry.workspace.WorkspaceChannelManagersTeamsEntry;
import com.lansabex.mysinglesquare.main.navigation.model.BottomSheetMemberItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import unnamed.ViewTypeProvider;
import unnamed.ChatRoomType2;

public class MemberItem implements ViewTypeProvider, Parcelable
{
    public Long userId;
    public String imageUrl;
    public String subtitle;
    public String name;
    public String displayName;
    public String globalName;
    public String localName;
    public String memo;
    public String email;
    public String position;
    public String company;
    public String nickname;
    public String phone;
    public String inviteMessage;
    public String department;
    public String inviteCode;
    public boolean emailFallback;
    public boolean hidden;
    public boolean owner;
    public boolean manager;
    /**
     * A value of zero or below, including this default of -1, makes getViewType return 305. Only a
     * positive value set through setViewType overrides it.
     */
    public int viewType = -1;
    public long timestamp;
    public int sortOrder;
    public int channelCount;
    public int rank;
    public boolean selected = false;
    public boolean pending;
    public InviteWaitingUserResultTeamsEntry inviteWaitingUser;
    /**
     * Defaults to JOINED, but it can be null after unparcelling when null was written.
     */
    public MemberStatus memberStatus = MemberStatus.JOINED;
    /**
     * Defaults to TYPE_NORMAL and, like memberStatus, can come back null from a parcel that stored
     * -1.
     */
    public ChatRoomType2 memberType = ChatRoomType2.TYPE_NORMAL;
    /**
     * Starts empty, but it can be null after unparcelling if a null list was written, since
     * createTypedArrayList returns null in that case.
     */
    public List<WorkspaceChannelManagersTeamsEntry> channelManagers = new ArrayList<>();

    public List<WorkspaceChannelManagersTeamsEntry> getChannelManagers() {
        return channelManagers;
    }

    public boolean getEmailFallback(){
        return emailFallback;
    }

    public boolean getOwner() {
        return owner;
    }

    public boolean getManager() {
        return manager;
    }

    public MemberItem() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field in one method without the other shifts every later read onto the wrong value.
     */
    public MemberItem(Parcel parcel){
        this.userId = (Long) parcel.readValue(Long.class.getClassLoader());
        this.name = parcel.readString();
        this.localName = parcel.readString();
        this.globalName = parcel.readString();
        this.displayName = parcel.readString();
        this.imageUrl = parcel.readString();
        this.subtitle = parcel.readString();
        this.memo = parcel.readString();
        this.position = parcel.readString();
        this.nickname = parcel.readString();
        this.sortOrder = parcel.readInt();
        this.email = parcel.readString();
        this.phone = parcel.readString();
        this.company = parcel.readString();
        this.department = parcel.readString();
        // Booleans travel as one byte each, and any nonzero byte is read as true.
        this.hidden = parcel.readByte() != 0;
        this.emailFallback = parcel.readByte() != 0;
        this.channelCount = parcel.readInt();
        this.rank = parcel.readInt();
        this.owner = parcel.readByte() != 0;
        this.manager = parcel.readByte() != 0;
        this.inviteCode = parcel.readString();
        this.inviteMessage = parcel.readString();
        // Enum values travel as their ordinal, not as MemberStatus.code, with -1 meaning null. For
        // example, JOINED is written as 0 although its code is -1, so reordering the enum
        // constants changes what an existing parcel decodes to.
        int tmpMemberStatus = parcel.readInt();
        this.memberStatus = tmpMemberStatus == -1 ? null : MemberStatus.values()[tmpMemberStatus];
        this.inviteWaitingUser = parcel.readParcelable(InviteWaitingUserResultTeamsEntry.class.getClassLoader());
        this.timestamp = parcel.readLong();
        // Same ordinal scheme as memberStatus: -1 decodes to null, and any other value indexes
        // ChatRoomType2.values().
        int tmpMemberType = parcel.readInt();
        this.memberType = tmpMemberType == -1 ? null : ChatRoomType2.values()[tmpMemberType];
        this.pending = parcel.readByte() != 0;
        this.selected = parcel.readByte() != 0;

        this.channelManagers = parcel.createTypedArrayList(WorkspaceChannelManagersTeamsEntry.CREATOR);
    }

    public static final Creator<MemberItem> CREATOR = new Creator<MemberItem>() {
        @Override
        public MemberItem createFromParcel(Parcel in) {
            return new MemberItem(in);
        }

        @Override
        public MemberItem[] newArray(int size) {
            return new MemberItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used so that a null userId survives the round trip, which a primitive long
        // write could not carry.
        dest.writeValue(this.userId);
        dest.writeString(this.name);
        dest.writeString(this.localName);
        dest.writeString(this.globalName);
        dest.writeString(this.displayName);
        dest.writeString(this.imageUrl);
        dest.writeString(this.subtitle);
        dest.writeString(this.memo);
        dest.writeString(this.position);
        dest.writeString(this.nickname);
        dest.writeInt(this.sortOrder);
        dest.writeString(this.email);
        dest.writeString(this.phone);
        dest.writeString(this.company);
        dest.writeString(this.department);
        dest.writeByte(this.hidden ? (byte) 1 : (byte) 0);
        dest.writeByte(this.emailFallback ? (byte) 1 : (byte) 0);
        dest.writeInt(this.channelCount);
        dest.writeInt(this.rank);
        dest.writeByte(this.owner ? (byte) 1 : (byte) 0);
        dest.writeByte(this.manager ? (byte) 1 : (byte) 0);
        dest.writeString(this.inviteCode);
        dest.writeString(this.inviteMessage);
        // Writes -1 for null so the reader can tell it apart from ordinal 0.
        dest.writeInt(this.memberStatus == null ? -1 : this.memberStatus.ordinal());
        dest.writeParcelable(this.inviteWaitingUser, flags);
        dest.writeLong(this.timestamp);
        dest.writeInt(this.memberType != null ? this.memberType.ordinal() : -1);
        dest.writeByte(this.pending ? (byte) 1 : (byte) 0);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        // Must stay the last write, matching the createTypedArrayList call that ends the parcel
        // constructor.
        dest.writeTypedList(this.channelManagers);
    }

    /**
     * Copies only the user id, image URL, name, global name, position, company and email. Every
     * other field keeps its default, so the result has memberStatus JOINED, memberType TYPE_NORMAL
     * and viewType -1, which is reported as 305.
     */
    public static MemberItem fromBottomSheetMemberItem(BottomSheetMemberItem sheetItem) {
        MemberItem memberItem = new MemberItem();

        memberItem.setUserId(sheetItem.getUserId());
        memberItem.setImageUrl(sheetItem.getImageUrl());
        memberItem.setName(sheetItem.getName());
        memberItem.setGlobalName(sheetItem.getGlobalName());
        memberItem.setPosition(sheetItem.getPosition());
        memberItem.setCompany(sheetItem.getCompany());
        memberItem.setEmail(sheetItem.getEmail());

        return memberItem;
    }

    /**
     * 부서명
     */
    public String getDepartment(){
        return this.department;
    }

    /**
     * 회사
     */
    public String getCompany() {
        return company;
    }

    /**
     * 유저 아이디
     */
    public Long getUserId() {
        return userId;
    }

    /**
     * 레이아웃 아이템 타입
     */
    @Override
    public int getViewType() {
        // A viewType of 0 or the default -1 falls through to 305.
        if(viewType> 0) {
            return viewType;
        }
        return 305;
    }

    /**
     * 직급, 없으면 이메일
     */
    public String getSummary(){
        StringBuilder description = new StringBuilder();
        String pos = getPosition();
        String mail = getEmail();
        if (!TextUtils.isEmpty(pos)) {
            if (!description.toString().isEmpty()) {
                description.append(" / ");
            }
            description.append(pos);
        }

        if (getEmailFallback() && description.toString().isEmpty()) {
            if (!TextUtils.isEmpty(mail)) {
                description.append(mail);
            }
        }
        return description.toString();
    }

    /**
     * 전체설명
     * 이름 직급, 없으면 이메일
     */
    public String getFullDescription(){
        // Example: displayName "Kim" and position "Lead" give "Kim / Lead", and position alone
        // gives "Lead". TextUtils.isEmpty treats null and "" alike for each part.
        StringBuilder description = new StringBuilder();
        String name = getDisplayName();
        String pos = getPosition();
        String mail = getEmail();

        if (!TextUtils.isEmpty(name)) {
            description.append(name);
        }

        if (!TextUtils.isEmpty(pos)) {
            if (!description.toString().isEmpty()) {
                description.append(" / ");
            }
            description.append(pos);
        }

        // The email is used only when neither name nor position was appended, and only if
        // emailFallback is set. Otherwise an empty result stays "".
        if (getEmailFallback() && description.toString().isEmpty()) {
            if (!TextUtils.isEmpty(mail)) {
                description.append(mail);
            }
        }

        return description.toString();
    }

    /**
     * 직급
     */
    public String getPosition() {
        return position;
    }

    /**
     * 이메일
     */
    public String getEmail() {
        return email;
    }

    /**
     * 글로벌 이름
     */
    public String getGlobalName() {
        return globalName;
    }

    /**
     * 이미지 URL
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * 부가적인 데이터
     * 이름, 직급, 회사, 없으면 이메일
     */
    public String getSubtitle() {
        // Builds the text from the displayName, position, company and email fields rather than
        // returning the stored subtitle field, which is only set and parcelled. Example:
        // displayName "Kim", empty position and company "HQ" give "Kim / HQ". The email is used
        // only when emailFallback is set and all three parts are empty.
        StringBuilder description = new StringBuilder();
        String name = this.displayName;
        String pos = this.position;
        String com = this.company;
        String mail = this.email;

        if (!TextUtils.isEmpty(name)) {
            description.append(name);
        }

        if (!TextUtils.isEmpty(pos)) {
            if (!description.toString().isEmpty()) {
                description.append(" / ");
            }
            description.append(pos);
        }

        if (!TextUtils.isEmpty(com)) {
            if (!description.toString().isEmpty()) {
                description.append(" / ");
            }
            description.append(com);
        }

        if (emailFallback && description.toString().isEmpty()) {
            if (!TextUtils.isEmpty(mail)) {
                description.append(mail);
            }
        }

        return description.toString();
    }

    /**
     * 로컬 이름
     */
    public String getLocalName() {
        return localName;
    }

    /**
     * 기본 이름
     */
    public String getName() {
        return name;
    }

    /**
     * 전화번호
     */
    public String getPhone() {
        return phone;
    }

    /**
     * 표시이름
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * timestamp
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * 채널 갯수
     */
    public int getChannelCount() {
        return channelCount;
    }

    /**
     * 정렬 순서 키
     */
    public int getSortOrder() {
        return sortOrder;
    }

    /**
     * 랭크
     */
    public int getRank() {
        return rank;
    }

    /**
     * 멤버 닉네임
     */
    public String getNickname() {
        return nickname;
    }

    public MemberStatus getMemberStatus() {
        return memberStatus;
    }

    public InviteWaitingUserResultTeamsEntry getInviteWaitingUser() {
        return inviteWaitingUser;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MemberItem that = (MemberItem) o;
        // User ids decide when both are non-null and non-zero, or when either side lacks an invite
        // entry or an invitee id. Invitee ids decide only when both sides carry one and at least
        // one user id is null or 0. Example: two invitees with userId 0 and the same inviteeId are
        // equal. Two items with null userId and no invite entry are also equal, through
        // Objects.equals(null, null).
        if ((that.userId != null && this.userId != null && that.userId != 0 && this.userId != 0) ||
                this.inviteWaitingUser == null || this.inviteWaitingUser.inviteeId == null ||
                that.getInviteWaitingUser() == null || that.getInviteWaitingUser().inviteeId == null) {
            return Objects.equals(userId, that.userId);
        } else {
            return that.getInviteWaitingUser().inviteeId.equals(this.inviteWaitingUser.inviteeId);
        }
    }

    /**
     * Returns a constant, since equals may match on either userId or inviteeId.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    /**
     * Sets only the id; every other field keeps its default.
     */
    public MemberItem(Long userId) {
        this.userId = userId;
    }

    /**
     * This setter and the ones through setCompany return this, so calls can be chained. From
     * setDepartment on, the setters return nothing.
     */
    public MemberItem setUserId(Long userId) {
        this.userId = userId;
        return this;
    }

    public MemberItem setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public MemberItem setName(String name) {
        this.name = name;
        return this;
    }

    public MemberItem setMemberStatus(MemberStatus memberStatus){
        this.memberStatus = memberStatus;
        return this;
    }

    public MemberItem setNickname(String nickname){
        this.nickname = nickname;
        return this;
    }

    public MemberItem setDisplayName(String displayName) {
        this.displayName = displayName;
        return this;
    }

    public MemberItem setLocalName(String localName) {
        this.localName = localName;
        return this;
    }

    public MemberItem setGlobalName(String globalName) {
        this.globalName = globalName;
        return this;
    }

    public MemberItem setEmail(String email) {
        this.email = email;
        return this;
    }

    public MemberItem setPosition(String position) {
        this.position = position;
        return this;
    }

    public MemberItem setCompany(String company) {
        this.company = company;
        return this;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setEmailFallback(boolean emailFallback) {
        this.emailFallback = emailFallback;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
    public void setOwner(boolean owner) {
        this.owner = owner;
    }
    public void setManager(boolean manager) {
        this.manager = manager;
    }
    public void setRank(int rank) {
        this.rank = rank;
    }
    public void setViewType(int viewType) { this.viewType = viewType; }
    public String getInviteCode() { return inviteCode; }
    public void setInviteCode(String inviteCode) { this.inviteCode = inviteCode; }
    public void setPending(boolean pending) { this.pending = pending;}

    /**
     * Each status's code differs from its ordinal. fromCode looks statuses up by code, while the
     * parcel format stores the ordinal.
     */
    public enum MemberStatus {
        JOINED(-1),
        APPROVE_WAITING(0),
        SIGN_UP_WAITING(1),
        JOIN_WAITING(2);

        public final int code;

        MemberStatus(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Looks up by code, not ordinal: -1 gives JOINED and 2 gives JOIN_WAITING. Any unmatched
         * code, such as 5, falls back to APPROVE_WAITING.
         */
        public static MemberStatus fromCode(int code) {
            for (MemberStatus mode : values()) {
                if (mode.getCode() == code) {
                    return mode;
                }
            }
            return APPROVE_WAITING;
        }
    }

    /**
     * Two entries count as the same channel when their channelId fields compare equal with ==. No
     * other field is looked at.
     */
    public static boolean isSameChannel(WorkspaceChannelManagersTeamsEntry waitingUser,
                                         WorkspaceChannelManagersTeamsEntry user) {
        return user.channelId == waitingUser.channelId;
    }

    public void setInviteWaitingUser(InviteWaitingUserResultTeamsEntry inviteWaitingUser) {
        this.inviteWaitingUser = inviteWaitingUser;
    }

    /**
     * Appends pure only if no stored entry has the same channel id. It returns true when the entry
     * is added and false for a duplicate channel, and in that case the entry already stored for
     * that channel stays in place.
     */
    public boolean addChannelManager(WorkspaceChannelManagersTeamsEntry pure) {
        boolean isNotAddedYet = channelManagers.stream().noneMatch(e -> isSameChannel(pure, e));
        if (isNotAddedYet) {
            return channelManagers.add(pure);
        }
        else {
            return false;
        }
    }

    public String getInviteMessage() {
        return inviteMessage;
    }

    public void setInviteMessage(String inviteMessage) {
        this.inviteMessage = inviteMessage;
    }
}
