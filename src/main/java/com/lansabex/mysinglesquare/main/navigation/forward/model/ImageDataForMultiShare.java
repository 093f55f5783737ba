/*
 * Parcelable pair of strings, mediaContent and content, set together by setMediaAndContent or
 * restored from a parcel, and both start as null.
 */
package com.lansabex.mysinglesquare.main.navigation.forward.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageDataForMultiShare implements Parcelable {

    public String mediaContent = null;
    public String content = null;

    public ImageDataForMultiShare() {
    }

    public String getMediaContent() { return content; }

    public String getContent() { return mediaContent; }

    public static final Creator<ImageDataForMultiShare> CREATOR = new Creator<ImageDataForMultiShare>() {
        @Override
        public ImageDataForMultiShare createFromParcel(Parcel in) {
            return new ImageDataForMultiShare(in);
        }

        @Override
        public ImageDataForMultiShare[] newArray(int size) {
            return new ImageDataForMultiShare[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written mediaContent first and content second, the same order readFromParcel reads them;
        // writeString accepts null, so unset fields come back as null.
        dest.writeString(mediaContent);
        dest.writeString(content);
    }

    public ImageDataForMultiShare(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Shared by the parcel constructor, it overwrites both fields, so calling it on an existing
     * object replaces its values.
     */
    public final void readFromParcel(Parcel in) {
        mediaContent = in.readString();
        content = in.readString();
    }

    public void setMediaAndContent(String mKeyMediaContent, String mKeyContent){

        this.mediaContent = mKeyMediaContent;
        this.content = mKeyContent;
    }

    @Override
    public String toString() {
        // The labels use the setter's parameter names rather than the field names.
        return "ImageDataForMultiShare{" +
                "mKeyMediaContent='" + mediaContent + '\'' +
                ", mKeyContent='" + content + '\'' +
                '}';
    }
}
