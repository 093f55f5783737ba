/*
 * Carries a member list and a channel between screens as a Parcelable. Both fields are final, and
 * the public constructor keeps the given list without copying it.
 */
package com.lansabex.teams.main.channel.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The members to invite into a channel, with the channel, as an invite screen hands them on.
 */
public class InviteMemberModel implements Parcelable {
    public final List<MemberItem> members;
    public final ChannelInfoModel channel;

    public InviteMemberModel(List<MemberItem> members, ChannelInfoModel channel) {
        this.members = members;
        this.channel = channel;
    }

    /**
     * Reads in the same order writeToParcel writes, members then channel; changing one order
     * without the other misreads the parcel.
     */
    protected InviteMemberModel(Parcel in) {
        members = new ArrayList<>();
        in.readTypedList(members, MemberItem.CREATOR);
        // ChannelInfoModel's class loader lets the nested Parcelable's class be found while
        // unparceling.
        channel = in.readParcelable(ChannelInfoModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(members);
        dest.writeParcelable(channel, flags);
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors among the contents.
        return 0;
    }

    public static final Creator<InviteMemberModel> CREATOR = new Creator<InviteMemberModel>() {
        @Override
        public InviteMemberModel createFromParcel(Parcel in) {
            return new InviteMemberModel(in);
        }

        @Override
        public InviteMemberModel[] newArray(int size) {
            return new InviteMemberModel[size];
        }
    };
}
