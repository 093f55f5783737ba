/*
 * Groups the users who gave one reaction type into two lists, members and otherMembers, and
 * carries them as a Parcelable. The type is written as its enum ordinal, and each list is written
 * as a typed list of ReactionMemberItem.
 */
package com.lansabex.knox.main.reaction.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lansabex.knox.main.reaction.ReactionType;

import java.util.ArrayList;
import java.util.List;

public class MessageReactionItem implements Parcelable {
    public ReactionType reactionType;
    public ArrayList<ReactionMemberItem> members = new ArrayList<>();
    public ArrayList<ReactionMemberItem> otherMembers = new ArrayList<>();

    /**
     * Both lists must be non-null. Their elements are copied into this item's own lists, so later
     * changes to the passed lists are not seen.
     */
    public MessageReactionItem(ReactionType type, List<ReactionMemberItem> myMembers, List<ReactionMemberItem> otherMembers) {
        this.reactionType = type;
        this.members.addAll(myMembers);
        this.otherMembers.addAll(otherMembers);
    }

    public ReactionType getReactionType() {
        return this.reactionType;
    }

    public ArrayList<ReactionMemberItem> getOtherMembers() {
        return this.otherMembers;
    }

    /**
     * Returns the live list, so any change a caller makes alters this item.
     */
    public ArrayList<ReactionMemberItem> getMembers() {
        return this.members;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the ordinal, not the code: TEARS goes out as 5 although its code is 6. A null
        // type becomes -1.
        dest.writeInt(this.reactionType == null ? -1 : this.reactionType.ordinal());
        dest.writeTypedList(this.members);
        dest.writeTypedList(this.otherMembers);
    }

    public MessageReactionItem(Parcel in) {
        int tmpReactionType = in.readInt();
        // Indexes values() by that ordinal, so the writer and the reader need the same constant
        // order.
        this.reactionType = tmpReactionType == -1 ? null : ReactionType.values()[tmpReactionType];
        this.members = in.createTypedArrayList(ReactionMemberItem.CREATOR);
        this.otherMembers = in.createTypedArrayList(ReactionMemberItem.CREATOR);
    }

    public static final Parcelable.Creator<MessageReactionItem> CREATOR = new Parcelable.Creator<MessageReactionItem>() {
        @Override
        public MessageReactionItem createFromParcel(Parcel source) {
            return new MessageReactionItem(source);
        }

        @Override
        public MessageReactionItem[] newArray(int size) {
            return new MessageReactionItem[size];
        }
    };
}
