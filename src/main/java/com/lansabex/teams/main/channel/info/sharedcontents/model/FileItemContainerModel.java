/*
 * Wraps a list of FileItem rows as one adapter entry with its own view type, and parcels both. The
 * list goes through writeTypedList and is rebuilt with FileItem.CREATOR, so each element follows
 * FileItem's own Parcel format.
 */
package com.lansabex.teams.main.channel.info.sharedcontents.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import unnamed.ViewTypeProvider;

public class FileItemContainerModel implements ViewTypeProvider, Parcelable {
    public List<FileItem> fileItems;
    /**
     * Unlike FileItem's view type this one is parcelled; any value of 0 or less makes getViewType
     * return 303.
     */
    public int viewType = -1;

    public FileItemContainerModel() {

    }

    public FileItemContainerModel(Parcel in) {
        fileItems = in.createTypedArrayList(FileItem.CREATOR);
        viewType = in.readInt();
    }

    public static final Creator<FileItemContainerModel> CREATOR = new Creator<FileItemContainerModel>() {
        @Override
        public FileItemContainerModel createFromParcel(Parcel in) {
            return new FileItemContainerModel(in);
        }

        @Override
        public FileItemContainerModel[] newArray(int size) {
            return new FileItemContainerModel[size];
        }
    };

    @Override
    public int getViewType() {
        return viewType > 0 ? viewType : 303;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(fileItems);
        dest.writeInt(viewType);
    }
}
