package com.lansabex.common.entry.workspace;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.lansabex.common.entry.TeamsEntry;

import java.util.Objects;

public class InviteWaitingUserResultTeamsEntry extends TeamsEntry implements Parcelable {

    /**
     * Defaults to -1 rather than null, so an entry without an id reads -1.
     */
    public Long userId =-1L; //초대될 사용자의 개인 ID
    public String localName;	//사용자 로컬 이름				String
    public String globalName;	//사용자 글로벌 이름				String
    public String emailId;	//사용자 이메일 ID				String
    public String emailAddr;	//외부메일인 경우		String
    public String inviteeId;	//사용자 ID or 이메일 ID 			String
    public String inviteType;
    public String status;
    public Integer statusCode; //상태값 코드				Number
    public Integer invitationId; //초대 ID			Number
    public Long invitedBy; //초대한 사람  ID

    public Long channelId;


    /* below methods will allow us to store an object in Parcel */

    @Override
    public int describeContents() {
        return 0;
    }

    public InviteWaitingUserResultTeamsEntry() {
    }

    /**
     * Two results are equal when their emailId matches, whatever the other fields hold. Sets of
     * these therefore keep one entry per email ID.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        InviteWaitingUserResultTeamsEntry user = (InviteWaitingUserResultTeamsEntry) o;
        return emailId == null ? user.emailId == null : emailId.equals(user.emailId);
    }

    @Override
    public int hashCode() {
        // Objects.hash needs API 19. Each branch is consistent on its own device, for example
        // emailId "a" hashes to 31 + 97 = 128 here and to 97 below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Objects.hash(emailId);
        } else {
            return emailId.hashCode();
        }
    }

    /**
     * Order and types must mirror writeToParcel field by field: userId as a long, statusCode,
     * invitationId, invitedBy and channelId as nullable values.
     */
    public InviteWaitingUserResultTeamsEntry(Parcel in) {
        userId = in.readLong();
        localName =  in.readString();
        globalName =  in.readString();
        emailId =  in.readString();
        emailAddr =  in.readString();
        inviteeId =  in.readString();
        inviteType =  in.readString();
        status =  in.readString();
        // readValue keeps a null written by writeValue, so these fields come back as they were.
        statusCode =  (Integer) in.readValue(Integer.class.getClassLoader());
        invitationId =  (Integer) in.readValue(Integer.class.getClassLoader());
        invitedBy =  (Long) in.readValue(Long.class.getClassLoader());
        channelId =  (Long) in.readValue(Long.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor. Changing one side alone misreads every field after
        // it.
        dest.writeLong(userId);
        dest.writeString(localName);
        dest.writeString(globalName);
        dest.writeString(emailId);
        dest.writeString(emailAddr);
        dest.writeString(inviteeId);
        dest.writeString(inviteType);
        dest.writeString(status);
        dest.writeValue(statusCode);
        dest.writeValue(invitationId);
        dest.writeValue(invitedBy);
        dest.writeValue(channelId);
    }

    public static final Creator<InviteWaitingUserResultTeamsEntry> CREATOR = new Creator<InviteWaitingUserResultTeamsEntry>() {
        @Override
        public InviteWaitingUserResultTeamsEntry createFromParcel(Parcel in) {
            return new InviteWaitingUserResultTeamsEntry(in);
        }

        @Override
        public InviteWaitingUserResultTeamsEntry[] newArray(int size) {
            return new InviteWaitingUserResultTeamsEntry[size];
        }
    };

}
