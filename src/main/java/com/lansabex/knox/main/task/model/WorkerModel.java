/*
 * Holds a worker's name, description and task type and carries them between components as a
 * Parcelable, with CREATOR rebuilding each instance through the Parcel constructor.
 */
package com.lansabex.knox.main.task.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WorkerModel implements Parcelable {
    public static final Creator<WorkerModel> CREATOR = new Creator<WorkerModel>() {
        public WorkerModel createFromParcel(Parcel source) {
            return new WorkerModel(source);
        }

        public WorkerModel[] newArray(int size) {
            return new WorkerModel[size];
        }
    };
    public String description;
    public String name;
    public int taskType;

    public WorkerModel(String name, String description, int taskType) {
        this.description = description;
        this.name = name;
        this.taskType = taskType;
    }

    public int getTaskType() {
        return this.taskType;
    }

    public String getName() {
        return this.name;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The write order is taskType, name, description, and the Parcel constructor reads in the same
     * order, so both must change together or fields come back shifted.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.taskType);
        dest.writeString(this.name);
        dest.writeString(this.description);
    }

    public WorkerModel(Parcel in) {
        this.taskType = in.readInt();
        this.name = in.readString();
        this.description = in.readString();
    }
}
