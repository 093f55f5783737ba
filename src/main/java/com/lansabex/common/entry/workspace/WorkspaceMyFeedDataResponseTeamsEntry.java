/*
 * Describes one feed item (a message with its chat room, sender, reply data and mention flag) and
 * can travel through an Android Parcel. The Parcel constructor reads the eleven fields in the same
 * order writeToParcel writes them, which differs from the order in which they are declared.
 * parentTimeStmp is held as text and is turned into a number only on demand by getParentTimeStmp.
 */
package com.lansabex.common.entry.workspace;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.Logger2;

public class WorkspaceMyFeedDataResponseTeamsEntry implements Parcelable {
    public long chatroomId;
    public String workspaceId;
    public long senderUserId;
    public long msgId;
    public int replyCount;
    public long tmsp_message;
    public long thread_tmsp_message;
    public long parentMsgId;
    public String parentTimeStmp;
    public boolean isReply;
    public boolean isMentioned;

    public WorkspaceMyFeedDataResponseTeamsEntry() {
    }

    /**
     * Parses the stored text as a base-10 long, so "42" gives 42. A null, empty or non-numeric
     * value, or one outside the long range, is logged and yields 0, which looks the same as a real
     * zero.
     */
    public long getParentTimeStmp() {
        try {
            return Long.parseLong(parentTimeStmp);
        } catch (Exception e) {
            Logger2.logException(e, "WorkspaceMyFeed");
        }
        return 0L;
    }

    public WorkspaceMyFeedDataResponseTeamsEntry(Parcel in) {
        chatroomId = in.readLong();
        workspaceId = in.readString();
        senderUserId = in.readLong();
        // The flag is written with writeValue and read back with readValue, then unboxed. Writing
        // a primitive boxes it as a non-null Boolean, so this cast does not meet null.
        isReply = (boolean) in.readValue(Boolean.class.getClassLoader());
        replyCount = in.readInt();
        parentMsgId = in.readLong();
        parentTimeStmp = in.readString();
        msgId = in.readLong();
        tmsp_message = in.readLong();
        thread_tmsp_message = in.readLong();
        // Last read, matching the last write in writeToParcel.
        isMentioned = (boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Creator<WorkspaceMyFeedDataResponseTeamsEntry> CREATOR = new Creator<WorkspaceMyFeedDataResponseTeamsEntry>() {
        @Override
        public WorkspaceMyFeedDataResponseTeamsEntry createFromParcel(Parcel in) {
            return new WorkspaceMyFeedDataResponseTeamsEntry(in);
        }

        @Override
        public WorkspaceMyFeedDataResponseTeamsEntry[] newArray(int size) {
            return new WorkspaceMyFeedDataResponseTeamsEntry[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor: chatroomId, workspaceId, senderUserId,
        // isReply, replyCount, then the rest.
        dest.writeLong(chatroomId);
        dest.writeString(workspaceId);
        dest.writeLong(senderUserId);
        dest.writeValue(isReply);
        dest.writeInt(replyCount);
        dest.writeLong(parentMsgId);
        dest.writeString(parentTimeStmp);
        dest.writeLong(msgId);
        dest.writeLong(tmsp_message);
        dest.writeLong(thread_tmsp_message);
        dest.writeValue(isMentioned);
    }
}
