/*
 * Wraps a list of feed messages as one list entry with the fixed view type 102. It parcels the
 * messages as a typed list, and the Parcel constructor reads them back through the element type's
 * CREATOR.
 */
package com.lansabex.teams.main.workspace.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import unnamed.ViewTypeProvider;

public class MyFeedMessagesRecyclerModel implements ViewTypeProvider, Parcelable {

    /**
     * Starts as an empty list; setMessages and the Parcel constructor replace the reference rather
     * than filling this list.
     */
    public List<WorkspaceMyFeedMessagesModel> messages = new ArrayList<>();

    public List<WorkspaceMyFeedMessagesModel> getMessages() {
        return messages;
    }

    public void setMessages(List<WorkspaceMyFeedMessagesModel> messages) {
        this.messages = messages;
    }

    @Override
    public int getViewType() {
        return 102;
    }

    public MyFeedMessagesRecyclerModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each non-null element is written with its own writeToParcel, so every message's
        // createdAt must be non-null at this point.
        dest.writeTypedList(this.messages);
    }

    public MyFeedMessagesRecyclerModel(Parcel in) {
        // Builds a new ArrayList from the parcel; a list written as null reads back as null
        // instead of empty.
        this.messages = in.createTypedArrayList(WorkspaceMyFeedMessagesModel.CREATOR);
    }

    public static final Parcelable.Creator<MyFeedMessagesRecyclerModel> CREATOR = new Parcelable.Creator<MyFeedMessagesRecyclerModel>() {
        @Override
        public MyFeedMessagesRecyclerModel createFromParcel(Parcel source) {
            return new MyFeedMessagesRecyclerModel(source);
        }

        @Override
        public MyFeedMessagesRecyclerModel[] newArray(int size) {
            return new MyFeedMessagesRecyclerModel[size];
        }
    };
}
