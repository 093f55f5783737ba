/*
 * Bundles a list of mention rows into one parcelable item that reports view type 106. The list
 * object is final and is refilled in place by replaceMessages. It is parceled as a typed list
 * whose rows are rebuilt through the row class's CREATOR.
 */
package com.lansabex.teams.main.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import unnamed.ViewTypeProvider2;

public class MentionedMeMessagesRecyclerModel implements ViewTypeProvider2, Parcelable {
    public final List<MentionedMeMessagesModel> messages = new ArrayList<>();

    public MentionedMeMessagesRecyclerModel() {}

    public List<MentionedMeMessagesModel> getMessages() {
        return messages;
    }

    /**
     * Clears first, so passing this model's own list from getMessages leaves it empty.
     */
    public void replaceMessages(List<MentionedMeMessagesModel> messages) {
        this.messages.clear();
        this.messages.addAll(messages);
    }

    public static final Creator<MentionedMeMessagesRecyclerModel> CREATOR = new Creator<MentionedMeMessagesRecyclerModel>() {
        @Override
        public MentionedMeMessagesRecyclerModel createFromParcel(Parcel in) {
            return new MentionedMeMessagesRecyclerModel(in);
        }

        @Override
        public MentionedMeMessagesRecyclerModel[] newArray(int size) {
            return new MentionedMeMessagesRecyclerModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the list size, then each row through its own writeToParcel.
        dest.writeTypedList(this.messages);
    }

    public MentionedMeMessagesRecyclerModel(Parcel in) {
        this.messages.clear();
        this.messages.addAll(in.createTypedArrayList(MentionedMeMessagesModel.CREATOR));
    }

    @Override
    public int getViewType() {
        return 106;
    }
}
